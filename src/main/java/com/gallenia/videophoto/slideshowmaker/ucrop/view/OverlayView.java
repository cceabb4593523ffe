/*
 * Works out and draws the crop frame. setTargetAspectRatio and every layout pass both recompute
 * the frame, and until a positive ratio and size are known the rectangle stays empty and nothing
 * is drawn. The picture view reads the same rectangle to keep the picture covering it.
 */
package com.gallenia.videophoto.slideshowmaker.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gallenia.videophoto.slideshowmaker.R;

/**
 * The crop frame over the picture: the largest rectangle of the target aspect ratio that fits the
 * view, centred, with the area outside it dimmed and a grid of thirds inside it.
 */
public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();
    /**
     * Kept as the dim colour unless the ucrop_dimmed_color attribute overrides it.
     */
    private int dimmedColor = 0x8c000000;
    private boolean showGrid = true;
    private float targetAspectRatio;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gridPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void applyStyledAttributes(TypedArray a) {
        dimmedColor = a.getColor(R.styleable.ucrop_UCropView_ucrop_dimmed_color, dimmedColor);
        framePaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_frame_color, Color.WHITE));
        gridPaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_grid_color, 0x80ffffff));
        showGrid = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_grid, true);
    }

    /** Takes the aspect ratio (width / height) of the crop frame. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        setupCropBounds();
    }

    /** The crop frame, in this view's coordinates, which are the picture view's too. */
    RectF getCropViewRect() {
        // The live field, not a copy, so a caller holding it sees each later recomputation.
        return cropViewRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setupCropBounds();
    }

    private void setupCropBounds() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips the work while no ratio is set or the view has no room, leaving the previous frame
        // as it was.
        if (targetAspectRatio <= 0 || w <= 0 || h <= 0) {
            return;
        }
        // The frame takes the full width unless that would be too tall. With 1000x800 of room and
        // ratio 1, cropW is 800 and left is 100; with ratio 16/9, cropW is 1000 and cropH 562.5,
        // so top is 118.75 plus the top padding.
        float cropW = Math.min(w, h * targetAspectRatio);
        float cropH = cropW / targetAspectRatio;
        float left = getPaddingLeft() + (w - cropW) / 2;
        float top = getPaddingTop() + (h - cropH) / 2;
        cropViewRect.set(left, top, left + cropW, top + cropH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        outside.reset();
        // With even-odd filling, the view rectangle minus the frame rectangle leaves only the area
        // outside the frame, so the clip dims just that area.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropViewRect, Path.Direction.CW);
        // Saving and restoring the canvas stops the clip from hiding the grid and frame drawn
        // afterwards.
        canvas.save();
        canvas.clipPath(outside);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showGrid) {
            // Runs for i of 1 and 2, drawing the lines at one third and two thirds of each side.
            for (int i = 1; i < 3; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / 3;
                float y = cropViewRect.top + cropViewRect.height() * i / 3;
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
        }
        canvas.drawRect(cropViewRect, framePaint);
    }
}
