package com.gallenia.videophoto.slideshowmaker.fragment;

import android.support.v4.app.Fragment;

/**
 * The "My videos" page of MyStudioActivity (a plain page until the studio's list is written).
 */
public class ActionListener extends Fragment {
}
