/*
 * Lists text options, drawing the one equal to selectedValue in the select color and the rest in
 * white. setItems loads the current choice from one of two preference pairs picked by dpiMode, and
 * saveOption stores a new choice in that same pair. Both fall back to the first item when the
 * value is an empty string, and both redraw. dpiMode is set only in setItems and is 0 until then,
 * so saveOption writes the primary option unless setItems has run first.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;

import java.util.List;

public class DpiOptionAdapter extends BaseAdapter {

	private List<String> items;
	private final Context context;
	/**
	 * Compared with each item in getView; while it is null, for example before setItems or
	 * saveOption has run, no row is highlighted.
	 */
	private String selectedValue;
	// selects which preference pair stores the option
	private int dpiMode;

	public DpiOptionAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * An empty item falls back to the first option. dpiMode 0 writes the primary option; any other
	 * value writes the secondary one. receiveMode is passed through unchanged.
	 */
	public void saveOption(String item, int receiveMode) {
		this.selectedValue = item;
		// Only an empty string falls back; null is saved as it is. With items A and B, saving ""
		// stores A.
		if ("".equals(selectedValue) && items.size() > 0) {
			selectedValue = items.get(0);
		}
		if (dpiMode == 0) {
			PreferenceUtils.savePrimaryOption(context, selectedValue, receiveMode);
		} else {
			PreferenceUtils.saveSecondaryOption(context, selectedValue, receiveMode);

		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public String getItemAt(int position) {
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

	public void setItems(List<String> items, int dpiMode, int receiveMode) {
		this.items = items;
		this.dpiMode = dpiMode;
		if (this.dpiMode == 0) {
			this.selectedValue = PreferenceUtils.getPrimaryOption(context, receiveMode);
		} else {
			this.selectedValue = PreferenceUtils.getSecondaryOption(context, receiveMode);
		}
		// The same fallback applies on read, so an empty stored value shows the first item as
		// selected, though nothing is written back here.
		if ("".equals(selectedValue) && items.size() > 0) {
			selectedValue = items.get(0);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OptionViewHolder holder;
		// reuse views
		if (view == null) {
			holder = new OptionViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_capture_hdpi, null);
			holder.label = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_opera);

			view.setTag(holder);
		} else {
			holder = (OptionViewHolder) view.getTag();
		}

		// bind data
		final String item = getItemAt(position);
		// equals is called on the item, so every item must be non-null; a null selectedValue
		// leaves every row white.
		if (item.equals(selectedValue)) {
			holder.label.setTextColor(context.getResources().getColor(
					R.color.capture_dpi_select_color));
		} else {
			holder.label.setTextColor(Color.WHITE);
		}
		holder.label.setText(item);

		return view;
	}

	public class OptionViewHolder {
		TextView label;
	}
}
