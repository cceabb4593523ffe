package com.gallenia.videophoto.slideshowmaker.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Facts about the device and the app.
 */
public class AppUtils {
    /** The language tag of the app, such as "zh-CN" or "en-US". */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }
    /** The material config that the material server last gave ("" before it gave one). */
    public static String loadMaterialConfig(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("material_config", "");
    }
}
