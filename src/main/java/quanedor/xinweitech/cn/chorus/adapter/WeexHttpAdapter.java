/*
 * Carries Weex pages' fetch requests over OkHttp: the request's method, headers and body go out
 * as given, and the status, headers and body come back to the page's listener.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

/**
 * One base client is shared; each request runs on a copy made by newBuilder with its own call
 * timeout. The listener may be null, and every callback on it is guarded.
 */
public class WeexHttpAdapter implements IWXHttpAdapter {
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        // A missing method means GET; the name is upper-cased so permitsRequestBody and OkHttp see
        // "post" as "POST".
        String method = request.method == null ? "GET" : request.method.toUpperCase();
        Request.Builder builder = new Request.Builder().url(request.url);
        // This type is used when no content-type header is given; the header name is matched
        // ignoring case, and when it appears twice the last value wins.
        String contentType = "application/x-www-form-urlencoded";
        if (request.paramMap != null) {
            for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
                if ("content-type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
        }
        RequestBody body = null;
        // GET and HEAD take no body; for other methods a null body is sent as an empty string,
        // since OkHttp requires a body for methods such as POST and PUT.
        if (HttpMethod.permitsRequestBody(method)) {
            body = RequestBody.create(MediaType.get(contentType), request.body == null ? "" : request.body);
        }
        builder.method(method, body);
        // A timeoutMs of 0 means no call timeout in OkHttp.
        OkHttpClient timed = client.newBuilder().callTimeout(request.timeoutMs, TimeUnit.MILLISECONDS).build();
        timed.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXResponse response = new WXResponse();
                // A network failure is reported with status and error code "-1", and
                // onHeadersReceived is not called.
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }

            @Override
            public void onResponse(Call call, Response okResponse) throws IOException {
                WXResponse response = new WXResponse();
                response.statusCode = String.valueOf(okResponse.code());
                try {
                    response.originalData = okResponse.body() != null ? okResponse.body().bytes() : new byte[0];
                } catch (IOException e) {
                    okResponse.close();
                    // A failure while reading the body is closed and then reported the same way as
                    // a network failure.
                    onFailure(call, e);
                    return;
                }
                // A non-2xx response still carries its body; errorCode repeats the status, e.g.
                // "404", and errorMsg holds the reason phrase.
                if (!okResponse.isSuccessful()) {
                    response.errorCode = response.statusCode;
                    response.errorMsg = okResponse.message();
                }
                if (listener != null) {
                    // Headers are delivered just before onHttpFinish, both on OkHttp's callback
                    // thread, not the main thread.
                    listener.onHeadersReceived(okResponse.code(), okResponse.headers().toMultimap());
                    listener.onHttpFinish(response);
                }
                // The response is closed even when there is no listener.
                okResponse.close();
            }
        });
    }
}
