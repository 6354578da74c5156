/*
 * A TextView that draws border strips after its text, using the same styleable indices and
 * defaults as the border layouts. The three-argument constructor reads no attributes, so every
 * side stays off. viewWidth is only stored and returned; drawing does not use it.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.midi.StaffStyleables;

@SuppressLint({"Recycle", "DrawAllocation"})
public class BorderTextView extends TextView {
    int viewWidth;
    public int borderColor;
    boolean drawLeft;
    boolean drawTop;
    boolean drawRight;
    boolean drawBottom;
    public int borderWidth;

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, StaffStyleables.BorderTextView);
        borderColor = ta.getColor(1, 0);
        drawLeft = ta.getBoolean(2, true);
        drawTop = ta.getBoolean(4, true);
        drawRight = ta.getBoolean(3, true);
        drawBottom = ta.getBoolean(0, true);
        borderWidth = (int) ta.getDimension(5, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calling super first puts the strips over the text and background.
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        if (drawLeft) {
            // Each strip is drawn inside the view's bounds, borderWidth thick, at the side it
            // names.
            canvas.drawRect(0, 0, borderWidth, getHeight(), paint);
        }
        if (drawTop) {
            canvas.drawRect(0, 0, getWidth(), borderWidth, paint);
        }
        if (drawRight) {
            canvas.drawRect(getWidth() - borderWidth, 0, getWidth(), getHeight(), paint);
        }

        if (drawBottom) {
            canvas.drawRect(0, getHeight() - borderWidth, getWidth(), getHeight(), paint);
        }
    }
}
