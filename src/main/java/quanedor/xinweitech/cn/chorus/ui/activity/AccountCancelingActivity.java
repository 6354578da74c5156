/*
 * Screen shown while an account deregistration is pending, letting the user withdraw it. initArgs
 * reads the allow flag, request time, account and user number from the launching intent. initView
 * shows the time and account and hides the button unless allow is 1. Tapping the button opens a
 * confirmation dialog, and confirming sends the request with argument 0; success clears the
 * session, shows a toast and closes the screen.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import app.util.StatusBarUtil;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.CustomToolBar;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

public class AccountCancelingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A value of 1 keeps the withdraw button visible. Any other value hides it, including 0 when
     * the extra is missing.
     */
    private int mallow;
    private String mtime;
    private String maccount;
    private CustomToolBar customToolBar;
    private String muserNo;
    @BindView(R.id.surecancel)
    Button surebutton;
    @BindView(R.id.textlayout)
    LinearLayout textlayout;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.root)
    RelativeLayout mRootLayout;
    @BindView(R.id.account)
    TextView textaccount;
    @BindView(R.id.time)
    TextView texttime;

    @Override
    public void clear() {

    }

    @Override
    public void initArgs() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // A missing time extra reads as 0 before AppUtils.formatTimeMillis formats it, and
            // missing string extras read as null.
            mallow = bundle.getInt("allow", 0);
            mtime = AppUtils.formatTimeMillis(bundle.getLong("time"));
            maccount = bundle.getString("account");
            muserNo = bundle.getString("userNo");
        }
    }

    @Override
    protected void initListener() {
        surebutton.setOnClickListener(this);
        // customToolBar is assigned in initView, so this must run after initView or the call fails
        // on null.
        customToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_accountcanceling);
        ButterKnife.bind(this);
        mRootId = mRootLayout.getId();

        customToolBar = (CustomToolBar) findViewById(R.id.setting_toolBar);
        customToolBar.setLeftButtonIcon(R.drawable.back_black);
        customToolBar.setTitle("账号注销中");

        StatusBarUtil.setStatusBarColor(this, R.color.white_color);
        StatusBarUtil.setStatusBarDarkMode(this);

        // These lines use values filled by initArgs, so initArgs must have run before initView for
        // the time, account and button state to be right.
        texttime.setText(mtime);
        textaccount.setText(maccount);
        if (mallow != 1) {
            surebutton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surecancel:
                showDialog();
                break;
        }
    }

    public void showDialog() {
        // The dialog is final so both listeners can dismiss the same instance. Tapping outside
        // closes it without sending anything.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否取消注销");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before the request, so it is gone whether the call later
                // succeeds or fails.
                dialog.dismiss();
                accountCancel();
            }
        });
        dialog.show();
    }

    private void accountCancel() {
        String userId = AppGlobals.getInstance().getUserId() + "";
        // The leading 0 is what sets this call apart from the deregistration screen, which passes
        // 1 to the same HttpManager method.
        HttpManager.getInstance().accountCancel(0, userId, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public BaseResponse parseResponse(int requestCode, String response, okhttp3.Response parameters, boolean isLogin) {
                return new Gson().fromJson(response, BaseResponse.class);
            }

            @Override
            public void onSuccess(int requestCode, okhttp3.Response parameters, String json, BaseResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    // The session is cleared before finish, so whatever screen comes next finds no
                    // session.
                    AppGlobals.getInstance().clearSession();
                    AppGlobals.showToastText("取消注销成功");
                    finish();
                } else {
                    AppGlobals.showToastText(response.errMsg);
                }
            }

            @Override
            public void onFailure(int requestCode, okhttp3.Response parameters, String json, BaseResponse response) {
            }
        });
    }
}
