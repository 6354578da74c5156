/*
 * A small file downloader over OkHttp: create a task for a URL, give it a path and a listener,
 * and start it; the body is written to a temporary file that replaces the target when complete.
 */
package downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

public class Downloader {
    private static Downloader instance;
    final OkHttpClient client = new OkHttpClient();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void setup(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(this, url);
    }
}
