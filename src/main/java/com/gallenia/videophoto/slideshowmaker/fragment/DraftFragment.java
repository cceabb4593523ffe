package com.gallenia.videophoto.slideshowmaker.fragment;

import android.support.v4.app.Fragment;

/**
 * The drafts page of MyStudioActivity; the drafts are outside the first commit.
 */
public class DraftFragment extends Fragment {
}
