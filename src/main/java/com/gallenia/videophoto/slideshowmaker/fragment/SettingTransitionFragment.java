/*
 * Shows the downloaded transitions, looked up under material type TRANSITION (11), in the base
 * class's two-column grid.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;

/**
 * The downloaded transitions.
 */
public class SettingTransitionFragment extends SettingMaterialFragment {
    public SettingTransitionFragment() {
        super(TRANSITION, true);
    }

    public SettingTransitionFragment(Activity activity, int type) {
        this();
    }
}
