/*
 * Robolectric tests for the studio screen: its two tabs, pager and sliding indicator kept in step,
 * how leaving the screen depends on the main-activity flag, and the rating prompt shown after an
 * export. Tests build the activity through open, which idles the main looper so posted work such
 * as the prompt dialog has run before any check. Rating behaviour is steered by the
 * evaluate_tiplater preferences and the export2share extra set before the activity starts.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;

import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyStudioScreenTest {

    /**
     * A null intent builds the activity with its default intent. setup runs it through create,
     * start and resume, and the idle then drains tasks posted during those steps.
     */
    private MyStudioActivity open(Intent intent) {
        MyStudioActivity a = (intent == null ? Robolectric.buildActivity(MyStudioActivity.class) : Robolectric.buildActivity(MyStudioActivity.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void opensOnRequestedTabAndTabsPagerIndicatorFollowEachOther() {
        // REQUEST_CODE 1 asks for the second page, the drafts tab.
        MyStudioActivity a = open(new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class).putExtra("REQUEST_CODE", 1));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        RadioButton myVideos = (RadioButton) a.findViewById(R.id.studio_nav_myvideo);
        RadioButton drafts = (RadioButton) a.findViewById(R.id.studio_nav_draft);
        ViewGroup.MarginLayoutParams indicator = (ViewGroup.MarginLayoutParams)
                a.findViewById(R.id.studio_nav_indicator).getLayoutParams();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(drafts.isChecked());
        // The indicator's left margin is its width times the tab index: one width at drafts, 0 at
        // my videos.
        assertEquals(indicator.width, indicator.leftMargin);

        myVideos.setChecked(true);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, indicator.leftMargin);
        // The move is animated, so an Animation is attached to the indicator after the tab
        // changes.
        assertNotNull(a.findViewById(R.id.studio_nav_indicator).getAnimation());

        // Paging back to 1 checks the reverse direction, from pager to radio button.
        pager.setCurrentItem(1);
        assertTrue(drafts.isChecked());
    }

    @Test
    public void backAndUpCloseItStartingHomeOnlyWhenHomeIsGone() {
        MyStudioActivity a = open(null);
        // With no main-activity flag stored, up both finishes and starts MainActivity. Once the
        // flag is "true", back only finishes.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        PreferenceUtils.setMainActivityFlag(RuntimeEnvironment.getApplication(), "true");
        MyStudioActivity b = open(null);
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void ratingPromptAfterExportShowsEveryFifthTimeWhenDeferredAndOpensTheStore() {
        SharedPreferences pref = VideoEditorApplication.getAppPreferences();
        // Prompting was deferred and three visits have been counted so far.
        pref.edit().putBoolean("evaluate_tiplater", true).putInt("evaluate_tiplater_count", 3).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class).putExtra("export2share", true);
        // This visit only raises the count to 4 and shows no dialog.
        open(intent);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, pref.getInt("evaluate_tiplater_count", 0));

        // From 4, the next export visit resets the count to 0 and shows the prompt, so a deferred
        // prompt returns every fifth export visit.
        MyStudioActivity a = open(intent);
        assertEquals(0, pref.getInt("evaluate_tiplater_count", -1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming opens the store URL with ACTION_VIEW and is expected to stop later prompts,
        // as canShowEvaluate turns false.
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
        assertFalse(PreferenceUtils.canShowEvaluate(a));
    }

    /** Play is installed without the store page the prompt names: the web page opens in any app. */
    @Test
    public void ratingWithPlayLackingItsStorePageOpensTheWebPage() {
        // Registers the vending package's main activity so the store app counts as installed. The
        // resulting intent still has no component, leaving the choice of app to the system.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.android.vending", "com.android.vending.Main"));
        MyStudioActivity a = open(new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class).putExtra("export2share", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
        assertNull(store.getComponent());
    }

    @Test
    public void ratingPromptStaysAwayOnceRatedOrWithoutExport() {
        // Without export2share no prompt appears, and an evaluate state of -1 keeps it away even
        // after an export.
        open(null);
        assertNull(ShadowDialog.getLatestDialog());
        PreferenceUtils.setEvaluateState(RuntimeEnvironment.getApplication(), -1);
        open(new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class).putExtra("export2share", true));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
