/*
 * Stand-in for the Weex SDK (no JavaScript engine): an activity-level handler of page pushes and
 * pops.
 */
package com.taobao.weex.appfram.navigator;

import android.app.Activity;

public interface INavigator {
    boolean push(Activity activity, String param);

    boolean pop(Activity activity, String param);
}
