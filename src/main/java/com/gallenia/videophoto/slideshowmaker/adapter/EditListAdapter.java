/*
 * Lists edit entries, each with a label, an image and a count label, from a list set later through
 * setItems. Entries whose type is not -1 load their image from a path through the ImageLoader and
 * show how many images they hold. Entries of type -1 show a built-in icon and put their path text
 * in the count label. clearCache empties the loader obtained from ImageLoader.getInstance.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.tool.EditItem;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.view.CustomImageView;

import java.util.List;

public class EditListAdapter extends BaseAdapter {

	private List<EditItem> items;

	private LayoutInflater inflater;
	private Context context;

	public ImageLoader cache;
	private byte[] lock = new byte[0];

	public EditListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		cache = ImageLoader.getInstance(this.context);
	}

	public void setItems(List<EditItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * 清理缓存
	 */
	private void clearCacheInternal() {
		Logger.debug("cleanCacheTest",
				"EditListAdapter(EditorChoose)  clean");

		if (cache != null) {
			cache.clear();
		}
	}

	/**
	 * Public entry for clearing the image loader; a null loader is skipped.
	 */
	public void clearCache() {
        clearCacheInternal();
    }

	@Override
	public int getCount() {
		// Until setItems has run, the list is null and counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this needs setItems to have run, because a null list throws here.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		EditItemViewHolder holder;
		// reuse views
		if (view == null) {
			holder = new EditItemViewHolder();
			view = inflater.inflate(R.layout.adapter_edit_list_item, null);

			holder.contentLayout = (LinearLayout) view
					.findViewById(com.slideshow.creator.videoeditor.R.id.ll_content);
			holder.image = (CustomImageView) view
					.findViewById(com.slideshow.creator.videoeditor.R.id.adapter_edit_image);
			holder.label = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.adapter_edit_label);
			holder.countLabel = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.adapter_edit_label_count);

			view.setTag(holder);
		} else {
			holder = (EditItemViewHolder) view.getTag();
		}
		// bind data
		if (items != null && items.size() > position) {
			EditItem entryItem = items.get(position);
			if (entryItem != null) {
				// A null name clears the label, so a recycled row drops its old text.
				if (entryItem.name != null) {
					holder.label.setText(String.format("%s", entryItem.name.trim()));
				} else {
					holder.label.setText("");
				}
				if (entryItem.type != -1) {
					cache.loadImage(entryItem.path, holder.image, "hsview");
					// Once sorted, 8 entries are left out of the count: 12 media give 4. A
					// null images list shows 0.
					int count = entryItem.images ==null ? 0 : entryItem.sorted ? (entryItem.images.size() -8) : entryItem.images.size();
					holder.countLabel.setText(String.format(
							"%s",count));
				} else {
					// For type -1 the count label holds path text instead of a number.
					holder.image.setImageResource(entryItem.iconResId);
					holder.countLabel.setText(entryItem.path);
				}
			}
		}

		return view;
	}

	private class EditItemViewHolder {

		public LinearLayout contentLayout;
		CustomImageView image;
		TextView label;
		TextView countLabel;

	}
}
