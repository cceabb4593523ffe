/*
 * Checks the storyboard strips under Robolectric. Each test builds a StoryBoardView, or the trim
 * variant, with heightRate 4.0, makes it the activity's content and gives it clips. It drives the
 * grid with touches centred on child cells, with clicks and with timed looper runs. Listener calls
 * are recorded as strings in events, so their order is compared in one assertion. The adapter, the
 * count text and the view heights show the outcome.
 */
package com.gallenia.videophoto.slideshowmaker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaClipTrim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StoryBoardViewTest {
    private Activity activity;
    /**
     * Both listener kinds write here; each test gets a fresh instance, so the list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A heightRate of 4.0 makes the collapsed board a quarter of the screen height, as the first
     * test asserts.
     */
    private AttributeSet heightRate(String rate) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.heightRate, rate).build();
    }

    private static MediaClip clip(String path, int add) {
        MediaClip c = new MediaClip();
        c.path = path;
        // A clip with addMadiaClip 1 is shown as a grid cell but is not counted: three clips give
        // three cells and a count of 2.
        c.addMadiaClip = add;
        return c;
    }

    private StoryBoardView board(MediaClip... clips) {
        StoryBoardView board = new StoryBoardView(activity, heightRate("4.0"));
        activity.setContentView(board);
        // Wrapped in an ArrayList, which, unlike the fixed-size Arrays.asList view, allows clips
        // to be removed and moved.
        board.setData(new ArrayList<>(Arrays.asList(clips)));
        board.setMoveListener(new StoryBoardView.ClipMoveListener() {
            public void onClipMoved(int from, int to) { events.add("moved " + from + ">" + to); }
            public void onMoveEnded() { events.add("ended"); }
        });
        board.setOnDeleteClipListener(new StoryBoardView.ClipEventListener() {
            public void onClipTapped(MediaClip clip) { }
            public void onClipDeleted(MediaClip clip) { events.add("deleted " + clip.path); }
        });
        // Runs pending layout work, so cells have bounds before touches are aimed at them.
        shadowOf(Looper.getMainLooper()).idle();
        return board;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Aims at the centre of the cell's layout bounds in grid coordinates, so it needs a laid-out
     * cell.
     */
    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void setDataShowsClipsCountAndEmptyTip() {
        StoryBoardView board = board(clip("/a.jpg", 0), clip("/b.mp4", 0), clip(null, 1));
        assertEquals(3, board.getSortClipGridView().getChildCount());
        assertEquals("2", text(board, com.slideshow.creator.videoeditor.R.id.txt_count_info));
        assertEquals(View.GONE, board.findViewById(com.slideshow.creator.videoeditor.R.id.txt_no_clip_tips).getVisibility());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 4, board.getHeight());

        // An empty list hides the grid and shows the no-clip tip.
        board.setData(new ArrayList<MediaClip>());
        assertEquals(View.VISIBLE, board.findViewById(com.slideshow.creator.videoeditor.R.id.txt_no_clip_tips).getVisibility());
        assertEquals(View.GONE, board.getSortClipGridView().getVisibility());
    }

    @Test
    public void draggingAClipMovesItAndTellsTheListener() {
        StoryBoardView board = board(clip("/a.jpg", 0), clip("/b.jpg", 0), clip("/c.jpg", 0), clip(null, 1));
        SortClipGridView grid = board.getSortClipGridView();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Lets a second pass with the finger down before any move; the moves that follow then
        // reorder the clips.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(3)); // the "add" entry stays last
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));
        // Each step onto the next cell reports one move, 0>1 and then 1>2; the step onto the add
        // entry reports none, and the up reports the end, leaving b first and a third.
        assertEquals(Arrays.asList("moved 0>1", "moved 1>2", "ended"), events);
        assertEquals("/b.jpg", board.getSortClipAdapter().getClip(0).path);
        assertEquals("/a.jpg", board.getSortClipAdapter().getClip(2).path);
    }

    @Test
    public void deletingAClipRemovesItAfterItsAnimation() {
        StoryBoardView board = board(clip("/a.jpg", 0), clip("/b.jpg", 0));
        board.getSortClipGridView().getChildAt(0).findViewById(com.slideshow.creator.videoeditor.R.id.clip_del).performClick();
        // Right after the click, both clips are still in the adapter, because removal waits for
        // the delete animation.
        assertEquals(2, board.getSortClipAdapter().getCount());
        // A second of looper time finishes the animation; then the listener hears of /a.jpg and
        // the count text drops to 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("deleted /a.jpg"), events);
        assertEquals(1, board.getSortClipAdapter().getCount());
        assertEquals("1", text(board, com.slideshow.creator.videoeditor.R.id.txt_count_info));
    }

    @Test
    public void expandButtonSlidesTheStripOpenAndClosed() {
        StoryBoardView board = board(clip("/a.jpg", 0));
        View expand = board.findViewById(com.slideshow.creator.videoeditor.R.id.bt_expand);
        int collapsed = board.getHeight();
        // Expanding adds half the screen height to the collapsed height, and a second click
        // restores the collapsed height.
        int half = activity.getResources().getDisplayMetrics().heightPixels / 2;
        expand.performClick();
        // The slide is animated, so heights are read only after a second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(expand.isSelected());
        assertEquals(collapsed + half, board.getHeight());
        expand.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(expand.isSelected());
        assertEquals(collapsed, board.getHeight());
    }

    @Test
    public void trimStripShowsMovesAndDeletesTrimClips() {
        // Trim clips go in as MediaClipTrim items; two of them give a count of 2.
        StoryBoardViewTrim board = new StoryBoardViewTrim(activity, heightRate("4.0"));
        activity.setContentView(board);
        List<MediaClipTrim> clips = new ArrayList<>();
        for (String path : new String[]{"/a.mp4", "/b.mp4"}) {
            MediaClipTrim c = new MediaClipTrim();
            c.path = path;
            clips.add(c);
        }
        board.setData(clips);
        board.setMoveListener(new StoryBoardViewTrim.TrimClipMoveListener() {
            public void onClipMoved(int from, int to) { events.add("moved " + from + ">" + to); }
        });
        board.setOnDeleteClipListener(new StoryBoardViewTrim.TrimClipEventListener() {
            public void onClipDeleted(MediaClipTrim clip) { events.add("deleted " + clip.path); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(board, com.slideshow.creator.videoeditor.R.id.txt_count_info));
        SortClipGridViewTrim grid = board.getSortClipGridView();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        // The move has put /a.mp4 in the second cell, which is why deleting that cell reports
        // /a.mp4.
        grid.getChildAt(1).findViewById(com.slideshow.creator.videoeditor.R.id.clip_del).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("moved 0>1", "deleted /a.mp4"), events);
        assertEquals("1", text(board, com.slideshow.creator.videoeditor.R.id.txt_count_info));
    }
}
