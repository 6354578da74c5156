/*
 * The loading dialog shown while a recording is scored.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;

public class AiLoadingDialog extends LoadingDialog {
    protected AiLoadingDialog(Context context) {
        super(context);
    }

    public static AiLoadingDialog create(Context context) {
        return new AiLoadingDialog(context);
    }
}
