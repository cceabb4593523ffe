/*
 * Tests the rows drawn by three music adapters: MusicListAdapter2 for local songs,
 * MusicCategoryAdapter for category cells, and AudioPickerAdapter for previewable sounds. setUp
 * makes every shadowed MediaPlayer report a 90,000 ms duration. It also stores the shadow of each
 * newly created player in player, so after any step player is the most recently created one. The
 * audio test runs AsyncTask work inline, so the preview's player states can be checked step by
 * step.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MaterialCategory;
import com.gallenia.videophoto.slideshowmaker.model.MusicItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicAdaptersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private FrameLayout parent;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        parent = new FrameLayout(activity);
        // 90,000 ms is the 01:30 the audio row is expected to show. The file itself is empty and
        // plays no part in the duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void musicRowsShowNameArtistAndTime() {
        MusicItem music = new MusicItem();
        music.name = "Song";
        music.artist = "Band";
        music.time = "01:30";
        ArrayList<MusicItem> items = new ArrayList<>();
        items.add(music);
        View row = new MusicListAdapter2(activity, items, 0).getView(0, null, parent);
        assertEquals("Song", text(row, R.id.tx_music_item_local_name));
        // The row joins artist and time with two spaces.
        assertEquals("Band  01:30", text(row, R.id.tx_music_item_local_artist_time));
        assertEquals(View.GONE, row.findViewById(R.id.bt_music_item_play_marker).getVisibility());
    }

    @Test
    public void categoriesAreSquareCellsMarkedNewAndUnseenOnesAreReported() {
        List<MaterialCategory> categories = new Gson().fromJson(
                "[{\"name\":\"Pop\",\"ver_code\":3,\"old_code\":2},{\"name\":\"Rock\",\"ver_code\":1,\"old_code\":0}]",
                new TypeToken<List<MaterialCategory>>() { }.getType());
        final List<MaterialCategory> told = new ArrayList<>();
        // The listener collects each category the adapter reports. The test expects nothing
        // reported while Pop is drawn, and Rock reported once its row is drawn.
        MusicCategoryAdapter adapter = new MusicCategoryAdapter(activity, true, 0, told::add);
        adapter.setCategories(categories);

        View pop = adapter.getView(0, null, parent);
        assertEquals("Pop", text(pop, R.id.tv_music_category_title));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.iv_music_category_marker).getVisibility());
        // A square cell: the layout params give equal width and height.
        assertEquals(pop.getLayoutParams().width, pop.getLayoutParams().height);
        assertTrue(told.isEmpty());
        View rock = adapter.getView(1, null, parent);
        assertEquals(View.GONE, rock.findViewById(R.id.iv_music_category_marker).getVisibility());
        assertSame(categories.get(1), told.get(0));
    }

    @Test
    public void audioRowsShowDurationPlayAPreviewOnTapAndReportAdd() throws Exception {
        File song = tmp.newFile("sound.mp3");
        List<Material> materials = new Gson().fromJson("[{\"material_name\":\"Bell\",\"musicPath\":"
                + new Gson().toJson(song.getPath()) + "}]", new TypeToken<List<Material>>() { }.getType());
        AudioPickerAdapter adapter = new AudioPickerAdapter(activity, new ArrayList<>(materials));
        final List<Material> added = new ArrayList<>();
        adapter.setOnAudioAddListener((a, material) -> added.add(material));
        // Runs each AsyncTask on the calling thread, so the work started by the tap has finished
        // before idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        View row = adapter.getView(0, null, parent);
        assertEquals("Bell", text(row, R.id.tv_title));
        assertEquals("01:30", text(row, R.id.tv_duration));
        // After drawing, the latest player has already been released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_sound_play_icon).getVisibility());
        // While a preview plays, the row shows the play icon and is disabled. stopAudio releases
        // the player, enables the row again and hides the icon.
        assertFalse(row.isEnabled());

        adapter.stopAudio();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(row.isEnabled());
        assertEquals(View.GONE, row.findViewById(R.id.iv_sound_play_icon).getVisibility());

        row.findViewById(R.id.bt_add).performClick();
        // The add button passes the row's own Material object to the listener.
        assertSame(materials.get(0), added.get(0));
    }
}
