/*
 * Shows the privacy policy bundled in the app's assets inside a WebView that
 * AppUtils.configureWebView sets up; all loading happens in initView after the layout is bound.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

/**
 * 隐私策略页面
 */
public class SecretActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_secret);
        ButterKnife.bind(this);

        AppUtils.configureWebView(webview, false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        // The android_asset path reads from the app package itself, so no network is needed.
        webview.loadUrl("file:///android_asset/web/privacyAgreement.html");


    }

    @Override
    public void clear() {

    }

    @Override
    public void initArgs() {

    }

}
