/*
 * Tests the OK buttons of two dialogs DialogHelper shows over SettingHelpActivity. The buy-pro tip
 * with source 1 shows an upgrade title and a Purchase button, which starts BuyVipActivity with a
 * utm extra for the material source. The update-theme dialog starts a view intent for
 * VideoEditorApplication.googlePlayUrl. That holds both when no Play Store app is installed and
 * when one is installed without the activity that opens its store page. In the second case the
 * intent names no component, so it goes to any app that handles the web page.
 */
package com.gallenia.videophoto.slideshowmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.activity.BuyVipActivity;
import com.gallenia.videophoto.slideshowmaker.activity.SettingHelpActivity;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void buyProTipOkOpensPurchaseWithTheMaterialSource() {
        SettingHelpActivity activity = Robolectric.buildActivity(SettingHelpActivity.class).setup().get();
        // Source 1 maps to the material_sticker utm value checked below.
        DialogHelper.showBuyProTipDialog(activity, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Upgrade to Pro", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        assertEquals("Purchase", ok.getText().toString());
        ok.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), intent.getComponent().getClassName());
        // The utm value arrives already URL-encoded.
        assertEquals("utm_source%3Dmaterial_sticker", intent.getStringExtra("utm"));
    }

    @Test
    public void updateThemeOkOpensTheStorePage() {
        SettingHelpActivity activity = Robolectric.buildActivity(SettingHelpActivity.class).setup().get();
        DialogHelper.showUpdateThemeDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // no store app here: the store's web page
        assertEquals(VideoEditorApplication.googlePlayUrl, intent.getDataString());
    }

    @Test
    public void updateThemeWithPlayLackingItsStorePageOpensTheWebPage() {
        // The Play Store package is registered with only its main activity, which leaves no
        // handler for its store page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.android.vending", "com.android.vending.Main"));
        SettingHelpActivity activity = Robolectric.buildActivity(SettingHelpActivity.class).setup().get();
        DialogHelper.showUpdateThemeDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditorApplication.googlePlayUrl, intent.getDataString());
        // No explicit component, so the intent is an ordinary web view intent and not one aimed at
        // the store app.
        assertNull(intent.getComponent());
    }
}
