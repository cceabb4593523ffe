package com.gallenia.videophoto.slideshowmaker.config;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;


public class AppConstants {

    /** The folder of the music, ending in "/". */
    public static String getMusicDir() {
        return VideoEditorApplication.getStorageRoot() + "music/";
    }
}
