/*
 * Holds process-wide app state in static fields: the context, screen metrics, the logged-in user
 * and the push client id. It also provides a lazily created singleton whose init() must run once,
 * after appContext is set. init() prepares preferences, screen and status-bar metrics and WeChat
 * login, and for a logged-in user it also starts analytics, push and a delayed push-id bind, then
 * chains a crash handler. Push ids reach the server through bindPushClient and HttpManager, while
 * push events arrive as Messages on messageHandler, whose payload text opens NoticeListActivity.
 * buildHeader and getUser supply request headers and the cached user to network code, and
 * clearSession and saveSession drop the stored user and reset the DAO factory.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.taobao.weex.WXSDKInstance;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

import app.util.DeviceIds;
import app.util.ActivityStack;
import app.util.AppLog;
import app.util.AppPrefs;
import app.util.PrefsHelper;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.db.DataDaoFactory;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.Header;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.Payload;
import quanedor.xinweitech.cn.chorus.model.common.User;
import quanedor.xinweitech.cn.chorus.ui.activity.NoticeListActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

import okhttp3.Response;

/**
 * 应用程序的上下文
 *
 */
@SuppressLint("NewApi")
public class AppGlobals {

    /**
     * Must be assigned before any other member is used, since every toast, resource helper and
     * init step reads it.
     */
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static float density;
    /**
     * Set at the end of init() so that a second call does nothing.
     */
    public static boolean initialized;
    public static User currentUser;


    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * object.
     */
    private static volatile AppGlobals instance;

    public String pushClientId = null;
    /**
     * Read by bindPushClient(true), where an empty value stops the bind with an error log;
     * scheduleClientIdCache fills it from preferences when the push SDK has not.
     */
    public static String getuiClientId = null;

    public static String cachedClientId;

    public static WXSDKInstance weexInstance=null;

    public static Bitmap cachedBitmap;


    public static void noop(){
    }


    public static void showToastResource(int resId) {
        showToast(resId, "");
    }

    /**
     * Joins the resource string and text with a space, so showToastResource shows the string
     * followed by a trailing space; a duration of 0 equals Toast.LENGTH_SHORT.
     */
    public static void showToast(int resId, String text) {
        displayToast(Toast.makeText(appContext, appContext.getResources().getString(resId) + " " + text, 0), 1000);
    }

    public static void displayToast(Toast toast, int duration) {
        toast.show();
    }


    public static void showToastText(String hint) {

        displayToast(
                Toast.makeText(appContext, hint, Toast.LENGTH_SHORT),
                1000);
    }


    /**
     * Forgets the logged-in user held in memory.
     */
    public static void resetLoginData() {
        currentUser = null;
    }

    /**
     * Answers from the user stored in UserManager, not from currentUser, so it can be true while
     * currentUser is still null.
     */
    public static boolean isLoggedIn() {
        return UserManager.getInstance().hasLoginUser();
    }



    public static Context getContext() {
        return appContext;
    }


    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static AppGlobals getInstance() {
        if (instance == null) {
            synchronized (AppGlobals.class) {
                if (instance == null) {
                    instance = new AppGlobals();
                }

            }
        }
        return instance;
    }

    public static int getColorRes(int id) {
        return appContext.getResources().getColor(id);
    }

    public static int getDimensionPixels(int id) {
        return (int) appContext.getResources().getDimension(id);
    }

    public static String getStringRes(int id) {
        return appContext.getResources().getString(id);
    }

    /**
     * Caches pixel width, height and density from the display metrics, then derives the status-bar
     * height.
     */
    private void initScreenMetrics() {
        Resources resources = appContext.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        AppLog.logQuiet("--mScreenWidth::" + screenWidth + ",--mScreenHeight::" + screenHeight + ",--mDensity::" + density);

        initStatusBarHeight();
    }

    public static void initStatusBarHeight() {
        // First reads the status_bar_height id from the platform's internal R class by reflection;
        // any failure is printed and falls through to the public lookup below.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int systemValue = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = appContext.getResources().getDimensionPixelSize(systemValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when reflection left 0: look the dimen up by name in the android package;
        // getIdentifier returns 0 when it is absent, so the height then stays 0.
        if (statusBarHeight == 0) {
            int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
            }
        }
        // Only a found height is written to preferences, so a failed lookup never overwrites a
        // stored value.
        if (statusBarHeight > 0) {
            AppPrefs.setStatusBarHeight(appContext, statusBarHeight);
        }
    }


    public static void showCenteredToast(String hint) {
        Toast toast = Toast.makeText(appContext, hint, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        displayToast(toast, 1000);
    }



    public void clearSession() {
        // Called before deleteUser because bindPushClient sends only while isLoggedIn is true;
        // require is false, so a missing getui id does not block the request.
        if (isLoggedIn()) {
            bindPushClient(false);
        }

        // Deletes the user held in the currentUser field, then resets the DAO factory; saveSession
        // does the same two steps without the push call.
        UserManager.getInstance().deleteUser(currentUser);

        DataDaoFactory.reset();
    }

    public void saveSession() {
        UserManager.getInstance().deleteUser(currentUser);
        DataDaoFactory.reset();
    }

    public void bindPushClient(final boolean require) {
        // With require set, an empty getui id ends the call; with require false the request goes
        // out without an id, provided a user is logged in.
        if(require && TextUtils.isEmpty(getuiClientId)){
            AppLog.logError("getui client id is null");
            return;
        }
        if (isLoggedIn()) {
            // The outcome is only logged, either as success or as the server's error message;
            // onFailure does nothing.
            HttpResponseCallBack client = new HttpResponseCallBack<BaseResponse>() {
                @Override
                public void onSuccess(int code, Response meta, String body, BaseResponse response) {
                    if(AppUtils.isResponseSuccess(response)){
                        AppLog.logQuiet("BaseApplication getui bind success::"+require);
                    }else{
                        if(response!=null)
                        {
                            AppLog.logQuiet("getui bind error:: "+response.getErrMsg());
                        }
                    }
                }

                @Override
                public BaseResponse parseResponse(int code, String body, Response meta, boolean flag) {
                    // Gson parses the body into BaseResponse, and AppUtils.isResponseSuccess then
                    // picks the branch in onSuccess.
                    BaseResponse response = new com.google.gson.Gson().fromJson(body, BaseResponse.class);
                    return response;
                }

                @Override
                public void onFailure(int code, Response meta, String body, BaseResponse baseResponse) {

                }
            };
            HttpManager.getInstance().bindPush(require,client);
        }
    }



    public boolean isSmallDevice()
    {
        // True when the stored database version is below 4; for example 3 gives true and 4 gives
        // false.
        return 4>AppPrefs.getDbVersion(appContext);
    }


    public void scheduleClientIdCache(){

        // After 2000 ms on messageHandler, if a user is logged in but no getui id has arrived, the
        // id saved in preferences is copied into both static fields and bound with require true,
        // which logs and stops if preferences hold none either.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AppGlobals.isLoggedIn() && TextUtils.isEmpty(getuiClientId))
                {
                    cachedClientId=getuiClientId= AppPrefs.getClientId(appContext);
                    AppLog.logQuiet("getui cache id::"+getuiClientId);
                    bindPushClient(true);
                }
            }
        },2000);

    }

    public String getScreenSizeSpec(){

        // Chooses by aspect ratio first, then by width. For example, 1080x2340 gives 2.17 and
        // returns 1125x2436, and 720x1280 gives 1.78 and returns 1242x2208. Widths 1080 and 720
        // are only checked below 1.77, so 720x1200 (1.67) returns 720x1080. Any other width
        // returns 1080x1920. With width 0 and a non-zero height the ratio is Infinity, which
        // returns 1125x2436.
        float ratio = (float) screenHeight/(float) screenWidth;
        if(ratio>=2){
            return "1125x2436";
        }
        if(ratio>=1.77f)
        {
            return "1242x2208";
        }
        if(screenWidth==1080){
            return "1080x1920";
        }
        if(screenWidth==720){
            return "720x1080";
        }
        return "1080x1920";
    }


    public Header buildHeader()
    {
        // The token is the current user's access token, or empty when currentUser is null; the
        // field is read directly, so a user not yet loaded through getUser yields an empty token.
        Header header = new Header();
        header.setApp_name("chorus");
        header.setApp_version("v"+AppUtils.getVersionName());
        header.setEquip_id(DeviceIds.getDeviceKey(appContext));
        header.setMedia_source("2");
        header.setVersion("v1.1.3");
        header.setToken(currentUser==null?"":currentUser.access_token);
        return header;
    }


    public User getUser(){
        // Loads the user from UserManager on first call and caches it in currentUser;
        // resetLoginData clears the cache so the next call reloads.
        if (currentUser == null) {
            currentUser = UserManager.getInstance().getCurrentUser();
        }
        return currentUser;
    }

    public long getUserId(){
        // Returns 0 when no user is stored.
        return getUser()==null?0:getUser().user_id;
    }


    public void init(){
        // The initialized flag makes the body run once; appContext must already be set, because
        // each step below reads it.
        if(!initialized) {
            PrefsHelper.init(appContext);
            initScreenMetrics();
            initWechat();
            // Analytics, the push SDK and the delayed id bind start only when a user is already
            // logged in at init time.
            if(isLoggedIn()){
                initUmeng();
                initPush();
                scheduleClientIdCache();
            }
            // The existing default handler is saved before being replaced, so crashHandler can
            // pass crashes on to it.
            previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            initialized=true;
        }
    }

    public void initBugly(){
        // All Beta settings are assigned before Bugly.init is called: upgrade checks run
        // automatically after a 1500 ms delay, downloads go to the public Downloads directory, and
        // the dialog uses the app's upgrade_dialog layout.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.initDelay = 1500;
        Beta.largeIconId = R.mipmap.logo;
        Beta.smallIconId = R.mipmap.logo;
        Beta.defaultBannerId = R.mipmap.logo;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = true;
        Beta.enableNotification = true;
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        // Each dialog lifecycle step is only logged together with its upgrade info.
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                AppLog.logQuiet("bugly onCreate::"+upgradeInfo);
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                AppLog.logQuiet("bugly onStart::"+upgradeInfo);
            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                AppLog.logQuiet("bugly onResume::"+upgradeInfo);
            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                AppLog.logQuiet("bugly onPause::"+upgradeInfo);
            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                AppLog.logQuiet("bugly onStop::"+upgradeInfo);
            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                AppLog.logQuiet("bugly onDestroy::"+upgradeInfo);
            }
        };

        Bugly.init(appContext, "YOUR_BUGLY_APP_ID", false);
    }


    public void initPush(){
        PushManager.getInstance().initialize(appContext);
    }

    public void initUmeng(){
        MobclickAgent.setScenarioType(appContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.g(false);
        MobclickAgent.h(false);
        MobclickAgent.a(true);
    }


    public void initWechat(){
        com.chockqiu.login.wechat.a_2.a().e(appContext, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this instance. what 1 binds the push id when a user is logged in, and what 0 expects
     * the push payload as a String in obj.
     */
    Handler messageHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 1:
                    if(isLoggedIn())
                    {
                        bindPushClient(true);
                    }
                    break;
                case 0:
                    String data= (String) msg.obj;
                    handlePushPayload(data);
                    break;
                default:break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Gson parses the payload, and a non-null result opens NoticeListActivity with mg_id and title
     * extras. FLAG_ACTIVITY_NEW_TASK is required because appContext is not an Activity. Malformed
     * JSON is caught and printed, so no screen opens.
     */
    public void handlePushPayload(String data)
    {
        AppLog.logQuiet("getui--->" + data);
        try{
            Payload payload = new com.google.gson.Gson().fromJson(data, Payload.class);
            if(payload!=null){
                Intent intent = new Intent(appContext, NoticeListActivity.class);
                intent.putExtra("mg_id",payload.mg_id);
                intent.putExtra("title",payload.mg_name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Callers outside this class deliver push events here, and the message's what and obj must
     * match the cases in handleMessage.
     */
    public void sendMessage(Message msg){
        messageHandler.sendMessage(msg);
    }

    private Thread.UncaughtExceptionHandler previousCrashHandler;

    /**
     * Logs the stack trace, finishes every activity tracked by ActivityStack and passes the crash
     * to the saved handler if there is one. It then kills the process in case that handler
     * returned.
     */
    public Thread.UncaughtExceptionHandler crashHandler=new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            AppLog.logError("uncaught exception on " + t.getName() + ": " + android.util.Log.getStackTraceString(e));
            ActivityStack.finishAll();

            if (previousCrashHandler != null) {
                previousCrashHandler.uncaughtException(t, e);
            }

            android.os.Process.killProcess(android.os.Process.myPid());

        }
    };


}
