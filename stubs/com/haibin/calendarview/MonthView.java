/*
 * Stand-in for the calendarview library: the current month as six weeks of seven days, each drawn
 * through the hooks that a subclass fills (o before drawing, t scheme, u selection, v text); a tap
 * selects the day under it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public abstract class MonthView extends BaseView {
    private final List<Calendar> days = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        // The view is fixed to the month of the system clock with a Sunday week start, unlike the
        // library, which takes the month and week start from its calendar view.
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = now.get(java.util.Calendar.YEAR);
        int month = now.get(java.util.Calendar.MONTH) + 1;
        GregorianCalendar day = new GregorianCalendar(year, month - 1, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK));
        for (int n = 0; n < 42; n++) {
            days.add(Calendar.of(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH), month));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    protected abstract void o();

    protected abstract void t(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean u(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells(6);
        o();
        for (int n = 0; n < days.size(); n++) {
            Calendar calendar = days.get(n);
            int x = (n % 7) * q;
            int y = (n / 7) * p;
            boolean hasScheme = calendar.scheme != null;
            boolean isSelected = e(calendar);
            if (isSelected) {
                // The return value is ignored, so a selected day's scheme is always drawn; in the
                // library that return value decides it.
                u(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme) {
                t(canvas, calendar, x, y);
            }
            v(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && p > 0 && q > 0) {
            int n = (int) (event.getY() / p) * 7 + (int) (event.getX() / q);
            if (n >= 0 && n < days.size()) {
                select(days.get(n));
            }
        }
        return true;
    }
}
