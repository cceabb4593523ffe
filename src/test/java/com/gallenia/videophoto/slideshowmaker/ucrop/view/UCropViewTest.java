package com.gallenia.videophoto.slideshowmaker.ucrop.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.gallenia.videophoto.slideshowmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropViewTest {

    private UCropView cropView(AttributeSetBuilder attrs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCropView view = new UCropView(activity, attrs.build());
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.getCropImageView().setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        return view;
    }

    /** The overlay as drawn. */
    private static Bitmap shot(UCropView view) {
        OverlayView overlay = view.getOverlayView();
        Bitmap shot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void overlayFrameTakesTheImagesAspectRatioAndItsDimmedColour() {
        Bitmap shot = shot(cropView(Robolectric.buildAttributeSet().addAttribute(R.attr.ucrop_dimmed_color, "#ff112233")));
        // a centred 2:1 frame the width of the view: dimmed above and below it, clear inside
        int x = shot.getWidth() / 2, top = shot.getHeight() / 2 - shot.getWidth() / 4;
        assertEquals(0xff112233, shot.getPixel(x, top - 3));
        assertEquals(0, shot.getPixel(x, top + 6));
        assertEquals(0, shot.getPixel(4, shot.getHeight() / 2 + 5));
        assertEquals(0xff112233, shot.getPixel(x, top + shot.getWidth() / 2 + 3));
    }

    @Test
    public void fixedAspectRatioAttributesReachTheImageView() {
        Bitmap shot = shot(cropView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ucrop_aspect_ratio_x, "1").addAttribute(R.attr.ucrop_aspect_ratio_y, "1")));
        // a square frame, not the image's 2:1 one
        int x = shot.getWidth() / 2, bottom = shot.getHeight() / 2 + shot.getWidth() / 2;
        assertEquals(0, shot.getPixel(x, bottom - 6));
        assertEquals(0x8c000000, shot.getPixel(x, bottom + 3));
    }
}
