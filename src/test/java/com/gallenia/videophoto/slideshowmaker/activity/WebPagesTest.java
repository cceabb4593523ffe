/*
 * Drives two in-app web page activities under Robolectric and checks how each reacts to
 * navigation, load errors, new windows and page dialogs. The game center tests feed page history
 * and errors straight into the WebViewClient the activity installed, then check the back button,
 * the reload button and the loading dialog. The login tests start the activity with an address in
 * its intent and call the installed WebChromeClient's JavaScript dialog callbacks. They then press
 * the resulting AlertDialog buttons and drain the main looper so the JsResult gets its answer.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.tool.LoadingDialog;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

        // Two history entries let the web view go back, so the back button is expected to call
        // goBack once and keep the activity open.
        sw.pushEntryToHistory(url);
        sw.pushEntryToHistory("http://127.0.0.1/game");
        a.findViewById(R.id.rl_back).performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());

        web.loadUrl("about:blank");
        WebViewClient client = sw.getWebViewClient();
        // A host lookup error reported through the installed client is what brings up the failure
        // layer and its reload button.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "about:blank");
        assertTrue(a.findViewById(R.id.btn_reload).isShown());
        // Reload is expected to hide the failure layer, show a LoadingDialog and load the first
        // address again, not the about:blank page that failed.
        a.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layout_page_failed_bg).getVisibility());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(url, sw.getLastLoadedUrl());
        // Only the page-finished callback closes the loading dialog.
        client.onPageFinished(web, url);
        assertFalse(loading.isShowing());

        // This last back press is expected to finish the activity instead of stepping back again.
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gameCenterNewWindowLinkThatNoAppOpensLeavesThePageOpen() {
        GameCenterActivity a = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webview);
        // The chrome client's onCreateWindow is expected to put a new WebView into this transport
        // and send the message, whose target is the main looper.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView child = transport.getWebView();
        // With activity checks on, starting an intent that no activity resolves throws. The game:
        // link therefore checks that the child window's client reports the link as handled and
        // leaves the page open.
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, "game://start"));
        assertFalse(a.isFinishing());
    }

    /**
     * JsResult needs a receiver; this one ignores completion, so the tests read the outcome from
     * the JsResult itself.
     */
    private static final JsResult.ResultReceiver NONE = new JsResult.ResultReceiver() {
        @Override
        public void onJsResultComplete(JsResult result) {
        }
    };

    /**
     * Dialog button clicks are delivered through a main-looper handler, so a JsResult is only
     * answered after this runs the queued messages.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Fills web[0] with the activity's WebView so the caller gets both it and the activity; the
     * url extra is the address the page is expected to load first.
     */
    private static InsLoginActivity insLogin(WebView[] web) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InsLoginActivity.class).putExtra("url", "http://127.0.0.1/login");
        InsLoginActivity a = Robolectric.buildActivity(InsLoginActivity.class, i).setup().get();
        idle();
        web[0] = (WebView) a.findViewById(R.id.webview);
        return a;
    }

    @Test
    public void insLoginLoadsItsAddressKeepsLinksInsideAndClosesWithTheWindow() {
        WebView[] web = new WebView[1];
        InsLoginActivity a = insLogin(web);
        ShadowWebView sw = shadowOf(web[0]);
        assertEquals("http://127.0.0.1/login", sw.getLastLoadedUrl());
        // A plain link is expected to load in the same web view and be reported as handled, with
        // no other activity started.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web[0], "http://127.0.0.1/step2"));
        assertEquals("http://127.0.0.1/step2", sw.getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());

        WebChromeClient chrome = sw.getWebChromeClient();
        JsResult alert = new JsResult(NONE);
        // The alert is expected to show the page's message in an AlertDialog, and its positive
        // button confirms the JsResult.
        assertTrue(chrome.onJsAlert(web[0], "u", "Wrong password", alert));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Wrong password", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(alert.getResult());

        chrome.onCloseWindow(web[0]);
        assertTrue(a.isFinishing());
    }

    @Test
    public void insLoginConfirmAndPromptAnswerThePage() {
        WebView[] web = new WebView[1];
        insLogin(web);
        WebChromeClient chrome = shadowOf(web[0]).getWebChromeClient();
        JsResult confirm = new JsResult(NONE);
        // The confirm's negative button, pressed next, is expected to cancel the JsResult.
        chrome.onJsConfirm(web[0], "u", "Log out?", confirm);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(NONE);
        // The prompt dialog's view is an EditText prefilled with the page's default value; the
        // text in it when the positive button is pressed becomes the string result.
        chrome.onJsPrompt(web[0], "u", "Your name", "ann", prompt);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(d).getView();
        assertEquals("ann", input.getText().toString());
        input.setText("bob");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prompt.getResult());
        assertEquals("bob", prompt.getStringResult());
    }
}
