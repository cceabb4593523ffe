package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;
import android.content.SharedPreferences;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;

/**
 * The user's settings, kept in the app's shared preferences.
 */
public class PreferenceUtils {
    private static final String NAME = "VideoEditor";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "true" while the home screen is alive, "false" once it is gone. */
    public static String getMainActivityFlag(Context context) {
        return prefs(context).getString("main_activity_flag", "false");
    }

    public static void setMainActivityFlag(Context context, String flag) {
        prefs(context).edit().putString("main_activity_flag", flag).apply();
    }

    /** The answer to the file-scan notification: 0 not asked, 1 accepted, 2 refused. */
    public static int getFileScanNotificationStatus(Context context) {
        return prefs(context).getInt("file_scan_notification_status", 0);
    }

    public static void setFileScanNotificationStatus(Context context, int status) {
        prefs(context).edit().putInt("file_scan_notification_status", status).apply();
    }

    /** Whether the "new" mark still shows on the subtitle effect. */
    public static boolean showSubtitleMarker(Context context) {
        return prefs(context).getBoolean("subtitle_marker", true);
    }

    /** The chosen primary option (such as the capture resolution) of a mode; "" when none is stored. */
    public static String getPrimaryOption(Context context, int mode) {
        return prefs(context).getString("primary_option_" + mode, "");
    }

    public static void savePrimaryOption(Context context, String option, int mode) {
        prefs(context).edit().putString("primary_option_" + mode, option).apply();
    }

    /** The chosen secondary option of a mode; "" when none is stored. */
    public static String getSecondaryOption(Context context, int mode) {
        return prefs(context).getString("secondary_option_" + mode, "");
    }

    public static void saveSecondaryOption(Context context, String option, int mode) {
        prefs(context).edit().putString("secondary_option_" + mode, option).apply();
    }

    /** Whether the "be pro" task at position is done. */
    public static boolean isTaskCompleted(Context context, int position) {
        return prefs(context).getBoolean("task_completed_" + position, false);
    }

    /** The rating prompt: -1 once the user went to rate the app, after which it is not shown again. */
    public static void setEvaluateState(Context context, int state) {
        prefs(context).edit().putInt("evaluate_state", state).apply();
    }

    public static boolean canShowEvaluate(Context context) {
        return prefs(context).getInt("evaluate_state", 0) != -1;
    }


    public static int getExportQuality(Context context, int def) {
        return prefs(context).getInt("export_quality", def);
    }

    /** 0 manual, 1 fast, 2 HD, 3 1080p. */
    public static void setExportQuality(Context context, int quality) {
        prefs(context).edit().putInt("export_quality", quality).apply();
    }

    public static int getExportPath(Context context, int def) {
        return prefs(context).getInt("export_path", def);
    }

    /** 0 phone storage, 1 SD card. */
    public static void setExportPath(Context context, int path) {
        prefs(context).edit().putInt("export_path", path).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("push_enabled", true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("push_enabled", enabled).apply();
    }

    public static boolean isWifiOnly(Context context) {
        return prefs(context).getBoolean("wifi_only", false);
    }

    public static void setWifiOnly(Context context, boolean wifiOnly) {
        prefs(context).edit().putBoolean("wifi_only", wifiOnly).apply();
    }

    public static boolean isHardwareAcceleration(Context context) {
        return prefs(context).getBoolean("hardware_acceleration", true);
    }

    public static void setHardwareAcceleration(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("hardware_acceleration", enabled).apply();
    }

    /** Whether the app set itself up for this version code (folders, bundled resources). */
    public static void setInitialized(Context context, boolean initialized, int versionCode) {
        prefs(context).edit().putInt("initialized_version", initialized ? versionCode : 0).apply();
    }

    /** 0 manual, 1 crop to fill, 2 fit. */
    public static int getEditMode(Context context) {
        return prefs(context).getInt("edit_mode", 0);
    }

    public static void setEditMode(Context context, int mode) {
        prefs(context).edit().putInt("edit_mode", mode).apply();
    }

    /** 0 export in the background, 1 in the foreground. */
    public static int getExportMode(Context context, int def) {
        return prefs(context).getInt("export_mode", def);
    }

    public static void setExportMode(Context context, int mode) {
        prefs(context).edit().putInt("export_mode", mode).apply();
    }

    /** 0 the watermark is on, 1 off. */
    public static int getWatermark(Context context) {
        return prefs(context).getInt("watermark", 0);
    }

    public static void setWatermark(Context context, int watermark) {
        prefs(context).edit().putInt("watermark", watermark).apply();
    }

    /** The fill around the picture: 1 white, 2 black, 3 blur, 4 and up a picture background. */
    public static int getVideoBackground(Context context, int def) {
        return prefs(context).getInt("video_background", def);
    }

    public static void saveVideoBackgroundColor(Context context, int type) {
        prefs(context).edit().putInt("video_background", type).apply();
    }

    /** The QQ group, its key and the WeChat account that the follow buttons show. */
    public static String getQqGroup() {
        return prefs(VideoEditorApplication.getInstance()).getString("qq_group", "");
    }

    public static String getQqKey() {
        return prefs(VideoEditorApplication.getInstance()).getString("qq_key", "");
    }

    public static String getWechatGroup() {
        return prefs(VideoEditorApplication.getInstance()).getString("wechat_group", "");
    }

    /** Whether the bundled music was copied to the music folder, and for which app version. */
    public static void saveBuiltInMusicState(Context context, boolean copied, String version) {
        prefs(context).edit().putBoolean("builtin_music_copied", copied).putString("builtin_music_version", version).apply();
    }
}
