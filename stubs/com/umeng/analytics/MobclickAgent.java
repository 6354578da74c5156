/*
 * Stand-in for Umeng analytics (an analytics service, not rebuilt): it takes the app's calls,
 * under the names the app uses, and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** Starts analytics for the given scenario. */
    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void a(boolean enabled) {
    }

    public static void g(boolean enabled) {
    }

    public static void h(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String event) {
    }
}
