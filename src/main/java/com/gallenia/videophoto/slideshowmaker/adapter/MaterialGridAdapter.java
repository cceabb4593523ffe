/*
 * Shows materials as grid cells, each with a square icon, a name and a remove button, and lets the
 * user delete one after confirming. getView inflates a fresh cell on every call and derives the
 * cell, preview and icon sizes from the screen width. It tags the remove button with the position
 * and loads the icon through the application's image display. removeClickListener passes that tag
 * to showRemoveConfirm, which picks a message by material type. On confirm, the material is
 * deleted from the DAO and the application's maps on a new thread and an event is posted, while
 * the UI thread removes the entry from the shared list and redraws.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.event.EventCenter;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.tool.DensityUtils;
import com.gallenia.videophoto.slideshowmaker.tool.Helper;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;
import com.gallenia.videophoto.slideshowmaker.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MaterialGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	private Material selectedMaterial = null;

	/**
	 * Reads the position tag set in getView; while the confirmation dialog is showing, further
	 * clicks are ignored so dialogs cannot stack.
	 */
	private View.OnClickListener removeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int clickPosition = (Integer) v.getTag();
			if (confirmDialog != null && confirmDialog.isShowing()) {
			} else {
				showRemoveConfirm(clickPosition);
			}

		}
	};

	public ImageLoader materialCache;

	private Dialog confirmDialog = null;

	private List<Material> materialList = new ArrayList<Material>();

	private boolean visibleFlag = true;

	private List<Material> materials;

	/**
	 * -1 means no slide; other values are explained where getView reads them.
	 */
	private int animationDirection = -1;

	/**
	 * Pixel distance, made negative for upward slides.
	 */
	private int slideDistance;

	private int lastPosition = -1;
	/**
	 * Cell whose icon, button and name are hidden during a slide; the initial -1 matches no cell.
	 */
	private int holdPosition = -1;

	private boolean animationEnabled = true;

	/**
	 * When true, the held cell stays visible.
	 */
	private boolean holdHidden = false;

	public Helper noOpHelper = new Helper() {
	};
	private int columnCount;
	/**
	 * One set of options, built in the constructor with ic_load_bg as its drawable, reused for
	 * every icon load.
	 */
	private DisplayImageOptions imageOptions;

	public MaterialGridAdapter(Context context, List<Material> materials,
			int columnCount) {

		this.inflater = LayoutInflater.from(context);
		this.materialCache = new ImageLoader(context);
		// The list is shared by reference, so confirmed removals also change the caller's list.
		this.materials = materials;
		this.context = context;
		this.columnCount = columnCount;
		imageOptions = ImageDisplayOptions.create(R.drawable.ic_load_bg, true, true, true);
		
	}

	/**
	 * Empties materialCache if one exists; the null check covers a caller that cleared the public
	 * field.
	 */
	private void clearCacheInternal() {
		Logger.info("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
		if (materialCache != null) {
			materialCache.clear();
		}
	}

	public void clearCache() {
		clearCacheInternal();
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return materials != null ? materials.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused: each call inflates and sizes a new cell, so no state from
		// another position carries over.
		MaterialViewHolder viewHolder = new MaterialViewHolder();
		convertView = inflater.inflate(R.layout.emoji_setting_item, null);
		viewHolder.themeLayout = (LinearLayout) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.ll_material_theme_fx_sticker_item);
		viewHolder.materialCard = (CardView) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.fl_material_material_item);
		viewHolder.materialLayout = (RelativeLayout) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.rl_material_material_item);

		viewHolder.previewLayout = (FrameLayout) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.fl_preview_material_item);

		viewHolder.iconView = (ImageView) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.iv_material_icon);
		viewHolder.removeButton = (Button) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.btn_remove_emoji_setting_item);
		viewHolder.nameText = (TextView) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.tv_material_name);

		viewHolder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 计算图标的大小
		int materialWidth = (VideoEditorApplication.getScreenWidth(context, true) - DensityUtils
				.dpToPx(context, 30.0F)) / 2;
		int textHeight = context.getResources().getInteger(
				R.integer.material_grid_text_height);
		// Two cells share the screen width less 30 dp. For example, at 1080 px wide and density 3,
		// 30 dp is 90 px, so each cell is (1080 - 90) / 2 = 495 px wide and 495 px plus the
		// text-height resource (in dp, converted) tall.
		AbsListView.LayoutParams themeParam = new AbsListView.LayoutParams(
				materialWidth, DensityUtils.dpToPx(context, textHeight)
						+ materialWidth);
	
		viewHolder.themeLayout.setLayoutParams(themeParam);
		int margin = DensityUtils.dpToPx(context, context.getResources().getInteger(
				R.integer.material_grid_margin2));
		// The preview is a square inset by the margin on both sides; if the margin resource
		// converts to 12 px, a 495 px cell gets a 471 px preview.
		RelativeLayout.LayoutParams previewParam = new RelativeLayout.LayoutParams(materialWidth - 2 * margin,
				materialWidth - 2 * margin);
		viewHolder.previewLayout.setLayoutParams(previewParam);

		// Multiplying before dividing keeps precision: 495 * 35 / 47 = 17325 / 47 = 368 px,
		// whereas 495 / 47 * 35 would give 350.
		FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(
				materialWidth * 35 / 47, materialWidth * 35 / 47);
		iconParam.gravity = Gravity.CENTER;
		viewHolder.iconView.setLayoutParams(iconParam);

		if (animationEnabled) {
			Logger.debug("EmojiSettingAdapter", "position == " + position);
			Logger.debug("EmojiSettingAdapter", "holdPosition == " + holdPosition);
			if (position == holdPosition) {
				if (!holdHidden) {
					// The icon is hidden too, along with the button and the name.
					viewHolder.iconView.setVisibility(View.INVISIBLE);
					viewHolder.removeButton.setVisibility(View.INVISIBLE);
					viewHolder.nameText.setVisibility(View.INVISIBLE);
				}
			}

			// Direction 1 shifts the items after the held one up, 0 shifts the items before it down
			if (animationDirection != -1) {
				if (animationDirection == 1) {
					if (position > holdPosition) {
						convertView.startAnimation(createSlideAnimation(0,
								-slideDistance));
					}
				} else {
					if (animationDirection == 0) {
						if (position < holdPosition) {
							convertView.startAnimation(createSlideAnimation(0,
									slideDistance));
						}
					}
				}
			}

		}
		// Binds only positions still inside the list, so a cell drawn after the list shrank stays
		// blank.
		if (materials != null && materials.size() > position) {
			// Overwritten on every bind, so this field holds the last material drawn, not the one
			// the user clicked.
			selectedMaterial = materials.get(position);
			viewHolder.nameText.setText(selectedMaterial.getMaterial_name());
			viewHolder.removeButton.setTag(position);
			viewHolder.removeButton.setOnClickListener(removeClickListener);
			// The icon URL is loaded into the cell's ImageView with the shared options; that
			// placeholder shows until the image arrives.
			VideoEditorApplication.getInstance().displayImage(selectedMaterial.getMaterial_icon(),
					viewHolder.iconView, imageOptions);
		}

		return convertView;
	}

	private void showRemoveConfirm(final int position) {
		// Positions that are no longer in the list open no dialog.
		if (materials == null || position >= materials.size()) {
			return;
		}
		final Material selectedMaterial = materials.get(position);

		// 5: theme, 10: fx, 8: text style, 1: sticker
		String content = "";
		// Types not matched below keep the initial content string.
		if (selectedMaterial.getMaterial_type() == 5) {
			content = context
					.getString(R.string.material_store_theme_remove_confirm);
		} else if (selectedMaterial.getMaterial_type() == 10) {
			content = context
					.getString(R.string.material_store_fx_remove_confirm);
		} else if (selectedMaterial.getMaterial_type() == 8) {
			content = context
					.getString(R.string.material_store_text_style_remove_confirm);
		} else if (selectedMaterial.getMaterial_type() == 8) {
			content = context
					.getString(R.string.material_store_text_style_remove_confirm);
		} else if (selectedMaterial.getMaterial_type() == 1) {
			content = context
					.getString(R.string.material_store_sticker_remove_confirm);
		}
		// Kept so the click listener can detect an open dialog.
		confirmDialog = DialogUtils.showContentDialog(context, content, false,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The id is read on the UI thread before the list is changed below, so the
						// worker thread never touches the list.
						final int materialId = materials.get(position)
								.getId();
						// Remove the material from storage off the UI thread
						Thread deleteThread = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									VideoEditorApplication
											.getInstance()
											.getDaoManager()
											.materialDao
											.deleteMaterial(materialId);
									// Both maps use the id as a string key, so id 42 clears the
									// key "42".
									VideoEditorApplication.getInstance()
											.getMaterialStatusMap()
											.remove(materialId + "");
									VideoEditorApplication.getInstance().getMaterialTaskMap()
											.remove(materialId + "");
									// Themes (type 5) post event 7 and every other type posts
									// event 2, each with the removed position.
									if (selectedMaterial.getMaterial_type() == 5) {
										EventCenter.getInstance().post(
												7,
												position);
									} else {
										EventCenter.getInstance().post(
												2,
												position);
									}

								} catch (Exception e) {
									// Errors are only printed; the list entry is removed
									// regardless, since that happens on the UI thread without
									// waiting.
									e.printStackTrace();

								}

							}
						});
						deleteThread.start();
						// The entry leaves the list immediately, before the database delete
						// finishes; the bounds check ignores positions already gone.
						if (position > -1 && position < materials.size()) {
							materials.remove(position);
						}
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * Slides the view by the given pixel offsets over 100 ms and keeps it there afterwards. Only
	 * the last interpolator set, the accelerating one, takes effect.
	 */
	public Animation createSlideAnimation(int xDelta, int yDelta) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, xDelta,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, yDelta);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(100);
		animation.setInterpolator(new AccelerateInterpolator());

		return animation;
	}

	private class MaterialViewHolder {

		public RelativeLayout materialLayout;
		public LinearLayout themeLayout;
		public CardView materialCard;
		Button removeButton;
		TextView nameText;
		public FrameLayout previewLayout;
		ImageView iconView;

	}
}
