package com.gallenia.videophoto.slideshowmaker.gsonentity;

/**
 * The selection of a studio page in batch-delete mode: the page (0 my videos, 1 drafts) and how
 * many items are selected.
 */
public class MyStudioBatchDeleteInfo {
    private int type;
    private int size;

    public MyStudioBatchDeleteInfo(int type, int size) {
        this.type = type;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }
}
