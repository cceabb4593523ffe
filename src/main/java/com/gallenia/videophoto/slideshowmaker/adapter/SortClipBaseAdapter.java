/*
 * Backs a SortClipGridView with a private list of clips. setData copies the caller's list, and the
 * grid then changes it through moveItem and removeItem. getView draws each cell either as a fixed
 * plus tile or as a thumbnail loaded by path with a delete button. Subclasses give the path,
 * decide which positions are fixed, and receive deletes and moves. After a move, the list is
 * already reordered when onMoved reports it.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.view.SortClipGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a storyboard grid: each clip's thumbnail with a delete button. It keeps its own copy
 * of the clips, put in order by the grid's drags.
 */
public abstract class SortClipBaseAdapter<T> extends BaseAdapter implements SortClipGridView.Sortable {
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private List<T> clips = new ArrayList<T>();

    SortClipBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    abstract String pathOf(T clip);

    abstract void onDelete(int position);

    abstract void onMoved(int from, int to);

    public void setData(List<T> data) {
        // The list is copied, so drags reorder only this adapter's list. Later changes to the
        // caller's list show only after setData is called again.
        clips = new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    public T getClip(int position) {
        return clips.get(position);
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public Object getItem(int position) {
        return getClip(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it is moved.
        return position;
    }

    @Override
    public boolean isFixed(int position) {
        return false;
    }

    @Override
    public void moveItem(int from, int to) {
        // Removes, then inserts at to. For example, clips A,B,C,D with from 0 and to 2: removing A
        // leaves B,C,D, and inserting at 2 gives B,C,A,D, so the moved clip ends at index to.
        clips.add(to, clips.remove(from));
        notifyDataSetChanged();
        onMoved(from, to);
    }

    @Override
    public void removeItem(int position) {
        // No subclass hook runs here; deletions reach the subclass through the delete button's
        // onDelete.
        clips.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_sort_clip_item, parent, false);
        }
        ImageView thumbnail = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.clip_src);
        View deleteButton = view.findViewById(com.slideshow.creator.videoeditor.R.id.clip_del);
        // Views are recycled, so both branches set the delete button's visibility. This way a
        // reused cell does not keep the previous clip's button state.
        if (isFixed(position)) {
            thumbnail.setTag(null);
            thumbnail.setImageResource(android.R.drawable.ic_input_add);
            deleteButton.setVisibility(View.GONE);
        } else {
            imageLoader.loadImage(pathOf(getClip(position)), thumbnail, "sortclip");
            deleteButton.setVisibility(View.VISIBLE);
            // A new listener is made on each bind and captures the current position, so a recycled
            // view's button deletes the row it now shows.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelete(position);
                }
            });
        }
        return view;
    }
}
