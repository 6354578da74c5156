/*
 * Stand-in for the Weex SDK (no JavaScript engine): the engine the app starts once with its
 * image and HTTP adapters, and the registry of the modules and components that pages call by
 * name. callModuleMethod calls a registered module's @JSMethod as a page's script would.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.appfram.navigator.INavigator;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static boolean initialized;
    private static InitConfig config;
    private static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    private static final Map<String, Class<?>> COMPONENTS = new HashMap<>();

    public static void initialize(Application application, InitConfig initConfig) {
        WXEnvironment.sApplication = application;
        config = initConfig;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static InitConfig getConfig() {
        return config;
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        MODULES.put(name, moduleClass);
    }

    public static void registerComponent(String name, Class<?> componentClass) throws WXException {
        if (name == null || componentClass == null) {
            throw new WXException("component name and class are required");
        }
        COMPONENTS.put(name, componentClass);
    }

    public static Class<? extends WXModule> getModule(String name) {
        return MODULES.get(name);
    }

    public static Class<?> getComponent(String name) {
        return COMPONENTS.get(name);
    }

    /** No activity nav-bar setter is registered on this host. */
    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return null;
    }

    /** No navigator is registered on this host. */
    public static INavigator getNavigator() {
        return null;
    }

    /**
     * Calls method of the module registered as name for the instance, as the page's script
     * would: only methods marked @JSMethod can be called. Each instance keeps one module of each
     * name, as Weex does. Returns the module.
     */
    public static WXModule callModuleMethod(WXSDKInstance instance, String name, String method, Object... args)
            throws WXException {
        Class<? extends WXModule> moduleClass = MODULES.get(name);
        if (moduleClass == null) {
            throw new WXException("no module " + name);
        }
        try {
            WXModule module = instance.modules.get(name);
            if (module == null) {
                module = moduleClass.getDeclaredConstructor().newInstance();
                module.mWXSDKInstance = instance;
                instance.modules.put(name, module);
            }
            for (Method m : moduleClass.getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)
                        && m.getParameterTypes().length == args.length) {
                    m.invoke(module, args);
                    return module;
                }
            }
            throw new WXException("no method " + name + "." + method);
        } catch (InvocationTargetException e) {
            throw new WXException(e.getCause().toString());
        } catch (ReflectiveOperationException e) {
            throw new WXException(e.toString());
        }
    }
}
