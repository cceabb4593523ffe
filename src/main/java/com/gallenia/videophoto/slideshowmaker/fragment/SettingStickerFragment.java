/*
 * Shows the downloaded stickers (material type STICKER, 1) in the base class's two-column grid of
 * materials.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;

/**
 * The downloaded stickers.
 */
public class SettingStickerFragment extends SettingMaterialFragment {
    public SettingStickerFragment() {
        super(STICKER, true);
    }

    public SettingStickerFragment(Activity activity, int type) {
        this();
    }
}
