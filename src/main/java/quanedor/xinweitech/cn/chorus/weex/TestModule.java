/*
 * Runs a native request chain from JavaScript and reports each step back through one kept-alive
 * callback. startNativeTest stores the callback and requests work details. A 200 response reports
 * business code 221 and starts two background threads. Each thread only posts a message (789 or
 * 111) to the module's Handler. The Handler then runs commitSighSing and uploadAudio, which
 * request upload tokens and report codes 101 and 109. A fully successful run therefore gives
 * JavaScript three results: 221 first, then 101 and 109 in either order. A non-200 work-detail
 * response stops the chain after its single report.
 */
package quanedor.xinweitech.cn.chorus.weex;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.function.Consumer;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.TestInterfaceModel;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;

import okhttp3.Response;

public class TestModule extends WXModule {
    /**
     * Shared by every parseResponse in this class, so startNativeTest must set it before any
     * request is issued; each new call replaces it.
     */
    JSCallback mycallback;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the module. Both follow-up requests therefore start on that thread rather than on
     * the worker threads.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    uploadAudio();
                    break;
                case 789:
                    commitSighSing();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void convertToAACRecordFile() {
        // The thread does no work of its own beyond posting message 111. The upload step itself
        // runs when the Handler dispatches that message.
        new Thread() {
            public void run() {
                super.run();
                Message msg = mHandler.obtainMessage();
                msg.what = 111;
                mHandler.sendMessage(msg);
            }

            ;
        }.start();
    }
    private void getOnSet() {
        // This thread and the one in convertToAACRecordFile run independently, so the order in
        // which 789 and 111 reach the Handler is not fixed.
        new Thread() {
            public void run() {
                super.run();
                try {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 789;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                }
            }

            ;
        }.start();
    }
    private void getWorkData() {
        HttpManager.getInstance().getWorkDetail(1, 1, 1, 1, 1, 1, 1L, new HttpResponseCallBack<WorkDetailResponse>() {
            @Override
            public void onSuccess(int workId, Response response, String text, WorkDetailResponse t) {

            }

            @Override
            public void onFailure(int requestCode, Response response, String text, WorkDetailResponse t) {

            }

            @Override
            public WorkDetailResponse parseResponse(int requestCode, String response, Response response1, boolean fromLocalCache) {
                TestInterfaceModel model = new TestInterfaceModel();
                if(requestCode == 200){
                    model.businessCode = 221;
                    model.statusCode = requestCode;
                    model.msg = "请求成功";
                    // invokeAndKeepAlive keeps the JavaScript callback usable, which the later
                    // token reports (101 and 109) depend on.
                    mycallback.invokeAndKeepAlive(model);
                    // Both follow-up steps are triggered only for HTTP 200.
                    getOnSet();
                    convertToAACRecordFile();
                }else{
                    model.businessCode = 221;
                    model.statusCode = requestCode;
                    model.msg = "请求失败";
                    mycallback.invokeAndKeepAlive(model);
                }
                return new Gson().fromJson(response, WorkDetailResponse.class);
            }
        });
    }
    private void uploadAudio() {
        // The audio file path is fixed to test.aac in the app's internal files directory.
        String filePath = AppGlobals.appContext.getFilesDir() + File.separator + "test.aac";
        getFreeAudioQiniuUploadToken(new File(filePath), s -> {

        });
    }
    public void commitSighSing() {
        // The archive path is fixed to test.zip in the app's internal files directory.
        String filename = AppGlobals.appContext.getFilesDir() + File.separator + "test.zip";
        getFreeScScoreQiniuUploadToken(new File(filename), s -> {

        });
    }
    public void getFreeAudioQiniuUploadToken(File file,Consumer<String> toFileName) {
        HttpManager.getInstance().getFreeAudioQiniuUploadToken(40,4027,12101,4025, 1,new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onSuccess(int workId, Response response, String text, QiNiuTokenResponse t) {
            }

            @Override
            public void onFailure(int requestCode, Response response, String text, QiNiuTokenResponse t) {
            }

            @Override
            public QiNiuTokenResponse parseResponse(int requestCode, String response, Response response1, boolean fromLocalCache) {
                TestInterfaceModel model = new TestInterfaceModel();
                if(requestCode == 200){
                    model.businessCode = 109;
                    model.statusCode = requestCode;
                    model.msg = "请求成功";
                    mycallback.invokeAndKeepAlive(model);
                }else{
                    model.businessCode = 109;
                    model.statusCode = requestCode;
                    model.msg = "请求失败";
                    mycallback.invokeAndKeepAlive(model);
                }
                return new Gson().fromJson(response, QiNiuTokenResponse.class);
            }
        });
    }
    public void getFreeScScoreQiniuUploadToken(File file,Consumer<String> toFileName) {
        HttpManager.getInstance().getFreeScScoreQiniuUploadToken(40,4027,12101,4025,
                1,new HttpResponseCallBack<QiNiuTokenResponse>() {
                    @Override
                    public void onSuccess(int workId, Response response,
                                          String text,
                                          QiNiuTokenResponse t) {
                    }
                    @Override
                    public void onFailure(int requestCode, Response response,
                                          String text,
                                          QiNiuTokenResponse t) {
                    }
                    @Override
                    public QiNiuTokenResponse parseResponse(int requestCode, String response, Response response1, boolean fromLocalCache) {
                        TestInterfaceModel model = new TestInterfaceModel();
                        if(requestCode == 200){
                            model.businessCode = 101;
                            model.statusCode = requestCode;
                            model.msg = "请求成功";
                            mycallback.invokeAndKeepAlive(model);
                        }else{
                            model.businessCode = 101;
                            model.statusCode = requestCode;
                            model.msg = "请求失败";
                            mycallback.invokeAndKeepAlive(model);
                        }
                        return new Gson().fromJson(response, QiNiuTokenResponse.class);
                    }
                });
    }

    /**
     * Entry point from JavaScript. It must run before any request is issued, because every later
     * report goes through the callback stored here.
     */
    @JSMethod(uiThread = true)
    public void startNativeTest(JSCallback callback) {
        this.mycallback = callback;
        getWorkData();
    }
}
