package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.midi.StaffStyleables;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;

/**
 * Fills its area with one colour and gives it a rounded lower edge. A rectangle reaches down to
 * arcHeight above the bottom, and a quadratic curve below it dips toward the bottom centre.
 * onMeasure stores the size in viewWidth and viewHeight for onDraw to use. Attributes are read by
 * index from StaffStyleables.ArcView: 1 is the arc height (default 0) and 0 is the colour (default
 * text_blue).
 */
public class ArcView extends View {

    private int viewWidth;
    private int viewHeight;

    /**
     * 弧度高度
     */
    private int arcHeight;

    private int arcColor;

    private Paint arcPaint;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, StaffStyleables.ArcView);
        arcHeight = ta.getDimensionPixelSize(1, 0);
        arcColor = ta.getColor(0, AppGlobals.getColorRes(R.color.text_blue));
        arcPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画上方矩形
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(arcColor);
        // The rectangle covers everything above the curve's endpoints. With arcHeight 0 it fills
        // the whole view and the curve collapses to a line.
        canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight - arcHeight), arcPaint);

        //画贝塞尔曲线
        Path path = new Path();
        path.moveTo(0, viewHeight - arcHeight);
        // With the control point at the bottom centre, the curve's lowest point is halfway between
        // the endpoints' height and the bottom. For height 200 and arcHeight 40, the ends sit at
        // y=160 and the middle reaches 0.25·160 + 0.5·200 + 0.25·160 = 180. FILL closes the region
        // between the two ends.
        path.quadTo(viewWidth/2, viewHeight, viewWidth, viewHeight - arcHeight);
        canvas.drawPath(path, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 精确模式时使用测量宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = defaultWidth;
        } else {
            viewWidth = getMeasuredWidth();
        }
        // 精确模式时使用测量高度
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = defaultHeight;
        } else {
            viewHeight = getMeasuredHeight();
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
