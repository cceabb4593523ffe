package com.gallenia.videophoto.slideshowmaker.gsonentity;

import java.io.Serializable;

/**
 * A material of the store (theme, sticker, music, sound, text style, transition, filter, font), as the
 * server sends it and the material store keeps it. material_type: 1 sticker, 4 sound, 5 theme,
 * 7 music, 8 text style, 10 fx.
 */
public class Material implements Serializable {
    private int id;
    private int material_type;
    private String material_name;
    private String material_icon;
    private int adType;
    /** The local path of a downloaded music or sound. */
    private String musicPath;

    public int getId() {
        return id;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public String getMaterial_icon() {
        return material_icon;
    }

    /** 1 when the row is an advert slot. */
    public int getAdType() {
        return adType;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /** The server's address of a music's file, which is downloaded to musicPath. */
    private String musicUrl;

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    /** The font of a font material. */
    private com.xinmei365.fontsdk.bean.Font font;

    public com.xinmei365.fontsdk.bean.Font getFont() {
        return font;
    }

    public void setFont(com.xinmei365.fontsdk.bean.Font font) {
        this.font = font;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public void setMaterial_icon(String material_icon) {
        this.material_icon = material_icon;
    }

}
