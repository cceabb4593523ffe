/*
 * Robolectric tests for the activity that lists audio from the app's mp3 folder and lets the user
 * play, delete and rename each entry. FakeMediaStore is registered under the "media" authority, so
 * the activity's media-store calls and the test's own addAudio and storeRows calls all reach one
 * in-memory SQLite table. setUp registers that provider and makes every ShadowMediaPlayer report
 * 65000 ms, recording each new player in lastPlayer. Each test seeds files and rows before
 * building the activity. It then drives the list, the play dialog or the more-menu popup through
 * shadows and checks the screen, the disk and the store.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyNewMp3Test {
    /**
     * Gives each test a fresh root folder, so audio files written by one test are never listed by
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store's audio table, kept in SQLite. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens a database that lives only in memory, so rows last
         * only as long as this provider instance, and setUp builds a new one for each test.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Column names match the MediaStore.Audio.Media keys that addAudio writes (_data,
            // _display_name, date_modified, duration), so resolver queries by those constants find
            // them.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_modified INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The uri is ignored: every query, whichever media URI it names, reads the single
            // audio table.
            return db.query("audio", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 on failure, and that number is appended to
            // the caller's URI.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Returns the count of removed rows and ignores the uri; storeRows later shows whether
            // the activity's delete reached the table.
            return db.delete("audio", where, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            // Changes nothing and reports zero rows, so a store row can leave the table only
            // through delete, never by being rewritten.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The mp3 folder under the temporary root, named by AppConstants.mp3FolderName; files added
     * elsewhere act as non-matching entries.
     */
    private File dir;
    /**
     * Set by the create listener to the newest MediaPlayer, so a test can reach the player that
     * the dialog built without holding a reference to it.
     */
    private MediaPlayer lastPlayer;

    @Before
    public void setUp() throws Exception {
        // Registering under "media", the authority of MediaStore URIs, sends resolver calls on
        // EXTERNAL_CONTENT_URI to FakeMediaStore.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        dir = new File(tmp.getRoot(), AppConstants.mp3FolderName);
        dir.mkdirs();
        // Every data source reports a 65000 ms duration with no preparation delay, so durations
        // shown in the dialog come out as 01:05.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        // Runs for each player created, so after several plays lastPlayer holds only the latest
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    /**
     * Writes a one-byte file so the path exists on disk, then inserts its store row. dateSec is in
     * seconds and durationMs in milliseconds. The returned path is what later existence and
     * storeRows checks use.
     */
    private String addAudio(File folder, String name, long dateSec, long durationMs) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, dateSec);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Counts store rows whose _data equals the path exactly; 0 after a delete or rename shows the
     * old row is gone.
     */
    private int storeRows(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { path }, null)) {
            return c.getCount();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The app's toasts use a custom view, so the message is read from its tv_toast_content child
     * rather than from the toast's own text.
     */
    private static String lastToast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_content);
    }

    @Test
    public void listsTheMp3FolderNewestFirstWithNameDateAndDuration() throws Exception {
        // Four rows are seeded. elsewhere.mp3 sits outside the mp3 folder and is the only one
        // expected to be left out, which gives a count of 3.
        addAudio(dir, "old song.mp3", 100, 65000);
        addAudio(dir, "new song.mp3", 200, 5000);
        addAudio(tmp.newFolder("Music"), "elsewhere.mp3", 300, 5000);
        addAudio(dir, "ringtone", 50, 5000);
        MyNewMp3Activity activity = Robolectric.setupActivity(MyNewMp3Activity.class);

        ListView list = activity.findViewById(R.id.draftbox_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are expected newest first by date_modified: new (200), old (100), ringtone (50).
        // The file without an extension lands last and keeps its name whole, while ".mp3" is
        // dropped from the others.
        assertEquals("ringtone", text(list.getAdapter().getView(2, null, list), R.id.tv_title));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("new song", text(first, R.id.tv_title));
        // date_modified is in seconds, so 200 becomes 200000 ms before formatting in the default
        // time zone; the same pattern and zone are used on both sides.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy   HH:mm").format(new Date(200000L)), text(first, R.id.tv_time));
        // 5000 ms shows as 00:05, and 65000 ms in the next row shows as 01:05 (one minute, five
        // seconds).
        assertEquals("00:05", text(first, R.id.tv_duration));
        assertEquals("01:05", text(list.getAdapter().getView(1, null, list), R.id.tv_duration));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_my_studio_null).getVisibility());
    }

    @Test
    public void showsTheEmptyLayoutWithoutMp3s() {
        MyNewMp3Activity activity = Robolectric.setupActivity(MyNewMp3Activity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_my_studio_null).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.draftbox_listview).getVisibility());
    }

    @Test
    public void aRowPlaysInItsDialogPausesSeeksAndStopsOnClose() throws Exception {
        addAudio(dir, "song.mp3", 100, 65000);
        MyNewMp3Activity activity = Robolectric.setupActivity(MyNewMp3Activity.class);
        ListView list = activity.findViewById(R.id.draftbox_listview);
        // Clicking the row's ll_my_studo area opens the play dialog, and the dialog starts
        // playback at once, as the STARTED check below shows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_my_studo).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.bt_play);
        ShadowMediaPlayer player = Shadow.extract(lastPlayer);
        assertEquals("song", text(dialog.getWindow().getDecorView(), R.id.tv_music_title));
        assertEquals("01:05", text(dialog.getWindow().getDecorView(), R.id.tv_end));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Advancing the main looper by 1500 ms also advances the shadow player's position. Whole
        // seconds give 00:01, and 1500 of 65000 ms is 2.3 percent, shown as progress 2.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals("00:01", text(dialog.getWindow().getDecorView(), R.id.tv_start));
        assertEquals(2, ((SeekBar) dialog.findViewById(R.id.progressbar)).getProgress());

        // The play button toggles: the first click pauses and clears its selected state, and the
        // second resumes.
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertFalse(button.isSelected());
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        SeekBar bar = dialog.findViewById(R.id.progressbar);
        // setProgress alone does not seek. The seek happens when tracking stops: 50 percent of
        // 65000 ms is 32500 ms. The idle lets posted work finish before the position is read.
        bar.setProgress(50);
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32500, lastPlayer.getCurrentPosition());

        // Closing is expected both to dismiss the dialog and to release the player, which the
        // shadow reports as END.
        dialog.findViewById(R.id.bt_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** Picks an entry of the first row's more menu. */
    private static void menu(MyNewMp3Activity activity, String entry) {
        ListView list = activity.findViewById(R.id.draftbox_listview);
        // Idling first lets the list lay out its rows, without which getChildAt(0) would have no
        // child to click.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.rl_more_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more menu opens as a popup window; the last view added to the window manager is
        // taken to be that popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ArrayList<View> found = new ArrayList<>();
        // found.get(0) throws if no view carries the entry text, so a wrong or renamed label fails
        // here rather than clicking something else.
        windows.get(windows.size() - 1).findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        // findViewsWithText returns the label itself, but performItemClick needs the row view that
        // is a direct child of the ListView, so the loop climbs parents until it reaches one.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView items = (ListView) item.getParent();
        items.performItemClick(item, items.getPositionForView(item), 0);
    }

    @Test
    public void deletingTheLastRowRemovesFileAndStoreRowAndShowsTheEmptyLayout() throws Exception {
        String path = addAudio(dir, "song.mp3", 100, 65000);
        MyNewMp3Activity activity = Robolectric.setupActivity(MyNewMp3Activity.class);
        menu(activity, "Delete");
        // Delete asks for confirmation; only the ok button removes the file, the list row and the
        // store row.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();

        assertFalse(new File(path).exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.draftbox_listview)).getAdapter().getCount());
        assertEquals(0, storeRows(path));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_my_studio_null).getVisibility());
    }

    /**
     * Types the new name and confirms. The dialog is returned so a caller can tell whether it
     * closed (accepted or rejected) or stayed open for another try.
     */
    private Dialog rename(MyNewMp3Activity activity, String to) {
        menu(activity, "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(to);
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        return dialog;
    }

    @Test
    public void renameRefusesEmptySpecialAndUsedNamesThenRenamesFileRowAndStore() throws Exception {
        addAudio(dir, "a.mp3", 100, 65000);
        // Night.Drive is newer (200 against 100), so it is the first row and the one the more menu
        // acts on.
        String path = addAudio(dir, "Night.Drive.mp3", 200, 65000);
        MyNewMp3Activity activity = Robolectric.setupActivity(MyNewMp3Activity.class);
        ListView list = activity.findViewById(R.id.draftbox_listview);
        menu(activity, "Rename");
        // The edit box is prefilled with the name minus only its last extension, keeping the inner
        // dot.
        assertEquals("Night.Drive", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_edit));

        // An empty name and a name with a slash each close the dialog and show their toast without
        // renaming.
        assertFalse(rename(activity, "").isShowing());
        assertEquals("Please enter a name", lastToast());
        assertFalse(rename(activity, "x/y").isShowing());
        assertEquals("Special symbols are not supported", lastToast());
        // A name already taken by a.mp3 keeps the dialog open and leaves the file untouched, so
        // the same dialog can be reused below.
        Dialog used = rename(activity, "a");
        assertTrue(used.isShowing());
        assertEquals("This name is already in use", lastToast());
        assertTrue(new File(path).exists());

        ((EditText) used.findViewById(R.id.dialog_edit)).setText("c");
        used.findViewById(R.id.bt_dialog_ok).performClick();
        // The new name gets the old .mp3 extension added back.
        File renamed = new File(dir, "c.mp3");
        assertTrue(renamed.exists());
        assertFalse(new File(path).exists());
        assertEquals("c", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
        // The new absolute path is handed to MediaScannerConnection, and the row under the old
        // path is expected to be gone from the store.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed.getAbsolutePath()));
        assertEquals(0, storeRows(path));
    }
}
