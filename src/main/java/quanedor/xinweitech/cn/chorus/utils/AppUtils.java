/*
 * Helpers shared across the app's screens: server answers, the app's version and files, sizes,
 * and time and duration texts.
 */
package quanedor.xinweitech.cn.chorus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import cn.hutool.crypto.SecureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.util.DateFormatter;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class AppUtils {

    /** A server answer succeeded when it came and carries code 0. */
    public static boolean isResponseSuccess(BaseResponse response) {
        return response != null && response.code == 0;
    }

    /** Codes 42 and 10042 mean the session has ended and the user must sign in again. */
    public static boolean handleErrorCode(int code, String msg) {
        return code == 42 || code == 10042;
    }

    public static int getVersionCode() {
        try {
            return AppGlobals.appContext.getPackageManager()
                    .getPackageInfo(AppGlobals.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return AppGlobals.appContext.getPackageManager()
                    .getPackageInfo(AppGlobals.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The user agent of the system's web view. */
    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(AppGlobals.appContext);
    }

    public static void reportUmengEvent(String event) {
        MobclickAgent.onEvent(AppGlobals.appContext, event);
    }

    /** MD5 of the text, as 32 lower-case hex digits. */
    public static String md5(String text) {
        return SecureUtil.md5(text);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * AppGlobals.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppGlobals.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void checkNotNull(Object object, RuntimeException error) {
        if (object == null) {
            throw error;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen height less the status bar. */
    public static int getContentHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        return activity.getResources().getDisplayMetrics().heightPixels - statusBar;
    }

    /** Lets a web view run the page's scripts and storage and keep its links inside the app. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView webView, boolean zoom) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        webView.setWebViewClient(new WebViewClient());
    }

    /** Copies an asset to the given path; false when the asset cannot be read or written. */
    public static boolean copyAssetToFile(String path, String assetName) {
        try (InputStream in = AppGlobals.appContext.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            new File(path).delete();
            return false;
        }
    }

    /** Where a recording of the given file name is kept. */
    public static String getRecordFilePath(String fileName) {
        return inDir(new File(AppGlobals.appContext.getFilesDir(), "record"), fileName);
    }

    /** Where a downloaded file of the given name is cached. */
    public static String getCacheFilePath(String fileName) {
        return inDir(AppGlobals.appContext.getCacheDir(), fileName);
    }

    private static String inDir(File dir, String fileName) {
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }

    /** Date and time of the given epoch milliseconds, as "yyyy-MM-dd HH:mm". */
    public static String formatTimeMillis(long millis) {
        return DateFormatter.formatTime(millis, true);
    }

    /** A length in seconds as minutes and seconds, "mm:ss". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** How long ago the given epoch milliseconds were: minutes or hours for today, else the date. */
    public static String formatRelativeTime(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago >= 0 && ago < 60 * 1000L) {
            return "刚刚";
        }
        if (ago >= 0 && ago < 60 * 60 * 1000L) {
            return ago / (60 * 1000L) + "分钟前";
        }
        if (ago >= 0 && ago < 24 * 60 * 60 * 1000L) {
            return ago / (60 * 60 * 1000L) + "小时前";
        }
        return DateFormatter.formatTime(millis, true);
    }
}
