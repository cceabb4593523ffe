/*
 * Shows filter choices as rotating rows, each with an icon and a name, and marks the selected
 * position. setDisplayState stores orientation, rotation and the refreshing flag for all rows and
 * redraws. A runnable posted for 500 ms later clears that flag. setSelectedPosition marks one row
 * and redraws.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.model.FilterItem;
import com.gallenia.videophoto.slideshowmaker.util.Orientation;
import com.gallenia.videophoto.slideshowmaker.view.RotateViewGroup;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

	/**
	 * -1 matches no position, so no row is selected until setSelectedPosition runs.
	 */
	private int selectedPosition = -1;
	private boolean showSelection = true;

	private List<FilterItem> items;
	private final Context context;

	private boolean refreshing = false;
	private Orientation orientation = Orientation.PORTRAIT;

	private int rotation = 0;

	Handler handler = new Handler();

	public FilterAdapter(Context context, List<FilterItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setDisplayState(Orientation orientation, int rotation,
			boolean refreshing) {
		this.orientation = orientation;
		this.refreshing = refreshing;
		this.rotation = rotation;
		this.notifyDataSetChanged();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only the flag changes, with no redraw, so rows drawn with refreshing true keep
				// it until the next redraw, such as a later setSelectedPosition.
				FilterAdapter.this.refreshing = false;
			}
		}, 500);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return items == null ? 0 : items.size();
	}

	public FilterItem getItemAt(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FilterViewHolder holder;
		// reuse views
		if (view == null) {
			holder = new FilterViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_capture_filter, null);

			holder.rotateLayout = (RotateViewGroup) view
					.findViewById(com.slideshow.creator.videoeditor.R.id.item_rotate_layout);

			holder.image = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.itemImage);
			holder.label = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.itemText);

			view.setTag(holder);
		} else {
			holder = (FilterViewHolder) view.getTag();
		}

		// The current state is passed on every bind, so recycled rows rotate too.
		holder.rotateLayout.setRotateState(orientation, rotation, refreshing);

		// bind data
		final FilterItem item = getItemAt(position);
		holder.image.setImageResource(item.iconResId);
		holder.label.setText(item.name);

		// Selection is tracked by position, so it stays on the same slot if items are reordered.
		if (selectedPosition == position && showSelection) {
			holder.image.setSelected(true);
			holder.label.setSelected(true);
		} else {
			holder.image.setSelected(false);
			holder.label.setSelected(false);
		}
		return view;
	}

	public class FilterViewHolder {
		RotateViewGroup rotateLayout;

		ImageView image;
		TextView label;
	}
}
