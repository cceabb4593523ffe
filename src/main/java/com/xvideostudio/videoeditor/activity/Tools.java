package com.xvideostudio.videoeditor.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class Tools {
    /** The screen's width and height in pixels. */
    public static float[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new float[]{dm.widthPixels, dm.heightPixels};
    }

    /** 0 for a video (or any file that is not audio), 1 for an audio file, by its extension. */
    public static int getMediaType(String path) {
        String p = path == null ? "" : path.toLowerCase();
        return p.matches(".*\\.(mp3|aac|m4a|wav|amr|ogg|flac)$") ? 1 : 0;
    }
}
