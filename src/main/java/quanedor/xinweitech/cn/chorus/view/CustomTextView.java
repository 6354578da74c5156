/*
 * A TextView fixed to one centred line of white text; only the one-argument constructor exists, so
 * it is built from code, not inflated from XML.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class CustomTextView extends TextView {
    private int viewWidth;

    public CustomTextView(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public int getViewWidth() {
        return viewWidth;
    }
}
