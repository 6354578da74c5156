/*
 * Screen that asks the user to confirm deregistering the account and then sends the request. The
 * single button either starts the request or, once its label no longer contains the deregistration
 * word, only clears the session. A successful response swaps the first text block for the second,
 * hides the button and clears the session; an error response shows the server's message.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class AccountCancelActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.surecancel)
    Button surebutton;
    @BindView(R.id.textlayout)
    LinearLayout textlayout;
    @BindView(R.id.textlayout2)
    LinearLayout textlayout2;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.root)
    RelativeLayout mRootLayout;

    @Override
    public void clear() {

    }

    @Override
    public void initArgs() {

    }

    @Override
    protected void initListener() {
        surebutton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_accountcancel);
        ButterKnife.bind(this);
        mRootId = mRootLayout.getId();
        // The screen starts with the first explanation block visible and the second gone. The
        // success callback later reverses this.
        textlayout2.setVisibility(View.GONE);
        textlayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surecancel:
                // The branch is chosen by the button's label text, so changing that text in the
                // layout or resources changes which branch runs.
                if (surebutton.getText().toString().contains("注销")) {
                    accountCancel();
                } else {
                    AppGlobals.getInstance().clearSession();
                }
                break;
        }
    }

    private void accountCancel() {
        // Appending an empty string turns the user id into text whatever its type. This screen
        // passes 1 as the first argument, while the screen for withdrawing a deregistration passes
        // 0.
        String userId = AppGlobals.getInstance().getUserId() + "";
        HttpManager.getInstance().accountCancel(1, userId, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public BaseResponse parseResponse(int requestCode, String response, okhttp3.Response parameters, boolean isLogin) {
                return new Gson().fromJson(response, BaseResponse.class);
            }

            @Override
            public void onSuccess(int requestCode, okhttp3.Response parameters, String json, BaseResponse response) {
                // Gson parsing has already happened in parseResponse; here
                // AppUtils.isResponseSuccess decides the outcome. Failures delivered to onFailure
                // leave the screen unchanged.
                if (AppUtils.isResponseSuccess(response)) {
                    textlayout.setVisibility(View.INVISIBLE);
                    textlayout2.setVisibility(View.VISIBLE);
                    surebutton.setVisibility(View.INVISIBLE);
                    AppGlobals.getInstance().clearSession();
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
