// Stand-in for the app's wrapper of the Baidu native ad of the material lists: no ad is ever loaded.
package com.gallenia.videophoto.slideshowmaker.ads;

public class BaiduAdMaterialList {
    private static final BaiduAdMaterialList INSTANCE = new BaiduAdMaterialList();

    public static BaiduAdMaterialList getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }
}
