/*
 * Binds a list of saved VideoItem records to list rows, each showing a thumbnail, date, optional
 * title and duration, or a native ad for rows whose adType is 4. getView inflates or recycles a
 * row and stores the item's file path, position and title as view tags. The click listeners read
 * those tags back when tapped, so play, share, delete and rename act on whichever item the row
 * shows at that moment. Delete and rename change the file on disk, the VideoDao record and the
 * in-memory list together, then set MainActivity's static studio fields.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.control.MediaScanner;
import com.gallenia.videophoto.slideshowmaker.listener.ActionListener;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;
import com.gallenia.videophoto.slideshowmaker.util.FileUtils;
import com.xvideostudio.videoeditor.activity.Tools;
import hl.productor.fxlib.FxEngine;
import org.xvideo.videoeditor.database.VideoDao;
import org.xvideo.videoeditor.database.VideoItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 视频列表Adapter
 */
public class MyStudioAdapter2 extends BaseAdapter
{
    /**
     * Backing list shared with the caller; removeItem and updateItem change it in place, so the
     * caller's list sees the same changes.
     */
    private List<VideoItem> videos;
    Context               context;
    /**
     * A boxed Boolean that getView unboxes, so it must not be null when a row is bound.
     */
    private Boolean       selectMode;
    public ImageLoader    imageLoader;
    /**
     * Kept from the constructor; getView and the listeners do not read it.
     */
    private ListMode      listMode;
    private VideoDao database;
    private LayoutInflater inflater;
    ActionListener actionListener;
    

    /**
     * Fetched once, on the first bind of an adType 4 row that finds it empty, then reused for
     * every later adType 4 row.
     */
    private Ad nativeAd = null;
    private PopupMenu popupMenu;
    /**
     * Holds the name given by the most recent successful rename.
     */
    private String lastName = "";
    
    
    /**
     * The image loader is created here and is released only through releaseImageLoader, which the
     * owner should call when the list goes away.
     */
    public MyStudioAdapter2(Context context, List<VideoItem> videos,
            ActionListener actionListener, ListMode listMode, Boolean selectMode, 
            VideoDao database)
    {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
        this.videos  = videos;
        this.context = context;
        this.actionListener = actionListener;
        this.selectMode = selectMode;
        this.listMode = listMode;
        this.database = database;
    }
    
    public void setSelectMode(Boolean selectMode){
        this.selectMode = selectMode;
    }
    
    /**
     * Replaces the list and redraws at once, unlike setVideos, which leaves the redraw to the
     * caller.
     */
    public void updateVideos(List<VideoItem> videos){
        this.videos = videos;
        this.notifyDataSetChanged();
    }
    
    /**
     * Does not notify the view; the caller must call notifyDataSetChanged before the list view
     * next reads the count.
     */
    public void setVideos(List<VideoItem> videos){
        this.videos = videos;
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view draws no rows instead of failing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return videos.get(position);
    }
    
    
    /**
     * An out-of-range position is ignored, so a stale tag position past the end is a no-op rather
     * than an exception.
     */
    public void removeItem(int position){
        if(position >= 0 && position < videos.size()){
            this.videos.remove(position);
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Writes the new name, path and title flag onto the item at position and redraws; an
     * out-of-range position changes nothing.
     */
    public void updateItem(int position, String name, String path, int showName){
        if(position >= 0 && position < videos.size()){
            videos.get(position).videoName = name;
            videos.get(position).filePath = path;
            videos.get(position).isShowName = showName;
            this.notifyDataSetChanged();
        }
    }


    /**
     * Caches a row's child views so a recycled row skips the lookups. Resource ids double as tag
     * keys on these views, and each view stores path, position or title under its own keys.
     */
    class ViewHolder
    {
        public RelativeLayout thumbLayout;
        public ImageView thumbView;
        public ImageView stateIcon;
        public RelativeLayout moreMenu;
        public RelativeLayout shareView;
        public TextView titleText;
        public View emptyView;
        public RelativeLayout durationLayout;
        public TextView timeText;
        public TextView durationText;
        public ImageView durationIcon;
        //该布局存在的前提是，该条目是否可以选择
        public LinearLayout selectBox;
        public RelativeLayout itemLayout;

        /**
         * Ad views share the row with itemLayout; getView shows one group and hides the other.
         */
        public FrameLayout adContainer;
        public RelativeLayout adLayout;
        public ImageView adCoverView;
        public TextView adNameText;
        public TextView adPaperText;
        public LinearLayout adChoices;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {    	      
        ViewHolder holder = null;
        VideoItem item = videos.get(position);

        final String filePath = item.filePath;
        final String title = FileUtils.formatTitle(item.videoName);
        long showTime = item.showTime;
        final String fileSize = item.fileSize;
        int adType = item.adType;
        int isSelect = item.isSelect;
        final String videoDuration = item.videoDuration;
        int isShowName = item.isShowName;

        // Listeners are attached only when a row is first inflated. They read path and position
        // from tags at click time, so a recycled row just has its tags rewritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mystudio_listview_item_new, null);
            holder = new ViewHolder();
            holder.selectBox = (LinearLayout)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.selectBackView);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.ll_my_studo);
            holder.thumbLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rela_thumb);
            holder.thumbView = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_thumb);
            // The thumbnail and state icon store the path under iv_state_icon and the position
            // under iv_share; ThumbClickListener reads them under the same keys.
            holder.thumbView.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, filePath);
            holder.thumbView.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.thumbView.setOnClickListener(new ThumbClickListener());
            holder.stateIcon = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_state_icon);
            holder.stateIcon.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, filePath);
            holder.stateIcon.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.stateIcon.setOnClickListener(new ThumbClickListener());
            holder.moreMenu = (RelativeLayout)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rl_more_menu);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu, filePath);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.tv_title, title);
            holder.moreMenu.setOnClickListener(new MoreClickListener());
            holder.shareView = (RelativeLayout)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rl_share);
            holder.shareView.setVisibility(View.VISIBLE);
            // The share view stores these the other way round, the path under iv_share and the
            // position under iv_state_icon, matching ShareClickListener.
            holder.shareView.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, filePath);
            holder.shareView.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, position);
            holder.shareView.setOnClickListener(new ShareClickListener());
            holder.titleText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
            holder.emptyView = convertView.findViewById(com.slideshow.creator.videoeditor.R.id.view_empty);
            holder.durationLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rl_duration);
            holder.timeText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_time);
            holder.durationIcon = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_duration_icon);
            holder.durationText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_duration);
            holder.adContainer = (FrameLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.fl_ad);
            holder.adLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rl_ad);
            holder.adCoverView = (ImageView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_ad_cover);
            holder.adNameText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_ad_name);
            holder.adPaperText = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_ad_paper);
            holder.adChoices = (LinearLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.ad_choices);
            convertView.setTag(holder);
        } else if (convertView != null) {
            // A recycled row keeps its old listeners but has its tags rewritten, so a click plays,
            // shares or edits the newly bound item instead of the one previously shown there.
            holder = (ViewHolder) convertView.getTag();
            holder.thumbLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rela_thumb);
            holder.thumbView.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, filePath);
            holder.thumbView.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.stateIcon.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, filePath);
            holder.stateIcon.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu, filePath);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
            holder.moreMenu.setTag(com.slideshow.creator.videoeditor.R.id.tv_title, title);
            holder.shareView.setVisibility(View.VISIBLE);
            holder.shareView.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, filePath);
            holder.shareView.setTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon, position);
        }

        // adType 1 hides both the item and ad groups, leaving an empty row; it still goes on to
        // bind thumbnail and text into the hidden views.
        if(adType == 1) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.GONE);
        }else if(adType == 4) {
            // Only asks the ad source when no ad is cached, so every adType 4 row shows the same
            // ad once one has loaded.
            if(null == nativeAd) {
                nativeAd = BatMobiMyStudio.getInstance().getNextNativeAd();
            }
            // With an ad, the row shows only the ad and returns early, skipping the thumbnail,
            // date, title and selection binding below.
            if(null != nativeAd) {
                holder.itemLayout.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.VISIBLE);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
                // Icons are cached in memory and on disk and decoded as RGB_565, which uses two
                // bytes per pixel instead of four.
                VideoEditorApplication.getImageLoader().displayImage(nativeAd.getIcon(), holder.adCoverView, options);
              
                holder.adNameText.setText(AdUtil.showAdNametitle(context, nativeAd.getName(),
                    "BM", "" + BatMobiMyStudio.getInstance().mBatMobiID));
                
                holder.adPaperText.setText(nativeAd.getDescription());
                BatMobiMyStudio.getInstance().mBatNativeAd.registerView(holder.adContainer,
                    nativeAd);
				convertView.setTag(holder);
				
				// Early return: none of the video fields below are set for an ad row.
				return convertView;
            }
            // No ad was available, so an adType 4 row falls back to a normal video row.
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.GONE);
        }else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.GONE);
        }

        //加载缩略图
        imageLoader.loadImage(filePath, holder.thumbView, "my_studio_videos");

        // showTime is read as epoch milliseconds and formatted as month/day/four-digit year, three
        // spaces, then 24-hour hour:minute in the device time zone.
        Date date = new Date(showTime);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
        String datetime = sdf.format(date);
        holder.timeText.setText(datetime);
        holder.titleText.setText(title);

        // Both branches set the same visibility, colors, sizes, margins, icon and layout params. A
        // recycled row that last showed the other state is therefore fully overwritten and keeps
        // none of it.
        if(isShowName == 1){
            holder.titleText.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // Fresh layout params are built on each bind so the duration block sits below the time
            // text with the margin for the titled state.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, com.slideshow.creator.videoeditor.R.id.tv_time);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0, (int)context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_with_title), 0, 0);
            holder.durationLayout.setLayoutParams(layoutParams);
            holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon);
            RelativeLayout.LayoutParams iconTextViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, com.slideshow.creator.videoeditor.R.id.tv_duration_icon);
            iconTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconTextViewLayoutParams.setMargins((int)context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_with_title),
                    0,0,0);
            holder.durationText.setLayoutParams(iconTextViewLayoutParams);

            holder.durationText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
            holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else {
            holder.titleText.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, com.slideshow.creator.videoeditor.R.id.tv_time);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0, (int)context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_no_title), 0, 0);
            holder.durationLayout.setLayoutParams(layoutParams);
            holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon_no_title);
            RelativeLayout.LayoutParams iconTextViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, com.slideshow.creator.videoeditor.R.id.tv_duration_icon);
            iconTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconTextViewLayoutParams.setMargins((int)context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_no_title),
                    0,0,0);
            holder.durationText.setLayoutParams(iconTextViewLayoutParams);

            holder.durationText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
            holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        holder.durationText.setText(videoDuration);
       

        // Hidden first so a recycled row never keeps a check from its last item; it shows only
        // when selectMode is true and isSelect is 1.
        holder.selectBox.setVisibility(View.GONE);
        if(selectMode){
            if(isSelect == 1){
                holder.selectBox.setVisibility(View.VISIBLE);
            }
            else if(isSelect == 0){
                holder.selectBox.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    
    /**
     * Builds a new popup on each tap, anchored at the bottom right of the row's more button. The
     * chosen action reads path, position and title from that button's tags.
     */
    private void showMoreMenu(final View view){
        popupMenu = new PopupMenu(context, view, Gravity.BOTTOM | Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();
        // Item id 1 is delete and id 2 is rename; the switch below dispatches on these ids.
        menu.add(0, 1, 0, context.getResources().getString(R.string.delete));
        menu.add(0, 2, 1, context.getResources().getString(R.string.rename));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:{
                        String path = (String)view.getTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu);
                        int position = (int)view.getTag(com.slideshow.creator.videoeditor.R.id.iv_share);
                        confirmDelete(context, position, path, MyStudioAdapter2.this);

                        break;
                    }
                    case 2:{
                        String path = (String)view.getTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu);
                        int position = (int)view.getTag(com.slideshow.creator.videoeditor.R.id.iv_share);
                        String oldName = (String)view.getTag(com.slideshow.creator.videoeditor.R.id.tv_title);
                        renameItem(context, position, path, MyStudioAdapter2.this, oldName);

                        break;
                    }
                }
                // Returning false tells the popup the click was not consumed here.
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Deletes only after the user confirms in the tip dialog; cancelling leaves the file, record
     * and list untouched.
     */
    public void confirmDelete(final Context context, final int position,
            final String path, final MyStudioAdapter2 adapter) {
        DialogUtils.showTipDialog(context, context.getString(R.string.sure_delete),
                context.getString(R.string.sure_delete_file), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is deleted before removeItem, because after removal
                        // videos.get(position) would return the next item or throw at the end of
                        // the list.
                        database.delete(videos.get(position));
                        FileUtils.deleteFile(path);
                        adapter.removeItem(position);
                        actionListener.onListChanged();
                        // Scans the now-missing path so the media library drops it.
                        // MainActivity.studioChanged is raised and studioPath cleared so other
                        // screens can see the list changed.
                        new MediaScanner(context, new File(path));
                        MainActivity.studioChanged = true;
                        MainActivity.studioPath = "";
                    }
                });

    }
    
    /**
     * Opens a text dialog prefilled with the old name and, on OK, renames the file and its record
     * together. The file keeps its folder and extension.
     */
    public void renameItem(final Context context, final int position, final String path,
                                        final MyStudioAdapter2 adapter, final String oldName){
        final Dialog dialog = DialogUtils.showInputWithTitleDialog(context, context.getString(R.string.rename_dialog_title),
                null, null, null);
        // The old name is fully selected so typing replaces it outright.
        final EditText editText = (EditText)dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_edit);
        editText.setText(oldName);
        editText.selectAll();
        editText.requestFocus();
        editText.setFocusable(true);
        // The keyboard toggle waits 200 ms, giving the dialog time to appear and the field time to
        // take focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = 
                        (InputMethodManager)MyStudioAdapter2.this.context.getSystemService(Context.INPUT_METHOD_SERVICE); 
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

        Button okBtn = (Button)dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newName = editText.getText().toString();

                // Checks run in order: empty name, special characters, unchanged name, name
                // already in the database. Only when all pass does the rename happen, and each
                // rejection except an unchanged name shows a toast.
                if (!TextUtils.isEmpty(newName)) {
                    if (FileUtils.containsSpecialChars(newName))
                        ToastUtils.show(MyStudioAdapter2.this.context.getResources().getString(
                                R.string.special_symbols_not_supported));
                    else if (!oldName.equals(newName)) {
                        // findByName returning null means no saved video has this name yet, which
                        // keeps names unique in the database.
                        if (database.findByName(newName) == null) {

                            // With parent /sdcard/out, extension mp4 and new name trip, dstPath
                            // becomes /sdcard/out/trip.mp4.
                            String extension = FileUtils.getExtension(path);
                            String dstPath = FileUtils.getParentPath(path)
                                    + File.separator
                                    + newName
                                    + "." + extension;

                            // The record and list are updated after this call whatever it does,
                            // because the call's result is not checked.
                            FileUtils.renameFile(path, dstPath);

                            // isShowName is set to 1 so a renamed video always shows its title in
                            // the row.
                            VideoItem item = videos.get(position);
                            item.filePath = dstPath;
                            item.videoName = newName;
                            item.isShowName = 1;
                            item.newName = newName;

                            // 重命名成功,记录在数据库中
                            lastName = newName;
                            database.update(item);
                            
                            // Rewrites the same fields on the list item and redraws the list so
                            // the row shows the new name at once.
                            adapter.updateItem(position, newName, dstPath, 1);
                            
                            //刷新媒体库
                            new MediaScanner(context, new File(path));
                            // Both paths are scanned so the media library drops the old entry and
                            // adds the renamed file.
                            new MediaScanner(context, new File(dstPath));
                            MainActivity.studioChanged = true;
                            MainActivity.studioPath = "";
                        } else {
                            ToastUtils.show(MyStudioAdapter2.this.context.getResources().getString(
                                    R.string.rename_used_before));
                        }
                    }
                } else {
                    ToastUtils.show(MyStudioAdapter2.this.context.getResources().getString(
                            R.string.rename_no_text));
                }
                // The dialog closes on every outcome, including after a rejection toast, so the
                // user must reopen it to try again.
                dialog.dismiss();
            }
        });
    }
    
   /**
    * Safe to call more than once while the loader is non-null; the adapter must not load
    * thumbnails after this.
    */
   public void releaseImageLoader(){
       if( imageLoader != null){
          imageLoader.release();
       }
   }
    
    public enum ListMode{
        ClientShare,
        Normal
    }

    /**
     * Plays the tapped item, or drops it from the database and list if its file no longer exists
     * on disk.
     */
    class ThumbClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v instanceof ImageView) {

                // Runs only when both tags are set, which getView does for the thumbnail and state
                // icon on every bind.
                if (v.getTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon) != null && v.getTag(com.slideshow.creator.videoeditor.R.id.iv_share) != null) {
                    String path = (String)v.getTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon);
                    int position = (int)v.getTag(com.slideshow.creator.videoeditor.R.id.iv_share);
                    File file = new File(path);
                    // A missing file removes its record before removeItem, for the same index
                    // reason as confirmDelete, and tells the listener the list changed.
                    if(!file.exists()) {
                        ToastUtils.show(R.string.the_video_has_been_deleted);
                        database.delete(videos.get(position));
                        removeItem(position);
                        actionListener.onListChanged();
                        notifyDataSetChanged();
                    }else {
                        // Only the file name is URI-encoded, so a name like my clip.mp4 becomes
                        // my%20clip.mp4 while the folder part keeps its slashes.
                        StringBuilder sb = new StringBuilder();
                        String fileName = FileUtils.getFileName(path);
                        String encodedName = Uri.encode(fileName);
                        sb.append(FileUtils.getParentPath(path));
                        sb.append("/");
                        sb.append(encodedName);
                        final String encodedPath = sb.toString();

                        // FxEngine.release runs on a separate thread so the click handler does not
                        // wait for it before starting the player.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FxEngine.release();
                            }
                        }).start();

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        String mime;
                        if (Tools.getMediaType(encodedPath) == 0) {
                            mime = "video/*";
                        } else {
                            mime = "audio/*";
                        }

                        intent.setDataAndType(Uri.parse("file://" + encodedPath), mime);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The more button carries its own path, position and title tags, so it passes itself on as the
     * popup's anchor.
     */
    class MoreClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            showMoreMenu(v);
        }
    }

    /**
     * Builds the share intent for the tapped row but does not start it; actionListener.onShare
     * decides how to launch it.
     */
    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The keys are swapped relative to the thumbnail views: path under iv_share, position
            // under iv_state_icon, as getView sets them on shareView.
            String path = (String)v.getTag(com.slideshow.creator.videoeditor.R.id.iv_share);
            int position = (int)v.getTag(com.slideshow.creator.videoeditor.R.id.iv_state_icon);
            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            // Fixed extras: tag 4, exporttype "3", and ads and export-to-share both turned off;
            // the name comes from the current list item at the tagged position.
            intent.putExtra("tag", 4);
            intent.putExtra("path", path);
            intent.putExtra("exporttype", "3");
            intent.putExtra("path", path);
            intent.putExtra("name", videos.get(position).videoName);
            intent.putExtra("position", position);
            intent.putExtra("enableads", false);
            intent.putExtra("export2share", false);
            // shareEntry is reset to 0 before the intent is handed off.
            VideoEditorApplication.shareEntry = 0;


            actionListener.onShare(intent);


        }
    }
    
}
