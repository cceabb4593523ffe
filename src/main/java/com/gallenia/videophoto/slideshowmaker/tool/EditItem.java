package com.gallenia.videophoto.slideshowmaker.tool;

import java.util.List;

/**
 * One folder (album) of the media chooser, or a special row (type -1) with a fixed icon.
 */
public class EditItem {
    public String name;
    /** -1 for a special row that shows iconResId and has its count text in path. */
    public int type;
    /** The folder's cover picture, or the count text of a special row. */
    public String path;
    public int iconResId;
    /** The folder's pictures and videos. */
    public List<ImageDetailInfo> images;
    /** Set once ImageGridAdapter has sorted images and padded them with its 8 spacer cells. */
    public boolean sorted;
}
