package com.gallenia.videophoto.slideshowmaker.gsonentity;

import java.io.Serializable;

/**
 * A category of store materials, as the server sends it; old_code is the version last seen here.
 */
public class MaterialCategory implements Serializable {
    private String name;
    private String icon_url;
    private int ver_code;
    private int old_code;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getVer_code() {
        return ver_code;
    }

    public int getOld_code() {
        return old_code;
    }
}
