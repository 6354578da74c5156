/*
 * Stand-in for Android-PullToRefresh: a view that holds a refreshable view under a pull-to-refresh
 * layout and tells its listener when the user pulls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    protected final T refreshableView;
    private final SwipeRefreshLayout refreshLayout;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pulling is handled by a SwipeRefreshLayout, unlike the library, which draws its own
        // loading layouts and offers modes for pulling from either end.
        refreshLayout = new SwipeRefreshLayout(context);
        refreshableView = createRefreshableView(context);
        refreshLayout.addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This hook gets only the context; the library's hook also gets the attribute set.
     */
    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(final OnRefreshListener<T> listener) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(PullToRefreshBase.this);
            }
        });
    }

    public void onRefreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
