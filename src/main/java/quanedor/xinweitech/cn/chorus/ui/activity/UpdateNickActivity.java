/*
 * Lets the logged-in user change their nickname. initView inflates the layout, binds the views and
 * puts a save button on the toolbar, and initData prefills the current nick. Save checks that the
 * trimmed text is non-empty and that the network is available, then calls saveNick. saveNick sends
 * the nick field to the server. On a successful reply, it updates the in-memory user and the local
 * store, sends a setUserInfo event to the weex instance, and finishes the activity.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import json.GsonHelper;

import java.util.Map;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

import okhttp3.Response;

//修改昵称
public class UpdateNickActivity extends BaseActivity{

    private final static String TAG ="UpdateNick";
    @BindView(R.id.root)
    LinearLayout mRootLayout;
    @BindView(R.id.email_ext)
    EditText nickExt;
    @BindView(R.id.toolbar_layout)
    TitleToolBar titleToolBar;

    Handler mHander;

    /**
     * Builds the same save button as addRightBtn but with 16 sp text, and returns it without
     * attaching it anywhere.
     */
    private View addTitleToolBarBtn() {

        TextView btn = new TextView(this);
        btn.setText(R.string.common_save);
        btn.setTextColor(getResources().getColor(R.color.whiteColor));
        btn.setTextSize(16);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Trimming first means input such as three spaces counts as empty and is rejected.
                // The same trimmed text is what gets sent.
                if(TextUtils.isEmpty(nickExt.getText().toString().trim())){
                    AppGlobals.showToastText("昵称不能为空");return;
                }
                if(checkNetWorkOnClick()) {
                    saveNick(nickExt.getText().toString().trim());
                }
            }
        });
        return btn;
    }

    /**
     * The progress dialog opened here is closed by both the failure callback and the success
     * callback.
     */
    private void saveNick(final String nick){
        showProgressDialog();
        HttpManager.getInstance().updateUserInfo("nick", nick, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Response request, String responseString, BaseResponse response) {
                // A failed request only closes the dialog. The user stays on the screen with the
                // input intact.
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Response request, String responseString, BaseResponse response) {
                hideLoadingProgressDialog();
                // A successful HTTP call can still carry a business error. In that case the
                // server's message is shown and the screen stays open.
                if(AppUtils.isResponseSuccess(response)) {
                    AppGlobals.showToastText("昵称修改成功");
                    // Memory is updated before persistence, and the event below reads the nick
                    // back from currentUser, so all three carry the same value.
                    AppGlobals.currentUser.setNick(nick);
                    UserManager.getInstance().update(AppGlobals.currentUser);
                    // The event payload has type setUserInfo and holds the new nick in a NiceName
                    // nested as MyUserInfo.userInfo.
                    GlobalParams params = new GlobalParams();
                    params.setType("setUserInfo");
                    GlobalParams.MyUserInfo myUserInfo = new GlobalParams.MyUserInfo();
                    GlobalParams.NiceName userInfo = new GlobalParams.NiceName();
                    userInfo.nick = AppGlobals.currentUser.getNick();
                    myUserInfo.userInfo = userInfo;
                    params.setData(myUserInfo);
                    // Serializing to JSON and parsing back produces the Map form that
                    // fireGlobalEventCallback takes, under the chorus event name.
                    AppGlobals.weexInstance.fireGlobalEventCallback("chorus", GsonHelper.fromJson(new com.google.gson.Gson().toJson(params), Map.class));
                    finish();
                }else {
                    AppGlobals.showToastText(response.getMsg());
                }
            }

            // The raw body is parsed directly into BaseResponse with Gson. statusCode, headers and
            // flag are ignored.
            @Override
            public  BaseResponse parseResponse(int statusCode, String response, Response headers, boolean flag) {
                return new com.google.gson.Gson().fromJson(response, BaseResponse.class);
            }
        });
    }

    /**
     * Needs titleToolBar to be bound already, which is why initView calls it after
     * ButterKnife.bind.
     */
    private void addRightBtn() {
        TextView btn = new TextView(this);
        btn.setText(R.string.common_save);
        btn.setTextColor(getResources().getColor(R.color.whiteColor));
        btn.setTextSize(14);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(nickExt.getText().toString().trim())){
                    AppGlobals.showToastText("昵称不能为空");return;
                }
                if(checkNetWorkOnClick()) {
                    saveNick(nickExt.getText().toString().trim());
                }
            }
        });
        titleToolBar.setRightViews(btn);
    }

    @Override
    protected void initData() {
        // Shows an empty field when no user is logged in.
        nickExt.setText(AppGlobals.currentUser == null ? "" : AppGlobals.currentUser.nick);
    }

    @Override
    protected void initView() {
        mHander = new Handler();
        setContentView(R.layout.update_nick);
        ButterKnife.bind(this);
        addRightBtn();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void clear() {

    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initArgs() {

    }
}
