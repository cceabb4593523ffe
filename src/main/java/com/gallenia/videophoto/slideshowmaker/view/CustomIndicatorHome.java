package com.gallenia.videophoto.slideshowmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots of the guides: one grey dot per page, and a white dot that follows the scroll.
 */
public class CustomIndicatorHome extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private float position;

    public CustomIndicatorHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /** Places the current dot at page position plus the fraction offset towards the next page. */
    public void setScrollPosition(int position, float offset) {
        this.position = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getHeight() / 4f;
        float gap = r * 4;
        float left = (getWidth() - gap * (count - 1)) / 2;
        float cy = getHeight() / 2f;
        paint.setColor(0xFF9E9E9E);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, r, paint);
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(left + position * gap, cy, r, paint);
    }
}
