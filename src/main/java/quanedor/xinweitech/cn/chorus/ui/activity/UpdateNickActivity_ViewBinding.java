/*
 * Assigns UpdateNickActivity's root layout, nickname input and toolbar fields from the root view.
 * The nickname EditText comes from the email_ext id, so renaming that id in the layout breaks the
 * binding. unbind clears nothing.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class UpdateNickActivity_ViewBinding implements Unbinder {

    @UiThread
    public UpdateNickActivity_ViewBinding(final UpdateNickActivity activity, View view) {
        activity.mRootLayout = Utils.findRequiredViewAsType(view, R.id.root,"field 'mRootLayout'",LinearLayout.class);
        activity.nickExt = Utils.findRequiredViewAsType(view, R.id.email_ext,"field 'nickExt'",EditText.class);
        activity.titleToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar_layout,"field 'titleToolBar'", TitleToolBar.class);
    }

    @Override
    public void unbind() {

    }
}
