/*
 * Shows the downloaded sound effects (material type SOUND, 4) as a one-column list, through the
 * base class's non-grid path.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;

/**
 * The downloaded sound effects.
 */
public class SettingMusicFragment extends SettingMaterialFragment {
    public SettingMusicFragment() {
        super(SOUND, false);
    }

    public SettingMusicFragment(Activity activity, int type) {
        this();
    }
}
