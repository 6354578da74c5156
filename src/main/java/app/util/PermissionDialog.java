/*
 * Shows a dialog explaining a permission request; the cancel button only dismisses it, and the
 * confirm button runs onConfirm, or just closes when it is null.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class PermissionDialog {
    public static void showPermissionDialog(Activity activity, String desc, final Runnable onConfirm) {
        AlertDialog dlg = new AlertDialog.Builder(activity).setTitle("权限申请说明").setMessage(desc).setNegativeButton("取消", null).setPositiveButton("立即授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        }).show();
        // Recolouring happens after show(), because AlertDialog buttons are only available once
        // the dialog has been shown.
        dlg.getButton(-1).setTextColor(-34304);
    }
}
