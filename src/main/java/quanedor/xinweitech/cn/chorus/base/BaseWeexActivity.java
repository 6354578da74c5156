/*
 * Hosts a Weex page inside an activity. It owns one WXSDKInstance at a time, forwards the activity
 * lifecycle, results and permission callbacks to it, and puts the rendered root view into the
 * container a subclass supplies. Rendering goes through renderPage, which waits for the Weex
 * engine if needed, then builds the render options from the URL query, a one-time user payload and
 * the status bar height. A local broadcast receiver rebuilds the instance and renders again on
 * debug refresh or framework reload.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import app.util.AppPrefs;
import app.util.PermissionDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.common.User;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public abstract class BaseWeexActivity extends AppCompatActivity implements IWXRenderListener {
    private static final String TAG = "BaseWeexActivity";
    /**
     * Replaced on every createWeexInstance and also published as AppGlobals.weexInstance, so both
     * references point to the same current instance.
     */
    public WXSDKInstance mInstance;
    protected ViewGroup mContainer;
    protected BroadcastReceiver mBroadcastReceiver;
    protected Uri mUri;
    protected Boolean isLocalUrl =false;//是否本地页面
    private String mPageName = TAG;
    private String mUrl;
    private ReloadListener mReloadListener;
    private RefreshListener mRefreshListener;
    // Retries rendering until the Weex engine has been initialized
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled. It re-posts itself every 150 ms until the engine
            // is ready, then renders whatever mUrl holds at that moment.
            if (msg.what == 1) {
                if (WXSDKEngine.isInitialized()) {
                    renderPage();
                } else {
                    handler.sendEmptyMessageDelayed(1, 150);
                }
            }
        }
    };

    protected void createWeexInstance() {
        // The previous instance is torn down first, so only one instance is ever attached to this
        // activity.
        destoryWeexInstance();
        mInstance = new WXSDKInstance(this);
        AppGlobals.weexInstance =mInstance;
        mInstance.registerRenderListener(this);
    }

    protected void destoryWeexInstance() {
        if (mInstance != null) {
            // The listener is detached before destroy so that late callbacks from the old instance
            // never reach this activity.
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    protected final ViewGroup getContainer() {
        return mContainer;
    }

    protected final void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public String getPageName() {
        return mPageName;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Returns false only for a hierarchical URI with an http or https scheme. A null mUri, a file
     * URI or an opaque URI such as mailto:x counts as local.
     */
    protected boolean isLocalPage() {
        boolean local = true;
        if (mUri != null) {
            String scheme = mUri.getScheme();
            if (mUri.isHierarchical()) {
                if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                    local = false;
                }
            }
        }
        return local;
    }

    public void loadUrl(String url) {
        // The URL is stored before any deferred retry, so the retry renders the latest URL.
        setUrl(url);
        if (WXSDKEngine.isInitialized()) {
            renderPage();
        } else {
            handler.sendEmptyMessageDelayed(1, 150);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
        // mInstance cannot be null here because createWeexInstance has just assigned it.
        mInstance.onActivityCreate();
        // Unless a subclass assigned mBroadcastReceiver before calling super.onCreate, this passes
        // null, and registerBroadcastReceiver installs a DefaultBroadcastReceiver.
        registerBroadcastReceiver(mBroadcastReceiver, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mInstance != null) {
            // unregisterBroadcastReceiver also clears both listeners, so no reload or refresh can
            // fire after this point.
            mInstance.onActivityDestroy();
        }
        unregisterBroadcastReceiver();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        new StringBuilder().append("weex onException--->").append(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mInstance != null) {
            // Weex sees the permission result before the framework's own handling.
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Replaces any earlier page view. If no container is set, the rendered view is dropped.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    public void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A caller's filter is modified in place: both reload actions are always added to it.
        mBroadcastReceiver = (receiver == null ? new DefaultBroadcastReceiver() : receiver);
        if (filter == null) {
            filter = new IntentFilter();
        }
        filter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
        filter.addAction("js_framework_reload");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
        // The default listeners are installed only when none are set. A custom listener set
        // beforehand is kept.
        if (mReloadListener == null) {
            setReloadListener(new ReloadListener() {
                @Override
                public void onReload() {
                    // A fresh instance is created before rendering, so the old page's state is
                    // discarded.
                    createWeexInstance();
                    renderPage();
                }
            });
        }

        if (mRefreshListener == null) {
            setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    createWeexInstance();
                    renderPage();
                }
            });
        }
    }

    protected void renderPage() {
        // Subclass hooks run around the render call, in this fixed order.
        preRenderPage();
        renderPageByURL(mUrl);
        postRenderPage();
    }

    protected void preRenderPage() {
    }

    protected void postRenderPage() {
    }

    public void renderPageByURL(String url) {
        renderPageByURL(url, null);
    }

    /**
     * 获取权限内容文字
     */
    private String getPermissionPurposeText(String permission) {
        // Read and write storage share one text, and any unlisted permission gets the generic text
        // at the end.
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "权限名称：相机权限\n" +
                    "服务功能：相机/扫码相关功能\n" +
                    "使用用途：拍摄或识别二维码。";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "权限名称：录音权限\n" +
                    "服务功能：语音相关功能\n" +
                    "使用用途：采集音频用于练习评分与反馈。";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "权限名称：设备信息权限\n" +
                    "服务功能：登录与账号安全\n" +
                    "使用用途：生成设备标识，用于登录安全和风险控制。";
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "权限名称：存储权限\n" +
                    "服务功能：文件与图片访问\n" +
                    "使用用途：读取或保存业务需要的图片/文件。";
        }
        return "权限名称：系统权限\n" +
                "服务功能：当前功能运行\n" +
                "使用用途：确保当前功能可正常使用。";
    }

    /**
     * 检查权限，并在得到授权后执行
     */
    public void runWithPermissionsCheck(int requestCode, String permission, Runnable grantedRunner) {
        // When permission is missing, grantedRunner is not run. Only the dialog's callback
        // requests the permission, and the outcome arrives in onRequestPermissionsResult with
        // requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            PermissionDialog.showPermissionDialog(this, getPermissionPurposeText(permission), new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(BaseWeexActivity.this, new String[]{permission}, requestCode);
                }
            });
        } else {
            // 已授权 -> 执行
            if (grantedRunner != null) {
                grantedRunner.run();
            }
        }
    }

    /**
     * Renders the bundle at the given url
     *
     * @param url      bundle url
     * @param jsonInit the init data with json format
     */
    protected void renderPageByURL(String url, String jsonInit) {
        // setContainer must be called before any render. The RuntimeException given here describes
        // the null-container case.
        AppUtils.checkNotNull(mContainer, new RuntimeException("Can't render page, container is null"));
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            options.put(name, uri.getQueryParameter(name));
        }

        User user = AppGlobals.currentUser;
        // userInfo is sent only while isFirstLogin is 1. It is then set to 2 and persisted, so
        // later renders omit it.
        if (user != null && Objects.equals(user.isFirstLogin, 1)) {
            options.put("userInfo", new com.google.gson.Gson().toJson(AppGlobals.currentUser));
            AppGlobals.currentUser.isFirstLogin =2;
            UserManager.getInstance().updateUser(AppGlobals.currentUser);
        }

        // Zero means the height has not been loaded yet. It is read from AppPrefs once and cached
        // globally.
        if (AppGlobals.statusBarHeight == 0){
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(this);
        }
        options.put("statusBarHeight",AppGlobals.statusBarHeight);

        // The render size is the screen width by the content height, and the result is delivered
        // through the IWXRenderListener callbacks.
        mInstance.renderByUrl(getPageName(), url, options, jsonInit, AppUtils.getScreenWidth(this), AppUtils.getContentHeight(this), WXRenderStrategy.APPEND_ASYNC);
    }

    public void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // The listeners are reset so that the next registerBroadcastReceiver call installs the
        // defaults again.
        setReloadListener(null);
        setRefreshListener(null);
    }

    public void setReloadListener(ReloadListener reloadListener) {
        mReloadListener = reloadListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * Routes the debug refresh action to mRefreshListener and "js_framework_reload" to
     * mReloadListener, and ignores any other action or a missing listener.
     */
    public class DefaultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            } else if ("js_framework_reload".equals(intent.getAction())) {
                if (mReloadListener != null) {
                    mReloadListener.onReload();
                }
            }
        }
    }

    public interface ReloadListener {
        void onReload();
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
