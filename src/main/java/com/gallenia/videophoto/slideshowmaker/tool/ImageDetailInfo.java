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
    /** The length in ms; 0 for a picture. */
    public long duration;
    /** -1 for the chooser grid's invisible spacer cells. */
    public int rowType;
    /** The date header group of the chooser grid, numbered from 1. */
    public int headerId;
}
