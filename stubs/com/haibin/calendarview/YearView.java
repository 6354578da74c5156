/*
 * Stand-in for the calendarview library: one small month of the year view, its label (hook g),
 * a row of week-day names (hook m) and six weeks of days (hooks i scheme, j selection, k text).
 * Paints: b day text, i selection, j scheme text, k selected text, l today, n month label, o week
 * names; q cell height, r cell width, s day baseline, t label baseline, u week-name baseline.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.GregorianCalendar;

public abstract class YearView extends View {
    protected Paint b = BaseView.textPaint(0xff333333);
    protected Paint i = BaseView.fillPaint(0xff489dff);
    protected Paint j = BaseView.textPaint(0xff333333);
    protected Paint k = BaseView.textPaint(0xffffffff);
    protected Paint l = BaseView.textPaint(0xff489dff);
    protected Paint n = BaseView.textPaint(0xff333333);
    protected Paint o = BaseView.textPaint(0xff999999);
    protected int q;
    protected int r;
    protected float s;
    protected float t;
    protected float u;
    private final int year;
    private final int month;

    public YearView(Context context) {
        super(context);
        n.setTextAlign(Paint.Align.LEFT);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
    }

    protected abstract void g(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void i(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean j(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void k(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected abstract void m(Canvas canvas, int day, int x, int y, int width, int height);

    @Override
    protected void onDraw(Canvas canvas) {
        r = getWidth() / 7;
        q = getHeight() / 8;
        Paint.FontMetrics metrics = b.getFontMetrics();
        s = q / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        t = s;
        u = s;
        g(canvas, year, month, 0, 0, getWidth(), q);
        for (int day = 0; day < 7; day++) {
            m(canvas, day, day * r, q, r, q);
        }
        GregorianCalendar day = new GregorianCalendar(year, month - 1, 1);
        int offset = day.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int count = day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= count; d++) {
            int cell = offset + d - 1;
            Calendar calendar = Calendar.of(year, month, d, month);
            int x = (cell % 7) * r;
            int y = (2 + cell / 7) * q;
            boolean hasScheme = calendar.scheme != null;
            if (hasScheme) {
                i(canvas, calendar, x, y);
            }
            k(canvas, calendar, x, y, hasScheme, false);
        }
    }
}
