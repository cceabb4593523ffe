package com.gallenia.videophoto.slideshowmaker.ads;


public class AdMySelfControl {

    private static final AdMySelfControl instance = new AdMySelfControl();
    /** Whether the request for the app's own adverts failed: with no advert service, it has. */
    public boolean mIsRequestFailed = true;

    public static AdMySelfControl getInstace() {
        return instance;
    }

    /** The package of the app's own advert that was tapped last on the share page. */
    public String shareClickPackageName;

    public void setShareClickPackageName(String packageName) {
        shareClickPackageName = packageName;
    }
}
