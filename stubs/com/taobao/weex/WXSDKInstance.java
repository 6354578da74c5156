/*
 * Stand-in for the Weex SDK (no JavaScript engine): one page instance. Rendering records the
 * bundle URL and options, gives the page an empty view and reports success to the render
 * listener; a global event fired at it goes to the listeners registered for that event, as the
 * page's script would receive it. The activity's results and resumes go on to the page's modules.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";
    private static int nextId = 1;

    private final Context context;
    private final String instanceId = String.valueOf(nextId++);
    private final Map<String, List<GlobalEventListener>> globalEventListeners = new HashMap<>();
    /** The modules that this page's script has called, which hear of the activity's events. */
    final Map<String, com.taobao.weex.common.WXModule> modules = new HashMap<>();
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private Map<String, Object> options;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy strategy) {
        this.bundleUrl = url;
        this.options = options;
        if (renderListener != null) {
            renderListener.onViewCreated(this, new FrameLayout(context));
            renderListener.onRenderSuccess(this, width, height);
        }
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

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
        for (com.taobao.weex.common.WXModule module : new ArrayList<>(modules.values())) {
            module.onActivityResume();
        }
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (com.taobao.weex.common.WXModule module : new ArrayList<>(modules.values())) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (com.taobao.weex.common.WXModule module : new ArrayList<>(modules.values())) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void destroy() {
        renderListener = null;
        globalEventListeners.clear();
    }

    /** What a page's script would do on a global event. */
    public interface GlobalEventListener {
        void onEvent(Map<String, Object> params);
    }

    /** Hears of a page that embeds another page. */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }
}
