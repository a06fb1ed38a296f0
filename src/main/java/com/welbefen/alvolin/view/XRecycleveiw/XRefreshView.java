/*
 * Extends SwipeRefreshLayout with a load-more trigger. The built-in pull gesture is forwarded as
 * onRefresh(true). A scroll listener on each RecyclerView child calls onLoadMore(false) once the
 * list is scrolled down to its end. The loadingMore flag prevents repeated triggers until the
 * screen calls stopLoadMore.
 */
package com.welbefen.alvolin.view.XRecycleveiw;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh wrapper around one RecyclerView. Pulling down calls onRefresh(true); when
 * load-more is on, scrolling to the end of the list calls onLoadMore(false). stopRefresh and
 * stopLoadMore end the running operation.
 */
public class XRefreshView extends SwipeRefreshLayout {

    private SimpleXRefreshListener listener;
    private boolean pullLoadEnable;
    /**
     * Set when load-more fires and cleared only by stopLoadMore. A screen that never calls
     * stopLoadMore gets no further load-more calls.
     */
    private boolean loadingMore;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(true);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only RecyclerView children that exist at inflation get the scroll listener; a
        // RecyclerView added later is not watched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Fires only while scrolling down, with load-more enabled, nothing loading
                        // or refreshing, a listener set, and the list unable to scroll further
                        // down, that is, at its bottom.
                        if (dy > 0 && pullLoadEnable && !loadingMore && !isRefreshing()
                                && listener != null && !recyclerView.canScrollVertically(1)) {
                            loadingMore = true;
                            listener.onLoadMore(false);
                        }
                    }
                });
            }
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        // Disabling turns off only the pull-down gesture; load-more is governed separately by
        // pullLoadEnable.
        setEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * Listener with empty defaults; screens override what they handle and call super.
     */
    public static class SimpleXRefreshListener {

        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
