/*
 * Builds and drives the app's settings screen: onCreate reads the manifest channel value and calls
 * initViews, which finds every row, shows or hides it by build flavor, language, SDK level, login
 * state and device capability, and wires the click, touch and switch listeners. Most switches
 * write straight to PreferenceUtils, AppSettings or the global FxConfig fields. Multi-choice rows
 * first store their type in the static currentSetting, and showSettingOptions then reads it twice:
 * once to build a single-choice dialog and once, in its radio callback, to save the picked index.
 * Choosing a language sends a broadcast that finishReceiver catches to close this screen. The
 * receiver is registered in onResume and unregistered in onDestroy.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.gallenia.videophoto.share.ShareInfoUtil;
import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.ChangelogAdapter;
import com.gallenia.videophoto.slideshowmaker.ads.AdTrafficControl;
import com.gallenia.videophoto.slideshowmaker.bean.PowerAdResponse;
import com.gallenia.videophoto.slideshowmaker.tool.BaseDialog;
import com.gallenia.videophoto.slideshowmaker.tool.DensityUtils;
import com.gallenia.videophoto.slideshowmaker.tool.LanguageUtil;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;
import com.gallenia.videophoto.slideshowmaker.util.FileUtils;
import com.gallenia.videophoto.slideshowmaker.util.LoginUtil;
import com.gallenia.videophoto.slideshowmaker.util.StatisticsUtil;
import com.xvideostudio.videoeditor.activity.Tools;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

/**
 * Settings activity; it handles the follow buttons itself as their shared OnClickListener,
 * dispatching on view id in onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Channel string read from the manifest meta-data in onCreate; initViews compares it at the
     * end to hide the purchase and watermark-removal rows for one channel.
     */
    String umengChannel;

    /**
     * Which multi-choice row was tapped last, holding one of the typeXxx constants declared at the
     * bottom. It is static, so it is shared by every instance and outlives a recreated activity.
     * It starts at 1, which equals typeEditor. showSettingOptions and its radio callback both
     * switch on it.
     */
    private static int currentSetting = 1;

    private LinearLayout purchaseLayout;
    private LinearLayout pathLayout;
    private LinearLayout evaluateLayout;
    private LinearLayout aboutLayout;
    private LinearLayout tipsLayout;
    private LinearLayout changelogLayout;
    private LinearLayout sendAppLayout;
    private LinearLayout signOutLayout;
    private LinearLayout helpLayout;
    private LinearLayout termsPrivacyLayout;
    private Button followFacebookButton;
    private Button followTwitterButton;
    private Button followInstagramButton;
    private Button followYoutubeButton;
    private Button followQqButton;
    private Button followWechatButton;
    private Button followSinaButton;
    private Button followYoukuButton;
    private LinearLayout editGuideLayout;
    private LinearLayout pushLayout;
    private LinearLayout hardwareAccelLayout;
    private LinearLayout languageLayout;
    private LinearLayout rateLayout;
    private LinearLayout squareModeLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout editorLayout;
    private LinearLayout guideLayout;
    private LinearLayout exportModeLayout;
    private LinearLayout videoBackgroundLayout;
    private LinearLayout watermarkLayout;
    private LinearLayout watermarkWipeLayout;

    private RelativeLayout updateLayout;
    private ImageView needUpdateIcon;
    private SwitchButton pushSwitch;
    private SwitchButton wifiSwitch;
    private SwitchButton fileScanSwitch;
    private SwitchButton hardwareAccelSwitch;
    private RelativeLayout powerLayout;
    private SwitchButton powerHardwareSwitch;
    /**
     * "New" badge on the power row; setupPowerAdSwitch shows it until the user first toggles that
     * switch.
     */
    private ImageView newPowerBadge;
    /**
     * Subtitle showing the current export quality; set in initViews and refreshed by the
     * typeEditor branch of the option dialog.
     */
    private TextView qualitySubtitle;
    /**
     * Subtitle showing the current export path; set in initViews and refreshed by the typePath
     * branch of the option dialog.
     */
    private TextView exportSubtitle;

    /**
     * Log tag used by the changelog click handler.
     */
    final String tag = "SettingActivity";
    TextView titleView = null;
    boolean flag = false;
    Handler handler;
    Context context;

    Toolbar toolbar;
    Button deviceInfoButton;

    final int levelNone = 0;
    final int levelOne = 1;
    final int levelTwo = 2;
    final int levelThree = 3;

    /**
     * SDK level compared against AppUtils.getSdkVersion in initViews; from this level up, the
     * export path row is always hidden.
     */
    final int kitkatApiLevel = 19;

    /**
     * Set by initViews to 1, 2 or 3 for the red, purple or video-editor build flavor, and left at
     * 0 for any other flavor.
     */
    int edition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // Handler bound to the thread running onCreate, which for an activity is the main thread.
        this.handler = new Handler();

        // Kept as a field so the anonymous listeners built in initViews can reach the activity as
        // a Context.
        context = this;

        try {
            // Reads the manifest meta-data; if the package lookup throws, the exception is printed
            // and umengChannel keeps its previous value.
            ApplicationInfo applicationInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            umengChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must run after setContentView, because every findViewById in initViews depends on the
        // inflated setting_activity layout.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter();
            // This action is the one the language branch of showSettingOptions broadcasts;
            // receiving it makes finishReceiver close this activity.
            filter.addAction("SETTING_LANGUAGE_BROADER");
            // Runs on every resume; any exception thrown by the registration is printed and
            // swallowed.
            registerReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // When the stored main-activity flag reads "false", MainActivity is started before this
        // screen finishes, so going back still lands on a main screen; in every other case the
        // activity just finishes.
        if (PreferenceUtils.getMainActivityFlag(context).equals("false")) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The toolbar's up arrow, enabled in initViews, arrives as android.R.id.home and is routed
        // through onBackPressed so it gets the same MainActivity check.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void initViews() {
        // The toolbar becomes the action bar, with a white back icon and the localized title;
        // setSupportActionBar has to run before getSupportActionBar returns it.
        toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        // 创建一个button，用于点击时秘密查询
        deviceInfoButton = new Button(context);
        deviceInfoButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Transparent 56x56 dp button added at the right end of the toolbar. It has no visible
        // label and only reacts to a quick second tap.
        LinearLayout.LayoutParams deviceInfoButtonParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 56),
                DensityUtils.dpToPx(context, 56));
        deviceInfoButtonParams.gravity = Gravity.RIGHT;
        toolbar.addView(deviceInfoButton, deviceInfoButtonParams);
        deviceInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap within 2000 ms of the recorded time shows the device report; any other tap
                // only records the current time. The time is not reset after the report, so with a
                // first tap at t=0, taps at 1.5 s and 1.9 s both show it, while a tap at 2.5 s
                // only records a new time.
                if (lastAboutClickTime > 0 && System.currentTimeMillis() - lastAboutClickTime <= 2000) {
                    try {
                        String umeng = "umeng:" + FileUtils.getMetaData(context, "UMENG_CHANNEL", "GOOGLEPLAY");
                        String packageName = "\npackagename:" + AppUtils.getPackageName(context);
                        String phoneModel = "\nphoneModel:" + AppUtils.getPhoneModel();
                        String productName = "\nProduct:" + AppUtils.getProduct();
                        String phoneHW = "\nbrandHW:" + AppUtils.getBrand();
                        String phoneId = "\nAndroidId:" + AppUtils.getAndroidId(context);
                        String androidOS = "\nAndroidOS:" + AppUtils.getOsVersion() + "(" + AppUtils.getSdkVersion() + ")";
                        // Screen size is initialised on demand when either dimension still reads
                        // zero, so the width*height line never shows 0.
                        if (AppUtils.getScreenHeight(context) == 0 || AppUtils.getScreenWidth(context) == 0) {
                            AppUtils.initScreenSize(context);
                        }
                        String wPlusHeight = "\nwidthHeight=" + AppUtils.getScreenWidth(context) + "*"
                                + AppUtils.getScreenHeight(context);
                        String curCpuName = "\ncurCpuName:" + AppUtils.getCpuName();
                        String cpu = "\ncoreNum:" + AppUtils.getCoreCount();
                        String command = "\ncommand=" + AppUtils.getCpuCommand();
                        String maxCpu = "\nmaxCpu:" + AppUtils.getMaxCpuFreq();
                        String minCpu = "\nminCpu:" + AppUtils.getMinCpuFreq();
                        String curCpu = "\ncurCpu:" + AppUtils.getCurCpuFreq();

                        // CPU name, core count, frequencies and ShareInfoUtil's extra device text
                        // are joined into one newline-separated block.
                        String cpuInfo = curCpuName + cpu +
                                command + maxCpu + minCpu + curCpu
                                + ShareInfoUtil.getDeviceExtraInfo(context);
                        String phoneNet = "\nphoneNet=" + AppUtils.getNetworkType(context) + "\n";
                        // The whole report appears in a single toast; an exception thrown by any
                        // probe is swallowed, so nothing is shown in that case.
                        ToastUtils.show(umeng + packageName + phoneModel + productName + phoneHW
                                + phoneId + androidOS + wPlusHeight + cpuInfo + phoneNet, -1, 10000);
                    } catch (Exception e) {
                    }
                } else {
                    lastAboutClickTime = System.currentTimeMillis();
                }
            }

        });

        purchaseLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_group_buy);
        watermarkWipeLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_wipeoff_watermark);
        watermarkLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_watermark);
        videoBackgroundLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_video_background);
        powerLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.rl_setting_power_hardware_acceleration);
        powerHardwareSwitch = (SwitchButton) findViewById(com.slideshow.creator.videoeditor.R.id.bt_setting_power_hardware_acceleration);
        newPowerBadge = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.iv_new_power_setting);
        // Needs powerLayout, powerHardwareSwitch and newPowerBadge, which are looked up just
        // above, before it can run.
        setupPowerAdSwitch();

        final String languageCode = AppUtils.getLanguageCode(context);
        // The purchase row is visible only in the red flavor on a device whose language code is
        // not zh-CN; every other flavor and language hides it.
        if (VideoEditorApplication.isRedApp()) {
            edition = 1;

            if (languageCode.equals("zh-CN")) {
                setPurchaseVisible(false);
            } else {
                setPurchaseVisible(true);
            }

        } else if (VideoEditorApplication.isPurpleApp()) {
            edition = 2;
            setPurchaseVisible(false);
        } else if (VideoEditorApplication.isVideoEditorApp()) {
            edition = 3;
            setPurchaseVisible(false);
        } else {
            setPurchaseVisible(false);
        }

        // The watermark-removal row is hidden unconditionally here; the channel check at the end
        // of initViews hides it again for one channel.
        watermarkWipeLayout.setVisibility(View.GONE);

        editGuideLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_edit_guide);
        editorLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_editor);
        exportModeLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_export_mode);
        // The export-mode row stays visible if FxConfig enables export mode or reports it as
        // supported on this device; it is hidden only when both are false.
        if (!hl.productor.fxlib.FxConfig.exportModeEnabled && !hl.productor.fxlib.FxConfig.isExportModeSupported(this)) {
            exportModeLayout.setVisibility(View.GONE);
        }
        qualitySubtitle = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_setting_quality_subtitle);
        exportSubtitle = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_setting_export_subtitle);

        // Labels in stored-quality order, so index 0 to 3 read from PreferenceUtils maps straight
        // to manual, fast, HD and 1080p; the same array is rebuilt in the typeEditor branch of
        // showSettingOptions.
        final String[] qualityOptions = new String[]{
                getString(R.string.export_mode_manual),
                getString(R.string.export_mode_fast),
                getString(R.string.export_mode_hd),
                getString(R.string.export_mode_1080p)
        };

        //质量设置的显示text
        String quality = qualityOptions[PreferenceUtils.getExportQuality(context, 0)];
        qualitySubtitle.setText(quality);

        //Path Setting
        pathLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_path);
        // From API 19 the path row is always hidden; below it, the row shows only when the app has
        // detected an external SD card.
        if (AppUtils.getSdkVersion() >= kitkatApiLevel) {
            pathLayout.setVisibility(View.GONE);
        } else {
            if (VideoEditorApplication.hasExternalSdCard) {
                pathLayout.setVisibility(View.VISIBLE);
            } else {
                pathLayout.setVisibility(View.GONE);
            }
        }
        final String[] exportPreferenceList = getResources().getStringArray(R.array.set_path_list);
        int pathPreference = PreferenceUtils.getExportPath(context, 0);
        // A stored path index past the end of set_path_list falls back to 0. For example, a stored
        // 2 with a two-entry array would show entry 0.
        if (pathPreference >= exportPreferenceList.length) {
            pathPreference = 0;
        }
        String exportPreference = exportPreferenceList[pathPreference];
        exportSubtitle.setText(exportPreference);

        languageLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_language);
        rateLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_rate);
        updateLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_update);
        needUpdateIcon = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.iv_need_update_setting);
        evaluateLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_evaluate);
        aboutLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_about);
        squareModeLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_square_mode);
        pushLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_push_z);

        // Debug builds only: long-pressing this text flips ConfigServer.isConnRelUrl and toasts
        // the new state. Returning false lets the normal long-click handling continue.
        if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
            TextView tvCR = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.setting_open_conn_rel_url);
            tvCR.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ConfigServer.isConnRelUrl = !ConfigServer.isConnRelUrl;
                    ToastUtils.show(ConfigServer.isConnRelUrl ? "Release URL Open!" : "Release URL Close!");
                    return false;
                }
            });
        }

        // Debug builds only: a long press on the about text toggles the Facebook ad block flag in
        // AppSettings and toasts which ad source will show.
        if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
            TextView tvAbout = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.text_about);
            tvAbout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (AppSettings.isFacebookAdBlocked(context)) {
                        AppSettings.setFacebookAdBlocked(context, false);
                        ToastUtils.show("展示facebook广告，获取不到时再展示solo广告");
                    } else {
                        AppSettings.setFacebookAdBlocked(context, true);
                        ToastUtils.show("屏蔽facebook广告，只展示solo广告");
                    }
                    return false;
                }
            });
        }

        //push
        pushSwitch = (SwitchButton) findViewById(com.slideshow.creator.videoeditor.R.id.bt_setting_push_switch);
        //wifi only
        wifiSwitch = (SwitchButton) findViewById(com.slideshow.creator.videoeditor.R.id.bt_setting_wifi_switch);
        //scan output video file
        fileScanSwitch = (SwitchButton) findViewById(com.slideshow.creator.videoeditor.R.id.bt_setting_file_scan);
        //硬件加速只有在视频最大分辨率大于当前手机播放分辨率时才显示
        hardwareAccelLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.rl_setting_hardware_acceleration);
        // This switch gets its checked state and listener further down, after the resolution check
        // that decides whether its row is shown at all.
        hardwareAccelSwitch = (SwitchButton) findViewById(com.slideshow.creator.videoeditor.R.id.bt_setting_hardware_acceleration);

        followFacebookButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_facebook);
        followTwitterButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_twitter);
        followInstagramButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_instagram);
        followYoutubeButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_youtube);
        followQqButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_qq);
        followWechatButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_wechat);
        followSinaButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_sina);
        followYoukuButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.setting_follow_youku);

        // The follow buttons are chosen by the language code: zh-CN gets the Chinese services.
        if ("zh-CN".equals(AppUtils.getLanguageCode(this))) {
            followFacebookButton.setVisibility(View.GONE);
            followTwitterButton.setVisibility(View.GONE);
            followInstagramButton.setVisibility(View.GONE);

            followQqButton.setVisibility(View.VISIBLE);
            followWechatButton.setVisibility(View.VISIBLE);
            followSinaButton.setVisibility(View.VISIBLE);
            followYoukuButton.setVisibility(View.VISIBLE);
        } else {
            followFacebookButton.setVisibility(View.VISIBLE);
            followTwitterButton.setVisibility(View.VISIBLE);
            followInstagramButton.setVisibility(View.VISIBLE);

            followQqButton.setVisibility(View.GONE);
            followWechatButton.setVisibility(View.GONE);
            followSinaButton.setVisibility(View.GONE);
            followYoukuButton.setVisibility(View.GONE);
        }

        guideLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_guide);

        feedbackLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_feekback);
        tipsLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_tips);
        helpLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_help);
        termsPrivacyLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_terms_privacy);
        changelogLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_changelog);
        sendAppLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_sendapp);
        signOutLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ln_setting_sign_out);

        // Login type 0 hides the sign-out row. The send-app divider is made INVISIBLE rather than
        // GONE so the row keeps its height while becoming the last visible item.
        if (LoginUtil.getLoginType() == 0) {
            View sendAppDivider = sendAppLayout.findViewById(com.slideshow.creator.videoeditor.R.id.split_line);
            sendAppDivider.setVisibility(View.INVISIBLE);  // 设置不可见但占位，保持布局高度一致
            signOutLayout.setVisibility(View.GONE);
        } else {
            signOutLayout.setVisibility(View.VISIBLE);
        }

        // 末尾项设置不可见
        View signOutDivider = signOutLayout.findViewById(com.slideshow.creator.videoeditor.R.id.split_line);
        // The sign-out row's own divider is always hidden, whether or not the row is shown.
        signOutDivider.setVisibility(View.INVISIBLE);

        // Logs out, toasts, then applies the same hiding as the login-type-0 branch above, so the
        // screen matches a logged-out start without being rebuilt.
        signOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginUtil.logout();
                ToastUtils.show(getResources().getString(R.string.user_logout));
                View sendAppDivider = sendAppLayout.findViewById(com.slideshow.creator.videoeditor.R.id.split_line);
                sendAppDivider.setVisibility(View.INVISIBLE);  //设置不可见但占位，保持布局高度一致
                signOutLayout.setVisibility(View.GONE);
            }
        });

        // Opens EditGuideActivity through ActivityNavigator.
        editGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityNavigator.open(context, EditGuideActivity.class);
            }
        });

        // Shares a plain-text invitation through a chooser. The store link is picked by the
        // language code at tap time, so a zh-CN device gets the alternative store link.
        sendAppLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String languageCode = AppUtils.getLanguageCode(context);
                String rateUrl = "https://play.google.com/store/apps/details?id=com.gallenia.videophoto.slideshowmaker";
                if (languageCode.equals("zh-CN")) {
                    rateUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.gallenia.videophoto.slideshowmaker";
                }

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_prefix) + rateUrl);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.setting_recommend_to_friend)));

            }
        });

        // The feedback row is found but always hidden, and no listener is attached to it here.
        feedbackLayout.setVisibility(View.GONE);

        // Shared by the multi-choice rows. Each case records the row's type in currentSetting,
        // then showSettingOptions builds the matching dialog. The push case returns early, so it
        // only records the type and opens nothing. An id that matches no case leaves
        // currentSetting as it was and shows that row's dialog again.
        View.OnClickListener rowClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case com.slideshow.creator.videoeditor.R.id.ln_setting_language:
                        currentSetting = typeLanguage;
                        break;

                    case com.slideshow.creator.videoeditor.R.id.ln_setting_path:
                        currentSetting = typePath;
                        break;

                    case com.slideshow.creator.videoeditor.R.id.ln_setting_editor:
                        currentSetting = typeEditor;
                        break;

                    case com.slideshow.creator.videoeditor.R.id.ln_square_mode:
                        currentSetting = typeSquareMode;
                        break;

                    case com.slideshow.creator.videoeditor.R.id.ln_setting_export_mode:
                        currentSetting = typeExportMode;
                        break;

                    case com.slideshow.creator.videoeditor.R.id.ln_setting_watermark:
                        currentSetting = typeWatermark;
                        break;

                    case com.slideshow.creator.videoeditor.R.id.ln_setting_video_background:
                        currentSetting = typeVideoBackground;
                        break;

                    case com.slideshow.creator.videoeditor.R.id.ln_setting_push_z:
                        currentSetting = typePush;
                        return;
                }
                showSettingOptions();
            }

        };

        editorLayout.setOnClickListener(rowClickListener);
        exportModeLayout.setOnClickListener(rowClickListener);
        watermarkLayout.setOnClickListener(rowClickListener);
        videoBackgroundLayout.setOnClickListener(rowClickListener);

        // The listener is attached even when the path row is hidden; a GONE view gets no clicks.
        pathLayout.setOnClickListener(rowClickListener);

        squareModeLayout.setOnClickListener(rowClickListener);

        //push
        pushSwitch.setChecked(PreferenceUtils.isPushEnabled(this));
        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference back.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setPushEnabled(context, isChecked);
            }
        });

        //wifi only
        wifiSwitch.setChecked(PreferenceUtils.isWifiOnly(this));
        // The wifi-only preference is saved on every toggle.
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setWifiOnly(context, isChecked);
                if (isChecked) {
                } else {
                }
            }
        });

        //SDK版本小于18或是不支持硬件加速的最大分辨率和当前分辨率相同时不显示是否使用硬件加速
        int supportMaxPixels, currentPixels;
        // Reads the largest supported video size from VideoEditorApplication; if the array is
        // missing or has fewer than two entries, supportMaxPixels is 0.
        if (null != VideoEditorApplication.maxVideoSize && VideoEditorApplication.maxVideoSize.length >= 2) {
            int supportMaxWidth = VideoEditorApplication.maxVideoSize[0];
            int supportMaxHeight = VideoEditorApplication.maxVideoSize[1];
            supportMaxPixels = supportMaxWidth * supportMaxHeight;
        } else {
            supportMaxPixels = 0;
        }
        currentPixels = AppUtils.getScreenWidth(this) * AppUtils.getScreenHeight(this);

        // The hardware row hides when the screen has at most 384000 pixels and equals the
        // supported maximum, when the supported maximum is below 384000, or below API 18. Example:
        // a 720x1280 screen (921600) with a 1920x1080 limit (2073600) on API 21 shows the row; a
        // 480x800 screen (384000) with the same 384000 limit hides it; a missing size gives 0 and
        // hides it.
        if ((currentPixels <= 384000
                && currentPixels == supportMaxPixels)
                || supportMaxPixels < 384000
                || AppUtils.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            hardwareAccelLayout.setVisibility(View.GONE);
        } else {
            hardwareAccelLayout.setVisibility(View.VISIBLE);
            // When FxConfig reports hardware codec support, the switch mirrors
            // FxConfig.hwEncodeEnabled and that value is written back into preferences; otherwise
            // the switch shows the stored preference.
            if (hl.productor.fxlib.FxConfig.hwCodecSupported) {
                hardwareAccelSwitch.setChecked(hl.productor.fxlib.FxConfig.hwEncodeEnabled);
                PreferenceUtils.setHardwareAcceleration(context, hl.productor.fxlib.FxConfig.hwEncodeEnabled);
            } else {
                hardwareAccelSwitch.setChecked(PreferenceUtils.isHardwareAcceleration(this));
            }
        }
        // Attached even when the row is hidden. A toggle stores the preference and sets both the
        // encode and decode flags in FxConfig, so the change applies in this process without a
        // restart.
        hardwareAccelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setHardwareAcceleration(context, isChecked);
                hl.productor.fxlib.FxConfig.hwEncodeEnabled = isChecked;

                hl.productor.fxlib.FxConfig.hwDecodeEnabled = isChecked;
                if (isChecked) {
                    ToastUtils.show(R.string.setting_hw_acc_toast_2);
                } else {
                    ToastUtils.show(R.string.setting_hw_acc_toast_1);
                }
            }
        });

        //scan output video file
        boolean isFileScan = true;
        // Stored scan state 0 hides the row and leaves the switch without a listener; 1 shows it
        // on and 2 shows it off, and toggling writes 1 or 2 back.
        int scanState = PreferenceUtils.getFileScanNotificationStatus(this);
        LinearLayout scanLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.rl_setting_file_scan);
        if (scanState == 0) {
            scanLayout.setVisibility(View.GONE);
        } else {
            isFileScan = scanState == 1;
            fileScanSwitch.setChecked(isFileScan);
            fileScanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        PreferenceUtils.setFileScanNotificationStatus(context, 1);
                    } else {
                        PreferenceUtils.setFileScanNotificationStatus(context, 2);
                    }
                }
            });
        }

        // The language row gets the shared row listener only when LanguageUtil enables language
        // choice; otherwise the row is hidden.
        if (LanguageUtil.isLanguageSettingEnabled()) {
            languageLayout.setOnClickListener(rowClickListener);
        } else {
            languageLayout.setVisibility(View.GONE);

        }
        // Opens a share chooser with the localized title, subject and text; no store page is
        // involved.
        rateLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("text/*");
                shareintent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.settingg_share_friend_title));
                shareintent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.settingg_share_friend_text));
                shareintent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(R.string.settingg_share_friend_title));
                context.startActivity(Intent.createChooser(shareintent, "Share Text"));
            }
        });

        // Update info lives in its own private "update_info" preferences file; the app_down_url
        // default depends on the language code.
        SharedPreferences sp = context.getSharedPreferences("update_info", Context.MODE_PRIVATE);

        String appDownloadUrl;
        if (languageCode.equals("zh-CN")) {
            appDownloadUrl = sp.getString("app_down_url", ConfigServer.SERVER_URL + "/download/X-VideoEditor_latest.apk");
        } else {
            appDownloadUrl = sp.getString("app_down_url", VideoEditorApplication.googlePlayUrl);
        }

        // A stored need_update flag shows the update badge; without it the badge keeps its layout
        // visibility.
        boolean hasNewVersion = sp.getBoolean("need_update", false);
        if (hasNewVersion) {
            needUpdateIcon.setVisibility(View.VISIBLE);
        }

        // Opens a market search for the app's package name. The exception is caught because
        // startActivity throws when no app handles market URIs.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    String url = "market://search?q=pname:" + VideoEditorApplication.appPackageName;
                    Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(toMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        evaluateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The evaluate dialog gets two listeners: the first does nothing, the second opens
                // a store page.
                DialogUtils.showEvaluateDialog(SettingActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent launchintent = new Intent();
                        launchintent.setAction(Intent.ACTION_VIEW);

                        // zh-CN devices and devices without Google Play get a generic market
                        // details URI for this package; otherwise the Play Store component is set
                        // explicitly with googlePlayUrl.
                        if (languageCode.equals("zh-CN")) {
                            launchintent.setData(Uri.parse(
                                    "market://details?id="
                                            + VideoEditorApplication.getInstance().getApplicationContext()
                                            .getPackageName()));
                        } else if (VideoEditorApplication.hasGooglePlay()) {
                            launchintent
                                    .setClassName("com.android.vending",
                                            "com.android.vending.AssetBrowserActivity");
                            launchintent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
                        } else {
                            launchintent.setData(Uri.parse(
                                    "market://details?id="
                                            + VideoEditorApplication.getInstance().getApplicationContext()
                                            .getPackageName()));
                        }

                        // If nothing resolves the chosen store intent, the Play component is
                        // dropped and the data is replaced with googlePlayUrl before starting.
                        if (launchintent.resolveActivityInfo(getPackageManager(), 0) == null) {
                            launchintent.setComponent(null);
                            launchintent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
                        }
                        // Starts the intent as it was left after the resolve check.
                        startActivity(launchintent);
                    }
                });
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about dialog with the fade dialog style.
                Dialog aboutDialog = new AboutDialog(context, R.style.fade_dialog_style);
                aboutDialog.show();
            }
        });

        // All eight follow buttons share this activity's onClick, which dispatches on view id;
        // hidden ones still get the listener.
        followFacebookButton.setOnClickListener(this);
        followTwitterButton.setOnClickListener(this);
        followInstagramButton.setOnClickListener(this);
        followYoutubeButton.setOnClickListener(this);
        followQqButton.setOnClickListener(this);
        followWechatButton.setOnClickListener(this);
        followSinaButton.setOnClickListener(this);
        followYoukuButton.setOnClickListener(this);

        // Debug builds only: a long press opens an input dialog. OK parses the text as an integer
        // and passes it to AdTrafficControl.setMaterialTime. Non-numeric or empty text such as
        // "abc" throws, and 0 is passed instead; the dialog is dismissed either way.
        followTwitterButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                    final Dialog dialog = DialogUtils.showInputWithTitleDialog(context, null, null, null, null);
                    final EditText inputEditText = (EditText) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_edit);
                    Button okButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String editText = inputEditText.getText().toString();
                            try {
                                int materialTime = Integer.parseInt(editText);
                                AdTrafficControl.getInstace().setMaterialTime(materialTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AdTrafficControl.getInstace().setMaterialTime(0);
                            }
                            dialog.dismiss();
                        }
                    });
                    Button cancelButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
                    cancelButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
                }
                return false;
            }
        });

        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets every listed guide key to true, each in its own committed edit, then brings
                // MainActivity forward with CLEAR_TOP, which removes the activities above it from
                // the stack.
                SharedPreferences sp = VideoEditorApplication.getGuidePreferences();
                sp.edit().putBoolean("main_menu", true).commit();
                sp.edit().putBoolean("choose_menu", true).commit();
                sp.edit().putBoolean("choose_menu_new", true).commit();
                sp.edit().putBoolean("choose_menu_new_one", true).commit();
                sp.edit().putBoolean("editop_menu", true).commit();
                sp.edit().putBoolean("editop_trim", true).commit();
                sp.edit().putBoolean("editop_text", true).commit();
                sp.edit().putBoolean("editor_voice", true).commit();
                sp.edit().putBoolean("editor_voice_set", true).commit();
                sp.edit().putBoolean("editop_music", true).commit();
                sp.edit().putBoolean("editop_fx", true).commit();
                sp.edit().putBoolean("editor_text", true).commit();

                Logger.info("cxs", "--------------");
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tipsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        // The tips row is always hidden; its listener is empty.
        tipsLayout.setVisibility(View.GONE);

        changelogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // First loads the changelog file chosen with false; if that read returns an empty
                // string, it retries with the file chosen with true before parsing.
                String changelogFile = Tools.getChangelogFileName(context, false);
                Logger.info(tag, "filePath======" + changelogFile);
                String changelogText = Tools.readChangelog(context, changelogFile);
                if ("".equals(changelogText)) {
                    changelogFile = Tools.getChangelogFileName(context, true);
                    changelogText = Tools.readChangelog(context, changelogFile);
                }

                ArrayList changelogItems = Tools.parseChangelog(changelogText);
                Logger.info(tag, "infs======" + changelogItems.size());
                ChangelogAdapter changelogAdapter = new ChangelogAdapter(context, changelogItems);
                // The changelog list dialog is cast to BaseDialog so that false can be passed to
                // setDismissible.
                BaseDialog changelogDialog = (BaseDialog) DialogUtils.showListDialog(context,
                        getString(R.string.changelog_setting), changelogAdapter, null);
                changelogDialog.setDismissible(changelogDialog, false);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records an FAQ click event with an empty JSON payload, then opens the help
                // screen.
                StatisticsUtil.onEvent("点击FAQ", new JSONObject());
                Intent i = new Intent();
                i.setClass(context, SettingHelpActivity.class);
                startActivity(i);
            }
        });

        // Measures how long the finger stays down. Releasing after at least 15000 ms opens a
        // dialog whose two buttons set AppSettings' release-server flag to false or true; a
        // shorter hold opens the terms and privacy screen. Both UP paths reset the timestamp and
        // consume the event.
        termsPrivacyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTermsTouchTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastTermsTouchTime >= 15000) {
                        String tip = "";
                        // The dialog text depends on the release-server flag and ends with
                        // AppSettings.getServerInfo, joined by "==".
                        if (AppSettings.isReleaseServer(SettingActivity.this)) {
                            tip = "是否连接测试服务器";
                        } else {
                            tip = "已连接";
                        }
                        tip = tip + "==" + AppSettings.getServerInfo(SettingActivity.this);
                        DialogUtils.showTitledTipDialog(SettingActivity.this, "", tip, false,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppSettings.setReleaseServer(SettingActivity.this, false);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppSettings.setReleaseServer(SettingActivity.this, true);
                                    }
                                }
                        );
                        lastTermsTouchTime = 0;
                        return true;
                    } else {
                        lastTermsTouchTime = 0;

                        Intent i = new Intent();
                        i.setClass(context, SettingTermsPrivacyActivity.class);
                        startActivity(i);
                        return true;
                    }
                }
                return false;
            }
        });

        // Both branches hide the YouTube button, so it never shows.
        if (languageCode.equals("zh-CN")) {
            followYoutubeButton.setVisibility(View.GONE);
        } else {
            followYoutubeButton.setVisibility(View.GONE);
        }

        // For this one channel the watermark-removal and purchase rows are hidden after all the
        // flavor and language rules above have run.
        if (umengChannel.equals("CHUANYIN")) {
            watermarkWipeLayout.setVisibility(View.GONE);
            setPurchaseVisible(false);
        }

    }

    /**
     * Single place that toggles the purchase row between VISIBLE and GONE.
     */
    private void setPurchaseVisible(boolean visible) {
        if (!visible) {
            purchaseLayout.setVisibility(View.GONE);
        } else {
            purchaseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 shows the pro-purchase prompt and type 2 the move-to-normal-version prompt; any other
     * type leaves title, text and button label empty. The OK callback checks the same type to open
     * the purchase flow or the normal-version store page.
     */
    final void showProDialog(final int type) {
        String title = "";
        String content = "";
        String okButtonString = "";
        switch (type) {
            case 1:
                okButtonString = getString(R.string.setting_purchase);
                title = getString(R.string.app_pro_version);
                content = getString(R.string.buy_pro_tip_content_new);
                break;
            case 2:
                okButtonString = getString(R.string.setting_updateto_normal_version_ok);
                title = getString(R.string.setting_updateto_normal_version_title);
                content = getString(R.string.setting_updateto_normal_version_content);
                break;
        }

        final Dialog dialog = DialogUtils.showTipDialog(SettingActivity.this, title, content, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1) {
                    VideoEditorApplication.openProPurchase(context, "utm_source%3Dsetting_pro");
                } else if (type == 2) {
                    openStoreUrl(VideoEditorApplication.normalVersionUrl);
                }
            }
        });
        // The OK label and cancel colour are set after the dialog is shown, using the button ids
        // from the shared dialog layout.
        Button okButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
        okButton.setText(okButtonString);
        Button cancelButton = (Button) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    /**
     * A null URL does nothing. When Google Play is present the intent is pinned to the Play Store
     * component; any exception from startActivity is swallowed.
     */
    private void openStoreUrl(String url) {
        if (url != null) {
            try {
                Intent launchintent = new Intent();
                launchintent.setAction(Intent.ACTION_VIEW);
                if (VideoEditorApplication.hasGooglePlay()) {
                    launchintent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                }
                launchintent.setData(Uri.parse(url));
                startActivity(launchintent);
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Builds a single-choice dialog for the row recorded in currentSetting. Radio ids rb_0, rb_1
     * and so on stand for option indexes 0, 1 and up, and the callback saves the index under that
     * row's preference. The callback reads currentSetting when a radio is checked, not when the
     * dialog is built.
     */
    private void showSettingOptions() {
        final RadioGroup.OnCheckedChangeListener radioButtonClickListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (currentSetting) {
                    case typeLanguage:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                LanguageUtil.setLanguage(context, 0);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                LanguageUtil.setLanguage(context, 1);
                                logLocale();
                                break;
                        }
                        // Sent after any language choice; finishReceiver then closes this screen.
                        sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
                        break;
                    case typePath:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                PreferenceUtils.setExportPath(context, 0);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                PreferenceUtils.setExportPath(context, 1);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_2:
                                PreferenceUtils.setExportPath(context, 2);
                                break;
                        }

                        // Changing the path resets storage, recreates the app folders, marks
                        // initialization as not done for the current version code, and clears
                        // cached resources before the subtitle is refreshed.
                        VideoEditorApplication.getInstance().resetStorage();
                        VideoEditorApplication videoEditorApplication = (VideoEditorApplication) getApplicationContext();
                        videoEditorApplication.initFolders();
                        PreferenceUtils.setInitialized(context, false, AppUtils.getVersionCode(context));
                        //清空资源
                        videoEditorApplication.clearResources(true, true, true, true, true);

                        final String[] exportPreferenceList = getResources().getStringArray(R.array.set_path_list);
                        // Reads the path index back from preferences rather than using checkedId,
                        // so the subtitle shows what was actually stored.
                        final String exportPreference = exportPreferenceList[PreferenceUtils.getExportPath(context, 0)];
                        exportSubtitle.setText(exportPreference);
                        break;

                    case typeEditor:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                PreferenceUtils.setExportQuality(context, 0);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                PreferenceUtils.setExportQuality(context, 1);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_2:
                                PreferenceUtils.setExportQuality(context, 2);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_3:
                                PreferenceUtils.setExportQuality(context, 3);
                                break;
                        }
                        final String[] qualityOptions = new String[]{
                                getString(R.string.export_mode_manual),
                                getString(R.string.export_mode_fast),
                                getString(R.string.export_mode_hd),
                                getString(R.string.export_mode_1080p)
                        };
                        // Reads the stored quality back to refresh the subtitle, using the same
                        // index order as the array built in initViews.
                        int pref = PreferenceUtils.getExportQuality(context, 0);
                        qualitySubtitle.setText(qualityOptions[pref]);
                        break;

                    // This branch saves rb_0 as push on and rb_1 as off.
                    case typePush:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                PreferenceUtils.setPushEnabled(context, true);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                PreferenceUtils.setPushEnabled(context, false);
                                break;
                        }
                        break;

                    case typeSquareMode:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                PreferenceUtils.setEditMode(context, 0);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                PreferenceUtils.setEditMode(context, 1);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_2:
                                PreferenceUtils.setEditMode(context, 2);
                                break;
                        }
                        break;

                    case typeExportMode:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                PreferenceUtils.setExportMode(context, 0);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                PreferenceUtils.setExportMode(context, 1);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_2:
                                PreferenceUtils.setExportMode(context, 2);
                                break;
                        }
                        break;

                    case typeWatermark:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                PreferenceUtils.setWatermark(context, 0);
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                PreferenceUtils.setWatermark(context, 1);
                                break;
                        }
                        break;

                    case typeVideoBackground:
                        switch (checkedId) {
                            case com.slideshow.creator.videoeditor.R.id.rb_0:
                                // Stores 1, 2 or 3 and updates FxConfig at once; only choice 3
                                // turns on the Gaussian background.
                                PreferenceUtils.saveVideoBackgroundColor(context, 1);
                                hl.productor.fxlib.FxConfig.gaussianBackground = false;
                                hl.productor.fxlib.FxConfig.backgroundColorType = 1;
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_1:
                                PreferenceUtils.saveVideoBackgroundColor(context, 2);
                                hl.productor.fxlib.FxConfig.gaussianBackground = false;
                                hl.productor.fxlib.FxConfig.backgroundColorType = 2;
                                break;
                            case com.slideshow.creator.videoeditor.R.id.rb_2:
                                PreferenceUtils.saveVideoBackgroundColor(context, 3);
                                hl.productor.fxlib.FxConfig.gaussianBackground = true;
                                hl.productor.fxlib.FxConfig.backgroundColorType = 3;
                                break;
                        }
                        break;
                }

            }

        };
        // Defaults used when currentSetting matches no case. typePush sets only the selection, so
        // it would show an empty title and no options.
        String title = "";
        String[] options = new String[0];
        int currentSelection = 0;
        switch (currentSetting) {
            case typeLanguage:
                currentSelection = LanguageUtil.getLanguage(this);
                title = getString(R.string.setting_language);
                options = new String[]{
                        getString(R.string.setting_language_auto),
                        getString(R.string.setting_language_english)
                };
                break;
            case typePath:
                // Offers only the first two path entries; the callback above also handles rb_2.
                currentSelection = PreferenceUtils.getExportPath(this, 0);
                title = getString(R.string.export_output_set);
                final String[] exportPreferenceList = getResources().getStringArray(R.array.set_path_list);
                options = new String[]{
                        exportPreferenceList[0],
                        exportPreferenceList[1],
                };
                break;
            case typeEditor:
                currentSelection = PreferenceUtils.getExportQuality(this, 0);
                title = getString(R.string.set_quality_info1);

                // The 1080p option is offered only when FxConfig allows it, the app supports 1080p
                // and the shorter screen side is at least 1080. Example: 1080x1920 has a shorter
                // side of 1080 and gets four options; 720x1280 gets three.
                if (hl.productor.fxlib.FxConfig.allow1080pExport && VideoEditorApplication.isSupport1080p()
                        && Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 1080) {
                    options = new String[]{
                            getString(R.string.export_mode_manual),
                            getString(R.string.export_mode_fast),
                            getString(R.string.export_mode_hd),
                            getString(R.string.export_mode_1080p)
                    };
                } else {
                    options = new String[]{
                            getString(R.string.export_mode_manual),
                            getString(R.string.export_mode_fast),
                            getString(R.string.export_mode_hd),
                    };
                }
                break;
            case typePush:
                currentSelection = 0;
                break;
            case typeSquareMode:
                currentSelection = PreferenceUtils.getEditMode(this);
                title = getString(R.string.setting_edit_mode);
                options = new String[]{
                        getString(R.string.setting_edit_mode_manually),
                        getString(R.string.setting_edit_mode_crop),
                        getString(R.string.setting_edit_mode_fit),
                };
                break;
            case typeExportMode:
                currentSelection = PreferenceUtils.getExportMode(this, 0);
                title = getString(R.string.set_export_mode);
                options = new String[]{
                        getString(R.string.export_mode_background),
                        getString(R.string.export_mode_foreground)
                };
                break;
            case typeWatermark:
                currentSelection = PreferenceUtils.getWatermark(this);
                title = getString(R.string.set_watermark);
                options = new String[]{
                        getString(R.string.setting_watermark_open),
                        getString(R.string.setting_watermark_close)
                };
                break;
            case typeVideoBackground:
                // Stored background values 1 to 3 become indexes 0 to 2; with nothing stored the
                // default 3 selects index 2, the Gaussian option.
                currentSelection = PreferenceUtils.getVideoBackground(this, 3) - 1;
                title = getString(R.string.set_video_background);
                options = new String[]{
                        getString(R.string.setting_video_background_white),
                        getString(R.string.setting_video_background_black),
                        getString(R.string.setting_video_background_gause)
                };
                break;
        }
        // The dialog highlights currentSelection and reports each selection change to the radio
        // listener built above.
        DialogUtils.showSingleOptionDialog(SettingActivity.this, title, options, currentSelection, radioButtonClickListener);
    }

    /**
     * Builds a language_country string from the default locale, such as "en_US" for English in the
     * US.
     */
    private void logLocale() {
        String country = Locale.getDefault().getCountry();
        String lang = Locale.getDefault().getLanguage();
        String locale = lang + "_" + country;
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; a null URL does nothing.
     */
    private void openWebUrl(String url) {
        if (url != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; this screen does not act on them.
        Logger.debug("onActivityResult", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped because unregisterReceiver throws IllegalArgumentException
            // when the receiver is not registered.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the follow buttons use this listener. Facebook tries the app URI first and falls
        // back to the web page if startActivity throws. QQ and WeChat format their group values
        // into string resources and show them in a tip dialog. The others open web pages. The
        // YouTube id has no case.
        switch (v.getId()) {
            case com.slideshow.creator.videoeditor.R.id.setting_follow_facebook:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/000000000000000")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://m.facebook.com/sampleapp")));
                }
                break;

            case com.slideshow.creator.videoeditor.R.id.setting_follow_instagram:
                openWebUrl("https://www.instagram.com/sampleapp");
                break;
            case com.slideshow.creator.videoeditor.R.id.setting_follow_twitter:
                openWebUrl("https://twitter.com/sampleapp");
                break;

            case com.slideshow.creator.videoeditor.R.id.setting_follow_sina:
                openWebUrl("http://www.weibo.com/u/0000000000");
                break;

            case com.slideshow.creator.videoeditor.R.id.setting_follow_qq:
                String qqgroup = PreferenceUtils.getQqGroup();
                String qqkey = PreferenceUtils.getQqKey();
                // Fills the join-group text with the QQ group number and key from PreferenceUtils,
                // in that order.
                String middleString = String.format(getString(R.string.join_qq_group_way), qqgroup, qqkey);
                DialogUtils.showSimpleTipDialog(context, middleString, true);
                break;

            case com.slideshow.creator.videoeditor.R.id.setting_follow_wechat:
                String wxgroup = PreferenceUtils.getWechatGroup();
                String middleString2 = String.format(getString(R.string.join_wechat_way), wxgroup);
                DialogUtils.showSimpleTipDialog(context, middleString2, true);
                break;

            case com.slideshow.creator.videoeditor.R.id.setting_follow_youku:
                openWebUrl("http://i.youku.com/sampleapp");
                break;
        }
    }

    /**
     * 根据PowerAd配置显示开关
     */
    private void setupPowerAdSwitch() {
        // The power row shows only when a stored PowerAd config exists, the user is not VIP and
        // the parsed unlock interval is above 0. In every other case the row is hidden and the
        // method returns before the badge and switch are set up.
        String powerAd = AppSettings.getPowerAdConfig(context);
        if (!TextUtils.isEmpty(powerAd)) {
            PowerAdResponse response = new Gson().fromJson(powerAd.toString(), PowerAdResponse.class);
            if (!VideoEditorApplication.isVipUser() && response.getUnlock_interval_day() > 0) {
                powerLayout.setVisibility(View.VISIBLE);
            } else {
                powerLayout.setVisibility(View.GONE);
                return;
            }
        } else {
            powerLayout.setVisibility(View.GONE);
            return;
        }
        // The badge shows until the power setting has been clicked once.
        if (!AppSettings.isPowerSettingClicked(context)) {
            newPowerBadge.setVisibility(View.VISIBLE);
        } else {
            newPowerBadge.setVisibility(View.GONE);
        }
        // The switch is set from the stored flag before its listener is attached, so restoring
        // state does not mark the setting as clicked or changed.
        powerHardwareSwitch.setChecked(AppSettings.isPowerAdEnabled(this));
        powerHardwareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle records that the setting was clicked and changed, hides the badge,
                // then stores the new enabled state.
                AppSettings.setPowerSettingClicked(SettingActivity.this, true);
                AppSettings.setPowerSettingChanged(SettingActivity.this, true);
                if (newPowerBadge.getVisibility() == View.VISIBLE) {
                    newPowerBadge.setVisibility(View.GONE);
                }
                if (isChecked) {
                    AppSettings.setPowerAdEnabled(SettingActivity.this, true);
                } else {
                    AppSettings.setPowerAdEnabled(SettingActivity.this, false);
                }
            }
        });
    }

    /**
     * Closes this activity when the language broadcast sent by showSettingOptions arrives.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingActivity.this.finish();
        }
    };

    /**
     * Time of the last counted tap on the hidden toolbar button; 0 means no tap has been counted
     * yet.
     */
    private long lastAboutClickTime = 0;
    /**
     * Time of the last ACTION_DOWN on the terms row; reset to 0 on each ACTION_UP.
     */
    private long lastTermsTouchTime = 0;

    /**
     * Row types stored in currentSetting. They are compile-time constants, which lets them be used
     * as case labels in the switches.
     */
    public final int typeEditor = 1;
    public final int typePath = 2;
    public final int typeLanguage = 3;
    public final int typePush = 4;
    public final int typeSquareMode = 5;
    public final int typeWatermark = 6;
    public final int typeVideoBackground = 7;
    public final int typeExportMode = 8;

}
