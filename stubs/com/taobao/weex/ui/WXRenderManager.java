/*
 * Stand-in for the Weex SDK (no JavaScript engine): no page is rendered on this host, so no
 * component is found by its instance and ref.
 */
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

public class WXRenderManager {
    public WXComponent getWXComponent(String instanceId, String ref) {
        return null;
    }
}
