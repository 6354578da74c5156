/*
 * Flows children left to right in rows, wrapping when the next child no longer fits inside the
 * horizontal padding. onMeasure measures every child first and then, for non-EXACTLY modes, sizes
 * the view with computeWrappedWidth and computeWrappedHeight. onLayout repeats the same wrapping
 * walk in layoutChildren to place the children. Both walks read the measured sizes and the two
 * spacing fields, so they only agree if measurement ran first and the spacings did not change in
 * between.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.midi.StaffStyleables;

public class CustomHorizontalLinearLayout extends ViewGroup {


    private int horizontalSpacing;
    private int verticalSpacing;

    public CustomHorizontalLinearLayout(Context context) {
        this(context,  null);
    }

    public CustomHorizontalLinearLayout(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (attributeSet != null) {
            // Index 0 feeds the horizontal gap and index 1 the vertical gap, each defaulting to 0
            // when unset; negative values are clamped to 0 below, and with no attributes both stay
            // 0.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StaffStyleables.AutoLineUtil);
            this.horizontalSpacing = typedArray.getDimensionPixelOffset(0, 0);
            this.verticalSpacing = typedArray.getDimensionPixelOffset(1, 0);
            typedArray.recycle();
            if (this.horizontalSpacing < 0)
                this.horizontalSpacing = 0;
            if (this.verticalSpacing < 0)
                this.verticalSpacing = 0;
        }
    }

    // Total height needed when the children wrap into lines within the given width
    private int computeWrappedHeight(int parentWidth) {
        // Example: inner width 100, gaps of 10 across and 5 down, and three children of 40x20. The
        // first two take 40 and 50, which leaves 10. The third needs 50, so the row closes with 20
        // plus 5, and the result is the padding plus 45.
        int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        int remainingWidth = availableWidth;
        int lineHeight = 0;
        int lineCount = 0;
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int requiredWidth = childWidth;
            if (n != 0)
                requiredWidth = childWidth + this.horizontalSpacing;
            // A child wider than the inner width still gets a row of its own: it overflows,
            // remainingWidth goes negative and the next child wraps. For the very first child the
            // wrap adds neither height nor a gap, since lineHeight is still 0 and n is 0.
            if (remainingWidth < requiredWidth) {
                height += lineHeight;
                if (n > 0)
                    height += this.verticalSpacing;
                remainingWidth = availableWidth;
                lineHeight = 0;
                lineCount = 0;
            }
            if (lineCount != 0)
                childWidth += this.horizontalSpacing;
            lineHeight = Math.max(childHeight, lineHeight);
            remainingWidth -= childWidth;
            lineCount++;
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // children the result is just the vertical padding.
        return height + lineHeight;
    }

    // Width of all children in one line, capped at the given width
    private int computeWrappedWidth(int parentWidth) {
        int width = getPaddingLeft() + getPaddingRight();
        for (int k = 0; k < getChildCount(); k++) {
            if (k > 0)
                width += this.horizontalSpacing;
            width += getChildAt(k).getMeasuredWidth();
            if (width >= parentWidth)
                return parentWidth;
        }
        return width;
    }

    /**
     * Reads measured sizes, so it must run after onMeasure. The edge first advances past the gap
     * and the child, then the child is laid out ending at that edge, which puts each gap to its
     * left; children in a row share one top and are not centred vertically.
     */
    private void layoutChildren() {
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int availableWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        int remainingWidth = availableWidth;
        int lineHeight = 0;
        int lineCount = 0;
        for (int i2 = 0; i2 < childCount; i2++) {
            View child = getChildAt(i2);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int requiredWidth = childWidth;
            if (i2 != 0)
                requiredWidth = childWidth + this.horizontalSpacing;
            if (remainingWidth < requiredWidth) {
                top += lineHeight;
                if (i2 > 0)
                    top += this.verticalSpacing;
                left = getPaddingLeft();
                remainingWidth = availableWidth;
                lineHeight = 0;
                lineCount = 0;
            }
            int usedWidth;
            if (lineCount == 0)
                usedWidth = childWidth;
            else
                usedWidth = this.horizontalSpacing + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            left += usedWidth;
            child.layout(left - childWidth, top, left, childHeight + top);
            remainingWidth -= usedWidth;
            lineCount++;
        }
    }


    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Children are measured first because both helpers read their measured sizes. Only the size of
     * a non-EXACTLY spec is replaced, the width keeping its mode and the height becoming AT_MOST, and
     * View.onMeasure then takes the spec size for AT_MOST. The height is wrapped against the
     * original widthSize.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        for (int m = 0; m < childCount; m++)
            measureChild(getChildAt(m), widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(computeWrappedWidth(widthSize), widthMode);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(computeWrappedHeight(widthSize), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the value, with no clamping and no relayout request, so it shows at the next
     * measure and layout pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }


}
