package com.gallenia.videophoto.slideshowmaker.config;

import java.io.File;


public class AppConstants {
    /** The folder, under the storage root, of the MP3s made from videos. */
    public static String mp3FolderName = "SlideshowMaker" + File.separator + "mp3";
}
