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

    /** The tag-list version that the cached music tag list belongs to (0: none). */
    public static int getMusicTagVersion(Context context) {
        return prefs(context).getInt("music_tag_version", 0);
    }

    public static void setMusicTagVersion(Context context, int version) {
        prefs(context).edit().putInt("music_tag_version", version).apply();
    }

    /** The server's last music tag list reply, "" when none. */
    public static String getMusicTagCache(Context context) {
        return prefs(context).getString("music_tag_cache", "");
    }

    public static void setMusicTagCache(Context context, String json) {
        prefs(context).edit().putString("music_tag_cache", json).apply();
    }

    /** Whether the first-run guide is still to be shown: true until the splash has shown it. */
    public static boolean isShowGuide(Context context) {
        return prefs(context).getBoolean("show_guide", true);
    }

    public static void setShowGuide(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_guide", show).apply();
    }

    /** Whether the user has seen the gift tip of the home screen. */
    public static boolean isGiftTipSeen(Context context) {
        return prefs(context).getBoolean("gift_tip_seen", false);
    }
}
