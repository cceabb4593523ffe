// Stand-in for the app's wrapper of the BatMobi native ad of the material lists: no ad is ever loaded.
package com.gallenia.videophoto.slideshowmaker.ads;

import com.mnt.Ad;
import com.mnt.BatNativeAd;

public class BatMobiAdMaterialList {
    private static final BatMobiAdMaterialList INSTANCE = new BatMobiAdMaterialList();
    public String mBatMobiID = "";
    public BatNativeAd mBatNativeAd = new BatNativeAd();

    public static BatMobiAdMaterialList getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }

    public Ad getNextNativeAd() {
        return null;
    }
}
