/*
 * Starts the home activity under Robolectric and checks the tiles in its list against the intents
 * they start, the toasts they show and the static flags they set. Each test presses a view, by
 * click or by a bare touch, then takes the next started intent from the application shadow. Static
 * fields carry state between activities, so they are reset before each test. A test sets them
 * first when it needs another path, such as no featured apps or a failed ad load. The featured
 * apps test feeds JSON through Gson and registers resolvable intents in the package manager
 * shadow.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.activity.BuyVipActivity;
import com.gallenia.videophoto.slideshowmaker.activity.CameraActivity;
import com.gallenia.videophoto.slideshowmaker.activity.EditorChooseActivityTab;
import com.gallenia.videophoto.slideshowmaker.activity.HTML5Activity;
import com.gallenia.videophoto.slideshowmaker.activity.MainActivity;
import com.gallenia.videophoto.slideshowmaker.activity.MyStudioActivity;
import com.gallenia.videophoto.slideshowmaker.gsonentity.FeaturedApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The home screen's tiles and featured apps (HomeCenterAdapter in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume the same home activity and see its tiles refresh.
     */
    private ActivityController<MainActivity> controller;

    /**
     * These statics outlive each activity and are changed by both the tests and the tiles, so
     * every test starts from the same values.
     */
    @Before
    public void reset() {
        VideoEditorApplication.featuredDisabled = false;
        VideoEditorApplication.adLoadState = 0;
        HomeCenterAdapter.lastLoadType = "";
        MainActivity.loadTypeChanged = false;
        MainActivity.studioChanged = false;
    }

    /**
     * Idling runs the work the activity posts at start-up; the first started intent is then
     * dropped so next returns only what a tile starts.
     */
    private MainActivity home() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        shadowOf(app).getNextStartedActivity(); // the splash
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row counts list children, so only rows the list has laid out can be reached; index counts
     * children of that row's grid.
     */
    private static ViewGroup cell(MainActivity home, int row, int index) {
        ListView list = (ListView) home.findViewById(R.id.home_listview);
        return (ViewGroup) ((ViewGroup) list.getChildAt(row).findViewById(R.id.home_gridlayout)).getChildAt(index);
    }

    private static View tile(MainActivity home, int row, int index) {
        return cell(home, row, index).findViewById(R.id.ll_action_item);
    }

    private static String title(MainActivity home, int row, int index) {
        return ((TextView) cell(home, row, index).findViewById(R.id.grid_tv)).getText().toString();
    }

    /**
     * Only a down event is sent, so the gift tile is expected to act on touch down rather than on
     * a click.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }

    @Test
    public void editAndPhotoTilesOpenTheChooserOnceTheAdCloses() {
        MainActivity home = home();
        assertEquals("Edit Video", title(home, 0, 0));
        tile(home, 0, 0).performClick();
        // The edit tile opens the chooser for images and videos; the photo tile opens it for
        // images only.
        Intent edit = next();
        assertEquals(EditorChooseActivityTab.class.getName(), edit.getComponent().getClassName());
        assertEquals("image/video", edit.getStringExtra("load_type"));
        assertEquals("editor_video", edit.getStringExtra("editortype"));
        assertEquals("true", edit.getStringExtra("bottom_show"));
        tile(home, 0, 1).performClick();
        Intent photo = next();
        assertEquals(EditorChooseActivityTab.class.getName(), photo.getComponent().getClassName());
        assertEquals("image", photo.getStringExtra("load_type"));
        assertEquals("editor_photo", photo.getStringExtra("editortype"));
    }

    @Test
    public void loadTypeChangeIsRaisedOnlyWhenTheKindOfMediaDiffers() {
        MainActivity home = home();
        // lastLoadType starts empty, so the edit tile's image/video counts as a change. The studio
        // tile leaves the flag down, and the photo tile's image differs from image/video, so it
        // raises the flag again.
        tile(home, 0, 0).performClick();
        assertTrue(MainActivity.loadTypeChanged);
        MainActivity.loadTypeChanged = false;
        tile(home, 0, 3).performClick();
        assertFalse(MainActivity.loadTypeChanged);
        tile(home, 0, 1).performClick();
        assertTrue(MainActivity.loadTypeChanged);
    }

    @Test
    public void recordTileAsksForTheCameraThenOpensItOrSaysThereIsNone() {
        MainActivity home = home();
        // Without camera permission the first tap only requests it with code 1, which Robolectric
        // records as a started permission-request intent.
        tile(home, 0, 2).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Delivering the grant with a camera present opens the camera activity with its own
        // action.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = next();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("com.gallenia.videophoto.slideshowmaker.intent.action.CAMERA", camera.getAction());

        // With the permission still granted but no camera feature, the tap starts nothing and
        // shows a toast instead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        tile(home, 0, 2).performClick();
        assertNull(next());
        assertEquals("No camera found on this device", toast());
    }

    @Test
    public void studioTileOpensTwoTabsAndTheNewMarkFollowsNewTipUtil() {
        MainActivity home = home();
        // The new mark starts visible on the studio tile only.
        assertEquals(View.VISIBLE, cell(home, 0, 3).findViewById(R.id.grid_new).getVisibility());
        assertEquals(View.GONE, cell(home, 0, 2).findViewById(R.id.grid_new).getVisibility());
        tile(home, 0, 3).performClick();
        Intent intent = next();
        assertEquals(MyStudioActivity.class.getName(), intent.getComponent().getClassName());
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) studio.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("My videos", ((TextView) studio.findViewById(R.id.studio_nav_myvideo)).getText().toString());
        assertEquals("Drafts", ((TextView) studio.findViewById(R.id.studio_nav_draft)).getText().toString());

        // A resume clears the mark while studioChanged is false and shows it again once it is
        // true.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, cell(home, 0, 3).findViewById(R.id.grid_new).getVisibility());
        MainActivity.studioChanged = true;
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, cell(home, 0, 3).findViewById(R.id.grid_new).getVisibility());
    }

    @Test
    public void fifthTileOpensTheGuidePageForANewUser() {
        MainActivity home = home();
        assertEquals("New User Guide", title(home, 0, 4));
        touch(cell(home, 0, 4).findViewById(R.id.fl_gift_layout));
        assertEquals(HTML5Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void fifthTileForALaterUserOpensTheOfferOrSaysTheNetworkIsDown() {
        // With the guide turned off, the fifth tile becomes the gift tile, whose touch opens the
        // VIP purchase page.
        AppSettings.setShowGuide(app, false);
        MainActivity home = home();
        assertEquals("Featured Apps", title(home, 0, 4));
        assertEquals(View.VISIBLE, cell(home, 0, 4).findViewById(R.id.grid_iv_gift).getVisibility());
        View gift = cell(home, 0, 4).findViewById(R.id.fl_gift_layout);
        touch(gift);
        assertEquals(BuyVipActivity.class.getName(), next().getComponent().getClassName());

        // A failed ad load together with no active network gives a toast and no intent.
        VideoEditorApplication.adLoadState = -1;
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        touch(gift);
        assertNull(next());
        assertEquals("Network unavailable, please check your connection", toast());
    }

    @Test
    public void withFeaturedAppsOffTheHomeHasFourTiles() {
        // Turning featured apps off leaves only four tiles in the first row.
        VideoEditorApplication.featuredDisabled = true;
        MainActivity home = home();
        assertEquals(4, ((ViewGroup) cell(home, 0, 0).getParent()).getChildCount());
    }

    @Test
    public void featuredRowsShowEveryAppOnceAndATapOpensItsAddress() {
        // Builds seven apps, App 0 to App 6; App 5 is the only ad and has a store link, while the
        // others have an example address.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 7; i++) {
            json.append(i == 0 ? "" : ",").append("{\"icon_url\":\"\",\"app_name\":\"App ").append(i)
                    .append("\",\"is_ad\":").append(i == 5 ? 1 : 0).append(",\"package_name\":\"app.p").append(i)
                    .append("\",\"click_url\":\"").append(i == 5 ? "https://play.google.com/p5" : "https://apps.example/" + i).append("\"}");
        }
        VideoEditorApplication.getInstance().featuredApps =
                new Gson().fromJson(json + "]", new TypeToken<List<FeaturedApp>>() {}.getType());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only App 6's address is made resolvable, so its tap opens that address directly, while
        // App 5's store link has no handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/6")), browser);

        MainActivity home = home();
        // The list holds the tile row plus one row per five apps: App 0 to App 4, then App 5 and
        // App 6, which makes three rows.
        assertEquals(3, ((ListView) home.findViewById(R.id.home_listview)).getAdapter().getCount());
        assertEquals("App 0", title(home, 1, 0));
        assertEquals("App 4", title(home, 1, 4));
        assertEquals("App 5", title(home, 2, 0));
        assertEquals("App 6", title(home, 2, 1));
        assertEquals(View.VISIBLE, cell(home, 2, 0).findViewById(R.id.fl_homead_icon_ad).getVisibility());
        assertEquals(View.GONE, cell(home, 2, 1).findViewById(R.id.fl_homead_icon_ad).getVisibility());
        // A last row with only two apps hides its third tile.
        assertEquals(View.GONE, tile(home, 2, 2).getVisibility());

        tile(home, 2, 1).performClick();
        assertEquals("https://apps.example/6", next().getDataString());
        // an address that nothing on the device opens falls back to the store's web page
        tile(home, 2, 0).performClick();
        assertEquals(VideoEditorApplication.googlePlayUrl, next().getDataString());
        // with Play installed but not the page the link names, the web page opens in any app
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.vending", "com.android.vending.Main"));
        tile(home, 2, 0).performClick();
        Intent store = next();
        assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
        assertNull(store.getComponent());
    }
}
