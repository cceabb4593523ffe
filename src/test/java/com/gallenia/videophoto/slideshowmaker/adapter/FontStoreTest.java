/*
 * Runs the font list adapter against a local material server started on any free port for each
 * test, binding one row per font and tapping its controls. Downloads run off the main thread, so
 * waitFor polls a condition while idling the main looper, letting progress and state changes reach
 * the row. The tests cover progress, pause, resume, finish, a failed download and a rebound row.
 * They also cover the mode 1 tap that caches the typeface and returns it to the calling activity,
 * and an ad row with no ad.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.view.ProgressPieView;
import com.google.gson.Gson;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontStoreTest {
    /**
     * Served by the stub server under /files and compared byte for byte with the downloaded copy.
     */
    private static final File SERVED = new File("stubs/materialserver/files/DejaVuSansMono-Oblique.ttf");
    private MaterialServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = MaterialServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // fontMap is static and filled by the mode 1 tap, so it is cleared before every test.
        VideoEditorApplication.fontMap.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The download address points at the local server, and the target path lies under the
     * activity's files directory as fonts/<id>.ttf, so each id gets its own file.
     */
    private Font font(String id, String file) {
        return new Font(id, "Mono " + id, server.url() + "/files/" + file,
                new File(activity.getFilesDir(), "fonts/" + id + ".ttf").getPath());
    }

    /**
     * Each call appends one Material wrapping the font and binds the last position, with no view
     * to reuse and no parent.
     */
    private View row(MaterialFontListAdapter adapter, Font font) {
        Material m = new Material();
        m.setFont(font);
        adapter.addMaterials(new ArrayList<>(Arrays.asList(m)));
        return adapter.getView(adapter.getCount() - 1, null, null);
    }

    /**
     * Gives the resource id the state icon was created from, or 0 while it is not visible, so a
     * hidden icon never matches a drawable id.
     */
    private static int icon(View row) {
        ImageView iv = row.findViewById(com.slideshow.creator.videoeditor.R.id.iv_download_state_material_item);
        return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Checks the condition every 20 ms, idling the main looper between checks, and fails after 20
     * seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadShowsProgressPausesResumesAndEndsDone() throws Exception {
        MaterialFontListAdapter adapter = new MaterialFontListAdapter(activity, 0);
        final Font font = font("1001", SERVED.getName());
        View row = row(adapter, font);
        final ProgressPieView pie = row.findViewById(com.slideshow.creator.videoeditor.R.id.progressPieView_material_item);
        View button = row.findViewById(com.slideshow.creator.videoeditor.R.id.btn_download_material_item);
        assertEquals(R.drawable.ic_store_download, icon(row));

        // The first tap starts the download, and a second tap once progress has passed zero pauses
        // it. The pause icon shows at once, while the paused state and hidden pie are only
        // expected after 300 ms and an idle.
        button.performClick();
        waitFor(() -> pie.getProgress() > 0);
        button.performClick();
        assertEquals(R.drawable.ic_store_pause, icon(row));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FontStatus.PAUSE, font.getFontState());
        assertEquals(View.GONE, pie.getVisibility());
        assertFalse(font.isLocalFont());

        // A third tap resumes; the wait ends only when the font is local and the state icon is
        // visible again.
        button.performClick();
        waitFor(() -> font.getFontState() == FontStatus.LOCAL && icon(row) != 0);
        assertEquals(R.drawable.ic_store_finish, icon(row));
        assertEquals(View.GONE, button.getVisibility());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(font.getFontLocalPath()).toPath()));

        // Mode 0 only shows the font as done: a tap on its icon returns nothing.
        row.findViewById(com.slideshow.creator.videoeditor.R.id.iv_download_state_material_item).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mode1TapOnDownloadedFontCachesTypefaceAndReturns12() throws Exception {
        Font font = font("1002", SERVED.getName());
        // Before it is downloaded, its icon returns nothing.
        row(new MaterialFontListAdapter(activity, 1), font).findViewById(com.slideshow.creator.videoeditor.R.id.iv_download_state_material_item).performClick();
        assertFalse(activity.isFinishing());
        // Copying the file into the font's local path by hand makes the next row treat it as
        // downloaded without any network call.
        new File(font.getFontLocalPath()).getParentFile().mkdirs();
        Files.copy(SERVED.toPath(), new File(font.getFontLocalPath()).toPath());
        View row = row(new MaterialFontListAdapter(activity, 1), font);
        assertEquals(R.drawable.ic_store_add, icon(row));
        TextView title = row.findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
        assertEquals("Mono 1002", title.getText().toString());
        // The title is drawn in the downloaded font, so its typeface differs from a new TextView's
        // default.
        assertNotEquals(new TextView(activity).getTypeface(), title.getTypeface());

        // In mode 1 a tap on a downloaded font caches its typeface and name in fontMap under the
        // font id. It then sets result code 12 with the id as apply_new_material_id and finishes
        // the activity.
        row.findViewById(com.slideshow.creator.videoeditor.R.id.iv_download_state_material_item).performClick();

        assertTrue(VideoEditorApplication.fontMap.get("1002").typeface != null);
        assertEquals("Mono 1002", VideoEditorApplication.fontMap.get("1002").fontName);
        assertEquals(12, shadowOf(activity).getResultCode());
        assertEquals("1002", shadowOf(activity).getResultIntent().getStringExtra("apply_new_material_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRowBoundMidDownloadPausesAndResumesAndTheRowItReplacedHearsNoMore() throws Exception {
        MaterialFontListAdapter adapter = new MaterialFontListAdapter(activity, 0);
        final Font font = font("1004", SERVED.getName());
        View old = row(adapter, font);
        final ProgressPieView oldPie = old.findViewById(com.slideshow.creator.videoeditor.R.id.progressPieView_material_item);
        old.findViewById(com.slideshow.creator.videoeditor.R.id.btn_download_material_item).performClick();
        waitFor(() -> oldPie.getProgress() > 0);
        // The download is already running when position 0 is bound again with the old view offered
        // for reuse. The returned row must pick up the running download so the pause and resume
        // taps work on it, while the old view keeps its download button and gets no later updates.
        final View row = adapter.getView(0, old, null);
        View button = row.findViewById(com.slideshow.creator.videoeditor.R.id.btn_download_material_item);
        button.performClick();
        assertEquals(R.drawable.ic_store_pause, icon(row));
        button.performClick();
        waitFor(() -> font.getFontState() == FontStatus.LOCAL && icon(row) != 0);
        assertEquals(R.drawable.ic_store_finish, icon(row));
        assertEquals(View.VISIBLE, old.findViewById(com.slideshow.creator.videoeditor.R.id.btn_download_material_item).getVisibility());
    }

    @Test
    public void failedDownloadOffersTheDownloadAgain() throws Exception {
        // missing.ttf is not among the served files, so the download fails and the row falls back
        // to the download icon with state NONE and the pie hidden.
        final Font font = font("1003", "missing.ttf");
        final View row = row(new MaterialFontListAdapter(activity, 0), font);
        row.findViewById(com.slideshow.creator.videoeditor.R.id.btn_download_material_item).performClick();
        waitFor(() -> icon(row) == R.drawable.ic_store_download);
        assertEquals(FontStatus.NONE, font.getFontState());
        assertFalse(font.isLocalFont());
        assertEquals(View.GONE, row.findViewById(com.slideshow.creator.videoeditor.R.id.progressPieView_material_item).getVisibility());
    }

    @Test
    public void adRowStaysEmptyWithoutAnAd() {
        MaterialFontListAdapter adapter = new MaterialFontListAdapter(activity, 0);
        // A Material parsed with only adType 1 is an ad row; with no ad loaded, both its material
        // frame and its ad frame stay hidden.
        adapter.addMaterials(new ArrayList<>(Arrays.asList(new Gson().fromJson("{\"adType\":1}", Material.class))));
        View row = adapter.getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(com.slideshow.creator.videoeditor.R.id.fl_material_material_item).getVisibility());
        assertEquals(View.GONE, row.findViewById(com.slideshow.creator.videoeditor.R.id.fl_ad_material_item).getVisibility());
    }
}
