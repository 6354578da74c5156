/*
 * Stand-in for the Weex SDK (no JavaScript engine): an app-wide handler of page pushes and pops.
 */
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
    boolean push(String param);

    boolean pop(String param);
}
