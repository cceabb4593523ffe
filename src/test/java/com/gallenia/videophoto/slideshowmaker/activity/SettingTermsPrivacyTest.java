/*
 * Robolectric test that the terms and privacy screen loads its bundled HTML page into a WebView
 * under the "Terms & Privacy" toolbar, and that back first steps back through the page's history
 * and only finishes the activity when there is none left.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTermsPrivacyTest {
    /**
     * Asset URL of the bundled page; the WebView is expected to load exactly this URL when the
     * screen opens.
     */
    private static final String TERMS = "file:///android_asset/help/setting_terms_privacy.html";

    @Test
    public void showsTermsPageAndBackWalksHistoryThenCloses() {
        SettingTermsPrivacyActivity activity = Robolectric.buildActivity(SettingTermsPrivacyActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(TERMS, web.getUrl());
        assertEquals("Terms & Privacy", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // a link followed inside the page
        shadowOf(web).pushEntryToHistory(TERMS);
        shadowOf(web).pushEntryToHistory("file:///android_asset/help/other.html");
        // Two history entries let the WebView go back, so the first back calls goBack once and the
        // activity stays open; after that nothing is left to go back to, and the next back
        // finishes.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
