/*
 * Adapts the storyboard's MediaClip list for the sortable grid. The base class draws and reorders
 * the cells. This subclass gives each clip's image path, treats a clip whose addMadiaClip is 1 as
 * fixed, and passes deletes, moves and the end of a drag to the single ItemListener set on it.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;

import org.xvideo.videoeditor.database.MediaClip;

/**
 * The storyboard's clips; a trailing "add clip" entry stays last and has no delete button.
 */
public class SortClipAdapter extends SortClipBaseAdapter<MediaClip> {
    /**
     * Null until setItemListener is called. While it is null, deletes, moves and drag ends go
     * unreported, although a move has already reordered the adapter's own list by the time onMoved
     * runs.
     */
    private ItemListener itemListener;

    public interface ItemListener {
        void onItemDelete(int position);

        void onItemMoved(SortClipAdapter adapter, int fromPosition, int toPosition);

        void onDragFinished();
    }

    public SortClipAdapter(Context context) {
        super(context);
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    @Override
    String pathOf(MediaClip clip) {
        return clip.path;
    }

    @Override
    public boolean isFixed(int position) {
        // A fixed clip is drawn by the base getView as the plus icon, with its delete button
        // hidden.
        return getClip(position).addMadiaClip == 1;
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

    @Override
    public void dragEnded() {
        if (itemListener != null) {
            itemListener.onDragFinished();
        }
    }
}
