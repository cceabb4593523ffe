// Stand-in for the app's wrapper of the Baidu native advert shown on the material advert page; the
// advert network cannot be had here, so it never has an advert loaded.
package com.gallenia.videophoto.slideshowmaker.ads;

public class BaiDuAdMaterialDialog {
    private static final BaiDuAdMaterialDialog INSTANCE = new BaiDuAdMaterialDialog();

    public static BaiDuAdMaterialDialog getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }
}
