/*
 * Shows a feedback web page inside a WebView. When a network is available, it enables JavaScript,
 * loads the English or default URL and, after each page finishes, passes the user's mobile number
 * and app name to the page as JSON. The progress overlay is hidden 100 ms after each load
 * finishes. With no network it only shows the no-network view. The WebView is detached and
 * destroyed in onDestroy.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import config.WebUrls;

import app.util.AppLog;
import app.util.NetworkMonitor;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.request.MobileRequest;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class FeedbackActivity extends BaseActivity {

    String mMobile;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.feedback_progress)
    RelativeLayout mProgressBar;
    @BindView(R.id.frame_no_netstatus)
    RelativeLayout noNetStatus;

    @BindView(R.id.root)
    RelativeLayout mRootLayout;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    /**
     * The mobile number travels as the "mobile" extra, which initView reads back. With a null
     * context the intent is built but never started.
     */
    public static void show(Context context, String mobile) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("mobile", mobile);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void initArgs() {

    }

    @Override
    public void destroy() {
        // The WebView is removed from its parent before it is stopped and destroyed. Any exception
        // from destroy is swallowed, so teardown never crashes onDestroy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    protected void initData() {
        // Either connection check is enough. When both fail, no URL is loaded and no WebViewClient
        // is set.
        if (NetworkMonitor.getInstance().isNetworkConnected() || NetworkMonitor.getInstance().isWifiConnected()) {
            showProgressBar(mProgressBar);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            AppUtils.configureWebView(webView, false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // This runs on every finished page, including redirects and reloads, so the
                    // page receives the JSON each time.
                    executeJs();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar(mProgressBar);
                        }
                    }, 100);

                }

            });

            // Only an exact "en" selects the English URL. Every other value, including null, loads
            // the default one.
            if ("en".equals(lang)) {
                webView.loadUrl(WebUrls.FEEDBACK_URL_EN);
            } else {
                webView.loadUrl(WebUrls.FEEDBACK_URL);
            }
        } else {
            noNetStatus.setVisibility(View.VISIBLE);
        }

        // The Chrome client is installed in both branches, after any load has already been
        // started.
        webView.setWebChromeClient(new WebChromeClient());
    }

    public void executeJs() {
        MobileRequest ms = new MobileRequest();
        ms.mobile = mMobile;
        ms.appName = "chorus";
        // For example, a mobile value of 138 gives {"mobile":"138","appName":"chorus"}. If mMobile
        // is null, Gson's default output leaves out the mobile key.
        String mobileJson = new Gson().toJson(ms);
        AppLog.logQuiet("json mobile::" + mobileJson);

        // The JSON is placed inside a single-quoted JavaScript string passed to window.cRev. The
        // callback only logs whatever value cRev returns.
        webView.evaluateJavascript("javascript:window.cRev('" + mobileJson + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                AppLog.logQuiet("teacher executeJs receive::" + value);
            }
        });
    }

    @Override
    protected void initView() {

        setContentView(R.layout.feedback);
        if (getIntent() != null) {
            // The extra is read before binding, so mMobile is set before initData can trigger
            // executeJs.
            mMobile = getIntent().getStringExtra("mobile");
        }
        ButterKnife.bind(this);
        mRootId = mRootLayout.getId();
    }

    @Override
    protected void initListener() {
    }
}
