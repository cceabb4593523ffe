package com.gallenia.videophoto.slideshowmaker.config;


public class AppConstants {
    /** Version of the music tag list; a cached list of another version is fetched again. */
    public static int musicTagVersion = 1;
}
