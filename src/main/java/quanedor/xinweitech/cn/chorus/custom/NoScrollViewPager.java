/*
 * Extends ViewPager with a noScroll switch. When it is on, both touch hooks return false, so the
 * pager neither intercepts nor consumes touches and swipes can't change pages.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    // when set, swipe gestures are ignored
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);

    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * This and both setCurrentItem overrides only delegate to ViewPager.
     */
    @Override
    public void scrollTo(int x, int y)
    {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets child views keep the touch stream; setCurrentItem still
        // changes pages in code.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);

    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(item);
    }
}
