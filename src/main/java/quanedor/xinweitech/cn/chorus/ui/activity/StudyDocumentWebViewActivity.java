/*
 * Displays a web page whose title and URL arrive as intent extras, with full-screen video support.
 * initView reads the extras and sets the toolbar title. initData either shows a no-network overlay
 * or shows a progress dialog and calls loadWebView. loadWebView configures the WebView and its
 * clients, sets a cookie, and loads the URL. When the page requests a custom view, the chrome
 * client swaps the WebView for flVideoContainer and flips orientation; onConfigurationChanged then
 * toggles the window's fullscreen flags to match.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ActivityStack;
import app.util.NetworkMonitor;
import app.util.StatusBarUtil;

import java.lang.reflect.Method;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class StudyDocumentWebViewActivity extends BaseActivity{

    @BindView(R.id.toolbar_layout)
    TitleToolBar titleToolBar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.frame_no_netstatus)
    RelativeLayout noNetStatus;
    @BindView(R.id.videoContain)
    FrameLayout flVideoContainer;

    String url;
    private CustomViewCallback customViewCallback;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static void show(Context context, String title, String url) {
        Intent intent = new Intent(context, StudyDocumentWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always flips to the opposite orientation. Because it is called on both entering and leaving
     * custom view, a page in portrait goes landscape for video and returns to portrait afterwards.
     */
    private void fullScreen() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void loadWebView() {
        AppUtils.configureWebView(webView, false);
        try {
            // The setting is applied through reflection on API 16 and above. Any failure is only
            // printed, and setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webView.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setPluginState(PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        // Both page callbacks hide the no-network overlay, so a successful load clears any earlier
        // offline state. The finished callback also closes the progress dialog shown in initData.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                hideLoadingProgressDialog();
                noNetStatus.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                noNetStatus.setVisibility(View.GONE);
                super.onPageStarted(webView, str, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load.
                sslErrorHandler.cancel();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Reverses onShowCustomView: restore orientation, notify the saved callback, empty and
            // hide the container, then show and reload the WebView. customViewCallback is only set
            // by a prior onShowCustomView.
            @Override
            public void onHideCustomView() {
                fullScreen();
                customViewCallback.onCustomViewHidden();
                flVideoContainer.removeAllViews();
                flVideoContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
                super.onHideCustomView();
            }

            // Hides the WebView and places the page's custom view in flVideoContainer. The
            // callback is kept so onHideCustomView can report the exit.
            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                fullScreen();
                webView.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                StudyDocumentWebViewActivity.this.customViewCallback = customViewCallback;
                super.onShowCustomView(view, customViewCallback);
            }

        });
        // The cookie is set for this URL before loadUrl, so the first request can carry it.
        CookieManager cookieManager = CookieManager.getInstance();
        StringBuffer cookieBuffer = new StringBuffer();
        cookieBuffer.append("android");
        cookieManager.setCookie(this.url, cookieBuffer.toString());
        cookieManager.setAcceptCookie(true);
        webView.loadUrl(this.url);
    }


    @Override
    protected void initData() {
        // The overlay shows only when both checks fail. In that case no progress dialog appears
        // and nothing is loaded.
        if(!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
            noNetStatus.setVisibility(View.VISIBLE);
            return;
        }
        showProgressDialog();
        loadWebView();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_study_document);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarColor(ActivityStack.getTopActivity(), R.color.statusbar_default);
        String title = "";
        // If the intent carries no extra, getStringExtra yields null, so url can stay null and the
        // title can be null.
        if(getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }
        titleToolBar.setText(title);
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the status bar with FLAG_FULLSCREEN. Portrait clears it and forces the
        // non-fullscreen mode.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if(webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The current page reloads every time the activity is stopped.
        webView.reload();
    }
}
