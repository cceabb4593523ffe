package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public class ActivityNavigator {

    public static void open(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
