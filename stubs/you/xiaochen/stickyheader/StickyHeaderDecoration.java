/*
 * Stand-in for the pinyin index library: draws each row's section letter above the first row of
 * its section, and keeps the current section's letter pinned at the top of the list.
 */
package you.xiaochen.stickyheader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final HeaderSource source;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickyHeaderDecoration(HeaderSource source) {
        this.source = source;
        background.setColor(0xFFF0F0F0);
        text.setColor(Color.DKGRAY);
    }

    private int headerHeight(View view) {
        return (int) (24 * view.getResources().getDisplayMetrics().density);
    }

    private boolean startsSection(int position) {
        return position == 0 || source.getHeaderChar(position) != source.getHeaderChar(position - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = headerHeight(view);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int height = headerHeight(first);
        text.setTextSize(height * 0.6f);
        canvas.drawRect(0, 0, parent.getWidth(), height, background);
        canvas.drawText(String.valueOf(source.getHeaderChar(position)), height / 2f, height * 0.75f, text);
    }

    /** Gives the section letter of a row. */
    public interface HeaderSource {
        char getHeaderChar(int position);
    }
}
