/*
 * Keeps a view's layout height equal to the bottom edge of its window's visible display frame, so
 * the view shrinks or grows as that visible area changes. attach registers a global layout
 * listener on the view's tree observer, and every layout pass recomputes the bottom edge. The
 * layout params change only when that value has moved. A separate static check reports whether the
 * device shows a navigation bar.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class ViewHeightAdjuster {

    private View target;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * This starts at 0, so the first layout pass applies the height unless the visible bottom is
     * also 0.
     */
    private int lastHeight;

    private ViewHeightAdjuster(View target) {
        this.target = target;
        target.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                adjustHeight();
                            }
                        });
        layoutParams = this.target.getLayoutParams();
    }

    public static void attach(View view) {
        // The instance is not stored anywhere; it stays reachable through the listener registered
        // on the view's tree observer.
        new ViewHeightAdjuster(view);
    }

    /**
     * 判断当前系统是否有导航栏
     *
     * @return 有则返回true，否则false
     */
    public static boolean hasNavigationBar(Context context) {
        boolean result = false;
        Resources res = context.getResources();
        // The platform's config_showNavigationBar boolean is the starting answer, and it stays
        // false if the resource is not found.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            result = res.getBoolean(resourceId);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property, read by reflection, overrides the resource:
            // "1" means no navigation bar and "0" means one. Any other value, or a failed lookup,
            // keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        target.getWindowVisibleDisplayFrame(r);
        // The frame's bottom coordinate is used rather than its height, so a frame from 50 to 1800
        // gives 1800, not 1750.
        return r.bottom;
    }

    private void adjustHeight() {
        int currentHeight = getVisibleHeight();

        // Skipping unchanged values avoids calling requestLayout on every pass, which would
        // trigger another layout and another callback.
        if (currentHeight != lastHeight) {
            layoutParams.height = currentHeight;
            target.requestLayout();

            lastHeight = currentHeight;
        }
    }

}
