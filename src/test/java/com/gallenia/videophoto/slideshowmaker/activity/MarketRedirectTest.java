/*
 * Tests for MarketUrlRedirectActivity under Robolectric. Each test launches the activity through
 * start with an "OriginalUrl" extra, then checks the toast, the next started activity and whether
 * the activity is finishing. With no network the activity toasts and closes. A market: address is
 * opened at once. Any other address is loaded in a hidden WebView while a redirecting dialog
 * shows, and the test feeds page-start callbacks to its client until a store address appears. A
 * load error falls back to the original address, and a failed store launch is retried without a
 * package.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketRedirectTest {
    /**
     * Https store details address, used as input in the no-network test; the redirect test expects
     * it to count as a store address when a page starts on it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=org.some.app";
    /**
     * Robolectric's application, shared by the tests for system-service and package-manager
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the activity's redirect decision has already been
     * made when this returns.
     */
    private MarketUrlRedirectActivity start(String url) {
        Intent i = new Intent(app, MarketUrlRedirectActivity.class).putExtra("OriginalUrl", url);
        return Robolectric.buildActivity(MarketUrlRedirectActivity.class, i).setup().get();
    }

    @Test
    public void withoutNetworkItToastsAndCloses() {
        // Must happen before start: a null active network makes the shadow ConnectivityManager
        // report no connection while the activity is being created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MarketUrlRedirectActivity a = start(STORE);
        assertEquals("Network connection error", ShadowToast.getTextOfLatestToast());
        // A null next-started activity means nothing was launched before the activity finished.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStoreAddressOpensDirectly() {
        MarketUrlRedirectActivity a = start("market://details?id=org.some.app");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=org.some.app", i.getDataString());
        // In this default setup the view intent is not pinned to any app package.
        assertNull(i.getPackage());
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherAddressesFollowTheRedirectChainToTheFirstStoreAddress() {
        MarketUrlRedirectActivity a = start("http://127.0.0.1/ad?c=1");
        // The WebView is expected to be the first direct child of the content view, hidden (GONE)
        // while it follows redirects.
        WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, web.getVisibility());
        // The shadow records the last loadUrl, which shows that the original address itself was
        // loaded.
        assertEquals("http://127.0.0.1/ad?c=1", shadowOf(web).getLastLoadedUrl());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("UrlRedirectingDialogFragment"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://127.0.0.1/hop", null);
        assertNull(shadowOf(a).getNextStartedActivity());
        client.onPageStarted(web, STORE, null);
        assertEquals(STORE, shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLoadErrorOpensTheOriginalAddress() {
        MarketUrlRedirectActivity a = start("http://127.0.0.1/ad");
        WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Error code -2 is reported for the hop address, yet the launched intent carries the
        // original address, not the failing one.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "failed", "http://127.0.0.1/hop");
        assertEquals("http://127.0.0.1/ad", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());
    }

    /** Play is installed but cannot open the address: the retry goes to any app that can. */
    @Test
    public void whenPlayCannotOpenItTheRetryDropsThePackage() {
        // Makes the store package look installed by registering a component with no market intent
        // filter, so an intent pinned to that package cannot resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.vending", "com.android.vending.Other"));
        HomeToolsTest.addMarketHandler(new ComponentName("org.store", "org.store.Main"));
        // With activity checking on, starting an intent that no activity resolves throws, which is
        // what triggers the retry.
        shadowOf(app).checkActivities(true);
        MarketUrlRedirectActivity a = start("market://details?id=org.some.app");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=org.some.app", i.getDataString());
        // The recorded intent is the retry: same address, no package, so the org.store handler can
        // take it.
        assertNull(i.getPackage());
    }
}
