/*
 * Stand-in for the Weex SDK (no JavaScript engine): the navigator module whose push and pop the
 * app overrides.
 */
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {
    public void push(String param, JSCallback callback) {
    }

    public void pop(String param, JSCallback callback) {
    }
}
