/*
 * Shows music categories as square grid cells with a cover image, a title and a marker for
 * categories that have a newer version. getView inflates and sizes a cell only when none is given
 * for recycling, keeping its views in a holder stored as the view tag, and then rebinds the title,
 * cover and marker for the position. Categories arrive through setCategories, which replaces the
 * list, or appendCategories, which extends it. Each time a category whose old_code is 0 is bound,
 * it is handed to the CategoryClickListener given at construction.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MaterialCategory;
import com.gallenia.videophoto.slideshowmaker.listener.CategoryClickListener;
import com.gallenia.videophoto.slideshowmaker.tool.DensityUtils;
import com.gallenia.videophoto.slideshowmaker.util.ImageDisplayOptions;

import java.util.List;

public class MusicCategoryAdapter extends BaseAdapter {

	private List<MaterialCategory> categories;
	private LayoutInflater inflater;
	private Boolean enabledFlag = false;
	private Context context;
	private CategoryClickListener categoryListener;

	private int viewType;
	/**
	 * Shared options built with ic_load_bg as their drawable and reused for every cover load.
	 */
	private DisplayImageOptions imageOptions;

	public MusicCategoryAdapter(Context context, Boolean enabledFlag,
			int viewType, CategoryClickListener categoryListener) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.viewType = viewType;
		this.enabledFlag = enabledFlag;
		this.categoryListener = categoryListener;
		imageOptions = ImageDisplayOptions.create(R.drawable.ic_load_bg, true, true, true);
	}

	public void setCategories(List<MaterialCategory> categories) {

		this.categories = categories;
		this.notifyDataSetChanged();
	}

	/**
	 * A null argument changes nothing. If no list is held yet, the given list itself is adopted,
	 * so later appends add into that same caller-owned list.
	 */
	public void appendCategories(List<MaterialCategory> categories) {

		if (categories != null) {
			if (this.categories == null) {
				this.categories = categories;
				this.notifyDataSetChanged();
				return;
			}
			this.categories.addAll(categories);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	/**
	 * Returns null only when no list is set; a position at or past the size still throws from
	 * List.get.
	 */
	public MaterialCategory getCategory(int position) {
		if (categories != null) {
			return categories.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {

		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		// Every category reports id 0.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CategoryViewHolder holder;
		// Sizing happens only for a newly inflated cell, because a recycled cell already carries
		// its layout params from the holder path below.
		if (convertView == null) {
			holder = new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.adapter_music_category,
					null);
			holder.layout = (LinearLayout) convertView
					.findViewById(com.slideshow.creator.videoeditor.R.id.ll_material_music_category_item);
			holder.cardView = (CardView) convertView
					.findViewById(com.slideshow.creator.videoeditor.R.id.fl_material_material_item);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(com.slideshow.creator.videoeditor.R.id.rl_material_material_item);
			holder.previewLayout = (FrameLayout) convertView
					.findViewById(com.slideshow.creator.videoeditor.R.id.fl_preview_material_item);
			holder.titleText = (TextView) convertView
					.findViewById(com.slideshow.creator.videoeditor.R.id.tv_music_category_title);
			holder.coverView = (ImageView) convertView
					.findViewById(com.slideshow.creator.videoeditor.R.id.iv_music_category_cover);
			holder.markerView = (ImageView) convertView
					.findViewById(com.slideshow.creator.videoeditor.R.id.iv_music_category_marker);
			convertView.setTag(holder);

			AbsListView.LayoutParams listParam = null;
			// Two square cells share the screen width less 30 dp; at 1080 px and density 3 this
			// gives (1080 - 90) / 2 = 495 px per side.
			int materialWidth = (VideoEditorApplication.getScreenWidth(context, true) - DensityUtils
					.dpToPx(context, 30.0F)) / 2;
			listParam = new AbsListView.LayoutParams(materialWidth,
					materialWidth);
			holder.layout.setLayoutParams(listParam);

			int margin = DensityUtils.dpToPx(
					context,
					context.getResources().getInteger(
							R.integer.material_grid_margin2));
			// The preview square is inset by the margin on each side, so a 12 px margin in a 495
			// px cell leaves 471 px.
			RelativeLayout.LayoutParams previewParam = new RelativeLayout.LayoutParams(materialWidth
					- 2 * margin, materialWidth - 2 * margin);
			holder.previewLayout.setLayoutParams(previewParam);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		// Title, cover and marker are set for every bind, recycled or new, so a reused cell never
		// shows the previous category's data.
		MaterialCategory category = getCategory(position);
		holder.titleText.setText(category.getName());
		VideoEditorApplication.getInstance().displayImage(category.getIcon_url(),
				holder.coverView, imageOptions);

		// The listener is called on every bind, so scrolling a category with old_code 0 back into
		// view calls handleCategory again.
		if (category.getOld_code() == 0) {

			holder.markerView.setVisibility(View.GONE);
			categoryListener.handleCategory(category);

		} else {
			// Show the marker when a newer version of the category exists
			if (category.getVer_code() > category.getOld_code()) {
				// For example, ver_code 3 against old_code 2 shows the marker, while equal codes
				// of 2 and 2 hide it.
				holder.markerView.setVisibility(View.VISIBLE);
			} else {
				holder.markerView.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Stored as the cell's tag so a recycled cell can skip the findViewById lookups.
	 */
	class CategoryViewHolder {
		public LinearLayout layout;
		public RelativeLayout contentLayout;
		public CardView cardView;
		public FrameLayout previewLayout;
		TextView titleText;
		ImageView coverView;
		ImageView markerView;
	}

}
