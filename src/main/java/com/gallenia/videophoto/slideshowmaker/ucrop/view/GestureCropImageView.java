package com.gallenia.videophoto.slideshowmaker.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.R;

/**
 * The picture to crop, drawn through a matrix that keeps it covering the overlay's crop frame: it
 * starts scaled to cover the frame and centred on it, a one-finger drag moves it and a pinch zooms
 * it. When a picture is set it tells its listener the aspect ratio of the crop: the fixed one of
 * the attributes ucrop_aspect_ratio_x and _y, or else the picture's own.
 */
public class GestureCropImageView extends ImageView {
    private CropViewCallbacks.BoundsChangeListener boundsChangeListener;
    private float targetAspectRatio;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setCoveringMatrix(matrix);
                return true;
            }
        });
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
        onImageChanged();
    }

    // These two set the picture without passing through setImageDrawable.
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        onImageChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onImageChanged();
    }

    private void onImageChanged() {
        Drawable drawable = getDrawable();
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
        fitToCropFrame();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The overlay, laid out after this view, sets its frame first.
            post(new Runnable() {
                @Override
                public void run() {
                    fitToCropFrame();
                }
            });
        }
    }

    /** The overlay's crop frame, or null while it has none. */
    private RectF cropFrame() {
        if (!(getParent() instanceof UCropView)) {
            return null;
        }
        RectF frame = ((UCropView) getParent()).getOverlayView().getCropViewRect();
        return frame.isEmpty() ? null : frame;
    }

    /** Scales the picture to cover the crop frame and centres it on the frame. */
    private void fitToCropFrame() {
        Drawable drawable = getDrawable();
        RectF frame = cropFrame();
        if (drawable == null || frame == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max(frame.width() / drawable.getIntrinsicWidth(), frame.height() / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                frame.centerY() - drawable.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /** Sets the matrix after growing and moving it as little as needs be to cover the crop frame. */
    private void setCoveringMatrix(Matrix matrix) {
        Drawable drawable = getDrawable();
        RectF frame = cropFrame();
        if (drawable == null || frame == null) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
        if (grow > 1f) {
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            image.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(image);
        }
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setCoveringMatrix(matrix);
        }
        // When the first finger lifts, the drag goes on from the one that stays.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }
}
