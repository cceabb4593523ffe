package com.gallenia.videophoto.slideshowmaker.config;

import java.io.File;


public class AppConstants {
    /** Version of the music tag list; a cached list of another version is fetched again. */
    public static int musicTagVersion = 1;
    /** The folder, under the storage root, of the MP3s made from videos. */
    public static String mp3FolderName = "SlideshowMaker" + File.separator + "mp3";
}
