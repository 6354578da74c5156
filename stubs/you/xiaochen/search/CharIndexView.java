/*
 * Stand-in for the pinyin index library: the side bar of index letters A to Z and '#'. Touching
 * it reports the letter under the finger, and null when the finger lifts.
 */
package you.xiaochen.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CharIndexView extends View {
    private static final String INDEX = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCharIndexChangedListener listener;

    public CharIndexView(Context context) {
        this(context, null);
    }

    public CharIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCharIndexChangedListener(OnCharIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || getHeight() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.onIndexTextChanged(null);
            return true;
        }
        int index = (int) (event.getY() / getHeight() * INDEX.length());
        index = Math.max(0, Math.min(INDEX.length() - 1, index));
        char c = INDEX.charAt(index);
        listener.onIndexTextChanged(String.valueOf(c));
        listener.onIndexCharSelected(c);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = (float) getHeight() / INDEX.length();
        paint.setTextSize(Math.min(row * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < INDEX.length(); i++) {
            canvas.drawText(String.valueOf(INDEX.charAt(i)), getWidth() / 2f, row * (i + 0.8f), paint);
        }
    }

    public interface OnCharIndexChangedListener {
        void onIndexTextChanged(String text);

        void onIndexCharSelected(char c);
    }
}
