/*
 * Sends the app's HTTP calls through one shared OkHttp client and delivers each outcome to a
 * HttpCallback on the Android main thread. Each public asyn* method builds a Request with the
 * matching private build* method (JSON or form POST, form or JSON PUT, multipart upload), or
 * builds a GET or DELETE inline, and then enqueues it. On a response, parse gets values taken from
 * the Response plus its body text. On a local failure, parse gets the code -1 with a prepared
 * error JSON. Every request carries the same six name/value pairs, and token is read from
 * AppGlobals.currentUser when the request is built. getInstance is the only way in, and its single
 * instance owns the client, the main-thread handler and the error strings that all calls share.
 */
package quanedor.xinweitech.cn.chorus.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import callback.HttpCallback;
import app.util.AppLog;
import app.util.DeviceIds;
import app.util.NetworkMonitor;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.common.User;
import quanedor.xinweitech.cn.chorus.model.request.OkRequestRequest;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 使用OkHttp实现的网络处理
 */
public class OkHttpClientManager {
    //提交json数据
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Built once in the constructor and reused by every call; the pool and protocol settings given
     * there apply to all requests.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Set only by getInstance; the private constructor keeps this the single instance.
     */
    private static volatile OkHttpClientManager mInstance;
    /**
     * All results from OkHttp worker threads are posted through this handler, so response.parse
     * runs on the UI thread.
     */
    Handler mHandler=null;
    String mUserAgent;

    /**
     * Runs once per process through getInstance and fixes the client settings, the handler and the
     * error strings.
     */
    private OkHttpClientManager() {
        // Binds to Looper.getMainLooper() rather than the calling thread's looper, so results
        // still reach the main thread even if the first getInstance call comes from a background
        // thread.
        mHandler = new Handler(Looper.getMainLooper());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The pool below keeps zero idle connections and has a one-nanosecond keep-alive, so
        // finished connections are closed instead of being reused by the next call. Only HTTP/1.1
        // is offered, and host lookups go through ApiDns.
        mOkHttpClient = builder.connectTimeout(60, TimeUnit.SECONDS)
               .readTimeout(60, TimeUnit.SECONDS)
               .writeTimeout(60, TimeUnit.SECONDS)
               .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS))
               .protocols(Collections.singletonList(Protocol.HTTP_1_1))
               .retryOnConnectionFailure(false)
               .dns(new ApiDns())
               .build();


        mUserAgent = AppUtils.getUserAgent();
        // The field initializers below run before this constructor body, so at this point
        // networkErr and timeoutErr already hold the localized messages and err is -1. Each
        // message is then replaced by the Gson JSON of a BaseResponse built from -1 and that
        // message, and that JSON is the body text later error parse calls receive.
        networkErr = new Gson().toJson(new BaseResponse(err, networkErr));
        timeoutErr = new Gson().toJson(new BaseResponse(err, timeoutErr));


    }

    /**
     * Holds the plain string resource only until the constructor swaps in its JSON form.
     */
    String networkErr= AppGlobals.getStringRes( R.string.internet_conn_erro);
    String timeoutErr=  AppGlobals.getStringRes(  R.string.timeout_error);
    /**
     * Passed as the first parse argument for every error produced locally, together with
     * networkErr or timeoutErr, instead of a value taken from a Response.
     */
    int err=-1;


    /**
     * Creates the manager on the first call. The second null check inside the class lock stops a
     * thread that was waiting for the lock from creating another instance.
     */
    public static  OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }
    Gson  gson = new Gson();

    /**
     * 通过josn方式进行post请求
     */
    public void asynPostByJosn(final String url, String josn, final HttpCallback response,final boolean showError) {
        // The request and its Call are built before the offline check, so the six shared values,
        // token included, come from the state at call time.
        Request request = buildPostRequestByJson(url,josn);
        Call call = mOkHttpClient.newCall(request);
        // When neither NetworkMonitor check reports a connection and showError is true, parse runs
        // immediately on the caller's thread with err and networkErr rather than through mHandler;
        // the method then returns without enqueueing.
        if (!NetworkMonitor.getInstance().isNetworkConnected()&&!NetworkMonitor.getInstance().isWifiConnected()
                   && showError) {
            response.parse(err, networkErr, null, false);
            return;
        }
        // enqueue returns at once; later, exactly one of the two callbacks below runs on an OkHttp
        // worker thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // SocketTimeoutException does not extend SocketException, so both checks are
                // needed to pick timeoutErr. Any other IOException gets networkErr, and any
                // failure when showError is false produces no parse call at all.
                if (showError) {
                    final String msg = (e instanceof SocketException || e instanceof SocketTimeoutException) ? timeoutErr : networkErr;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(err, msg, null, false);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response paramResponse) throws IOException {
                try {
                    // The body string is obtained here on the worker thread and captured for the
                    // Runnable. If this throws IOException, the exception is printed and, when
                    // showError is true, parse gets err with networkErr.
                    final String string = paramResponse.body().string();

                    // Posting passes the finished string and the Response to the main looper, so
                    // parse never runs on the network thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(paramResponse.code(), string, paramResponse.networkResponse(), false);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (showError) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                response.parse(err, networkErr, null, false);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 通过josn方式进行post请求
     */
    public void asynPostbyJson(final String url, String josn, final HttpCallback response) {
        // Delegates with showError true, so both the offline and the request-failure errors reach
        // the callback.
        this.asynPostByJosn(url,josn,response,true);
    }




    /**
     * 基于post的单文件上传
     *
     * @param fileKey 文件上传对应的key
     */
    public void asynUpload(final String url, final File file, final String fileKey, OkRequestRequest requsetParam, final HttpCallback response) {
        // Wraps the single file and key in one-element lists so single and batch uploads share one
        // path. For example, file a.png with key img reaches asynBatchUpload as files [a.png] and
        // fileKeys [img].
        List<File> files = new ArrayList<>();
        files.add(file);
        List<String> fileKeys = new ArrayList<>();
        fileKeys.add(fileKey);
        asynBatchUpload(url, files, fileKeys, requsetParam, response);
    }


    /**
     * 批量上传文件
     */
    public void asynBatchUpload(final String url, final List<File> files, final List<String> fileKeys, OkRequestRequest params, final HttpCallback response) {

        // No showError flag exists here, so an offline state always triggers an immediate parse
        // with networkErr on the caller's thread, and the upload is then not built or sent.
        if (!NetworkMonitor.getInstance().isNetworkConnected()&&!NetworkMonitor.getInstance().isWifiConnected()) {
            response.parse(err, networkErr, null, false);
            return;
        }
        // params must be non-null and fileKeys must have at least as many entries as files,
        // because the builder calls params.getKeys() unchecked and reads fileKeys by each file's
        // index.
        final Request request = buildMultipartFormRequest(url, files, fileKeys, params);

        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Logs the exception's cause, which may be null, and then reports the failure as
                // the other calls do.
                AppLog.logQuiet("--asynBatchUpload onFailure::" + e.getCause());
                final String msg = (e instanceof SocketException || e instanceof SocketTimeoutException) ? timeoutErr : networkErr;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.parse(err, msg, null, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response paramResponse) throws IOException {
                try {
                    final String string = paramResponse.body().string();
                    AppLog.logQuiet("--upload response::" + string);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(paramResponse.code(), string, paramResponse.networkResponse(), false);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(err, networkErr, null, false);
                        }
                    });
                }

            }
        });
    }


    /**
     * 异步get请求
     */
    public void asynGet(String url, OkRequestRequest params, final HttpCallback response) {
        // params may be null, in which case the URL goes out exactly as given.
        HttpUrl.Builder URLbuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            List<String> keys = params.getKeys();
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                // Keys are taken in getKeys() order, and each is paired with params.get of that
                // key.
                URLbuilder.addQueryParameter(keys.get(i), params.get(keys.get(i)));
            }
        }

        if (!NetworkMonitor.getInstance().isNetworkConnected()&&!NetworkMonitor.getInstance().isWifiConnected()) {
                // Here and in asynDel, the offline parse passes true as its last argument; every
                // other parse call in this class passes false.
                response.parse(err, networkErr, null, true);
                return;
        }
        Request.Builder requestBuilder = new Request.Builder().url(URLbuilder.build())
               .get();
        // These six values are attached in every builder in this class. app_version is "v" plus
        // the version name (2.0 gives v2.0), media_source is the text "2", and token is the
        // current user's access_token, or an empty string when AppGlobals.currentUser is null.
        requestBuilder.addHeader("app_name","chorus");
        requestBuilder.addHeader("app_version","v"+ AppUtils.getVersionName());
        requestBuilder.addHeader("equip_id",DeviceIds.getDeviceKey(AppGlobals.appContext));
        requestBuilder.addHeader("media_source",String.valueOf(2));
        requestBuilder.addHeader("token",AppGlobals.currentUser==null?"":AppGlobals.currentUser.access_token);
        // The version value is fixed in the code, unlike app_version, which follows the installed
        // build.
        requestBuilder.addHeader("version","v1.1.3");


        Request request=requestBuilder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.logQuiet("--asynGet onFailure::" + e.getCause());
                // GET also has no showError flag: socket failures are always reported as timeouts,
                // and other IOExceptions as network errors.
                final String msg = (e instanceof SocketException || e instanceof SocketTimeoutException) ? timeoutErr : networkErr;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.parse(err, msg, null, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response paramResponse) throws IOException {
                try {
                    final String string = paramResponse.body().string();
                    AppLog.logQuiet("--get response::" + string);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(paramResponse.code(), string, paramResponse.networkResponse(), false);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(err, networkErr, null, false);
                        }
                    });
                }

            }
        });
    }


    /**
     * post表单提交请求
     */
    public void asynPost(String url, OkRequestRequest requestParam, final HttpCallback response) {

        // Delegates with showError true, matching the wrapper for JSON POST.
        this.asynPost(url,requestParam,response,true);
    }


    /**
     * post表单提交请求
     */
    public void asynPost(String url, OkRequestRequest requestParam, final HttpCallback response, final boolean showError) {
        // buildPostRequest accepts a null requestParam and then sends a form body with no fields.
        Request request = buildPostRequest(url, requestParam);
        Call call = mOkHttpClient.newCall(request);
        if (!NetworkMonitor.getInstance().isNetworkConnected()&&!NetworkMonitor.getInstance().isWifiConnected()
                   && showError) {
            response.parse(err, networkErr, null, false);
            return;
        }
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (showError) {
                    final String msg = (e instanceof SocketException || e instanceof SocketTimeoutException) ? timeoutErr : networkErr;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(err, msg, null, false);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response paramResponse) throws IOException {
                try {
                    final String string = paramResponse.body().string();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(paramResponse.code(), string, paramResponse.networkResponse(), false);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (showError) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                response.parse(err, networkErr, null, false);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * put 请求
     *
     * @param url 接口
     */
    public void asynPut(String url, OkRequestRequest requestParam, final HttpCallback response) {
        if (!NetworkMonitor.getInstance().isNetworkConnected()&&!NetworkMonitor.getInstance().isWifiConnected()) {
                response.parse(err, networkErr, null, false);
                return;
        }
        // requestParam must be non-null, because buildPutRequest calls getKeys() on it without the
        // null check the POST form builder has.
        final Request request = buildPutRequest(url, requestParam);
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = (e instanceof SocketException || e instanceof SocketTimeoutException) ? timeoutErr : networkErr;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.parse(err, msg, null, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response paramResponse) throws IOException {
                try {
                    final String string = paramResponse.body().string();

                    AppLog.logQuiet("--put response::" + string);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(paramResponse.code(), string, paramResponse.networkResponse(), false);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(err, networkErr, null, false);
                        }
                    });
                }

            }
        });
    }


    /**
     * Sends json as the PUT body. Unlike the other calls there is no offline check first, so an
     * offline device is reported only when onFailure runs.
     */
    public void asynPutJson(String url, String json, final HttpCallback response) {

        final Request request = buildPutJosn(url, json);
        AppLog.logQuiet("--request ::put>"+url+",josn::"+json);
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = (e instanceof SocketException || e instanceof SocketTimeoutException) ? timeoutErr : networkErr;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.parse(err, msg, null, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response paramResponse) throws IOException {
                try {
                    final String string = paramResponse.body().string();

                    AppLog.logQuiet("--post response::" + string);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(paramResponse.code(), string, paramResponse.networkResponse(), false);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(err, networkErr, null, false);
                        }
                    });
                }

            }
        });
    }


    /**
     * delete请求
     */
    public void asynDel(String url, final HttpCallback response) {
        // No params are taken, so the builder holds nothing beyond the URL itself and the request
        // carries only the six shared values.
        HttpUrl.Builder URLbuilder = HttpUrl.get(url).newBuilder();
        if (!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
                response.parse(err, networkErr, null, true);
                return;
        }
        Request.Builder requestBuilder = new Request.Builder().url(URLbuilder.build())
               .delete();
        requestBuilder.addHeader("app_name","chorus");
        requestBuilder.addHeader("app_version","v"+ AppUtils.getVersionName());
        requestBuilder.addHeader("equip_id",DeviceIds.getDeviceKey(AppGlobals.appContext));
        requestBuilder.addHeader("media_source",String.valueOf(2));
        requestBuilder.addHeader("token",AppGlobals.currentUser==null?"":AppGlobals.currentUser.access_token);
        requestBuilder.addHeader("version","v1.1.3");

        Request request=requestBuilder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = (e instanceof SocketException || e instanceof SocketTimeoutException) ? timeoutErr : networkErr;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.parse(err, msg, null, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response paramResponse) throws IOException {
                try {
                    final String string = paramResponse.body().string();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(paramResponse.code(), string, paramResponse.networkResponse(), false);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.parse(err, networkErr, null, false);
                        }
                    });
                }

            }
        });
    }


    /**
     * 构造put表单请求
     */
    private Request buildPutRequest(String url, OkRequestRequest param) {


        List<String> keys = param.getKeys();
        int size = keys.size();



        // Fields go into the form in getKeys() order; for example, keys [name, age] give a body
        // with name first and age second.
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < size; i++) {
            builder.add(keys.get(i), param.get(keys.get(i)));
        }
        FormBody formBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder().url(url);


        requestBuilder.addHeader("app_name","chorus");
        requestBuilder.addHeader("app_version","v"+ AppUtils.getVersionName());
        requestBuilder.addHeader("equip_id",DeviceIds.getDeviceKey(AppGlobals.appContext));
        requestBuilder.addHeader("media_source",String.valueOf(2));
        requestBuilder.addHeader("token",AppGlobals.currentUser==null?"":AppGlobals.currentUser.access_token);
        requestBuilder.addHeader("version","v1.1.3");


        return requestBuilder.put(formBody).build();
    }

    /**
     * 构造put json请求
     */
    private Request buildPutJosn(String url, String josn) {
        // The JSON text is sent as given with the JSON media type; nothing here checks that it
        // parses.
        RequestBody formBody = RequestBody.create(JSON,josn);

        Request.Builder requestBuilder = new Request.Builder().url(url);

        requestBuilder.addHeader("app_name","chorus");
        requestBuilder.addHeader("app_version","v"+ AppUtils.getVersionName());
        requestBuilder.addHeader("equip_id",DeviceIds.getDeviceKey(AppGlobals.appContext));
        requestBuilder.addHeader("media_source",String.valueOf(2));
        requestBuilder.addHeader("version","v1.1.3");
        requestBuilder.addHeader("token",AppGlobals.currentUser==null?"":AppGlobals.currentUser.access_token);


        return requestBuilder.put(formBody).build();
    }


    /**
     * 构造post表单请求
     */
    private Request buildPostRequest(String url, OkRequestRequest params) {

        FormBody.Builder builder = new FormBody.Builder();
        // A null params produces an empty form body rather than a NullPointerException.
        if (params != null) {
            List<String> keys = params.getKeys();
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                builder.add(keys.get(i), params.get(keys.get(i)));
            }
        }
        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url).post(formBody);


        requestBuilder.addHeader("app_name","chorus");
        requestBuilder.addHeader("app_version","v"+ AppUtils.getVersionName());
        requestBuilder.addHeader("equip_id",DeviceIds.getDeviceKey(AppGlobals.appContext));
        requestBuilder.addHeader("media_source",String.valueOf(2));
        requestBuilder.addHeader("version","v1.1.3");
        requestBuilder.addHeader("token",AppGlobals.currentUser==null?"":AppGlobals.currentUser.access_token);


        return requestBuilder.build();
    }


    /**
     * 构造post json请求
     */
    private Request buildPostRequestByJson(String url, String josn) {
        RequestBody formBody = RequestBody.create(JSON,josn);
        Request.Builder requestBuilder = new Request.Builder().url(url).post(formBody);

        requestBuilder.addHeader("app_name","chorus");
        requestBuilder.addHeader("app_version","v"+ AppUtils.getVersionName());
        requestBuilder.addHeader("equip_id",DeviceIds.getDeviceKey(AppGlobals.appContext));
        requestBuilder.addHeader("media_source",String.valueOf(2));
        requestBuilder.addHeader("version","v1.1.3");
        requestBuilder.addHeader("token",AppGlobals.currentUser==null?"":AppGlobals.currentUser.access_token);


        return requestBuilder.build();
    }


    /**
     * 参数为null时返回空数组
     */
    private Param[] validateParam(Param[] params) {
        if (params == null) {
            return new Param[0];
        } else return params;
    }

    /**
     * 构建Multipart表单上传文件
     */
    private Request buildMultipartFormRequest(String url, List<File> files,
                                                List<String> fileKeys, OkRequestRequest params) {

        // The loop count comes from files, so every index below it must also exist in fileKeys.
        int size = files.size();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                       .setType(MultipartBody.FORM);
        for(int i=0;i<size;i++){
            builder.addFormDataPart("title",fileKeys.get(i)) // 第一个参数的key写成title
                           .addFormDataPart("image",files.get(i).getName(),
                                      RequestBody.create(MediaType.get(guessMimeType(files.get(i).getName())),files.get(i)));
        }

        /*通过表单将参数添加到请求的body中*/
        List<String> keys = params.getKeys();
        // Caller params become plain text parts after the per-file title and image parts, so
        // params must be non-null even when only files are being sent.
        int size1 = keys.size();
        for (int i = 0; i < size1; i++) {
            builder.addFormDataPart(keys.get(i), params.get(keys.get(i)));
        }
        // Each file is attached again as a part named after its own key, with the
        // Content-Disposition written by hand. For example, key avatar and file a.png give
        // form-data; name="avatar"; filename="a.png", with the MIME type guessed from the file
        // name.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String fileName = file.getName();
            RequestBody fileBody = RequestBody.create(MediaType.get(guessMimeType(fileName)), file);

            builder.addPart(Headers.of("Content-Disposition",
                          "form-data; name=\"" + fileKeys.get(i) + "\"; filename=\"" + fileName +
                                     "\""),
                         fileBody);
        }
        MultipartBody requestBody = builder.build();


        Request.Builder requestBuilder=new Request.Builder().url(url)
                .post(requestBody);
        requestBuilder.addHeader("app_name","chorus");
        requestBuilder.addHeader("app_version","v"+ AppUtils.getVersionName());
        requestBuilder.addHeader("equip_id",DeviceIds.getDeviceKey(AppGlobals.appContext));
        requestBuilder.addHeader("media_source",String.valueOf(2));
        requestBuilder.addHeader("version","v1.1.3");
        requestBuilder.addHeader("token",AppGlobals.currentUser==null?"":AppGlobals.currentUser.access_token);


        return requestBuilder.build();
    }

    /**
     * 根据文件名获取文件类型
     */
    private String guessMimeType(String path) {
        // Looks the name up in the platform's file name map. An unknown or missing extension makes
        // the map return null, and application/octet-stream is used instead, so MediaType always
        // gets a non-null type string.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null,
                           new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        return sSLSocketFactory;
    }

    /**
     * 一个请求参数
     */
    public static class Param {
    }

}
