/*
 * Tests for MaterialMusicAllTagActivity, run against a local MaterialServer started for each test.
 * ConfigServer.SERVER_URL is pointed at that server before any activity is built. Tags load
 * asynchronously, so waitFor polls a condition and idles the main looper so that posted results
 * reach the views. The tests cover how the tag cache and tag version in AppSettings decide what is
 * shown, choosing a music from a tag, no network, bad replies and an unreachable server.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MusicAllTag;
import com.gallenia.videophoto.slideshowmaker.util.superlistviewandgridview.SuperListview;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MusicTagListTest {
    private MaterialServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port. SERVER_URL is static, so it must be set before the activity is
        // built.
        server = MaterialServer.start(0);
        ConfigServer.SERVER_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 20 s, idling the main looper each round so callbacks posted from
     * a background thread run; it fails with "timed out" at the deadline.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListAdapter list(MaterialMusicAllTagActivity a) {
        // The adapter of the list inside the SuperListview; these view ids come from another
        // package's R class.
        return ((SuperListview) a.findViewById(com.slideshow.creator.videoeditor.R.id.lv_music_list_material)).getList().getAdapter();
    }

    private static String firstTag(MaterialMusicAllTagActivity a) {
        // Null for an empty list, else the name of the first MusicAllTag.
        return list(a).getCount() == 0 ? null : ((MusicAllTag) list(a).getItem(0)).getName();
    }

    private static View noData(MaterialMusicAllTagActivity a) {
        return a.findViewById(com.slideshow.creator.videoeditor.R.id.rl_nodata_material);
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.slideshow.creator.videoeditor.R.id.tv_toast_content)).getText().toString();
    }

    @Test
    public void showsTheServersTagsOverAnOlderCacheAndCachesThemForTheVersion() throws Exception {
        // The cache holds one "Cached" tag at one version below the current one, so the server's
        // tags replace it: 3 tags, "Happy" first. The cache is rewritten with the server's data,
        // and the version is raised to the current one.
        AppSettings.setMusicTagCache(app, "{\"retCode\":1,\"musicTaglist\":[{\"name\":\"Cached\"}]}");
        AppSettings.setMusicTagVersion(app, AppConstants.musicTagVersion - 1);
        final MaterialMusicAllTagActivity a = Robolectric.buildActivity(MaterialMusicAllTagActivity.class).setup().get();
        waitFor(() -> list(a).getCount() > 0);
        assertEquals(3, list(a).getCount());
        assertEquals("Happy", firstTag(a));
        assertEquals(View.GONE, noData(a).getVisibility());
        assertTrue(AppSettings.getMusicTagCache(app).contains("Still Lake"));
        assertEquals(AppConstants.musicTagVersion, AppSettings.getMusicTagVersion(app));
    }

    /**
     * Dialogs live in their own windows, so every window's root view is searched for the OK
     * button; null until the dialog shows.
     */
    private static View okButton(ShadowWindowManagerImpl windows) {
        for (View v : windows.getViews()) {
            if (v.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok) != null) return v.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
        }
        return null;
    }

    @Test
    public void choosingAMusicOpensItsDialogAndOkReturnsTheSound() throws Exception {
        final MaterialMusicAllTagActivity a = Robolectric.buildActivity(MaterialMusicAllTagActivity.class).setup().get();
        waitFor(() -> list(a).getCount() > 0);
        // Builds row 0 straight from the adapter; the first child of ll_tag_music is that tag's
        // first music.
        View row = list(a).getView(0, null, null);
        TextView music = (TextView) ((ViewGroup) row.findViewById(com.slideshow.creator.videoeditor.R.id.ll_tag_music)).getChildAt(0);
        assertEquals("Sunny Walk", music.getText().toString());
        // Registers 101.wav in the music directory with ShadowMediaPlayer (duration 500 ms, no
        // preparation delay), so the player can open it when the music is chosen.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(AppConstants.getMusicDir(), "101.wav").getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        music.performClick();
        final ShadowWindowManagerImpl windows = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
        waitFor(() -> okButton(windows) != null);

        okButton(windows).performClick();
        // OK returns result code 1 with a SoundEntity under "item" that carries the music's name
        // and file path.
        assertEquals(1, shadowOf(a).getResultCode());
        SoundEntity item = (SoundEntity) shadowOf(a).getResultIntent().getSerializableExtra("item");
        assertEquals("Sunny Walk", item.name);
        assertEquals(new File(AppConstants.getMusicDir(), "101.wav").getPath(), item.path);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cacheOfTheSameVersionIsShownAndPullToRefreshAsksAgain() throws Exception {
        AppSettings.setMusicTagCache(app, "{\"retCode\":1,\"musicTaglist\":[{\"name\":\"Cached\"}]}");
        // With the cache at the current version, one idle is enough to show "Cached" without
        // waiting for the server.
        AppSettings.setMusicTagVersion(app, AppConstants.musicTagVersion);
        final MaterialMusicAllTagActivity a = Robolectric.buildActivity(MaterialMusicAllTagActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cached", firstTag(a));

        a.onRefresh();
        waitFor(() -> "Happy".equals(firstTag(a)));
        // After the refresh brings server data, the pull-to-refresh indicator is off.
        assertFalse(((SuperListview) a.findViewById(com.slideshow.creator.videoeditor.R.id.lv_music_list_material)).getSwipeToRefresh().isRefreshing());
    }

    @Test
    public void withoutNetworkShowsNoDataAndReloadFetchesOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored before the reload.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final MaterialMusicAllTagActivity a = Robolectric.buildActivity(MaterialMusicAllTagActivity.class).setup().get();
        // With no network, the no-data view shows right after setup, with the network_bad toast.
        assertEquals(View.VISIBLE, noData(a).getVisibility());
        assertEquals(app.getString(R.string.network_bad), lastToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(com.slideshow.creator.videoeditor.R.id.btn_reload_material_list).performClick();
        waitFor(() -> "Happy".equals(firstTag(a)));
        assertEquals(View.GONE, noData(a).getVisibility());
    }

    @Test
    public void aReplyThatIsNoJsonOrAFailureEndsTheLoadingAndTheRefresh() throws Exception {
        // A one-element array lets the handler's reply change between requests: "oops" is not
        // JSON, and "{\"retCode\":0}" is the second reply.
        final String[] reply = {"oops"};
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", ex -> {
            ex.sendResponseHeaders(200, reply[0].length());
            ex.getResponseBody().write(reply[0].getBytes());
            ex.close();
        });
        bad.start();
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + bad.getAddress().getPort();
        final MaterialMusicAllTagActivity a = Robolectric.buildActivity(MaterialMusicAllTagActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.network_bad), lastToast());
        // After the non-JSON reply, the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        reply[0] = "{\"retCode\":0}";
        final SwipeRefreshLayout swipe = ((SuperListview) a.findViewById(com.slideshow.creator.videoeditor.R.id.lv_music_list_material)).getSwipeToRefresh();
        // Turned on by hand so the wait below sees the activity turn it off after the failed
        // reply.
        swipe.setRefreshing(true);
        a.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        bad.stop(0);
    }

    @Test
    public void unreachableServerShowsNoDataAndTheToast() throws Exception {
        // Stopping the server before launch makes the request fail: the no-data view and toast
        // show, and the list stays empty.
        server.stop();
        final MaterialMusicAllTagActivity a = Robolectric.buildActivity(MaterialMusicAllTagActivity.class).setup().get();
        waitFor(() -> noData(a).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.network_bad), lastToast());
        assertEquals(0, list(a).getCount());
    }
}
