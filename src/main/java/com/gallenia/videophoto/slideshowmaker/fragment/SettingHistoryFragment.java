package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The music history page of the manage screen.
 */
public class SettingHistoryFragment extends Fragment {
    public SettingHistoryFragment() {
    }

    public SettingHistoryFragment(Activity activity, int type) {
    }
}
