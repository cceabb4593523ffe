// Stand-in for the program's wrapper of the Facebook native ad of the home screen's popup, which
// cannot be had here: it never has an ad.
package com.gallenia.videophoto.slideshowmaker.ads;

public class FaceBookNativeAdPopHome {
    private static final FaceBookNativeAdPopHome instance = new FaceBookNativeAdPopHome();

    public static FaceBookNativeAdPopHome getInstace() {
        return instance;
    }

    public boolean isLoaded() {
        return false;
    }
}
