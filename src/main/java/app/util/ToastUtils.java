/*
 * Shows a short toast through the application context, so the toast holds no reference to the
 * context passed in, such as an activity.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public final class ToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
