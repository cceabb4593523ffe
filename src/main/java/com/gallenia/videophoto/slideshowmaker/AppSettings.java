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
}
