/*
 * Converts dp to pixels with the app's display density and rounds to the nearest integer; at
 * density 1.5, 3 dp gives (int)(4.5 + 0.5) = 5 px.
 */
package app.util;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

/**
 * Dp工具类
 */
public class DensityUtils {
    /**
     * dp转换成px
     */
    public static int dpToPx(int dp) {
        final float scale = AppGlobals.appContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }
}
