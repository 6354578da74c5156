/*
 * Tints the status bar by laying a coloured view of the bar's height over the top of the window.
 */
package app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SystemBarTint {
    private final View tintView;

    /**
     * The height is read from the platform's status_bar_height dimension; when that resource is
     * not found the id is 0, so the view gets height 0 and the tint covers nothing.
     */
    public SystemBarTint(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        // The view starts hidden, so adding it to the decor view changes nothing on screen until
        // setTintEnabled(true) is called.
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The colour is kept while the view is hidden and shows as soon as the tint is enabled.
     */
    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
