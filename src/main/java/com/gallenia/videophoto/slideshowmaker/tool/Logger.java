package com.gallenia.videophoto.slideshowmaker.tool;

import android.util.Log;

/**
 * The app's log; a null tag logs under the app's own.
 */
public class Logger {
    private static final String TAG = "VideoEditor";

    public static void debug(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
