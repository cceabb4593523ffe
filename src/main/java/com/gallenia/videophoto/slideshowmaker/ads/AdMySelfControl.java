package com.gallenia.videophoto.slideshowmaker.ads;


public class AdMySelfControl {

    private static final AdMySelfControl instance = new AdMySelfControl();
    /** Whether the request for the app's own adverts failed: with no advert service, it has. */
    public boolean mIsRequestFailed = true;

    public static AdMySelfControl getInstace() {
        return instance;
    }

    /** Told the package of the app's own advert tapped on the share page; with no advert service, nothing follows it up. */
    public void setShareClickPackageName(String packageName) {
    }
}
