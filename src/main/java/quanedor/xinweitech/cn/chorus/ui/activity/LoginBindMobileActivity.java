/*
 * Links a phone number to an account identified by the "uuid" extra, with the provider fixed to
 * "wechat", and then logs in. The user first requests an SMS code; its sms_id is kept and a
 * 60-second countdown starts. The sure button checks the agreement box, the number and the code,
 * then calls bindMobile with uuid, phone, code and sms_id. After a successful bind, oauthLogin
 * saves the user and routes either to the account-cancelling screen or to the index screen, which
 * finishes this activity with result 3. One progress dialog spans the whole bind-then-login chain.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import java.io.IOException;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.GetValidateNoResponse;
import quanedor.xinweitech.cn.chorus.model.response.UserResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.VerCodeTimer;

import okhttp3.Response;

public class LoginBindMobileActivity extends BaseActivity {

    /**
     * Set only when a code request succeeds. If the user submits before requesting a code, it is
     * still null when sent.
     */
    String mSmsId;
    /**
     * 显示后退按钮
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    /**
     * 获取验证码
     */
    @BindView(R.id.get_ver_code)
    TextView getvercode;
    /**
     * 手机号码输入框
     */
    @BindView(R.id.mobile_ext)
    EditText mobile;
    /**
     * 验证码输入框
     */
    @BindView(R.id.veri_code)
    EditText vercode;
    /**
     * 同意注册复选框
     */
    @BindView(R.id.loginagreecheckbox)
    CheckBox loginagreecheckbox;
    /**
     * 点击切换同意复选框
     */
    @BindView(R.id.textView33)
    TextView textView33;
    /**
     * 注册协议
     */
    @BindView(R.id.textView34)
    TextView textView34;
    /**
     * 隐私政策
     */
    @BindView(R.id.textView35)
    TextView textView35;
    /**确定按钮*/
    @BindView(R.id.sure)
    Button surebutton;
    /**验证码倒计时*/
    VerCodeTimer timeCount;
    /**
     * Holds the "uuid" extra, defaulting to an empty string when the key is absent. It serves both
     * as the bind target and as the openId for login.
     */
    public String muuid;

    @Override
    public void clear() {

    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void initData() {
        // initView has made the status bar transparent, so the back button has to be shifted down
        // past it.
        setBackPostion();

    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.login_bind_mobile);
        ButterKnife.bind(LoginBindMobileActivity.this);
        StatusBarUtil.setTransparentStatusBar(this);

    }

    @Override
    public void initArgs() {
        if (getIntent()!=null){
            muuid=getIntent().getExtras().getString("uuid","");
        }
    }

    /**
     * The top margin is the back_top dimension plus the status bar height. For example, 20 px plus
     * a 60 px status bar gives a top margin of 80 px. The cast requires backLayout's parent to be
     * a RelativeLayout.
     */
    private void setBackPostion() {
        int backTop = getResources().getDimensionPixelSize(R.dimen.back_top);
        int statusBarHeight = AppGlobals.statusBarHeight;
        backTop = backTop + statusBarHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.back_left), backTop, 0, 0);
        backLayout.setLayoutParams(layoutParams);
    }
    private void getvercode() {
        // The caller has already checked that this trimmed text is a valid number.
        String phone = mobile.getText().toString().trim();
        showProgressDialog("", "获取验证码...", 0);
        // The value 3 is passed unchanged as the code type of this request.
        HttpManager.getInstance().getValidateNo(phone, 3, new HttpResponseCallBack<GetValidateNoResponse>() {
            @Override
            public GetValidateNoResponse parseResponse(int i, String s, Response raw, boolean b) {
                return new Gson().fromJson(s, GetValidateNoResponse.class);
            }

            @Override
            public void onSuccess(int i, Response raw, String s, GetValidateNoResponse getValidateNoResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(getValidateNoResponse)) {
                    mSmsId = getValidateNoResponse.data.sms_id;
                    AppGlobals.showToastText("短信验证码已发送");
                    // A total of 60000 ms with a 1000 ms tick gives 60 ticks. The timer receives
                    // the get-code TextView. A new timer is created on each successful request.
                    timeCount = new VerCodeTimer(60000L, 1000L, getvercode);
                    timeCount.start();
                } else
                    AppGlobals.showToastText(getValidateNoResponse.getMsg());
            }

            @Override
            public void onFailure(int i, Response raw, String s, GetValidateNoResponse getValidateNoResponse) {
                hideLoadingProgressDialog();
            }
        });
    }
        /**
         * Despite its name, this method performs the bind, not a password recovery. Nothing is
         * sent when checkNetWorkOnClick returns false.
         */
        public void findpwd() {
            if (!checkNetWorkOnClick())
                return;
            String phone = mobile.getText().toString().trim();
            String verCode = vercode.getText().toString().trim();
            showProgressDialog("", AppGlobals.getStringRes(R.string.common_loading), 0);
            HttpManager.getInstance().bindMobile(muuid, "wechat", phone, verCode,mSmsId, new HttpResponseCallBack<BaseResponse>() {
                @Override
                public BaseResponse parseResponse(int i, String s, Response raw, boolean b) {
                    return new Gson().fromJson(s,BaseResponse.class);
                }
                @Override
                public void onSuccess(int i, Response raw, String s, BaseResponse baseResponse) {
                    // The progress dialog is kept open on success because oauthLogin hides it once
                    // login finishes.
                    if (AppUtils.isResponseSuccess(baseResponse)) {
                        oauthLogin(muuid);
                    } else {
                        hideLoadingProgressDialog();
                        AppGlobals.showToastText(baseResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(int i, Response raw, String s, BaseResponse baseResponse) {
                    hideLoadingProgressDialog();
                }
            });
        }
    public void oauthLogin(String openId) {

        // Both login and bind use the uuid passed in and the "wechat" provider.
        HttpManager.getInstance().OauthLogin(openId, "wechat", new HttpResponseCallBack<UserResponse>() {
            @Override
            public UserResponse parseResponse(int i, String s, Response raw, boolean b) {
                return new Gson().fromJson(s, UserResponse.class);
            }

            @Override
            public void onSuccess(int i, Response raw, String s, UserResponse userResponse) throws IOException {
                if (AppUtils.isResponseSuccess(userResponse)) {
                    UserManager.getInstance().saveUser(userResponse.getData());
                    AppGlobals.getInstance().bindPushClient(true);
                    // When is_cancel is 1, the user data is already saved and this activity stays
                    // open without setting a result. The cancelling screen receives allow,
                    // account, time and userNo in a bundle.
                    if (userResponse.getData().is_cancel == 1) {  //注销中
                        Bundle bundle = new Bundle();
                        bundle.putInt("allow", userResponse.getData().is_allow_cancel);
                        bundle.putString("account", userResponse.getData().mobile);
                        bundle.putLong("time", userResponse.getData().cancel_time);
                        bundle.putString("userNo", "" + userResponse.getData().user_id);
                        enterActivity(bundle, AccountCancelingActivity.class);
                    } else {
                        enterActivity(IndexWeexActivity.class);
                        AppGlobals.getInstance().initBugly();
                        // The caller that started this activity for a result receives code 3.
                        setResult(3);
                        finish();
                    }

                } else {
                    ToastUtils.showToast(AppGlobals.appContext, userResponse.getMsg());
                }
                // Runs after both the success and the error branch, ending the progress dialog
                // that findpwd started.
                hideLoadingProgressDialog();
            }

            @Override
            public void onFailure(int i, Response raw, String s, UserResponse userResponse) {
                hideLoadingProgressDialog();
            }
        });
    }
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_ver_code:
                // This branch checks the trimmed number. The sure branch below checks it the
                // same way.
                if (!AppUtils.isPhoneNumber(mobile.getText().toString().trim())) {
                    AppGlobals.showToastResource(R.string.regist_error_mobile_illegal);
                    return;
                }
                getvercode();
                break;
            // Tapping the label toggles the checkbox, the same as tapping the box itself.
            case R.id.textView33:
                if (loginagreecheckbox.isChecked())
                    loginagreecheckbox.setChecked(false);
                else
                    loginagreecheckbox.setChecked(true);
                break;
            case R.id.textView34:
                enterActivity(RegProtocolActivity.class);
                break;
            case R.id.textView35:
                enterActivity(SecretActivity.class);
                break;
            case R.id.sure:
                // The checks run in a fixed order: agreement, then phone number, then a non-empty
                // code. The first failure shows its own message and stops.
                if (!loginagreecheckbox.isChecked()) {
                    AppGlobals.showToastText("请勾选同意用户协议和隐私政策");
                    return;
                }
                if (!AppUtils.isPhoneNumber(mobile.getText().toString().trim())) {
                    AppGlobals.showToastResource(R.string.regist_error_mobile_illegal);
                    return;
                }
                //验证码填入
                if (TextUtils.isEmpty(vercode.getText().toString())) {
                    AppGlobals.showToastText("请输入验证码");
                    return;
                }
                // This falls through into default, which only breaks, so nothing more runs.
                findpwd();
            default:
                break;
        }
    }
}
