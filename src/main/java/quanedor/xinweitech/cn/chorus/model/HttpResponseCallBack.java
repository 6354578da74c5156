/*
 * Adapts raw HTTP responses to typed callbacks. For status 200, parse reads code and msg from the
 * JSON body. If AppUtils.handleErrorCode returns true, it saves the session, opens
 * LoginModeActivity from the top activity with the task cleared, and shows msg; otherwise it
 * passes the subclass's parseResponse result to onSuccess. Any other status goes to onFailure, and
 * any exception becomes an onFailure with a synthetic body.
 */
package quanedor.xinweitech.cn.chorus.model;

import android.content.Intent;

import com.google.gson.Gson;

import callback.HttpCallback;

import java.io.IOException;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginModeActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

import app.util.ActivityStack;

import okhttp3.Response;

import org.json.JSONObject;

public  abstract class HttpResponseCallBack<T> implements HttpCallback {

    /**
     * These error strings are read once, when each callback instance is constructed.
     */
    String networkErr = AppGlobals.getStringRes(R.string.internet_conn_erro);
    String timeoutErr = AppGlobals.getStringRes(R.string.timeout_error);
    Gson mGson = new Gson();

    @Override
    public void parse(int respCode, String respStr, Response respHeader, boolean fromCache) {
        try {
            if (respCode == 200) {
                JSONObject jsonObject = new JSONObject(respStr);
                // optInt returns 0 when code is missing, so a body without code is judged as code
                // 0.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");

                if (AppUtils.handleErrorCode(code, msg)) {
                    AppGlobals.getInstance().saveSession();
                    Intent i = new Intent(ActivityStack.getTopActivity(), LoginModeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityStack.getTopActivity().startActivity(i);
                    AppGlobals.showToastText(msg);
                } else {
                    onSuccess(respCode, respHeader, respStr, parseResponse(respCode, respStr, respHeader, fromCache));
                }
            } else {
                onFailure(respCode, respHeader, respStr, parseResponse(respCode, respStr, respHeader, fromCache));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Here parseResponse receives a JSON-serialized BaseResponse with code -1 and the
            // analysis-error text, while onFailure still gets the original respStr. An exception
            // thrown by onSuccess or onFailure also lands here.
            onFailure(respCode, respHeader, respStr, parseResponse(respCode, new Gson().toJson(new BaseResponse(-1, AppGlobals.getStringRes(R.string.analysis_data_error))), respHeader, fromCache));
        }
    }

    /**
     * Http对象解析
     */
    public abstract T parseResponse(int respCode, String respStr, Response respHeader, 				 boolean fromCache);

    public abstract void onFailure(int respCode, Response respHeader, 	String respStr, T response);// 失败回调

    public abstract void onSuccess(int respCode, Response respHeader, String respStr, T response) throws IOException;// 成功回调
}
