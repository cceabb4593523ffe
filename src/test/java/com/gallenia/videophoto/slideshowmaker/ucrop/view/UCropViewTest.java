/*
 * Tests UCropView on a 200x100 bitmap using real drawing, since GraphicsMode NATIVE makes bitmap
 * pixels and image matrices real. cropView builds a view from given attributes, sets it as an
 * activity's content and idles so it is laid out. shot draws the overlay into a bitmap of the same
 * size, and picture maps the bitmap's bounds through the image matrix to where it lands on screen.
 * touch builds multi-finger events, which drive the drag and pinch checks. Tests cover the frame
 * shape and dimming, how the picture is fitted under the frame, and how moves are clamped.
 */
package com.gallenia.videophoto.slideshowmaker.ucrop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.gallenia.videophoto.slideshowmaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by all tests; its 2:1 shape drives every expected frame and picture size.
     */
    private static final Bitmap WIDE = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    private UCropView cropView(AttributeSetBuilder attrs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCropView view = new UCropView(activity, attrs.build());
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** A square frame over the wide picture. */
    private UCropView squareCropView() {
        // A 1:1 aspect ratio fixes a square frame whatever the picture's shape.
        UCropView view = cropView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ucrop_aspect_ratio_x, "1").addAttribute(R.attr.ucrop_aspect_ratio_y, "1"));
        view.getCropImageView().setImageBitmap(WIDE);
        return view;
    }

    /** The overlay as drawn. */
    private static Bitmap shot(UCropView view) {
        OverlayView overlay = view.getOverlayView();
        // Same size as the overlay, so a pixel here sits at the same point in the view.
        Bitmap shot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shot));
        return shot;
    }

    /** Where the picture is drawn. */
    private static RectF picture(UCropView view) {
        // The bitmap's own bounds, mapped by the image matrix into view coordinates.
        RectF rect = new RectF(0, 0, WIDE.getWidth(), WIDE.getHeight());
        view.getCropImageView().getImageMatrix().mapRect(rect);
        return rect;
    }

    /** Sends a touch event with a finger at each x, y pair. */
    private static void touch(UCropView view, int action, float... xy) {
        // One finger per x, y pair with ids 0 to n-1; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down and event times are both 0; only the pointers, the action and the touchscreen
        // source matter to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void overlayFrameTakesTheRatioOfAPictureSetByUriAndItsDimmedColour() throws Exception {
        // Sets only the dimmed colour, so the frame's shape comes from the picture.
        UCropView view = cropView(Robolectric.buildAttributeSet().addAttribute(R.attr.ucrop_dimmed_color, "#ff112233"));
        File file = tmp.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            WIDE.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.getCropImageView().setImageURI(Uri.fromFile(file));
        Bitmap shot = shot(view);
        // a centred 2:1 frame the width of the view: dimmed above and below it, clear inside
        int x = shot.getWidth() / 2, top = shot.getHeight() / 2 - shot.getWidth() / 4;
        assertEquals(0xff112233, shot.getPixel(x, top - 3));
        assertEquals(0, shot.getPixel(x, top + 6));
        // A point 4 pixels from the left edge is still inside, because the frame spans the full
        // width.
        assertEquals(0, shot.getPixel(4, shot.getHeight() / 2 + 5));
        assertEquals(0xff112233, shot.getPixel(x, top + shot.getWidth() / 2 + 3));
    }

    @Test
    public void fixedSquareFrameIsCoveredByTheWidePictureCentredOnIt() {
        UCropView view = squareCropView();
        Bitmap shot = shot(view);
        // a square frame, not the image's 2:1 one
        int x = shot.getWidth() / 2, bottom = shot.getHeight() / 2 + shot.getWidth() / 2;
        assertEquals(0, shot.getPixel(x, bottom - 6));
        // Without a colour attribute, the area outside the frame is dimmed with 0x8c000000.
        assertEquals(0x8c000000, shot.getPixel(x, bottom + 3));

        RectF frame = view.getOverlayView().getCropViewRect();
        RectF picture = picture(view);
        // The picture is scaled so its height matches the square frame, which makes its width
        // twice the frame's, and it is centred on the frame.
        assertEquals(frame.height(), picture.height(), 0.01f);
        assertEquals(frame.height() * 2, picture.width(), 0.01f);
        assertEquals(frame.centerX(), picture.centerX(), 0.01f);
        assertEquals(frame.centerY(), picture.centerY(), 0.01f);
    }

    @Test
    public void dragMovesThePictureUpToTheFramesEdgeAndPinchZoomsIt() {
        UCropView view = squareCropView();
        RectF frame = view.getOverlayView().getCropViewRect();
        RectF start = picture(view);
        // Every touch stays on the frame's centre line, so only the horizontal movement matters.
        float y = frame.centerY();

        touch(view, MotionEvent.ACTION_DOWN, 100, y);
        touch(view, MotionEvent.ACTION_MOVE, 150, y + 40);
        // right by the drag; no higher or lower, where the picture has no more to show
        assertEquals(start.left + 50, picture(view).left, 0.01f);
        assertEquals(start.top, picture(view).top, 0.01f);
        // The picture starts half a frame width to the left of the frame, so a further drag of a
        // full frame width pushes it past and it stops with its left edge on the frame's.
        touch(view, MotionEvent.ACTION_MOVE, 150 + frame.width(), y);
        assertEquals(frame.left, picture(view).left, 0.01f);
        touch(view, MotionEvent.ACTION_UP, 150 + frame.width(), y);

        float cx = frame.centerX();
        touch(view, MotionEvent.ACTION_DOWN, cx - 100, y);
        // A second finger goes down at pointer index 1, 200 pixels from the first.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, y, cx + 100, y);
        touch(view, MotionEvent.ACTION_MOVE, cx - 120, y, cx + 120, y);
        // The width is read at a 240-pixel spread; widening to 300 should scale it by 300/240 =
        // 1.25.
        float width = picture(view).width();
        touch(view, MotionEvent.ACTION_MOVE, cx - 150, y, cx + 150, y);
        assertEquals(width * 300 / 240, picture(view).width(), 0.5f);
        // After the zoom the picture still covers the frame's left and bottom edges.
        assertTrue(picture(view).left <= frame.left && picture(view).bottom >= frame.bottom);
    }
}
