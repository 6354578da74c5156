/*
 * A vertical picker of text items: the selected item is drawn in the middle with its neighbours
 * above and below; a drag moves the selection by whole rows, wrapping round when loop scrolling
 * is on, and the listener hears the item chosen when the finger lifts.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends View {
    private final List<String> dataList = new ArrayList<>();
    /**
     * Index of the item drawn in the middle. setDataList resets it to 0, setSelected ignores
     * out-of-range values, and a finished drag clamps or wraps it.
     */
    private int selected;
    private boolean canScroll = true;
    private boolean canScrollLoop;
    private OnSelectListener onSelectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Y of the finger at touch-down; the whole drag distance is measured from here.
     */
    private float downY;
    /**
     * Vertical shift applied to the drawn rows while a drag is in progress, so the text follows
     * the finger. It is reset to 0 when the gesture ends.
     */
    private float offsetY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Copies the items and moves the selection back to the first one without notifying the
     * listener.
     */
    public void setDataList(List<String> list) {
        dataList.clear();
        dataList.addAll(list);
        selected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < dataList.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canScrollLoop = canScrollLoop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * Three rows share the height. The floor of 1 keeps the division in onTouchEvent from dividing
     * by zero before the view has been laid out.
     */
    private float rowHeight() {
        return Math.max(1f, getHeight() / 3f);
    }

    /**
     * With looping, any index wraps round, negatives too: size 5 and index -1 give (-1 % 5 + 5) %
     * 5 = 4. Without looping, an index out of range gives -1, which onDraw skips. Both callers
     * return early when the list is empty.
     */
    private int indexAt(int index) {
        int size = dataList.size();
        if (canScrollLoop) {
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view gets no further events for that
        // gesture.
        if (!canScroll || dataList.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Dragging down moves to earlier items. With a row height of 100 and a drag of
                // +160, rows = round(1.6) = 2, so selected 5 becomes 3. Without looping, the
                // result is clamped to 0..size-1.
                int rows = Math.round((event.getY() - downY) / rowHeight());
                int index = canScrollLoop ? indexAt(selected - rows)
                        : Math.max(0, Math.min(dataList.size() - 1, selected - rows));
                offsetY = 0;
                selected = index;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(this, dataList.get(selected));
                }
                return true;
            // Other actions, such as a cancel, snap the rows back without changing the selection
            // or notifying the listener.
            default:
                offsetY = 0;
                invalidate();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        float row = rowHeight();
        paint.setTextSize(row * 0.5f);
        float x = getWidth() / 2f;
        for (int i = -1; i <= 1; i++) {
            int index = indexAt(selected + i);
            if (index < 0) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
            // on each row's midline. The term i * row puts the neighbours one row above and below
            // the middle.
            float y = getHeight() / 2f + i * row + offsetY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(index), x, y, paint);
        }
    }

    public interface OnSelectListener {
        void onSelect(View view, String text);
    }
}
