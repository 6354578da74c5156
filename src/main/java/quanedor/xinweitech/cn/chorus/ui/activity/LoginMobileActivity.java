/*
 * Runs a combined login and registration screen built from two overlapping card layouts, with the
 * login card starting in front and the register card scaled down behind it. Tapping a card title
 * or its switch link plays a two-phase swap animation that pushes the front card down and away,
 * then settles both cards into their new positions, layering and enabled titles. Each form is
 * checked locally before HttpManager is called, and each response is parsed with Gson inside its
 * callback. A successful code request stores the SMS id that a later registration sends, and a
 * login result routes either to the main page or to the account-cancellation page. When this is
 * the only activity on the stack, the back key needs two presses within two seconds to exit.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import app.util.AccountValidator;
import app.util.ActivityStack;
import util.ButtonStyleUtil;
import app.util.NetworkMonitor;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.GetValidateNoResponse;
import quanedor.xinweitech.cn.chorus.model.response.UserResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.VerCodeTimer;

import okhttp3.Response;

public class LoginMobileActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Double-back guard: set by the first back press and cleared by a Timer two seconds later, so
     * a second press counts only inside that window.
     */
    boolean isExit;
    @BindView(R.id.register)
    Button registerbutton;
    @BindView(R.id.register_text)
    TextView registerText;
    @BindView(R.id.register_layout)
    LinearLayout registerLayout;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.login_layout)
    LinearLayout loginLayout;
    @BindView(R.id.login_text)
    TextView loginText;
    @BindView(R.id.mobile)
    EditText mMobileEXt;
    @BindView(R.id.vercode)
    EditText vercode;
    @BindView(R.id.registermobile)
    EditText registermobile;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.get_ver_code)
    TextView getvercode;
    @BindView(R.id.password)
    EditText mPwdExt;
    @BindView(R.id.registerpwd)
    EditText registerpwd;
    @BindView(R.id.to_register)
    TextView toregister;
    @BindView(R.id.to_login)
    TextView tologin;
    @BindView(R.id.login_main_layout)
    RelativeLayout loginMainLayout;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.agreecheckbox)
    CheckBox agreecheckbox;
    @BindView(R.id.reg_protocol)
    LinearLayout regProtocol;
    @BindView(R.id.login_protocol)
    LinearLayout loginProtocol;
    @BindView(R.id.textView34)
    TextView textView34;
    @BindView(R.id.textView33)
    TextView textView33;
    @BindView(R.id.textView35)
    TextView textView35;
    @BindView(R.id.login_view)
    RelativeLayout loginView;
    @BindView(R.id.loginagreecheckbox)
    CheckBox loginagreecheckbox;
    /**
     * SMS id returned by the last successful verification-code request; register() sends it as is,
     * so it is still null if no request has succeeded yet.
     */
    String mSmsId;
    /**
     * Created again on every successful code request and bound to the get-code view, counting
     * 60000 ms in 1000 ms ticks.
     */
    VerCodeTimer timeCount;  //获取验证码
    private boolean isFirst = true;

    public static void show(Activity context) {
        show(context, null);
    }

    public static void show(Activity context, boolean hasTourist) {
        show(context, null);
    }

    /**
     * Extras are copied only when a bundle is given, and the activity starts from the caller's
     * context, so no flags are added to the intent.
     */
    public static void show(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, LoginMobileActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.login_mobile);
        ButterKnife.bind(this);
        // Top padding equal to the status-bar dimension keeps the cards below the transparent
        // status bar set on the next line.
        loginView.setPadding(0, AppGlobals.getDimensionPixels(R.dimen.status_bar_height), 0, 0);
        StatusBarUtil.setTransparentStatusBar(this);
    }

    @Override
    protected void initData() {
        // One watcher serves both fields because it re-reads both lengths on every change instead
        // of using the edited text.
        LoginTextWatcher loginTextWatcher = new LoginTextWatcher();
        mMobileEXt.addTextChangedListener(loginTextWatcher);
        mPwdExt.addTextChangedListener(loginTextWatcher);
        // Places the back button below the status bar at runtime; see setBackPostion.
        setBackPostion();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets up the resting state: the register card shrinks to 0.9 and its title fades to 0.3
        // at 0.8 scale, while the login card moves down by movetoY and so sits in front and lower.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(registerLayout, "scaleX", 1.0f, 0.9f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(registerLayout, "scaleY", 1.0f, 0.9f);
        ObjectAnimator textAlphaAnmi = ObjectAnimator.ofFloat(registerText, "alpha", new float[]{0.3f});
        ObjectAnimator textScaleXAni = ObjectAnimator.ofFloat(registerText, "scaleX", 0.8f);
        ObjectAnimator textScaleYAni = ObjectAnimator.ofFloat(registerText, "scaleY", 0.8f);
        //最终Y轴位移距离
        int movetoY = AppUtils.dpToPx(10) + getResources().getDimensionPixelSize(R.dimen.reg_login_alpha_margin_top);
        // The same movetoY formula is used in startAnimation, whose first phase starts the front
        // card from this offset, so both values must stay equal or the card will jump.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loginLayout, "translationY", new float[]{0.0f, movetoY});
        objectAnimator.start();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, textAlphaAnmi, textScaleXAni, textScaleYAni);
        animatorSet.start();
        // Puts the login card on top (Z 2 over Z 1) and enables only the register title, so that
        // title is the control that switches cards.
        setAnimRegisterAttr();

        // Both cards use onTouch, which consumes every touch that reaches them.
        loginLayout.setOnTouchListener(this);
        registerLayout.setOnTouchListener(this);
    }

    @OnClick({R.id.register, R.id.register_text, R.id.login_text, R.id.login, R.id.get_ver_code
            , R.id.to_login, R.id.to_register, R.id.tv_forget_pwd,
            R.id.textView3, R.id.textView33, R.id.textView34, R.id.textView35, R.id.textView4, R.id.textView5})
    public void onClick(View view) {
        // Title taps and the switch links both lead to startAnimation; the login and register
        // buttons check input before any network call.
        switch (view.getId()) {
            case R.id.tv_forget_pwd:

                enterActivity(ResetPassWordMobileActivity.class);
                break;
            // Tapping the register title brings the register card forward, so the link back to
            // login becomes visible.
            case R.id.register_text:
                tologin.setVisibility(View.VISIBLE);
                toregister.setVisibility(View.INVISIBLE);
                playAnimation(view);
                break;
            case R.id.login_text:
                tologin.setVisibility(View.INVISIBLE);
                toregister.setVisibility(View.VISIBLE);
                playAnimation(view);

                break;

            case R.id.login:
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (!loginagreecheckbox.isChecked()) {
                    AppGlobals.showToastText("请勾选同意用户协议和隐私政策");
                    return;
                }
                try {
                    // Login goes ahead if either the network or the Wi-Fi check passes; any
                    // exception from these checks is printed and dropped, so nothing happens on
                    // screen.
                    if (NetworkMonitor.getInstance().isNetworkConnected() || NetworkMonitor.getInstance().isWifiConnected()) {
                        login();
                    } else {
                        ToastUtils.showToast(AppGlobals.appContext, getResources().getString(R.string.Network_request_failed_please_try_again_after_checking_the_network));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same swap as tapping the login title: the register card, which is in front, moves
            // back.
            case R.id.to_login:
                tologin.setVisibility(View.INVISIBLE);
                toregister.setVisibility(View.VISIBLE);
                startAnimation(registerLayout, loginLayout, registerText, loginText);
                break;
            // Same swap as tapping the register title: the login card, which is in front, moves
            // back.
            case R.id.to_register:
                tologin.setVisibility(View.VISIBLE);
                toregister.setVisibility(View.INVISIBLE);
                startAnimation(loginLayout, registerLayout, loginText, registerText);
                break;
            // Checks run in order: code present, password present, password format, agreement
            // ticked. Only the first failure shows a toast, and the phone number is not checked
            // again here.
            case R.id.register:
                if (TextUtils.isEmpty(vercode.getText().toString())) {
                    AppGlobals.showToastText("请输入验证码");
                    return;
                }
                String psd = registerpwd.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    AppGlobals.showToastText("请设置密码");
                    return;
                }
                if (!AccountValidator.isValidAccount(psd)) {
                    AppGlobals.showToastResource(R.string.validate_password);
                    return;
                }
                if (!agreecheckbox.isChecked()) {
                    AppGlobals.showCenteredToast("请勾选同意用户协议和隐私政策");
                    return;
                }
                register();
                break;

            // Only the phone number format is checked before requesting a code; an invalid number
            // shows a toast and sends no request.
            case R.id.get_ver_code:
                if (!AppUtils.isPhoneNumber(registermobile.getText().toString().trim())) {
                    AppGlobals.showToastResource(R.string.regist_error_mobile_illegal);
                    return;
                }
                getvercode();
                break;
            // The agreement text flips its checkbox, so tapping the label works like tapping the
            // box.
            case R.id.textView3:
                if (agreecheckbox.isChecked()) {
                    agreecheckbox.setChecked(false);
                } else {
                    agreecheckbox.setChecked(true);
                }
                break;
            case R.id.textView33:
                if (loginagreecheckbox.isChecked()) {
                    loginagreecheckbox.setChecked(false);
                } else {
                    loginagreecheckbox.setChecked(true);
                }
                break;
            case R.id.textView4://注册 用户协议
                enterActivity(RegProtocolActivity.class);
                break;
            case R.id.textView5://注册 隐私政策
                enterActivity(SecretActivity.class);
                break;
            case R.id.textView34://用户协议
                enterActivity(RegProtocolActivity.class);
                break;
            case R.id.textView35://隐私政策
                enterActivity(SecretActivity.class);
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The double-press exit applies only when this screen is the only activity on the stack;
        // otherwise back works as normal.
        if (keyCode == KeyEvent.KEYCODE_BACK && ActivityStack.getActivities().size() == 1 && ActivityStack.getTopActivity() instanceof LoginMobileActivity) {
            exitByDoubleClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class LoginTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: a mobile number with an empty password keeps the login button inactive, and
            // typing one password character makes it active.
            if (mMobileEXt.length() > 0 && mPwdExt.length() > 0) {
                ButtonStyleUtil.setActive(login, AppGlobals.getContext());
            } else {
                ButtonStyleUtil.setInactive(login, AppGlobals.getContext());
            }
        }
    }

    public void playAnimation(View view) {
        // Any view other than the register title, such as loginText passed in after a
        // registration, makes the register card move back and brings login forward.
        if (view.getId() == R.id.register_text) {
            startAnimation(loginLayout, registerLayout, loginText, registerText);
        } else {
            startAnimation(registerLayout, loginLayout, registerText, loginText);
        }
    }

    /**
     * First phase of the swap: animView is the card now in front. For 350 ms it fades to 0.5,
     * shrinks to 0.3 and drops down, while otherView rises 40 dp and its title fades in. When the
     * drop ends, the layering is swapped and endPlayAnmi runs the second phase.
     */
    private void startAnimation(View animView, View otherView, final View animText, View otherText) {
        final View srcAnimView = animView;
        //获取视图高度
        int srcAnimHeight = animView.getHeight();
        //从正常到小时动画后视图Y轴的位移
        int moveY = AppUtils.dpToPx(50);
        //如果动画layout为登陆 就需要用户协议高度
        if (animView.getId() == R.id.login_layout) {
            // The login card carries the agreement row below it, so its drop distance adds that
            // row's height.
            moveY += regProtocol.getHeight();
        }
        //另一个视图向上移动的距离
        int movetoY = AppUtils.dpToPx(10) + getResources().getDimensionPixelSize(R.dimen.reg_login_alpha_margin_top);
        if (isFirst) {
            isFirst = false;
        }
        final int srcMoveY = movetoY;
        //半个视图高度 + 底部固定距离 = Y轴位移距离
        final int endMoveY = srcAnimHeight / 2 + moveY;

        //动画view 属性动画
        // 设置透明度渐变
        ObjectAnimator alphaAnm = ObjectAnimator.ofFloat(animView, "alpha", new float[]{1.0f, 0.7f, 0.5f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, 0.3f);
        // Starts from movetoY, which assumes the front card is resting at the offset set in
        // initListener.
        ObjectAnimator moveYAnm = ObjectAnimator.ofFloat(animView, "translationY", new float[]{movetoY, endMoveY});
        ObjectAnimator textAlphaAnmi = ObjectAnimator.ofFloat(animText, "alpha", new float[]{1.0f, 0.7f, 0.5f});//透明度
        ObjectAnimator textScaleXAni = ObjectAnimator.ofFloat(animText, "scaleX", 0.9f);//宽度X轴
        ObjectAnimator textScaleYAni = ObjectAnimator.ofFloat(animText, "scaleY", 0.9f);//高度Y轴

        //动画结束后另一个view移动位置的Y轴值
        final int endOtherMoveY1 = -AppUtils.dpToPx(40);
        final int srcOtherMoveY1 = 0;
        // The listener is on the drop animation only, and all of its set runs 350 ms, so the
        // second phase starts when the whole first phase has ended.
        moveYAnm.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Whichever card moved back now gets the lower Z, and its title becomes the
                // enabled switch. The login agreement row is shown only when login comes forward.
                if (srcAnimView.getId() == R.id.login_layout) {
                    setAnimLoginAttr();
                    loginProtocolAnim(false, new float[]{1.0f, 0.5f, 0.0f});
                } else {
                    setAnimRegisterAttr();
                    loginProtocolAnim(true, new float[]{0.0f, 0.5f, 1.0f});
                }
                endPlayAnmi(srcAnimView, otherView, animText, otherText, endMoveY, endOtherMoveY1, srcMoveY);
            }
        });
        //开始动画
        AnimatorSet aniSet = new AnimatorSet();
        aniSet.playTogether(alphaAnm, scaleX, scaleY, moveYAnm, textAlphaAnmi, textScaleXAni, textScaleYAni);
        aniSet.setDuration(350);

        //协同动画，需要同时将另一个动画增加上去
        ObjectAnimator otherMoveYAnnt = ObjectAnimator.ofFloat(otherView, "translationY", new float[]{srcOtherMoveY1, endOtherMoveY1});
        ObjectAnimator alphaAnnit = ObjectAnimator.ofFloat(otherText, "alpha", new float[]{0.3f, 0.5f});
        ObjectAnimator scaleXAnnit = ObjectAnimator.ofFloat(otherText, "scaleX", new float[]{0.8f});
        ObjectAnimator scaleYAnnit = ObjectAnimator.ofFloat(otherText, "scaleY", new float[]{0.8f});
        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(otherMoveYAnnt, alphaAnnit, scaleXAnnit, scaleYAnnit);
        ani.setDuration(350);


        aniSet.start();
        ani.start();
    }

    /**
     * Second phase, with the same roles as startAnimation. animView goes back up from moveY to 0
     * at 0.9 scale and its title dims to 0.3 at 0.8. otherView grows to full size and moves from
     * -40 dp down to srcMoveY, so the two cards end in swapped copies of the resting layout.
     */
    private void endPlayAnmi(View animView, View otherView, View animText, View otherText, int moveY, int endOtherMoveY1, int srcMoveY) {
        //动画view 属性动画
        // 设置透明度渐变
        ObjectAnimator alphaAnm = ObjectAnimator.ofFloat(animView, "alpha", new float[]{0.5f, 0.7f, 1.0f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animView, "scaleX", 0.3f, 0.9f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animView, "scaleY", 0.3f, 0.9f);
        // Ending at translation 0 and scale 0.9 matches the resting position of the back card set
        // in initListener.
        ObjectAnimator moveYAnm = ObjectAnimator.ofFloat(animView, "translationY", new float[]{moveY, 0});
        ObjectAnimator textAlphaAnmi = ObjectAnimator.ofFloat(animText, "alpha", new float[]{0.5f, 0.4f, 0.3f});//透明度
        ObjectAnimator textScaleXAni = ObjectAnimator.ofFloat(animText, "scaleX", 0.8f);//宽度X轴
        ObjectAnimator textScaleYAni = ObjectAnimator.ofFloat(animText, "scaleY", 0.8f);//高度Y轴

        //开始动画
        AnimatorSet aniSet = new AnimatorSet();
        aniSet.playTogether(alphaAnm, scaleX, scaleY, moveYAnm, textAlphaAnmi, textScaleXAni, textScaleYAni);
        aniSet.setDuration(350);

        //协同动画，需要同时将另一个动画增加上去
        ObjectAnimator otherMoveYAnnt = ObjectAnimator.ofFloat(otherView, "scaleX", new float[]{0.9f, 1.0f});
        ObjectAnimator alphaAnnit = ObjectAnimator.ofFloat(otherView, "scaleY", new float[]{0.9f, 1.0f});
        // Ends at srcMoveY, the same offset the front card has at rest, so the next swap can start
        // from it.
        ObjectAnimator scaleXAnnit = ObjectAnimator.ofFloat(otherView, "translationY", new float[]{endOtherMoveY1, 0 + srcMoveY});
        ObjectAnimator scaleYAnnit = ObjectAnimator.ofFloat(otherText, "alpha", new float[]{0.5f, 0.7f, 1.0f});
        ObjectAnimator alphaAnnitText = ObjectAnimator.ofFloat(otherText, "scaleX", new float[]{1.0f});
        ObjectAnimator scaleXAnnitText = ObjectAnimator.ofFloat(otherText, "scaleY", new float[]{1.0f});
        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(otherMoveYAnnt, alphaAnnit, scaleXAnnit, scaleYAnnit, alphaAnnitText, scaleXAnnitText);
        ani.setDuration(350);
        ani.start();
        aniSet.start();
    }

    /**
     * Login card in front: register title enabled as the switch, login title disabled.
     */
    private void setAnimRegisterAttr() {
        registerText.setEnabled(true);
        registerLayout.setTranslationZ(1);
        loginText.setEnabled(false);
        loginLayout.setTranslationZ(2);
    }

    /**
     * Register card in front: login title enabled as the switch, register title disabled.
     */
    private void setAnimLoginAttr() {
        loginText.setEnabled(true);
        loginLayout.setTranslationZ(1);
        registerText.setEnabled(false);
        registerLayout.setTranslationZ(2);
    }

    /**
     * Visibility changes at once, then alpha runs through the given values over 350 ms, matching
     * the card animations.
     */
    private void loginProtocolAnim(boolean isShow, float[] params) {
        if (isShow) {
            loginProtocol.setVisibility(View.VISIBLE);
        } else {
            loginProtocol.setVisibility(View.GONE);
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loginProtocol, "alpha", params);
        objectAnimator.setDuration(350);
        objectAnimator.start();
    }

    private void setBackPostion() {
        // Top margin is the stored status-bar height plus back_top, and left margin is back_left.
        // Example: 72 + 30 gives a 102 px top margin.
        int statusBar = AppGlobals.statusBarHeight;
        int bottomPx = getResources().getDimensionPixelSize(R.dimen.back_top);
        statusBar += bottomPx;
        int backLeftPx = getResources().getDimensionPixelSize(R.dimen.back_left);
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParams.setMargins(backLeftPx, statusBar, 0, 0);
        backLayout.setLayoutParams(backLayoutParams);
    }

    /*******************************************业务实现*********************************************************/
    private void register() {
        // Values are trimmed here, while the button handler only checked the password for being
        // empty and its format.
        String mobile = registermobile.getText().toString().trim();
        String pwd = registerpwd.getText().toString().trim();
        String vercodee = vercode.getText().toString().trim();
        String smsid = mSmsId;

        // Every callback below dismisses this dialog, whether the request succeeds or fails.
        showProgressDialog("", "", 0);
        HttpResponseCallBack<UserResponse> callBack = new HttpResponseCallBack<UserResponse>() {
            @Override
            public UserResponse parseResponse(int statusCode, String responseString, Response response, boolean alreadyParsed) {
                Gson gson = new Gson();
                return gson.fromJson(responseString, UserResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Response response, String errorResponse, UserResponse userResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(userResponse)) {
                    mMobileEXt.setText("");
                    mPwdExt.setText("");
                    // After a successful registration the login fields are cleared and the login
                    // card is brought forward, so the user can sign in.
                    tologin.setVisibility(View.INVISIBLE);
                    toregister.setVisibility(View.VISIBLE);
                    playAnimation(loginText);
                    ToastUtils.showToast(AppGlobals.appContext, "注册成功");
                } else {
                    ToastUtils.showToast(AppGlobals.appContext, userResponse.getMsg());
                }

            }

            @Override
            public void onFailure(int statusCode, Response response, String errorResponse, UserResponse userResponse) {
                // A failed request only closes the dialog and shows no message.
                hideLoadingProgressDialog();
            }
        };
        HttpManager.getInstance().regist(mobile, pwd, vercodee, smsid, callBack);
    }

    private void login() {
        // The event is reported before validation, so it fires on every attempt, including ones
        // rejected below.
        AppUtils.reportUmengEvent("Login");
        final String mobile = mMobileEXt.getText().toString().trim();
        String password = mPwdExt.getText().toString().trim();
        if (!AppUtils.isPhoneNumber(mobile)) {
            AppGlobals.showToastResource(R.string.regist_error_mobile_illegal);
            return;
        }
        if (!AccountValidator.isValidAccount(password)) {
            AppGlobals.showToastResource(R.string.validate_password);
            return;
        }
        // Checks run in order: phone format, password format, network. Each failure returns before
        // the progress dialog appears.
        if (!checkNetWorkOnClick()) {
            return;
        }
        showProgressDialog("", AppGlobals.getStringRes(R.string.login_ing), 0);
        HttpResponseCallBack<UserResponse> callback = new HttpResponseCallBack<UserResponse>() {
            @Override
            public UserResponse parseResponse(int statusCode, String responseString,
                                              Response response, boolean alreadyParsed) {
                Gson gson = new Gson();
                return gson.fromJson(responseString, UserResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Response response, String errorResponse, UserResponse userResponse) {
                if (AppUtils.isResponseSuccess(userResponse)) {
                    // The user is saved before push binding and the status-bar reload, so those
                    // steps run with the new session in place.
                    UserManager.getInstance().saveUser(userResponse.getData());
                    AppGlobals.getInstance().bindPushClient(true);
                    // 尝试重新加载下状态栏的高度
                    AppGlobals.getInstance().initStatusBarHeight();

                    // A value of 1 sends the user to the cancellation page with allow, account,
                    // time and userNo extras, and this screen stays open.
                    if (userResponse.getData().is_cancel == 1) {//注销中
                        Bundle bundle = new Bundle();
                        bundle.putInt("allow", userResponse.getData().is_allow_cancel);
                        bundle.putString("account", mobile);
                        bundle.putLong("time", userResponse.getData().cancel_time);
                        bundle.putString("userNo", userResponse.getData().user_id + "");
                        enterActivity(bundle, AccountCancelingActivity.class);
                    } else {
                        // The normal path opens the main page, sets result code 3 for the caller
                        // and closes this screen.
                        enterActivity(IndexWeexActivity.class);
                        AppGlobals.getInstance().initBugly();
                        setResult(3);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(AppGlobals.appContext, userResponse.getMsg());
                }
                // Runs after every branch, so the dialog closes on both server success and server
                // error.
                hideLoadingProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Response response,
                                  String errorResponse, UserResponse userResponse) {
                // Shows the server message when one was parsed; otherwise shows a generic
                // service-error text.
                hideLoadingProgressDialog();
                if (userResponse != null && !TextUtils.isEmpty(userResponse.getMsg())) {
                    AppGlobals.showToastText(userResponse.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }
        };
        HttpManager.getInstance().login(mobile, password, callback);
    }

    private void getvercode() {
        // Uses the register card's mobile field, not the login field, and the button handler has
        // already checked its format.
        String mphone = registermobile.getText().toString().trim();
        showProgressDialog("", "获取验证码...", 0);
        HttpResponseCallBack<GetValidateNoResponse> callBack = new HttpResponseCallBack<GetValidateNoResponse>() {
            @Override
            public GetValidateNoResponse parseResponse(int statusCode, String responseString, Response response, boolean alreadyParsed) {
                Gson gson = new Gson();
                return gson.fromJson(responseString, GetValidateNoResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Response response, String errorResponse, GetValidateNoResponse getUserInfoResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(getUserInfoResponse)) {
                    // The id is kept for register(), and the countdown starts only after the
                    // server confirms the SMS was sent.
                    mSmsId = getUserInfoResponse.data.sms_id;
                    AppGlobals.showToastText("短信验证码已发送");
                    //创建倒计时：参数一代表总时间，参数二代表间隔时间，这里是1分钟，间隔1秒
                    timeCount = new VerCodeTimer(60000, 1000, getvercode);
                    //启动倒计时
                    timeCount.start();
                }else {
                    AppGlobals.showToastText(getUserInfoResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Response response, String errorResponse, GetValidateNoResponse getUserInfoResponse) {
                hideLoadingProgressDialog();
            }
        };
        // The second argument is passed through as given.
        HttpManager.getInstance().getValidateNo(mphone, 1, callBack);
    }

    @Override
    public void initArgs() {

    }

    /**
     * 双击返回键退出
     */
    private void exitByDoubleClick() {
        // The first press sets the flag and shows a hint, and a Timer clears the flag after 2000
        // ms. A second press inside that window clears the activity list and finishes.
        if (!isExit) {
            isExit = true;
            AppGlobals.showToastResource(R.string.show_exit_desc);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            ActivityStack.getActivities().clear();
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the two card layouts, so touches stop there.
        return true;
    }
}
