package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a part of a music. The thumbs' values run from 0 to 100 (percent of
 * the music); "normalized" values run from 0 to 1. The progress (0..1) marks the playing position
 * inside the picked part.
 */
public class MusicRangeSeekBar<T extends Number> extends View {
    private static final double ABSOLUTE_MAX = 100d;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private float progress;
    /** The thumb being dragged: 0 the start, 1 the end, -1 none. */
    private int pressedThumb = -1;
    private OnRangeSeekBarChangeListener<T> listener;

    public MusicRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Puts the start thumb (0..1); a drag keeps it from passing the end thumb. */
    public void setNormalizedMinValue(double value) {
        normalizedMin = Math.max(0d, Math.min(value, 1d));
        invalidate();
    }

    /** Puts the end thumb (0..1); a drag keeps it from passing the start thumb. */
    public void setNormalizedMaxValue(double value) {
        normalizedMax = Math.min(1d, Math.max(value, 0d));
        invalidate();
    }

    /** Marks the playing position, as a fraction (0..1) of the picked part. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 3);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float toScreen(double normalized) {
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalized(float x) {
        double width = getWidth() - 2 * thumbRadius;
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float start = toScreen(normalizedMin);
        float end = toScreen(normalizedMax);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        canvas.drawLine(start, y, end, y, paint);
        paint.setColor(Color.WHITE);
        float at = start + progress * (end - start);
        canvas.drawLine(at, y - thumbRadius, at, y + thumbRadius, paint);
        paint.setColor(Color.rgb(0xE6, 0x51, 0x00));
        canvas.drawCircle(start, y, thumbRadius, paint);
        canvas.drawCircle(end, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedThumb = thumbAt(x);
            if (pressedThumb != -1 && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (pressedThumb == 0) {
            setNormalizedMinValue(Math.min(toNormalized(x), normalizedMax));
        } else if (pressedThumb == 1) {
            setNormalizedMaxValue(Math.max(toNormalized(x), normalizedMin));
        }
        int thumb = pressedThumb;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedThumb = -1;
        }
        notifyChange(thumb, action);
        return true;
    }

    /** The thumb under x (the nearer one; of two on one spot, the one that can move that way), or -1. */
    private int thumbAt(float x) {
        float toMin = Math.abs(x - toScreen(normalizedMin));
        float toMax = Math.abs(x - toScreen(normalizedMax));
        if (Math.min(toMin, toMax) > thumbRadius * 2) {
            return -1;
        }
        return toMin < toMax || (toMin == toMax && (x < toScreen(normalizedMin) || normalizedMax >= 1d)) ? 0 : 1;
    }

    @SuppressWarnings("unchecked")
    private void notifyChange(int thumb, int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, thumb, (T) Double.valueOf(normalizedMin * ABSOLUTE_MAX),
                    (T) Double.valueOf(normalizedMax * ABSOLUTE_MAX), action);
        }
    }

    /** Told when a thumb is pressed (ACTION_DOWN), moved and let go (ACTION_UP or ACTION_CANCEL). */
    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(MusicRangeSeekBar<T> bar, int thumbIndex, T minValue, T maxValue,
                                         int motionEventAction);
    }
}
