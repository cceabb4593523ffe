/*
 * Draws an anti-aliased oval that fills the whole view, in the colour last passed to setColor,
 * starting from the default pen colour.
 */
package com.gallenia.videophoto.slideshowmaker.paintviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gallenia.videophoto.slideshowmaker.common.PaintDefaults;

/**
 * An oval filling the view in the colour it is given: the preview of the pen's colour.
 */
public class ColorPickerOvalView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ColorPickerOvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(PaintDefaults.DEFAULT_COLOR);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Asks for a redraw so the new colour shows at the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are taken from the current size at every draw, so the oval follows resizes; a
        // view that is not square gives an ellipse.
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(bounds, paint);
    }
}
