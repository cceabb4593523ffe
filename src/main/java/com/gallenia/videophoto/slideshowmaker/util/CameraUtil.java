/*
 * Tells whether the device has any camera, by asking the package manager.
 */
package com.gallenia.videophoto.slideshowmaker.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the device's cameras.
 */
public class CameraUtil {
    public static boolean hasCamera(Context context) {
        // Front, back or external cameras all count.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
