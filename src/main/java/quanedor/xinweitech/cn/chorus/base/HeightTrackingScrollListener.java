/*
 * Scroll listener for an AbsListView that asks for another page when the last item comes into
 * view, reports the first visible position and estimates the pixel scroll offset. For the offset
 * it records the height and top of each item that appears as the first child, then sums them in
 * computeScrollOffset. Recording happens only while heightListener is set.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import app.util.AppLog;

public class HeightTrackingScrollListener implements AbsListView.OnScrollListener {

    LoadMoreListener loadMoreListener;
    /**
     * Package-private with no setters here, so code in the same package assigns these two
     * listeners directly.
     */
    HeightListener heightListener;
    ScrollPositionListener scrollPositionListener;

    public HeightTrackingScrollListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    class ItemMetrics {
        int height = 0;
        int top = 0;
    }

    /**
     * Keyed by adapter position; holds an ItemMetrics for each position that has been first
     * visible.
     */
    private SparseArray itemMetrics = new SparseArray(0);
    private int firstVisible = 0;

    /**
     * Both flags start false, so onLoadMore never fires until the caller sets hasMore.
     */
    public boolean loading;
    public boolean hasMore;

    /**
     * Sums the recorded heights of all positions above the first visible one, then subtracts that
     * item's top, which turns negative as it slides up. For example, heights 200 and 300 for
     * positions 0 and 1 and position 2 at top -50 give 500 + 50 = 550. Positions never recorded
     * count as 0.
     */
    private int computeScrollOffset() {
        int scrollY = 0;
        for (int i = 0; i < firstVisible; i++) {
            ItemMetrics item = (ItemMetrics) itemMetrics.get(i);
            if (item != null) {
                scrollY += item.height;
            }
        }

        ItemMetrics metrics = (ItemMetrics) itemMetrics.get(firstVisible);
        scrollY -= (metrics != null ? metrics : new ItemMetrics()).top;
        return scrollY;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AppLog.logQuiet("f==" + firstVisibleItem + ",v==" + visibleItemCount + ",t==" + totalItemCount + loading);
        // This fires on every scroll event while the last item is in view, so the caller must set
        // loading to true until the page arrives.
        if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore && !loading) {
            this.loadMoreListener.onLoadMore();
        }

        if (scrollPositionListener != null) {
            scrollPositionListener.onScrollPosition(firstVisibleItem);
        }

        if (heightListener != null) {
            this.firstVisible = firstVisibleItem;

            // Child 0 is the view for firstVisibleItem; its current height and top replace any
            // earlier record for that position.
            View c = view.getChildAt(0);
            if (c != null) {
                ItemMetrics metrics = (ItemMetrics) itemMetrics.get(firstVisibleItem);
                if (metrics == null) {
                    metrics = new ItemMetrics();
                }
                metrics.height = c.getHeight();
                metrics.top = c.getTop();

                itemMetrics.append(firstVisibleItem, metrics);

                int scrollY = computeScrollOffset();
                heightListener.onHeightChanged(c.getMeasuredHeight(), scrollY);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }



    public interface ScrollPositionListener {
        void onScrollPosition(int pos);
    }


    public interface HeightListener {
        void onHeightChanged(int height, int scrollY);
    }

    public interface LoadMoreListener {

        void onLoadMore();
    }


}
