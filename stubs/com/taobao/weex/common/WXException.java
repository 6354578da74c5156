/*
 * Stand-in for the Weex SDK (no JavaScript engine): a registration or call that failed.
 */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
