/*
 * Starts background downloads through the Downloader singleton and sets it up with the app context
 * before each request. downloadFile saves to a record-file path derived from the URL's last
 * segment and skips the download when that file already exists. downloadFileTo writes to a path
 * the caller gives and reports both success and failure. Both force a fresh download and react
 * only to the completed and error events.
 */
package app.util;

import java.io.File;

import downloader.DownloadListener;
import downloader.DownloadTask;
import downloader.Downloader;
import callbacks.Callback;
import callbacks.DownloadCallback;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

/**
 *录音文件下载工具
 */
public class MediaDownloader {

    /**
     * Returns right after start; the outcome is reported only through the listener.
     */
    public void downloadFile(final String url, final Callback callback) {

        // The file name is the text after the last slash with any query string cut off, so
        // ".../rec/b.mp3?t=1" gives "b.mp3".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.indexOf("?") != -1) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        fileName = AppUtils.getRecordFilePath(fileName);
        if (new File(fileName).exists()) {
            // When the file already exists, the callback runs at once and no download starts.
            if (callback != null) {
                callback.run();
            }
            return;
        }
        Downloader.setup(AppGlobals.appContext);
        Downloader.getInstance().create(url).setPath(fileName)
                .setForceReDownload(true).setListener(new DownloadListener() {

            @Override
            protected void progress(DownloadTask task, int currentProgress, int totalProgress) {

            }

            @Override
            protected void completed(DownloadTask task) {
                if (callback != null) {
                    callback.run();
                }
            }

            // Errors are ignored here, so the callback runs only after a successful download.
            @Override
            protected void error(DownloadTask task, Throwable error) {

            }

            @Override
            protected void connected(DownloadTask task, int connectProgress, int totalProgress) {

            }

            @Override
            protected void warn(DownloadTask task) {

            }

            @Override
            protected void resumed(DownloadTask task, int resumeProgress, int downloadedLength) {

            }
        }).start();
    }

    public void downloadFileTo(String url, String fileName, final DownloadCallback callback) {
        Downloader.setup(AppGlobals.appContext);
        // Asking for identity encoding makes the server send the bytes uncompressed, so the saved
        // file matches the resource byte for byte.
        Downloader.getInstance().create(url).addHeader("Accept-Encoding", "identity").setPath(fileName).setForceReDownload(true).setListener(new DownloadListener() {

            @Override
            protected void progress(DownloadTask task, int currentProgress, int totalProgress) {

            }

            @Override
            protected void completed(DownloadTask task) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // Unlike downloadFile, failures are passed to the callback with their cause.
            @Override
            protected void error(DownloadTask task, Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            protected void connected(DownloadTask task, int connectProgress, int totalProgress) {

            }

            @Override
            protected void warn(DownloadTask task) {

            }

            @Override
            protected void resumed(DownloadTask task, int resumeProgress, int downloadedLength) {

            }
        }).start();
    }
}
