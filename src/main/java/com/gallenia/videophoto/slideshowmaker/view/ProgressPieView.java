/*
 * Draws a round progress pie over the view's image. setProgress and setShowImage store their value
 * and call invalidate; onDraw then optionally draws the image, fills a wedge for the progress and
 * strokes a ring around it on the largest centred circle.
 */
package com.gallenia.videophoto.slideshowmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round progress pie (0..100) drawn over the view's image, which shows only when asked.
 */
public class ProgressPieView extends ImageView {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pie = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean showImage = true;
    private int progress;

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(0xFF388E3C);
        pie.setColor(0xFF66BB6A);
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        invalidate();
    }

    public void setProgress(int progress) {
        // The value is clamped so the sweep never passes a full circle: 150 becomes 100, -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showImage) super.onDraw(canvas);
        // The radius is half the shorter side less 2 px, which keeps the 3 px ring stroke inside
        // the view. A 100x60 view gives r = 28.
        float r = Math.min(getWidth(), getHeight()) / 2f - 2;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise 3.6 degrees per
        // percent, so 25 gives a quarter. Passing true joins the arc to the centre, making a
        // wedge.
        canvas.drawArc(oval, -90, progress * 3.6f, true, pie);
        canvas.drawOval(oval, ring);
    }
}
