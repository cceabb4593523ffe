package com.gallenia.videophoto.slideshowmaker.gsonentity;

/**
 * An app that the server offers: a featured app of the home screen, or one of the app's own adverts on
 * the share page.
 */
public class FeaturedApp {
    private String icon_url;
    private String app_name;
    private int is_ad;
    private String package_name;
    private String click_url;
    private String app_brief;

    public String getIcon_url() {
        return icon_url;
    }

    public String getApp_name() {
        return app_name;
    }

    /** 1 when the entry is an advert, which the tile marks. */
    public int getIs_ad() {
        return is_ad;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getApp_brief() {
        return app_brief;
    }
}
