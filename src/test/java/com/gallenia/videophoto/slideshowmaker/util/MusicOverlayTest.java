/*
 * Drives the music-setting overlays under Robolectric and checks what they show, what the player
 * does and what they hand back. Each test shows a helper for a one-byte temporary file and takes
 * the overlay as the newest view in the activity's window manager. It works the controls with
 * clicks, synthetic drags on the range bar, typed times and direct seek-bar callbacks. It then
 * checks the texts, the captured shadow player's state and volume, the sound passed to the
 * callback, and what MusicDao keeps as recent music. Every player reports a 60-second length
 * unless a test sets another before the overlay opens.
 */
package com.gallenia.videophoto.slideshowmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.db.MusicDao;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.model.MusicItem;
import com.google.gson.Gson;
import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicOverlayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private ShadowMediaPlayer player;
    private Intent result;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // Each data source reports 60000 ms, which is why the end time shows 01:00 and the
        // handed-back duration is 60000; a test wanting another length must set its provider
        // before showing the overlay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Keeps the shadow of the most recently created MediaPlayer, so assertions read the state
        // and volume of the player the helper uses.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    /**
     * Writes a single byte and returns the path; the shadow player takes its length from the media
     * info provider, so only the file's name varies between tests, as the .txt case shows.
     */
    private String file(String name) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(1);
        }
        return f.getPath();
    }

    private View showDialogHelper(String path) {
        // Gson maps the keys material_name and musicPath into the Material, and toJson quotes and
        // escapes the path so any temporary path forms valid JSON.
        Material material = new Gson().fromJson("{\"material_name\":\"Song\",\"musicPath\":"
                + new Gson().toJson(path) + "}", Material.class);
        // The callback only records the intent, so result stays null unless the helper hands a
        // sound back.
        new MusicDialogHelper(activity, material, intent -> result = intent).show();
        return overlay();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private View overlay() {
        // Runs pending main-looper work first, so windows added by posted work are present before
        // the newest one is taken as the overlay.
        shadowOf(Looper.getMainLooper()).idle();
        return windows().get(windows().size() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_content);
    }

    /** Drags a thumb of the range bar from one normalized place to another. */
    private static void drag(View overlay, double from, double to) {
        View bar = overlay.findViewById(R.id.music_rangeseekbar);
        // Treats the thumbs as travelling inside a 10 dp inset at each end, so place p maps to x =
        // r + p * (width - 2r); e.g. density 1 and a 320-pixel bar put 0.5 at 10 + 0.5 * 300 =
        // 160.
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * r;
        float y = bar.getHeight() / 2f;
        // Down, move and up at the bar's vertical middle make one gesture from the place from to
        // the place to.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) (r + from * width), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (float) (r + to * width), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) (r + to * width), y, 0));
    }

    /** Types the times into the duration dialog (null leaves a field as shown) and taps OK. */
    private static void times(View overlay, String start, String end) {
        overlay.findViewById(R.id.bt_duration_selection).performClick();
        // The duration dialog is looked up as the latest dialog Robolectric recorded, so it must
        // have been opened by the click just above.
        Dialog times = ShadowDialog.getLatestDialog();
        // A null leaves the field as the dialog filled it, so a test can change one end only.
        if (start != null) {
            ((EditText) times.findViewById(R.id.et_start_time)).setText(start);
        }
        if (end != null) {
            ((EditText) times.findViewById(R.id.et_end_time)).setText(end);
        }
        times.findViewById(R.id.bt_dialog_ok).performClick();
    }

    private static void stopTracking(SeekBar bar, int progress) {
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as if the user had released the thumb.
        bar.setProgress(progress);
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void dialogHelperPlaysSetsTimesLoopAndVolumeAndHandsBackTheSound() throws Exception {
        String song = file("song.mp3");
        View v = showDialogHelper(song);
        assertEquals("Song", text(v, R.id.tv_musicsetting_name));
        assertEquals("01:00", text(v, R.id.tx_music_endtime));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The player is already started when the overlay opens; the play button pauses it.
        v.findViewById(R.id.bt_musicsetting_item_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        // After this one click, the sound handed back has isLoop false.
        v.findViewById(R.id.bt_musicopen_loop).performClick();

        // Both "0:05" and a bare "20" are accepted; the bare number is read as seconds, giving
        // 00:20 and 20000 ms.
        times(v, "0:05", "20");
        assertEquals("00:05", text(v, R.id.tx_music_starttime));
        assertEquals("00:20", text(v, R.id.tx_music_endtime));

        // Progress 30 yields player volume 0.7 and musicset_video 30, so the music volume is 1 -
        // progress / 100.
        stopTracking((SeekBar) v.findViewById(R.id.voice_seekbar), 30);
        assertEquals(0.7f, player.getLeftVolume(), 0.001f);

        // OK hands back the sound, stores the song first among recent music and removes the
        // overlay window.
        v.findViewById(R.id.bt_dialog_ok).performClick();
        SoundEntity sound = (SoundEntity) result.getSerializableExtra("item");
        assertEquals(song, sound.path);
        assertEquals(5000, sound.start_time);
        assertEquals(20000, sound.end_time);
        assertEquals(60000, sound.duration);
        assertFalse(sound.isLoop);
        assertEquals(30, sound.musicset_video);
        assertEquals(song, new MusicDao(activity).getRecentMusic().get(0).path);
        assertFalse(windows().contains(v));
    }

    @Test
    public void typedTimesMoveTheRangeRightAndAnUntouchedTimeKeepsItsMilliseconds() throws Exception {
        // A 60.5-second length gives the end 500 ms that its text 01:00 does not show.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60500, 0));
        View v = showDialogHelper(file("song.mp3"));
        times(v, "0:05", "0:20");
        times(v, "0:30", "0:50");
        // Drags the end thumb from 50 s (50 of 60.5 s along the bar) to the bar's end, leaving the
        // start at 00:30.
        drag(v, 50 / 60.5, 1);
        assertEquals("00:30", text(v, R.id.tx_music_starttime));
        // Only the start is typed, so the end keeps the 60500 ms set by the drag rather than the
        // 60000 that its shown text would give.
        times(v, "0:40", null);

        v.findViewById(R.id.bt_dialog_ok).performClick();
        SoundEntity sound = (SoundEntity) result.getSerializableExtra("item");
        assertEquals(40000, sound.start_time);
        assertEquals(60500, sound.end_time);
    }

    @Test
    public void theRangeStaysOneSecondLongAndCancelCloses() throws Exception {
        View v = showDialogHelper(file("song.mp3"));
        // Dragging the end thumb to the very start cannot empty the range: the end stops one
        // second after the start, 00:00 to 00:01.
        drag(v, 1, 0);
        assertEquals("00:00", text(v, R.id.tx_music_starttime));
        assertEquals("00:01", text(v, R.id.tx_music_endtime));
        // Grabs the end thumb where the first drag left it, at 1/60 of the bar, and takes it back
        // to 01:00.
        drag(v, 1 / 60d, 1);
        // The start thumb pushed to the end stops one second short of it, at 00:59.
        drag(v, 0, 1);
        assertEquals("00:59", text(v, R.id.tx_music_starttime));
        assertEquals("01:00", text(v, R.id.tx_music_endtime));

        // Cancel closes the overlay, brings the player to END and hands nothing back.
        v.findViewById(R.id.bt_dialog_cancel).performClick();
        assertFalse(windows().contains(v));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(result);
    }

    @Test
    public void noMusicVolumeIsRefused() throws Exception {
        View v = showDialogHelper(file("song.mp3"));
        SeekBar volume = v.findViewById(R.id.voice_seekbar);
        // Progress 100 would mean 0% music; it is refused with a toast and the bar is set to 50,
        // shown as 50% with player volume 0.5.
        stopTracking(volume, 100);
        assertEquals("Music volume can't be 0%.", lastToast());
        assertEquals(50, volume.getProgress());
        assertEquals("50%", text(v, R.id.tx_voice_musicset2));
        assertEquals(0.5f, player.getLeftVolume(), 0.001f);
    }

    @Test
    public void anUnsupportedFileIsNotHandedBack() throws Exception {
        // The .txt file is refused on OK with a toast; neither the callback nor the recent-music
        // store receives it.
        View v = showDialogHelper(file("notes.txt"));
        v.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals("Unsupported audio format.", lastToast());
        assertNull(result);
        assertEquals(0, new MusicDao(activity).getRecentMusic().size());
    }

    @Test
    public void settingHelperReportsTheRangeSavesTheItemAndReportsCancel() throws Exception {
        String song = file("local.mp3");
        // The setting helper is given a player that is already prepared and started, and the
        // provider gives that player a 60-second length.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(song);
        mp.prepare();
        mp.start();
        MusicDao store = new MusicDao(activity);
        final List<Object[]> results = new ArrayList<>();
        // Records each report's value and data in order, and the checks read the last one: 3
        // carries the range, 2 the chosen sound, 0 a cancel with null data.
        MusicSettingHelper helper = new MusicSettingHelper(activity, mp,
                (code, value, data) -> results.add(new Object[] { value, data }), store);
        MusicItem item = new MusicItem();
        item.name = "Local";
        item.path = song;
        helper.setSelectedMusic(item);
        helper.show();
        View v = overlay();
        assertEquals("Local", text(v, R.id.tv_musicsetting_name));

        v.findViewById(R.id.bt_musicopen_loop).performClick();
        // Moving the start thumb to the middle reports value 3 with music_start 30000 (half of
        // 60000) and music_end still 60000.
        drag(v, 0, 0.5);
        assertEquals(3, results.get(results.size() - 1)[0]);
        Intent range = (Intent) results.get(results.size() - 1)[1];
        assertEquals(30000, range.getIntExtra("music_start", -1));
        assertEquals(60000, range.getIntExtra("music_end", -1));

        v.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(2, results.get(results.size() - 1)[0]);
        SoundEntity sound = (SoundEntity) ((Intent) results.get(results.size() - 1)[1]).getSerializableExtra("item");
        assertEquals(30000, sound.start_time);
        assertFalse(sound.isLoop);
        MusicItem saved = store.getRecentMusic().get(0);
        assertEquals("Local", saved.name);
        // The saved time is the length as mm:ss, 60000 ms giving 01:00.
        assertEquals("01:00", saved.time);
        assertFalse(helper.isShowing());

        // The same helper can be shown again after OK has closed it.
        helper.show();
        overlay().findViewById(R.id.bt_dialog_cancel).performClick();
        assertEquals(0, results.get(results.size() - 1)[0]);
        assertNull(results.get(results.size() - 1)[1]);
    }
}
