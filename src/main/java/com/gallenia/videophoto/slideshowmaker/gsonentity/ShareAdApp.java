package com.gallenia.videophoto.slideshowmaker.gsonentity;

/**
 * One of the app's own adverts on the share page, as the server sends it: the app and where a tap
 * leads.
 */
public class ShareAdApp {
    private String icon_url;
    private String app_name;
    private String app_brief;
    private String package_name;
    private String click_url;

    public ShareAdApp(String icon_url, String app_name, String app_brief, String package_name, String click_url) {
        this.icon_url = icon_url;
        this.app_name = app_name;
        this.app_brief = app_brief;
        this.package_name = package_name;
        this.click_url = click_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_brief() {
        return app_brief;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getClick_url() {
        return click_url;
    }
}
