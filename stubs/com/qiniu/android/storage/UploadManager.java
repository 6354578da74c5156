/*
 * Stand-in for the Qiniu upload SDK: a form upload of the file, its key and the upload token to
 * the zone's host (the app's stand-in server) over OkHttp. The answer comes back on the main
 * thread, as the SDK delivers it.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    private final Configuration config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(handler, key, upload(file, key, token, options));
            }
        }, "qiniu-upload").start();
    }

    private Object[] upload(File file, String key, String token, UploadOptions options) {
        String url = config.zone.uploadUrl();
        if (url == null) {
            return new Object[]{new ResponseInfo(-1, "no upload host is set"), null};
        }
        // Cancellation is checked only here, before the request is sent, in this stub; the Qiniu
        // SDK also asks the signal while the upload runs.
        if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
            return new Object[]{new ResponseInfo(-2, "cancelled"), null};
        }
        String mimeType = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get(mimeType), file));
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> entry : options.params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        try (Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            // Progress is reported once, at 1.0 after the answer arrives, in this stub, unlike the
            // Qiniu SDK, which reports it as the file's bytes are sent.
            if (options != null && options.progressHandler != null) {
                options.progressHandler.progress(key, 1.0);
            }
            JSONObject json = text.isEmpty() ? null : new JSONObject(text);
            String error = response.isSuccessful() ? null : text;
            return new Object[]{new ResponseInfo(response.code(), error), json};
        } catch (IOException | JSONException e) {
            return new Object[]{new ResponseInfo(-1, e.toString()), null};
        }
    }

    private void deliver(final UpCompletionHandler handler, final String key, final Object[] result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, (ResponseInfo) result[0], (JSONObject) result[1]);
            }
        });
    }
}
