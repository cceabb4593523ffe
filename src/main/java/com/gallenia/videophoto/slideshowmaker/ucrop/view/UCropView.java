/*
 * Builds a crop screen by inflating a layout into this frame and linking its gesture-driven crop
 * image view to the overlay view drawn on top. When the image view reports a new aspect ratio, the
 * overlay takes it and redraws. Both children read the same styled attributes once, at
 * construction. Callers reach the two children through the getters.
 */
package com.gallenia.videophoto.slideshowmaker.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gallenia.videophoto.slideshowmaker.R;

public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching to this frame lets the findViewById calls below find the inflated children, so
        // inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.ucrop_view, this, true);
        cropImageView = (GestureCropImageView) findViewById(com.slideshow.creator.videoeditor.R.id.image_view_crop);
        overlayView = (OverlayView) findViewById(com.slideshow.creator.videoeditor.R.id.view_overlay);

        cropImageView.setCropBoundsChangeListener(new CropViewCallbacks.BoundsChangeListener() {
            @Override
            public void onAspectRatioChanged(float ratio) {
                if (overlayView != null) {
                    overlayView.setTargetAspectRatio(ratio);
                    // postInvalidate schedules a redraw and works from any thread, so the overlay
                    // shows the new ratio whichever thread sends the callback.
                    overlayView.postInvalidate();
                }
            }
        });

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        overlayView.applyStyledAttributes(array);
        cropImageView.applyStyledAttributes(array);
        // Both children must read the attributes before recycle, because a recycled TypedArray
        // can't be read again.
        array.recycle();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows children's pressed state at once instead of delaying it as a
        // scrolling container would.
        return false;
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

}
