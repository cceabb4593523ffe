package com.gallenia.videophoto.slideshowmaker.model;

/**
 * A picture background of the editor's grid.
 */
public class BackgroundItem {
    /** 4 and up; 1 to 3 are the plain fills (white, black, blur). */
    public int colorType;
    public int imageResId;
    public int colorResId;
    public boolean selected;

    public BackgroundItem(int colorType, int imageResId, int colorResId) {
        this.colorType = colorType;
        this.imageResId = imageResId;
        this.colorResId = colorResId;
    }
}
