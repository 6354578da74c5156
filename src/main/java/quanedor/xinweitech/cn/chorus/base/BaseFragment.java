/*
 * Base for the app's fragments: it ties each fragment to its hosting BaseActivity, owns a reusable
 * notify dialog and loading dialog, and supplies helpers for navigation, the keyboard, network
 * checks and two server calls. onCreate must run first, since it stores the host activity, passes
 * the fragment arguments to the subclass's initArgs, and then creates the Gson and Handler that
 * later helpers and callbacks use. Fragment ids are written in onSaveInstanceState and read back
 * in onCreateView. Going back goes through the activity's remove method and its static fragment
 * stack. Subclasses supply initArgs, and clear, which onDestroy calls.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import app.util.AppLog;
import app.util.NetworkMonitor;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginModeActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.LoadingDialog;

import okhttp3.Response;

public abstract class BaseFragment extends Fragment {
    /**
     * Id of this fragment; it is passed to the activity when backing out and survives re-creation
     * under the key fragment_id.
     */
    public int mFragmentId;
    public BaseActivity mBaseActivity;
    /**
     * Shared notify dialog, built lazily by showNotifyDialog and set back to null by
     * hideNotifyDialog, so the next show builds a fresh one.
     */
    private Dialog dialog;
    /**
     * Loading dialog, created on the first show and reused until onDestroy drops it.
     */
    private LoadingDialog mProgressDialog;
    public boolean mIsLoading;
    public int totalCount = 0;
    public int mLimit = 20;
    public int mStart;
    public Handler mHandler;
    public Gson mGson;
    public String lang;
    public int pageSize = 20;
    public float titleHeight = AppUtils.dpToPx(75.0F);
    public float titleAlpha = 0;

    /**
     * The window width is the screen width minus marginDp, which is subtracted as a plain pixel
     * count: on a 1080-pixel screen with a margin of 240, the window is 840 pixels wide and
     * centred. The transparent background lets the inflated layout draw its own shape, and the
     * keyboard starts hidden.
     */
    public Dialog buildAlertDialog(View view, int marginDp) {
        Dialog dialog = new Dialog(getActivity(), R.style.fullscreendialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setLayout(AppGlobals.screenWidth - marginDp, ViewGroup.LayoutParams.WRAP_CONTENT);//根据自己喜好设置
        dialogWindow.setGravity(Gravity.CENTER);
        //当键盘弹出，edittext需要上顶
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    /**
     * With numberOfButton equal to 2, the confirm button is shown with rightButtonText; any other
     * value hides it. Both buttons only close the dialog. Touches outside are turned off here,
     * overriding the setting made in buildAlertDialog. A dialog is built only when none exists and
     * an activity is attached.
     */
    public void showNotifyDialog(final int numberOfButton, String content, String rightButtonText, String cancelButtonText) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_alert_dialog, null);
        if (dialog == null && getActivity() != null) {
            dialog = buildAlertDialog(rootView, AppUtils.dpToPx(80.0F));
        } else if (dialog != null) {
            dialog.setContentView(rootView);
        }
        TextView textView = rootView.findViewById(R.id.common_alert_dialog_content);
        TextView confirm = rootView.findViewById(R.id.common_alert_dialog_confirm);
        TextView cancel = rootView.findViewById(R.id.common_alert_dialog_cancel);
        textView.setText(content);
        if (numberOfButton == 2) {
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(rightButtonText);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNotifyDialog();
                }
            });
        } else {
            confirm.setVisibility(View.GONE);
        }
        cancel.setText(cancelButtonText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNotifyDialog();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Only a showing dialog is dismissed and cleared; a dialog that is built but hidden keeps its
     * reference and is reused by the next showNotifyDialog.
     */
    public void hideNotifyDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        }
    }

    public abstract void initArgs(Bundle args);

    public abstract void clear();

    public void showProgressDialog() {
        showProgressDialog("", "", 0);
    }

    public void showProgressDialog(String message) {
        showProgressDialog("", message, 0);
    }

    /**
     * Both shorter overloads end here with an empty title. The title is set only when it is
     * non-empty, so a title set by an earlier call stays, while the message is set every time. The
     * method returns null when no activity is attached and no dialog exists yet.
     */
    public LoadingDialog showProgressDialog(String title, String message, int length) {
        if (mProgressDialog == null && getActivity() != null) {
            mProgressDialog = LoadingDialog.create(getActivity());
        }
        if (mProgressDialog != null) {
            if (!TextUtils.isEmpty(title)) {
                mProgressDialog.setTitle(title);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
        return mProgressDialog;
    }

    public void hideLoadingProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showProgressBar(final RelativeLayout progressLayout) {
        if (progressLayout != null && progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding is posted 10 ms later through mHandler, so this needs onCreate to have run. A layout
     * that is not VISIBLE is left alone, just as showProgressBar changes only a GONE layout.
     */
    public void hideProgressBar(final RelativeLayout progressLayout) {
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                }
            }, 10);
        }
    }

    /**
     * When blog is true, the field takes focus and the input method is asked to show the keyboard
     * for it; when false, the keyboard is hidden. A null field does nothing either way.
     */
    public void showSoftKeyBoard(EditText mEditText, boolean blog) {
        InputMethodManager imm = (InputMethodManager) AppGlobals.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (blog) {
            if (mEditText != null) {
                mEditText.requestFocus();
                imm.showSoftInput(mEditText, 0);
            }
        } else {
            if (mEditText != null)
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * Shows a loading dialog and sends bindPush(false). On a success response while the fragment
     * is still attached, it hands over to the activity's logout; on any other response it shows
     * the error message. The loading dialog is hidden on success and failure alike. parseResponse
     * uses mGson, so this must follow onCreate.
     */
    public void logout() {
        showProgressDialog("", "注销...", 0);
        HttpResponseCallBack<BaseResponse> callBack = new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Response call, String reason, BaseResponse errorResponse) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Response call, String responseString, BaseResponse result) {
                if (AppUtils.isResponseSuccess(result) && getActivity() != null)
                    ((BaseActivity) getActivity()).logout();
                else
                    AppGlobals.showToastText(result.getErrMsg());
                hideLoadingProgressDialog();
            }

            @Override
            public BaseResponse parseResponse(int code, String rawJsonData, Response request, boolean cacheOrNot) {
                return mGson.fromJson(rawJsonData, BaseResponse.class);
            }
        };
        HttpManager.getInstance().bindPush(false, callBack);
    }

    /**
     * Starts the activity through the host, so the fragment must be attached when this is called.
     */
    public void enterActivity(Class<?> aclass) {
        Intent intent = new Intent(getActivity(), aclass);
        getActivity().startActivity(intent);
    }

    public void enterActivity(Bundle bundle, Class<?> aclass) {
        Intent intent = new Intent(getActivity(), aclass);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * 回退
     */
    public void backAction(int fragmentId) {
        mBaseActivity.remove(fragmentId, this);
    }

    /**
     * 回退
     */
    public void backAction(int fragmentId, Fragment fragment) {
        mBaseActivity.remove(fragmentId, fragment);
    }

    /**
     * Removes the activity's top fragment again and again. The loop ends only once remove has
     * emptied the static stack, so each remove call must shrink it.
     */
    public void gotoIndex() {
        while (BaseActivity.mFragmentStack.size() > 0) {
            backAction(mFragmentId, mBaseActivity.getTopFragment());
        }
    }

    /**
     * Codes 42 and 10042 end the session: it is cleared, the login screen is started with
     * FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, msg is shown and true is returned. Any other code has no effect
     * and returns false.
     */
    public boolean checkLogout(int logoutCode, String msg) {
        boolean result = false;
        if (logoutCode == 42 || logoutCode == 10042) {
            AppGlobals.getInstance().clearSession();
            Intent to = new Intent(getActivity(),LoginModeActivity.class);
            to.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(to);
            AppGlobals.showToastText(msg);
            result = true;
        }
        return result;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void showIndexTab(boolean show) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logQuiet("--onCreate::" + this);
        mBaseActivity = (BaseActivity) getActivity();
        initArgs(getArguments());
        mBaseActivity.initFontScale();
        mGson = new Gson();
        mHandler = new Handler();
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.logQuiet("--onAttach::" + this + ",Activity==" + getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        AppLog.logQuiet("--onActivityCreated::" + this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A non-null savedInstanceState means the fragment is being re-created; the ids saved by
        // onSaveInstanceState are read back, and the tab id goes onto the activity's
        // mRootFragmentId. mIsLoading is reset every time a view is created.
        if (savedInstanceState != null) {
            ((BaseActivity) getActivity()).mRootFragmentId = savedInstanceState.getInt("tab_fragment_id");
            mFragmentId = savedInstanceState.getInt("fragment_id");
        }
        AppLog.logQuiet("--onCreateView::" + this);
        mIsLoading = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        AppLog.logQuiet("--onStart::" + this);
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.logQuiet("--base onResume::" + this.getTag());
        super.onResume();
        if (AppGlobals.isLoggedIn()) {
            MobclickAgent.onPageStart(this.getTag());
        }
    }

    @Override
    public void onPause() {
        AppLog.logQuiet("--onPause::" + this.getTag());
        super.onPause();
        if (AppGlobals.isLoggedIn()) {
            MobclickAgent.onPageEnd(this.getTag());
        }
    }

    @Override
    public void onStop() {
        AppLog.logQuiet("--onStop::" + this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
        hideNotifyDialog();
        hideLoadingProgressDialog();
        mProgressDialog = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.logQuiet("-----------execute BaseFragment onSaveInstanceState::" + this);
        outState.putInt("tab_fragment_id", ((BaseActivity) getActivity()).mRootFragmentId);
        outState.putInt("fragment_id", mFragmentId);
        AppLog.logQuiet("--onSaveInstanceState::" + this);
    }

    /**
     * 检测网络状态，断网时延迟1000ms弹出网络设置框
     *
     * @return 网络可用时返回true
     */
    public boolean checkNetWorkOnResume() {
        return checkNetWork(1000);
    }

    /**
     * 检测网络状态，每次点击都需要实时弹出网络设置框
     *
     * @return 网络可用时返回true
     */
    public boolean checkNetWorkOnClick() {
        return checkNetWork(0);
    }

    /**
     * Returns false only when neither a network connection nor a wifi connection is reported. In
     * that case the settings dialog is posted after time milliseconds and shown only if the
     * fragment is still attached, while the caller gets false at once.
     */
    public boolean checkNetWork(int time) {
        if (!NetworkMonitor.getInstance().isNetworkConnected() && !NetworkMonitor.getInstance().isWifiConnected()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).showSettingDialog();
                }
            }, time);
            return false;
        }
        return true;
    }

    /**
     * Sends the error details together with the current user id, which is turned into a string by
     * concatenation, and reports the outcome in a toast. Parsing uses its own Gson instance, so
     * unlike logout this does not depend on mGson.
     */
    public void uploadError(int utype, int status, int step, int tryNum, String msg, int fileState, int localSize, String fileId, String errstr, String path) {
        HttpResponseCallBack<BaseResponse> callBack = new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Response call, String reason, BaseResponse errorResponse) {
                AppGlobals.showToastText(errorResponse.errMsg);
            }

            @Override
            public void onSuccess(int statusCode, Response call, String responseString, BaseResponse result) {
                if (AppUtils.isResponseSuccess(result)) {
                    AppGlobals.showToastText("提交成功");
                } else {
                    AppGlobals.showToastText(result.errMsg);
                }


            }

            @Override
            public BaseResponse parseResponse(int code, String rawJsonData, Response request,
                                                 boolean cacheOrNot) {
                return new Gson().fromJson(rawJsonData, BaseResponse.class);
            }
        };
        HttpManager.getInstance().uploadError(AppGlobals.getInstance().getUserId() + "", utype, status, step, tryNum, msg, fileState, localSize, fileId, errstr, path, callBack);
    }
}
