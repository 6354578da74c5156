/*
 * Shows an About page in a WebView when the device reports a connection, and a no-network panel
 * when it does not. The check runs once, in initData. When connected, a progress panel is shown,
 * JavaScript is enabled, and a WebViewClient hides the panel shortly after the page finishes
 * loading.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.NetworkMonitor;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.about_us_progress)
    RelativeLayout mProgressBar;
    @BindView(R.id.frame_no_netstatus)
    RelativeLayout noNetStatus;


    @BindView(R.id.root)
    RelativeLayout mRootLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        // mRootId is read from the bound root layout, so ButterKnife.bind has to come first or
        // mRootLayout is still null.
        mRootId = mRootLayout.getId();

    }

    @Override
    public void clear() {

    }

    @Override
    public void initArgs() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The no-network panel appears only when neither check reports a connection. This screen
        // never runs the check again later.
        if (!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
            noNetStatus.setVisibility(View.VISIBLE);
        } else {
            showProgressBar(mProgressBar);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hiding is posted to mHandler with a 100 ms delay rather than done at once
                    // when the page finishes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar(mProgressBar);
                        }
                    }, 100);
                }
            });

            //加载链接
            if ("en".equals(lang)) {
                webView.loadUrl(System.getProperty("chorus.app.url", "https://app.example/") + "aboutUs.html?lang=en");
            } else {
                webView.loadUrl(System.getProperty("chorus.app.url", "https://app.example/") + "aboutUs.html?lang=zh");
            }
        }
    }
}
