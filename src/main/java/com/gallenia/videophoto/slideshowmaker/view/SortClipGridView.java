package com.gallenia.videophoto.slideshowmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A storyboard grid whose clips can be put in another order: a long press picks a clip up, the clip
 * moves to each cell the finger passes, and lifting the finger ends the drag. Its adapter must be a
 * {@link Sortable}.
 */
public class SortClipGridView extends GridView {
    private static final int REMOVE_DURATION = 300;
    private int dragPosition = INVALID_POSITION;

    /** The adapter of a sortable grid. */
    public interface Sortable {
        /** Whether the clip at position keeps its place (the "add clip" entry). */
        boolean isFixed(int position);

        void moveItem(int from, int to);

        void removeItem(int position);

        void dragEnded();
    }

    public SortClipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (sortable().isFixed(position)) {
                    return false;
                }
                dragPosition = position;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    private Sortable sortable() {
        return (Sortable) getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to != INVALID_POSITION && to != dragPosition && !sortable().isFixed(to)) {
                sortable().moveItem(dragPosition, to);
                dragPosition = to;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            sortable().dragEnded();
        }
        return true;
    }

    /**
     * Shrinks the clip at position away, then removes it from the adapter and calls
     * listener.onAnimationEnd.
     */
    public void removeItemWithAnimation(final int position, final Animation.AnimationListener listener) {
        final Animation anim = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(REMOVE_DURATION);
        anim.setFillAfter(true);
        final View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell != null) {
            cell.startAnimation(anim);
        }
        listener.onAnimationStart(anim);
        // ended by the clock rather than by drawing, so that a cell scrolled out of sight goes too
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cell != null) {
                    cell.clearAnimation();
                }
                sortable().removeItem(position);
                listener.onAnimationEnd(anim);
            }
        }, REMOVE_DURATION);
    }
}
