/*
 * Helpers shared across the app's screens: server answers, the app's version and files, sizes,
 * and time and duration texts.
 */
package quanedor.xinweitech.cn.chorus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import cn.hutool.crypto.SecureUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.util.BitmapSaver;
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

    private static long lastClickTime;

    /** True when called again within half a second of the last call. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** The equal-tempered frequency of a MIDI note, rounded to whole Hz (69 is A4, 440 Hz). */
    public static int midiToFrequency(int midi) {
        return (int) Math.round(440.0 * Math.pow(2, (midi - 69) / 12.0));
    }

    /** 16-bit samples as little-endian bytes, as PCM files hold them. */
    public static byte[] shortsToBytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    /** Name of a recording file: the index and id, as PCM, or as WAV when it is the converted copy. */
    public static String buildPcmFileName(int index, long id, boolean wav) {
        return index + "_" + id + (wav ? ".wav" : ".pcm");
    }

    public static String toAacFileName(String key) {
        return key + ".aac";
    }

    /**
     * Writes a mono 16-bit WAV file holding the PCM file's samples at the given rate, copying
     * bufferSize bytes at a time.
     */
    public static void pcmToWav(int sampleRate, int bufferSize, String pcmPath, String wavPath) {
        File pcm = new File(pcmPath);
        long dataLength = pcm.length();
        try (InputStream in = new FileInputStream(pcm);
             DataOutputStream out = new DataOutputStream(new FileOutputStream(wavPath))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes((int) (dataLength + 36)));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(sampleRate));
            out.writeInt(Integer.reverseBytes(sampleRate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes((int) dataLength));
            byte[] buf = new byte[Math.max(bufferSize, 1024)];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(wavPath).delete();
        }
    }

    /** The text with the first occurrence of highlight drawn in the colour and size (sp). */
    public static CharSequence highlightColorAndSize(int colorRes, CharSequence text, int sizeSp, String highlight) {
        SpannableString span = new SpannableString(text);
        int start = text.toString().indexOf(highlight);
        if (start >= 0 && !highlight.isEmpty()) {
            int end = start + highlight.length();
            span.setSpan(new ForegroundColorSpan(AppGlobals.getColorRes(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** As highlightColorAndSize, and the highlight is underlined too. */
    public static CharSequence highlightUnderlined(int colorRes, CharSequence text, int sizeSp, String highlight) {
        SpannableString span = new SpannableString(highlightColorAndSize(colorRes, text, sizeSp, highlight));
        int start = text.toString().indexOf(highlight);
        if (start >= 0 && !highlight.isEmpty()) {
            span.setSpan(new UnderlineSpan(), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** The text with both keywords drawn in the colour and size (sp). */
    public static CharSequence highlightTwoKeywords(int colorRes, String text, int sizeSp, String first, String second) {
        SpannableString span = new SpannableString(highlightColorAndSize(colorRes, text, sizeSp, first));
        int start = text.indexOf(second);
        if (start >= 0 && !second.isEmpty()) {
            int end = start + second.length();
            span.setSpan(new ForegroundColorSpan(AppGlobals.getColorRes(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Where a popup showing content should go, on screen, for an anchor: right-aligned with the
     * anchor, below it when it fits under it and above it otherwise.
     */
    public static int[] calculatePopupLocation(View anchor, View content) {
        int[] anchorXY = new int[2];
        anchor.getLocationOnScreen(anchorXY);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int x = anchorXY[0] + anchor.getWidth() - content.getMeasuredWidth();
        int below = anchorXY[1] + anchor.getHeight();
        int y = below + content.getMeasuredHeight() <= screenHeight ? below : anchorXY[1] - content.getMeasuredHeight();
        return new int[]{x, y};
    }

    /** True when one of the app's processes is in the foreground. */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the app's page in the phone's app market. */
    public static void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppGlobals.appContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(AppGlobals.appContext.getPackageManager()) != null) {
            AppGlobals.appContext.startActivity(intent);
        }
    }

    /** Empties the web views' cache. */
    public static void clearWebCache() {
        new WebView(AppGlobals.appContext).clearCache(true);
    }

    /** Where taken photos are kept. */
    public static String getPhotoDir() {
        return inDir(AppGlobals.appContext.getExternalFilesDir("photo"), "");
    }

    /** Where cropped images wait for upload. */
    public static String getUploadImageDir() {
        return inDir(new File(AppGlobals.appContext.getCacheDir(), "upload"), "");
    }

    /** Saves the bitmap as a PNG named by the time into the directory; its path, or null. */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        return BitmapSaver.saveBitmap(bitmap, dir, String.valueOf(System.currentTimeMillis()));
    }

    /** Adds the image file to the phone's gallery. */
    public static void insertImageToGallery(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static byte[] inputStreamToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /** The rotation in degrees that the image's EXIF orientation asks for; 0 when it has none. */
    public static int getImageOrientation(Uri uri) {
        try (InputStream in = AppGlobals.appContext.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Decodes the image at the largest power-of-two reduction that still covers the size. */
    public static Bitmap decodeSampledBitmap(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The file behind a content or file Uri, or null when it has no path. */
    public static File getFileFromUri(Uri uri, Context context) {
        String path = MediaFileUtils.getFilePathFromUri(context, uri);
        return path == null ? null : new File(path);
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
