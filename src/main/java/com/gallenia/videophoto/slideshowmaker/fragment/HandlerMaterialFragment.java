package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * A page of the material store; its screen is outside the first commit.
 */
public class HandlerMaterialFragment extends Fragment {
    public HandlerMaterialFragment() {
    }

    public HandlerMaterialFragment(Activity activity, int categoryType, boolean fromPush, Handler handler) {
    }
}
