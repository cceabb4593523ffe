package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;


public class DensityUtils {
    /** Pixels of a length in dp. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
