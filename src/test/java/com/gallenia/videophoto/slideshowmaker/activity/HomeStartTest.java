/*
 * Robolectric tests for the app's opening flow. They cover the home screen and its menu, the timed
 * splash, three pager guides with their dot indicator and buttons, and the web guide page. Timed
 * steps are crossed by advancing the main looper by fixed amounts, and started activities are read
 * from the application or activity shadow. The pager helpers switch to a page without animation,
 * idle, and fetch that page fragment's start button. The indicator's current dot is read by
 * reflection.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.view.CustomIndicatorHome;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The start: the launcher, the splash, the guides and the guide page. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Intent intent) {
        // Returns null when nothing was started, so tests can assert that no activity was opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Where the indicator's current dot stands (it only draws it). */
    private static float dot(CustomIndicatorHome dots) {
        // Reads the private float field "position" by name, so renaming that field breaks these
        // tests at run time rather than at compile time.
        return ReflectionHelpers.<Float>getField(dots, "position");
    }

    /** The button that leaves the guide, on page `page` of the pager. */
    private static View startButton(ViewPager pager, int page) {
        // Switching without smooth scrolling makes the page current at once, and idle() lets its
        // fragment attach. instantiateItem is expected to hand back the fragment already shown for
        // that page.
        pager.setCurrentItem(page, false);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(R.id.guide_start);
    }

    @Test
    public void menuOpensSettingsAndTheMusicAndGifPopups() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating the home screen also starts the splash, so that start is drained first and the
        // next read sees only the settings start.
        shadowOf(app).getNextStartedActivity();
        org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem(R.id.action_settings);
        assertTrue(home.onOptionsItemSelected(item));
        assertEquals(SettingActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_music));
        android.widget.PopupWindow music = shadowOf(app).getLatestPopupWindow();
        // Each menu item is checked by the popup's type and by whether it is showing.
        assertTrue(music instanceof com.gallenia.videophoto.slideshowmaker.tool.MusicPopupWindow && music.isShowing());
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_gif));
        android.widget.PopupWindow gif = shadowOf(app).getLatestPopupWindow();
        assertTrue(gif instanceof com.gallenia.videophoto.slideshowmaker.tool.GifPopupWindow && gif.isShowing());
    }

    @Test
    public void launcherIsTheHomeScreenWhichOpensTheSplashOnlyWhenFirstCreated() {
        // The launcher entry is the home screen itself, which then starts the splash.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), started(launch));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals(LogoActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
        // The flag is stored as the string "true" while home lives. A recreate does not start the
        // splash again, and destroy sets the flag to "false".
        assertEquals("true", PreferenceUtils.getMainActivityFlag(app));
        home.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        home.pause().stop().destroy();
        assertEquals("false", PreferenceUtils.getMainActivityFlag(app));
    }

    @Test
    public void splashOpensTheGuideAfterTwoSecondsOnTheFirstRunOnly() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertNotNull(((ImageView) logo.findViewById(R.id.iv_logo_image)).getDrawable());
        // The splash waits 2 s: 1900 ms is not enough, and the next 100 ms finishes it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(logo.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(logo.isFinishing());
        assertEquals(FuncGuideActivity.class.getName(), started(shadowOf(logo).getNextStartedActivity()));
        // The first run starts the function guide and clears the show-guide setting. A second
        // splash therefore finishes after 2 s without starting anything.
        assertFalse(AppSettings.isShowGuide(app));

        LogoActivity later = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void firstRunGuidePagesWithItsDotsAndItsLastPageLeaves() {
        FuncGuideActivity guide = Robolectric.buildActivity(FuncGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.func_guide_viewpager);
        CustomIndicatorHome dots = (CustomIndicatorHome) guide.findViewById(R.id.func_guide_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        // Pages before the last hide the start button, and the dot tracks the page index; on page
        // 2 the start button shows and clicking it finishes the guide.
        assertEquals(View.GONE, startButton(pager, 1).getVisibility());
        assertEquals(1f, dot(dots), 0f);
        View start = startButton(pager, 2);
        assertEquals(2f, dot(dots), 0f);
        assertTrue(start.isShown());
        start.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void editGuideIndicatorFollowsTheScrollAndHidesOnTheFourthPage() {
        EditGuideActivity guide = Robolectric.buildActivity(EditGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        CustomIndicatorHome dots = (CustomIndicatorHome) guide.findViewById(R.id.guide_indicator);
        assertEquals(4, pager.getAdapter().getCount());
        // Calls the listener directly: page 1 plus an offset of 0.25 puts the dot at 1.25.
        guide.onPageScrolled(1, 0.25f, 0);
        assertEquals(1.25f, dot(dots), 0f);
        startButton(pager, 2);
        assertEquals(View.VISIBLE, dots.getVisibility());
        View start = startButton(pager, 3);
        // On the fourth page, index 3, the dots become INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dots.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void gifGuideOnFirstRunMovesWithNextAndLeavesWithStart() {
        Intent intent = new Intent(app, GifGuideActivity.class).putExtra("isFirst", true);
        GifGuideActivity guide = Robolectric.buildActivity(GifGuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.func_guide_viewpager);
        View next = guide.findViewById(R.id.bt_next), start = guide.findViewById(R.id.bt_start);
        assertEquals(View.GONE, guide.findViewById(R.id.bt_close).getVisibility());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.bt_previous).getVisibility());
        // On the first run, next stays disabled until 3 s have passed, and each later page waits
        // another 3 s before next works again.
        assertFalse(next.isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(guide.findViewById(R.id.bt_previous).isShown());
        assertEquals(View.GONE, start.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        // On the last page, next is hidden and start is shown.
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void gifGuideLaterGoesBackWithPreviousAndLeavesWithClose() {
        Intent intent = new Intent(app, GifGuideActivity.class).putExtra("isFirst", false);
        GifGuideActivity guide = Robolectric.buildActivity(GifGuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.func_guide_viewpager);
        View previous = guide.findViewById(R.id.bt_previous), close = guide.findViewById(R.id.bt_close);
        // Opened with isFirst false, the guide shows close, and a plain idle comes before next
        // with no 3 s wait. previous then returns to page 0, where it is hidden again.
        assertEquals(View.VISIBLE, close.getVisibility());
        idle();
        guide.findViewById(R.id.bt_next).performClick();
        idle();
        previous.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        close.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guidePageShowsItsTitleLoadsItsAddressAndBackCloses() {
        HTML5Activity page = Robolectric.buildActivity(HTML5Activity.class).setup().get();
        assertEquals("New User Guide", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        // The web view must have loaded exactly the activity's url field.
        assertEquals(page.url, shadowOf((WebView) page.findViewById(R.id.global_container)).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
