/*
 * Tests MyStudioAdapter, which lists saved files. Each file is a map with name, path, size,
 * lastmodified and isSelect keys. setUp hosts the adapter in a ShareActivity and builds one video
 * entry and one audio entry, whose paths come from files made by StudioVideoRowTest.video. The
 * tests tap rows, icons and dialog buttons, then check the started intents, the files on disk and
 * the maps, which the adapter shares with the test.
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

import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedVideoListTest {
    private Activity host;
    private FrameLayout parent;
    /**
     * The adapter is given this same list. The rename test reads the new path and name back from
     * these maps.
     */
    private List<HashMap<String, String>> items = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        parent = new FrameLayout(host);
        for (String name : new String[]{"trip.mp4", "song.mp3"}) {
            HashMap<String, String> item = new HashMap<>();
            item.put("name", name);
            item.put("path", StudioVideoRowTest.video(host, name).getPath());
            item.put("size", "4 B");
            // Epoch milliseconds. The expected time text formats them with the default locale and
            // time zone, using three spaces between date and time.
            item.put("lastmodified", "1700000000000");
            item.put("isSelect", "0");
            items.add(item);
        }
    }

    private MyStudioAdapter normal() {
        return new MyStudioAdapter(host, items, MyStudioAdapter.ViewMode.Normal, false);
    }

    @Test
    public void normalRowsShowTheVideoAndOpenOrShareIt() {
        MyStudioAdapter adapter = normal();
        View row = adapter.getView(0, null, parent);
        // The title drops the .mp4 extension from the name.
        assertEquals("trip", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(new SimpleDateFormat("MM/dd/yyyy   HH:mm").format(new Date(1700000000000L)),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(items.get(0).get("path"), row.findViewById(R.id.iv_thumb).getTag());
        row.findViewById(R.id.iv_thumb).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals("file://" + items.get(0).get("path"), play.getDataString());
        assertEquals("video/*", play.getType());

        // Passing the first row as convertView checks that its listeners are rebound to position
        // 1. The mp3 then opens as audio, and share sends its path with position 1.
        View recycled = adapter.getView(1, row, parent);
        recycled.findViewById(R.id.iv_state_icon).performClick();
        assertEquals("audio/*", shadowOf(host).getNextStartedActivity().getType());
        recycled.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(items.get(1).get("path"), share.getStringExtra("path"));
        assertEquals(1, share.getIntExtra("position", -1));
    }

    @Test
    public void deleteAndRenameChangeTheFileAndTheRow() {
        // The flag is static, so it is cleared first; the later assertion then shows this delete
        // set it.
        MainActivity.studioChanged = false;
        MyStudioAdapter adapter = normal();
        String song = items.get(1).get("path");
        adapter.confirmDelete(host, 1, song, adapter);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(new File(song).exists());
        assertEquals(1, adapter.getCount());
        assertTrue(MainActivity.studioChanged);

        // After the delete, index 0 is still trip.mp4. The rename is expected to keep the
        // extension, give the path holiday.mp4 in the host's files directory, update the map and
        // pass the new path to the media scanner.
        adapter.showRenameDialog(host, 0, items.get(0).get("path"), adapter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("holiday");
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        String now = new File(host.getFilesDir(), "holiday.mp4").getPath();
        assertTrue(new File(now).exists());
        assertEquals(now, items.get(0).get("path"));
        assertEquals("holiday", items.get(0).get("name"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(now));
    }

    @Test
    public void renameRefusesAnEmptyName() {
        MyStudioAdapter adapter = normal();
        // OK is pressed without typing a name: the test expects a toast and the file left in
        // place.
        adapter.showRenameDialog(host, 0, items.get(0).get("path"), adapter);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals("Please enter a name", StudioVideoRowTest.toast());
        assertTrue(new File(items.get(0).get("path")).exists());
    }

    @Test
    public void clientShareTapReturnsTheChosenVideoToTheCaller() {
        // ClientShare rows use their own views. Tapping one finishes the host with RESULT_OK and
        // the file's URI as the result data.
        MyStudioAdapter adapter = new MyStudioAdapter(host, items, MyStudioAdapter.ViewMode.ClientShare, false);
        View row = adapter.getView(0, null, parent);
        assertEquals("trip", ((TextView) row.findViewById(R.id.sharevideo_name)).getText().toString());
        adapter.getView(1, row, parent).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("file://" + items.get(1).get("path"), shadowOf(host).getResultIntent().getDataString());
    }
}
