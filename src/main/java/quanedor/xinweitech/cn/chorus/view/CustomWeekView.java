/*
 * Draws each day cell of a one-row week strip on top of the calendarview library's WeekView. The
 * cells take only an x offset, so every vertical position is measured from the top of the view.
 * The constructor sets up five extra paints and dp sizes, n() derives the circle radius and the
 * highlight text size, and t(), u() and v() each draw one layer of a cell. v() resets six shared
 * inherited paints on each call before choosing among them.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class CustomWeekView extends WeekView {
    private int selectRadius;
    private Paint markTextPaint = new Paint();
    private Paint highlightTextPaint = new Paint();
    private Paint schemeDotPaint = new Paint();
    private Paint todayCirclePaint = new Paint();
    private Paint markCirclePaint = new Paint();  //标记钉



    private float markRadius;
    private int markMargin;
    private float dotRadius;
    private float markTextY;

    public CustomWeekView(Context context) {
        super(context);

        markTextPaint.setTextSize(dpToPx(context, 8));
        markTextPaint.setColor(0xffffffff);
        markTextPaint.setAntiAlias(true);
        markTextPaint.setFakeBoldText(true);


        highlightTextPaint.setColor(0xff489dff);
        highlightTextPaint.setAntiAlias(true);
        highlightTextPaint.setTextAlign(Paint.Align.CENTER);


        markCirclePaint.setAntiAlias(true);
        markCirclePaint.setStyle(Paint.Style.FILL);
        markCirclePaint.setTextAlign(Paint.Align.CENTER);
        markCirclePaint.setFakeBoldText(true);
        markCirclePaint.setColor(0xffffffff);


        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(0xffff0000);

        todayCirclePaint.setAntiAlias(true);
        todayCirclePaint.setStyle(Paint.Style.FILL);
        todayCirclePaint.setColor(0xffeaeaea); //今天

        markRadius = dpToPx(getContext(), 7);
        markMargin = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics metrics = markCirclePaint.getFontMetrics();
        // Baseline offset of the badge text from the badge top, from markCirclePaint's font
        // metrics at its default size plus 1dp.
        markTextY = markRadius - metrics.descent +  (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);

        //外圈高光
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        i.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, markCirclePaint);
        markCirclePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 3dp gives 4.5 + 0.5 = 5.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void n() {
        highlightTextPaint.setTextSize(d.getTextSize());
        // Divides before multiplying: min(q, p) = 90 gives 90 / 11 = 8, times 5 = 40.
        selectRadius = Math.min(q, p) / 11 * 5;

    }


    @Override
    protected void t(Canvas canvas, Calendar calendar, int x) {
        if (e(calendar)){
            schemeDotPaint.setColor(0xffffffff); //白点
        }else {
            schemeDotPaint.setColor(0xFF888888); //灰点
        }

        // The dot colour is reset on every call, so no cell inherits the previous one's; the dot
        // sits 3 × markMargin above p.
        canvas.drawCircle(x + q / 2, p-  markMargin * 3, dotRadius, schemeDotPaint);
    }

    @Override
    protected boolean u(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, p / 2, selectRadius, this.i);
        return true;
    }


//calendar 当前时间数据，x 绘制坐标
    @Override
    protected void v(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        int cy = p / 2;
        // With no y offset the date baseline r - p/6 lies above r; e.g. p = 60 puts it at r - 10
        // and the second line at r + 6.
        int top = -p / 6;

//是否是今天
        if (calendar.t() && !isSelected) {
            canvas.drawCircle(cx, cy, selectRadius, todayCirclePaint);
        }
        if (hasScheme) {
            //有标记
            canvas.drawCircle(x + q - markMargin - markRadius/2, markMargin + markRadius, markRadius, markCirclePaint);
            markTextPaint.setColor(calendar.j()); //标记 字颜色
            canvas.drawText(calendar.i(),  (x + q) - markMargin - markRadius, markMargin + markTextY, markTextPaint);
        }


        // All six inherited paints are reset on each call because they are shared across cells.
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
        if (isSelected) {

            canvas.drawText(String.valueOf(calendar.f()), cx, r + top, k);
            // The second line is calendar.h() with 月 appended, drawn with e.
            canvas.drawText(calendar.h()+"月", cx, r + p / 10, e);

        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.f()), cx, r + top,
                    calendar.u() ? j : c);

            canvas.drawText(calendar.h()+"月", cx, r + p / 10,
                    !TextUtils.isEmpty(calendar.l()) ? highlightTextPaint : g);
        } else {
            canvas.drawText(String.valueOf(calendar.f()), cx, r + top,
                    calendar.t() ? l :
                            calendar.u() ? b : c);

            // Here a non-empty calendar.l() selects highlightTextPaint before calendar.u() is
            // tested, so it wins even when u() is false; otherwise d or f follows u().
            canvas.drawText(calendar.h()+"月", cx, r + p / 10,
                    calendar.t() ? m :
                           (!TextUtils.isEmpty(calendar.l()) ? highlightTextPaint : (calendar.u() ? d : this.f)));
        }
    }
}
