/*
 * Hosts the app's main Weex page: onCreate picks a bundle URI from the launching intent, loads it,
 * and starts a background copy of bundled sound and test assets into internal storage. Render
 * callbacks toggle the progress bar and the tip view. When launched with a URI containing
 * com.tencent, the first successful render opens PdfWorkActivity with that URI. Every onResume
 * refreshes the access token when it is near expiry, passes the new token to the Weex side through
 * a global event, and asks the server for a newer APK until a download has been started. Back
 * exits only on a second press within two seconds, and only when this is the last registered
 * activity.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

import app.util.ActivityStack;
import app.util.AppPrefs;
import app.util.FileUtils;
import app.util.StatusBarUtil;

import json.GsonHelper;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.common.User;
import quanedor.xinweitech.cn.chorus.model.response.ApkupdateResponse;
import quanedor.xinweitech.cn.chorus.model.response.UserResponse;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.CustomDialog;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class IndexWeexActivity extends BaseWeexActivity implements WXSDKInstance.NestedInstanceInterceptor, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "WXPageActivity";
    private ProgressBar mProgressBar;
    private TextView mTipView;
    private boolean mFromSplash = false;
    private boolean mFromContent = false;
    private static final int RC_PHONE = 513;//设备信息权限
    /**
     * True during the two-second window after the first back press; a Timer thread resets it.
     */
    boolean isExit;
    /**
     * Built lazily by checkupdate and reused, so its isShowing check can stop a second update
     * dialog from opening.
     */
    CustomDialog customDialog;//apk更新
    TextView dragview;
    /**
     * Holds the launch URI containing com.tencent until onRenderSuccess hands it to
     * PdfWorkActivity.
     */
    private Uri myuri;
    /**
     * Static, so it outlives this activity; this class sets it true when a com.tencent URI
     * launches the page.
     */
    public static boolean needSkip;
    /**
     * Static flag set once the user confirms an update; while it is true, onResume skips the APK
     * version check for the rest of the process.
     */
    public static boolean isDownloadApk;
    /**
     * The first call sets isExit, shows a toast and schedules a reset after 2000 ms; a second call
     * inside that window clears the ActivityStack list and finishes this activity. Example:
     * presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast twice.
     */
    private void exitByDoubleClick() {
        if (!this.isExit) {
            this.isExit = true;
            AppGlobals.showToastResource(R.string.show_exit_desc);
            new Timer().schedule(new TimerTask() {
                public void run() {
                    IndexWeexActivity.this.isExit = false;
                }
            }, 2000);
            return;
        }
        ActivityStack.getActivities().clear();
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is intercepted only when this is the sole entry in ActivityStack; otherwise it
            // falls through to the superclass.
            if (ActivityStack.getActivities().size() == 1) {
                exitByDoubleClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Nested Weex instances get no extra setup here.
     */
    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {

    }

    /**
     * Copies the sound font, the MIDI melodies, test.aac and test.zip from assets into
     * getFilesDir() off the main thread. Each target is skipped when it already exists, so copies
     * persist across launches and are not refreshed from assets.
     */
    class CopyAssetsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            //soundfont
            String soundFontPath = AppGlobals.appContext.getFilesDir() + File.separator + "music1.sf2";
            // The asset TimGM6mb.sf2 is stored under the name music1.sf2, so readers of the copy
            // must look for music1.sf2.
            File soundFontFile = new File(soundFontPath);
            if (!soundFontFile.exists()) {
                AppUtils.copyAssetToFile(soundFontPath, "TimGM6mb.sf2");
            }
            //86号旋律
            String songdelitPath = AppGlobals.appContext.getFilesDir() + File.separator + "86.mid";
            File midifile=new File(songdelitPath);
            if(!midifile.exists()){
                AppUtils.copyAssetToFile(songdelitPath,"86.mid");
            }
            //83号旋律
            String songPath83 = AppGlobals.appContext.getFilesDir() + File.separator + "83.mid";
            File midifile83=new File(songPath83);
            if(!midifile83.exists()){
                AppUtils.copyAssetToFile(songPath83,"83.mid");
            }
            //42号旋律
            String songPath42 = AppGlobals.appContext.getFilesDir() + File.separator + "42.mid";
            File midifile42=new File(songPath42);
            if(!midifile42.exists()){
                AppUtils.copyAssetToFile(songPath42,"42.mid");
            }
            //43号旋律
            String songPath43 = AppGlobals.appContext.getFilesDir() + File.separator + "43.mid";
            File midifile43=new File(songPath43);
            if(!midifile43.exists()){
                AppUtils.copyAssetToFile(songPath43,"43.mid");
            }
            //44号旋律
            String songPath44 = AppGlobals.appContext.getFilesDir() + File.separator + "44.mid";
            File midifile44=new File(songPath44);
            if(!midifile44.exists()){
                AppUtils.copyAssetToFile(songPath44,"44.mid");
            }
            //22号旋律
            String songPath22 = AppGlobals.appContext.getFilesDir() + File.separator + "22.mid";
            File midifile22=new File(songPath22);
            if(!midifile22.exists()){
                AppUtils.copyAssetToFile(songPath22,"22.mid");
            }
            //23号旋律
            String songPath23 = AppGlobals.appContext.getFilesDir() + File.separator + "23.mid";
            File midifile23=new File(songPath23);
            if(!midifile23.exists()){
                AppUtils.copyAssetToFile(songPath23,"23.mid");
            }
            //24号旋律
            String songPath24 = AppGlobals.appContext.getFilesDir() + File.separator + "24.mid";
            File midifile24=new File(songPath24);
            if(!midifile24.exists()){
                AppUtils.copyAssetToFile(songPath24,"24.mid");
            }
            //45号旋律
            String songPath45 = AppGlobals.appContext.getFilesDir() + File.separator + "45.mid";
            File midifile45=new File(songPath45);
            // Only 45.mid is deleted first, so it is copied fresh from assets on every run; the
            // exists() call below asks the file system again after the deletion.
            if(midifile45.exists()){
                FileUtils.deleteRecursively(songPath45);
            }
            if(!midifile45.exists()){
                AppUtils.copyAssetToFile(songPath45,"45.mid");
            }
            //46号旋律
            String songPath46 = AppGlobals.appContext.getFilesDir() + File.separator + "46.mid";
            File midifile46=new File(songPath46);
            if(!midifile46.exists()){
                AppUtils.copyAssetToFile(songPath46,"46.mid");
            }
            //87号旋律
            String songPath87 = AppGlobals.appContext.getFilesDir() + File.separator + "87.mid";
            File midifile87=new File(songPath87);
            if(!midifile87.exists()){
                AppUtils.copyAssetToFile(songPath87,"87.mid");
            }
            //812号旋律
            String songPath812 = AppGlobals.appContext.getFilesDir() + File.separator + "812.mid";
            File midifile812=new File(songPath812);
            if(!midifile812.exists()){
                AppUtils.copyAssetToFile(songPath812,"812.mid");
            }

            //拷贝test.aac
            String audioPath = AppGlobals.appContext.getFilesDir() + File.separator + "test.aac";
            File audiofile=new File(audioPath);
            if(!audiofile.exists()){
                AppUtils.copyAssetToFile(audioPath,"test.aac");
            }

            //拷贝test.zip
            String zippath = AppGlobals.appContext.getFilesDir() + File.separator + "test.zip";
            File zipfile=new File(zippath);
            if(!zipfile.exists()){
                AppUtils.copyAssetToFile(zippath,"test.zip");
            }

            // No result is produced, and onPostExecute does nothing beyond the superclass.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; onKeyDown counts these entries to decide
        // whether a double press exits.
        ActivityStack.register(this);
        setContentView(R.layout.activity_wxpage);
        StatusBarUtil.setTransparentStatusBar(this);
        StatusBarUtil.setStatusBarDarkMode(this);
        // mContainer is inherited from BaseWeexActivity and is assigned here, before loadUrl is
        // called.
        mContainer = findViewById(R.id.container);
        mProgressBar = findViewById(R.id.progress);
        mTipView = findViewById(R.id.index_tip);
        Intent intent = getIntent();
        Uri uri = intent.getData();

        mFromSplash = "splash".equals(intent.getStringExtra("from"));
        // A missing intent URI becomes the parsed text "{}", which has no file scheme, so
        // isAssetBundle rejects it.
        if (uri == null) {
            uri = Uri.parse("{}");
        }
        if(isAssetBundle(uri)){
            mUri = Uri.parse(uri.toString());
        }
        // A URI whose text contains com.tencent is kept for PdfWorkActivity, and the page loads
        // the index bundle with a navigator query parameter in place of that URI.
        if(uri.toString().contains("com.tencent")){
            myuri = uri;
            mFromContent = true;
            needSkip = true;
            mUri = Uri.parse("file://assets/dist/release/index.js?navigator=%7B%22path%22%3A%22%2Fclip%22%7D");
        }else{
            // Falls back to the release index bundle when nothing above has set mUri.
            if(mUri == null) {
                mUri = Uri.parse("file://assets/dist/release/index.js");
            }
        }
        // For the file URIs chosen above, getUrl returns the string unchanged; only http or https
        // URIs can be redirected by _wx_tpl.
        String url = getUrl(mUri);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(url);
            getSupportActionBar().hide();
        }

        loadUrl(url);
      // Copying runs alongside page loading, and nothing in this class waits for it to finish.
      new CopyAssetsTask().execute();//复制midi到指定文件夹

        initDragview();
    }

    /**
     * Accepts only scheme file with host assets and a non-null path that does not contain "..".
     * Example: the default bundle URI passes, while any path containing "/../" returns false.
     */
    private static boolean isAssetBundle(Uri uri) {
        if (!TextUtils.equals("file", uri.getScheme()) || !TextUtils.equals("assets", uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        return path != null && !path.contains("..");
    }

    @Override
    protected void preRenderPage() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The home button finishes the activity but still passes the item on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Any Weex error hides the spinner and shows the tip view; the error code and message are not
     * used.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mProgressBar.setVisibility(View.GONE);
        mTipView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mProgressBar.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);

        // mFromContent is cleared before posting, so later renders of the page do not open
        // PdfWorkActivity again. The 500 ms delay runs on a Handler bound to the calling thread.
        if(mFromContent && myuri != null){
            mFromContent = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run () {
                    Intent intent = new Intent(IndexWeexActivity.this, PdfWorkActivity.class);
                    intent.putExtra("isaExample",3);
                    intent.setData(myuri);
                    startActivity(intent);
                }
            },500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Loads the status bar height from preferences only while the shared value is still 0, so
       // the lookup happens once per process.
       if (AppGlobals.statusBarHeight == 0) {
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(this);
        }
        // The token is checked on every resume, not only on first launch.
        checkTokenExpire();//校验token
        if(!isDownloadApk){
            getNewAPK();
        }

    }

    /**
     * Returns the _wx_tpl query value for hierarchical http or https URIs when that value is
     * non-empty; otherwise it returns the whole URI string. File URIs and empty _wx_tpl values
     * pass through unchanged.
     */
    public String getUrl(Uri uri) {
        String url = uri.toString();
        String scheme = uri.getScheme();
        if (uri.isHierarchical() && (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))) {
            String paramUrl = uri.getQueryParameter("_wx_tpl");
            if (!TextUtils.isEmpty(paramUrl)) {
                url = paramUrl;
            }
        }
        return url;
    }

    //接收6.0动态权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns getPermission after a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    //获取权限
    @AfterPermissionGranted(RC_PHONE)
    public void getPermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // READ_PHONE_STATE is requested only when it is missing and no earlier denial is stored;
        // once onPermissionsDenied saves the deny flag, this method shows no further prompt.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (!AppPrefs.isPhoneDeny(this)) {
                EasyPermissions.requestPermissions(this, "权限名称：设备信息权限\n服务功能：登录与账号安全\n使用用途：生成设备标识，用于登录安全、接口访问和风险控制。", RC_PHONE, perms);
            }
        }
    }

    /**
     * Grant and denial both persist the deny flag that getPermission checks before asking again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        AppPrefs.setPhoneDeny(this, false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppPrefs.setPhoneDeny(this, true);
    }

    /**
     * Returns early when no user is logged in. Otherwise it subtracts the current time in
     * milliseconds from expire_time, divides by 3600000 (hours) and truncates to int. At 8 or more
     * no request is made; below 8, including negative values, the refresh request is sent.
     */
    public void checkTokenExpire() {
       User user=AppGlobals.currentUser;
       if(user==null){
           return;
       }
     int remainHour=(int)((user.expire_time-new Date().getTime())/3600000);
       if(remainHour>=8){//离过期时间大于8个小时,不进行过期账号更新
           return;
       }

        HttpManager.getInstance().refreshToken(new HttpResponseCallBack<UserResponse>() {
            @Override
            public void onSuccess(int code, Response call, String response, UserResponse resp) {
                // On success the new token triple is written into the shared currentUser, saved
                // through UserManager, and then pushed to Weex.
                if (AppUtils.isResponseSuccess(resp)) {
                    AppGlobals.currentUser.access_token=resp.getData().access_token;
                    AppGlobals.currentUser.expire_time=resp.getData().expire_time;
                    AppGlobals.currentUser.refresh_token=resp.getData().refresh_token;
                    UserManager.getInstance().updateUser(AppGlobals.currentUser);
                    GlobalParams globParams=new GlobalParams();
                    globParams.setType("setUserInfo");
                    GlobalParams.MyUserInfo userInfo=new GlobalParams.MyUserInfo();
                    GlobalParams.AccessToken accessToken=new GlobalParams.AccessToken();
                    accessToken.access_token=resp.getData().access_token;
                    userInfo.userInfo=accessToken;
                    globParams.setData(userInfo);
                    // GlobalParams is turned into JSON and parsed back into a Map for
                    // fireGlobalEventCallback. The event name chorus matches the module name
                    // registered in MusicApplicationLike.
                    AppGlobals.weexInstance.fireGlobalEventCallback("chorus", GsonHelper.fromJson(new Gson().toJson(globParams), Map.class));
                } else {
                    // A non-success response shows the server message, while transport failures
                    // are ignored in onFailure.
                    AppGlobals.showToastText(resp.msg);
                }
            }

            @Override
            public UserResponse parseResponse(int code, String response, Response call, boolean isCache) {
                return new Gson().fromJson(response, UserResponse.class);
            }

            @Override
            public void onFailure(int code, Response call, String response, UserResponse resp) {
            }
        });

    }
    //根据版本号请求最新的apk
    public void getNewAPK() {
        // Sends the installed version code, and only a success response leads to checkupdate.
        final int versionCode=AppUtils.getVersionCode();
        HttpManager.getInstance().getNewApk(versionCode,new HttpResponseCallBack<ApkupdateResponse>() {
            @Override
            public void onSuccess(int code, Response call, String response, ApkupdateResponse resp) {
                if (AppUtils.isResponseSuccess(resp)) {
                    checkupdate(resp);
                }
            }

            @Override
            public ApkupdateResponse parseResponse(int code, String response, Response call, boolean isCache) {
                return new Gson().fromJson(response, ApkupdateResponse.class);
            }

            @Override
            public void onFailure(int code, Response call, String response, ApkupdateResponse resp) {
            }
        });

    }

    // start the UpdateService for downloading the apk
    public void checkupdate(final ApkupdateResponse response) {
        // The dialog is built once and reused. Returning while it is showing stops repeated
        // onResume calls from stacking prompts, though the texts and listeners are set again on
        // each call.
        if(customDialog==null){
            customDialog = new CustomDialog(IndexWeexActivity.this);
        }
        if (customDialog.isShowing()) {
            return;
        }
        customDialog.setTitleText("版本更新");
        customDialog.setContentText(response.data.upContent);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelButton("暂不更新", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }
        });
        customDialog.setConfirmButton("更新", new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
            customDialog.dismiss();
                Intent intent = new Intent(IndexWeexActivity.this, UpdateService.class);
                intent.putExtra("FileSrc", response.data.downloadUrl);
                intent.putExtra("AppName", "school");
                startService(intent);
                // Set after UpdateService starts so that onResume stops requesting update info;
                // nothing in this class resets it.
                isDownloadApk=true;
            }
        });
        customDialog.show();
    }
    private void initDragview(){
    }

}
