package com.gallenia.videophoto.slideshowmaker.tool;

import java.io.Serializable;

public class ImageDetailInfo implements Serializable {
    public int id;
    public String path;
    /** The title shown for the file. */
    public String name;
    /** The formatted date, e.g. "2024-05-01". */
    public String date;
    /** The media store's DATE_MODIFIED, in seconds. */
    public long modifiedTime;
    /** The length in ms. */
    public long duration;
}
