/*
 * Lets a user reset a password with a phone number, an SMS code and a new password. Tapping the
 * code button checks the number and requests a code; a successful reply stores the returned sms id
 * in mSmsId and starts a countdown on that button. Tapping confirm checks all three inputs and
 * sends them, together with mSmsId, in the reset request, closing the screen when the server
 * reports success. Both requests show a progress dialog that every callback hides, and both parse
 * the raw reply with Gson.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AppPrefs;
import app.util.StatusBarUtil;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.GetValidateNoResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.CustomToolBar;
import quanedor.xinweitech.cn.chorus.view.VerCodeTimer;

import okhttp3.Response;

/**
 * 手机号找回密码
 */
public class ResetPassWordMobileActivity extends BaseActivity {

    private static final String TAG = "ResetPassWordActivity";

    private CustomToolBar customToolBar;
    /*标题*/
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    @BindView(R.id.back)
    ImageView back;
    /**
     * 手机号输入
     */
    @BindView(R.id.mobile_ext)
    EditText mobile;
    /**
     * 验证码输入
     */
    @BindView(R.id.veri_code)
    EditText vercode;
    /**
     * 获取验证码
     */
    @BindView(R.id.get_ver_code)
    TextView getvercode;
    /**
     * 新密码
     */
    @BindView(R.id.newpwd_ext)
    EditText newpwd;
    /**
     * 确定按钮
     */
    @BindView(R.id.sure)
    Button surebutton;

    /**
     * Set only by a successful code request; if confirm is pressed before one, it is still null
     * when sent with the reset.
     */
    String mSmsId;
    private String userMobile;

    /**
     * A new timer is created for each successful code request.
     */
    VerCodeTimer timeCount;

    /**
     * Pushes the back button below the status bar before the user can interact.
     */
    @Override
    protected void initData() {
        setBackPostion();
    }

    /**
     * The number is sent trimmed and onClick has already checked it with isPhoneNumber; the
     * constant 2 is passed through to getValidateNo unchanged.
     */
    private void getvercode() {

        String name = mobile.getText().toString().trim();

        showProgressDialog("", "获取验证码...", 0);

        HttpManager.getInstance().getValidateNo(name, 2, new HttpResponseCallBack<GetValidateNoResponse>() {
            @Override
            public void onFailure(int methodTag, Response call, String errString, GetValidateNoResponse response) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int methodTag, Response call, String response, GetValidateNoResponse baseResponse) {
                hideLoadingProgressDialog();
                // isResponseSuccess decides between storing the sms id and showing the server's
                // own message.
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    mSmsId = baseResponse.data.sms_id;
                    AppGlobals.showToastText("短信验证码已发送");

                    // The timer gets the code button with a 60 000 ms total and a 1000 ms
                    // interval, which is 60 one-second ticks.
                    timeCount = new VerCodeTimer(60 * 1000, 1000, getvercode);
                    timeCount.start();
                } else {
                    AppGlobals.showToastText(baseResponse.getMsg());
                }
            }

            @Override
            public GetValidateNoResponse parseResponse(int methodTag, String response, Response call, boolean isFromCache) {
                // A fresh Gson instance parses each reply into the type the callback is declared
                // with.
                return new com.google.gson.Gson().fromJson(response, GetValidateNoResponse.class);
            }
        });

    }

    /**
     * Top margin is R.dimen.back_top plus the status bar height, and left margin is
     * R.dimen.back_left; for example, back_top of 20 px and a 72 px status bar give a 92 px top
     * margin. The height is cached in AppGlobals, so it is read from AppPrefs only while the
     * cached value is still zero.
     */
    private void setBackPostion() {
        if (AppGlobals.statusBarHeight == 0) {
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(this);
        }
        int leftmargin = getResources().getDimensionPixelSize(R.dimen.back_top)
                + AppGlobals.statusBarHeight;
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.back_left), leftmargin,
                0, 0);
        backLayout.setLayoutParams(layoutParams);
    }


    @Override
    protected void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_pwd_mobile);
        ButterKnife.bind(this);
        // The content draws under this transparent status bar, which is why setBackPostion adds
        // the status bar height to the back button's margin.
        StatusBarUtil.setTransparentStatusBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Both ids reach this method through the binding class's debouncing listeners.
     */
    @OnClick({R.id.get_ver_code, R.id.sure})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.get_ver_code:
                // This branch trims the number before checking it, while the confirm branch checks
                // it untrimmed and findpwd later sends it trimmed.
                String phone = mobile.getText().toString().trim();
                if (!AppUtils.isPhoneNumber(phone)) {
                    AppGlobals.showToastResource(R.string.regist_error_mobile_illegal);
                } else {
                    getvercode();
                }
                break;
            // Checks run in the order number, code, new password, and the first failure shows a
            // toast and returns, so findpwd runs only when all three pass. The code and the
            // password are only tested for emptiness.
            case R.id.sure:
                String phone1 = mobile.getText().toString();
                if (!AppUtils.isPhoneNumber(phone1)) {
                    AppGlobals.showToastResource(R.string.regist_error_mobile_illegal);
                    return;
                }
                String veritifycode = vercode.getText().toString();
                if (TextUtils.isEmpty(veritifycode)) {
                    AppGlobals.showToastText("请输入验证码");
                    return;
                }
                String pwd = newpwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    AppGlobals.showToastText("请设置新密码");
                    return;
                }
                findpwd();
                break;
        }
    }

    public void findpwd() {

        // checkNetWorkOnClick is inherited; when it returns false nothing is sent and no dialog
        // appears.
        if (!checkNetWorkOnClick())
            return;
        String username = mobile.getText().toString().trim();
        String code = vercode.getText().toString().trim();
        String pwd = newpwd.getText().toString().trim();
        showProgressDialog("", AppGlobals.getStringRes(R.string.common_loading), 0);

        // mSmsId links the reset to the latest successful code request.
        HttpManager.getInstance().resetPassword(username, code, pwd, mSmsId, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int methodTag, Response call, String errString, BaseResponse response) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int methodTag, Response call, String response, BaseResponse baseResponse) {
                hideLoadingProgressDialog();
                // On success the screen closes so the user signs in again with the new password;
                // otherwise the server message is shown and the inputs stay as typed.
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    AppGlobals.showToastText("密码设置成功，请重新登录");
                    finish();
                } else {
                    AppGlobals.showToastText(baseResponse.getMsg());
                }
            }

            @Override
            public BaseResponse parseResponse(int methodTag, String response, Response call, boolean isFromCache) {
                return new com.google.gson.Gson().fromJson(response, BaseResponse.class);
            }
        });
    }

    @Override
    public void initArgs() {

    }


    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void clear() {
    }
}
