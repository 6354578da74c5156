/*
 * A VideoView whose measured size comes straight from the parent's specs instead of from the
 * video's proportions.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private int videoWidth, videoHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize yields the spec size for AT_MOST and EXACTLY, and falls back to
        // videoWidth or videoHeight only for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec), getDefaultSize(videoHeight, heightMeasureSpec));
    }
}

/*This class is used to play video and view size is custom by parent view.*/
