/*
 * Hosts the pay server's upload.html page for an optional choir id and bridges it to native code.
 * initData checks connectivity and calls loadWebView, which configures the WebView, builds the
 * page URL and installs a client that sends every navigation through startPay. Payment-scheme URLs
 * go to external apps, pages on the pay server's origin get the androidWork bridge, and other
 * pages lose it. Page JavaScript calls JsBridge, which pushes request headers back through
 * getAppInfo, shows toasts, logs out, goes home or opens PayManagerActivity. BusEvents over
 * EventBus reload the page, so registration in initView must be paired with unregistration in
 * destroy.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;

import app.util.DensityUtils;
import app.util.JsonUtils;
import app.util.NetworkMonitor;
import app.util.StringUtils;

import json.GsonHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.model.request.GoPayIntentRequest;
import quanedor.xinweitech.cn.chorus.model.request.PayIntentRequest;
import quanedor.xinweitech.cn.chorus.model.request.PayMessageRequest;
import quanedor.xinweitech.cn.chorus.model.request.PayRenderRequest;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartActivity extends BaseActivity {
    private static final String TAG = "PayManagerActivity";
    /**
     * Values compared with busType by the back button, onPause and onMessageEvent; showMessage and
     * goHome are also type values the page sends to homepageInterface.
     */
    private static final String goPay = "goPay";

    private static final String goHome = "goHome";

    private static final String payManager = "payManager";

    private static final String history = "history";

    private static final String showMessage = "showMessage";

    @BindView(R.id.web_view)
    WebView webView;


    @BindView(R.id.frame_no_netstatus)
    RelativeLayout noNetStatus;

    @BindView(R.id.root)
    RelativeLayout mRootLayout;

    @BindView(R.id.toolbar_layout)
    TitleToolBar titleToolBar;

    private Dialog contactDialog;

    /**
     * Contact ID shown in and copied from the contact dialog.
     */
    private String wxNo = "demo_support_01";

    /**
     * Compared with goPay and history to decide whether leaving posts a BusEvent and whether
     * onPause pauses the WebView.
     */
    private String busType;

    /**
     * Read from the launching intent; 0 means no id and drops the query from the page URL.
     */
    public int mchoir_uts_id;

    private PayIntentRequest payIntentRequest;

    private GoPayIntentRequest goPayIntentRequest;


    @Override
    public void clear() {

    }

    /**
     * Starts the screen with the id as an extra; a null context silently skips the launch.
     */
    public static void show(Context context, int choir_uts_id) {
        Intent intent = new Intent(context, SmartActivity.class);
        intent.putExtra("choir_uts_id", choir_uts_id);
        if (context != null) {
            context.startActivity(intent);
        }

    }

    @Override
    public void initArgs() {
        mchoir_uts_id = getIntent().getIntExtra("choir_uts_id", 0);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.pay_manager);
        ButterKnife.bind(this);
        if (payIntentRequest != null) {
            titleToolBar.setRightLayoutMarginRight(15);
            addRightBtn();
        }
        titleToolBar.setText("曲谱智能化");
        // Registered here and unregistered in destroy; onMessageEvent receives BusEvents only in
        // between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

        // Either connectivity check is enough; with neither, the no-network frame is shown and the
        // page is not loaded until initData runs again.
        if (NetworkMonitor.getInstance().isNetworkConnected() || NetworkMonitor.getInstance().isWifiConnected()) {
            showProgressDialog();
            loadWebView();
        } else {
            noNetStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        if (titleToolBar != null) {
            Button backBtn = (Button) titleToolBar.findViewById(R.id.back_button);
            if (backBtn != null) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving from a goPay or history flow tells EventBus subscribers to
                        // reload, and this activity is one of them until destroy unregisters it.
                        if (Objects.equals(busType, goPay) || Objects.equals(busType, history)) {
                            EventBus.getDefault().post(new BusEvent(busType));
                        }

                        finish();
                    }
                });
            }


        }
    }


    /**
     * Serializes the app request header to JSON and passes it to the page's window.getAppInfo as
     * an object literal: a header of {"a":1} becomes javascript:window.getAppInfo({"a":1}). The
     * call is posted to mHandler because this runs from a JsBridge method on a WebView background
     * thread, while WebView methods belong on the UI thread. Only pages on the pay server's origin
     * receive it, and the returned value is ignored.
     */
    public void getAppInfo() {
        String header = GsonHelper.toJson(AppGlobals.getInstance().buildHeader());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null && isPayServerPage(webView.getUrl())) {
                    webView.evaluateJavascript("javascript:window.getAppInfo(" + header + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }


    private boolean isPayServerPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(Constant.payServerUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * Configures the WebView and loads the upload page; it runs on every initData, so each reload
     * re-applies the settings and installs new client and bridge objects.
     */
    private void loadWebView() {

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        AppUtils.configureWebView(webView, false);
        //使能dom api
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= 21) {
            WebSettings settings = webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String buildUrl = Constant.payServerUrl;
        String load_url;
        if (mchoir_uts_id == 0) {
            load_url = buildUrl + "upload.html";
        } else {
            load_url = buildUrl + "upload.html?choir_uts_id=" + mchoir_uts_id;
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingProgressDialog();
                noNetStatus.setVisibility(View.GONE);
                // While the URL contains the substring alipay, the back and right toolbar buttons
                // are hidden so the user stays in that flow; any other page shows them again.
                if (url.contains("alipay")) {
                    titleToolBar.findViewById(R.id.back_button).setVisibility(View.GONE);
                    titleToolBar.findViewById(R.id.right_layout).setVisibility(View.GONE);
                } else {
                    titleToolBar.findViewById(R.id.back_button).setVisibility(View.VISIBLE);
                    titleToolBar.findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                noNetStatus.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                noNetStatus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            // Every navigation goes through startPay, which always returns true, so the WebView
            // never follows links on its own; startPay loads the URL itself when needed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return startPay(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });

        webView.loadUrl(load_url);
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge is exposed to page JavaScript as window.androidWork; startPay later adds or
        // removes it per page origin.
        webView.addJavascriptInterface(new JsBridge(), "androidWork");
    }

    private boolean startPay(WebView view, String url) {
        //微信支付
        if (url.contains("wx.tenpay")) {
            Map<String, String> extra = new HashMap<>();
            extra.put("Referer", Constant.baseUrl);
            // The header map is sent with this load; returning true keeps the WebView from also
            // loading the URL without it.
            view.loadUrl(url, extra);
            return true;
        }
        //处理支付
        if (url.startsWith("weixin://")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                AppGlobals.showToastText("请安装微信客户端");
            }
            return true;
        } else if (parseScheme(url)) {//处理支付宝
            try {
                // The intent is limited to BROWSABLE activities and its explicit component and
                // selector are cleared, so the page's URI can reach only apps that accept browser
                // links.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                AppGlobals.showToastText("请安装支付宝客户端");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            // The native bridge is kept only for pages on the pay server's origin and removed
            // before loading any other site.
            if (isPayServerPage(url)) {
                view.addJavascriptInterface(new JsBridge(), "androidWork");
            } else {
                view.removeJavascriptInterface("androidWork");
            }
            view.loadUrl(url);
            return true;
        }
    }

    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp") || url.contains("platformapi/startapp")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            return url.contains("platformapi") && (url.contains("startApp") || url.contains("startapp"));
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (Objects.equals(busType, goPay)) {
            // pauseTimers halts JavaScript timers for every WebView in the process, not just this
            // one.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // Timers are resumed first because they are process-wide and would otherwise stay
            // paused for other WebViews; the view is then detached from its parent before being
            // destroyed.
            webView.resumeTimers();
            webView.onResume();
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
                // Errors from the final destroy are swallowed so the EventBus unregistration below
                // still runs.
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Parses the page's render parameters when present, then always pushes app info back, so every
     * render-complete call from the page triggers getAppInfo.
     */
    private void doPageRender(final String renderParams) {
        if (StringUtils.isNotEmpty(renderParams)) {
            PayRenderRequest request = JsonUtils.fromJson(renderParams, PayRenderRequest.class);
            final String title = request.getTitle();
            if (StringUtils.isNotEmpty(title)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
        getAppInfo();
    }

    //JavaScript调用android的方法
    class JsBridge {
        /**
         * Called by page JavaScript on a WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void pageRenderingComplete(String renderParams) {
            doPageRender(renderParams);
        }

        @JavascriptInterface
        public void homepageInterface(String ss) {
            if (StringUtils.isEmpty(ss)) {
                return;
            }

            // type is read with String.valueOf, so a message without it yields the text null and
            // falls through to bindParams with any unknown type; the full raw JSON is forwarded,
            // not just data.
            JSONObject jsonObject = GsonHelper.parseObject(ss);
            String type = String.valueOf(jsonObject.get("type"));
            if (showMessage.equals(type)) {
                showMessage(jsonObject.get("data"));
            } else if (goHome.equals(type)) {
                backToIndex();
            } else {
                bindParams(type, ss);
            }
        }
    }

    /**
     * setting.consumption ends this screen after telling subscribers; every other type, including
     * setting.history from the toolbar, opens PayManagerActivity with the raw JSON under
     * client_params.
     */
    private void bindParams(String type, String params) {
        if (Objects.equals(type, "setting.consumption")) {
            EventBus.getDefault().post(new BusEvent(busType));
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("client_params", params);
            enterActivity(bundle, PayManagerActivity.class);
        }
    }

    private void backToIndex() {
        Intent intent = new Intent(SmartActivity.this,
                IndexWeexActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task so the index screen becomes its only activity
        // and back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void logOut() {
        // The session is cleared before the login screen replaces the whole task.
        AppGlobals.getInstance().clearSession();
        Intent intent = new Intent(SmartActivity.this, LoginModeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showMessage(Object data) {
        if (data == null) {
            return;
        }

        // data arrives as a parsed JSON node, so it is serialized again and bound to
        // PayMessageRequest.
        String strData = GsonHelper.toJson(data);
        PayMessageRequest messageRequest = JsonUtils.fromJson(strData, PayMessageRequest.class);
        String type = messageRequest.getType();
        String msgContent = messageRequest.getMessage();
        // A null type is mapped to an empty string because switching on a null String throws
        // NullPointerException. Only logout skips the toast; error, toast and unknown types all
        // show the message, or a fallback text when it is empty.
        switch (type == null ? "" : type) {
            case "error":
                break;
            case "logout":
                logOut();
                return;
            case "toast":
                break;
        }
        AppGlobals.showToastText(StringUtils.isEmpty(msgContent) ? "系统繁忙" : msgContent);
    }

    /**
     * Delivered on the main thread; goPay and history both re-run initData, which re-checks the
     * network and reloads the upload page, while other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent busEvent) {
        String type = busEvent.getType();
        if (Objects.equals(type, goPay)) {
            initData();
        } else if (Objects.equals(type, history)) {
            initData();
        }
    }

    /**
     * EventBus payload carrying a flow type string; the constructor accepts null, which matches no
     * branch in onMessageEvent.
     */
    public static class BusEvent {
        private String type;

        public BusEvent(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private void addRightBtn() {

        ImageView serviceImg = new ImageView(this);
        serviceImg.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        serviceImg.setImageResource(R.drawable.contact_us);

        ImageView historyImg = new ImageView(this);
        historyImg.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        historyImg.setImageResource(R.drawable.pay_history);

        titleToolBar.setRightViews(serviceImg, historyImg);
        serviceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUsClick();
            }
        });
        historyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same message shape the page sends, so history goes through bindParams
                // to PayManagerActivity.
                JSONObject param = new JSONObject();
                param.put("type", "setting.history");
                bindParams("setting.history", param.toJSONString());
            }
        });
    }


    private void contactUsClick() {
        // The dialog is created once and reused, but its content view and listeners are rebuilt on
        // each call.
        if (contactDialog == null) {
            contactDialog = new Dialog(this, R.style.Theme_dialog);
        }

        View rootView = LayoutInflater.from(this).inflate(R.layout.contactdialog, null);


        Button callNum = rootView.findViewById(R.id.callNum);
        callNum.setText("微信号：" + wxNo);
        Button copyNum = rootView.findViewById(R.id.copyNum);
        Button cancelTx = rootView.findViewById(R.id.btn_cancel);
        callNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isAppInstalled(AppGlobals.appContext, "com.tencent.mm")) {
                    contactDialog.dismiss();
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");

                    startActivity(intent);
                } else {
                    AppGlobals.showToastText("未安装微信");
                }


            }
        });
        copyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyToClipboard(wxNo);
                AppGlobals.showToastText("复制微信号成功");
                contactDialog.dismiss();
            }
        });
        cancelTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });


        contactDialog.setContentView(rootView);
        contactDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = contactDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去掉dialog外背景色
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int screenWidth = AppGlobals.screenWidth;
        int marginDp = 20;
        // The dialog spans the screen width minus 20 dp in pixels; if dpToPx gives 60 px on a 1080
        // px screen, the width is 1020 px, bottom-centred with no padding.
        dialogWindow.setLayout(screenWidth - DensityUtils.dpToPx(marginDp), WindowManager.LayoutParams.WRAP_CONTENT);
        contactDialog.show();// 显示对话框
    }
}
