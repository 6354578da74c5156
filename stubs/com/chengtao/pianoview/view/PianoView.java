/*
 * Stand-in for the PianoView library: a horizontally scrolling keyboard of 52 white keys with
 * the black keys between them. scroll moves it to a position from 0 to 100 of its scroll range;
 * a tap on a white key reports it to the piano listener. No key sounds are loaded or played.
 */
package com.chengtao.pianoview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.chengtao.pianoview.entity.Piano;
import com.chengtao.pianoview.listener.LoadAudioListener;
import com.chengtao.pianoview.listener.PianoListener;

public class PianoView extends View {
    private static final int WHITE_KEYS = 52;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxStreams = 1;
    private PianoListener pianoListener;

    public PianoView(Context context) {
        this(context, null);
    }

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float keyWidth() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    /** How many key sounds may play at once. */
    public void setSoundPollMaxStream(int streams) {
        maxStreams = streams;
    }

    public void setPianoListener(PianoListener listener) {
        pianoListener = listener;
        if (listener != null) {
            listener.onPianoInitFinish();
        }
    }

    /** Key sounds are not loaded on this host, so loading finishes at once. */
    public void setLoadAudioListener(LoadAudioListener listener) {
        if (listener != null) {
            listener.loadPianoAudioStart();
            listener.loadPianoAudioFinish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && pianoListener != null) {
            int white = (int) ((event.getX() + getScrollX()) / keyWidth());
            Piano.PianoVoice[] scale = {Piano.PianoVoice.LA, Piano.PianoVoice.SI, Piano.PianoVoice.DO,
                    Piano.PianoVoice.RE, Piano.PianoVoice.MI, Piano.PianoVoice.FA, Piano.PianoVoice.SO};
            pianoListener.onPianoClick(Piano.PianoKeyType.WHITE, scale[white % 7], white / 7, white % 7);
        }
        return true;
    }

    /** The width of the whole keyboard. */
    public int getPianoWidth() {
        return (int) (WHITE_KEYS * keyWidth());
    }

    /** The width of the visible part. */
    public int getLayoutWidth() {
        return getWidth();
    }

    /** Scrolls to progress (0 to 100) of the keyboard's scroll range. */
    public void scroll(int progress) {
        int range = Math.max(0, getPianoWidth() - getLayoutWidth());
        scrollTo(range * Math.max(0, Math.min(100, progress)) / 100, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float key = keyWidth();
        int height = getHeight();
        canvas.drawColor(Color.GRAY); // the keys' edges
        for (int i = 0; i < WHITE_KEYS; i++) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(i * key + 1, 0, (i + 1) * key - 1, height, paint);
        }
        paint.setColor(Color.BLACK);
        for (int i = 0; i < WHITE_KEYS - 1; i++) {
            int inOctave = (i + 5) % 7; // the keyboard starts at A0
            if (inOctave != 2 && inOctave != 6) {
                canvas.drawRect((i + 0.7f) * key, 0, (i + 1.3f) * key, height * 0.6f, paint);
            }
        }
    }
}
