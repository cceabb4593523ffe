package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;
import android.content.SharedPreferences;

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

    public static void setShowSubtitleMarker(Context context, boolean show) {
        prefs(context).edit().putBoolean("subtitle_marker", show).apply();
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

    public static void setTaskCompleted(Context context, int position, boolean done) {
        prefs(context).edit().putBoolean("task_completed_" + position, done).apply();
    }

    /** The rating prompt: -1 once the user went to rate the app, after which it is not shown again. */
    public static void setEvaluateState(Context context, int state) {
        prefs(context).edit().putInt("evaluate_state", state).apply();
    }

    public static boolean canShowEvaluate(Context context) {
        return prefs(context).getInt("evaluate_state", 0) != -1;
    }
}
