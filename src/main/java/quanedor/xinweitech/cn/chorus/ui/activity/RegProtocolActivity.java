/*
 * Shows the registration protocol page in a WebView, or the no-network frame when neither a
 * network nor a Wi-Fi connection is reported. All the work happens in initView, which inflates the
 * layout and binds the views. It then either reveals the offline frame or enables JavaScript,
 * shows a progress overlay and loads the page chosen by the inherited lang value. The
 * page-finished callback hides the overlay after a short delay.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.NetworkMonitor;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;

/**
 * 注册协议
 */
public class RegProtocolActivity extends BaseActivity {

    @BindView(R.id.web_view_protocol)
    WebView webViewProtocol;
    @BindView(R.id.frame_no_netstatus)
    RelativeLayout noNetStatus;
    @BindView(R.id.protocol_progress)
    RelativeLayout mProgressBar;
    @BindView(R.id.protocal_view)
    RelativeLayout protocalView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void initArgs() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_h5_protocol);
        // Binding has to follow setContentView, because the fields stay null until their ids exist
        // in the inflated layout.
        ButterKnife.bind(this);

        // The page is skipped only when both checks report false, and the progress overlay is
        // never shown on this branch.
        if (!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
            //网络连接不可用
            noNetStatus.setVisibility(View.VISIBLE);
        } else {
            webViewProtocol.getSettings().setJavaScriptEnabled(true); //支持Javascript
            showProgressBar(mProgressBar);

            webViewProtocol.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hiding is posted 100 ms later on the inherited mHandler rather than run
                    // inline inside the callback.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar(mProgressBar);
                        }
                    }, 100);
                }

            });
            // Any lang value other than these two loads no URL.
            if ("en".equals(lang)) {
                webViewProtocol.loadUrl(System.getProperty("chorus.app.url", "https://app.example/") + "service.html?lang=en");
            } else if ("zh".equals(lang)) {
                webViewProtocol.loadUrl(System.getProperty("chorus.app.url", "https://app.example/") + "service.html?lang=zh");
            }

        }
    }
}
