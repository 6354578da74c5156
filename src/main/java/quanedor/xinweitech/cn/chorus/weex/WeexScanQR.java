/*
 * Exposes a QR scan to Weex JavaScript. scanQR fills in a default title, stores the callback and
 * checks camera permission. With permission, startScan opens CustomCaptureActivity for result with
 * request code 3. Without it, the title is kept and an explanation dialog is shown; the permission
 * request is made from the dialog. onRequestPermissionsResult restarts the scan on grant.
 * onActivityResult reports a status/result map once through the stored callback.
 */
package quanedor.xinweitech.cn.chorus.weex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.util.PermissionDialog;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.ui.activity.CustomCaptureActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class WeexScanQR extends WXModule {
    /**
     * Links the permission request made from the dialog to the check in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 257;
    private JSCallback callback;
    /**
     * Holds the title across the permission round trip, since onRequestPermissionsResult receives
     * no title of its own.
     */
    private String pendingScanTitle;

    @JSMethod
    public void scanQR(String title, JSCallback callback) {
        if (StringUtils.isBlank(title)) {
            title = "扫一扫";
        }
        setCallback(callback);
        checkCameraPermissions(title);
    }
    public JSCallback getCallback() {
        return callback;
    }
    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MyModule.REQUEST_CODE_SCAN || getCallback() == null) {
            return;
        }
        String status = "fail";
        String result = "二维码扫描失败";
        // Only RESULT_OK with request code 3 counts as success. A cancelled scan still reports
        // "fail" with the default message; other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == MyModule.REQUEST_CODE_SCAN) {
            //扫描成功后返回的状态码
            status = "success";
            result = (String) data.getExtras().get("SCAN_RESULT");
        }
        Map<String, String> map = new HashMap<>(2);
        map.put("status", status);
        map.put("result", result);
        // invoke rather than invokeAndKeepAlive, so each scan delivers one result to JavaScript.
        getCallback().invoke(map);
    }
    private void checkCameraPermissions(String title) {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(mWXSDKInstance.getContext(), perms)) {
            // 已有
            startScan(title);
        } else {
            // When EasyPermissions.hasPermissions returns false, the request is deferred until the user acts on
            // the explanation dialog.
            pendingScanTitle = title;
            // Do not have permissions, request them now
            final Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionDialog.showPermissionDialog(activity,
                    "权限名称：相机权限\n服务功能：扫一扫\n使用用途：识别二维码/条形码，完成页面跳转或加入操作。",
                    () -> EasyPermissions.requestPermissions(activity, "", RC_CAMERA, perms));
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission is still not held, no scan starts and the stored callback is never
        // invoked.
        if (requestCode == RC_CAMERA) {
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(mWXSDKInstance.getContext(), perms)) {
                String title = pendingScanTitle;
                if (StringUtils.isBlank(title)) {
                    // Falls back to the default title again in case no pending title was stored.
                    title = "扫一扫";
                }
                startScan(title);
            }
        }
    }
    private void startScan(String title) {
        // Custom enter and exit animations are applied to the capture activity's launch.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(mWXSDKInstance.getContext(),
                R.anim.in, R.anim.out);
        Intent intent = new Intent(mWXSDKInstance.getContext(), CustomCaptureActivity.class);
        intent.putExtra("title", title);
        // request code 3 is checked in onActivityResult
        ActivityCompat.startActivityForResult(((Activity) mWXSDKInstance.getContext()), intent, MyModule.REQUEST_CODE_SCAN, options.toBundle());
    }
}
