/*
 * Stand-in for the Weex SDK (no JavaScript engine): a native component of a page and its host
 * view, which the component creates for the page's instance when first asked for.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

public class WXComponent {
    private final WXSDKInstance instance;
    private View hostView;

    public WXComponent(WXSDKInstance instance) {
        this.instance = instance;
    }

    protected View initComponentHostView(Context context) {
        return new View(context);
    }

    public View getHostView() {
        if (hostView == null && instance != null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }
}
