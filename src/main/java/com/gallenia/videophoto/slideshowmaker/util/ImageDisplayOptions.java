package com.gallenia.videophoto.slideshowmaker.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of remote pictures.
 */
public class ImageDisplayOptions {
    /**
     * Options that show the drawable while loading and on failure, caching the picture in memory and
     * on disk as asked; considerExif turns pictures as their EXIF says.
     */
    public static DisplayImageOptions create(int placeholderRes, boolean cacheInMemory, boolean cacheOnDisk,
                                             boolean considerExif) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(considerExif)
                .build();
    }
}
