/*
 * Finds Weex components by instance id and ref through the shared WXSDKManager render manager;
 * findViewByRef builds on findComponentByRef and returns that component's host View.
 */
package com.alibaba.android.bindingx.plugin.weex;

import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

public class WXModuleUtils {

    @Nullable
    public static WXComponent findComponentByRef(@Nullable String instanceId, @Nullable String ref) {
        return WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instanceId, ref);
    }

    @Nullable
    public static View findViewByRef(@Nullable String instanceId, @Nullable String ref) {
        WXComponent component = findComponentByRef(instanceId, ref);
        // Without this check a missing component would throw; null is returned here and also
        // whenever getHostView does.
        if (component == null) {
            return null;
        }

        return component.getHostView();
    }


}
