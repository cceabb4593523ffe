package com.gallenia.videophoto.slideshowmaker.util.superlistviewandgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with pull-to-refresh; a change of the adapter's data ends the refresh. The one list that
 * uses it loads no further pages, so it sets no "more" listener.
 */
public class SuperListview extends FrameLayout {
    public interface OnMoreListener {
        void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
    }

    private final SwipeRefreshLayout swipeRefresh;
    private final ListView list;

    public SuperListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefresh = new SwipeRefreshLayout(context);
        list = new ListView(context);
        swipeRefresh.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(swipeRefresh, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshingColor(int c1, int c2, int c3, int c4) {
        swipeRefresh.setColorSchemeColors(c1, c2, c3, c4);
    }

    /** Would ask the listener for more when at most max rows are left; no list here pages. */
    public void setupMoreListener(OnMoreListener listener, int max) {
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /** There is no "more" spinner to hide, as no list pages. */
    public void hideMoreProgress() {
    }

    public ListView getList() {
        return list;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeRefresh;
    }
}
