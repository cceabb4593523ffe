package com.gallenia.videophoto.slideshowmaker.activity;

/**
 * The home screen, the app's launcher.
 */
public class MainActivity extends BaseActivity {
    /** Set when the home tiles' last load type changed. */
    public static boolean loadTypeChanged = false;
    /** Set when the studio's videos changed, so the home screen refreshes them. */
    public static boolean studioChanged = false;
    public static String studioPath = "";
}
