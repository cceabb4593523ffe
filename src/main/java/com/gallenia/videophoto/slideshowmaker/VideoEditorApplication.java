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

    /** Where the share page was opened from (0: the studio), for ShareActivity. */
    public static int shareEntry = 0;
    /** The app's own adverts of the share page, and their click targets at the same index. */
    public java.util.List<com.gallenia.videophoto.slideshowmaker.gsonentity.ShareAdApp> shareAdList;
    public java.util.List<com.gallenia.videophoto.slideshowmaker.gsonentity.ShareAdApp> shareAdClickList;
}
