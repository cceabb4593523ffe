package com.gallenia.videophoto.slideshowmaker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.activity.BuyVipActivity;
import com.gallenia.videophoto.slideshowmaker.billing.PurchaseState;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.gsonentity.FeaturedApp;
import com.gallenia.videophoto.slideshowmaker.model.BackgroundItem;
import com.gallenia.videophoto.slideshowmaker.tool.LanguageUtil;
import com.gallenia.videophoto.slideshowmaker.tool.NewTipUtil;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xvideo.videoeditor.database.DaoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: app-wide state that the screens share.
 */
public class VideoEditorApplication extends Application {
    private static VideoEditorApplication instance;
    public static Context context;
    public static int screenWidth;
    public static int screenHeight;
    /** The app's language tag, such as "zh-CN" or "en-US". */
    public static String language;
    /** The store's web address of this app, used when no store app can open it. */
    public static String googlePlayUrl = "https://play.google.com/store/apps/details?id=com.gallenia.videophoto.slideshowmaker";

    /** The material config of the store screens, as AppUtils.loadMaterialConfig reads it. */
    public static String materialConfig;
    /** 1 when the store screens may show their gift (advert) item. */
    public static int adDisplayMode = 0;
    public static String appFlag = "";
    private DaoManager daoManager;
    /** Download state of the materials, by material id. */
    private final Map<String, Integer> materialStatusMap = new ConcurrentHashMap<String, Integer>();
    /** Running download tasks of the materials, by material id. */
    private final Map<String, Object> materialTaskMap = new ConcurrentHashMap<String, Object>();

    /** The editor's state flag; the drawing screen clears it when it opens. */
    public static boolean editorStateFlag;

    /** The app's version, from the manifest, sent with requests to the material server. */
    public static String versionName;
    public static int versionCode;

    /** The fonts loaded for the editor, by font id. */
    public static Map<String, org.xvideo.videoeditor.database.MyFontEntity> fontMap = new HashMap<>();

    /** Data handed to the studio by the screen that opened it; the studio clears it. */
    public Object pendingStudioData;

    /** Set when the adverts are switched off for this run. */
    public static boolean adDisabled = false;

    /** The featured apps of the home screen, as the server sent them; null until it has. */
    public List<FeaturedApp> featuredApps;
    /** Set when the featured apps are switched off: the home screen then shows four tiles. */
    public static boolean featuredDisabled = false;
    /** The home screen's advert: 1 loaded, -1 failed, 0 not loaded yet. */
    public static int adLoadState = 0;
    /** The kind of media the last chooser was opened for. */
    public static String loadType = "";
    private Boolean newUser;

    public static String appPackageName = "com.gallenia.videophoto.slideshowmaker";
    /** The store address of the normal edition, which this build is. */
    public static String normalVersionUrl = googlePlayUrl;
    /** The largest video {width, height} the device's encoder takes; null until it is known. */
    public static int[] maxVideoSize;
    public static boolean hasExternalSdCard;
    private static String storageRoot;

    /** The kinds of bundled resources, in the order of the flags of copyAssetResources and clearResources. */
    private static final String[] RESOURCE_KINDS = {"music", "sound", "sticker", "theme", "font"};

    private List<BackgroundItem> backgroundItems;

    /** Where the share page was opened from (0: the studio), for ShareActivity. */
    public static int shareEntry = 0;
    /** The app's own adverts of the share page, and their click targets at the same index. */
    public List<FeaturedApp> shareAdList;
    public List<FeaturedApp> shareAdClickList;

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        AppUtils.initScreenSize(this);
        versionName = AppUtils.getAppVersion(this);
        versionCode = AppUtils.getVersionCode(this);
        // The language chosen in the settings holds over the device's at each start.
        if (LanguageUtil.getLanguage(this) != 0) {
            LanguageUtil.setLanguage(this, LanguageUtil.getLanguage(this));
        }
        language = AppUtils.getLanguageCode(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }

    /** Whether the Play Store app is installed. */
    public static boolean hasGooglePlay() {
        try {
            instance.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the user has bought the Pro edition (the billing stand-in answers unpaid). */
    public static boolean isVipUser() {
        return PurchaseState.isPurchased(instance);
    }

    /** Whether the adverts are removed, which only the Pro edition does. */
    public static boolean isAdRemoved() {
        return isVipUser();
    }

    /** Opens the Pro purchase screen; utmParam tells where the user came from. */
    public static void openProPurchase(Context ctx, String utmParam) {
        Intent intent = new Intent(ctx, BuyVipActivity.class);
        intent.putExtra("utm", utmParam);
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** The loader of remote pictures (icons of materials, apps and adverts). */
    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** Shows the picture at url in the view. */
    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        getImageLoader().displayImage(url, view, options);
    }

    /** Leaves the activity (on back, or when it has nothing more to show). */
    public static void exitActivity(android.app.Activity activity) {
        activity.finish();
    }

    /** The app's databases (the material store). */
    public synchronized DaoManager getDaoManager() {
        if (daoManager == null) {
            daoManager = new DaoManager(this);
        }
        return daoManager;
    }

    public Map<String, Integer> getMaterialStatusMap() {
        return materialStatusMap;
    }

    public Map<String, Object> getMaterialTaskMap() {
        return materialTaskMap;
    }

    /** Whether the activity is destroyed, so that no window may be added to it. */
    public static boolean isActivityDestroyed(android.app.Activity activity) {
        return activity.isDestroyed();
    }

    /** The screen width in px, read afresh (the flag is not used). */
    public static int getScreenWidth(Context context, boolean flag) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The studio is open: its "new" mark on the home screen has been seen. */
    public static void onStudioCreated() {
        NewTipUtil.setStudioTipShown(context, true);
    }

    /** Whether the app may ask the user to rate it in the store. */
    public static boolean isRatingAllowed() {
        return true;
    }

    /** The app's main preferences. */
    public static SharedPreferences getAppPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isAdDisabled() {
        return adDisabled;
    }

    public static boolean isFeaturedDisabled() {
        return featuredDisabled;
    }

    /** Whether this run is the user's first: the first-run guide had not been shown when it began. */
    public static boolean isNewUser() {
        if (instance.newUser == null) {
            instance.newUser = AppSettings.isShowGuide(instance);
        }
        return instance.newUser;
    }

    /** This build is none of the red, purple or video-editor editions. */
    public static boolean isRedApp() {
        return false;
    }

    public static boolean isPurpleApp() {
        return false;
    }

    public static boolean isVideoEditorApp() {
        return false;
    }

    public static boolean isSupport1080p() {
        return maxVideoSize != null && maxVideoSize.length >= 2 && maxVideoSize[0] * maxVideoSize[1] >= 1920 * 1080;
    }

    /** The flags of the guides, which show again when set to true. */
    public static SharedPreferences getGuidePreferences() {
        return instance.getSharedPreferences("guide_info", MODE_PRIVATE);
    }

    /** The app's folder on the storage that the export-path setting chose (0 phone, 1 SD card). */
    public static String getStorageRoot() {
        if (storageRoot == null) {
            instance.resetStorage();
        }
        return storageRoot;
    }

    public void resetStorage() {
        File base = Environment.getExternalStorageDirectory();
        File[] dirs = android.support.v4.content.ContextCompat.getExternalFilesDirs(this, null);
        hasExternalSdCard = dirs.length > 1 && dirs[1] != null;
        if (hasExternalSdCard && PreferenceUtils.getExportPath(this, 0) == 1) {
            base = dirs[1];
        }
        storageRoot = base.getAbsolutePath() + "/SlideshowMaker/";
    }

    public void initFolders() {
        new File(AppConstants.getMusicDir()).mkdirs();
    }

    /** Copies the bundled resources of each kind asked for from assets/<kind>/ to the app's folder <kind>/. */
    public void copyAssetResources(boolean... kinds) {
        for (int k = 0; k < kinds.length; k++) {
            if (!kinds[k]) {
                continue;
            }
            try {
                String[] names = getAssets().list(RESOURCE_KINDS[k]);
                File dir = new File(getStorageRoot() + RESOURCE_KINDS[k]);
                dir.mkdirs();
                for (String name : names) {
                    InputStream in = getAssets().open(RESOURCE_KINDS[k] + "/" + name);
                    OutputStream out = new FileOutputStream(new File(dir, name));
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                }
                if (k == 0) {
                    PreferenceUtils.saveBuiltInMusicState(this, true, AppUtils.getAppVersion(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Forgets the copied resources of each kind asked for, so that they are copied again. */
    public void clearResources(boolean... kinds) {
        if (kinds.length > 0 && kinds[0]) {
            PreferenceUtils.saveBuiltInMusicState(this, false, AppUtils.getAppVersion(this));
        }
    }

    /** The bundled music by asset name: its file name, its length in ms and its title. */
    public static Map getBuiltInMusicMap() {
        Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
        Map<String, String> item = new HashMap<String, String>();
        item.put("fileName", "music_new_york_love.aac");
        item.put("duration", "2000");
        item.put("musicName", "New York Love");
        map.put("music_new_york_love.aac", item);
        return map;
    }

    /** The picture backgrounds of the editor, types 4 and up. */
    public List<BackgroundItem> getBackgroundItems() {
        if (backgroundItems == null) {
            backgroundItems = new ArrayList<BackgroundItem>();
            backgroundItems.add(new BackgroundItem(4, R.drawable.bg_select_1, R.color.bg_color_1));
            backgroundItems.add(new BackgroundItem(5, R.drawable.bg_select_2, R.color.bg_color_2));
            backgroundItems.add(new BackgroundItem(6, R.drawable.bg_select_3, R.color.bg_color_3));
            backgroundItems.add(new BackgroundItem(7, R.drawable.bg_select_4, R.color.bg_color_4));
        }
        return backgroundItems;
    }

    /** The picture background of that type, or null. */
    public BackgroundItem getBackgroundItem(int colorType) {
        for (BackgroundItem item : getBackgroundItems()) {
            if (item.colorType == colorType) {
                return item;
            }
        }
        return null;
    }

    /** Marks the picture background of that type as the chosen one (0: none). */
    public void setSelectedBackground(int colorType) {
        for (BackgroundItem item : getBackgroundItems()) {
            item.selected = item.colorType == colorType;
        }
    }

}
