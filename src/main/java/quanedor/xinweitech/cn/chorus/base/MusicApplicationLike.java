/*
 * Runs app startup as the delegate that Tinker forwards Application callbacks to.
 * onBaseContextAttached installs MultiDex, sets the StrictMode VM policy, and initializes the Weex
 * SDK with the image and HTTP adapters. It then registers the modules and the component that the
 * JavaScript bundles call by name. onCreate fills AppGlobals with the application context and
 * registers the push notification receiver, which onTerminate unregisters.
 */
package quanedor.xinweitech.cn.chorus.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import app.util.ActivityStack;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.tinker.entry.DefaultApplicationLike;

import quanedor.xinweitech.cn.chorus.adapter.WeexHttpAdapter;
import quanedor.xinweitech.cn.chorus.adapter.WeexImageLoaderAdapter;
import quanedor.xinweitech.cn.chorus.receiver.NotificationReceiver;
import quanedor.xinweitech.cn.chorus.weex.MyModule;
import quanedor.xinweitech.cn.chorus.weex.MyNavigator;
import quanedor.xinweitech.cn.chorus.weex.MyWeb;
import quanedor.xinweitech.cn.chorus.weex.TestModule;
import quanedor.xinweitech.cn.chorus.weex.WeexScanQR;

public class MusicApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "Tinker.MusicApplicationike";
    private IntentFilter intentFilter = null;
    private NotificationReceiver notificationReceiver = null;
    /**
     * Tinker builds this with the launch flags and timestamps, and all of them go to
     * DefaultApplicationLike unchanged.
     */
    public MusicApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 安装 MultiDex，并初始化 Weex SDK 及注册模块和组件
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed first, before any of the Weex classes used below are touched.
        MultiDex.install(base);
        // On API 24 and above, the process VM policy is replaced with one built from a new
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        //初始化一次时必须    Builder(image适配器,http适配器)
        InitConfig config = new InitConfig.Builder().setImgAdapter(new WeexImageLoaderAdapter()).setHttpAdapter(new WeexHttpAdapter()).build();

//context must be application context not weex instance context. Please initialize it in you Application

        WXSDKEngine.initialize(getApplication(), config);
        try {
            // Module names are the identifiers the bundles use; chorus is also the global event
            // name under which IndexWeexActivity fires token updates.
            WXSDKEngine.registerModule("interfaceTest", TestModule.class);
            WXSDKEngine.registerModule("chorus", MyModule.class);
            //名称必须与js一致
            WXSDKEngine.registerModule("appNavigator", MyNavigator.class);
            WXSDKEngine.registerModule("weexScanQR", WeexScanQR.class);
            //注册组件,name与js保持一致
            WXSDKEngine.registerComponent("iweb",MyWeb.class);
            //初始化 BindingX 插件
           com.alibaba.android.bindingx.plugin.weex.BindingX.register();
        } catch (WXException e) {
            // A WXException is only printed, and every registration after the failing one in this
            // block is skipped.
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
            // appContext is assigned before init() runs.
            AppGlobals.getInstance();
        AppGlobals.appContext = getApplication();
        AppGlobals.getInstance().init();
        //注册推送通知广播接收器
        intentFilter = new IntentFilter("school_sightsing_message_push_notification_action");
        notificationReceiver = new NotificationReceiver();
        AppGlobals.getContext().registerReceiver(notificationReceiver, intentFilter);
        // The empty logger discards the push SDK's debug lines.
        PushManager.getInstance().setDebugLogger(this.getApplication(), new IUserLoggerInterface() {
            @Override
            public void log(String s) {
            }
        });
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        //注销广播
        AppGlobals.getContext().unregisterReceiver(notificationReceiver);
    }
    /**
     * These two methods forward lifecycle callback registration straight to the host Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().unregisterActivityLifecycleCallbacks(callbacks);
    }
     //捕获未处理异常后关闭所有页面并结束进程
    public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        // Finishes every activity tracked by ActivityStack and then kills the process; nothing in
        // this handler starts the app again.
        public void uncaughtException(Thread thread, Throwable ex) {
            ActivityStack.finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

}
