/*
 * Shows a web page under a title bar: the page named by the url extra, titled by the title
 * extra. The show methods open it from any context.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

/**
 * initView and initData use the title, url and showTitleBar fields that initArgs fills, so
 * initArgs has to run before them.
 */
public class WebViewActivity extends BaseActivity {
    String title;
    String url;
    boolean showTitleBar;
    WebView webView;

    public static void show(Context context, String title, String url) {
        // The short form always shows the title bar.
        show(context, title, url, true);
    }

    public static void show(Context context, String title, String url, boolean showTitleBar) {
        context.startActivity(intent(context, title, url).putExtra("showTitleBar", showTitleBar));
    }

    /** A teaching resource of a choir's score. */
    public static void showResource(Context context, String title, String url, int choirId, int choirTsId) {
        // showResource puts no showTitleBar extra, so the default of true in initArgs applies and
        // the bar is shown.
        context.startActivity(intent(context, title, url).putExtra("choir_id", choirId).putExtra("choir_ts_id", choirTsId));
    }

    private static Intent intent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // FLAG_ACTIVITY_NEW_TASK lets the context be a non-Activity one, such as the application
        // context. Starting an activity from such a context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void initArgs() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // The default of true keeps the bar visible for every caller that leaves the extra out.
        showTitleBar = getIntent().getBooleanExtra("showTitleBar", true);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        TitleToolBar titleToolBar = findViewById(R.id.toolbar_layout);
        titleToolBar.setText(title);
        // GONE removes the bar from the layout entirely, so the web view takes the space.
        titleToolBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        titleToolBar.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
        // Zoom is off. configureWebView turns on scripts and DOM storage and keeps link navigation
        // inside this web view.
        AppUtils.configureWebView(webView, false);
    }

    @Override
    protected void initData() {
        // When the url extra is missing nothing is loaded, and the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void clear() {
    }
}
