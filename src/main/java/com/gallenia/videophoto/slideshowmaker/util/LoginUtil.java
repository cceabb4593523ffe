package com.gallenia.videophoto.slideshowmaker.util;

import android.content.SharedPreferences;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;

/**
 * The sign-in state: 0 signed out, otherwise the service the user signed in with.
 */
public class LoginUtil {

    private static SharedPreferences prefs() {
        return VideoEditorApplication.getInstance().getSharedPreferences("login", 0);
    }

    public static int getLoginType() {
        return prefs().getInt("login_type", 0);
    }

    public static void logout() {
        prefs().edit().putInt("login_type", 0).apply();
    }
}
