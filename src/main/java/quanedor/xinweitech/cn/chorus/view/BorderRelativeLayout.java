/*
 * A RelativeLayout that draws the same attribute-driven border strips as BorderLinearLayout, above
 * its children. Only the two-argument constructor reads attributes; the other constructors leave
 * every side off. The setters change the colour and width at runtime.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.midi.StaffStyleables;

@SuppressLint({"Recycle", "DrawAllocation"})
public class BorderRelativeLayout extends RelativeLayout {
    int borderColor;
    boolean drawLeft;
    boolean drawTop;
    boolean drawRight;
    boolean drawBottom;
    int borderWidth;

    public BorderRelativeLayout(Context context) {
        super(context);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, StaffStyleables.BorderTextView);
        borderColor = ta.getColor(1,0);
        drawLeft = ta.getBoolean(2,true);
        drawTop = ta.getBoolean(4,true);
        drawRight = ta.getBoolean(3,true);
        drawBottom= ta.getBoolean(0,true);
        borderWidth= (int) ta.getDimension(5,0);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the strips on top of them.
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        if(drawLeft){
            canvas.drawRect(0,0,borderWidth,getHeight(),paint);
        }
        if(drawTop){
            canvas.drawRect(0,0,getWidth(),borderWidth,paint);
        }
        if(drawRight){
            canvas.drawRect(getWidth()-borderWidth,0,getWidth(),getHeight(),paint);
        }

        if(drawBottom){
            canvas.drawRect(0,getHeight()-borderWidth,getWidth(),getHeight(),paint);
        }
    }

    // The setters do not invalidate, so a new colour or width appears only at the next redraw.
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
