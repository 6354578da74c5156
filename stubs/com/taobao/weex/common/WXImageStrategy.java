/*
 * Stand-in for the Weex SDK (no JavaScript engine): how a page asks for an image to be loaded.
 */
package com.taobao.weex.common;

public class WXImageStrategy {
}
