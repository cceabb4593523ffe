// Stand-in for the ad traffic control of the ad services, which cannot be had here: no ad is ever
// shown, so the time that the developers' switch sets has nothing to pace.
package com.gallenia.videophoto.slideshowmaker.ads;

public class AdTrafficControl {
    private static final AdTrafficControl INSTANCE = new AdTrafficControl();

    public static AdTrafficControl getInstace() {
        return INSTANCE;
    }

    /** The time between two material-list ads. */
    public void setMaterialTime(int time) {
    }
}
