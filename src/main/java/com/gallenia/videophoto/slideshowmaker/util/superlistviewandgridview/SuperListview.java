package com.gallenia.videophoto.slideshowmaker.util.superlistviewandgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list with pull-to-refresh, and a "more" spinner that asks a listener for the next page when the
 * end comes near. A change of the adapter's data ends the refresh and the "more" spinner.
 */
public class SuperListview extends FrameLayout {
    public interface OnMoreListener {
        void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
    }

    private final SwipeRefreshLayout swipeRefresh;
    private final ListView list;
    private final ProgressBar moreProgress;
    private OnMoreListener moreListener;
    private int itemLeftMoreNum;
    private boolean loadingMore;

    public SuperListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefresh = new SwipeRefreshLayout(context);
        list = new ListView(context);
        swipeRefresh.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(swipeRefresh, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moreProgress = new ProgressBar(context);
        moreProgress.setVisibility(GONE);
        addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (moreListener != null && !loadingMore && total > 0 && total - first - visible <= itemLeftMoreNum) {
                    loadingMore = true;
                    moreProgress.setVisibility(VISIBLE);
                    moreListener.onMoreAsked(total, itemLeftMoreNum, first + visible);
                }
            }
        });
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshingColor(int c1, int c2, int c3, int c4) {
        swipeRefresh.setColorSchemeColors(c1, c2, c3, c4);
    }

    /** The listener is asked for more when at most max rows are left below the visible ones. */
    public void setupMoreListener(OnMoreListener listener, int max) {
        moreListener = listener;
        itemLeftMoreNum = max;
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                swipeRefresh.setRefreshing(false);
                hideMoreProgress();
            }
        });
    }

    public void hideMoreProgress() {
        loadingMore = false;
        moreProgress.setVisibility(GONE);
    }

    public ListView getList() {
        return list;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeRefresh;
    }
}
