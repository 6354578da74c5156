/*
 * Drives the settings screen. Each row's click goes through one onClick switch that opens a
 * sub-screen, checks for updates, opens the market page or asks to confirm logout, while a switch
 * writes the auto page-turn preference straight to AppPrefs. initData must run before a logout is
 * confirmed, because the logout dialog clears the userInfo preferences through the editor it
 * creates. The update check sends the current version code and, on success, fills a reused
 * CustomDialog whose confirm button starts UpdateService with the download address.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ActivityStack;
import app.util.AppPrefs;
import app.util.FileUtils;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.UpdateService;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.ApkupdateResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.CustomDialog;

import okhttp3.Response;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opened in initData as userInfo in private mode; edit is its single editor, which the logout
     * dialog reuses.
     */
    private SharedPreferences userInfo;
    private SharedPreferences.Editor edit;

    @BindView(R.id.root)
    RelativeLayout mRootLayout;
    @BindView(R.id.profile_account)
    RelativeLayout profile_account;
    @BindView(R.id.rl_users)
    RelativeLayout rlUsers;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.version_txt)
    TextView versionTxt;
    @BindView(R.id.rl_rating)
    RelativeLayout ratingLayout;
    @BindView(R.id.rl_secret)
    RelativeLayout rlSecret;
    @BindView(R.id.rl_agree)
    RelativeLayout agree;
    @BindView(R.id.bt_logout)
    Button btLogout;
    @BindView(R.id.pageswitch)
    Switch pageswitch;


    @Override
    protected void initData() {
        userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        edit = userInfo.edit();
    }

    @Override
    protected void initListener() {
        profile_account.setOnClickListener(this);
        btLogout.setOnClickListener(this);
        rlUsers.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        ratingLayout.setOnClickListener(this);
        rlSecret.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    @Override
    public void clear() {

    }

    @Override
    public void initArgs() {

    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Stores the root layout's id in the inherited mRootId field.
        mRootId = mRootLayout.getId();

        // The logout button is removed for guests, so showLogOutDialog can be reached only while
        // logged in.
        if (!AppGlobals.isLoggedIn()) {
            btLogout.setVisibility(View.GONE);
        }

        // For example, a version name of 2.1.0 is shown as V2.1.0.
        versionTxt.setText("V" + AppUtils.getVersionName());

        //设置是否自动翻页的
        if (AppPrefs.getPageUp()) {
            // The switch is set before its listener is attached, so this initial state is not
            // written back to AppPrefs.
            pageswitch.setChecked(true);
        } else {
            pageswitch.setChecked(false);
        }


        // Every toggle is stored at once, so the saved value always matches the switch's new
        // state.
        pageswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    AppPrefs.setPageUp(true);

                } else {

                    AppPrefs.setPageUp(false);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and do nothing; the page switch has its own listener and
        // is not routed here.
        switch (view.getId()) {
            case R.id.profile_account:
                enterActivity(AccountSafeActivity.class);
                break;
            case R.id.rl_users:
                //关于我们
                enterActivity(AboutUsActivity.class);
                break;
            case R.id.bt_logout:
                showLogOutDialog();
                break;
            case R.id.rl_update:
                getNewAPK();
                break;
            case R.id.rl_rating:
                AppUtils.openMarket();
                break;
            case R.id.rl_secret:
                enterActivity(SecretActivity.class);
                break;
            case R.id.rl_agree:
                enterActivity(RegProtocolActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the installed version code, and the server's reply decides whether the update dialog
     * appears. onFailure does nothing, so a failed request leaves the screen unchanged.
     */
    public void getNewAPK() {
        //版本号
        int versionCode = AppUtils.getVersionCode();

        HttpManager.getInstance().getNewApk(versionCode, new HttpResponseCallBack<ApkupdateResponse>() {
            @Override
            public void onFailure(int methodTag, Response call, String errString, ApkupdateResponse response) {

            }

            @Override
            public void onSuccess(int methodTag, Response call, String response, ApkupdateResponse baseResponse) {

                if (AppUtils.isResponseSuccess(baseResponse)) {
                    checkupdate(baseResponse);
                } else {
                    // A non-success reply shows errMsg as a toast instead of the dialog.
                    AppGlobals.showToastText(baseResponse.errMsg);
                }


            }

            @Override
            public ApkupdateResponse parseResponse(int methodTag, String response, Response call, boolean isFromCache) {
                return new com.google.gson.Gson().fromJson(response, ApkupdateResponse.class);
            }
        });
    }

    /**
     * Created on the first update check and reused afterwards, so its texts and listeners are set
     * again each time.
     */
    CustomDialog customDialog;

    public void checkupdate(ApkupdateResponse bean) {

        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        // Returns early while the dialog is open, so repeated taps on the update row neither stack
        // nor refill it.
        if (customDialog.isShowing()) {
            return;
        }

        customDialog.setTitleText("版本更新");
        customDialog.setContent(bean.data.upContent);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setNegativeButton("暂不更新", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }
        });
        customDialog.setPositiveButton("更新", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog closes before the service starts; UpdateService receives the download
                // address under FileSrc and the name under AppName.
                customDialog.dismiss();
                Intent i = new Intent(SettingsActivity.this, UpdateService.class);
                // 传递服务需要下载的文件
                i.putExtra("FileSrc", bean.data.downloadUrl);
                i.putExtra("AppName", "school");
                // 开启更新服务
                startService(i);
            }
        });

        // 显示dialog
        customDialog.show();
    }

    /**
     * Confirming deletes the sightsing/netdownload folder under the app's files directory, then
     * clears the image cache through HttpManager and the web cache through AppUtils. Cancelling or
     * tapping outside only closes the dialog.
     */
    public void showClearCache() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.setting_clear_cache_tip));
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                String netPath = AppGlobals.appContext.getFilesDir().toString()
                        + "/sightsing/netdownload";
                FileUtils.deleteRecursively(netPath);
                HttpManager.getInstance().clearImageCache();
                AppUtils.clearWebCache();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Confirming logout clears userInfo and commits synchronously before the session is dropped,
     * so the stored user data is gone before the next screen starts.
     */
    public void showLogOutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.confirm_exit));
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                //退出登录时清除保存的用户信息
                edit.clear();
                edit.commit();
                dialog.dismiss();
                AppGlobals.getInstance().clearSession();
                // Empties the list ActivityStack returns, and launching LoginModeActivity with
                // NEW_TASK and CLEAR_TASK removes every existing activity from the task, so Back
                // cannot return to logged-in screens.
                ActivityStack.getActivities().clear();
                //退出登陆返回选项界面
                Intent intent = new Intent(SettingsActivity.this, LoginModeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }


}
