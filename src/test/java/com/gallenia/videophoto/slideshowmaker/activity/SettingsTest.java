/*
 * Robolectric tests for the settings screen: which rows this edition shows, the choice dialogs
 * that store export quality, edit mode, export mode, watermark, export path, background and
 * language, the switches that write their preference at once, and the rows that start other
 * screens, intents or dialogs. Helpers open a row's dialog and pick a radio option, read
 * visibility and the custom toast view, and pop started intents in order. setUp clears two static
 * settings that tests change, so each test starts with export mode off and no maximum video size.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.tool.BaseDialog;
import com.gallenia.videophoto.slideshowmaker.tool.LanguageUtil;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.util.LoginUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import hl.productor.fxlib.FxConfig;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Static fields outlive a single test in the same JVM, so both are reset here before each
        // test sets its own values.
        FxConfig.exportModeEnabled = false;
        VideoEditorApplication.maxVideoSize = null;
    }

    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps the row and picks the option of the choice dialog it opens. */
    private static Dialog choose(SettingActivity activity, int row, int option) {
        // Returns the dialog so a caller can check that picking an option closed it or read its
        // other options.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(option)).performClick();
        return dialog;
    }

    private static int visibility(SettingActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Intent next(SettingActivity activity) {
        // Each call removes the intent it returns, so consecutive calls walk the started
        // activities in order and return null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the app's last toast (ToastUtils shows its own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }

    @Test
    public void opensWithItsToolbarAndTheRowsOfThisEditionAndLanguage() {
        SettingActivity activity = start();
        assertEquals("Settings", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.ln_setting_language));
        assertEquals(View.VISIBLE, visibility(activity, R.id.setting_follow_facebook));
        // Rows for other editions, other regions or features that need extra conditions are
        // expected to be hidden by default.
        for (int id : new int[]{R.id.ln_setting_group_buy, R.id.ln_setting_export_mode, R.id.ln_setting_path,
                R.id.ln_setting_sign_out, R.id.rl_setting_power_hardware_acceleration, R.id.rl_setting_hardware_acceleration,
                R.id.rl_setting_file_scan, R.id.setting_follow_qq}) {
            assertEquals(View.GONE, visibility(activity, id));
        }
    }

    @Test
    public void qualityDialogStoresTheChoiceUpdatesTheSubtitleAndShowsItNextTime() {
        SettingActivity activity = start();
        // Picking rb_2 stores quality 2, sets the subtitle to "HD" and closes the dialog.
        Dialog dialog = choose(activity, R.id.ln_setting_editor, R.id.rb_2);
        assertEquals(2, PreferenceUtils.getExportQuality(activity, 0));
        assertEquals("HD", ((TextView) activity.findViewById(R.id.tv_setting_quality_subtitle)).getText().toString());
        assertFalse(dialog.isShowing());
        // no 1080p without the engine's and the device's leave
        assertEquals(View.GONE, dialog.findViewById(R.id.rb_3).getVisibility());

        // Reopening checks that the dialog marks the stored choice.
        activity.findViewById(R.id.ln_setting_editor).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_2)).isChecked());
    }

    @Test
    public void editModeExportModeAndWatermarkDialogsStoreTheirChoice() {
        // The export mode row exists only when this flag is on, so it is set before the activity
        // is built.
        FxConfig.exportModeEnabled = true;
        SettingActivity activity = start();
        choose(activity, R.id.ln_square_mode, R.id.rb_2);
        choose(activity, R.id.ln_setting_export_mode, R.id.rb_1);
        choose(activity, R.id.ln_setting_watermark, R.id.rb_1);
        assertEquals(2, PreferenceUtils.getEditMode(activity));
        assertEquals(1, PreferenceUtils.getExportMode(activity, 0));
        assertEquals(1, PreferenceUtils.getWatermark(activity));
    }

    @Test
    public void pathDialogOfAnOldDeviceWithACardStoresTheChoice() {
        int sdk = Build.VERSION.SDK_INT;
        VideoEditorApplication.hasExternalSdCard = true;
        // SDK_INT is forced to 18 only while the activity is built, because row visibility is
        // decided at creation. It is restored right after so the rest of the run sees the real
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        SettingActivity activity = start();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ln_setting_path));
        choose(activity, R.id.ln_setting_path, R.id.rb_1);
        // Option rb_1 stores path 1 and shows "SD card" as the subtitle.
        assertEquals(1, PreferenceUtils.getExportPath(activity, 0));
        assertEquals("SD card", ((TextView) activity.findViewById(R.id.tv_setting_export_subtitle)).getText().toString());
    }

    @Test
    public void videoBackgroundDialogOffersBlurAndStoresTheChoice() {
        SettingActivity activity = start();
        activity.findViewById(R.id.ln_setting_video_background).performClick();
        RadioButton blur = (RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_2);
        assertEquals("Blur", blur.getText().toString());
        assertEquals(View.VISIBLE, blur.getVisibility());
        // With nothing stored, Blur (rb_2) is expected to be visible and checked.
        assertTrue(blur.isChecked());

        choose(activity, R.id.ln_setting_video_background, R.id.rb_1);
        // Reading with a default of 3 proves the stored value, 2, was written; choosing it also
        // sets background type 2 and turns blur off.
        assertEquals(2, PreferenceUtils.getVideoBackground(activity, 3));
        assertEquals(2, FxConfig.backgroundColorType);
        assertFalse(FxConfig.gaussianBackground);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageChoiceIsStoredClosesTheOpenScreensAndHoldsAtTheNextStart() {
        SettingActivity activity = start();
        // Language 1 is chosen while the device locale is zh-rCN. After the idle the choice is
        // stored and the screen is finishing.
        choose(activity, R.id.ln_setting_language, R.id.rb_1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LanguageUtil.getLanguage(activity));
        assertTrue(activity.isFinishing());

        // A new process starts with the device's language.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // Rerunning the application's onCreate under the Chinese qualifiers still yields an "en"
        // language, so the stored choice wins over the device locale.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(VideoEditorApplication.language.startsWith("en"));
    }

    @Test
    public void switchesStoreTheirStateAtOnce() {
        // File-scan status 1, a known maximum video size and a power ad config with an unlock
        // interval are stored before start; the power row's new badge is then expected to show.
        PreferenceUtils.setFileScanNotificationStatus(RuntimeEnvironment.getApplication(), 1);
        VideoEditorApplication.maxVideoSize = new int[]{1920, 1080};
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit()
                .putString("power_ad_config", "{\"unlock_interval_day\":3}").commit();
        SettingActivity activity = start();
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_new_power_setting));

        ((SwitchButton) activity.findViewById(R.id.bt_setting_push_switch)).setChecked(false);
        ((SwitchButton) activity.findViewById(R.id.bt_setting_wifi_switch)).setChecked(true);
        ((SwitchButton) activity.findViewById(R.id.bt_setting_file_scan)).setChecked(false);
        ((SwitchButton) activity.findViewById(R.id.bt_setting_hardware_acceleration)).setChecked(false);
        ((SwitchButton) activity.findViewById(R.id.bt_setting_power_hardware_acceleration)).setChecked(true);

        assertFalse(PreferenceUtils.isPushEnabled(activity));
        assertTrue(PreferenceUtils.isWifiOnly(activity));
        // Turning the file-scan switch off stores status 2, not 0.
        assertEquals(2, PreferenceUtils.getFileScanNotificationStatus(activity));
        assertFalse(PreferenceUtils.isHardwareAcceleration(activity));
        // Switching hardware acceleration off clears both the encode and decode flags in FxConfig
        // and shows its toast.
        assertFalse(FxConfig.hwEncodeEnabled || FxConfig.hwDecodeEnabled);
        assertEquals("Hardware acceleration is off", toast());
        assertTrue(AppSettings.isPowerAdEnabled(activity));
        // Turning the power switch on enables power ads and hides the new badge.
        assertEquals(View.GONE, visibility(activity, R.id.iv_new_power_setting));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity activity = start();
        activity.findViewById(R.id.ln_setting_edit_guide).performClick();
        assertEquals(EditGuideActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.ln_setting_help).performClick();
        assertEquals(SettingHelpActivity.class.getName(), next(activity).getComponent().getClassName());

        View terms = activity.findViewById(R.id.ln_setting_terms_privacy);
        // The terms row is driven by raw touch events rather than performClick, with down and up
        // sent in that order.
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(SettingTermsPrivacyActivity.class.getName(), next(activity).getComponent().getClassName());

        activity.findViewById(R.id.ln_setting_guide).performClick();
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The guide row returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and first sets the
        // editop_music guide flag.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(VideoEditorApplication.getGuidePreferences().getBoolean("editop_music", false));
    }

    @Test
    public void aboutAndChangelogShowTheirDialogs() {
        SettingActivity activity = start();
        activity.findViewById(R.id.ln_setting_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        // The about dialog shows the version text; the changelog list has three entries, each a
        // String[] whose first element is the version, newest first.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        activity.findViewById(R.id.ln_setting_changelog).performClick();
        BaseDialog changelog = (BaseDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) changelog.findViewById(R.id.dialog_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1.2", ((String[]) list.getAdapter().getItem(0))[0]);
        // The changelog dialog cannot be cancelled by back or an outside tap.
        assertFalse(shadowOf(changelog).isCancelable());
    }

    @Test
    public void shareStoreAndFollowRowsOpenTheirIntents() {
        SettingActivity activity = start();
        activity.findViewById(R.id.ln_setting_rate).performClick();
        // Rate and send-app start chooser intents; the share intent sits in EXTRA_INTENT, so its
        // text is read from there.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I make slideshows with Slideshow Maker.", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.ln_setting_sendapp).performClick();
        share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.gallenia.videophoto.slideshowmaker"));

        activity.findViewById(R.id.ln_setting_evaluate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        // Evaluate asks first; ok opens googlePlayUrl. Update searches the store by package, and
        // the twitter row opens its profile address.
        assertEquals(VideoEditorApplication.googlePlayUrl, next(activity).getDataString());
        activity.findViewById(R.id.ln_setting_update).performClick();
        assertEquals("market://search?q=pname:com.gallenia.videophoto.slideshowmaker", next(activity).getDataString());
        activity.findViewById(R.id.setting_follow_twitter).performClick();
        assertEquals("https://twitter.com/sampleapp", next(activity).getDataString());
    }

    @Test
    public void evaluateWithPlayLackingItsStorePageOpensTheWebAddress() {
        // With the vending package's main activity registered, evaluate still starts an intent
        // with no component, so any app handling the web address may open it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.android.vending", "com.android.vending.Main"));
        SettingActivity activity = start();
        activity.findViewById(R.id.ln_setting_evaluate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Intent store = next(activity);
        assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
        assertNull(store.getComponent());
    }

    @Test
    public void signOutShownWhenSignedInSignsOut() {
        // login_type 1 in the "login" preferences counts as signed in, which shows the sign-out
        // row.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putInt("login_type", 1).commit();
        SettingActivity activity = start();
        // Signing out resets the login type to 0, hides the row and shows its toast.
        activity.findViewById(R.id.ln_setting_sign_out).performClick();
        assertEquals(0, LoginUtil.getLoginType());
        assertEquals(View.GONE, visibility(activity, R.id.ln_setting_sign_out));
        assertEquals("Signed out", toast());
    }

    @Test
    public void backKeyReturnsToTheGoneHomeScreenOnce() {
        SettingActivity activity = start();
        // With no main-activity flag stored, back starts MainActivity exactly once and finishes;
        // the second next() returning null rules out a duplicate start.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNull(next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upLeavesWithoutTheHomeScreenWhileItIsAlive() {
        // With the flag "true", up finishes the screen and starts nothing.
        PreferenceUtils.setMainActivityFlag(RuntimeEnvironment.getApplication(), "true");
        SettingActivity activity = start();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertNull(next(activity));
        assertTrue(activity.isFinishing());
    }
}
