// Stand-in for the ad network SDK's native ad, which cannot be had here: no ad is ever loaded.
package com.mnt;

public class Ad {
    private String icon;
    private String name;
    private String description;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** 2 when the ad installs an app. */
    public int getAppType() {
        return 0;
    }
}
