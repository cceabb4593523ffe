package com.gallenia.videophoto.slideshowmaker.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.R;

/**
 * The picture to crop, fitted into the view. When a picture is set it tells its listener the
 * aspect ratio of the crop: the fixed one of the attributes ucrop_aspect_ratio_x and _y, or else
 * the picture's own.
 */
public class GestureCropImageView extends ImageView {
    private CropViewCallbacks.BoundsChangeListener boundsChangeListener;
    private float targetAspectRatio;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCropBoundsChangeListener(CropViewCallbacks.BoundsChangeListener listener) {
        boundsChangeListener = listener;
    }

    public void applyStyledAttributes(TypedArray a) {
        float x = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_x, 0f);
        float y = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_y, 0f);
        targetAspectRatio = x > 0 && y > 0 ? x / y : 0f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable == null || boundsChangeListener == null) {
            return;
        }
        float ratio = targetAspectRatio;
        if (ratio == 0f && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
        if (ratio > 0f) {
            boundsChangeListener.onAspectRatioChanged(ratio);
        }
    }
}
