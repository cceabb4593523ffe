package com.gallenia.videophoto.slideshowmaker.ucrop.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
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

    @Test
    public void overlayFrameTakesTheImagesAspectRatioAndItsDimmedColour() {
        UCropView view = cropView(Robolectric.buildAttributeSet().addAttribute(R.attr.ucrop_dimmed_color, "#ff112233"));
        OverlayView overlay = view.getOverlayView();
        RectF frame = overlay.getCropViewRect();
        assertEquals(overlay.getWidth(), frame.width(), 0.5f);
        assertEquals(2f, frame.width() / frame.height(), 0.01f);
        assertEquals(overlay.getHeight() / 2f, frame.centerY(), 0.5f);

        Bitmap shot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shot));
        assertEquals(0xff112233, shot.getPixel(overlay.getWidth() / 2, 2));
        assertEquals(0, shot.getPixel(overlay.getWidth() / 4, overlay.getHeight() / 2 + 5));
    }

    @Test
    public void fixedAspectRatioAttributesReachTheImageView() {
        UCropView view = cropView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ucrop_aspect_ratio_x, "1").addAttribute(R.attr.ucrop_aspect_ratio_y, "1"));
        RectF frame = view.getOverlayView().getCropViewRect();
        assertEquals(view.getOverlayView().getWidth(), frame.width(), 0.5f);
        assertEquals(frame.width(), frame.height(), 0.5f);
    }
}
