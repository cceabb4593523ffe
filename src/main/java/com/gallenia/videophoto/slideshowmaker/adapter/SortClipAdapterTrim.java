/*
 * Adapts the trim storyboard's MediaClipTrim list for the sortable grid. The base class draws and
 * reorders the cells, while this subclass gives each clip's path and passes deletes and moves to
 * its ItemListener.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;

import org.xvideo.videoeditor.database.MediaClipTrim;

/**
 * The trim storyboard's clips.
 */
public class SortClipAdapterTrim extends SortClipBaseAdapter<MediaClipTrim> {
    /**
     * Null until setItemListener is called; while it is null, deletes and moves are dropped.
     */
    private ItemListener itemListener;

    public interface ItemListener {
        void onItemDelete(int position);

        void onItemMoved(SortClipAdapterTrim adapter, int fromPosition, int toPosition);
    }

    public SortClipAdapterTrim(Context context) {
        super(context);
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    @Override
    String pathOf(MediaClipTrim clip) {
        return clip.path;
    }

    @Override
    void onDelete(int position) {
        if (itemListener != null) {
            itemListener.onItemDelete(position);
        }
    }

    @Override
    void onMoved(int from, int to) {
        if (itemListener != null) {
            itemListener.onItemMoved(this, from, to);
        }
    }

    /**
     * The end of a drag is not reported here. Since isFixed keeps the base's false, every cell
     * shows a thumbnail and a delete button.
     */
    @Override
    public void dragEnded() {
    }
}
