package com.gallenia.videophoto.slideshowmaker.util;

import android.content.Context;

import java.util.Locale;
import android.content.res.Configuration;

/**
 * Facts about the device and the app.
 */
public class AppUtils {
    /** The language tag of the app, such as "zh-CN" or "en-US". */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** Whether the screen is large or extra large (a tablet). */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The variant of the guides to show; this build has one, variant 0. */
    public static int getGuideParam(Context context) {
        return 0;
    }

}
