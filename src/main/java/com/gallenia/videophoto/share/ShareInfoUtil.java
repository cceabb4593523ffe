/*
 * Builds a short text of the device maker and the app's language tag, each on its own line.
 */
package com.gallenia.videophoto.share;

import android.content.Context;
import android.os.Build;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;

/**
 * Device facts for the developers' info toast.
 */
public class ShareInfoUtil {

    public static String getDeviceExtraInfo(Context context) {
        // The text opens with a line break so it can follow other text in the toast.
        return "\nmanufacturer:" + Build.MANUFACTURER + "\nlanguage:" + VideoEditorApplication.language;
    }
}
