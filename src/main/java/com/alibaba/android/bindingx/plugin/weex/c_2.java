/*
 * Finds Weex components by instance id and ref through the shared WXSDKManager render manager; b
 * builds on a and returns that component's host View.
 */
package com.alibaba.android.bindingx.plugin.weex;

import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

public class c_2 {

    @Nullable
    public static WXComponent a(@Nullable String instanceId, @Nullable String ref) {
        return WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instanceId, ref);
    }

    @Nullable
    public static View b(@Nullable String instanceId, @Nullable String ref) {
        WXComponent component = a(instanceId, ref);
        // Without this check a missing component would throw; b returns null here and also
        // whenever getHostView does.
        if (component == null) {
            return null;
        }

        return component.getHostView();
    }


}
