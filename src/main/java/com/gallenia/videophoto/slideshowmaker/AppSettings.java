package com.gallenia.videophoto.slideshowmaker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own state (guides, caches, server and advert switches), kept in shared preferences.
 */
public class AppSettings {
    private static final String NAME = "app_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
    /** Whether the gift of the material store has been taken. */
    public static boolean isGiftReceived(Context context) {
        return prefs(context).getBoolean("gift_received", false);
    }

    public static void setGiftReceived(Context context, boolean received) {
        prefs(context).edit().putBoolean("gift_received", received).apply();
    }

    /** Whether the user turned on fast material downloads. */
    public static boolean isFastDownloadEnabled(Context context) {
        return prefs(context).getBoolean("fast_download", false);
    }

    public static void setFastDownloadEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("fast_download", enabled).apply();
    }
}
