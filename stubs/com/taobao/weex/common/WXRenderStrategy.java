/*
 * Stand-in for the Weex SDK (no JavaScript engine): how a page is rendered.
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
