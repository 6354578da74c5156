/*
 * Changes the account's password: the old password, the new one twice, and a commit button that
 * checks the form and sends the change to the server.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import app.util.AccountValidator;
import butterknife.ButterKnife;
import okhttp3.Response;
import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class ChangePassWordActivity extends BaseActivity {
    /**
     * commitPassword reads the three inputs and initListener uses commit, so all four must be set
     * before those run; nothing in this class assigns them.
     */
    EditText etPrePwd;
    EditText etNewPwd;
    EditText etConfirmPwd;
    Button commit;

    @Override
    public void initArgs() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_password);
        // The bind comes after setContentView, because ButterKnife looks the views up in the
        // layout that is already inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPassword();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void clear() {
    }

    /** The new password must be valid and typed the same twice before it is sent. */
    void commitPassword() {
        // Both passwords are trimmed, and so is the confirmation below, so leading or trailing
        // spaces never become part of the password.
        String oldPassword = getText(etPrePwd).trim();
        String newPassword = getText(etNewPwd).trim();
        // The checks run in order: old password empty, new password invalid, confirmation differs.
        // The first one that fails shows its toast and returns, so a tap shows at most one message
        // and sends nothing.
        if (isEmpty(oldPassword)) {
            AppGlobals.showToastText(getString(R.string.old_password_empty));
            return;
        }
        if (!AccountValidator.isValidAccount(newPassword)) {
            AppGlobals.showToastResource(R.string.validate_password);
            return;
        }
        // The comparison happens after trimming, so "abc123 " in the confirmation matches
        // "abc123".
        if (!newPassword.equals(getText(etConfirmPwd).trim())) {
            AppGlobals.showToastText(getString(R.string.password_not_same));
            return;
        }
        HttpManager.getInstance().modifyPassword(oldPassword, newPassword, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public BaseResponse parseResponse(int code, String body, Response response, boolean fromCache) {
                // Gson returns null for a null body, and onSuccess and onFailure both handle a
                // null result.
                return new Gson().fromJson(body, BaseResponse.class);
            }

            @Override
            public void onSuccess(int code, Response response, String body, BaseResponse result) {
                // isResponseSuccess needs a non-null result with code 0, and only then does the
                // screen close. Any other non-null answer shows getErrMsg, which falls back to
                // msg. A null result shows nothing.
                if (AppUtils.isResponseSuccess(result)) {
                    AppGlobals.showToastText(getString(R.string.password_changed));
                    finish();
                } else if (result != null) {
                    AppGlobals.showToastText(result.getErrMsg());
                }
            }

            @Override
            public void onFailure(int code, Response response, String body, BaseResponse result) {
                // When result is null the failure is silent.
                if (result != null) {
                    AppGlobals.showToastText(result.getErrMsg());
                }
            }
        });
    }
}
