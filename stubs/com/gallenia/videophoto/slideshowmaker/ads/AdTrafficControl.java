// Stand-in for the ad traffic control of the ad services, which cannot be had here: it only keeps
// the time that the developers' switch sets; no ad is ever shown.
package com.gallenia.videophoto.slideshowmaker.ads;

public class AdTrafficControl {
    private static final AdTrafficControl INSTANCE = new AdTrafficControl();
    private int materialTime;

    public static AdTrafficControl getInstace() {
        return INSTANCE;
    }

    /** The time between two material-list ads. */
    public void setMaterialTime(int time) {
        materialTime = time;
    }
}
