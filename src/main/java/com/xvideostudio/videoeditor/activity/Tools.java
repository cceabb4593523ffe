package com.xvideostudio.videoeditor.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class Tools {
    /** The screen's width and height in pixels. */
    public static float[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new float[]{dm.widthPixels, dm.heightPixels};
    }
}
