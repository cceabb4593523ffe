package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.tool.LoadingDialog;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void gameCenterWalksBackThenClosesAndReloads() {
        GameCenterActivity a = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        assertEquals("Game Center", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(web);
        String url = sw.getLastLoadedUrl();
        assertTrue(url.startsWith("http://www.rayjump.com/"));

        sw.pushEntryToHistory(url);
        sw.pushEntryToHistory("http://127.0.0.1/game");
        a.findViewById(R.id.rl_back).performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());

        web.loadUrl("about:blank");
        a.findViewById(R.id.btn_reload).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(url, sw.getLastLoadedUrl());

        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());
    }
}
