/*
 * Tests ShareResultAdapter. Position 0 is a header view, which is handed to a ViewInitListener,
 * and each later position is one entry of the application's shareAdList. setUp puts two featured
 * apps on the application singleton and points shareAdClickList at the same list. The tests
 * register or leave out package-manager matches to decide which store link a tapped ad row opens.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.activity.ShareActivity;
import com.gallenia.videophoto.slideshowmaker.gsonentity.FeaturedApp;
import com.google.gson.Gson;

import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareResultListTest {
    private Activity host;
    private FrameLayout parent;
    private View header;
    /**
     * Keeps the view the adapter passes in, so tests can compare it with row 0.
     */
    private final ShareResultAdapter.ViewInitListener init = new ShareResultAdapter.ViewInitListener() {
        @Override
        public void initView(View view) {
            header = view;
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        parent = new FrameLayout(host);
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        // Gson accepts the unquoted keys and single-quoted strings in this JSON.
        app.shareAdList = Arrays.asList(new Gson().fromJson("[{app_name:'Photo Grid',app_brief:'Collages in a tap',"
                + "package_name:'com.example.grid',click_url:'https://play.google.com/store/apps/details?id=com.example.grid'},"
                + "{app_name:'Music Cut',app_brief:'Trim your songs',package_name:'com.example.cut',click_url:'https://example.com/cut'}]",
                FeaturedApp[].class));
        app.shareAdClickList = app.shareAdList;
    }

    /**
     * Draws the row fresh and clicks its ad area.
     */
    private void tap(ShareResultAdapter adapter, int position) {
        adapter.getView(position, null, parent).findViewById(R.id.la_share_ad).performClick();
    }

    @Test
    public void headerThenAdRowsThatOpenTheAppsStorePage() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "StorePage";
        // Registers an activity for the first app's market details link only, so tapping row 1 can
        // open that link directly.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.grid")), store);

        ShareResultAdapter adapter = new ShareResultAdapter(host, init);
        // One header plus two ads.
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        assertSame(first, header);
        assertEquals(View.VISIBLE, first.findViewById(R.id.la_share_ad_apps).getVisibility());
        View row = adapter.getView(1, null, parent);
        assertEquals("Photo Grid", ((TextView) row.findViewById(R.id.tv_share_ad_title)).getText().toString());
        assertEquals("Collages in a tap", ((TextView) row.findViewById(R.id.tv_share_ad_content)).getText().toString());

        tap(adapter, 1);
        assertEquals("market://details?id=com.example.grid", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAddressNothingOpensFallsBackToTheStoreWebPage() {
        ShareResultAdapter adapter = new ShareResultAdapter(host, init);
        // Nothing answers the second app's link, so the tap is expected to fall back to the web
        // store page.
        tap(adapter, 2);
        assertEquals(VideoEditorApplication.googlePlayUrl, shadowOf(host).getNextStartedActivity().getDataString());
        // Play is installed without the page the link names: the web page opens in any app.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.vending", "com.android.vending.Main"));
        tap(adapter, 1);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
        assertNull(store.getComponent());
    }

    @Test
    public void withoutAdsOnlyTheHeaderShowsItsAppsAreaHidden() {
        // With no ads the count is 1: only the header, with its apps area hidden. The listener
        // still receives the header.
        VideoEditorApplication.getInstance().shareAdList = null;
        ShareResultAdapter adapter = new ShareResultAdapter(host, init);
        assertEquals(1, adapter.getCount());
        assertEquals(View.GONE, adapter.getView(0, null, parent)
                .findViewById(R.id.la_share_ad_apps).getVisibility());
        assertNotNull(header);
    }
}
