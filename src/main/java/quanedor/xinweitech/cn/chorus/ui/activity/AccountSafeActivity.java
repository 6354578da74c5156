/*
 * The account security screen has three tappable rows: account cancellation, password change and
 * WeChat unbinding. All three rows share one click handler, which picks an action by view id.
 * Unbinding shows a confirmation dialog and then asks the server to unbind. On success, the
 * session is cleared and the app restarts at the login-mode screen in a fresh task. initListener
 * depends on the row fields that initView binds, so initView must run first.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.io.IOException;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

import okhttp3.Response;

import app.util.ActivityStack;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.root)
    RelativeLayout mRootLayout;
    @BindView(R.id.rl_account)
    RelativeLayout rlaccount;
    @BindView(R.id.changge_pwd)
    RelativeLayout changgePwd;
    @BindView(R.id.ll_unbind_wechat)
    RelativeLayout unbind_wechat;
    /**
     * Holds the dialog so that the network success callback can dismiss it. The field is replaced
     * each time the dialog is shown.
     */
    ConfirmDialog customDialog;
    private SharedPreferences userInfo;
    private SharedPreferences.Editor edit;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        /**点击事件监听**/
        changgePwd.setOnClickListener(this);
        rlaccount.setOnClickListener(this);
        unbind_wechat.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_accountsafe);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because mRootLayout is null until the binding has assigned
        // it.
        mRootId = mRootLayout.getId();

    }

    @Override
    public void initArgs() {

    }

    @Override
    public void clear() {

    }


    @Override
    public void onClick(View view) {
        // These ids are the ones the view binding resolves, so rl_account maps to rlaccount,
        // changge_pwd to changgePwd and ll_unbind_wechat to unbind_wechat. Any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.rl_account:
                enterActivity(AccountCancelActivity.class);
                break;
            case R.id.changge_pwd:
                 enterActivity(ChangePassWordActivity.class);
                break;
            case R.id.ll_unbind_wechat:
                    showunBindwechatDialog();
                break;
        }
    }

    public void showunBindwechatDialog() {
        // A new dialog is built on every call. Cancel only dismisses it. Confirm starts the
        // request but leaves the dialog open until the server reports success.
        customDialog = new ConfirmDialog(this);
        customDialog.setMessage("确定解绑微信绑定吗？");

        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }
        });
        customDialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                unBindWechat();
            }
        });
        customDialog.show();
    }

    public void unBindWechat() {
        showProgressDialog();
        HttpManager.getInstance().unbindwechat(new HttpResponseCallBack<BaseResponse>() {
            @Override
            public BaseResponse parseResponse(int i, String s, Response raw, boolean b) {
                // Parses the body text s with Gson. The raw response object is not used.
                return new Gson().fromJson(s, BaseResponse.class);
            }

            @Override
            public void onSuccess(int i, Response raw, String s, BaseResponse baseResponse) throws IOException {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    // The dialog is dismissed before the activity finishes. The session is cleared
                    // before the login screen is opened.
                    customDialog.dismiss();
                    // 退出登录，清除登录状态
                    AppGlobals.getInstance().clearSession();
                    // Empties the list held by ActivityStack. FLAG_ACTIVITY_CLEAR_TASK on the
                    // intent is what removes the existing activities from the task.
                    ActivityStack.getActivities().clear();
                    Intent intent = new Intent(AccountSafeActivity.this, LoginModeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AccountSafeActivity.this.startActivity(intent);
                    AccountSafeActivity.this.finish();
                } else {
                    // On a server-side failure the message is shown and the dialog stays open, so
                    // the user can confirm again or cancel.
                    AppGlobals.showToastText(baseResponse.getMsg());
                }

            }

            @Override
            public void onFailure(int i, Response raw, String s, BaseResponse baseResponse) {
                // On a transport failure only the progress dialog is hidden. No message is shown
                // and the confirmation dialog remains.
                hideLoadingProgressDialog();
            }

        });
    }


}
