// Stand-in for the app's wrapper of the BatMobi native ad of the studio lists: no ad is ever loaded.
package com.gallenia.videophoto.slideshowmaker.ads;

import com.mnt.Ad;
import com.mnt.BatNativeAd;

public class BatMobiMyStudio {
    private static final BatMobiMyStudio INSTANCE = new BatMobiMyStudio();
    public String mBatMobiID = "";
    public BatNativeAd mBatNativeAd = new BatNativeAd();

    public static BatMobiMyStudio getInstance() {
        return INSTANCE;
    }

    public Ad getNextNativeAd() {
        return null;
    }
}
