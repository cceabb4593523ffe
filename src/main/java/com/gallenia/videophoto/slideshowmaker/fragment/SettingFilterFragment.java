/*
 * Shows the downloaded materials of type FILTER (10) from the material store, in the base class's
 * two-column grid.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;

/**
 * The downloaded filters.
 */
public class SettingFilterFragment extends SettingMaterialFragment {
    public SettingFilterFragment() {
        super(FILTER, true);
    }

    public static SettingFilterFragment newInstance(Activity activity, int type) {
        return new SettingFilterFragment();
    }
}
