/*
 * Provides the shared base for the app's screens: window setup, language and font-scale
 * configuration, a fragment stack, loading dialogs, network and token checks, and login and logout
 * navigation. onCreate prepares the fragment manager, handler and preferences and resolves the
 * language. It then calls the subclass hooks initArgs, initView, initListener and initData in that
 * order, and fixes the font scale after them. Fragments added through add are recorded in a static
 * list that every instance shares, and getTopFragment and changeStatusBar read its last entry.
 * onResume refreshes the token when checkTokenExpire finds the expiry close, and pushes the new
 * access token both to storage and to the weex instance.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import helper.ActivityHelper;
import util.ActivityLauncher;
import app.util.ActivityStack;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.NetworkMonitor;
import app.util.AppPrefs;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.ViewHeightAdjuster;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import json.GsonHelper;
import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.UserResponse;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginModeActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SplashActivity;
import quanedor.xinweitech.cn.chorus.ui.fragment.NeedLoginFragment;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.AiLoadingDialog;
import quanedor.xinweitech.cn.chorus.view.LoadingDialog;

import okhttp3.Response;

/**
 * Subclasses supply the five abstract hooks. The first four run once from onCreate, after the
 * window, language and handler are ready.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static, so every BaseActivity instance in the process appends to and reads the same list.
     * Entries are added by add and removed by remove, or in onDestroy for the fragments this
     * activity still holds, so its order follows those calls rather than the FragmentManager back
     * stack itself.
     */
    public static final ArrayList<Fragment> mFragmentStack = new ArrayList<Fragment>();
    public String lang;
    /**
     * Holds the network-settings dialog. isShow is true while that dialog is on screen, so
     * showSettingDialog never stacks a second copy.
     */
    Dialog dialog;
    boolean isShow;
    protected boolean mIsLoading;

    private Context mContext;

    public FragmentManager mFragmentManager;
    public int mRootId;
    LayoutInflater mInflater;
    public int mRootFragmentId;
    Fragment mTabCurrentFragment;
    public Handler mHandler;

    public AudioManager audioManager;

    private LoadingDialog mProgressDialog;

    private AiLoadingDialog maiProgressDialog;

    /**
     * Paging fields for subclasses; pageSize and limit both start at 20.
     */
    public int start;
    public int pageSize = 20;
    public int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 exactly, and only for translucent or floating themes, the recorded screen
        // orientation is reset to unspecified before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation(this);
        }
        // Window features must be requested before any content is set, which is why this precedes
        // super.onCreate and the subclass initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        mContext = this;
        mHandler = new Handler();
        ActivityHelper.of(this).apply(this);
        ActivityStack.register(this);
        // PrefsHelper must be initialised before getLang, which both reads and writes the stored
        // language.
        PrefsHelper.init(mContext);
        // getLang also applies the chosen locale to this activity's resources, so strings loaded
        // afterwards in the hooks use it.
        lang = getLang();
        AppGlobals.getInstance().pushClientId = lang;
        mInflater = LayoutInflater.from(mContext);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Order matters: initView must create the views before initListener attaches to them and
        // initData fills them.
        initArgs();
        initView();
        initListener();
        initData();
        // Runs after all the hooks, so it overrides any font scale they set.
        initFontScale();
        initFontScale();
        // The content view is handed to ViewHeightAdjuster only when a navigation bar is present.
        if (ViewHeightAdjuster.hasNavigationBar(this)) {
            ViewHeightAdjuster.attach(findViewById(android.R.id.content));
        }
    }

    public abstract void initArgs();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public abstract void clear();

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // API 12 to 18 take the first branch. From API 19 up, the immersive flags hide the
        // navigation bar and lay the content out behind it. Below 12 nothing changes.
        if (currentapiVersion > 11 && currentapiVersion < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (currentapiVersion >= 19) {

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void add(int containerViewId, Fragment fragment, String tag) {
        add(containerViewId, fragment, tag, true);
    }


    /**
     * When the fragment needs login and the user is not logged in, LoginModeActivity opens
     * instead, and the fragment is neither added nor recorded. The transaction goes on the back
     * stack so that remove's popBackStack can undo it. commitAllowingStateLoss lets it commit even
     * after state has been saved.
     */
    public void add(int containerViewId, Fragment fragment, String tag, boolean addInTab) {
        AppLog.logQuiet("addInTab Activity==" + this + "fragment==" + fragment);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (fragment instanceof NeedLoginFragment && !AppGlobals.isLoggedIn()) {
            enterActivity(LoginModeActivity.class);
            return;
        }
        fragmentTransaction.add(containerViewId, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        // Recorded in the shared list before the commit, so getTopFragment sees the new fragment
        // at once.
        mFragmentStack.add(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 点击返回时移除栈顶Fragment
     */
    public void remove(int containerViewId, Fragment fragment) {
        // popBackStack pops whatever transaction is on top, whatever fragment is passed, while the
        // list drops only the given fragment. Keeping the two in step requires callers to pass the
        // current top fragment.
        if (mFragmentStack.size() >= 1) {
            //若有FragmentStack则将原页面退出弹出
            mFragmentManager.popBackStack();
            mFragmentStack.remove(fragment);
        }
    }



    /**
     * Returns the last entry of the shared list, or null when it is empty. Every entry must be a
     * BaseFragment, or the cast throws ClassCastException.
     */
    public BaseFragment getTopFragment() {
        if (mFragmentStack != null && mFragmentStack.size() > 0) {
            int indexFragment = mFragmentStack.size() - 1;
            return (BaseFragment) mFragmentStack.get(indexFragment);
        }
        return null;

    }

    /**
     * 显示进度栏
     */
    public void showProgressBar(RelativeLayout view) {
        if (null != view && view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏进度栏
     */
    public void hideProgressBar(final RelativeLayout view) {
        // Hides the view after a 10 ms post on mHandler rather than at once. A null or already
        // hidden view is ignored.
        if (null != view && view.getVisibility() == View.VISIBLE)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 10);
    }

    public void showProgressDialog() {
        showProgressDialog("", "", 0);
    }


    /**
     * The LoadingDialog is created on first use and reused afterwards. A blank title leaves any
     * earlier title in place, while the message is always replaced, even with an empty string. The
     * dialog is returned whether or not it was shown, and it is not shown once the activity is
     * finishing.
     */
    public LoadingDialog showProgressDialog(String title, String message, int cancelId) {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create(this);
        }
        if (mProgressDialog != null) {
            if (!TextUtils.isEmpty(title)) {
                mProgressDialog.setTitle(title);
            }
            mProgressDialog.setMessage(message);
            // getActivity(this) resolves to this activity itself, since the walk stops at the
            // first Activity.
            if (!getActivity(this).isFinishing()) {
                mProgressDialog.show();
            }
        }
        return mProgressDialog;
    }

    public void showProgressDialog(String message) {
        showProgressDialog("", message, 0);
    }

    public void showAIProgressDialog(String message) {
        showAIProgressDialog("", message,0);
    }

    /**
     * Same lazy create-and-reuse pattern as showProgressDialog, but on a separate AiLoadingDialog
     * instance, so both dialogs can exist at once.
     */
    public AiLoadingDialog showAIProgressDialog(String title, String message, int cancelId) {
        if (maiProgressDialog == null) {
            maiProgressDialog = AiLoadingDialog.create(this);
        }
        if (maiProgressDialog != null) {
            if (!TextUtils.isEmpty(title)) {
                maiProgressDialog.setTitle(title);
            }
            maiProgressDialog.setMessage(message);
            if (!getActivity(this).isFinishing()) {
                maiProgressDialog.show();
            }
        }
        return maiProgressDialog;
    }

    /**
     * 隐藏加载弹窗
     */
    public void hideLoadingProgressDialog() {
        // Dismisses whichever of the two loading dialogs is showing; either may still be null if
        // it was never created.
        if (mProgressDialog != null && mProgressDialog.isShowing() ) {
            mProgressDialog.dismiss();
        }
        if (maiProgressDialog != null && maiProgressDialog.isShowing() ) {
            maiProgressDialog.dismiss();
        }
    }

    /**
     * For either of the two handled codes, this clears the session, opens LoginModeActivity with
     * FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, shows msg and returns true so the caller can stop handling the
     * response. Any other code returns false with no side effects.
     */
    public boolean checkLogout(int code, String msg) {
        if (code == 42 || code == 10042) {
            AppGlobals.getInstance().clearSession();
            Intent intent = new Intent(this, LoginModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            AppGlobals.showToastText(msg);
            return true;
        }
        return false;
    }

    /**
     * textView must not be null.
     */
    public String getText(TextView textView) {
        return textView.getText().toString();
    }

    public boolean isEmpty(CharSequence charSequence) {
        return TextUtils.isEmpty(charSequence);
    }

    public boolean equals(CharSequence str1, CharSequence str2) {
        return TextUtils.equals(str1, str2);
    }

    public void enterActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void enterActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 检测网络是否连接
     */

    public boolean checkNetWork(int delay) {
        // Offline only when both monitor checks fail. The dialog is posted after delay
        // milliseconds, but false is returned at once so the caller can stop right away.
        if (!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showSettingDialog();
                    }
                }
            }, delay);
            return false;
        }
        return true;
    }

    public boolean checkNetWorkOnClick() {
        return checkNetWork(0);
    }

    /**
     * The 1000 ms delay pushes the dialog back while the resumed screen settles, whereas the click
     * variant shows it immediately.
     */
    public boolean checkNetWorkOnResume() {
        return checkNetWork(1000);
    }


    /**
     * 显示无内网弹窗
     */
    public void showSettingDialog() {
        // Re-entry while the dialog is already shown does nothing.
        if (isShow) {
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.net_setting_dialog, null);
        TextView confirm = dialogView.findViewById(R.id.bt_ok);
        Button cancel = dialogView.findViewById(R.id.bt_no);

        dialog = new Dialog(this, R.style.dialogstyle);

        dialog.setContentView(dialogView);
        Window dlgWindow = dialog.getWindow();
        // The window is the stored screen width minus DensityUtils.dpToPx(100) wide, and its
        // height wraps the content.
        dlgWindow.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgWindow.setGravity(Gravity.CENTER);
        dlgWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dlgWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does nothing; only the buttons, or other dismissals, close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices above API 10 open the main settings screen; older ones open the wireless
                // settings.
                if (Build.VERSION.SDK_INT > 10) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clearing isShow in the dismiss listener covers both buttons and any other dismissal, so
        // the next showSettingDialog call can show the dialog again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShow = false;
            }
        });
        dialog.show();
        isShow = true;
    }

    public Fragment getFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public void showSnackbar(View root, CharSequence msgText) {
        Snackbar.make(root, msgText, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * This override only forwards to the superclass.
     */
    @Override
    public void startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
    }

    /**
     * Delegates with a null username, so no extra is attached.
     */
    public void startActivity(Class<?> target, boolean endCurrentActivity) {
        startActivity(target, endCurrentActivity, null);
    }

    /**
     * A null bundle starts the activity without extras.
     */
    public void startActivity(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(mContext, target);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * The username goes in under the key "username" only when it is non-null. finish runs after
     * startActivity, so the target is launched before this screen closes.
     */
    public void startActivity(Class<?> target, boolean endCurrentActivity, String username) {
        Intent intent = new Intent(this, target);
        if (username != null) intent.putExtra("username", username);
        startActivity(intent);
        if (endCurrentActivity) finish();
    }



    public String getSysLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the stored "language" preference, defaulting to the system language code. It passes
     * the value through switchLanguage, which applies the locale and stores the value again.
     */
    public String getLang() {
        return switchLanguage(PrefsHelper.getString("language", getSysLang()));
    }

    @Override
    protected void onDestroy() {
        // Dismisses whichever dialogs were created, then unregisters from ActivityStack,
        // matching the register call in onCreate.
        mFragmentStack.removeAll(mFragmentManager.getFragments());
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (maiProgressDialog != null) {
            maiProgressDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        ActivityStack.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng
        if (AppGlobals.isLoggedIn()) {
            MobclickAgent.onResume(this);
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppGlobals.isLoggedIn()) {
            MobclickAgent.onPause(this);
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
        // The status bar height is loaded from AppPrefs once and kept in AppGlobals while it is
        // non-zero.
        if (AppGlobals.statusBarHeight == 0) {
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(this);
        }

        // 提前刷新Token
        checkTokenExpire();
    }

    public void checkTokenExpire() {
        if (AppGlobals.currentUser == null)
            return;
        long offset = AppGlobals.currentUser.expire_time - new Date().getTime();

        // offset is expire_time minus the current epoch milliseconds, and integer division by
        // 3600000 gives offsetHour; a refresh starts when that is below 8. Any past expiry gives
        // zero or a negative value and always refreshes.
        int offsetHour = (int) (offset / 3600000);
        if (offsetHour < 8) {
            HttpManager.getInstance().refreshToken(new HttpResponseCallBack<UserResponse>() {
                @Override
                public void onSuccess(int httpCode, Response response, String responseBody, UserResponse result) {

                    // On success, the three token fields are copied into the shared currentUser
                    // and persisted through UserManager, and the new access token is then sent to
                    // weex.
                    if (AppUtils.isResponseSuccess(result)) {
                        AppGlobals.currentUser.access_token = result.getData().access_token;
                        AppGlobals.currentUser.expire_time = result.getData().expire_time;
                        AppGlobals.currentUser.refresh_token = result.getData().refresh_token;
                        UserManager.getInstance().updateUser(AppGlobals.currentUser);

                        // weex
                        GlobalParams postEvent = new GlobalParams();
                        postEvent.setType("setUserInfo");
                        GlobalParams.MyUserInfo myUserInfo = new GlobalParams.MyUserInfo();
                        GlobalParams.AccessToken accessToken = new GlobalParams.AccessToken();
                        accessToken.access_token = result.getData().access_token;
                        myUserInfo.userInfo = accessToken;
                        postEvent.setData(myUserInfo);
                        String postEncrypedEvent = new Gson().toJson(postEvent);
                        String url = "chorus";
                        AppGlobals.weexInstance.fireGlobalEventCallback(url, GsonHelper.toMap(postEncrypedEvent, Map.class));

                    } else {
                        // A non-success reply shows its msg as a toast and leaves the stored
                        // tokens unchanged.
                        AppGlobals.showToastText(result.msg);
                    }

                }

                @Override
                public void onFailure(int httpCode, Response response, String responseBody, UserResponse result) {

                }

                @Override
                public UserResponse parseResponse(int httpCode, String responseBody, Response response, boolean isCache) {
                    // The whole body is parsed into UserResponse with a fresh Gson, whatever the
                    // HTTP code or cache flag.
                    return new Gson().fromJson(responseBody, UserResponse.class);
                }
            });
        }

    }

    /**
     * The raw tag is saved before it is normalised, so "sys" stays stored and follows the system
     * language on each call. "zh" and "zh_CN" map to Simplified Chinese, and "en" and every other
     * tag map to English, with unknown tags returned as "en" though stored as given. For example,
     * "sys" on a "zh" device returns "zh", and "fr" stores "fr", applies English and returns "en".
     * A null tag throws at tag.equals.
     */
    public String switchLanguage(String tag) {
        AppLog.logQuiet("switch language::" + tag);
        PrefsHelper.saveString("language", tag);
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (tag.equals("sys")) tag = getSysLang();
        if (tag.equals("zh")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (tag.equals("zh_CN")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (tag.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else {
            configuration.locale = Locale.ENGLISH;
            tag = "en";
        }
        getResources().updateConfiguration(configuration, dm);
        return tag;
    }

    /**
     * Unwraps nested ContextWrapper base contexts until it reaches an Activity, and returns null
     * when the chain ends without one.
     */
    private Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Forces fontScale to 1 and sets scaledDensity equal to density, so sp sizes render like dp
     * whatever the system font setting. For a density of 3.0, scaledDensity becomes 1 × 3.0 = 3.0.
     */
    public void initFontScale() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = (float) 1;     //1 设置默认
        //获取当前屏幕
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //将计算的值应用到当前屏幕
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        mContext.getResources().updateConfiguration(configuration, metrics);
    }

    /*
     * 判断是否存在虚拟按键方法
     * */
    public static boolean hasNavBar(Context context) {
        // The framework boolean config_showNavigationBar decides, unless the qemu.hw.mainkeys
        // property overrides it. "1" means no navigation bar, "0" means one is present, and
        // anything else, including null, keeps the framework value. When the resource id is 0, it
        // falls back to reporting a navigation bar whenever there is no permanent menu key.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }



    private static String getNavBarOverride() {
        // Reads the system property by reflection on android.os.SystemProperties. It returns null
        // below KitKat or when any reflective step throws.
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }
    /**
     * 将屏幕方向重置为未指定
     */
    private static void fixOrientation(Activity activity) {
        // Reflectively sets the orientation in the Activity's private mActivityInfo to
        // unspecified. Any failure is swallowed, and the declared orientation then stays in place.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
        }
    }

    /**
     * 判断当前主题是否为透明或浮动
     */
    private boolean isTranslucentOrFloating(){
        // Loads the internal Window styleable by reflection and asks
        // ActivityInfo.isTranslucentOrFloating about the current theme. Any reflective failure
        // yields false, so onCreate then skips fixOrientation.
        boolean isTranslucentOrFloating = false;
        try{
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null,ta);
            m.setAccessible(false);
        }catch (Exception e){
        }
        return isTranslucentOrFloating;
    }


    public Dialog buildAlertDialog(View view, final int width) {
        // width is subtracted from AppGlobals.screenWidth: with a screen width of 1080 and a width
        // of 200, the window is 880 wide. The dialog is built but not shown, and tapping outside
        // cancels it.
        Dialog      dialog    = new Dialog(this, R.style.fullscreendialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window      dlgWindow = dialog.getWindow();
        dlgWindow.setBackgroundDrawable(new ColorDrawable(0));
        dlgWindow.setLayout(AppGlobals.screenWidth - width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgWindow.setGravity(Gravity.CENTER);
        dlgWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    public void logout() {
        // Deletes the stored user and launches SplashActivity from the application context. It
        // then finishes this screen and only afterwards clears the in-memory login data and the
        // stored account.
        UserManager.getInstance().deleteUser(AppGlobals.currentUser);
        ActivityLauncher.launch(AppGlobals.appContext,SplashActivity.class);
        finish();
        clearCache();
    }

    public void clearCache() {
        AppGlobals.resetLoginData();
        AppPrefs.clearAccount();
    }



    public void changeStatusBar() {
        // Reads the top of the shared fragment list. A transparent-status-bar fragment gets a
        // transparent bar, and a white one gets a white bar in dark mode. Any other fragment, or
        // an empty list, leaves the bar unchanged.
        if (getTopFragment() instanceof BaseTransStatusBarFragment) {
            StatusBarUtil.setTransparentStatusBar(this);
        } else if (getTopFragment() instanceof BaseWhiteStatusBarFragment) {
            StatusBarUtil.setStatusBarColor(this, R.color.white_color);
            StatusBarUtil.setStatusBarDarkMode(this);
        }
    }


}
