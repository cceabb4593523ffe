/*
 * Builds the home screen's list of icon grids: the first row holds the fixed editing actions, and
 * each later row shows up to five featured apps. The constructor sizes every cell from the screen
 * width and works out the row count from the featured-app list. getView then binds a fresh
 * GridLayout.GridAdapter into each row. Clicks on the video-edit, slideshow and studio actions
 * first load an interstitial ad and record which action asked for it in currentPositionAdClick.
 * onInterstitialAdClose reads that value to open the matching screen.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flamingo.support.Flamingo;
import com.flamingo.support.OnInterstitialAdClose;
import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.activity.BuyVipActivity;
import com.gallenia.videophoto.slideshowmaker.activity.CameraActivity;
import com.gallenia.videophoto.slideshowmaker.activity.EditorChooseActivityTab;
import com.gallenia.videophoto.slideshowmaker.activity.HTML5Activity;
import com.gallenia.videophoto.slideshowmaker.activity.MainActivity;
import com.gallenia.videophoto.slideshowmaker.activity.MyStudioActivity;
import com.gallenia.videophoto.slideshowmaker.ads.AdMySelfControl;
import com.gallenia.videophoto.slideshowmaker.ads.FaceBookNativeAdPopHome;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.NewTipUtil;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.CameraUtil;
import com.gallenia.videophoto.slideshowmaker.util.ImageDisplayOptions;
import com.gallenia.videophoto.slideshowmaker.util.NetworkUtil;
import com.gallenia.videophoto.slideshowmaker.util.PermissionUtil;
import com.gallenia.videophoto.slideshowmaker.view.GridLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;

public class HomeCenterAdapter extends CenterBaseAdapter implements ItemCountSource
        , OnInterstitialAdClose{
    /**
     * Receives events from the grid: the package name of a tapped featured app, whether the studio
     * "new" badge is showing, and when the gift tip has been shown.
     */
    public interface ActionCallback {
        void onAppSelected(String appName);

        void setNewTipShown(boolean shown);

        void setGiftTipShown(boolean shown);
    }

    /**
     * Set only when the constructor receives a non-null activity; every intent, inflation and
     * resource lookup below goes through it.
     */
    private FragmentActivity activity;

    private LayoutInflater inflater;

    /**
     * Written by the constructor and setPending; none of the methods here read it.
     */
    private boolean pending;

    private ActionCallback callback;

    /**
     * When false, getView never starts the gift animation, even after a failed ad request.
     */
    private boolean adEnabled = true;

    /**
     * Number of list rows, shared by getCount and getItemCount; it stays 0 if the constructor gets
     * a null activity, so the list shows nothing.
     */
    private int itemCount = 0;
    /**
     * Used both to derive itemCount and to turn a row and cell index into a featured-app index;
     * the grid's own cell count comes from the icon arrays instead.
     */
    private int itemsPerRow = 5;

    /**
     * One params object is shared by the icon, badge and ad frames of every cell, so all of them
     * end up itemSize square and centred.
     */
    private FrameLayout.LayoutParams itemLayoutParams = null;
    private int itemSize = 0;
    private int itemPadding = 0;

    private FrameLayout.LayoutParams giftLayoutParams = null;
    private int giftSize = 0;

    private LinearLayout.LayoutParams leftLineParams = null;
    private LinearLayout.LayoutParams rightLineParams = null;
    private int lineMargin = 0;

    private LinearLayout.LayoutParams topLineParams = null;
    private LinearLayout.LayoutParams bottomLineParams = null;

    /**
     * The icon and title arrays are parallel and indexed by cell index j. The featured pair ends
     * in the app store cell, the guide pair ends in a new-user guide cell, and the basic pair has
     * no fifth cell.
     */
    private int[] featuredIcons = {R.drawable.ic_home_videoedit, R.drawable.ic_home_photovideo, R.drawable.ic_home_shootvideo
            , R.drawable.ic_home_mystudio, R.drawable.ic_home_featuredapps};

    private int[] guideIcons = {R.drawable.ic_home_videoedit, R.drawable.ic_home_photovideo, R.drawable.ic_home_shootvideo
            , R.drawable.ic_home_mystudio, R.drawable.ic_home_guide};

    private int[] basicIcons = {R.drawable.ic_home_videoedit, R.drawable.ic_home_photovideo, R.drawable.ic_home_shootvideo
            , R.drawable.ic_home_mystudio};

    private int[] featuredTitles = {R.string.home_adv_edit, R.string.home_photo_movie, R.string.home_record_video
            , R.string.home_my_studio, R.string.home_app_store};

    private int[] guideTitles = {R.string.home_adv_edit, R.string.home_photo_movie, R.string.home_record_video
            , R.string.home_my_studio, R.string.home_new_user_guide};

    private int[] basicTitles = {R.string.home_adv_edit, R.string.home_photo_movie, R.string.home_record_video
            , R.string.home_my_studio};

    /**
     * Chooses between five cells per row (featured or guide arrays) and four (basic arrays); it
     * also enables the gift cell at index 4.
     */
    private boolean featuredEnabled = false;

    /**
     * Static, so it is built once on the first construction and shared by every adapter instance
     * for loading app icons.
     */
    private static DisplayImageOptions imageOptions = null;

    /**
     * Together with giftImageView, this keeps startGiftAnimation to a single run per adapter
     * instance.
     */
    private boolean giftAnimationStarted = false;
    private ImageView giftImageView;
    private TranslateAnimation giftAnimation = null;

    /**
     * Every size is scaled from a 1080-wide design. For example, a 1080-pixel screen gives
     * itemSize 216, giftSize 110 and lineMargin 22 (30 * 1080 / 1440 = 22.5, truncated by integer
     * division).
     */
    public HomeCenterAdapter(FragmentActivity activity, ActionCallback callback, boolean adEnabled) {
        if (null != activity) {
            this.activity = activity;
            pending = false;
            inflater = activity.getLayoutInflater();
            this.callback = callback;
            this.adEnabled = adEnabled;
            VideoEditorApplication app = VideoEditorApplication.getInstance();
            // Featured rows are size / itemsPerRow + 1, plus one row for the actions. For example,
            // 7 apps give 7 / 5 + 1 + 1 = 3 rows, and 10 apps give 4 rows; cells past the end of
            // the list are hidden in getView. With no apps there is only the action row.
            itemCount = (null != app.featuredApps && 0 != app.featuredApps.size()) ? (((VideoEditorApplication.getInstance().featuredApps.size() / itemsPerRow) + 1) + 1) : 1;
            Logger.debug("HomeCenterViewAdapter", "" + itemCount);

            // Screens no larger than 320x480 use the smaller 180/1080 ratio; for example, 320 wide
            // gives 320 * 180 / 1080 = 53 pixels per cell.
            if (VideoEditorApplication.screenWidth <= 320 && VideoEditorApplication.screenHeight <= 480) {
                itemSize = VideoEditorApplication.screenWidth * 180 / 1080;
            } else {
                itemSize = VideoEditorApplication.screenWidth * 216 / 1080;
            }
            // Multiplying by 0 makes itemPadding always 0.
            itemPadding = VideoEditorApplication.screenWidth * 0 / 1080;

            lineMargin = VideoEditorApplication.screenWidth * 30 / 1440;

            giftSize = VideoEditorApplication.screenWidth * 110 / 1080;

            itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
            itemLayoutParams.gravity = Gravity.CENTER;
            giftLayoutParams = new FrameLayout.LayoutParams(giftSize, giftSize);
            giftLayoutParams.gravity = Gravity.CENTER;

            // Read once here, so a later change to the featured setting does not affect this
            // adapter instance.
            featuredEnabled = !VideoEditorApplication.isFeaturedDisabled();

            if (null == imageOptions) {
                imageOptions = ImageDisplayOptions.create(R.drawable.homead_img_loading, true, true, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the same value as getCount, for callers that use the ItemCountSource interface.
        return itemCount;
    }
    /**
     * Caches the row's GridLayout so a recycled convertView skips findViewById.
     */
    private static class ViewHolder {
        private GridLayout gridLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The row view is reused, but a new GridAdapter is set on every call below, so each cell
        // is rebuilt for the current position.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_home_center, null);
            holder.gridLayout = (GridLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.home_gridlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            // The anonymous adapter captures position, so one adapter class serves both the action
            // row (position 0) and the app rows.
            holder.gridLayout.setGridAdapter(new GridLayout.GridAdapter() {
                @Override
                public int getCount() {
                    // Every row, the app rows included, gets 5 cells when featured is enabled and
                    // 4 otherwise.
                    return (featuredEnabled ? featuredIcons.length : basicIcons.length);
                }

                @Override
                public View getView(int index) {

                    // Each cell inflates its own layout and applies the shared size params to its
                    // frames and icons before any row-specific logic runs.
                    ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.actions_item, null);
                    LinearLayout ll_action_item = (LinearLayout) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.ll_action_item);
                    FrameLayout fl_item_new = (FrameLayout) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.f_grid_new);
                    fl_item_new.setLayoutParams(itemLayoutParams);
                    FrameLayout f_grid_gift_new = (FrameLayout) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.f_grid_gift_new);
                    f_grid_gift_new.setLayoutParams(itemLayoutParams);
                    final FrameLayout frameLayout = (FrameLayout) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.fl_homead_icon_ad);
                    frameLayout.setLayoutParams(itemLayoutParams);
                    final FrameLayout fl_gift_layout = (FrameLayout) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.fl_gift_layout);

                    final ImageView im_homead_icon_ad = (ImageView) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.im_homead_icon_ad);
                    final ImageView iv = (ImageView) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_iv);
                    iv.setLayoutParams(itemLayoutParams);
                    iv.setPadding(itemPadding, 0, itemPadding, itemPadding);

                    final ImageView ivGift = (ImageView) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_iv_gift);
                    ivGift.setLayoutParams(giftLayoutParams);
                    ivGift.setPadding(0, 0, 0, 0);

                    ImageView ivNew = (ImageView) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_new);
                    TextView tv = (TextView) itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_tv);
                    View rightLine = itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_right_line);
                    View rightBottomLine = itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_right_bottom_line);
                    View bottomLine = itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_bottom_line);
                    View leftBottomLine = itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_bottom_left_line);
                    View rightBottomLine2 = itemLayout.findViewById(com.slideshow.creator.videoeditor.R.id.grid_bottom_right_line);
                    // New LinearLayout params are copied from each divider's current params and
                    // given lineMargin on one side. Each call overwrites the adapter fields, so
                    // after a bind they describe only the last cell built.
                    topLineParams = new LinearLayout.LayoutParams(rightLine.getLayoutParams());
                    topLineParams.topMargin = lineMargin;
                    rightLine.setLayoutParams(topLineParams);
                    bottomLineParams = new LinearLayout.LayoutParams(rightBottomLine.getLayoutParams());
                    bottomLineParams.bottomMargin = lineMargin;
                    rightBottomLine.setLayoutParams(bottomLineParams);
                    leftLineParams = new LinearLayout.LayoutParams(leftBottomLine.getLayoutParams());
                    leftLineParams.leftMargin = lineMargin;
                    leftBottomLine.setLayoutParams(leftLineParams);
                    rightLineParams = new LinearLayout.LayoutParams(rightBottomLine2.getLayoutParams());
                    rightLineParams.rightMargin = lineMargin;
                    rightBottomLine2.setLayoutParams(rightLineParams);


                    final int j = index;
                    // The tag carries the cell index to the click handler, which parses it back
                    // with Integer.parseInt. App rows overwrite it with the app index k.
                    ll_action_item.setTag(j);
                    // The ad-marker frame is hidden on the action row. On app rows it is visible
                    // here and then set from the app's is_ad flag.
                    if (position == 0) {
                        frameLayout.setVisibility(View.GONE);
                    } else {
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                    if (position == 0) {
                        // Cell 4 gets no click listener; in featured mode it is driven by the gift
                        // layout's touch listener instead.
                        if (j != 4) {
                            ivGift.setVisibility(View.GONE);
                            ll_action_item.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int index = Integer.parseInt(v.getTag().toString());
                                    HomeCenterAdapter.this.onActionClick(v, index);
                                }

                            });
                            f_grid_gift_new.setVisibility(View.GONE);
                        }
                        f_grid_gift_new.setVisibility(View.GONE);
                        // New users see the guide arrays, so cell 4 becomes the new-user guide
                        // instead of the app store.
                        if (featuredEnabled) {
                            if (VideoEditorApplication.isNewUser()) {
                                iv.setImageResource(guideIcons[j]);
                                tv.setText(activity.getResources().getString(guideTitles[j]));
                            } else {
                                iv.setImageResource(featuredIcons[j]);
                                tv.setText(activity.getResources().getString(featuredTitles[j]));
                            }
                        } else {
                            iv.setImageResource(basicIcons[j]);
                            tv.setText(activity.getResources().getString(basicTitles[j]));
                        }

                        // Tags the badge with its index (for example "ic_new3") so it can be found
                        // by tag.
                        ivNew.setTag("ic_new" + j);
                        // The new-tip badge is only for index 3, and only while NewTipUtil reports
                        // it should show. The callback is told the result for index 3 alone.
                        if (3 == j && NewTipUtil.shouldShowStudioTip(VideoEditorApplication.context)) {
                            ivNew.setVisibility(View.VISIBLE);
                            callback.setNewTipShown(true);
                        } else {
                            ivNew.setVisibility(View.GONE);
                            if (3 == j) {
                                callback.setNewTipShown(false);
                            }
                        }
                        // Picks dividers by column: cell 2 shows none, cells 0 and 1 show the
                        // right line, and cells 3 and 4 show the right-bottom line.
                        if (j % 3 == 2) {
                            rightLine.setVisibility(View.GONE);
                            rightBottomLine.setVisibility(View.GONE);
                        } else if (j == 0 || j == 1) {
                            rightLine.setVisibility(View.VISIBLE);
                            rightBottomLine.setVisibility(View.GONE);
                        } else {
                            rightLine.setVisibility(View.GONE);
                            rightBottomLine.setVisibility(View.VISIBLE);
                        }

                        // Only cells 0 to 2 get a bottom-side divider: cell 0 the left one, cell 1
                        // the full one, cell 2 the right one.
                        if (j > 2) {
                            bottomLine.setVisibility(View.GONE);
                            leftBottomLine.setVisibility(View.GONE);
                            rightBottomLine2.setVisibility(View.GONE);
                        } else {
                            if (j == 0) {
                                bottomLine.setVisibility(View.GONE);
                                leftBottomLine.setVisibility(View.VISIBLE);
                                rightBottomLine2.setVisibility(View.GONE);
                            } else if (j == 1) {
                                bottomLine.setVisibility(View.VISIBLE);
                                leftBottomLine.setVisibility(View.GONE);
                                rightBottomLine2.setVisibility(View.GONE);
                            } else {
                                bottomLine.setVisibility(View.GONE);
                                leftBottomLine.setVisibility(View.GONE);
                                rightBottomLine2.setVisibility(View.VISIBLE);
                            }
                        }
                        // These five calls run after the branches above, so every divider on the
                        // action row ends up hidden.
                        rightLine.setVisibility(View.GONE);
                        rightBottomLine.setVisibility(View.GONE);
                        bottomLine.setVisibility(View.GONE);
                        leftBottomLine.setVisibility(View.GONE);
                        rightBottomLine2.setVisibility(View.GONE);

                        if (featuredEnabled) {
                            if (j == 4) {
                                if (VideoEditorApplication.isNewUser()) {
                                    ivGift.setVisibility(View.GONE);
                                }else {
                                    ivGift.setVisibility(View.VISIBLE);
                                }
                                // For a new user, ACTION_DOWN opens HTML5Activity, and every event
                                // is consumed. Otherwise the result depends on adLoadState. State
                                // 1 returns false, so the touch passes on to other handlers. State
                                // -1 consumes the touch and shows a network toast only when
                                // offline. State 0 opens BuyVipActivity on ACTION_DOWN. Any other
                                // state returns false.
                                fl_gift_layout.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (VideoEditorApplication.isNewUser()) {
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                Intent intent = new Intent(activity, HTML5Activity.class);
                                                activity.startActivity(intent);
                                            }
                                            return true;
                                        }
                                        if (VideoEditorApplication.adLoadState == 1) {
                                            return false;
                                        } else if (VideoEditorApplication.adLoadState == -1) {
                                            if (event.getAction() == MotionEvent.ACTION_DOWN && !NetworkUtil.isNetworkAvailable(
                                                    activity)) {
                                                ToastUtils.show(R.string.network_bad, -1, 0);
                                            }
                                            return true;
                                        } else if (VideoEditorApplication.adLoadState == 0) {
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                FaceBookNativeAdPopHome.getInstace().isLoaded();

                                                Intent intent = new Intent(activity, BuyVipActivity.class);
                                                activity.startActivity(intent);
                                            }

                                            return true;
                                        } else return false;
                                    }
                                });
                            }else{
                                ll_action_item.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        //App Store
                        final int k = (position - 1) * itemsPerRow + j;
                        ll_action_item.setTag(k);
                        // Cells past the end of featuredApps hide their title, gift layout and
                        // whole item, which fills out the last app row.
                        if (k < VideoEditorApplication.getInstance().featuredApps.size()) {
                            VideoEditorApplication.getInstance().displayImage(VideoEditorApplication.getInstance().featuredApps.get(k)
                                    .getIcon_url(), iv, imageOptions);
                            tv.setText(VideoEditorApplication.getInstance().featuredApps.get(k).getApp_name());

                            if (VideoEditorApplication.getInstance().featuredApps.get(k).getIs_ad() == 1) {
                                frameLayout.setVisibility(View.VISIBLE);
                            } else {
                                frameLayout.setVisibility(View.GONE);
                            }
                        } else {
                            tv.setVisibility(View.GONE);
                            fl_gift_layout.setVisibility(View.GONE);
                            ll_action_item.setVisibility(View.GONE);
                        }
                        // The listener reads the app index from the tag set above rather than the
                        // captured k, and reports the package name to the callback before it opens
                        // the link.
                        ll_action_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = Integer.parseInt(v.getTag().toString());
                                callback.onAppSelected(VideoEditorApplication.getInstance().featuredApps.get(index).getPackage_name());
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                String url = VideoEditorApplication.getInstance().featuredApps.get(index).getClick_url();
                                if (url.indexOf("https://play.google.com") > -1) {
                                    if (VideoEditorApplication.hasGooglePlay()) {
                                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                        url = VideoEditorApplication.getInstance().featuredApps.get(index).getClick_url();
                                    } else {
                                        url = "market://details?id=" + VideoEditorApplication.getInstance().featuredApps.get(index).getPackage_name();
                                    }
                                }
                                intent.setData(Uri.parse(url));
                                // If no installed activity can handle the intent, the Play component
                                // is dropped and the intent falls back to googlePlayUrl, so
                                // startActivity still gets a target.
                                if (null == intent.resolveActivityInfo(activity.getPackageManager(), 0)) {
                                    intent.setComponent(null);
                                    intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
                                }
                                activity.startActivity(intent);
                            }
                        });
                        // App cells never show the gift, the badges or the dividers; these are
                        // hidden after binding.
                        ivGift.setVisibility(View.GONE);
                        fl_item_new.setVisibility(View.GONE);
                        f_grid_gift_new.setVisibility(View.GONE);
                        ivGift.setVisibility(View.GONE);
                        rightLine.setVisibility(View.GONE);
                        rightBottomLine.setVisibility(View.GONE);
                        bottomLine.setVisibility(View.GONE);
                        leftBottomLine.setVisibility(View.GONE);
                        rightBottomLine2.setVisibility(View.GONE);
                    }
                    return itemLayout;
                }
            });
            // Only on the action row, in featured mode and for users who are not new, the gift
            // image from cell 4 is kept in giftImageView for startGiftAnimation. This expects the
            // grid to hold cell 4 right after setGridAdapter; the cast and findViewById fail if it
            // does not.
            if (0 == position && featuredEnabled && !VideoEditorApplication.isNewUser()) {
                ViewGroup viewGroup = (ViewGroup) holder.gridLayout.getChildAt(4);
                giftImageView = (ImageView)viewGroup.findViewById(com.slideshow.creator.videoeditor.R.id.grid_iv_gift);
                giftImageView.setLayoutParams(giftLayoutParams);
                giftImageView.setPadding(0, 0, 0, 0);
                giftImageView.setTag("imageview");
                // The "newtip" tag is set on the badge only while the failed-request flag is still
                // true, which is why this check comes before the reset below.
                if(AdMySelfControl.getInstace().mIsRequestFailed ){
                    View newtipview = viewGroup.findViewById(com.slideshow.creator.videoeditor.R.id.f_grid_gift_new);
                    newtipview.setTag("newtip");

                }
                // The animation starts only when the tip has not been seen. The flag is then
                // cleared so that later binds do not retrigger it, whether or not the animation
                // ran.
                if (adEnabled && AdMySelfControl.getInstace().mIsRequestFailed) {
                    if(!AppSettings.isGiftTipSeen(activity)){
                        startGiftAnimation();
                        callback.setGiftTipShown(true);
                    }
                    AdMySelfControl.getInstace().mIsRequestFailed = false;

                }
            }

        return convertView;
    }
    /**
     * The ad-loaded event needs no action; the screen is opened only when the ad closes.
     */
    @Override
    public void onAdLoaded(){
        return;
    }
    @Override
    public int getCount() {
        return itemCount;
    }
    @Override
    public void onInterstitialAdClose() {

        // The codes come from the load methods: 4 opens the slideshow editor, 5 the video editor
        // and 6 the studio. Any other value, including the initial 0, opens nothing.
        switch (currentPositionAdClick){
            case 4:
                doVideoSlideShow();
                break;
            case 5:
                doVideoEdit();
                break;
            case 6:
                doMystudio();
                break;
            default:
                break;
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HomeCenterAdapter setPending(boolean pending) {
        this.pending = pending;
        return this;
    }
    /**
     * indicating which ad you have clicked
     */
    private int currentPositionAdClick;

    /**
     * currentPositionAdClick is set before the ad load starts, so onInterstitialAdClose knows
     * which screen to open. All three load methods use the same placement id and pass this adapter
     * as the close listener.
     */
    public void loadAdMyStudio(){

        currentPositionAdClick = 6;
        Flamingo.loadFacebookInterstitialAd(activity,"156124461691105_156125031691048", this);
    }
    public void loadAdVideoEdit(){

        currentPositionAdClick = 5;
        Flamingo.loadFacebookInterstitialAd(activity,"156124461691105_156125031691048",this);
    }
    public void loadAdVideoSlideShow(){

        currentPositionAdClick = 4;
        Flamingo.loadFacebookInterstitialAd(activity,"156124461691105_156125031691048",this);
    }
    /**
     * Opens the chooser for both images and videos in video-edit mode; doVideoSlideShow differs
     * only in limiting it to images with the photo editor type.
     */
    public void doVideoEdit(){

        Intent intent = new Intent();
        intent.setClass(activity, EditorChooseActivityTab.class);
        intent.putExtra( "type", "input" );
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        activity.startActivity(intent);
    }
    public void doVideoSlideShow(){

        Intent intent = new Intent();
        intent.setClass(activity, EditorChooseActivityTab.class);
        intent.putExtra( "type", "input" );
        intent.putExtra( "load_type", "image" );
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_photo");
        activity.startActivity(intent);
    }
    /**
     * Opens MyStudioActivity with the same extras layout as the editor entry points, using the
     * generic editor type.
     */
    public void doMystudio(){

        Intent intent = new Intent();
        intent.setClass(activity, MyStudioActivity.class);
        intent.putExtra( "type", "input" );
        intent.putExtra( "load_type", "image/video" );
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor");
        activity.startActivity(intent);
    }
    /**
     * Static, so the last chosen load type is shared by every adapter instance.
     * MainActivity.loadTypeChanged is set only when a click switches it to a different value.
     */
    public static String lastLoadType = "";

    /**
     * The id is the action cell index. Cases 0, 1 and 3 log an event, update the load type and
     * load an ad; their screens open only from onInterstitialAdClose. Case 2 opens the camera
     * directly.
     */
    public void onActionClick(View view, int id) {
        JSONObject jsonObject = new JSONObject();

        Intent intent = new Intent();
        switch (id) {
            case 0: {
                com.gallenia.videophoto.slideshowmaker.util.StatisticsUtil.onEvent("点击视频编辑", jsonObject);
                if(!lastLoadType.equals("image/video")){
                    lastLoadType = "image/video";
                    MainActivity.loadTypeChanged = true;
                }
                loadAdVideoEdit();
                break;
            }
            case 1: {
                com.gallenia.videophoto.slideshowmaker.util.StatisticsUtil.onEvent("点击音乐相册", jsonObject);
                if(!lastLoadType.equals("image")){
                    lastLoadType = "image";
                    MainActivity.loadTypeChanged = true;
                }
                loadAdVideoSlideShow();
                break;
            }
            case 2: {
                com.gallenia.videophoto.slideshowmaker.util.StatisticsUtil.onEvent("点击拍摄录像", jsonObject);
                // Without CAMERA permission, the request is made with code 1 and nothing opens;
                // the result goes to the activity's permission callback. With permission, a device
                // that has no camera gets a toast instead.
                if (PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)) {

                    intent.setClass(activity, CameraActivity.class);
                    intent.setAction("com.gallenia.videophoto.slideshowmaker.intent.action.CAMERA");
                    if (CameraUtil.hasCamera(activity)) {
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.show(R.string.camera_util_no_camera_tip);
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            }
            case 3: {
                com.gallenia.videophoto.slideshowmaker.util.StatisticsUtil.onEvent("点击我的工作室", jsonObject);
                if(!lastLoadType.equals("image/video")){
                    lastLoadType = "image/video";
                    MainActivity.loadTypeChanged = true;
                }
                loadAdMyStudio();
                break;
            }
            default:
                break;
        }
    }
    /**
     * Runs only once per adapter instance, and only after getView has stored giftImageView;
     * otherwise the call does nothing.
     */
    public void startGiftAnimation() {
        if (!giftAnimationStarted && null != giftImageView) {
            giftAnimationStarted = true;
            // A Handler built without a Looper binds to the calling thread, so this must be called
            // on a thread with a Looper, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moves the gift up by 8% of its parent's height over 600 ms. Repeat count 5
                    // in REVERSE mode gives six runs, bouncing up and back three times in about
                    // 3.6 seconds.
                    giftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.08f);
                    giftAnimation.setDuration(600);
                    giftAnimation.setStartTime(0);
                    giftAnimation.setRepeatCount(5);
                    giftAnimation.setRepeatMode(Animation.REVERSE);
                    giftImageView.startAnimation(giftAnimation);
                }
            }, 300);
        }
    }
}
