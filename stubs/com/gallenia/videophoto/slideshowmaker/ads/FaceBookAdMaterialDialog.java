// Stand-in for the app's wrapper of the Facebook native advert shown on the material advert page; the
// advert network cannot be had here, so it never has an advert loaded.
package com.gallenia.videophoto.slideshowmaker.ads;

public class FaceBookAdMaterialDialog {
    private static final FaceBookAdMaterialDialog INSTANCE = new FaceBookAdMaterialDialog();

    public static FaceBookAdMaterialDialog getInstace() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }
}
