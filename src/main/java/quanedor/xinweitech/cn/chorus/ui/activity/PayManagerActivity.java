/*
 * Hosts a web payment flow in a WebView and bridges it to native screens. The static show or
 * showinvitation sets the invitation extra and passes a JSON "client_params" extra. initArgs turns
 * that extra into busType and a request object, initView and initData build the toolbar and choose
 * the page, and loadWebView routes wallet URLs out to other apps. Pages call the JsBridge methods
 * only while currentPageUrl is on the pay server; these either act directly or open a new instance
 * of this activity. Child instances report back through PayEvent on EventBus, which makes each
 * listening instance reload its page.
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

import json.GsonHelper;

import app.util.DensityUtils;
import app.util.JsonUtils;
import app.util.NetworkMonitor;
import app.util.StringUtils;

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

public class PayManagerActivity extends BaseActivity {

    /**
     * Values of the "type" field in messages from the page, reused as busType values to select the
     * page and the back behaviour.
     */
    private static final String TAG = "PayManagerActivity";
    private static final String goHome = "goHome";
    private static final String payManager = "payManager";
    private static final String goBack = "goBack";
    private static final String showMessage = "showMessage";
    private static final String goPay = "goPay";
    private static final String history = "history";
    /**
     * Set only in payManager mode from the whole client_params JSON; loadWebView reads its choir
     * id.
     */
    private PayIntentRequest payIntentRequest;
    /**
     * Set only in goPay mode from the "data" member; supplies the bill number for management.html.
     */
    private GoPayIntentRequest goPayIntentRequest;
    /**
     * Shown in the contact dialog and copied to the clipboard.
     */
    private String wxNo = "demo_wechat_id";
    private Dialog contactDialog;
    /**
     * One of goPay, history or payManager once assembleBusinessObject has run; it stays null in
     * invitation mode or when no params were passed.
     */
    private String busType;


    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.frame_no_netstatus)
    RelativeLayout noNetStatus;
    @BindView(R.id.root)
    RelativeLayout mRootLayout;
    @BindView(R.id.toolbar_layout)
    TitleToolBar titleToolBar;
    /**
     * Invitation mode of this instance, read from its own intent in assembleIntentData.
     */
    private boolean invitationMode;
    /**
     * Written by onPageStarted on the UI thread and read by JsBridge on the WebView's bridge
     * thread, hence volatile.
     */
    private volatile String currentPageUrl;

    /**
     * Scheme and port must match exactly and the host must match ignoring case. Uri.getPort
     * returns -1 when no port is written, so a page URL with an explicit default port does not
     * match a server URL without one.
     */
    private boolean isPayServerPage() {
        String pageUrl = currentPageUrl;
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri server = Uri.parse(Constant.payServerUrl);
        return server.getHost() != null
                && server.getHost().equalsIgnoreCase(page.getHost())
                && Objects.equals(server.getScheme(), page.getScheme())
                && server.getPort() == page.getPort();
    }


    /**
     * Maps the "type" field to a mode. "consumption" gives goPay, parsed from the nested "data"
     * member. "setting.history" gives history with no request object. Every other value, including
     * a missing type (String.valueOf yields "null"), gives payManager parsed from the whole JSON.
     */
    private void assembleBusinessObject(String json) {
        int intType;
        JSONObject jsonObject = GsonHelper.parseObject(json);
        String type = String.valueOf(jsonObject.get("type"));
        switch (type) {
            case "consumption":
                intType = 0;
                break;
            case "setting.history":
                intType = 1;
                break;
            case "setting.consumption":
                intType = 2;
                break;
            default:
                intType = -1;
        }

        switch (intType) {
            case 0:
                busType = goPay;
                goPayIntentRequest = JsonUtils.fromJson(jsonObject.getString("data"), GoPayIntentRequest.class);
                break;
            case 1:
                busType = history;
                break;
            default:
                busType = payManager;
                payIntentRequest = JsonUtils.fromJson(json, PayIntentRequest.class);
        }
    }

    /**
     * Invitation mode skips parsing, so busType stays null and loadWebView picks the statistics
     * page by the flag alone.
     */
    private void assembleIntentData() {
        if (getIntent() != null) {
            invitationMode = getIntent().getBooleanExtra("invitation", false);
            String data = getIntent().getStringExtra("client_params");
            if (StringUtils.isNotEmpty(data) && !invitationMode) {
                assembleBusinessObject(data);
            }
        }
    }

    /**
     * Adds the contact and history icons to the toolbar. Clicking history goes through bindParams
     * and opens a new instance in history mode.
     */
    private void addRightBtn() {
        ImageView contactUs = new ImageView(this);
        contactUs.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contactUs.setImageResource(R.drawable.contact_us);

        ImageView history = new ImageView(this);
        history.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        history.setImageResource(R.drawable.pay_history);
        titleToolBar.setRightViews(contactUs, history);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUsClick();

            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "setting.history");
                bindParams("setting.history", jsonObject.toJSONString());
            }
        });
    }

    private void backToIndex() {
        // 返回首页
        Intent intent = new Intent(this, IndexWeexActivity.class);
        // Clearing the task makes the index screen the only activity left, so every pay screen on
        // the stack is discarded.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * "setting.consumption" closes this screen and broadcasts its own busType so parents can
     * reload. Any other type opens a fresh PayManagerActivity whose initArgs parses the same JSON.
     */
    private void bindParams(String type, String json) {

        if (Objects.equals(type, "setting.consumption")) {
            EventBus.getDefault().post(new PayEvent(busType));
            finish();
        } else {
            Bundle intent = new Bundle();
            intent.putString("client_params", json);
            enterActivity(intent, PayManagerActivity.class);
        }
    }

    /**
     * The dialog is created once and reused, but its content view is inflated again and its
     * listeners rebound on every click.
     */
    private void contactUsClick() {
        if (contactDialog == null) {
            contactDialog = new Dialog(PayManagerActivity.this,
                    R.style.Theme_dialog);

        }
        View popupwindow_view = LayoutInflater.from(this)
                .inflate(R.layout.contactdialog, null);
        Button call = popupwindow_view
                .findViewById(R.id.callNum);
        call.setText("微信号：" + wxNo);

        Button copyNum = popupwindow_view
                .findViewById(R.id.copyNum);
        Button cancel = popupwindow_view
                .findViewById(R.id.btn_cancel);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the installed app through its launch intent; when the package is
                // missing it shows a toast and keeps the dialog open.
                if (AppUtils.isAppInstalled(AppGlobals.appContext, "com.tencent.mm")) {
                    contactDialog.dismiss();
                    Intent wxIntent = getPackageManager().getLaunchIntentForPackage(
                            "com.tencent.mm");
                    startActivity(wxIntent);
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
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });


        contactDialog.setContentView(popupwindow_view);
        contactDialog.setCanceledOnTouchOutside(true);
        Window dlgwindow = contactDialog.getWindow();
        dlgwindow.getDecorView().setPadding(0, 0, 0, 0);
        dlgwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown at the bottom centre on a transparent background, 20dp narrower than the screen.
        dlgwindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        dlgwindow.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(20),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contactDialog.show();
    }

    /**
     * Called from the bridge thread, so the title change is posted to the UI handler. The app
     * header is sent to the page even when the body is empty.
     */
    private void doPageRender(String body) {
        if (StringUtils.isNotEmpty(body)) {
            final PayRenderRequest renderRequest = JsonUtils.fromJson(body, PayRenderRequest.class);
            final String newTitle = renderRequest.getTitle();
            if (StringUtils.isNotEmpty(newTitle)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleToolBar.setText(newTitle);
                    }
                });
            }
        }
        getAppInfo();
    }

    private void goBack() {
        finish();
    }

    /**
     * Configures the WebView and chooses the start page. The invitation flag takes priority over
     * busType, and a null busType falls through to the payManager page.
     */
    private void loadWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSetting = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        AppUtils.configureWebView(webView, false);

        webSetting.setDomStorageEnabled(true);
        // 设置支持缩放
        webSetting.setBuiltInZoomControls(true);
        //隐藏缩放控件
        webSetting.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String url;
        if (invitationMode) {
            url = Constant.payServerUrl + "statistic.html";
        } else if (Objects.equals(busType, goPay)) {
            // Needs goPayIntentRequest, which is set only when busType is goPay.
            url = Constant.payServerUrl + String.format("management.html?bill_num=%s", goPayIntentRequest.getBillNum());
        } else if (Objects.equals(busType, history)) {
            url = Constant.payServerUrl + "history.html";
        } else {
            // A missing choir id is sent as -1.
            url = Constant.payServerUrl + String.format("index.html?choir_id=%d",
                    payIntentRequest != null && payIntentRequest.getChoirId() != null ? payIntentRequest.getChoirId().longValue() : -1L);
        }

        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startPay always returns true, so every navigation is handled here rather than by
                // the WebView itself.
                return startPay(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL here lets the bridge methods reject calls from any page that
                // is not on the pay server.
                currentPageUrl = url;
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
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the progress dialog opened by initData.
                hideLoadingProgressDialog();
                noNetStatus.setVisibility(View.GONE);
                // While the loaded URL contains "alipay", the back and right buttons are hidden so
                // the user cannot leave the page through the toolbar.
                if (url.contains("alipay")) {
                    // 隐藏返回按钮
                    titleToolBar.findViewById(R.id.back_button).setVisibility(View.GONE);
                    //隐藏右侧按钮
                    titleToolBar.findViewById(R.id.right_layout).setVisibility(View.GONE);
                } else {
                    // 显示返回按钮
                    titleToolBar.findViewById(R.id.back_button).setVisibility(View.VISIBLE);
                    //显示 右侧按钮
                    titleToolBar.findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
                }
            }

        });
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes JsBridge to page scripts as window.androidWork.
        webView.addJavascriptInterface(new JsBridge(), "androidWork");
    }

    /**
     * Clears the session, then restarts the task with the login screen so no pay screens remain
     * behind it.
     */
    private void logOut() {
        AppGlobals.getInstance().clearSession();
        Intent intent = new Intent(this, LoginModeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens the normal pay flow.
     */
    public static void show(Context context, String json) {
        Intent intent = new Intent(context, PayManagerActivity.class);
        intent.putExtra("client_params", json);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The body is converted back to JSON and parsed as PayMessageRequest. "logout" ends the
     * session; any other type shows the message as a toast, with a fixed fallback text when the
     * message is empty.
     */
    private void showMessage(Object body) {
        if (body == null) {
            return;
        }
        PayMessageRequest messageRequest = JsonUtils.fromJson(GsonHelper.toJson(body), PayMessageRequest.class);
        String type = messageRequest.getType();
        String message = messageRequest.getMessage();
        int intType;
        switch (type == null ? "" : type) {
            case "logout":
                intType = 0;
                break;
            case "error":
                intType = 1;
                break;
            case "toast":
                intType = 2;
                break;
            default:
                intType = -1;
        }

        switch (intType) {
            case 0:
                logOut();
                break;
            case 1:
            case 2:
            default:
                AppGlobals.showToastText(StringUtils.isEmpty(message) ? "系统繁忙" : message);
                break;

        }
    }

    /**
     * Opens the statistics page; with the invitation extra set, initArgs ignores the params.
     */
    public static void showinvitation(Context context, String json) {
        Intent intent = new Intent(context, PayManagerActivity.class);
        intent.putExtra("client_params", json);
        intent.putExtra("invitation", true);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    private boolean startPay(WebView view, String url) {


        if (url.contains("wx.tenpay")) {

            Map<String, String> map = new HashMap<>();
            map.put("Referer", Constant.baseUrl);
            view.loadUrl(url, map);
            return true;
        }

        if (url.startsWith("weixin://")) { //微信
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                AppGlobals.showToastText("请安装微信客户端");
            }
            return true;
        }

        if (parseScheme(url)) {
            try {
                Intent intent;
                intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing handling app shows a toast; other failures are only logged. The method
                // returns true either way.
                AppGlobals.showToastText("请安装支付宝客户端");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    /**
     * Detaches the WebView from its parent, stops it, disables JavaScript, clears it and destroys
     * it. Any Throwable from destroy is swallowed, and the EventBus registration made in initView
     * is released.
     */
    @Override
    public void destroy() {
        if (webView != null) {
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
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Serialises the app header and passes it to the page's window.getAppInfo on the UI thread;
     * the returned value is ignored.
     */
    public void getAppInfo() {
        final String json = GsonHelper.toJson(AppGlobals.getInstance().buildHeader());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.getAppInfo(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
    }

    /**
     * initView reads payIntentRequest, so this parsing has to run before it.
     */
    @Override
    public void initArgs() {
        assembleIntentData();
    }

    /**
     * When there is neither a network nor a wifi connection, only the offline view is shown and no
     * page loads. onMessageEvent also calls this to reload the page.
     */
    @Override
    protected void initData() {
        if (!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
            noNetStatus.setVisibility(View.VISIBLE);
        } else {
            showProgressDialog();
            loadWebView();
        }
    }

    @Override
    protected void initListener() {
        if (titleToolBar != null) {
            Button button = titleToolBar.findViewById(R.id.back_button);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaving a goPay or history screen broadcasts its busType so that
                        // listening instances reload.
                        if (Objects.equals(busType, goPay) || Objects.equals(busType, history)) {
                            EventBus.getDefault().post(new PayEvent(busType));
                        }
                        finish();
                    }
                });
            }
        }

    }

    /**
     * ButterKnife.bind must run before titleToolBar is used. The right buttons appear only in
     * payManager mode outside invitation mode.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.pay_manager);
        ButterKnife.bind(this);
        if (payIntentRequest != null && !invitationMode) {
            titleToolBar.setRightLayoutMarginRight(15);
            addRightBtn();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the WebView teardown and the EventBus unregister after the base class's onDestroy.
        destroy();
    }

    /**
     * Runs on the main thread for every registered instance, including the poster until it
     * unregisters. It reloads the page only for goPay and history events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent event) {
        String busType = event.getBusType();

        if (Objects.equals(busType, goPay) || Objects.equals(busType, history)) {

            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // payManager暂不处理
        if (Objects.equals(busType, goPay)) {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    /**
     * Returns true when the URL contains "platformapi/startApp" or "platformapi/startapp". Above
     * API 23 it also returns true for "platformapi" together with "startApp" or "startpp" anywhere
     * in the URL.
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp")
                || url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > 23) {
            if (url.contains("platformapi")
                    && (url.contains("startApp") || url
                    .contains("startpp"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {

    }

    class JsBridge {
        /**
         * 页面与应用的交互入口
         *
         * @param message
         */
        @JavascriptInterface
        public void homepageInterface(String message) {
            // Empty messages and messages from pages outside the pay server are ignored. Types
            // other than showMessage, goHome and goBack go to bindParams.
            if (StringUtils.isEmpty(message) || !isPayServerPage()) {
                return;
            }
            JSONObject jsonObject = GsonHelper.parseObject(message);
            String type = String.valueOf(jsonObject.get("type"));
            if (showMessage.equals(type)) {
                showMessage(jsonObject.get("data"));
            } else if (goHome.equals(type)) {
                backToIndex();
            } else if (goBack.equals(type)) {
                goBack();
            } else {
                bindParams(type, message);
            }
        }

        @JavascriptInterface//打上这样的标签方能被访问
        public void pageRenderingComplete(String body) {//json串
            // Ignored unless the current page is on the pay server.
            if (!isPayServerPage()) {
                return;
            }
            doPageRender(body);
        }
    }

    /**
     * Carries the sender's busType to onMessageEvent; only goPay and history trigger a reload.
     */
    public static class PayEvent {
        private String busType;

        public PayEvent(String busType) {
            this.busType = busType;
        }

        public String getBusType() {
            return busType;
        }
    }

}
