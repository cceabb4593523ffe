/*
 * Shows materials as a list of name rows, each with a remove button, and lets the user delete one
 * after confirming. getView inflates a fresh row for each call and stores the row's position as
 * the remove button's tag. removeClickListener reads that tag back and passes it to
 * showRemoveConfirm. On confirm, the material is deleted from the DAO and from the application's
 * status and task maps on a new thread, and an event carrying the position is posted. Meanwhile
 * the UI thread removes the entry from the list the adapter shares with its caller and redraws.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.event.EventCenter;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.tool.Helper;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiSettingAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	private Material selectedMaterial = null;

	/**
	 * Reads the Integer position that getView stored as the button's tag. A click made while the
	 * confirmation dialog is already up does nothing, so a second dialog for the same or another
	 * row cannot open on top of it.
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

	private boolean enabledFlag = true;

	private List<Material> materials;

	/**
	 * Chooses which rows getView slides: -1 means none.
	 */
	private int animationDirection = -1;

	/**
	 * Vertical pixel offset handed to createSlideAnimation, negated for upward slides.
	 */
	private int slideDistance;

	private int lastPosition = -1;
	/**
	 * Row whose button and name are hidden during a slide; the initial -1 matches no row because
	 * list positions start at 0.
	 */
	private int holdPosition = -1;

	private boolean animationEnabled = true;

	/**
	 * When true, the held row keeps its contents visible.
	 */
	private boolean holdHidden = false;

	public Helper noOpHelper = new Helper() {
	};

	/**
	 * Keeps a reference to the caller's list rather than a copy, so a confirmed removal shrinks
	 * the caller's list too.
	 */
	public EmojiSettingAdapter(Context context, List<Material> materials) {

		this.inflater = LayoutInflater.from(context);
		this.materialCache = new ImageLoader(context);
		this.materials = materials;
		this.context = context;
	}

	public void setMaterials(List<Material> materials) {

		this.materials = materials;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so no recycled row can
		// carry over a hidden view, a running animation or an old tag.
		EmojiViewHolder viewHolder = new EmojiViewHolder();
		convertView = inflater.inflate(R.layout.adapter_music_setting_item,
				null);

		viewHolder.removeButton = (Button) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.btn_remove_emoji_setting_item);

		viewHolder.nameText = (TextView) convertView
				.findViewById(com.slideshow.creator.videoeditor.R.id.tv_material_name);
		if (animationEnabled) {
			Logger.debug("EmojiSettingAdapter", "position == " + position);
			Logger.debug("EmojiSettingAdapter", "holdPosition == " + holdPosition);
			if (position == holdPosition) {
				if (!holdHidden) {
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
		// Binds only when the position is still inside the list, for example after a removal
		// shrank it between layout passes.
		if (materials != null && materials.size() > position) {
			// Overwritten by each row drawn, so it holds the most recently bound material, not the
			// clicked one.
			selectedMaterial = materials.get(position);
			viewHolder.nameText.setText(selectedMaterial.getMaterial_name());
			viewHolder.removeButton.setTag(position);
			viewHolder.removeButton.setOnClickListener(removeClickListener);
		}

		return convertView;
	}

	private void showRemoveConfirm(final int position) {
		// Stale positions past the end open no dialog.
		if (materials == null || position >= materials.size()) {
			return;
		}
		final Material selectedMaterial = materials.get(position);
		String content = "";
		// 4: sound effects, 7: music
		switch (selectedMaterial.getMaterial_type()) {
		case 4:
			content = context
					.getString(R.string.material_store_sound_effects_remove_confirm);
			break;
		case 7:
			content = context
					.getString(R.string.material_store_music_remove_confirm);
			break;
		}
		// Stored so removeClickListener can tell whether a dialog is still showing.
		confirmDialog = DialogUtils.showContentDialog(context, content, false,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View responseView) {
						// The id is taken here on the UI thread, so the background thread never
						// reads the list that the code below modifies.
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
									// Both maps are keyed by the id as text; id 42 removes the key
									// "42".
									VideoEditorApplication.getInstance()
											.getMaterialStatusMap()
											.remove(materialId + "");
									VideoEditorApplication.getInstance().getMaterialTaskMap()
											.remove(materialId + "");
									// Type 5 posts event 7 and every other type posts event 2;
									// both carry the removed position.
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
									// A failure is only printed; the row has already been removed
									// from the list below, because that removal does not wait for
									// this thread.
									e.printStackTrace();

								}

							}
						});
						deleteThread.start();
						// The removal runs right after the thread starts, without waiting for the
						// database delete; the bounds check skips positions the list no longer
						// has.
						if (position > -1 && position < materials.size()) {
							materials.remove(position);
						}
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * Moves the view from its place by xDelta and yDelta pixels in 100 ms, and fill-after keeps it
	 * at the end point. The second setInterpolator replaces the first, so the motion only
	 * accelerates.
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

	private class EmojiViewHolder {
		Button removeButton;
		TextView nameText;
	}
}
