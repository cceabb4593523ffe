/*
 * Shows downloaded materials as a grid, with a name, an icon and a remove button in each cell, and
 * lets the user delete them. getView builds each cell and sizes it from the screen width, and it
 * can shift cells around a held position using the hold fields. A remove tap opens a confirmation
 * dialog through confirmRemove. On confirm, a background thread deletes the database record,
 * clears the application's status and task map entries and posts an event. Meanwhile the UI thread
 * drops the item from the list and refreshes the grid.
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
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.tool.DensityUtils;
import com.gallenia.videophoto.slideshowmaker.tool.Helper;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.event.EventCenter;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;
import com.gallenia.videophoto.slideshowmaker.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class EmojiSettingAdapter2 extends BaseAdapter {

    /**
     * Created per adapter and emptied through clearCache; the icons in getView are loaded through
     * the application's displayImage, not through this loader.
     */
    public ImageLoader cache;
    public Helper helper = new Helper() {
    };
    private LayoutInflater inflater;
    private Context context;
    private List<Material> items;
    private int layoutMode;
    private Material currentMaterial = null;
    private DisplayImageOptions displayOptions;
    /**
     * One listener is shared by every cell; it reads the item index from the button tag that
     * getView sets.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            // 得到按钮所在item的位置
            final int position = (Integer) v.getTag();
            // Opens a new dialog only if none exists or the last one was closed, so quick repeated
            // taps do not stack confirmation dialogs.
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                confirmRemove(position);
            }
        }

    };
    /**
     * Holds the most recent dialog from confirmRemove so the click listener can check whether it
     * is still showing.
     */
    private Dialog confirmDialog = null;
    private List<Material> pendingMaterials = new ArrayList<Material>();
    private boolean enabled = true;
    /**
     * -1 means no shift, 1 slides cells after holdPosition up by slideDistance, and 0 slides cells
     * before it down.
     */
    private int holdDirection = -1;
    private int scrollPosition = -1;
    private int holdPosition = -1;
    private boolean animationEnabled = true;
    /**
     * While false, the cell at holdPosition has its icon, button and name hidden, leaving an empty
     * slot.
     */
    private boolean holdHidden = false;
    /**
     * Pixel offset used by the hold animations; it stays 0 unless assigned, so those animations
     * would not move anything.
     */
    private int slideDistance;

    /**
     * The list is kept by reference, not copied, so removals in confirmRemove change the caller's
     * list as well.
     */
    public EmojiSettingAdapter2(Context context, List<Material> materials, int mode) {
        inflater = LayoutInflater.from(context);

        // 声明cache
        cache = new ImageLoader(context);

        items = materials;
        this.context = context;
        this.layoutMode = mode;
        displayOptions = ImageDisplayOptions.create(
                R.drawable.ic_load_bg, true, true, true);
    }

    /**
     * Swaps in a new list by reference and redraws; a null list makes getCount return 0.
     */
    public void setItems(List<Material> materials) {
        this.items = materials;
        this.notifyDataSetChanged();
    }

    private void cleanCache() {
        Logger.debug(
                "cleanCacheTest",
                "EditListAdapter(EditorChoose)  clean"
        );
        if (cache != null) {
            cache.clear();
        }
    }

    public void clearCache() {
        cleanCache();
    }

    public int getCount() {
        return (items != null ? items.size() : 0);
    }

    /**
     * Assumes a non-null list and an in-range position; otherwise the list access throws.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids equal positions, so after a removal every later item gets a new id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new layout is inflated and bound on every call, and the recycled convertView is ignored,
     * so no old animation or visibility state carries over.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.emoji_setting_item, null);
        holder.itemLayout = (LinearLayout) convertView
                .findViewById(com.slideshow.creator.videoeditor.R.id.ll_material_theme_fx_sticker_item);
        holder.materialCard = (CardView) convertView
                .findViewById(com.slideshow.creator.videoeditor.R.id.fl_material_material_item);
        holder.materialLayout = (RelativeLayout) convertView
                .findViewById(com.slideshow.creator.videoeditor.R.id.rl_material_material_item);
        holder.previewLayout = (FrameLayout) convertView
                .findViewById(com.slideshow.creator.videoeditor.R.id.fl_preview_material_item);
        holder.icon = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_material_icon);
        holder.removeButton = (Button) convertView
                .findViewById(com.slideshow.creator.videoeditor.R.id.btn_remove_emoji_setting_item);
        holder.nameText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_material_name);


        // 120 / 4 is integer division, giving 30 dp; with a 1080 px screen width and a density of
        // 3, (1080 - 90) / 2 = 495 px per cell.
        int itemSize = (VideoEditorApplication.getScreenWidth(context, true) - DensityUtils.dpToPx(context, 120 / 4)) / 2;

        int textViewHeight = context.getResources().getInteger(
                R.integer.material_grid_text_height);

        // The cell is square plus room below for the name, whose height comes from an integer
        // resource in dp.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize + DensityUtils.dpToPx(context, textViewHeight));
        holder.itemLayout.setLayoutParams(layoutParams);


        int margin = DensityUtils.dpToPx(context, context.getResources().getInteger(R.integer.material_grid_margin2));
        // The preview frame is inset by the margin on both sides, so it is itemSize minus twice
        // the margin in each dimension.
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(itemSize - margin * 2, itemSize - margin * 2);
        holder.previewLayout.setLayoutParams(previewParams);

        // The icon takes 35/47 of the cell width, with integer math; for 495 px that is 17325 / 47
        // = 368 px, centred in the preview frame.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(itemSize * 35 / 47, itemSize * 35 / 47);
        iconParams.gravity = Gravity.CENTER;
        holder.icon.setLayoutParams(iconParams);

        if (animationEnabled) {
            Logger.log("EmojiSettingAdapter", "position == " + position);
            Logger.log("EmojiSettingAdapter", "holdPosition == " + holdPosition);

            // Only the held cell is blanked; its container stays in place so the grid keeps its
            // shape.
            if (position == holdPosition && !holdHidden) {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.nameText.setVisibility(View.INVISIBLE);
            }
            // 移动被按住位置前后的item
            if (holdDirection != -1) {
                if (holdDirection == 1) {
                    if (position > holdPosition) {
                        convertView.startAnimation(createSlideAnimation(0,
                                -slideDistance));
                    }
                } else if (holdDirection == 0) {
                    if (position < holdPosition) {
                        convertView.startAnimation(createSlideAnimation(0,
                                slideDistance));
                    }
                }
            }
        }

        // The range check leaves cells past the end of the list blank instead of throwing.
        if (items != null && items.size() > position) {
            // The field is overwritten on each bind, so it holds whichever item was bound last,
            // not a selection.
            currentMaterial = items.get(position);
            holder.nameText.setText(currentMaterial.getMaterial_name());

            // The position stored here is what removeClickListener later passes to confirmRemove.
            holder.removeButton.setTag(position);
            holder.removeButton.setOnClickListener(removeClickListener);
            VideoEditorApplication
                    .getInstance()
                    .displayImage(
                            currentMaterial.getMaterial_icon(),
                            holder.icon, displayOptions);


        }

        return convertView;
    }

    /**
     * Chooses the confirmation text from the material type: 5, 10, 8 and 1 each map to a string
     * resource.
     */
    private void confirmRemove(final int position) {
        if (items != null && position < items.size()) {
            final Material currentMaterial = items.get(position);

            // Any other type leaves the message empty, but the dialog is still shown.
            String content = "";
            if (currentMaterial.getMaterial_type() == 5) {
                content = context
                        .getString(R.string.material_store_theme_remove_confirm);
            } else if (currentMaterial.getMaterial_type() == 10) {
                content = context
                        .getString(R.string.material_store_fx_remove_confirm);
            } else if (currentMaterial.getMaterial_type() == 8) {
                content = context
                        .getString(R.string.material_store_text_style_remove_confirm);
            } else if (currentMaterial.getMaterial_type() == 8) {
                content = context
                        .getString(R.string.material_store_text_style_remove_confirm);
            } else if (currentMaterial.getMaterial_type() == 1) {
                content = context.getString(R.string.material_store_sticker_remove_confirm);
            }
            confirmDialog = DialogUtils.showContentDialog(context, content,
                    false, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The id is read on the UI thread before the item is removed below, so
                            // the background thread works on the right record.
                            final int id = items.get(position).getId();
                            // 执行删除操作
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // The database delete and both map removals use the same
                                        // id, with the maps keyed by its string form; any
                                        // exception stops the remaining steps and is only printed.
                                        VideoEditorApplication
                                                .getInstance()
                                                .getDaoManager().materialDao
                                                .deleteMaterial(id);
                                        VideoEditorApplication.getInstance().getMaterialStatusMap()
                                                .remove(id + "");
                                        VideoEditorApplication.getInstance().getMaterialTaskMap().remove(id + "");

                                        // Type 5 posts event 7 and every other type posts event 2,
                                        // each carrying the position the item had when the dialog
                                        // opened.
                                        if (currentMaterial.getMaterial_type() == 5) {
                                            EventCenter.getInstance().post(
                                                    7, position);
                                        } else {
                                            EventCenter.getInstance().post(
                                                    2,
                                                    position
                                            );
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            // 从列表中去除
                            if (position > -1 && position < items.size()) {
                                // This runs right after the thread starts, without waiting for it,
                                // so the list is already shorter while the delete may still be
                                // running.
                                items.remove(position);
                            }
                            notifyDataSetChanged();
                        }
                    });

        }
    }

    /**
     * Slides from the view's own position to an absolute offset of (x, y) pixels over 100 ms.
     */
    public Animation createSlideAnimation(int x, int y) {
        final TranslateAnimation transAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the view at the end offset after the animation, so shifted cells stay moved until
        // they are rebuilt.
        transAnim.setFillAfter(true);
        transAnim.setDuration(100);
        transAnim.setInterpolator(new AccelerateInterpolator());
        return transAnim;
    }

    /**
     * Created fresh in each getView and never stored on the view, so it only groups the lookups
     * for one bind.
     */
    private class ViewHolder {
        public LinearLayout itemLayout;
        ImageView icon;
        TextView nameText;
        Button removeButton;
        public CardView materialCard;
        public RelativeLayout materialLayout;
        public FrameLayout previewLayout;
    }
}
