/*
 * Supplies a list or grid of background choices, one row per BackgroundItem, showing its image
 * and, when the item's selected flag is set, a select mark. setItems swaps the whole list and
 * redraws at once. The selection state lives in the items themselves, so a caller flips those
 * flags and then refreshes the adapter.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.model.BackgroundItem;

import java.util.List;

public class BackgroundSelectAdapter extends BaseAdapter {

	private List<BackgroundItem> items;
	private final Context context;

	public BackgroundSelectAdapter(Context context, List<BackgroundItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
		return items == null ? 0 : items.size();
	}

	public BackgroundItem getItemAt(int position) {
		// Only a null list yields null; an index out of range still throws.
		return items == null ? null : items.get(position);
	}

	@Override
	public Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change when items are reordered.
		return position;
	}

	public void setItems(List<BackgroundItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BackgroundViewHolder holder;
		// reuse views
		if (view == null) {
			holder = new BackgroundViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_bg_select_item, null);

			holder.image = (ImageView) view
					.findViewById(com.slideshow.creator.videoeditor.R.id.item_image);

			holder.selectMark = (ImageView) view
					.findViewById(com.slideshow.creator.videoeditor.R.id.item_select);

			view.setTag(holder);
		} else {
			holder = (BackgroundViewHolder) view.getTag();
		}

		// bind data
		BackgroundItem bgItem = items.get(position);
		holder.image.setImageResource(bgItem.imageResId);
		
		// INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows keep
		// the same layout.
		if (bgItem.selected) {
			holder.selectMark.setVisibility(View.VISIBLE);
		} else {
			holder.selectMark.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	/**
	 * Attached to each inflated row through setTag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class BackgroundViewHolder {
		ImageView image;
		ImageView selectMark;
	}

}
