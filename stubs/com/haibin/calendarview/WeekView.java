/*
 * Stand-in for the calendarview library: the current week as one row of seven days, each drawn
 * through the hooks that a subclass fills (n before drawing, t scheme, u selection, v text); a tap
 * selects the day under it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public abstract class WeekView extends BaseView {
    private final List<Calendar> days = new ArrayList<>();

    public WeekView(Context context) {
        super(context);
        // The view is fixed to the current week from Sunday, unlike the library, which takes the
        // week and week start from its calendar view.
        GregorianCalendar day = new GregorianCalendar();
        int month = day.get(java.util.Calendar.MONTH) + 1;
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK));
        for (int n = 0; n < 7; n++) {
            days.add(Calendar.of(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH), month));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    protected abstract void n();

    protected abstract void t(Canvas canvas, Calendar calendar, int x);

    protected abstract boolean u(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void v(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells(1);
        n();
        for (int index = 0; index < days.size(); index++) {
            Calendar calendar = days.get(index);
            int x = index * q;
            boolean hasScheme = calendar.scheme != null;
            boolean isSelected = e(calendar);
            if (isSelected) {
                // The return value is ignored, so the scheme is drawn on a selected day too; the
                // library uses it to decide that.
                u(canvas, calendar, x, hasScheme);
            }
            if (hasScheme) {
                t(canvas, calendar, x);
            }
            v(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && q > 0) {
            int index = (int) (event.getX() / q);
            if (index >= 0 && index < days.size()) {
                select(days.get(index));
            }
        }
        return true;
    }
}
