/*
 * Hosts a floating control panel that the user drags inside a full-size RelativeLayout. Each move
 * is clamped to the view's bounds, with an edgePadding overhang allowed, and on release the panel
 * slides to the nearer left or right edge. The panel holds a rhythm picker and a tempo seek bar;
 * opening one hides the other. Play, close and reset go to the PlaybackListener given to
 * setOnDragViewListener, which must be set before any interaction because the callbacks call it
 * without a null check. The panel position is saved after every move and animation frame and
 * reapplied in onLayout, so a relayout does not snap the panel back.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;

import quanedor.xinweitech.cn.chorus.R;

public class AdsorptionView extends RelativeLayout implements View.OnClickListener {

    /**
     * Raw screen coordinates of the previous touch event; each move uses them to compute a delta.
     */
    private int lastX;
    private int lastY;

    /**
     * Stays false until the panel first moves; until then onLayout keeps the inflated placement.
     */
    private boolean panelPositioned;
    private int panelLeft;
    private int panelTop;

    private PlaybackListener dragListener;

    private RelativeLayout container;
    /**
     * Starts in dp and is converted to px in the constructor. The panel may overhang each side by
     * this much.
     */
    private int edgePadding = 10;
    PickerView rhythmPicker;


    private ImageView closeButton;

    private TextView rhythmText;

    private TextView speedText;

    private RelativeLayout speedLayout;

    /**
     * Index 2, "3/4", is selected by default.
     */
    private String[] rhythmOptions = {"1/4","2/4","3/4","4/4","3/8","4/8","6/8"};

    private ImageView playButton;
    /**
     * Seeds the seek bar, follows its movement, and is passed to onPlay.
     */
    int tempo = 60;

    /**
     * 滑动区间
     */
    private RangeSeekBar speedSeekBar;
    public AdsorptionView(Context context) {
        this(context, null);
    }

    public AdsorptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsorptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //把布局文件引入，相当于我们写的ImageView内部布局
        inflate(context, R.layout.layout_item_view, this);
        container = findViewById(R.id.iv_image);
        // With density 3.0, 10 dp becomes (int)(30 + 0.5) = 30 px.
        edgePadding = dpToPx(context, edgePadding);

        //节奏

        rhythmPicker = container.findViewById(R.id.pickview);
        //关闭
        closeButton = container.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        rhythmText = container.findViewById(R.id.rhythm);
        rhythmText.setOnClickListener(this);

        speedText = container.findViewById(R.id.speed);
        speedText.setOnClickListener(this);
        speedLayout = container.findViewById(R.id.speed_layout);
        PickerView pickerView = container.findViewById(R.id.pickview);
        playButton = container.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        speedSeekBar = container.findViewById(R.id.speedseek);

        // Runs after every findViewById, because the listeners set up here use playButton,
        // speedText and dragListener.
        setupRhythmPicker();

        setupSpeedAndDrag();
    }


    private void setupSpeedAndDrag() {
        speedSeekBar.setProgress(tempo);
        speedSeekBar.setIndicatorTextDecimalFormat("0");
        speedSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The float left value is truncated, so 72.9 becomes 72.
                tempo = (int) leftValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Touching the seek bar restores the play icon and calls onReset. speedText
                // changes only on release.
                Log.d("sssttt", "onStartTrackingTouch");
                playButton.setImageResource(R.drawable.singing_play_selector);
                dragListener.onReset();
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                speedText.setText(tempo + "");
            }
        });


        // Returning true consumes each event, so the container receives the whole gesture from
        // down to up.
        container.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        int top = container.getTop();
                        int left = container.getLeft();
                        int bottom = container.getBottom();
                        int right = container.getRight();
                        // The delta is measured from the previous event, not the down point,
                        // because lastX and lastY are refreshed after each move.
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);

                        //垂直边界
                        if (top < 0) {
                            top = 0;
                            bottom = container.getHeight();
                        }
                        int height = AdsorptionView.this.getHeight();
                        int width = AdsorptionView.this.getWidth();
                        if (bottom > height) {
                            bottom = height;
                            top = height - container.getHeight();
                        }
                        //水平边界
                        if (left < -edgePadding) {
                            left = -edgePadding;
                            right = container.getWidth() - edgePadding;
                        }
                        if (right > width + edgePadding) {
                            right = width + edgePadding;
                            left = width - container.getWidth() + edgePadding;

                        }
                        // The container is moved by calling layout() directly, which a parent
                        // relayout would undo. savePanelPosition records the spot so onLayout can
                        // restore it.
                        container.layout(left + dx, top + dy, right + dx, bottom + dy);
                        savePanelPosition();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        //左右边界吸附
                        int half = (getWidth() - container.getWidth()) / 2;
                        if (container.getLeft() < half) {
                            //动画时长与到边缘的距离成正比，最长约500ms
                            int time = ((container.getLeft() + edgePadding) * 500) / (half + edgePadding);
                            slideView(container, container.getLeft(), -edgePadding, time);
                        } else {
                            // Mirrors the left case using the gap between the panel's right side
                            // and the right limit.
                            int time = ((getWidth() + edgePadding - container.getRight()) * 500) / (half + edgePadding);
                            slideView(container, container.getLeft(), getWidth() - container.getWidth() + edgePadding, time);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void setupRhythmPicker() {
        //数据源（动态设置）
        ArrayList<String> data = new ArrayList<>(Arrays.asList(rhythmOptions));
        rhythmPicker.setDataList(data);
        //默认选中第三个
        rhythmPicker.setSelected(2);
        //可滚动且循环滚动
        rhythmPicker.setCanScroll(true);
        rhythmPicker.setCanScrollLoop(true);
        rhythmPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(View view, String text) {
                // Choosing a rhythm restores the play icon, calls onReset, and shows the text that
                // the play click later reads.
                Log.d("sssttt", "onSelect");
                playButton.setImageResource(R.drawable.singing_play_selector);
                dragListener.onReset();
                rhythmText.setText(text);
            }
        });

    }

    /**
     * 通过动画将view水平滑动到指定位置
     *
     * @param view     需要执行动画的view
     * @param start    动画起始位置的left坐标
     * @param end      动画结束位置的left坐标
     * @param duration 动画执行的总时间
     */
    private void slideView(final View view, int start, int end, int duration) {

        // Animates only the left coordinate and keeps the top and width. A negative duration, as
        // when the panel already lies past its target, is clamped to 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int currentValue = (Integer) animation.getAnimatedValue();
                view.layout(currentValue, view.getTop(), currentValue + view.getWidth(), view.getBottom());
                // The position is saved only for the container, the one view onLayout restores.
                if (view == container) {
                    savePanelPosition();
                }
            }
        });
        valueAnimator.setDuration(duration < 0 ? 0 : duration);
        valueAnimator.start();
    }

    private void savePanelPosition() {
        panelPositioned = true;
        panelLeft = container.getLeft();
        panelTop = container.getTop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the normal pass, the saved left and top are reapplied with the measured size, so
        // the dragged position survives requestLayout.
        if (panelPositioned) {
            container.layout(panelLeft, panelTop,
                    panelLeft + container.getMeasuredWidth(), panelTop + container.getMeasuredHeight());
        }
    }

    /**
     * dp转换成px
     */
    public int dpToPx(Context context, float dp) {

        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Lets the owner restore the play icon from outside, for example when playback stops.
     */
    public void resetPlayButton() {
        playButton.setImageResource(R.drawable.singing_play_selector);
    }

    @Override
    public void onClick(View v) {
        // Rhythm and speed toggle their panels, each hiding the other when it opens. Play passes
        // the clicked ImageView, so the listener can change its icon, along with the current tempo
        // and the trimmed rhythm text.
        switch (v.getId()) {
            case R.id.rhythm:
                if (rhythmPicker.getVisibility() == VISIBLE) {
                    rhythmPicker.setVisibility(INVISIBLE);
                } else {
                    speedLayout.setVisibility(INVISIBLE);
                    rhythmPicker.setVisibility(VISIBLE);
                }
                break;
            case R.id.speed:
                if (speedLayout.getVisibility() == VISIBLE) {
                    speedLayout.setVisibility(INVISIBLE);
                } else {
                    speedLayout.setVisibility(VISIBLE);
                    rhythmPicker.setVisibility(INVISIBLE);
                }
                break;
            case R.id.close:
                dragListener.close();
                break;
            case R.id.play:
                String rhythm = rhythmText.getText().toString().trim();
                dragListener.onPlay((ImageView) v, tempo, rhythm);
                break;
        }
    }

    public void setOnDragViewListener(PlaybackListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Receives the panel's actions; onReset fires whenever the rhythm or tempo starts to change.
     */
    public interface PlaybackListener {
        void onPlay(ImageView view, int tempo, String rhythm);

        void onReset();

        void close();
    }

}
