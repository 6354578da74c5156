/*
 * Shows the launch screen, optionally shows the secret dialog, then opens either the login flow or
 * the main screen. initView sets up the full-screen layout and global state, picks a splash image
 * for the screen spec, and creates gotoTask. initData then does one of two things: it schedules
 * the secret dialog after 1000 ms, or it schedules navigation after 2000 ms. Accepting the dialog
 * clears the stored flag and starts the same 2000 ms navigation. Refusing and then confirming the
 * refusal finishes the activity without navigating. All delayed work is posted on mHandler, which
 * onDestroy empties.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bugly.crashreport.CrashReport;

import app.util.AppPrefs;
import app.util.DensityUtils;
import app.util.StatusBarUtil;

import java.lang.ref.WeakReference;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.model.common.User;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class SplashActivity extends BaseActivity{

    private final static String TAG ="SplashActivity";
    @BindView(R.id.splash_view)
    ImageView splashView;
    @BindView(R.id.splash_advert_close)
    TextView advertCloseTxt;

    Dialog dialog;
    Dialog secretDialog;
    Handler mHandler = new Handler();
    /**
     * Created once in initView. getPermission's delayed runnable reads it without a null check, so
     * it must be set before that runnable fires.
     */
    GotoIndexTask gotoTask;

    //保证不会发生内存泄露
    static class GotoIndexTask implements Runnable{
        WeakReference<SplashActivity> activityRef;

        GotoIndexTask(SplashActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Forwards to gotoIndex on whichever activity the weak reference still holds.
            activityRef.get().gotoIndex();
        }
    }

    /**
     * Posts a wrapping runnable that calls gotoTask 2000 ms later. It is reached from initData
     * when the secret dialog is skipped, and from the dialog's accept button after the flag is
     * cleared.
     */
    public void getPermission() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoTask.run();
            }
        }, 2000);
    }

    /**
     * Picks the next screen from login state: LoginModeActivity when not logged in, otherwise
     * IndexWeexActivity. It then finishes the splash so Back does not return to it.
     */
    public void gotoIndex() {
        mHandler.removeCallbacks(gotoTask);
        if(!AppGlobals.isLoggedIn()) {
            enterActivity(LoginModeActivity.class);
        } else {
            enterActivity(IndexWeexActivity.class);
        }
        finish();
    }

    @Override
    public void initArgs(){
        // Crash reporting is set up only for a logged-in user. The report is tagged with the
        // user's mobile, and this step is skipped when currentUser is null.
        if(AppGlobals.isLoggedIn()) {
            AppGlobals.getInstance().initBugly();
            User u = AppGlobals.currentUser;
            if(u != null) {
                CrashReport.setUserId(u.mobile);
            }
        }
    }

    @Override
    protected void initData() {

        // When the stored flag is set, nothing navigates until the user presses the accept action
        // in the dialog.
        if(AppPrefs.isShowSecret(this)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    secretDialog();
                }
            }, 1000);
        }else {
            getPermission();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setFullScreenCutout(this);
        StatusBarUtil.setLayoutFullscreen(this);
        ButterKnife.bind(this);
        // Runs before the screen spec is read from the same global instance.
        AppGlobals.getInstance().init();
        String screenSpec = AppGlobals.getInstance().getScreenSizeSpec();
        // Only these two exact specs get dedicated images. Any other size, such as 1080x1920,
        // keeps the image set in the layout.
        if("1242x2208".equals(screenSpec)) {
            splashView.setImageResource(R.drawable.open_1242_2208);
        }else if("1125x2436".equals(screenSpec)) {
            splashView.setImageResource(R.drawable.open_1125_2436);
        }
        gotoTask = new GotoIndexTask(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void startActivity(Class cls, boolean isFinish, String parmUserName) {
        Intent intent = new Intent(this, cls);
        if (parmUserName != null) {
            intent.putExtra("username",parmUserName);
        }
        startActivity(intent);
        if (isFinish)
            this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if(mHandler != null) {
            // Passing null drops every pending post, so neither the 1000 ms dialog nor the 2000 ms
            // navigation can run after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    protected void  secretDialog() {
        // The Dialog object is reused across calls, but its view is re-inflated and all four
        // listeners are reattached every time.
        if(secretDialog == null) {
            secretDialog = new Dialog(this, R.style.Theme_dialog);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate( R.layout.dialog_secret, null);
        TextView btn2 = view.findViewById(R.id.dialog_secret_text2);
        TextView btn22 = view.findViewById(R.id.dialog_secret_text22);
        TextView btn3 = view.findViewById(R.id.dialog_secret_action);
        TextView btn4 = view.findViewById(R.id.dialog_secret_action2) ;
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterActivity(SecretActivity.class);
            }
        });

        btn22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterActivity(RegProtocolActivity.class);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: dismiss the dialog, persist the flag as false so later
                // launches skip the dialog, then start the delayed navigation.
                secretDialog.dismiss();
                AppPrefs.setShowSecret(SplashActivity.this, false);
                getPermission();
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoAgree();
            }
        });

        secretDialog.setContentView(view);
        secretDialog.setCanceledOnTouchOutside(false);
        // Back presses and outside taps are both ignored, so the user must pick one of the
        // dialog's actions.
        secretDialog.setCancelable(false);
        Window dialogWindow = secretDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        // A zero-color drawable is fully transparent, so only the inflated layout's own background
        // shows. Zero padding lets the layout fill the set width.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);
        // On a 1080 px wide screen where 60 dp converts to 180 px, the dialog is 900 px wide and
        // as tall as its content.
        int width = AppGlobals.screenWidth - AppUtils.dpToPx(60.0F);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        secretDialog.show();
    }

    /**
     * Asks the user to confirm a refusal. A new Dialog is built on each call and kept in dialog so
     * both buttons can dismiss it.
     */
    public void showNoAgree(){
        View rootView = getLayoutInflater().inflate(R.layout.secret_noagree_dialog,null);
        TextView btn1 = rootView.findViewById(R.id.bt_ok);
        Button btn2 = rootView.findViewById(R.id.bt_no);
        dialog = new Dialog(this, R.style.dialogstyle);
        dialog.setContentView(rootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Outside taps are ignored, but the dialog is not marked non-cancelable, so Back can still
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the confirmation, leaving the secret dialog showing so the user can
                // choose again.
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses both dialogs and finishes. No navigation was scheduled, so the
                // activity ends without opening another screen.
                dialog.dismiss();
                if(secretDialog != null && secretDialog.isShowing()) {
                    secretDialog.dismiss();
                }
                finish();

            }
        });
        dialog.show();
    }
}
