/*
 * Stand-in for the Weex SDK (no JavaScript engine): a rendered component and its host view.
 */
package com.taobao.weex.ui.component;

import android.view.View;

public class WXComponent {
    private View hostView;

    public View getHostView() {
        return hostView;
    }
}
