/*
 * Keeps the app's language choice in the private "language" preferences and applies it.
 * getLanguage reads the stored value, and setLanguage writes it, sets the matching locale on the
 * application context's resources, then refreshes the app-wide language code.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

import java.util.Locale;

/**
 * The app's language: 0 follows the device, 1 is English.
 */
public class LanguageUtil {

    public static boolean isLanguageSettingEnabled() {
        return true;
    }

    /**
     * Gives 0 (follow the device) when nothing has been stored yet.
     */
    public static int getLanguage(Context context) {
        return context.getSharedPreferences("language", Context.MODE_PRIVATE).getInt("language", 0);
    }

    /** Stores the choice and applies it to the app's resources. */
    public static void setLanguage(Context context, int language) {
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putInt("language", language).apply();
        // Any value other than 1 takes the system's locale, not the app's own, which may already
        // have been changed.
        Locale locale = language == 1 ? Locale.ENGLISH : Resources.getSystem().getConfiguration().locale;
        Resources res = context.getApplicationContext().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        VideoEditorApplication.language = AppUtils.getLanguageCode(context.getApplicationContext());
    }
}
