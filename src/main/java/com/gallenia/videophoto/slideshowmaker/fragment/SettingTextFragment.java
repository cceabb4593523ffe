/*
 * Shows the downloaded text styles (material type TEXT, 8) in the base class's two-column grid of
 * materials.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;

/**
 * The downloaded text styles.
 */
public class SettingTextFragment extends SettingMaterialFragment {
    public SettingTextFragment() {
        super(TEXT, true);
    }

    public SettingTextFragment(Activity activity, int type) {
        this();
    }
}
