/*
 * A HorizontalScrollView that keeps its grandparent from intercepting touches and forwards every
 * scroll-position change to one optional listener after the superclass has handled it.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomScrollView extends HorizontalScrollView {    //继承于HorizontalScrollView

    private OnScrollChangedListener scrollListener = null;

    public void setScrollViewListener(OnScrollChangedListener listener){
        scrollListener = listener;
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override//屏蔽父ScrollView的拦截方法
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on every intercept check; the chained call needs a grandparent, since getParent()
        // returns null without one and the call then throws.
        getParent().getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int old_l, int old_t) {
        super.onScrollChanged(l, t, old_l, old_t);
        // With no listener set, changes go unreported; setScrollViewListener replaces any earlier
        // listener rather than adding one.
        if(scrollListener != null){
            scrollListener.onScrollChanged2(l, t, old_l, old_t);
        }
    }

    //监听scrollview的滑动
    public interface OnScrollChangedListener {
        //l、t为滚动条的已滚动lt像素距离  oldL、oldT为终止点的lt像素距离  滑动时视图两次刷新的偏移，(l - oldL)横向偏移，(t - oldT)纵向偏移
        void onScrollChanged2(int l, int t, int oldL, int oldT);
    }
}
