package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;

/**
 * The "new" marks of the home screen. The studio's mark shows until the studio has been opened,
 * and again once a new video has reached it.
 */
public class NewTipUtil {
    private static final String NAME = "new_tip";

    public static boolean shouldShowStudioTip(Context context) {
        return !context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("studio_tip_shown", false);
    }

    public static void setStudioTipShown(Context context, boolean shown) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("studio_tip_shown", shown).apply();
    }
}
