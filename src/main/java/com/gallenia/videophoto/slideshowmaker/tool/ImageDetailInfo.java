package com.gallenia.videophoto.slideshowmaker.tool;

import java.io.Serializable;

public class ImageDetailInfo implements Serializable {
    public String path;
    /** The day of the file, "yyyy-MM-dd". */
    public String date;
    public long modifiedTime;
    /** Of a video, in ms; 0 for a picture. */
    public long duration;
    /** -1 for the chooser grid's invisible spacer cells. */
    public int rowType;
    /** The date header group of the chooser grid, numbered from 1. */
    public int headerId;
}
