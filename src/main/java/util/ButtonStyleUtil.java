/*
 * Shows a button as usable or not: enabled in the app's colour, or disabled in grey.
 */
package util;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import quanedor.xinweitech.cn.chorus.R;

public class ButtonStyleUtil {
    public static void setActive(View button, Context context) {
        button.setEnabled(true);
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.text_light_blue));
    }

    public static void setInactive(View button, Context context) {
        button.setEnabled(false);
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.button_inactive));
    }
}
