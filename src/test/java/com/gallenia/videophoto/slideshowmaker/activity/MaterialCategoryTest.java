/*
 * Tests for MaterialCategoryActivity, opened through open with a title, page index, category type
 * and from-edit flag. They check the toolbar and pager setup, which menu items show for each type
 * and ad mode, and how onActivityResult handles each result code: passing it back, opening the
 * editor, or finishing. VideoEditorApplication.adDisplayMode is static state shared across tests,
 * so tearDown resets it.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.fragment.StickerListFragment;
import com.gallenia.videophoto.slideshowmaker.tool.MyViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MaterialCategoryTest {

    /**
     * Extras: categoryTitle, categoryIndex (initial page), category_type and is_from_edit_page.
     * After setup the main looper is idled, so work posted during creation has run before the
     * asserts.
     */
    private MaterialCategoryActivity open(int index, int type, boolean fromEdit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialCategoryActivity.class)
                .putExtra("categoryTitle", "Stickers").putExtra("categoryIndex", index)
                .putExtra("category_type", type).putExtra("is_from_edit_page", fromEdit);
        MaterialCategoryActivity a = Robolectric.buildActivity(MaterialCategoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The menu is read from the Toolbar view, not from an options menu object.
     */
    private Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    @After
    public void tearDown() {
        // The static field would otherwise keep the ad mode set by the gift test for every later
        // test in the same JVM.
        VideoEditorApplication.adDisplayMode = 0;
    }

    @Test
    public void opensItsTitleAndPageWithSwipingOffAndBackCloses() {
        MaterialCategoryActivity a = open(2, 0, false);
        assertEquals("Stickers", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        MyViewPager pager = (MyViewPager) a.findViewById(R.id.viewpager);
        // Eight pages, and the current page is the categoryIndex 2. The tag
        // "android:switcher:<pagerId>:2" follows the FragmentPagerAdapter naming scheme, so it
        // finds the page-2 fragment.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")
                instanceof StickerListFragment);
        // The pager refusing to intercept a fresh ACTION_DOWN at (10,10) shows swiping is off.
        long t = SystemClock.uptimeMillis();
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsOpensTheManageScreenOfThePage() {
        MaterialCategoryActivity a = open(3, 0, false);
        // For type 0 search is hidden; the type-1 test below shows it visible.
        assertFalse(menu(a).findItem(R.id.action_search).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MaterialCategorySettingActivity.class.getName(), next.getComponent().getClassName());
        // The manage screen receives the same categoryIndex and category_type that this screen was
        // opened with.
        assertEquals(3, next.getIntExtra("categoryIndex", -1));
        assertEquals(0, next.getIntExtra("category_type", -1));
    }

    @Test
    public void searchPicksAGifAndHandsItBack() {
        MaterialCategoryActivity a = open(4, 1, false);
        assertTrue(menu(a).findItem(R.id.action_search).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_search);
        // The chooser wraps the GET_CONTENT pick intent in EXTRA_INTENT and is started for result
        // with request code 22.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(22, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/gif", pick.getType());
        Intent gif = new Intent().setData(android.net.Uri.parse("content://media/1.gif"));
        // Delivering code 22 with RESULT_OK returns the very same intent object as the result
        // (assertSame), then finishes.
        a.onActivityResult(22, Activity.RESULT_OK, gif);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertSame(gif, shadowOf(a).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void giftShowsOnlyInAdModeAndChangesItsIconWhenTaken() {
        // Three cases: mode 0 with type 0 hides the gift; mode 1 with type 1 hides it; mode 1 with
        // type 0 shows it. The icon resource is read from the shadow drawable.
        assertFalse(menu(open(1, 0, false)).findItem(R.id.action_ad).isVisible());
        VideoEditorApplication.adDisplayMode = 1;
        assertFalse(menu(open(4, 1, false)).findItem(R.id.action_ad).isVisible());
        MaterialCategoryActivity a = open(1, 0, false);
        assertTrue(menu(a).findItem(R.id.action_ad).isVisible());
        assertEquals(R.drawable.ic_material_gift, shadowOf(menu(a).findItem(R.id.action_ad).getIcon()).getCreatedFromResId());
        shadowOf(a).clickMenuItem(R.id.action_ad);
        // Idle so that whatever the click posts has run before the stored gift flag and the new
        // icon are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isGiftReceived(a));
        assertEquals(R.drawable.ic_material_gift1, shadowOf(menu(a).findItem(R.id.action_ad).getIcon()).getCreatedFromResId());
    }

    @Test
    public void themeResultOpensTheEditorAndClosesTheStoreUnlessFromTheEditPage() {
        // A MaterialActivity is opened first so the test can check it is finished together with
        // the category screen.
        MaterialActivity store = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        MaterialCategoryActivity a = open(1, 0, false);
        // Result code 8 with theme id 5 starts the editor with that id and editortype
        // "editor_video", then closes both screens.
        a.onActivityResult(0, 8, new Intent().putExtra("apply_new_theme_id", 5));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("apply_new_theme_id", 0));
        assertEquals("editor_video", next.getStringExtra("editortype"));
        assertTrue(a.isFinishing());
        assertTrue(store.isFinishing());

        // With is_from_edit_page true, the same result code 8 is passed back as this screen's
        // result and nothing is started.
        MaterialCategoryActivity fromEdit = open(1, 0, true);
        fromEdit.onActivityResult(0, 8, new Intent().putExtra("apply_new_theme_id", 5));
        assertEquals(8, shadowOf(fromEdit).getResultCode());
        assertNull(shadowOf(fromEdit).getNextStartedActivity());
    }

    @Test
    public void materialResultsGoBackOnlyForTypeOne() {
        // Type 0: codes 10 and 9 neither finish the screen.
        MaterialCategoryActivity other = open(6, 0, false);
        other.onActivityResult(0, 10, new Intent().putExtra("apply_new_material_id", 42));
        other.onActivityResult(0, 9, new Intent());
        assertFalse(other.isFinishing());

        MaterialCategoryActivity a = open(6, 1, false);
        // Type 1: code 10 passes the material id back under the same code; code 15 passes the
        // gif_path back under RESULT_OK.
        a.onActivityResult(0, 10, new Intent().putExtra("apply_new_material_id", 42));
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals(42, shadowOf(a).getResultIntent().getIntExtra("apply_new_material_id", 0));

        MaterialCategoryActivity b = open(6, 1, false);
        b.onActivityResult(0, 15, new Intent().putExtra("gif_path", "/x.gif"));
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("/x.gif", shadowOf(b).getResultIntent().getStringExtra("gif_path"));

        MaterialCategoryActivity c = open(6, 0, false);
        // Code 1 is passed back and finishes the screen, even for type 0.
        c.onActivityResult(0, 1, new Intent().putExtra("item", "song"));
        assertEquals(1, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
    }
}
