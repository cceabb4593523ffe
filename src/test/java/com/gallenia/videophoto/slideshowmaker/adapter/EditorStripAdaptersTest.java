/*
 * Builds each editor strip adapter against the application context under Robolectric and checks
 * the rows it returns from getView. The checks cover text, selection, rotation, click wiring and
 * marks that depend on shared preferences. The clip adapter tests register fake media durations
 * and let the adapter's background read post back by idling the main looper. They then check the
 * static duration cache and the delete callbacks. The resolution option test saves a choice
 * through PreferenceUtils and reads it back through the same class.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.model.FilterItem;
import com.gallenia.videophoto.slideshowmaker.model.TaskSkillItem;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.util.Orientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorStripAdaptersTest {
    /**
     * Rows are inflated against this parent; items holds one row named Subtitle and one named
     * Sticker.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);
    private final List<FilterItem> items = Arrays.asList(new FilterItem(R.drawable.ic_proeditor_subtitle, "Subtitle"),
            new FilterItem(R.drawable.ic_be_pro_complete, "Sticker"));

    private static View find(View row, int id) {
        return row.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void effectRowsShowIconNameSelectionAndTheSubtitleMark() {
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) { }
        };
        // The click listener does nothing; the test only checks that one is attached to each row's
        // item layout.
        EffectAdapter adapter = new EffectAdapter(context, items, click, null);
        adapter.setSelectedPosition(1);
        View subtitle = adapter.getView(0, null, parent);
        View sticker = adapter.getView(1, null, parent);
        assertEquals("Subtitle", text(subtitle, com.slideshow.creator.videoeditor.R.id.itemText));
        assertNotNull(((ImageView) find(subtitle, com.slideshow.creator.videoeditor.R.id.itemImage)).getDrawable());
        assertFalse(find(subtitle, com.slideshow.creator.videoeditor.R.id.itemText).isSelected());
        assertTrue(find(sticker, com.slideshow.creator.videoeditor.R.id.itemImage).isSelected());
        View itemLayout = find(sticker, com.slideshow.creator.videoeditor.R.id.ln_editor_effect_item);
        // The item layout is tagged with its row position, here 1.
        assertEquals(1, itemLayout.getTag());
        assertTrue(itemLayout.hasOnClickListeners());
        // Each item is a 5.5th of the screen width, rounded, so a 1080-pixel wide screen gives 196
        // pixels per item and about five and a half items in view.
        assertEquals(Math.round(context.getResources().getDisplayMetrics().widthPixels / 5.5f), itemLayout.getLayoutParams().width);
        // The marker shows only on the Subtitle row while the subtitle_marker preference has not
        // been set to false.
        assertEquals(View.VISIBLE, find(subtitle, com.slideshow.creator.videoeditor.R.id.iv_marker).getVisibility());
        assertEquals(View.INVISIBLE, find(sticker, com.slideshow.creator.videoeditor.R.id.iv_marker).getVisibility());

        context.getSharedPreferences("VideoEditor", 0).edit().putBoolean("subtitle_marker", false).apply();
        // Rebinding the same view after the preference turns false hides the marker, so the check
        // runs on each bind, not only when a row is inflated.
        assertEquals(View.INVISIBLE, find(adapter.getView(0, subtitle, parent), com.slideshow.creator.videoeditor.R.id.iv_marker).getVisibility());
    }

    @Test
    public void filterRowsAreHighlightedAndTurnWithTheDevice() {
        FilterAdapter adapter = new FilterAdapter(context, items);
        adapter.setSelectedPosition(0);
        // A 90 degree display state turns the inner child of each row's rotate layout by 90
        // degrees, as checked below.
        adapter.setDisplayState(Orientation.LANDSCAPE, 90, false);
        View row = adapter.getView(0, null, parent);
        assertEquals("Subtitle", text(row, com.slideshow.creator.videoeditor.R.id.itemText));
        assertTrue(find(row, com.slideshow.creator.videoeditor.R.id.itemImage).isSelected());
        assertFalse(find(adapter.getView(1, null, parent), com.slideshow.creator.videoeditor.R.id.itemImage).isSelected());
        assertEquals(90f, ((ViewGroup) find(row, com.slideshow.creator.videoeditor.R.id.item_rotate_layout)).getChildAt(0).getRotation(), 0f);
    }

    @Test
    public void clipRowsReadUnknownDurationsInTheBackgroundTurnAndDelete() throws Exception {
        // The fake retriever reports 65300 ms for this path, which the row should show as 01:05:
        // 65 whole seconds is 1 minute 5 seconds.
        ShadowMediaMetadataRetriever.addMetadata("/clips/one.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "65300");
        final List<String> calls = new ArrayList<>();
        ClipAdapter adapter = new ClipAdapter(context, new ArrayList<>(Arrays.asList("/clips/one.mp4")), new ClipAdapter.ClipActionListener() {
            public void onCleared() { calls.add("cleared"); }
            public void onItemRemoved(int index, String fileName) { calls.add("removed " + index + " " + fileName); }
        });
        adapter.setDisplayState(Orientation.PORTRAIT, 270, false);
        View row = adapter.getView(0, null, parent);
        // The duration is read off the main thread, so the loop waits up to 200 rounds of 10 ms,
        // idling the main looper each time, until the text is filled.
        for (int i = 0; i < 200 && text(row, com.slideshow.creator.videoeditor.R.id.clip_duration).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01:05", text(row, com.slideshow.creator.videoeditor.R.id.clip_duration));
        // Read durations are kept in the static durations map keyed by path, which the next test
        // fills directly.
        assertEquals(Integer.valueOf(65300), ClipAdapter.durations.get("/clips/one.mp4"));
        assertEquals(270f, ((ViewGroup) find(row, com.slideshow.creator.videoeditor.R.id.item_rotate_layout)).getChildAt(0).getRotation(), 0f);

        // Deleting the only clip is expected to call onCleared first, then onItemRemoved with
        // index 0 and the path, and to leave the adapter empty.
        find(row, com.slideshow.creator.videoeditor.R.id.clip_del).performClick();
        assertEquals(0, adapter.getCount());
        assertEquals(Arrays.asList("cleared", "removed 0 /clips/one.mp4"), calls);
    }

    @Test
    public void aClipRowReusedBeforeItsDurationIsReadKeepsTheNewClipsDuration() {
        ShadowMediaMetadataRetriever.addMetadata("/clips/two.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "65300");
        ClipAdapter.durations.put("/clips/three.mp4", 3000);
        // Three's duration is already cached at 3000 ms, and this executor runs two's background
        // read as soon as it is queued. Two's result is therefore waiting on the main looper when
        // the row is rebound to three. After idling, the rebound row must show 00:03, not two's
        // 01:05.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ClipAdapter adapter = new ClipAdapter(context, new ArrayList<>(Arrays.asList("/clips/two.mp4", "/clips/three.mp4")), null);
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:03", text(row, com.slideshow.creator.videoeditor.R.id.clip_duration));
    }

    @Test
    public void dpiOptionsHighlightTheStoredOneAndSaveTheChosenOne() {
        List<String> options = Arrays.asList("480P", "720P", "1080P");
        // The stored primary option for key 1 is 720P, so row 1 takes the select colour and the
        // other rows stay white.
        PreferenceUtils.savePrimaryOption(context, "720P", 1);
        DpiOptionAdapter adapter = new DpiOptionAdapter(context, options);
        adapter.setItems(options, 0, 1);
        int selected = context.getResources().getColor(R.color.capture_dpi_select_color);
        assertEquals(selected, ((TextView) adapter.getView(1, null, parent)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) adapter.getView(0, null, parent)).getCurrentTextColor());

        // Saving moves the primary option for key 1 to 1080P, and the highlight moves with it to
        // row 2.
        adapter.saveOption("1080P", 1);
        assertEquals("1080P", PreferenceUtils.getPrimaryOption(context, 1));
        assertEquals(selected, ((TextView) adapter.getView(2, null, parent)).getCurrentTextColor());

        // With a second argument of 1 the highlight moves to the first entry, and saving from this
        // state writes the secondary option while leaving the primary one as it was.
        adapter.setItems(options, 1, 1);
        assertEquals(selected, ((TextView) adapter.getView(0, null, parent)).getCurrentTextColor());
        adapter.saveOption("", 1);
        assertEquals("480P", PreferenceUtils.getSecondaryOption(context, 1));
        assertEquals("1080P", PreferenceUtils.getPrimaryOption(context, 1));
    }

    @Test
    public void tasksDoneShowATick() {
        // A completed flag for task 1 gives the row at position 1 a tick image, while row 0 has
        // none.
        context.getSharedPreferences("VideoEditor", 0).edit().putBoolean("task_completed_1", true).apply();
        TaskSkillAdapter adapter = new TaskSkillAdapter(context, Arrays.asList(new TaskSkillItem("Share a video"), new TaskSkillItem("Rate us")));
        View first = adapter.getView(0, null, parent);
        assertEquals("Share a video", text(first, com.slideshow.creator.videoeditor.R.id.tv_title));
        assertNull(((ImageView) find(first, com.slideshow.creator.videoeditor.R.id.iv_accessor)).getDrawable());
        assertNotNull(((ImageView) find(adapter.getView(1, null, parent), com.slideshow.creator.videoeditor.R.id.iv_accessor)).getDrawable());
    }
}
