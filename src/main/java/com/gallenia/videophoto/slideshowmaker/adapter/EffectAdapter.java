/*
 * Draws a strip of tool items whose width is a fixed share of the screen width. Each row shows an
 * icon, a name and a selected state, plus a marker on the subtitle icon when preferences ask for
 * one. Clicks and touches go to listeners the caller supplies; the caller reads the row's position
 * from the tag on the item layout. setSelectedPosition marks one row and redraws. setShowSelection
 * turns marking on or off without redrawing, so the change shows on the next refresh.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.model.FilterItem;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;

import java.util.List;

public class EffectAdapter extends BaseAdapter {

    /**
     * -1 matches no position, so no row starts selected.
     */
    private int selectedPosition = -1;
    private boolean showSelection = true;

    private List<FilterItem> items;
    private final Context context;

    private View.OnTouchListener touchListener;

    private View.OnClickListener clickListener;

    private RelativeLayout.LayoutParams itemLayoutParams;

    public EffectAdapter(Context context, List<FilterItem> items, View.OnClickListener clickListener, View.OnTouchListener touchListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.touchListener = touchListener;
        int screenWidthPx = VideoEditorApplication.getScreenWidth(context, true);
        // With a 1080 px screen width, 1080 / 5.5 = 196.36, which rounds to 196 px per item.
        int itemWidth = Math.round(screenWidthPx / 5.5f);
        // Built once here and set on every inflated row, so all rows share one width.
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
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
        EffectViewHolder holder;
        // reuse views
        if (view == null) {
            holder = new EffectViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_edit_advance, null);
            holder.image = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.itemImage);
            holder.markerView = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.iv_marker);
            holder.label = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.itemText);
            holder.itemLayout = (LinearLayout) view.findViewById(com.slideshow.creator.videoeditor.R.id.ln_editor_effect_item);
            // Set only when the row is inflated; recycled rows keep it.
            holder.itemLayout.setLayoutParams(itemLayoutParams);

            view.setTag(holder);
        } else {
            holder = (EffectViewHolder) view.getTag();
        }

        // The tag is updated on every bind, so a recycled row reports its new position to the
        // listeners.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(clickListener);
        holder.itemLayout.setOnTouchListener(touchListener);

        // bind data
        final FilterItem item = getItemAt(position);
        // Reset first, so a recycled subtitle row does not leave its marker on another item.
        holder.markerView.setVisibility(View.INVISIBLE);

        // The item is matched by its icon resource; only the subtitle icon can show a marker.
        switch (item.iconResId) {
            case R.drawable.ic_proeditor_subtitle:
                if (PreferenceUtils.showSubtitleMarker(context)) {
                    holder.markerView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
        holder.image.setImageResource(item.iconResId);
        holder.label.setText(item.name);

        // Both image and label get the selected state, so their selectors change together.
        if (selectedPosition == position && showSelection) {
            holder.image.setSelected(true);
            holder.label.setSelected(true);
        } else {
            holder.image.setSelected(false);
            holder.label.setSelected(false);
        }
        return view;
    }

    class EffectViewHolder {

        ImageView image;
        ImageView markerView;
        TextView label;
        LinearLayout itemLayout;

    }

}
