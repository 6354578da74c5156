/*
 * A single-method callback contract: implementations receive a Weex component, its host View, an
 * event id, an e_2.c_2 callback and a config map.
 */
package com.alibaba.android.bindingx.plugin.weex;

import android.view.View;

import androidx.annotation.NonNull;

import c0.e_2;

import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

public interface b_2 {

    void a(@NonNull WXComponent component, @NonNull View element, @NonNull Object eventId, @NonNull e_2.c_2 callback, @NonNull Map<String, Object> config);

}
