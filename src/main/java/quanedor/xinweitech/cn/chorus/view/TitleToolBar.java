/*
 * The screens' title bar: a back button, a centred title, and a row of views on the right, in
 * white on the bar's colour. The back button closes its screen unless the screen sets its own.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class TitleToolBar extends RelativeLayout {
    private final TextView titleView;
    private final LinearLayout rightLayout;

    public TitleToolBar(Context context) {
        this(context, null);
    }

    public TitleToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_tool_bar, this, true);
        setBackgroundResource(R.color.statusbar_default);
        if (context instanceof Activity) {
            findViewById(R.id.back_button).setOnClickListener(v -> ((Activity) context).finish());
        }
        titleView = findViewById(R.id.title_text);
        rightLayout = findViewById(R.id.right_layout);
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    /** Puts the given views in the right-hand row, in order, in place of what was there. */
    public void setRightViews(View... views) {
        rightLayout.removeAllViews();
        for (View view : views) {
            rightLayout.addView(view);
        }
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightLayoutMarginRight(int dp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        params.rightMargin = AppUtils.dpToPx(dp);
        rightLayout.setLayoutParams(params);
    }
}
