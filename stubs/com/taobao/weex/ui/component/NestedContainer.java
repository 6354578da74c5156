/*
 * Stand-in for the Weex SDK (no JavaScript engine): a component that holds an embedded page.
 */
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
