/*
 * Stand-in for the Weex SDK (no JavaScript engine): the page's callback that a module answers.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
