/*
 * Shows the downloaded themes (material type THEME, 5) in the base class's two-column grid;
 * newInstance returns a fresh page each time.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;

/**
 * The downloaded themes.
 */
public class SettingThemeFragment extends SettingMaterialFragment {
    public SettingThemeFragment() {
        super(THEME, true);
    }

    public static SettingThemeFragment newInstance(Activity activity, int type) {
        return new SettingThemeFragment();
    }
}
