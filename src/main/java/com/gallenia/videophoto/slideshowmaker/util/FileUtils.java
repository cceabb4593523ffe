package com.gallenia.videophoto.slideshowmaker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;


public class FileUtils {

    /** A meta-data value of the manifest's application, or def. */
    public static String getMetaData(Context context, String key, String def) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data == null || data.getString(key) == null ? def : data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
