/*
 * The "now playing" sign of an audio clip: three bars that rise and fall while the clip plays
 * and rest at equal height when it stops.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoisePlayingIcon extends View {
    private static final long FRAME_MILLIS = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;
    private int frame;

    /**
     * Advances one frame per run and schedules itself again only while playing. stopPlay removes
     * any pending run so the chain ends.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (playing) {
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public VoisePlayingIcon(Context context) {
        this(context, null);
    }

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bars are drawn in a fixed, fully opaque colour.
        paint.setColor(0xFFFB8C00);
    }

    public void startPlay() {
        // The guard stops a second start from posting a second chain of ticks, which would make
        // the bars move twice as fast.
        if (!playing) {
            playing = true;
            post(tick);
        }
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(tick);
        // Resetting the frame makes every start begin with the same pattern.
        frame = 0;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The width is split into five equal slots. The bars fill slots 0, 2 and 4, leaving gaps
        // in slots 1 and 3.
        float barWidth = width / 5f;
        for (int i = 0; i < 3; i++) {
            // Each bar takes (frame + 2i) mod 5, a value from 0 to 4, and maps it to a level from
            // 0.3 to 1.0. At frame 0 this gives 0.3, 0.65 and 1.0 for bars 0, 1 and 2. While
            // stopped, every bar stays at 0.6.
            float level = playing ? 0.3f + 0.7f * (((frame + i * 2) % 5) / 4f) : 0.6f;
            float left = getPaddingLeft() + barWidth * (2 * i);
            float top = getPaddingTop() + height * (1 - level);
            canvas.drawRect(left, top, left + barWidth, getPaddingTop() + height, paint);
        }
    }
}
