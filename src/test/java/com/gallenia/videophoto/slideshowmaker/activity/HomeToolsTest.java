package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.slideshow.creator.videoeditor.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    /**
     * Package name of the Google Play Store app.
     */
    private static final String PLAY = "com.android.vending";

    private static Intent download() {
        BaseActivity a = Robolectric.buildActivity(HomeToolsCompressActivity.class).setup().get();
        a.findViewById(R.id.tv_home_compress_download).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs an app whose activity opens market:// addresses. */
    static void addMarketHandler(ComponentName c) {
        pm().addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("market");
        pm().addIntentFilterForActivity(c, f);
    }

    /** Each page: title, up arrow, content and both bars; download opens the store; up closes it. */
    @Test
    public void toolsPagesOpenTheStoreAndCloseOnUp() {
        // Each row holds the page class, its expected title, its download button id and a view id
        // that must be present.
        Object[][] pages = {
                {HomeToolsCompressActivity.class, "Video Compressor", R.id.tv_home_compress_download, R.id.la_home_sc_compress_dowload},
                {HomeToolsGalleryActivity.class, "Gallery", R.id.tv_home_gallery_sc_download, R.id.la_home_sc_gallery_dowload},
                {HomeToolsSlideshowActivity.class, "Slideshow Maker", R.id.tv_home_slideshow_download, R.id.la_home_sc_slideshow_dowload}};
        for (Object[] p : pages) {
            // The rows hold plain Objects, so the class needs an unchecked cast before it can be
            // built.
            @SuppressWarnings("unchecked")
            BaseActivity a = Robolectric.buildActivity((Class<BaseActivity>) p[0]).setup().get();
            Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
            assertEquals(p[1], toolbar.getTitle().toString());
            // Tests the DISPLAY_HOME_AS_UP bit of the action bar options, which gives the up
            // arrow.
            assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertNotNull(a.findViewById((Integer) p[3]));
            a.findViewById((Integer) p[2]).performClick();
            Intent store = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Nothing handles market:// here, so the store's web address is used.
            assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
            a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(a.isFinishing());
        }
    }

    /**
     * On a short screen, a drag to the very bottom puts the inner bar in place of the fixed one.
     * With Play installed but not its store page, the web address opens in any app.
     */
    @Config(qualifiers = "w320dp-h200dp")
    @Test
    public void atTheBottomTheInnerBarShowsAndOpensTheWebStoreWhenPlayLacksItsPage() {
        // Only a Play activity that is not the asset browser is installed, so Play is present but
        // cannot take the store page.
        pm().addActivityIfNotPresent(new ComponentName(PLAY, PLAY + ".Main"));
        for (Class<? extends BaseActivity> c : Arrays.asList(HomeToolsCompressActivity.class,
                HomeToolsGalleryActivity.class, HomeToolsSlideshowActivity.class)) {
            BaseActivity a = Robolectric.buildActivity(c).setup().get();
            // Walks the layout by child index: root child 1 is the ScrollView and root child 2 is
            // the fixed bar, and the scroll content's child 1 is the inner bar. Reordering these
            // views breaks the test.
            ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            ScrollView sv = (ScrollView) root.getChildAt(1);
            ViewGroup inner = (ViewGroup) ((ViewGroup) sv.getChildAt(0)).getChildAt(1);
            a.onWindowFocusChanged(true);
            // Scrolling to the content height reaches the bottom, since ScrollView clamps the
            // offset. A synthetic move event sent to the touch listener then makes the page
            // re-check where it stands.
            sv.scrollTo(0, sv.getChildAt(0).getHeight());
            shadowOf(sv).getOnTouchListener().onTouch(sv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
            assertFalse(root.getChildAt(2).isShown());
            assertTrue(inner.isShown());
            inner.getChildAt(0).performClick();
            Intent store = shadowOf(a).getNextStartedActivity();
            assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
            // No component means the system may pick any app for the web address.
            assertNull(store.getComponent());
        }
    }

    @Test
    public void withAStoreAppTheMarketAddressOfThatAppOpens() {
        addMarketHandler(new ComponentName("org.store", "org.store.Main"));
        Intent i = download();
        // The market address names the compressor app's package id.
        assertEquals("market://details?id=com.gallenia.videophoto.videocompress", i.getDataString());
        assertNull(i.getComponent());
    }

    @Test
    public void withPlayInstalledItsActivityGetsThePlayAddress() {
        pm().addActivityIfNotPresent(new ComponentName(PLAY, "com.android.vending.AssetBrowserActivity"));
        Intent i = download();
        // The intent is aimed at the Play package, with an https address whose referrer is
        // URL-encoded: %3D stands for "=".
        assertEquals(PLAY, i.getComponent().getPackageName());
        assertEquals("https://play.google.com/store/apps/details?id=com.gallenia.videophoto.videocompress"
                + "&referrer=utm_source%3Dvideoshow_tools", i.getDataString());
    }

    @Config(qualifiers = "zh-rCN")
    @Test
    public void inChineseTheMarketAddressIsUsedEvenWithPlay() {
        addMarketHandler(new ComponentName(PLAY, "com.android.vending.AssetBrowserActivity"));
        Intent i = download();
        // Under the zh-rCN locale, the market handler is used and no component is set, even though
        // Play owns it.
        assertEquals("market://details?id=com.gallenia.videophoto.videocompress", i.getDataString());
        assertNull(i.getComponent());
    }
}
