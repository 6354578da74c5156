/*
 * Applies the app's window defaults to a screen: the status bar takes the app's default colour.
 */
package helper;

import android.app.Activity;

import app.util.StatusBarUtil;

public class ActivityHelper {
    private ActivityHelper() {
    }

    public static ActivityHelper of(Activity activity) {
        return new ActivityHelper();
    }

    public void apply(Activity activity) {
        activity.getWindow().setStatusBarColor(StatusBarUtil.defaultStatusBarColor);
    }
}
