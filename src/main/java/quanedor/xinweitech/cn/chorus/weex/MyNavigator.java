/*
 * Routes Weex navigation requests from JavaScript, overriding the SDK navigator module's pop and
 * push. Both methods try three handlers in turn: the registered activity nav-bar setter, then the
 * registered navigator, then a built-in fallback. For pop, the fallback finishes the hosting
 * activity. For push, the fallback starts an ACTION_VIEW intent in the Weex category.
 */
package quanedor.xinweitech.cn.chorus.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import json.GsonHelper;
import app.util.ActivityStack;

public class MyNavigator extends WXNavigatorModule {

    private static final String TAG = "Navigator";
    private static final String INSTANCE_ID = "instanceId";
    private static final String URL = "url";

    /**
     * Intent category that marks the target activity as a Weex page.
     */
    private static final String WEEX = "quanedor.xinweitech.cn.chorus.intent.category.WEEX";

    /**
     * Every branch that acts reports WX_SUCCESS, including the fallback that closes the page. If
     * the instance's context is not an Activity and the nav-bar setter declines, nothing happens
     * and the callback is never invoked.
     */
    @JSMethod(uiThread = true)
    @Override
    public void pop(String options, JSCallback jsCallback){
        if(WXSDKEngine.getActivityNavBarSetter()!=null
                && WXSDKEngine.getActivityNavBarSetter().pop(options)){
            if(jsCallback!=null){
                jsCallback.invoke("WX_SUCCESS");
            }
        }else{
            if(mWXSDKInstance.getContext() instanceof Activity){
                Activity activity=(Activity) mWXSDKInstance.getContext();
                if(WXSDKEngine.getNavigator()!=null
                        && WXSDKEngine.getNavigator().pop(activity,options)){
                    if(jsCallback!=null){
                        jsCallback.invoke("WX_SUCCESS");
                    }
                }else{
                    // The callback is invoked before the activity is unregistered and finished, so
                    // JavaScript gets the result while the instance is still alive.
                    if(jsCallback!=null){
                        jsCallback.invoke("WX_SUCCESS");
                    }
                    ActivityStack.unregister(activity);
                    ((Activity) mWXSDKInstance.getContext()).finish();
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void push(String options, JSCallback jsCallback){
        // An empty options string is rejected with WX_FAILED before any handler is consulted.
        if(TextUtils.isEmpty(options)){
            if(jsCallback!=null){
                jsCallback.invoke("WX_FAILED");
            }
            return;
        }
        if(WXSDKEngine.getActivityNavBarSetter()!=null
                && WXSDKEngine.getActivityNavBarSetter().push(options)){
            if(jsCallback!=null){
                jsCallback.invoke("WX_SUCCESS");
            }
        }else{
            if(mWXSDKInstance.getContext() instanceof Activity){
                Activity activity=(Activity)mWXSDKInstance.getContext();
                if(WXSDKEngine.getNavigator()!=null
                        && WXSDKEngine.getNavigator().push(activity,options)){
                    if(jsCallback!=null){
                        jsCallback.invoke("WX_SUCCESS");
                    }
                    // Returning here skips the fallback below; when the navigator declines, or the
                    // context is not an Activity, control falls through to open the URL directly.
                    return;
                }
            }
            try{
                String url=GsonHelper.parseObject(options).getString(URL);
                // A missing or empty url field produces no navigation and no callback invocation.
                if(!TextUtils.isEmpty(url)){
                    Uri uri=Uri.parse(url);
                    String scheme=uri.getScheme();
                    Uri.Builder builder=uri.buildUpon();
                    // A URL given without a scheme gets "http", so the intent always carries a
                    // scheme.
                    if(TextUtils.isEmpty(scheme)){
                        builder.scheme("http");
                    }
                    Intent intent=new Intent(Intent.ACTION_VIEW,builder.build());
                    // The custom category limits resolution to activities declaring it, and the
                    // extra tells the new page which instance opened it.
                    intent.addCategory(WEEX);
                    intent.putExtra(INSTANCE_ID,mWXSDKInstance.getInstanceId());
                    mWXSDKInstance.getContext().startActivity(intent);
                    if(jsCallback!=null){
                        jsCallback.invoke("WX_SUCCESS");
                    }
                }
            }catch (Exception e){
                WXLogUtils.eTag(TAG,e);
                if(jsCallback!=null){
                    jsCallback.invoke("WX_FAILED");
                }
            }
        }
    }
}
