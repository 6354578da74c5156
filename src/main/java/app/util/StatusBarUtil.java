/*
 * Adjusts an Activity window's status bar: making it transparent or coloured, overlaying a
 * translucent black strip, extending into display cutouts and switching the bar's icons to dark.
 * Each method branches on Build.VERSION.SDK_INT and leaves the window alone below its lowest
 * branch. setStatusBarDarkMode tries two reflective routines in turn, then falls back to platform
 * flags, and reports which route worked. Heights come from the status_bar_height dimension
 * resource.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.FloatRange;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class StatusBarUtil {
    /**
     * Resolved once, from the text_light_blue colour resource, when the class loads; it is used by
     * the API 21–22 branch of setStatusBarColor.
     */
    public static int defaultStatusBarColor = AppGlobals.getColorRes(R.color.text_light_blue);

    @TargetApi(19)
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // On API 21 and up this clears flags, sets visibility bits and draws a fully transparent
        // bar colour; API 19–20 only sets a window flag; earlier levels are unchanged. The content
        // keeps clear of the navigation bar; only the status bar's inset is passed on to it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(201326592);
            window.getDecorView().setSystemUiVisibility(1792);
            window.findViewById(android.R.id.content).setOnApplyWindowInsetsListener((content, insets) -> {
                content.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), 0);
            });
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(67108864, 67108864);
        }
    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= 23) {
                // statusColor is a colour resource id resolved through getColor, not an ARGB
                // value; an id that is not a resource makes the lookup throw.
                window.setStatusBarColor(activity.getResources().getColor(statusColor));
            } else if (Build.VERSION.SDK_INT >= 21) {
                // On API 21–22 the bar is first made transparent, then tinted with
                // defaultStatusBarColor through both the window and a SystemBarTint instance.
                setTransparentStatusBar(activity);
                window.setStatusBarColor(defaultStatusBarColor);
                SystemBarTint tintManager = new SystemBarTint(activity);
                tintManager.setTintEnabled(true);
                tintManager.setTintColor(defaultStatusBarColor);
            }
        }
    }

    public static void setTranslucentStatusBar(Activity activity, Toolbar toolbar, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(67108864);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
                window.getDecorView().setSystemUiVisibility(1280);
            } else {
                window.addFlags(67108864);
            }
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The content's first child stops fitting system windows, so it lays out under the now
            // transparent bar; an empty content frame is skipped.
            View contentChild = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            if (contentChild != null) {
                contentChild.setFitsSystemWindows(false);
            }
            if (toolbar != null) {
                // Pads the toolbar's top by the status bar height so its contents clear the bar;
                // the left, right and bottom padding are set to 0.
                toolbar.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
            decorView.addView(createTranslucentView(activity, alpha));
        }
    }

    public static void setFullScreenCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // On API 28 and up the window extends into the cutout and the navigation bar is made
            // transparent; the return skips the fallback used on older levels.
            lp.layoutInDisplayCutoutMode = 1;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().setNavigationBarColor(0);
            return;
        }
        setTransparentStatusBar(activity);
    }

    public static void setLayoutFullscreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().getDecorView().setSystemUiVisibility(6);
        }
    }

    private static View createTranslucentView(Activity activity, @FloatRange(from = 0.0d, to = 1.0d) float alpha) {
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(-1, getStatusBarHeight(activity)));
        // Alpha is scaled to 0–255 and truncated: 0.5 gives (int) 127.5 = 127, a half-opaque
        // black.
        statusBarView.setBackgroundColor(Color.argb((int) (255.0f * alpha), 0, 0, 0));
        statusBarView.setId(R.id.translucent_view);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
    }

    public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up by reflection; if either is absent, the exception is
                // swallowed and false is returned, with the window unchanged.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int value = darkFlag.getInt(null);
                int flags = meizuFlags.getInt(lp);
                if (dark) {
                    // Dark sets the looked-up bit in the existing flags; light clears only that
                    // bit and leaves the other bits as they were.
                    flags |= value;
                } else {
                    flags &= ~value;
                }
                meizuFlags.setInt(lp, flags);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean setMiuiStatusBarDark(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (dark) {
                    // The second argument is always darkModeFlag; the first is darkModeFlag for
                    // dark and 0 for light.
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                } else {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                }
                result = true;
                // Once the reflective call has succeeded the result is true, even if the system UI
                // step below fails or is skipped below API 23.
                try {
                    if (Build.VERSION.SDK_INT < 23) {
                        return true;
                    }
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(9216);
                        return true;
                    }
                    activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            } catch (Exception e2) {
            }
        }
        return result;
    }

    /**
     * Returns 1 when setMiuiStatusBarDark succeeds, 2 when setMeizuStatusBarDark does, 3 when
     * platform flags are applied on API 23 and up, and 0 otherwise, including below API 19. Later
     * routes run only when earlier ones fail.
     */
    public static int setStatusBarDarkMode(Activity activity) {
        int type = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiStatusBarDark(activity, true)) {
                type = 1;
            } else if (setMeizuStatusBarDark(activity.getWindow(), true)) {
                type = 2;
            } else if (Build.VERSION.SDK_INT >= 23) {
                activity.getWindow().getDecorView().setSystemUiVisibility(9216);
                type = 3;
            }
        }
        return type;
    }
}
