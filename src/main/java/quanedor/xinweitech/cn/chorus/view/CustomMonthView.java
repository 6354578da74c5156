/*
 * Draws each day cell of a month grid on top of the calendarview library's MonthView, using paints
 * inherited from it plus five of its own. The constructor sets up the extra paints and dp sizes,
 * o() derives the circle radius and the highlight text size from inherited values, and t(), u()
 * and v() each draw one layer of a cell at offset x, y. v() recolours six shared inherited paints
 * on every call before choosing among them, so that reset must come before any text is drawn.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {

    private Paint markTextPaint = new Paint();
    private Paint highlightTextPaint = new Paint();
    private Paint schemeDotPaint = new Paint();
    private Paint todayCirclePaint = new Paint();
    private Paint markCirclePaint = new Paint();
    private int selectRadius;
    private float markRadius,dotRadius;
    private int markMargin;
    private float markTextY;

    /**
     * Rounds to whole pixels by adding 0.5 and truncating; at density 2.75, 7dp gives 19.25 + 0.5
     * = 19.75, so 19.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public CustomMonthView(Context context) {
        super(context);

        //预留标记icon
        markTextPaint.setTextSize(dpToPx(context, 8));
        markTextPaint.setColor(0xffffffff);
        markTextPaint.setAntiAlias(true);
        markTextPaint.setFakeBoldText(true);

        highlightTextPaint.setColor( 0xff489dff);
        highlightTextPaint.setAntiAlias(true);
        highlightTextPaint.setTextAlign(Paint.Align.CENTER);

        //标记颜色值
        markCirclePaint.setAntiAlias(true);
        markCirclePaint.setStyle(Paint.Style.FILL);
        markCirclePaint.setTextAlign(Paint.Align.CENTER);
        markCirclePaint.setFakeBoldText(true);
        markCirclePaint.setColor(0xffffffff);

        todayCirclePaint.setAntiAlias(true);
        todayCirclePaint.setStyle(Paint.Style.FILL);
        todayCirclePaint.setColor(0xffeaeaea); //今天

        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(0xffff0000);

        markRadius = dpToPx(getContext(), 7);
        markMargin = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics metrics = markCirclePaint.getFontMetrics();
        // Baseline offset of the badge text from the badge top, taken from markCirclePaint's font
        // metrics at its default text size plus 1dp.
        markTextY = markRadius - metrics.descent +  (metrics.bottom - metrics.top) / 2 +dpToPx(getContext(), 1);

        //外圈高光
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        i.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, markCirclePaint);
        markCirclePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void o() {
        highlightTextPaint.setTextSize(d.getTextSize());
        // Integer division runs before the multiply, so for min(q, p) = 100 the radius is 100 / 11
        // = 9, times 5 = 45.
        selectRadius = Math.min(q, p) / 11 * 5;
    }

    @Override
    protected void t(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot colour is chosen afresh on every call from e(calendar), so no cell keeps the
        // previous one's; the dot is centred across the cell, 3 × markMargin above y + p.
        if (e(calendar)){
            schemeDotPaint.setColor(0xffffffff); //白点
        }else {
            schemeDotPaint.setColor(0xFF888888); //灰点
        }

        canvas.drawCircle(x + q / 2, y + p - markMargin * 3, dotRadius, schemeDotPaint);

    }


    @Override
    protected boolean u(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        canvas.drawCircle(x + q / 2, y + p / 2, selectRadius, this.i);
        return true;
    }

    @Override
    protected void v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        int top = y - p / 6;

        // Uses the same centre and radius as u()'s circle, but only when calendar.t() holds and
        // the cell is not selected.
        if (calendar.t() && !isSelected) {
            canvas.drawCircle(cx, cy, selectRadius, todayCirclePaint);
        }

        if (hasScheme) {
            //有标记icon
            canvas.drawCircle(x + q - markMargin - markRadius/2, y + markMargin + markRadius, markRadius, markCirclePaint);
            markTextPaint.setColor(calendar.j()); //标记 字颜色
            canvas.drawText(calendar.i(),  x + q - markMargin - markRadius, y + markMargin + markTextY, markTextPaint);
        }

        // These inherited paints are shared by all cells, so both branches reset all six on every
        // call; otherwise one cell's colours would carry into the next.
        if(calendar.z() && calendar.u()){
            b.setColor(0xff489dff);
            d.setColor(0xff489dff);
            j.setColor(0xff489dff);
            g.setColor(0xff489dff);
            this.f.setColor(0xff489dff);
            c.setColor(0xff489dff);
        }else{
            b.setColor(0xff333333);
            d.setColor(0xffCFCFCF);
            j.setColor(0xff333333);
            g.setColor(0xffCFCFCF);
            c.setColor(0xffE1E1E1);
            this.f.setColor(0xffE1E1E1);
        }
        // The date baseline is r + y - p/6 and the second line r + y + p/10; e.g. with p = 60 they
        // fall at r + y - 10 and r + y + 6.
        if (isSelected) {

            canvas.drawText(String.valueOf(calendar.f()), cx, r + top, k);
            canvas.drawText(calendar.g(), cx, r + y + p / 10, e);

        } else if (hasScheme) {

            canvas.drawText(String.valueOf(calendar.f()), cx, r + top,
                    calendar.u() ? j : c);

            canvas.drawText(calendar.g(), cx, r + y + p / 10,
                    !TextUtils.isEmpty(calendar.l()) ? highlightTextPaint : g);
        } else {
            canvas.drawText(String.valueOf(calendar.f()), cx, r + top,
                    calendar.t() ? l :
                            calendar.u() ? b : c);

            canvas.drawText(calendar.g(), cx, r + y + p / 10,
                    calendar.t() ? m :
                            calendar.u() ? (!TextUtils.isEmpty(calendar.l()) ? highlightTextPaint : d) : this.f);
        }

    }
}
