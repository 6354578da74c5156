/*
 * One download: its URL, request headers, target path and listener. A finished target is kept
 * unless a fresh download is forced.
 */
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tasks are made by Downloader.create, which passes in the OkHttpClient and the main-thread
 * Handler they use. The setters return this so calls chain. setPath must be called before start,
 * because start builds a File from path.
 */
public class DownloadTask {
    private final Downloader downloader;
    private final Request.Builder request;
    private String path;
    private boolean forceReDownload;
    private DownloadListener listener;

    DownloadTask(Downloader downloader, String url) {
        this.downloader = downloader;
        this.request = new Request.Builder().url(url);
    }

    public DownloadTask addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setForceReDownload(boolean force) {
        this.forceReDownload = force;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getPath() {
        return path;
    }

    public void start() {
        final File target = new File(path);
        // When the target already exists and no fresh download is forced, no request is made and
        // the listener gets only completed, with no connected or progress call.
        if (!forceReDownload && target.exists()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.completed(DownloadTask.this);
                }
            });
            return;
        }
        downloader.client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + call.request().url());
                    }
                    // contentLength is -1 when the server sends no length, so connected may report
                    // a total of -1.
                    final int total = (int) response.body().contentLength();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.connected(DownloadTask.this, 0, total);
                        }
                    });
                    // mkdirs is not checked here; if the folder cannot be made, FileOutputStream
                    // throws and the task ends in error.
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // The body is written to path + ".part" first, so the target name only ever
                    // holds a complete download.
                    File temp = new File(path + ".part");
                    int done = 0;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(temp)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                        }
                    }
                    // An existing target is deleted first so the rename can take its place; if
                    // either the delete or the rename fails, an IOException is raised and the task
                    // reports an error.
                    if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                        throw new IOException("cannot write " + path);
                    }
                    final int length = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported once, at the end, with the byte count as both
                            // current and total, e.g. (52000, 52000), and completed follows in the
                            // same runnable.
                            listener.progress(DownloadTask.this, length, length);
                            listener.completed(DownloadTask.this);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // A bad status, a stream or rename failure, and a runtime exception such as a
                    // null body all end up in error; finally closes the response in every case.
                    fail(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.error(DownloadTask.this, error);
            }
        });
    }

    /**
     * With no listener set, events are dropped instead of posted; otherwise each one runs on the
     * main looper through the Downloader's handler.
     */
    private void post(Runnable runnable) {
        if (listener != null) {
            downloader.mainHandler.post(runnable);
        }
    }
}
