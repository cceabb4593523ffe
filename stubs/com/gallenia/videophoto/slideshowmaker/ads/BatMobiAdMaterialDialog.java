// Stand-in for the app's wrapper of the BatMobi native advert shown on the material advert page; the
// advert network cannot be had here, so it never has an advert loaded.
package com.gallenia.videophoto.slideshowmaker.ads;

import com.mnt.Ad;
import com.mnt.BatNativeAd;

public class BatMobiAdMaterialDialog {
    private static final BatMobiAdMaterialDialog INSTANCE = new BatMobiAdMaterialDialog();
    /** The advert slot's id. */
    public String mBatMobiID = "";
    public BatNativeAd mBatNativeAd = new BatNativeAd();

    public static BatMobiAdMaterialDialog getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }

    /** The next advert to show; null, as none is ever loaded. */
    public Ad getNextNativeAd() {
        return null;
    }
}
