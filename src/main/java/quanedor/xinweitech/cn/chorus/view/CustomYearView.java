/*
 * Draws parts of a year overview on top of the calendarview library's YearView. It draws a month
 * label with a leap-year note, a filled circle behind some cells, the day number in a paint chosen
 * by state, and weekday headers from a string array. i() is left empty, so nothing is drawn in
 * that hook.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;

import quanedor.xinweitech.cn.chorus.R;

public class CustomYearView extends YearView {

    private Paint leapTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalOffset;

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public CustomYearView(Context context) {
        super(context);

        horizontalOffset = dpToPx(context, 3);
        leapTextPaint.setTextSize(dpToPx(context, 12));
        leapTextPaint.setColor(0xffd1d1d1);
        leapTextPaint.setAntiAlias(true);
        leapTextPaint.setFakeBoldText(true);
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, while 1900 is not because it divides by 100
     * but not by 400.
     */
    private static boolean isLeapYear(int year) {
        return (0 == year % 4 && 0 != year % 100) || 0 == year % 400;
    }

    private float measureTextWidth(Paint textPaint, String text) {
        return textPaint.measureText(text);
    }

    @Override
    protected void g(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        // month is used as 1-based, so the label comes from index month - 1.
        String[] months = getContext().getResources().getStringArray(R.array.month_string_array);
        String text = months[month - 1];
        float drawX = r / 2 + x - horizontalOffset;
        float drawY = y;
        canvas.drawText(text, drawX, drawY + t, n);
        // The note is drawn only for February of a leap year, 6dp past the label's width as
        // measured with n.
        if (month == 2 && isLeapYear(year)) {
            canvas.drawText("闰年", drawX + measureTextWidth(n, text) + dpToPx(getContext(), 6),
                    drawY + t, leapTextPaint);
        }
    }

    @Override
    protected void i(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected boolean j(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Integer division first: min(r, q) = 40 gives 40 / 8 = 5, times 5 = 25.
        canvas.drawCircle(x + r / 2, y  + q / 2, Math.min(r, q) / 8 * 5, i);
        return true;
    }

    @Override
    protected void k(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cy = s + y;
        int cx = x + r / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.f()), cx,
                    cy, hasScheme ? j : k);
        } else if (hasScheme) {

            canvas.drawText(String.valueOf(calendar.f()), cx, cy,
                    calendar.t() ? l : j);
        } else {
            canvas.drawText(String.valueOf(calendar.f()), cx, cy,
                    calendar.t() ? l : b);
        }
    }

    @Override
    protected void m(Canvas canvas, int day, int x, int y, int width, int height) {
        //绘制内月份星期数字
        float baselineY = y + u;
        int cx = x + width / 2;
        // day indexes the array directly, so it must be below the array's length.
        String[] week = getContext().getResources().getStringArray(R.array.year_view_week_string_array);
        canvas.drawText(week[day], cx, baselineY, o);
    }
}
