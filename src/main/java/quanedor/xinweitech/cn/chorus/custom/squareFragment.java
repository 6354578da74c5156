/*
 * Hosts a Weex page inside a fragment. onCreate builds a WXSDKInstance, publishes it through
 * AppGlobals.weexInstance and registers this fragment as its render listener. onCreateView finds
 * the container and calls loadUrl, which renders at once if the Weex engine is ready or else
 * retries every 150 ms through the handler. The render options come from the URL's query
 * parameters, a one-time copy of the user on first login, and the status bar height. When Weex
 * delivers its view, onViewCreated puts it in the container, and every lifecycle, result and
 * permission callback is forwarded to the instance.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import app.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.common.User;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class squareFragment extends Fragment implements IWXRenderListener {
    public WXSDKInstance mInstance;
    protected ViewGroup mContainer;
    private String mUrl;
    /**
     * Message 1 is the render retry: it renders once the engine reports it is initialized, and
     * otherwise posts itself again 150 ms later, so it keeps polling until then. It runs on the
     * looper of the thread that built the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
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
        // Any earlier instance is torn down first, so this fragment only ever has one live
        // instance and one listener registration.
        destoryWeexInstance();
        mInstance = new WXSDKInstance(getActivity());
        AppGlobals.weexInstance = mInstance;
        mInstance.registerRenderListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        createWeexInstance();
        // onActivityCreate goes to the new instance before super.onCreate, so the instance exists
        // before any later lifecycle call is forwarded.
        mInstance.onActivityCreate();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View root = inflater.inflate(R.layout.activity_wxpage, container, false);
        // The container must be found before loadUrl, because renderPageByURL throws when
        // mContainer is null.
        mContainer = root.findViewById(R.id.container);
        //动态加载
        loadUrl("file://assets/dist/release/index.js" + "?navigator=%7B%22path%22%3A%22%2Fopern%2Fpublic%2F-1%3Ftype%3Dpublic%26showBar%3D0%22%7D");
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The view Weex builds may arrive after onCreateView returns; clearing the container first
        // leaves only the newest rendered view in it.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        // The null checks here and in the callbacks below cover the time after destoryWeexInstance
        // has cleared mInstance.
        if (mInstance != null) {
            if (AppGlobals.weexInstance == mInstance) {
                AppGlobals.weexInstance = null;
            }
            mInstance.onActivityDestroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Weex gets the permission result before the fragment's own handling.
        if (mInstance != null) {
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

    protected void destoryWeexInstance() {
        if (mInstance != null) {
            // The listener is unregistered before destroy, so no render callback reaches this
            // fragment during teardown.
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    public void loadUrl(String url) {
        setUrl(url);
        // With the engine not ready, only the URL is stored; the handler's message 1 later renders
        // whatever mUrl holds at that moment.
        if (WXSDKEngine.isInitialized()) {
            renderPage();
        } else {
            handler.sendEmptyMessageDelayed(1, 150);
        }
    }

    protected void renderPage() {
        // preRenderPage and postRenderPage are empty here; they are hooks a subclass can override
        // around the render.
        preRenderPage();
        renderPageByURL(mUrl);
        postRenderPage();

    }

    protected void preRenderPage() {

    }

    protected void postRenderPage() {

    }

    public void renderPageByURL(String url) {
        // Passing null means no initial JSON data goes to the instance.
        renderPageByURL(url, null);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    protected void renderPageByURL(String url, String jsonInitData) {
        // Throws if called before onCreateView has found the container.
        AppUtils.checkNotNull(mContainer, new RuntimeException("Can't render page, container is null"));
        Map<String, Object> options = new HashMap<String, Object>();
        // bundleUrl holds the whole URL, and each query parameter becomes a separate option; for
        // example "index.js?a=1&b=2" yields bundleUrl, a=1 and b=2. A repeated key keeps only its
        // first value, since that is what getQueryParameter returns.
        options.put("bundleUrl", url);
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        for (String key : params) {
            options.put(key, uri.getQueryParameter(key));
        }

        User user = AppGlobals.currentUser;
        // User info is sent only when isFirstLogin is 1, as saveUser sets it; the flag is then set
        // to 2 and written back through updateUser, so later renders leave userInfo out.
        if (user != null && user.isFirstLogin == 1) {
            Gson gson = new Gson();
            options.put("userInfo", gson.toJson(AppGlobals.currentUser));
            AppGlobals.currentUser.isFirstLogin = 2;
            UserManager.getInstance().updateUser(AppGlobals.currentUser);
        }
        // 0 means the height has not been read yet; it is read from prefs once and cached globally
        // for all later renders.
        if (AppGlobals.statusBarHeight == 0) {
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(getActivity());
        }
        options.put("statusBarHeight", AppGlobals.statusBarHeight);
        // The instance renders under the name "squareFragment", sized to the screen width and
        // content height, with the APPEND_ASYNC strategy.
        mInstance.renderByUrl("squareFragment", url, options, jsonInitData, AppUtils.getScreenWidth(getActivity()), AppUtils.getContentHeight(getActivity()), WXRenderStrategy.APPEND_ASYNC);
    }
}
