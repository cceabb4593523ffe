/*
 * Tests for MaterialNativeAdActivity. With no ad loaded, the ad box is hidden, and the power
 * button turns on a stored fast-download setting and then disables itself; a fresh instance reads
 * that setting. A broadcast with the action "ad_install_material" closes the screen and shows a
 * custom toast; other actions are ignored.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaterialNativeAdTest {

    private MaterialNativeAdActivity open() {
        return Robolectric.buildActivity(MaterialNativeAdActivity.class).setup().get();
    }

    @Test
    public void withoutAnAdTheBoxHidesAndFastDownloadTurnsOn() {
        MaterialNativeAdActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.rl_ad_container).getVisibility());
        TextView power = (TextView) a.findViewById(R.id.tv_power_btn);
        assertEquals("Speed up downloads", power.getText().toString());
        assertTrue(power.isEnabled());
        power.performClick();
        assertTrue(AppSettings.isFastDownloadEnabled(a));
        assertFalse(power.isEnabled());
        assertEquals("Fast download on", power.getText().toString());

        // A second instance reads the stored setting, so its button starts disabled with the "on"
        // text.
        TextView again = (TextView) open().findViewById(R.id.tv_power_btn);
        assertFalse(again.isEnabled());
        assertEquals("Fast download on", again.getText().toString());

        a.findViewById(R.id.mback).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theAdInstalledBroadcastClosesItWithItsToast() {
        MaterialNativeAdActivity a = open();
        // Idling the main looper delivers the queued broadcast; the unrelated action leaves the
        // screen open.
        a.sendBroadcast(new Intent("other_action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        a.sendBroadcast(new Intent("ad_install_material"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // The toast uses a custom view, so its text is read from tv_toast_content.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals("Unlocked successfully", toast.getText().toString());
    }
}
