package com.gallenia.videophoto.slideshowmaker.tool;

import java.util.Comparator;

/**
 * Orders media newest first: by day ("yyyy-MM-dd"), then by modification time.
 */
public class ImageDetailComparator implements Comparator<ImageDetailInfo> {
    @Override
    public int compare(ImageDetailInfo a, ImageDetailInfo b) {
        int byDay = (b.date == null ? "" : b.date).compareTo(a.date == null ? "" : a.date);
        return byDay != 0 ? byDay : Long.compare(b.modifiedTime, a.modifiedTime);
    }
}
