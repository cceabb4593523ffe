/*
 * Robolectric tests for the rows of MyStudioAdapter2 in the studio list: playing, sharing,
 * deleting and renaming a stored video. setUp writes two small files in the activity's files
 * directory, stores a VideoItem for each through VideoDao, and reads them back into the list the
 * adapter is built over. The adapter's listener counts list changes in changes and keeps the last
 * share intent in shared. Tests either bind a row with getView and click one of its views, or call
 * confirmDelete or renameItem and press the dialog's OK button. They then check started intents,
 * toasts, files on disk, the store and the counters.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.activity.MainActivity;
import com.gallenia.videophoto.slideshowmaker.activity.ShareActivity;
import com.gallenia.videophoto.slideshowmaker.listener.ActionListener;

import com.slideshow.creator.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.VideoDao;
import org.xvideo.videoeditor.database.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudioVideoRowTest {
    private Activity host;
    private FrameLayout parent;
    private VideoDao dao;
    private List<VideoItem> videos;
    private MyStudioAdapter2 adapter;
    private int changes;
    private Intent shared;

    /**
     * Writes four bytes so that a real file exists at the path; the tests only check that the file
     * exists, is moved or is gone, never what it holds.
     */
    static File video(Activity host, String name) throws IOException {
        File f = new File(host.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{0, 0, 0, 24});
        out.close();
        return f;
    }

    /**
     * Reads the text view inside the latest toast's custom layout, so a toast must have been shown
     * before this is called.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_toast_content)).getText().toString();
    }

    @Before
    public void setUp() throws IOException {
        host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        parent = new FrameLayout(host);
        dao = new VideoDao(host);
        String[] names = {"trip", "beach"};
        for (int i = 0; i < 2; i++) {
            VideoItem item = new VideoItem();
            item.filePath = video(host, names[i] + ".mp4").getPath();
            item.videoName = names[i];
            // trip gets showTime 2000 and beach 1000; the tests rely on getAll returning trip
            // first, at index 0.
            item.showTime = 1000L * (2 - i);
            dao.insert(item);
        }
        // The adapter is handed this same list, so the tests can watch rows being removed through
        // videos.size().
        videos = dao.getAll();
        adapter = new MyStudioAdapter2(host, videos, new ActionListener() {
            @Override
            public void onListChanged() {
                changes++;
            }

            @Override
            public void onShare(Intent intent) {
                shared = intent;
            }
        }, MyStudioAdapter2.ListMode.Normal, false, dao);
    }

    @After
    public void tearDown() {
        dao.close();
    }

    /**
     * Passes no convertView, so every click goes through a freshly bound row.
     */
    private void click(int position, int viewId) {
        adapter.getView(position, null, parent).findViewById(viewId).performClick();
    }

    private void rename(String newName) {
        // Always renames row 0, the trip video; each call opens a new dialog, and getLatestDialog
        // picks that newest one.
        adapter.renameItem(host, 0, videos.get(0).filePath, adapter, "trip");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(newName);
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
    }

    @Test
    public void thumbnailAndPlayIconOpenTheVideoInAPlayer() {
        String path = videos.get(1).filePath;
        // Row 1 is beach; the thumbnail must start a view intent carrying a file URI and a video
        // MIME type.
        click(1, R.id.iv_thumb);
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file://" + path, play.getDataString());
        assertEquals("video/*", play.getType());
        click(1, R.id.iv_state_icon);
        assertEquals("file://" + path, shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void playingAMissingFileDropsTheRow() {
        // Removing the file before the click makes the play path find nothing on disk.
        new File(videos.get(0).filePath).delete();
        click(0, R.id.iv_state_icon);
        assertEquals("The video has been deleted", toast());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, videos.size());
        assertEquals(1, dao.getAll().size());
        // onListChanged fires exactly once for the dropped row.
        assertEquals(1, changes);
    }

    @Test
    public void shareOfARecycledRowHandsItsOwnVideoToTheHost() {
        // Row 0's view is reused as the convertView for position 1, so the share click must carry
        // beach's data and not anything left over from the first bind.
        View recycled = adapter.getView(1, adapter.getView(0, null, parent), parent);
        recycled.findViewById(R.id.rl_share).performClick();
        assertEquals(ShareActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(videos.get(1).filePath, shared.getStringExtra("path"));
        assertEquals("beach", shared.getStringExtra("name"));
        assertEquals(1, shared.getIntExtra("position", -1));
    }

    @Test
    public void deleteRemovesTheFileTheRowAndTheStoredVideo() {
        // studioChanged is static and outlives each test, so it is reset before the delete that
        // should set it.
        MainActivity.studioChanged = false;
        String path = videos.get(0).filePath;
        adapter.confirmDelete(host, 0, path, adapter);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(new File(path).exists());
        assertEquals(1, adapter.getCount());
        assertNull(dao.findByName("trip"));
        assertEquals(1, changes);
        assertTrue(MainActivity.studioChanged);
    }

    @Test
    public void renameMovesTheFileAndUpdatesRowAndStore() {
        String old = videos.get(0).filePath;
        rename("holiday");
        // The expected new path keeps the old directory and the .mp4 suffix and swaps only the
        // name.
        String now = new File(host.getFilesDir(), "holiday.mp4").getPath();
        assertFalse(new File(old).exists());
        assertTrue(new File(now).exists());
        assertEquals(now, dao.findByName("holiday").filePath);
        // After the rename the title is marked as shown, so the row below shows it as visible.
        assertEquals(1, dao.findByName("holiday").isShowName);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(now));
        View row = adapter.getView(0, null, parent);
        TextView title = (TextView) row.findViewById(R.id.tv_title);
        assertEquals("holiday", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void renameRefusesEmptySpecialAndUsedNames() {
        // Each of the three rejected names leaves its own toast, and both the file and the stored
        // entry must survive all three.
        String old = videos.get(0).filePath;
        rename("");
        assertEquals("Please enter a name", toast());
        rename("a/b");
        assertEquals("Special symbols are not supported", toast());
        rename("beach");
        assertEquals("This name is already in use", toast());
        assertTrue(new File(old).exists());
        assertNotNull(dao.findByName("trip"));
    }
}
