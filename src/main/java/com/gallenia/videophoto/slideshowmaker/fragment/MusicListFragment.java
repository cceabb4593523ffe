package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A page of the material store; its screen is outside the first commit.
 */
public class MusicListFragment extends Fragment {
    public MusicListFragment() {
    }

    public static MusicListFragment newInstance(Activity activity, int type, boolean fromPush, int categoryType) {
        return new MusicListFragment();
    }
}
