/*
 * Offers login by mobile number or by WeChat. The mobile button opens LoginMobileActivity with
 * request code 2. The WeChat button calls a_2.a().c with a callback whose b method passes a code
 * to wechatoauth. If the server reports a bound mobile, the returned uuid goes to oauthLogin;
 * otherwise LoginBindMobileActivity opens with that uuid, also under request code 2. oauthLogin
 * saves the user and opens either the account-cancellation screen or the main screen.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.UserResponse;
import quanedor.xinweitech.cn.chorus.model.response.WechatOauthResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

import okhttp3.Response;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

public class LoginModeActivity extends BaseActivity {
    @Override
    public void initArgs() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.login_mobile_mode);
        // Binding must follow setContentView, because the binder looks up loginbyMobile and
        // loginbyWechat inside the inflated layout.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparentStatusBar(this);
    }

    /**
     * Reached from wechatoauth only when the account already has a bound mobile. It shows a
     * progress dialog that both callbacks hide again.
     */
    public void oauthLogin(String uuid){
        showProgressDialog();
        HttpManager.getInstance().OauthLogin(uuid, "wechat", new HttpResponseCallBack<UserResponse>() {
            @Override
            public void onFailure(int errorCode, Response httpResponse, String message, UserResponse response) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int resultCode, Response httpResponse, String message, UserResponse response) throws IOException {
                // The user is saved and push is bound before branching, so both the cancellation
                // screen and the main screen start with a stored user.
                if(AppUtils.isResponseSuccess(response)){
                    UserManager.getInstance().saveUser(response.getData());
                    AppGlobals.getInstance().bindPushClient(true);
                    // When is_cancel is 1, the cancellation screen receives the allow flag, the
                    // mobile number, the cancel time and the user id as text. This activity is not
                    // finished in that branch, so it stays underneath.
                    if (response.getData().is_cancel == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("allow", response.getData().is_allow_cancel);
                        bundle.putString("account", response.getData().mobile);
                        bundle.putLong("time", response.getData().cancel_time);
                        bundle.putString("userNo", response.getData().user_id + "");
                        enterActivity(bundle, AccountCancelingActivity.class);
                    }else{
                        enterActivity(IndexWeexActivity.class);
                        // Bugly is started only on the normal login path, just before this screen
                        // closes.
                        AppGlobals.getInstance().initBugly();
                        LoginModeActivity.this.finish();
                    }
                }else{
                    ToastUtils.showToast(AppGlobals.appContext, response.getMsg());
                }
                hideLoadingProgressDialog();
            }

            @Override
            public UserResponse parseResponse(int code, String content, Response httpResponse,
                                              boolean cache) {
                // Gson fills UserResponse from the raw JSON, and fields missing from it keep their
                // default values.
                return new Gson().fromJson(content, UserResponse.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void clear() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 serves both LoginMobileActivity and LoginBindMobileActivity, so result
        // code 3 from either one closes this screen; any other result leaves it open.
        if (requestCode == 2 && resultCode == 3) {
            finish();
        }
    }

    @OnClick({R.id.loginbyMobile,R.id.loginbyWechat})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.loginbyMobile:
                //移动端登录
                Intent intent = new Intent(this, LoginMobileActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.loginbyWechat:
                // If this call returns false, a toast says the WeChat client is not installed and
                // no request is sent.
                boolean isWXReg = com.chockqiu.login.wechat.a_2.a().c(new com.chockqiu.login.wechat.a_2.a_3() {
                    @Override
                    public void a(int state) {

                    }

                    @Override
                    public void b(String code) {
                        String sssss = code+"";
                        // The code from the callback is the only input the server exchange needs.
                        wechatoauth(code);

                    }
                });
                if(!isWXReg){
                    AppGlobals.showToastText("未安装微信客户端");
                }
                break;
        }
    }

    public void wechatoauth(String code){
        showProgressDialog();
        HttpManager.getInstance().wechatOauth(code, "wechat", new HttpResponseCallBack<WechatOauthResponse>() {
            @Override
            public void onFailure(int errorCode, Response httpResponse, String message, WechatOauthResponse response) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int resultCode, Response httpResponse, String message, WechatOauthResponse response) throws IOException {
                // The dialog is hidden before branching because oauthLogin shows its own dialog
                // next.
                hideLoadingProgressDialog();
                if(AppUtils.isResponseSuccess(response)){
                    WechatOauthResponse.WechatOauth auth = response.data;
                    // Any value other than 1, including 0, counts as unbound and leads to the
                    // mobile-binding screen.
                    if(auth.is_bind_mobile == 1){                               //已绑定
                        oauthLogin(auth.uuid);

                    }else{                                                      //未绑定
                        Bundle bundle = new Bundle();
                        // The bind screen gets the uuid under the key "uuid". Its result then
                        // comes back through onActivityResult with request code 2.
                        bundle.putString("uuid",response.data.uuid);
                        Intent intent = new Intent(LoginModeActivity.this,LoginBindMobileActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    }
                }else{
                    ToastUtils.showToast(AppGlobals.appContext, response.getMsg());
                }
            }

            @Override
            public WechatOauthResponse parseResponse(int code, String content, Response httpResponse,
                                               boolean cache) {
                return new Gson().fromJson(content, WechatOauthResponse.class);
            }
        });
    }

}
