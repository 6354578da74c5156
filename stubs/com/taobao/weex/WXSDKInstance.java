/*
 * Stand-in for the Weex SDK (no JavaScript engine): one page instance. A global event fired at
 * it goes to the listeners registered for that event, as the page's script would receive it.
 */
package com.taobao.weex;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private final Map<String, List<GlobalEventListener>> globalEventListeners = new HashMap<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addGlobalEventListener(String eventName, GlobalEventListener listener) {
        List<GlobalEventListener> list = globalEventListeners.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            globalEventListeners.put(eventName, list);
        }
        list.add(listener);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<GlobalEventListener> list = globalEventListeners.get(eventName);
        if (list != null) {
            for (GlobalEventListener listener : list) {
                listener.onEvent(params);
            }
        }
    }

    /** What a page's script would do on a global event. */
    public interface GlobalEventListener {
        void onEvent(Map<String, Object> params);
    }
}
