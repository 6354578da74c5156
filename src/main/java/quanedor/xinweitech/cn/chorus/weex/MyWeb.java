/*
 * The "iweb" component of the Weex pages: a web view that shows the page named by its src.
 */
package quanedor.xinweitech.cn.chorus.weex;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;

import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class MyWeb extends WXComponent {
    public MyWeb(WXSDKInstance instance) {
        super(instance);
    }

    @Override
    protected View initComponentHostView(Context context) {
        WebView webView = new WebView(context);
        AppUtils.configureWebView(webView, false);
        return webView;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String url) {
        ((WebView) getHostView()).loadUrl(url);
    }
}
