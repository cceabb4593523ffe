/*
 * Shows a two-page pager, with ActionListener as page 0 and DraftFragment as page 1, under a
 * radio-button bar and a sliding indicator, all kept in step with one another. A page swipe checks
 * the matching button in onPageSelected. onCheckedChanged then moves the pager and animates the
 * indicator from its last stored offset. Batch-delete state arrives as events 24 and 25 from
 * EventCenter, and the menu reflects normalMode and batchHasItems. The back, close and delete
 * actions post events 26 to 29, chosen by the batch type, 0 or 1. Back shows a preloaded
 * interstitial if one is ready, and the deferred back action runs in onResume once that ad has
 * been shown.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.edoapp.englishadsdk.EdoInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.ads.BaiduAdMyDraft;
import com.gallenia.videophoto.slideshowmaker.ads.BaiduAdMyVideo;
import com.gallenia.videophoto.slideshowmaker.ads.handle.MyStudioAdHandle;
import com.gallenia.videophoto.slideshowmaker.event.EventCenter;
import com.gallenia.videophoto.slideshowmaker.event.EventMessage;
import com.gallenia.videophoto.slideshowmaker.event.EventReceiver;
import com.gallenia.videophoto.slideshowmaker.fragment.ActionListener;
import com.gallenia.videophoto.slideshowmaker.fragment.DraftFragment;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MyStudioBatchDeleteInfo;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;
import com.xvideostudio.videoeditor.activity.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyStudioActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
    public static MyStudioActivity instance = null;
    private Toolbar toolbar;
    private String[] tabTitles;
    private RadioGroup navBar;
    private RadioButton myVideoButton;
    private RadioButton draftButton;
    private ImageView navIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * The indicator's layout params, sized to one tab's width. leftMargin is used only to place
     * the indicator at startup when the second tab opens first.
     */
    private ViewGroup.MarginLayoutParams indicatorParams;
    /**
     * The x position where the last indicator animation ended, used as the start of the next one.
     */
    private int indicatorOffset = 0;
    /** 页面初始打开时的默认tab */
    private int startTab = 0;


    /**
     * Set when back shows the ad and cleared in initOnAdResume, so the real back action runs once
     * the activity resumes.
     */
    private boolean isAdShowed = false;
    private Handler handler = new Handler();
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private EdoInterstitialAd interstitialAd;

    /**
     * Preloads the Edo interstitial ad.
     */
    private void preloadAd() {
        // Loaded during onCreate so the ad can be ready by the time the user presses back.
        interstitialAd = new EdoInterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial ad if it is loaded, otherwise handles the back action.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
            isAdShowed = true;
        }else {
            // With no loaded ad, back acts at once.
            actionUserClickBack();
        }
    }

    private void initOnAdResume(){
        if (interstitialAd != null && isAdShowed){
            // The flag is cleared before the back action runs, so later resumes don't repeat it.
            isAdShowed = false;
            actionUserClickBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preloadAd();
        VideoEditorApplication.getInstance().pendingStudioData = null;
        setContentView(R.layout.act_mystudio);

        context = this;
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The REQUEST_CODE extra picks the opening tab, keeping 0 when it is absent. It must be
        // read before initViews, which uses it to set the pager and the indicator.
        startTab = getIntent().getIntExtra("REQUEST_CODE", startTab);
        gifVideoSource = getIntent().getStringExtra("gif_video_activity");
        gifPhotoSource = getIntent().getStringExtra("gif_photo_activity");

        initViews();

        // Paired with unregisterEvents in onDestroy. Until then the handler updates this
        // activity's batch fields.
        registerEvents();

        MyStudioActivity.pendingRestart = false;

        activityContext = this;
        // Static handle to the most recently created instance, cleared when it is destroyed.
        instance = this;

        // Consumed by the first onCheckedChanged, which removes the startup margin set for tab 1.
        firstLaunch = true;

        language = AppUtils.getLanguageCode(activityContext);
        shareChannel = getIntent().getIntExtra("shareChannel", 0);
        boolean export2share = getIntent().getBooleanExtra("export2share", false);
        sourcePath = getIntent().getStringExtra("path");

        // The rating prompt is offered only when the launch intent has export2share set. Any
        // failure it raises is swallowed here.
        if (export2share) {
            try {
                rateOnExport(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        VideoEditorApplication.onStudioCreated();
    }

    private void rateOnExport(Boolean rateOnExportSuccess) {
        if (rateOnExportSuccess) {
            showEvaluateTipIfNeeded();
        }
    }

    private void showEvaluateTipIfNeeded() {
        // When the user chose "later", each call adds one to the stored count and the dialog shows
        // on the fifth. For example, a stored 3 becomes 4 with no dialog, and the next call gives
        // 4+1=5 ≥ 5, so the count resets to 0 and the dialog shows. Without "later" it shows every
        // time until "evaluate" is true.
        if (VideoEditorApplication.isRatingAllowed()) {
            SharedPreferences pref = VideoEditorApplication.getAppPreferences();
            boolean isEvaluate = pref.getBoolean("evaluate", false);
            if (!isEvaluate) {
                // 是否要延后提示用户评价，若延后提示：每5次进入时提示一次评分
                if (pref.getBoolean("evaluate_tiplater", false)) {
                    int evaluateTipLater = pref.getInt(
                            "evaluate_tiplater_count", 0);
                    // 已经累积了5次
                    if (evaluateTipLater + 1 >= 5) {
                        pref.edit().putInt("evaluate_tiplater_count", 0)
                                .commit();
                        showRateDialog();
                    } else {
                        pref.edit().putInt("evaluate_tiplater_count",
                                evaluateTipLater + 1).commit();
                    }

                } else {
                    showRateDialog();
                }
            }

        }
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // The title array's length sets the pager's page count. Index 1 labels the first button
        // and index 0 the second.
        tabTitles = getResources().getStringArray(R.array.studio_tab_title);
        fragments = new ArrayList<>();

        viewPager = (ViewPager) findViewById(com.slideshow.creator.videoeditor.R.id.viewPager);
        toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);

        toolbar.setTitle(getResources().getText(R.string.home_my_studio));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View appBarLayout = findViewById(com.slideshow.creator.videoeditor.R.id.appbar_layout);
            appBarLayout.setElevation(0);
        }

        navIndicator = (ImageView)findViewById(com.slideshow.creator.videoeditor.R.id.studio_nav_indicator);
        navBar = (RadioGroup)findViewById(com.slideshow.creator.videoeditor.R.id.studio_nav_bar);
        myVideoButton = (RadioButton)findViewById(com.slideshow.creator.videoeditor.R.id.studio_nav_myvideo);
        draftButton = (RadioButton)findViewById(com.slideshow.creator.videoeditor.R.id.studio_nav_draft);

        myVideoButton.setText(tabTitles[1]);
        draftButton.setText(tabTitles[0]);

        // Checked before the listener is attached at the line below, so this initial check fires
        // no onCheckedChanged.
        if (startTab == 1) {
            navBar.check(com.slideshow.creator.videoeditor.R.id.main_nav_featured);
            draftButton.setChecked(true);
        }

        navBar.setOnCheckedChangeListener(this);

        if (AppUtils.isLargeScreen(this)) {

            float scale = 1.2f;

            LinearLayout.LayoutParams navBarParams = (LinearLayout.LayoutParams) navBar.getLayoutParams();
            navBarParams.height = (int) (navBarParams.height * scale);
            navBar.setLayoutParams(navBarParams);

            // getTextSize returns pixels, while setTextSize(float) takes scaled units, so the
            // scaled pixel size is divided by density. For example, 42 px × 1.2 / 3.0 gives 16.8.
            float newTextSizeInDp = (myVideoButton.getTextSize() * scale) / getResources().getDisplayMetrics().density;

            myVideoButton.setTextSize(newTextSizeInDp);
            draftButton.setTextSize(newTextSizeInDp);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navIndicator.getLayoutParams();
            params.height = (int) (params.height * 1.5f);
            navIndicator.setLayoutParams(params);
        }

        // Each tab's width is the first value from Tools.getScreenSize divided by the number of
        // children in the bar. For example, 1080 / 2 = 540.
        int tabWidth = (int) Tools.getScreenSize(this)[0] / navBar.getChildCount();

        // 设置滑动标签宽度
        indicatorParams = (ViewGroup.MarginLayoutParams) navIndicator.getLayoutParams();
        indicatorParams.width = tabWidth;

        TabPagerAdapter viewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        fragments = new ArrayList<>();

        viewPager.setAdapter(viewPagerAdapter);
        if (startTab == 0) {
            viewPager.setCurrentItem(0);
        } else if (startTab == 1) {
            viewPager.setCurrentItem(1);
            // Places the indicator under the second tab through its margin, without animation,
            // since indicatorOffset is still 0.
            indicatorParams.leftMargin = tabWidth;
        }
        navIndicator.setLayoutParams(indicatorParams);

        // 注册ViewPager回调事件
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mystudio_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In normal mode the delete item is hidden and the toolbar shows the back arrow. Batch
        // mode shows the cross icon and the delete item, which is enabled only when the current
        // selection is non-empty.
        if (normalMode) {
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_batch_delte).setVisible(false);
            toolbar.setNavigationIcon(R.drawable.ic_back_black);
            toolbar.setTitle(getResources().getText(R.string.home_my_studio));
        } else {
            toolbar.setTitle(getResources().getText(R.string.mystudio_batch_delete));
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_batch_delte).setVisible(true);
            toolbar.setNavigationIcon(R.drawable.ic_cross_black);
            if (batchHasItems) {
                menu.findItem(com.slideshow.creator.videoeditor.R.id.action_batch_delte).setEnabled(true);
            } else {
                menu.findItem(com.slideshow.creator.videoeditor.R.id.action_batch_delte).setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void actionUserClickBack(){
        // In batch mode back leaves the screen open and only posts the cancel event for the active
        // type: 27 for type 0, 29 for type 1.
        if (!normalMode) {
            if (batchDeleteInfo.getType() == 0) {
                EventCenter.getInstance().post(27, null);
            } else if (batchDeleteInfo.getType() == 1) {
                EventCenter.getInstance().post(29, null);
            }
        } else {
            // The flag is compared as the string "false". When it matches, MainActivity is started
            // before this screen finishes.
            if (PreferenceUtils.getMainActivityFlag(context)
                    .equals("false")) {

                Intent it = new Intent();
                it.setClass(context, MainActivity.class);

                startActivity(it);
            }

            // Entering from either gif source also starts MainActivity, so both conditions can be
            // true and each one starts it.
            if ((gifPhotoSource != null && gifPhotoSource
                    .equalsIgnoreCase("gif_photo_activity"))
                    || (gifVideoSource != null && gifVideoSource
                    .equalsIgnoreCase("gif_video_activity"))) {

                Intent intent = new Intent(context,
                        MainActivity.class);

                startActivity(intent);
            }

            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        int id = item.getItemId();
        // 首页点击关闭后退出页面
        if (id == android.R.id.home) {
            if (normalMode) {
                onBackPressed();
            } else {
                // Closing batch mode only posts the cancel event here. normalMode itself flips
                // back when event 25 arrives.
                if (batchDeleteInfo != null) {
                    if (batchDeleteInfo.getType() == 0) {
                        EventCenter.getInstance().post(27, null);
                    } else if (batchDeleteInfo.getType() == 1) {
                        EventCenter.getInstance().post(29, null);
                    }
                }
                invalidateOptionsMenu();
            }
            res = true;
        } else if (id == com.slideshow.creator.videoeditor.R.id.action_batch_delte) {
            // Cleared so that a later tab switch won't post the cancel event for a batch that was
            // just deleted.
            batchPending = false;
            // Posts 26 for type 0 or 28 for type 1. No event is posted for any other type.
            if (batchDeleteInfo.getType() == 0) {
                EventCenter.getInstance().post(26, null);
            } else if (batchDeleteInfo.getType() == 1) {
                EventCenter.getInstance().post(28, null);
            }
            res = true;
        }else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Checking a button fires onCheckedChanged, which sets the pager to this same position and
        // slides the indicator.
        switch (position) {
            case 0:
                navBar.check(com.slideshow.creator.videoeditor.R.id.studio_nav_myvideo);
                break;

            case 1:
                navBar.check(com.slideshow.creator.videoeditor.R.id.studio_nav_draft);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unrecognized id falls through to page 0.
        int position = 0;

        switch (checkedId) {
            case com.slideshow.creator.videoeditor.R.id.studio_nav_myvideo:
                position = 0;
                break;

            case com.slideshow.creator.videoeditor.R.id.studio_nav_draft:
                position = 1;
                break;
        }

        // Switching tabs while batch mode is pending leaves batch mode: the flags are reset, the
        // menu is rebuilt, and cancel is posted for the type that was active.
        if (batchPending) {
            batchPending = false;
            normalMode = true;
            invalidateOptionsMenu();
            if (batchType == 0) {
                EventCenter.getInstance().post(27, null);
            } else if (batchType == 1) {
                EventCenter.getInstance().post(29, null);
            }
        }

        viewPager.setCurrentItem(position, true);

        // The indicator slides from the stored offset to the chosen button's left edge. With
        // 540-pixel tabs, going from tab 0 to tab 1 moves it from 0 to 540. setFillAfter keeps it
        // there, because its layout position doesn't change.
        TranslateAnimation translateAnimation = new TranslateAnimation(indicatorOffset, navBar.getChildAt(position).getLeft(), 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        translateAnimation.setFillAfter(true);

        // When the screen opened on tab 1, the margin is removed on the first switch, because the
        // translation values are measured from x = 0.
        if (firstLaunch && startTab == 1) {
            indicatorParams.leftMargin = 0;
            navIndicator.setLayoutParams(indicatorParams);
        }
        firstLaunch = false;

        navIndicator.startAnimation(translateAnimation);

        // Stored so the next animation starts where this one ended.
        indicatorOffset = navBar.getChildAt(position).getLeft();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates each page's fragment on request. The page count follows tabTitles.length, and only
     * positions 0 and 1 map to fragments.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ActionListener();
                case 1:
                    return new DraftFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    private void relaunchIfPending() {
        // Runs only when the static flag has been set. It relaunches this activity with fixed
        // extras, finishes the current one, and clears the flag, so only the first of onStart or
        // onResume acts on it.
        if (MyStudioActivity.pendingRestart && null != context) {
            Intent it = new Intent();
            it.setClass(context,
                    MyStudioActivity.class);

            it.putExtra("type", "input");
            it.putExtra("load_type", "image/video");
            it.putExtra("bottom_show", "true");
            it.putExtra("editortype", "editor");

            context.startActivity(it);
            MyStudioActivity.this.finish();
            MyStudioActivity.pendingRestart = false;
        }
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, so a pending relaunch starts before the rest of the start
        // work.
        relaunchIfPending();

        super.onStart();
    }

    @Override
    protected void onResume() {
        relaunchIfPending();
        super.onResume();
        // Placed after super.onResume, so the deferred back action runs once the activity is
        // active again.
        initOnAdResume();
    }

    /**
     * 如果“可以提示评价”,弹出评价框
     */
    private void showRateDialog() {
        // Skipped unless PreferenceUtils.canShowEvaluate allows it. "Ignore" does nothing, while
        // "rate" records state -1 and opens the app's store page.
        if (PreferenceUtils.canShowEvaluate(this)) {
            DialogUtils.showEvaluateDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击忽略
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击去评分
                    PreferenceUtils.setEvaluateState(MyStudioActivity.this, -1);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (language.equals("zh-CN")) {
                        intent.setData(Uri.parse("market://details?id="
                                + VideoEditorApplication.getInstance()
                                .getApplicationContext().getPackageName()));
                    } else if (VideoEditorApplication.hasGooglePlay()) {
                        ComponentName cn = new ComponentName("com.android.vending",
                                "com.android.vending.AssetBrowserActivity");
                        intent.setComponent(cn);
                        intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
                    } else {
                        intent.setData(Uri.parse("market://details?id="
                                + VideoEditorApplication.getInstance()
                                .getApplicationContext().getPackageName()));
                    }
                    // If nothing can handle the intent, the component is cleared and the plain
                    // googlePlayUrl is used instead.
                    if (intent.resolveActivityInfo(getPackageManager(), 0) == null) {
                        intent.setComponent(null);
                        intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
                    }
                    startActivity(intent);
                }
            });

        }
    }

    private BatchEventHandler eventListener = new BatchEventHandler();
    /**
     * Set by event 24 and cleared by a tab switch or by delete. Only while it is true does
     * onCheckedChanged post a cancel.
     */
    private boolean batchPending = false;
    /**
     * Copied from the event 24 payload so that onCheckedChanged can pick event 27 or 29.
     */
    private int batchType = 0;
    /**
     * Whether the batch selection is non-empty. onPrepareOptionsMenu enables the delete item only
     * when it is true.
     */
    private boolean batchHasItems = false;
    /**
     * True outside batch delete. It chooses the toolbar state and what back and home do.
     */
    private boolean normalMode = true;
    private MyStudioBatchDeleteInfo batchDeleteInfo;

    private class BatchEventHandler implements EventReceiver {
        @Override
        public void onEvent(EventMessage msg) {
            switch (msg.getEventId()) {
                // 进入批量删除模式，携带选中信息
                case 24:
                    // The payload must be a MyStudioBatchDeleteInfo, and its type and size drive
                    // the menu.
                    batchDeleteInfo = (MyStudioBatchDeleteInfo) msg.getData();
                    batchPending = true;
                    batchType = batchDeleteInfo.getType();
                    normalMode = false;
                    if (batchDeleteInfo.getSize() > 0) {
                        batchHasItems = true;
                        invalidateOptionsMenu();
                    } else {
                        batchHasItems = false;
                        invalidateOptionsMenu();
                    }
                    break;
                // 退出批量删除模式
                case 25:
                    // Only the mode flag and the menu change here. batchPending keeps whatever it
                    // was.
                    normalMode = true;
                    invalidateOptionsMenu();
                    break;
                default:
                    break;
            }
        }
    }

    private void registerEvents() {
        EventCenter.getInstance().register(24, eventListener);
        EventCenter.getInstance().register(25, eventListener);
    }

    private void unregisterEvents() {
        EventCenter.getInstance().unregister(24, eventListener);
        EventCenter.getInstance().unregister(25, eventListener);
    }

    /** 当前上下文 */
    private Context context;
    /**
     * Also used in onDestroy to initialize the ad helpers after the activity is gone.
     */
    private Context activityContext;
    private int shareChannel;
    private String sourcePath;
    private LayoutInflater mInflater;
    private String language;
    private String gifPhotoSource;
    private String gifVideoSource;
    private boolean firstLaunch;
    /**
     * Static so other code can ask for a relaunch. It is reset in onCreate and after the relaunch
     * itself.
     */
    public static boolean pendingRestart = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching this activity's handler.
        unregisterEvents();
        // Cleared only while the field still points to this activity, so a newer instance isn't
        // cleared.
        if (instance == this) {
            instance = null;
        }
        // When ads are not removed, the flag is set and ads are not disabled, the two list ad
        // helpers are initialized with the saved activity context.
        if (!VideoEditorApplication.isAdRemoved()&&MyStudioAdHandle.getInstance().mBaiduAdShow) {
            if(!VideoEditorApplication.isAdDisabled()) {
                BaiduAdMyVideo.getInstance().initAds(activityContext, null);
                BaiduAdMyDraft.getInstance().initAds(activityContext, null);
            }
        }
    }

    public int requestCode = 101;
    int currentTab = 0;
}
