package com.gallenia.videophoto.slideshowmaker.paintviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A hue bar: its track shows the hues from red round to red again, and its progress (0 to
 * {@link #MAX}) gives the hue of the colour it reports.
 */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int MAX = 1535;

    private OnColorSeekbarChangeListener listener;

    public interface OnColorSeekbarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hues);
        track.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setProgressDrawable(track);
        setMax(MAX);
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekbarChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at the given progress. */
    private static int colorAt(int progress) {
        return Color.HSVToColor(new float[]{360f * progress / (MAX + 1), 1f, 1f});
    }

    /** Also reports the colour when the progress stays the same, so a restored colour always reaches the listener. */
    @Override
    public synchronized void setProgress(int progress) {
        int old = getProgress();
        super.setProgress(progress);
        if (old == getProgress() && listener != null) {
            listener.onColorChanged(this, colorAt(old), false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onColorChanged(this, colorAt(progress), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
