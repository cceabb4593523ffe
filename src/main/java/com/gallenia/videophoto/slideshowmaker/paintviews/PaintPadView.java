/*
 * Builds each stroke as a Path with its own Paint, drawn onto an off-screen layer bitmap that
 * onDraw places over the background colour and bitmap. Touch down starts a stroke, moves extend
 * it, up commits it to the undo list, and cancel discards it. Undo moves the last stroke to the
 * redo list and rebuilds the layer from the remaining strokes; redo draws the restored stroke back
 * on top. The pen and eraser settings only affect strokes started after they change.
 */
package com.gallenia.videophoto.slideshowmaker.paintviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.gallenia.videophoto.slideshowmaker.common.PaintDefaults;
import com.gallenia.videophoto.slideshowmaker.listener.PaintActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A pad of a fixed size to draw on with the finger. Strokes go onto a transparent layer above the
 * background (a colour and an optional bitmap): the pen (painter type 1) paints in its colour and
 * size, the eraser (type 2) clears the layer back to transparent. Each finished stroke can be undone
 * and redone.
 */
public class PaintPadView extends View {
    private static final int PAINTER_PEN = 1;
    private static final int PAINTER_ERASER = 2;

    /**
     * The pad's size is fixed at construction and is used for the layer, for measuring and for
     * snapshots.
     */
    private final int width, height;
    /**
     * Only strokes are drawn on this layer, so the eraser's cleared pixels let the background show
     * through.
     */
    private final Bitmap layer;
    private final Canvas layerCanvas;
    private Bitmap backgroundBitmap;
    private int backgroundColor = Color.TRANSPARENT;
    private int penColor = PaintDefaults.DEFAULT_COLOR;
    private int penSize = 10, eraserSize = 40;
    private int painterType = PAINTER_PEN;
    /**
     * The committed strokes, in drawing order; replaying them onto a clear layer rebuilds the
     * drawing.
     */
    private final List<Stroke> undoList = new ArrayList<Stroke>();
    private final List<Stroke> redoList = new ArrayList<Stroke>();
    /**
     * The stroke under the finger, or null when none is in progress.
     */
    private Stroke current;
    private float lastX, lastY;
    private PaintActionListener callBack;

    /**
     * Each stroke keeps the paint it was started with, so replaying it after an undo uses its
     * original colour, width and mode.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public PaintPadView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always asks for its construction size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas);
    }

    private void drawAll(Canvas canvas) {
        // Drawn bottom to top: colour, then the background bitmap at the top-left corner, then the
        // strokes.
        canvas.drawColor(backgroundColor);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            current = new Stroke(newPaint());
            current.path.moveTo(x, y);
            // a dot for a tap without moves
            current.path.lineTo(x + 0.1f, y);
            break;
        case MotionEvent.ACTION_MOVE:
            // A move or up without a preceding down is not handled.
            if (current == null) {
                return false;
            }
            // Curves through the previous point toward the midpoint of the previous and current
            // points, which smooths the line between touch samples.
            current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            break;
        case MotionEvent.ACTION_UP:
            if (current == null) {
                return false;
            }
            current.path.lineTo(x, y);
            // The closing segment is drawn before the stroke is stored, so the layer already
            // matches the undo list.
            layerCanvas.drawPath(current.path, current.paint);
            undoList.add(current);
            // A new stroke clears the redo history, because redoing old strokes over it would
            // change the order.
            redoList.clear();
            current = null;
            invalidate();
            if (callBack != null) {
                callBack.onPaintChanged();
            }
            // Returns here so the shared tail below doesn't draw the stroke again after current
            // has been cleared.
            return true;
        case MotionEvent.ACTION_CANCEL:
            current = null;
            // The partial stroke has already been drawn on the layer, so the layer is rebuilt
            // without it.
            redrawLayer();
            return true;
        default:
            return true;
        }
        // Shared by down and move: records the point for the next curve segment.
        lastX = x;
        lastY = y;
        // the stroke shows as it grows; drawing the whole path again leaves the pixels it has set
        layerCanvas.drawPath(current.path, current.paint);
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR turns the covered pixels of the layer transparent; the eraser has no colour of its
        // own.
        if (painterType == PAINTER_ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserSize);
        } else {
            paint.setColor(penColor);
            paint.setStrokeWidth(penSize);
        }
        return paint;
    }

    /** Draws the strokes that remain again, onto a cleared layer. */
    private void redrawLayer() {
        // A drawn stroke can't be taken back off the layer, especially after eraser strokes, so
        // the layer is wiped and replayed.
        layer.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : undoList) {
            layerCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    public void undo() {
        if (canUndo()) {
            // The last stroke goes to the redo list, so repeated undo and redo keep the strokes in
            // order.
            redoList.add(undoList.remove(undoList.size() - 1));
            redrawLayer();
        }
    }

    public void redo() {
        if (canRedo()) {
            Stroke stroke = redoList.remove(redoList.size() - 1);
            undoList.add(stroke);
            // The restored stroke was the most recent one, so drawing it on top gives the same
            // pixels as a full replay.
            layerCanvas.drawPath(stroke.path, stroke.paint);
            invalidate();
        }
    }

    public boolean canUndo() {
        return !undoList.isEmpty();
    }

    public boolean canRedo() {
        return !redoList.isEmpty();
    }

    /** The background and the drawing as one bitmap of the pad's size. */
    public Bitmap getSnapShoot() {
        // Composes the same layers as onDraw into a new bitmap.
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawAll(new Canvas(shot));
        return shot;
    }

    /** Shows the bitmap, scaled to w x h, under the drawing. */
    public void setBackgroundBitmap(Bitmap bitmap, int w, int h) {
        // The scaled copy is drawn at the top-left corner, so a w x h larger than the pad is
        // clipped.
        backgroundBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        invalidate();
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public int getBackGroundColor() {
        return backgroundColor;
    }

    public void setPenColor(int color) {
        // The paint is built when a stroke starts, so a new colour applies from the next stroke
        // on.
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    /** 1 for the pen, 2 for the eraser. */
    public void setCurrentPainterType(int type) {
        // Any value other than 2 gives pen strokes, since newPaint only tests for the eraser.
        painterType = type;
    }

    public int getCurrentPainter() {
        return painterType;
    }

    public void setCallBack(PaintActionListener callBack) {
        this.callBack = callBack;
    }
}
