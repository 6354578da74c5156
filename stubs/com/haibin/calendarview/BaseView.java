/*
 * Stand-in for the calendarview library: the paints and cell sizes shared by its month and week
 * views (b/c day text in and out of the shown month, d/f their second line, e/k selected, g/j with
 * a scheme, i the selection, l/m today; p cell height, q cell width, r text baseline), and the
 * selected day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseView extends View {
    protected Paint b = textPaint(0xff333333);
    protected Paint c = textPaint(0xffe1e1e1);
    protected Paint d = textPaint(0xffcfcfcf);
    protected Paint e = textPaint(0xffffffff);
    protected Paint f = textPaint(0xffe1e1e1);
    protected Paint g = textPaint(0xffcfcfcf);
    protected Paint i = fillPaint(0xff489dff);
    protected Paint j = textPaint(0xff333333);
    protected Paint k = textPaint(0xffffffff);
    protected Paint l = textPaint(0xff489dff);
    protected Paint m = textPaint(0xff489dff);
    protected int p;
    protected int q;
    protected float r;
    Calendar selected;

    public BaseView(Context context) {
        super(context);
        float size = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{b, c, j, k, l}) {
            paint.setTextSize(size);
        }
        for (Paint paint : new Paint[]{d, e, f, g, m}) {
            paint.setTextSize(size * 0.7f);
        }
    }

    static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** Whether the given day is the selected one. */
    protected boolean e(Calendar calendar) {
        return selected != null && selected.year == calendar.year && selected.month == calendar.month
                && selected.day == calendar.day;
    }

    /** Sizes the cells for the given rows and columns and sets the text baseline. */
    void measureCells(int rows) {
        q = getWidth() / 7;
        p = rows == 0 ? 0 : getHeight() / rows;
        Paint.FontMetrics metrics = b.getFontMetrics();
        r = p / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /** Selects the day under a tap. */
    void select(Calendar calendar) {
        selected = calendar;
        invalidate();
    }
}
