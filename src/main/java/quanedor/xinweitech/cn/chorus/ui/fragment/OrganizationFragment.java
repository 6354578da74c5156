/*
 * Shows a web page in a WebView with an optional title bar and a progress overlay. Callers use the
 * static add methods, which put the url, title or title flag and the fragment id into a bundle and
 * ask the top activity to add the fragment. After a subclass binds the views, initView shows the
 * progress overlay, configures the WebView, and loads mUrl. The overlay is hidden when progress
 * reaches 100 or a page finishes. Link clicks load in the same WebView.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.ActivityStack;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.BaseWhiteStatusBarFragment;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class OrganizationFragment extends BaseWhiteStatusBarFragment {
    static final String TAG = "webview_fragment";

    RelativeLayout mRootLayout;

    RelativeLayout mTitleLayout;

    TextView mTitleTxt;

    WebView mWebView;

    RelativeLayout mProgressLayout;

    private String mUrl = "";
    private String mTitle;

    boolean mIsFirstLoad = true;
    boolean mIsShowTitle = true;

    /**
     * Both overloads build the fragment from the class named in Fragment.instantiate and add it
     * under TAG. The top activity must be a BaseActivity, or the cast fails.
     */
    public static void add(int fragmentId, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putInt("fragment_id", fragmentId);
        Fragment f = Fragment.instantiate(AppGlobals.appContext,
                OrganizationFragment_.class.getName(), bundle);
        BaseActivity mainActivity = (BaseActivity) ActivityStack
                .getTopActivity();
        mainActivity.add(fragmentId, f, TAG);
    }

    public static void add(int fragmentId, String url, boolean isShowTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is_show_title", isShowTitle);
        bundle.putInt("fragment_id", fragmentId);
        Fragment f = Fragment.instantiate(AppGlobals.appContext,
                OrganizationFragment_.class.getName(), bundle);
        BaseActivity mainActivity = (BaseActivity) ActivityStack
                .getTopActivity();
        mainActivity.add(fragmentId, f, TAG);
    }

    /**
     * Steps back only within the WebView's history; when there is no history it does nothing, so
     * the screen stays open.
     */
    public void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("url");
            mTitle = savedInstanceState.getString("title");
            mFragmentId = savedInstanceState.getInt("fragment_id");
            // Defaults to showing the title when the key is missing, as with the title-only add
            // overload.
            mIsShowTitle = savedInstanceState.getBoolean("is_show_title", true);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When a root already exists, the parent's children are removed so the same root can be
        // returned and attached again.
        mIsFirstLoad = mRootLayout == null;
        if (mRootLayout != null) {
            ((ViewGroup) mRootLayout.getParent()).removeAllViews();
        }
        return mRootLayout;
    }

    public void initView() {
        showProgressBar(mProgressLayout);
        fitsSystemWindows(mRootLayout);
        initWebView();
        // Clears the root's padding after fitsSystemWindows has run on it.
        mRootLayout.setPadding(0, 0, 0, 0);
        // When the title is shown, mTitle may be null with the flag-only add overload, which
        // leaves the text empty.
        if (mIsShowTitle) {
            mTitleTxt.setText(mTitle);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
        mWebView.loadUrl(mUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        AppUtils.configureWebView(mWebView, false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Either this or onPageFinished may hide the overlay first; hiding it twice is
                // harmless.
                if (newProgress >= 100) {
                    hideProgressBar(mProgressLayout);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView. Returning true tells the WebView the
                // request is already handled, so navigation stays inside the fragment.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar(mProgressLayout);
                super.onPageFinished(view, url);
            }

        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Releases the WebView while the view fields are still set.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mRootLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only while a WebView reference is still held. It clears the cache, detaches the
        // WebView from the root, and destroys it.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mRootLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
