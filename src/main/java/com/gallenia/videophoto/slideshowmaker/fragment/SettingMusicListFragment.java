/*
 * Shows the downloaded music (material type MUSIC, 7) as a one-column list, through the base
 * class's non-grid path.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;

/**
 * The downloaded music.
 */
public class SettingMusicListFragment extends SettingMaterialFragment {
    public SettingMusicListFragment() {
        super(MUSIC, false);
    }

    public SettingMusicListFragment(Activity activity, int type) {
        this();
    }
}
