package com.gallenia.videophoto.slideshowmaker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.activity.BuyVipActivity;
import com.gallenia.videophoto.slideshowmaker.billing.PurchaseState;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.gallenia.videophoto.slideshowmaker.tool.NewTipUtil;
import com.gallenia.videophoto.slideshowmaker.gsonentity.FeaturedApp;
import java.util.List;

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

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        language = AppUtils.getLanguageCode(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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

    /** The editor's state flag; the drawing screen clears it when it opens. */
    public static boolean editorStateFlag;

    /** The app's version and package, sent with requests to the material server. */
    public static String versionName = "1.0";
    public static int versionCode = 1;
    public static String pkgName = "com.gallenia.videophoto.slideshowmaker";

    /** Whether the activity is destroyed, so that no window may be added to it. */
    public static boolean isActivityDestroyed(android.app.Activity activity) {
        return activity.isDestroyed();
    }

    /** The fonts loaded for the editor, by font id. */
    public static java.util.Map<String, org.xvideo.videoeditor.database.MyFontEntity> fontMap = new java.util.HashMap<>();
    /** The screen width in px, read afresh (the flag is not used). */
    public static int getScreenWidth(Context context, boolean flag) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Data handed to the studio by the screen that opened it; the studio clears it. */
    public Object pendingStudioData;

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

    /** Set when the adverts are switched off for this run. */
    public static boolean adDisabled = false;

    public static boolean isAdDisabled() {
        return adDisabled;
    }

    /** The featured apps of the home screen, as the server sent them; null until it has. */
    public List<FeaturedApp> featuredApps;
    /** Set when the featured apps are switched off: the home screen then shows four tiles. */
    public static boolean featuredDisabled = false;
    /** The home screen's advert: 1 loaded, -1 failed, 0 not loaded yet. */
    public static int adLoadState = 0;
    /** The kind of media the last chooser was opened for. */
    public static String loadType = "";
    private Boolean newUser;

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
}
