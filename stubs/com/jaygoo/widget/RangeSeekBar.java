/*
 * Stand-in for the RangeSeekBar library: a one-thumb seek bar over 0 to 100 that keeps its value,
 * reports it to its listener when set or dragged, and draws a track with the thumb.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    /**
     * The range is fixed at 0 to 100 with one thumb, where the library can change the range and
     * can run with two thumbs.
     */
    private float min = 0;
    private float max = 100;
    private float value;
    private String indicatorFormat;
    private String indicatorText;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorTextDecimalFormat(String format) {
        // The format is only stored and never applied, unlike the library, which formats the
        // indicator value with it.
        indicatorFormat = format;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        value = Math.max(min, Math.min(max, progress));
        if (listener != null) {
            listener.onRangeChanged(this, value, value, false);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float x = Math.max(0, Math.min(width, event.getX() - getPaddingLeft()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                value = min + (max - min) * x / width;
                if (listener != null) {
                    listener.onRangeChanged(this, value, value, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        paint.setColor(Color.LTGRAY);
        // The colours, track height and thumb size are fixed here, where the library takes them
        // from attributes.
        canvas.drawRect(left, cy - 2, left + width, cy + 2, paint);
        float tx = left + width * (value - min) / (max - min);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawRect(left, cy - 2, tx, cy + 2, paint);
        canvas.drawCircle(tx, cy, Math.min(cy, 12), paint);
        if (indicatorText != null) {
            paint.setTextSize(cy);
            canvas.drawText(indicatorText, tx, cy / 2, paint);
        }
    }
}
