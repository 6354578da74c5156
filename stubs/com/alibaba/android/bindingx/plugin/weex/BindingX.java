/*
 * Stand-in for the BindingX Weex plugin (not served): registering it with the engine, which
 * without JavaScript has nothing to bind.
 */
package com.alibaba.android.bindingx.plugin.weex;

public class BindingX {
    /** Registers the plugin. */
    public static void register() {
    }
}
