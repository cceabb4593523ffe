package com.gallenia.videophoto.slideshowmaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens.
 */
public class ActivityNavigator {

    public static void open(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    /** Opens the material manage screen with the extras (categoryIndex, category_type). */
    public static void startMaterialCategorySetting(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, MaterialCategorySettingActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
