// Stand-in for the app's wrapper of the Facebook native ad of the material lists: no ad is ever loaded.
package com.gallenia.videophoto.slideshowmaker.ads;

public class FaceBookNativeAdForMaterialList {
    private static final FaceBookNativeAdForMaterialList INSTANCE = new FaceBookNativeAdForMaterialList();

    public static FaceBookNativeAdForMaterialList getInstace() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }
}
