package com.gallenia.videophoto.slideshowmaker.model;

/**
 * An entry of the effect or filter strip: its icon and its name.
 */
public class FilterItem {
    public int iconResId;
    public String name;

    public FilterItem(int iconResId, String name) {
        this.iconResId = iconResId;
        this.name = name;
    }
}
