/*
 * Feeds a sticky-header grid of photos and video clips grouped by date. The constructor sorts the
 * EditItem's image list once with ImageDetailComparator, appends invisible spacer items, and gives
 * each distinct date a header id; the EditItem's sorted flag stops this from repeating.
 * getHeaderId and getHeaderView read those ids and dates by position, while getView fills each
 * cell with a thumbnail and, for clips, either a duration or, in "compress" pick mode, a file
 * size. The list is held by reference, so every change made here also shows through the EditItem.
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

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.tool.EditItem;
import com.gallenia.videophoto.slideshowmaker.tool.ImageDetailComparator;
import com.gallenia.videophoto.slideshowmaker.tool.ImageDetailInfo;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.util.FileUtils;
import com.gallenia.videophoto.slideshowmaker.util.TimeUtils;
import com.gallenia.videophoto.slideshowmaker.view.RobotoMediumTextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;

public class ImageGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final String logTag = "GridViewDetailAdapter";
    private final Context context;
    /**
     * Obtained from ImageLoader.getInstance with this context; cleanCache clears it.
     */
    public ImageLoader imageLoader;
    private LayoutInflater inflater;
    private List<ImageDetailInfo> images;
    private String pickMode;
    private int lastPosition = 0;

    public ImageGridAdapter(Context context, EditItem editItem, String pickMode) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance(this.context);
        this.inflater = LayoutInflater.from(context);
        // The list is not copied, so the sort and the spacer items added below change the
        // EditItem's own list.
        this.images = editItem.images;
        this.pickMode = pickMode;
        // Only the first adapter built on an EditItem sorts and numbers it; later ones reuse the
        // order and header ids already stored in its items.
        if (!editItem.sorted) {
            try {
                // Sets a process-wide system property before sorting and never resets it. If the
                // sort throws, the exception is only printed, and numbering still runs on the list
                // in its current order, with sorted still set to true.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(this.images, new ImageDetailComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            assignHeaderIds(this.images);
            editItem.sorted = true;
        }
    }

    /**
     * Gives every item with the same date string the same header id, numbering dates from 1 in
     * first-seen order. For dates A, A, B, A the ids are 1, 1, 2, 1. A null date is also a valid
     * HashMap key, so all null-date items share one id.
     */
    private void assignHeaderIds(List<ImageDetailInfo> images) {
        if (images != null && !images.isEmpty()) {
            Map<String, Integer> dateMap = new HashMap<>();
            // A null or empty list is skipped, so it gets no spacers and no ids.
            ImageDetailInfo lastItem = images.get(images.size() - 1);
            // Pad the grid with invisible spacer items once
            if (lastItem.rowType != -1) {
                // The eight spacers copy the last item's date, so they join the last header's
                // group. On a later call the last item is a spacer, so the list is not padded
                // again.
                for (int i = 0; i < 8; i++) {
                    ImageDetailInfo spaceItem = new ImageDetailInfo();
                    spaceItem.rowType = -1;
                    spaceItem.date = lastItem.date;
                    images.add(spaceItem);
                }
            }
            int headerId = 1;
            ListIterator<ImageDetailInfo> it = images.listIterator();
            while (it.hasNext()) {
                ImageDetailInfo image = it.next();
                // A positive id marks an item numbered earlier. The walk stops at the first such
                // item, so that item and every item after it keep their existing ids.
                if (image.headerId > 0) {
                    return;
                }
                String date = image.date;
                if (dateMap.containsKey(date)) {
                    image.headerId = dateMap.get(date).intValue();
                } else {
                    image.headerId = headerId;
                    dateMap.put(date, Integer.valueOf(headerId));
                    headerId++;
                }
            }
        }
    }

    public List<ImageDetailInfo> getImages() {
        return this.images;
    }

    /**
     * Unlike the constructor, this does not sort. It only pads and numbers the new list, then
     * redraws the grid.
     */
    public void setImages(List<ImageDetailInfo> images) {
        this.images = images;
        assignHeaderIds(this.images);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Spacer items are counted, so the count is eight more than the real images once padding
        // has run.
        return this.images == null ? 0 : this.images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    public ImageDetailInfo getImageAt(int index) {
        // A null list gives null. An index outside the list throws from List.get.
        return this.images == null ? null : this.images.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled view is reused only if its tag is an ItemHolder. Any other view is replaced
        // by a new one, inflated with no parent.
        if (convertView == null || (convertView != null && !(convertView.getTag() instanceof ItemHolder))) {
            convertView = this.inflater.inflate(R.layout.editorchoose_activity_detail_item, null);
            holder = new ItemHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.itemImage);
            holder.durationText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.clip_duration);
            holder.itemLayout = (LinearLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.itemLn);
            holder.sizeLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.layout_item_file_size);
            holder.sizeText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.item_file_size);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        ImageDetailInfo image = this.images.get(position);
        if (image != null) {
            // INVISIBLE rather than GONE keeps the spacer's cell in the grid while hiding it.
            if (image.rowType == -1) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                Logger.debug("GridViewDetailAdapter", "time_modified===>" + image.modifiedTime);
                // A positive duration marks the item as a clip. Only clips pass true to
                // loadThumbnail and show the lower info row.
                if (image.duration > 0) {
                    this.imageLoader.loadThumbnail(image.path, holder.thumbnail, "hsview", true);
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    holder.durationText.setVisibility(View.VISIBLE);
                    if (this.pickMode == null || !this.pickMode.equals("compress")) {
                        try {
                            holder.itemLayout.setVisibility(View.VISIBLE);
                            holder.sizeLayout.setVisibility(View.GONE);
                            holder.durationText.setVisibility(View.VISIBLE);
                            // The duration goes through a string to an int. If it does not parse
                            // as an int, the catch below shows 00:00.
                            holder.durationText.setText(SystemUtility.getTimeMinSecMsFormtRound(Integer.valueOf(image.duration + "").intValue()));
                        } catch (NumberFormatException e) {
                            holder.durationText.setText("00:00");
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            holder.itemLayout.setVisibility(View.GONE);
                            holder.sizeLayout.setVisibility(View.VISIBLE);
                            // The file size of the clip's path is formatted with 1073741824 (1024
                            // cubed) as the second argument.
                            holder.sizeText.setText(FileUtils.formatFileSize(FileUtils.getFileSize(image.path), 1073741824L));
                        } catch (NumberFormatException e2) {
                            holder.sizeText.setText("0M");
                            e2.printStackTrace();
                        }
                    }
                } else {
                    this.imageLoader.loadThumbnail(image.path, holder.thumbnail, "hsview", false);
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.durationText.setVisibility(View.GONE);
                    holder.sizeLayout.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private void clearImageCache() {
        Logger.info("cleanCacheTest", "GridViewDetailAdapter (EditorChoose 第二个选择页面)  clean");
        if (this.imageLoader != null) {
            this.imageLoader.clear();
        }
    }

    /**
     * Public entry point that clears the shared loader's cache. If the loader is null, it does
     * nothing.
     */
    public void cleanCache() {
        clearImageCache();
    }

    @Override
    public long getHeaderId(int position) {
        // Positions with equal ids fall under one header. Spacers share the last date's id.
        return this.images.get(position).headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null || (convertView != null && !(convertView.getTag() instanceof HeaderHolder))) {
            holder = new HeaderHolder();
            convertView = this.inflater.inflate(R.layout.editorchoose_activity_detail_header, parent, false);
            holder.headerText = (RobotoMediumTextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Each header compares its date with today's date, both in yyyy-MM-dd form. A gap of 0
        // days shows the "today" string, 1 shows "yesterday", and any other gap shows the stored
        // date as it is. A null date is compared as an empty string.
        String toDate = TimeUtils.getCurrentDate("yyyy-MM-dd");
        String formDate = this.images.get(position).date == null ? "" : this.images.get(position).date;
        long day = TimeUtils.getDayDiff(formDate, toDate, "yyyy-MM-dd");
        if (day == 0) {
            holder.headerText.setText(R.string.today);
        } else if (day == 1) {
            holder.headerText.setText(R.string.yesterday);
        } else {
            holder.headerText.setText(this.images.get(position).date);
        }
        return convertView;
    }

    public static class HeaderHolder {
        public RobotoMediumTextView headerText;
    }

    /**
     * Cached in the cell view's tag so that recycled views skip findViewById.
     */
    static class ItemHolder {
        public ImageView thumbnail;
        public TextView durationText;
        public LinearLayout itemLayout;
        public RelativeLayout sizeLayout;
        public TextView sizeText;
    }
}
