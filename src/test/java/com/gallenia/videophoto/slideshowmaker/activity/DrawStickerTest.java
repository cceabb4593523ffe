/*
 * Robolectric tests that drive the sticker drawing screen end to end, with native graphics so that
 * strokes really render. Each test builds a fresh activity and takes the paint pad as the first
 * child of its container. It then feeds the pad synthetic touch strokes and reads pixels back from
 * the pad's snapshot bitmap. Tool settings flow through the "drawsticker_info" shared preferences:
 * some tests seed them before opening, others read them after saving or leaving. Saving is started
 * from the toolbar tick, and the main looper is then advanced until the activity finishes, so the
 * result intent and the written PNG can be checked.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.common.BitmapUtils;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.paintviews.PaintPadView;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * NATIVE graphics mode makes canvases draw into real pixel buffers, which every getPixel colour
 * assertion below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawStickerTest {

    private DrawStickerActivity open() {
        // setup() takes the activity through create, start, resume and first layout, so measured
        // sizes and view states can be read at once.
        return Robolectric.buildActivity(DrawStickerActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. The file name must match the one the activity keeps its
        // slider progress in, because tests seed and read the penColorProgress, penSizeProgress
        // and eraserSizeProgress keys here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("drawsticker_info", 0);
    }

    private static PaintPadView pad(Activity a) {
        // Relies on the pad being added as child 0 of paintViewLayout_drawsticker, so a change to
        // that container's children breaks every test here.
        return (PaintPadView) ((ViewGroup) a.findViewById(R.id.paintViewLayout_drawsticker)).getChildAt(0);
    }

    /** A horizontal stroke along y from x1 to x2. */
    private static void stroke(View pad, float x1, float x2, float y) {
        // All events share down time and event time 0 and meta state 0. Moves go every 10 px while
        // x stays at or below x2, so 20 to 200 gives 19 moves, and the up at x2 ends the stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y, 0));
        // With a span that is not a multiple of 10, the last move falls short of x2, and only the
        // up event reaches the end point.
        for (float x = x1; x <= x2; x += 10) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y, 0));
    }

    private static int pixel(PaintPadView pad, int x, int y) {
        // Coordinates must lie inside the snapshot bitmap, or Bitmap.getPixel throws
        // IllegalArgumentException.
        return pad.getSnapShoot().getPixel(x, y);
    }

    private static String toastText() {
        // The toast carries a custom view, so its message is read from that view's
        // tv_toast_content TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }

    @Test
    public void opensOverBlankPadWithRestoredTools() {
        // commit() writes synchronously, so the seeded values are in place before open() restores
        // the tools. Colour progress 0 is expected to give red, as asserted below.
        prefs().edit().putInt("penColorProgress", 0).putInt("penSizeProgress", 20).putInt("eraserSizeProgress", 30).commit();
        DrawStickerActivity a = open();
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        assertEquals("Draw", toolbar.getTitle().toString());
        assertTrue(toolbar.getNavigationIcon() != null);
        assertTrue(toolbar.getMenu().findItem(R.id.action_next_tick).isVisible());
        int screenWidth = a.getResources().getDisplayMetrics().widthPixels;
        PaintPadView pad = pad(a);
        // With no captured frame on disk, the pad is a square whose side is the screen width.
        assertEquals(screenWidth, pad.getMeasuredWidth());
        assertEquals(screenWidth, pad.getMeasuredHeight());
        assertEquals(Color.WHITE, pixel(pad, 5, 5));
        assertEquals(Color.RED, pad.getPenColor());
        assertEquals(20, ((SeekBar) a.findViewById(R.id.sb_penSizeSeekBar_drawsticker)).getProgress());
        assertEquals(30, ((SeekBar) a.findViewById(R.id.sb_eraserSizeSeekBar_drawsticker)).getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_color_picker_drawsticker).getVisibility());
        // The tab indicator is 10/45 of the screen width, using integer division; for example, a
        // 320 px screen gives 3200 / 45 = 71.
        assertEquals(screenWidth * 10 / 45, a.findViewById(R.id.editor_nav_indicator).getLayoutParams().width);

        ((RadioButton) a.findViewById(R.id.rb_pen_size_drawsticker)).performClick();
        // Picking the pen-size tab swaps the panels: the pen layout shows, the colour picker
        // becomes INVISIBLE rather than GONE, and the indicator starts a slide animation.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_setpenlayout_drawsticker).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_color_picker_drawsticker).getVisibility());
        assertTrue(a.findViewById(R.id.editor_nav_indicator).getAnimation() != null);
    }

    @Test
    public void opensOverTheCapturedFrame() {
        // A 100 x 80 blue frame saved at the capture path fits the screen, so the pad takes
        // exactly its size and shows its pixels.
        Bitmap frame = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // mkdirs creates the storage directory so that saveBitmap has somewhere to write.
        new File(AppConstants.getStorageDirPath()).mkdirs();
        assertTrue(BitmapUtils.saveBitmap(AppConstants.getCaptureVideoSaveFilePath(), frame));
        PaintPadView pad = pad(open());
        assertEquals(100, pad.getMeasuredWidth());
        assertEquals(80, pad.getMeasuredHeight());
        assertEquals(Color.BLUE, pixel(pad, 50, 40));

        // a frame wider than the screen is shrunk to the screen's width, keeping its shape
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // A frame of 2w x w is wider than the screen. It is scaled to width w, and its 2:1 ratio
        // gives height w / 2.
        assertTrue(BitmapUtils.saveBitmap(AppConstants.getCaptureVideoSaveFilePath(), Bitmap.createBitmap(2 * w, w, Bitmap.Config.ARGB_8888)));
        pad = pad(open());
        assertEquals(w, pad.getMeasuredWidth());
        assertEquals(w / 2, pad.getMeasuredHeight());
    }

    @Test
    public void strokesUndoRedoAndEraser() {
        DrawStickerActivity a = open();
        PaintPadView pad = pad(a);
        View undo = a.findViewById(R.id.rb_undo_drawsticker), redo = a.findViewById(R.id.rb_redo_drawsticker);
        // A blank pad has nothing to undo.
        assertFalse(undo.isEnabled());
        stroke(pad, 20, 200, 100);
        int pen = pad.getPenColor();
        // pen size is progress 12 + 6 = 18 px: 8 px off the line is painted, 12 px is not
        assertEquals(pen, pixel(pad, 100, 108));
        // The stroke runs along y = 100. Half of the 18 px width is 9, so row 108 lies inside the
        // line and row 112 lies outside it.
        assertEquals(Color.WHITE, pixel(pad, 100, 112));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // Undoing the only stroke leaves the pad white again and moves the stroke onto the redo
        // side, so the two buttons swap their enabled states.
        undo.performClick();
        assertEquals(Color.WHITE, pixel(pad, 100, 100));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(pen, pixel(pad, 100, 100));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        ((RadioButton) a.findViewById(R.id.rb_eraser_size_drawsticker)).performClick();
        // The eraser tab switches the pad to painter 2; the colour tab switches it back to 1, as
        // checked at the end.
        assertEquals(2, pad.getCurrentPainter());
        stroke(pad, 90, 110, 100);
        // Erasing from x = 90 to 110 whitens only that span; the pen stroke at x = 60 survives.
        assertEquals(Color.WHITE, pixel(pad, 100, 100));
        assertEquals(pen, pixel(pad, 60, 100));
        // a new stroke drops what could be redone
        undo.performClick();
        assertTrue(redo.isEnabled());
        // This stroke at y = 200 does not overlap the undone one, yet it still clears the redo
        // step.
        stroke(pad, 20, 40, 200);
        assertFalse(redo.isEnabled());

        ((RadioButton) a.findViewById(R.id.rb_color_select_drawsticker)).performClick();
        assertEquals(1, pad.getCurrentPainter());
    }

    @Test
    public void hueBarSetsPenAndOvalColour() {
        DrawStickerActivity a = open();
        PaintPadView pad = pad(a);
        View oval = a.findViewById(R.id.color_panel);
        int before = pad.getPenColor();
        ((SeekBar) a.findViewById(R.id.cpsb_color_picker_seekbar)).setProgress(512);
        int colour = pad.getPenColor();
        assertNotEquals(before, colour);
        // Drawing the oval view into an offscreen bitmap of its own size shows the pen colour at
        // the centre and a transparent corner, so the view paints an oval inside its bounds and
        // leaves the corners empty.
        Bitmap shot = Bitmap.createBitmap(oval.getWidth(), oval.getHeight(), Bitmap.Config.ARGB_8888);
        oval.draw(new Canvas(shot));
        assertEquals(colour, shot.getPixel(oval.getWidth() / 2, oval.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, shot.getPixel(0, 0));
    }

    private static void waitForFinish(Activity a) throws InterruptedException {
        // Polls up to 100 times, for about 2 s of real time and 10 s of looper time. The sleep
        // lets work outside the main looper progress, and idleFor runs whatever it has posted. If
        // the activity never finishes, the method returns quietly, and the result assertions are
        // what fail.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void savesTransparentPngAndReturnsIt() throws Exception {
        // Mounted storage lets the save go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DrawStickerActivity a = open();
        PaintPadView pad = pad(a);
        stroke(pad, 20, 200, 100);
        ((SeekBar) a.findViewById(R.id.sb_eraserSizeSeekBar_drawsticker)).setProgress(55);
        shadowOf(a).clickMenuItem(R.id.action_next_tick);
        waitForFinish(a);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        String path = result.getStringExtra("draw_sticker_path");
        // The name is "sticker", 14 digits and ".png" under a UserSticker folder; the path is the
        // failure message, so a mismatch prints it.
        assertTrue(path, path.matches(".*/UserSticker/sticker\\d{14}\\.png"));
        assertTrue(path.startsWith(AppConstants.getStorageDirPath()));
        assertEquals(pad.getWidth(), result.getIntExtra("draw_sticker_width", 0));
        assertEquals(pad.getHeight(), result.getIntExtra("draw_sticker_height", 0));
        Bitmap png = BitmapFactory.decodeFile(path);
        // The pad's white background becomes transparent in the saved file, while the stroke pixel
        // keeps the pen colour.
        assertEquals(Color.TRANSPARENT, png.getPixel(5, 5));
        assertEquals(pad.getPenColor(), png.getPixel(100, 100));
        assertEquals(55, prefs().getInt("eraserSizeProgress", 0));
        // The pen slider was left untouched, so its opening value of 12 is what gets stored.
        assertEquals(12, prefs().getInt("penSizeProgress", 0));
    }

    @Test
    public void saveRefusedWithoutStorageOrDrawing() {
        // With storage removed, the save is refused with the storage toast even though something
        // has been drawn.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DrawStickerActivity a = open();
        stroke(pad(a), 20, 200, 100);
        shadowOf(a).clickMenuItem(R.id.action_next_tick);
        assertEquals("Storage card not available", toastText());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A second activity with storage back but a blank pad gets the nothing-drawn toast. Idling
        // one second shows that no delayed finish follows, and the missing key shows that a
        // refused save writes no preferences.
        a = open();
        shadowOf(a).clickMenuItem(R.id.action_next_tick);
        assertEquals("Nothing has been drawn yet", toastText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.isFinishing());
        assertFalse(prefs().contains("penSizeProgress"));
    }

    @Test
    public void leavingAsksThenReturns100() {
        DrawStickerActivity a = open();
        ((SeekBar) a.findViewById(R.id.sb_penSizeSeekBar_drawsticker)).setProgress(30);
        // Up does not leave at once but opens a confirm dialog. Its OK button finishes with result
        // code 100 and stores the pen progress of 30.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals(30, prefs().getInt("penSizeProgress", 0));
    }
}
