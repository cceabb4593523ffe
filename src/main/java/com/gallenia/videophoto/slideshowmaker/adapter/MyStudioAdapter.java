/*
 * Binds a list of video records, each a string map with keys such as path, name, lastmodified,
 * size, adType and isSelect, to list rows in one of two layouts chosen once at construction. In
 * Normal mode getView fills a row with thumbnail, title and timestamp, shows a selection overlay
 * when checkboxes are on, and for adType "5" may fill the row with nativeAd content instead.
 * Per-row listeners open the file in a viewer, start ShareActivity, or open a popup menu for
 * delete and rename. In ClientShare mode a row tap hands the file URI back to the hosting Activity
 * as its result and finishes it. Listeners read path and position from view tags written on every
 * bind, so the tag keys set in getView and read in the listeners must stay paired.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mnt.Ad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.activity.MainActivity;
import com.gallenia.videophoto.slideshowmaker.activity.ShareActivity;
import com.gallenia.videophoto.slideshowmaker.ads.AdUtil;
import com.gallenia.videophoto.slideshowmaker.ads.BatMobiMyStudio;
import com.gallenia.videophoto.slideshowmaker.control.MediaScanner;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;
import com.gallenia.videophoto.slideshowmaker.util.FileUtils;
import com.xvideostudio.videoeditor.activity.Tools;

import hl.productor.fxlib.FxEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * viewMode is assigned only in the constructor, so every getView call takes the same branches, and
 * a recycled convertView always carries the holder type of that mode.
 */
public class MyStudioAdapter extends BaseAdapter {
    Context context;
    /**
     * Holds the caller's list reference itself, so removeItem and updateItem change the caller's
     * list in place.
     */
    private List<HashMap<String, String>> items;
    private LayoutInflater inflater;
    /**
     * Unboxed in getView, so it must not be null when the adapter is in Normal mode.
     */
    private Boolean showCheckBox;
    /**
     * Fetched lazily on the first adType 5 row; once non-null it is never replaced, so every later
     * adType 5 row shows the same nativeAd.
     */
    private Ad nativeAd = null;
    private ViewMode viewMode;
    public enum ViewMode
    {
        ClientShare,
        Normal,
    }
    /**
     * Replaced by a new PopupMenu on each tap of a more button.
     */
    private PopupMenu popupMenu;

    public MyStudioAdapter(Context context, List<HashMap<String, String>> items,ViewMode viewMode, Boolean showCheckBox) {
        inflater = LayoutInflater.from(context);
        thumbLoader = new ImageLoader(context);
        this.items = items;
        this.context = context;
        this.showCheckBox = showCheckBox;
        this.viewMode = viewMode;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Out-of-range positions are ignored; with three items, position 3 changes nothing and
     * triggers no refresh.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Overwrites only the name and path keys of the existing map, so size, lastmodified and the
     * other keys keep their old values.
     */
    public void updateItem(int position, String name, String path) {
        if (position >= 0 && position < items.size()) {
            items.get(position).put("name", name);
            items.get(position).put("path", path);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Builds or recycles a row for the current mode, writes the current path and position into
     * view tags for the listeners, then fills content; adType 5 rows with an available nativeAd
     * return early after the ad is bound.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Missing keys in the map come back as null; lastmodified must be present because it is
        // parsed below in both modes.
        HashMap<String, String> item = items.get(position);
        final String path = item.get("path");
        String name =  FileUtils.formatTitle(item.get("name"));
        String lastModified = item.get("lastmodified");
        String size = item.get("size");
        String adType = item.get("adType");
        final String isSelect = item.get("isSelect");
        ViewHolder holder = null;
        ShareViewHolder shareViewHolder = null;
        // Inflating with a null parent means the row layout's root layout parameters are not
        // applied from the list.
        if ((convertView == null) && (viewMode == ViewMode.Normal)) {
            convertView = inflater.inflate(R.layout.mystudio_listview_item, null);
            holder = new ViewHolder();
            holder.selectBack = (LinearLayout) convertView
                    .findViewById(com.slideshow.creator.videoeditor.R.id.selectBackView);
            holder.itemLayout =  (RelativeLayout) convertView
                    .findViewById(com.slideshow.creator.videoeditor.R.id.ll_my_studo);
            holder.thumbLayout = (RelativeLayout) convertView
                    .findViewById(com.slideshow.creator.videoeditor.R.id.rela_thumb);
            holder.thumb = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_thumb);
            // Tag scheme: the thumbnail and state icon keep the path under the iv_state_icon key,
            // which ItemClickListener reads back.
            holder.thumb.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, path);
            // Listeners are created once per inflated view and hold no row state; they take path
            // and position from the tags, which is why the recycle branch rewrites the tags.
            holder.thumb.setOnClickListener(new ItemClickListener());

            holder.stateIcon = (ImageView) convertView
                    .findViewById(com.slideshow.creator.videoeditor.R.id.iv_state_icon);
            holder.stateIcon.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, path);
            holder.stateIcon.setOnClickListener(new ItemClickListener());
            holder.moreMenu = (RelativeLayout) convertView
                    .findViewById(com.slideshow.creator.videoeditor.R.id.rl_more_menu);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu, path);
            // The more button keeps path under rl_more_menu and position under iv_share;
            // showMoreMenu reads exactly these keys.
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.moreMenu.setOnClickListener(new MoreMenuClickListener());
            holder.shareButton = (ImageView) convertView
                    .findViewById(com.slideshow.creator.videoeditor.R.id.iv_share);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, path);
            // The share button uses the opposite pairing, path under iv_share and position under
            // iv_state_icon, matching what ShareClickListener reads.
            holder.shareButton.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, position);
            holder.shareButton.setOnClickListener(new ShareClickListener());
            holder.title = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_time);
            holder.adContainer = (FrameLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.fl_ad);
            holder.adLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rl_ad);
            holder.adCover = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_ad_cover);
            holder.adName = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_ad_name);
            holder.adDescription = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_ad_paper);
            holder.adAction = (Button) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.btn_ad_action);
            convertView.setTag(holder);
        }
        else if ((convertView != null) && (viewMode == ViewMode.Normal)) {
            // A recycled row keeps its views and listeners; only the tags and share button
            // visibility are refreshed so the listeners act on the newly bound item.
            holder = (ViewHolder) convertView.getTag();
            holder.thumbLayout = (RelativeLayout) convertView
                    .findViewById(com.slideshow.creator.videoeditor.R.id.rela_thumb);
            holder.thumb.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, path);
            holder.stateIcon.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, path);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu, path);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, path);
            holder.shareButton.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, position);
        }
        if ((convertView == null) && (viewMode == ViewMode.ClientShare))
        {
            convertView = inflater.inflate(R.layout.share_tutorail_item, null);
            shareViewHolder = new ShareViewHolder();
            // The whole row is clickable here, and ItemClickListener finds the path through the
            // ShareViewHolder stored as the row's tag.
            convertView.setOnClickListener(new ItemClickListener());
            shareViewHolder.thumb = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_thumb_Content);
            shareViewHolder.name = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.sharevideo_name);
            shareViewHolder.size = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.sharevideo_Size);
            shareViewHolder.createTime = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.sharevideo_CreateTime);
            // The path is kept in a holder field because the row tag is already taken by the
            // holder itself.
            shareViewHolder.path = path;
            convertView.setTag(shareViewHolder);

        }
        else if ((convertView != null) && (viewMode == ViewMode.ClientShare))
        {
            shareViewHolder  = (ShareViewHolder) convertView.getTag();
            shareViewHolder.path = path;
        }

        // Maps adType to a play mode: "1" gives 1, "3" gives 3, "5" gives 5, and null or any other
        // string leaves 0.
        int playMode = 0;
        if (viewMode == ViewMode.Normal) {
            if (adType != null && adType.equals("1")) {
                playMode = F_PLAY_1;
            } else if (adType != null && adType.equals("3")) {
                playMode = F_PLAY_3;
            } else if (adType != null && adType.equals("5")) {
                playMode = F_PLAY_5;
            }

            // Mode 3 has no case and is handled like 0. Mode 1 leaves the item and ad visibility
            // as the recycled view last had it.
            switch (playMode) {
                case F_PLAY_5:
                    if (nativeAd == null) {
                        nativeAd = BatMobiMyStudio.getInstance().getNextNativeAd();
                    }

                    // With no nativeAd available the case breaks without touching visibility, and
                    // the row is filled below as a video row.
                    if (nativeAd != null) {
                        holder.itemLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.VISIBLE);


                        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, and
                        // the image is cached both in memory and on disk.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .build();

                        VideoEditorApplication.getImageLoader().displayImage(nativeAd.getIcon(),
                                holder.adCover, options);

                        holder.adName.setText(AdUtil.showAdNametitle(context, nativeAd.getName(), "BM", BatMobiMyStudio.getInstance().mBatMobiID+""));
                        holder.adDescription.setText(nativeAd.getDescription());
                        // An app type of 2 labels the button "Install"; every other value gives
                        // "Check".
                        holder.adAction.setText(nativeAd.getAppType() == 2 ? "Install" : "Check");
                        BatMobiMyStudio.getInstance().mBatNativeAd.registerView(holder.adContainer, nativeAd);
                        // The early return skips the thumbnail, timestamp and selection overlay,
                        // so ad rows never show the select background.
                        convertView.setTag(holder);
                        return convertView;
                    }
                    break;
                case F_PLAY_1:
                    break;
                default:
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    holder.adContainer.setVisibility(View.GONE);
                    break;
            }

            thumbLoader.loadImage(path, holder.thumb,"my_studio_videos");

            // lastmodified must be a decimal string of milliseconds since the epoch; null or
            // non-numeric text makes parseLong throw.
            long longDate = Long.parseLong(lastModified);
            Date currentDate = new Date(longDate);

            // Output is two-digit month and day, four-digit year, three spaces, then 24-hour hours
            // and minutes, in the default locale and time zone.
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
            holder.time.setText(fmt.format(currentDate));
            holder.title.setText(name);
        }
        else if (viewMode == ViewMode.ClientShare) {
            // Rows alternate background: odd positions such as 3 get the light grey 0xfff9f9f9,
            // even positions such as 4 get white.
            if(position%2!=0){
                convertView.setBackgroundColor(0xfff9f9f9);
            }else{
                convertView.setBackgroundColor(0xffffffff);
            }
            thumbLoader.loadImage(path, shareViewHolder.thumb,"video");

            shareViewHolder.name.setText(name);

            // The size string is shown exactly as stored in the map, with no formatting.
            shareViewHolder.size.setText(size);
            long longDate = Long.parseLong(lastModified);
            Date currentDate = new Date(longDate);
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy   HH:mm");

            shareViewHolder.createTime.setText(fmt.format(currentDate));
        }

        if (viewMode == ViewMode.Normal) {
            // Hidden first because a recycled row may still show the overlay from its previous
            // item; it stays hidden whenever checkboxes are off.
            holder.selectBack.setVisibility(View.GONE);
            if (showCheckBox) {
                // When checkboxes are on, isSelect must be non-null; only the exact string "1"
                // shows the overlay.
                if (isSelect.equals("1")) {
                    holder.selectBack.setVisibility(View.VISIBLE);
                } else {
                    holder.selectBack.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * One holder type serves both video rows and ad rows, since the item layout and the ad
     * container live in the same inflated layout and are switched by visibility.
     */
    class ViewHolder {
        public ImageView thumb;
        public ImageView stateIcon;
        public TextView title;
        public TextView time;
        public ImageView shareButton;
        public RelativeLayout thumbLayout;
        public RelativeLayout moreMenu;
        public LinearLayout selectBack;
        public RelativeLayout itemLayout;
        public FrameLayout adContainer;
        public RelativeLayout adLayout;
        public ImageView adCover;
        public TextView adName;
        public TextView adDescription;
        public Button adAction;
    }

    class ShareViewHolder {
        public ImageView thumb;
        public String path;
        public TextView name;
        public TextView size;
        public TextView createTime;
    }

    /**
     * Created in the constructor and used by getView for thumbnails in both modes, with a
     * different third argument per mode.
     */
    public ImageLoader thumbLoader;

    // Opens the video in a viewer, or in share mode returns it to the calling activity
    class ItemClickListener implements View.OnClickListener {
        /**
         * In Normal mode only ImageView sources act, which covers the thumbnail and the state
         * icon; other views are ignored.
         */
        public void onClick(View view) {
            if (viewMode == ViewMode.Normal)
            {
                if (view instanceof ImageView) {
                    // FxEngine.release() runs on its own thread, so the viewer intent is started
                    // without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FxEngine.release();
                        }
                    }).start();
                    String path = (String) view.getTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String type = "video/*";
                    if (Tools.getMediaType(path) == 0) {
                        type = "video/*";
                    } else {
                        type = "audio/*";
                    }
                    intent.setDataAndType(Uri.parse("file://" + path), type);
                    // If no installed app handles the intent, startActivity throws
                    // ActivityNotFoundException.
                    context.startActivity(intent);
                }
            }
            else if (viewMode == ViewMode.ClientShare)
            {
                // In ClientShare mode the adapter's context must be an Activity, because it is
                // cast to set the result and finish.
                Bundle bundle = new Bundle();
                bundle.putString("results", "Thanks Thanks");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The clicked view is the row itself, whose tag is the ShareViewHolder whose path
                // was refreshed on the last bind.
                intent.setData(Uri.parse("file://" +  ((ShareViewHolder)view.getTag()).path));
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }

        }
    }


    // share
    class ShareClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // Keys match those written on the share button in getView: path under iv_share,
            // position under iv_state_icon.
            String path = (String) view.getTag(com.slideshow.creator.videoeditor.R.id.iv_share);
            int position = (Integer) view.getTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon);
            Intent intent = new Intent();
            intent.setClass(MyStudioAdapter.this.context, ShareActivity.class);
            intent.putExtra("tag", 4);
            intent.putExtra("path", path);
            intent.putExtra("exporttype", "3");
            intent.putExtra("path", path);
            intent.putExtra("position",position);
            intent.putExtra("enableads",false);
            intent.putExtra("export2share",false);
            // The application-wide shareEntry is reset to 0 before ShareActivity starts.
            VideoEditorApplication.shareEntry = 0;
            context.startActivity(intent);
        }
    }

    // more menu
    class MoreMenuClickListener implements View.OnClickListener {
        public void onClick(final View anchor) {
            showMoreMenu(anchor);
        }
    }

    /**
     * Each tap builds a fresh menu anchored at the tapped more button, aligned right and top.
     */
    private void showMoreMenu(final View anchor) {
        popupMenu = new PopupMenu(context, anchor, Gravity.RIGHT | Gravity.TOP);
        Menu menu = popupMenu.getMenu();
        // Item ids 1 and 2 are what the switch in the click listener tests, and the order
        // arguments 0 and 1 place delete above rename.
        menu.add(0, 1, 0, context.getResources().getString(R.string.delete));// 删除项目
        menu.add(0, 2, 1, context.getResources().getString(R.string.rename));// 更改标题
        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) // 得到被点击的item的itemId
                        {
                            case 1: // 对应的ID就是在add方法中所设定的Id
                            {
                                // Path and position come from the anchor's tags, which getView
                                // refreshed on the last bind of that row.
                                String path = (String) anchor
                                        .getTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu);
                                int position = (Integer) anchor
                                        .getTag(com.slideshow.creator.videoeditor.R.id.iv_share);
                                confirmDelete(context, position, path,
                                        MyStudioAdapter.this);
                                break;
                            }
                            case 2:
                            {
                                String path = (String) anchor
                                        .getTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu);
                                int position = (Integer) anchor
                                        .getTag(com.slideshow.creator.videoeditor.R.id.iv_share);
                                showRenameDialog(context, position, path,
                                        MyStudioAdapter.this);
                                break;
                            }
                        }
                        return false;
                    }
                });

        popupMenu.show();
    }

    /**
     * Nothing changes until the user confirms; only then do the file removal, list update and flag
     * updates run, in that order.
     */
    public void confirmDelete(final Context context, final int position,
                              final String path, final MyStudioAdapter adapter) {
        DialogUtils.showTipDialog(context,
                context.getString(R.string.sure_delete),
                context.getString(R.string.sure_delete_file), false,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The file is deleted before the row is removed, and the same path is then
                        // handed to a new MediaScanner.
                        FileUtils.deleteFile(path);
                        adapter.removeItem(position);
                        new MediaScanner(context, new File(path));

                        // Sets the shared studio flags on MainActivity so code reading them there
                        // sees that the studio list changed.
                        MainActivity.studioChanged = true;
                        MainActivity.studioPath = "";
                    }
                });
    }

    /**
     * The dialog comes from DialogUtils; its EditText and OK button are found by id, so that
     * layout must contain dialog_edit and bt_dialog_ok.
     */
    public void showRenameDialog(final Context context, final int position,
                                 final String path, final MyStudioAdapter adapter) {
        final Dialog dialog = DialogUtils.showInputWithTitleDialog(context,
                context.getString(R.string.rename_dialog_title), null, null,
                null);
        final EditText editText = (EditText) dialog
                .findViewById(com.slideshow.creator.videoeditor.R.id.dialog_edit);
        Button bt_dialog_ok = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
        bt_dialog_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String newName = editText.getText().toString();
                // Empty input only shows a toast; the file and list are left as they were.
                if (!TextUtils.isEmpty(newName)) {
                    String ext = FileUtils.getExtension(path);
                    // The new path keeps the old folder and extension: if those are /x and mp4,
                    // the name trip gives /x/trip.mp4.
                    String newPath = FileUtils.getParentPath(path)
                            + File.separator + newName + "." + ext;
                    FileUtils.renameFile(path, newPath);
                    // The row stores the raw typed name; getView applies formatTitle when it shows
                    // it.
                    adapter.updateItem(position, newName, newPath);
                    // Both the old and the new path are passed to MediaScanner, one after the
                    // other.
                    new MediaScanner(context, new File(path));
                    new MediaScanner(context, new File(newPath));

                    MainActivity.studioChanged = true;
                    MainActivity.studioPath = "";
                } else {
                    ToastUtils.show(MyStudioAdapter.this.context
                            .getResources().getString(R.string.rename_no_text));
                }
                // The dialog closes after either branch, including after the empty-name toast.
                dialog.dismiss();
            }
        });
    }

    /**
     * Each play mode constant equals the adType number that maps to it in getView.
     */
    private final int F_PLAY_1 = 1;
    private final int F_PLAY_3 = 3;
    private final int F_PLAY_5 = 5;
}

/*
 item:
 adType,name,path,size,lastmodified,isSelect
 */
