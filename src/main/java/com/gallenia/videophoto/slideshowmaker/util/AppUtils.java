package com.gallenia.videophoto.slideshowmaker.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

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



    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The screen size in pixels, as measured at start-up or by initScreenSize. */
    public static int getScreenWidth(Context context) {
        return VideoEditorApplication.screenWidth;
    }

    public static int getScreenHeight(Context context) {
        return VideoEditorApplication.screenHeight;
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        VideoEditorApplication.screenWidth = dm.widthPixels;
        VideoEditorApplication.screenHeight = dm.heightPixels;
    }

    /** The first line of a system file, or "" when it cannot be read. */
    private static String readLine(String path, String prefix) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith(prefix)) {
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // not readable on this device
        }
        return "";
    }

    public static String getCpuName() {
        String hardware = readLine("/proc/cpuinfo", "Hardware");
        return hardware.length() > 0 ? hardware : readLine("/proc/cpuinfo", "model name");
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The CPU's instruction set. */
    public static String getCpuCommand() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getMaxCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
    }

    public static String getMinCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", "");
    }

    public static String getCurCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "");
    }

    /** "WIFI", "MOBILE" and the like, or "none" without a network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The version name, such as "1.0". */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
    /** The material config that the material server last gave ("" before it gave one). */
    public static String loadMaterialConfig(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("material_config", "");
    }
}
