/*
 * Stand-in for UltimateRecyclerView: a RecyclerView inside a pull-to-refresh layout that asks for
 * more rows when its last row comes into view. The names g (fixed size) and o (load more on)
 * are those the app calls.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class UltimateRecyclerView extends FrameLayout {
    public final RecyclerView mRecyclerView;
    private final SwipeRefreshLayout refreshLayout;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        refreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager or a subclass of it, such as GridLayoutManager, can
                // lead to a load-more call in this stub; a StaggeredGridLayoutManager never does,
                // unlike UltimateRecyclerView, which also finds the last visible row of a
                // staggered grid.
                if (loadMoreEnabled && onLoadMoreListener != null && manager instanceof LinearLayoutManager) {
                    int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    int count = manager.getItemCount();
                    if (count > 0 && last == count - 1) {
                        onLoadMoreListener.loadMore(count, last);
                    }
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /** Rows keep their size, so the list need not re-measure as they change. */
    public void g(boolean fixedSize) {
        mRecyclerView.setHasFixedSize(fixedSize);
    }

    /** Turns asking for more rows on. */
    public void o() {
        loadMoreEnabled = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }
}
