/*
 * Stand-in for the Umeng analytics SDK's log-endpoint settings (an analytics service, not
 * rebuilt): this host has no Umeng configuration, so no endpoints are found.
 */
package com.umeng.analytics.pro;

import android.content.Context;

public class a0_2 {
    public static a0_2 a(Context context) {
        return new a0_2();
    }

    public String[] d() {
        return null;
    }
}
