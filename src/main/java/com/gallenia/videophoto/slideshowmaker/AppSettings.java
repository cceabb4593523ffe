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


    public static boolean isFacebookAdBlocked(Context context) {
        return prefs(context).getBoolean("facebook_ad_blocked", false);
    }

    public static void setFacebookAdBlocked(Context context, boolean blocked) {
        prefs(context).edit().putBoolean("facebook_ad_blocked", blocked).apply();
    }

    /** Whether the material server is the release one (true) or the test one. */
    public static boolean isReleaseServer(Context context) {
        return prefs(context).getBoolean("release_server", true);
    }

    public static void setReleaseServer(Context context, boolean release) {
        prefs(context).edit().putBoolean("release_server", release).apply();
    }

    public static String getServerInfo(Context context) {
        return org.xvideo.videoeditor.database.ConfigServer.SERVER_URL;
    }

    /** The server's settings of the power switch (JSON of bean.PowerAdResponse), "" when none came. */
    public static String getPowerAdConfig(Context context) {
        return prefs(context).getString("power_ad_config", "");
    }

    public static boolean isPowerSettingClicked(Context context) {
        return prefs(context).getBoolean("power_setting_clicked", false);
    }

    public static void setPowerSettingClicked(Context context, boolean clicked) {
        prefs(context).edit().putBoolean("power_setting_clicked", clicked).apply();
    }

    public static void setPowerSettingChanged(Context context, boolean changed) {
        prefs(context).edit().putBoolean("power_setting_changed", changed).apply();
    }

    public static boolean isPowerAdEnabled(Context context) {
        return prefs(context).getBoolean("power_ad_enabled", false);
    }

    public static void setPowerAdEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("power_ad_enabled", enabled).apply();
    }

    /** Whether the music fades in and out. */
    public static boolean isMusicFadeEnabled(Context context) {
        return prefs(context).getBoolean("music_fade", true);
    }

    public static void setMusicFadeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("music_fade", enabled).apply();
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
