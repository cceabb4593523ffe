// Stand-in for the ad network SDK's native ad, which cannot be had here: no ad is ever loaded.
package com.mnt;

public class Ad {
    public String getIcon() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    /** 2 when the ad installs an app. */
    public int getAppType() {
        return 0;
    }
}
