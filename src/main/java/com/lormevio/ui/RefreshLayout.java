package com.lormevio.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.lormevio.data.RecordCount;
import com.lormevio.ui.loadMore.LoadMoreHandler;

/**
 * A pull-to-refresh layout around a list or a web page. It keeps the last loaded page and, when
 * its list is scrolled to the end and that page is not the last one, asks the LoadMoreHandler for
 * the next.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private OnRefreshListener refreshListener;
    private LoadMoreHandler loadMoreHandler;
    private RecordCount page;
    private boolean loadingMore;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) ((AbsListView) child).setOnScrollListener(this);
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    /** Shows the spinner and refreshes, as a pull would. */
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) refreshListener.onRefresh();
    }

    /** Ends a refresh or a load more; keeps the page given, if any. */
    public void completeLoad(RecordCount page) {
        if (page != null) this.page = page;
        setRefreshing(false);
        loadingMore = false;
    }

    public void completeLoadMore(RecordCount page) {
        completeLoad(page);
    }

    /** Ends a failed load more. */
    public void completeLoad(int code, String desc) {
        loadingMore = false;
    }

    public void finishRefresh(RecordCount page) {
        completeLoad(page);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !loadingMore && !isRefreshing() && loadMoreHandler != null
                && page != null && page.getPn() < page.getTp()) {
            loadingMore = true;
            loadMoreHandler.onLoadMore(page);
        }
    }
}
