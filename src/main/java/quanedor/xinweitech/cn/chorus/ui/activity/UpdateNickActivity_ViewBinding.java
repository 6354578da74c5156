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

import b.c_2;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class UpdateNickActivity_ViewBinding implements Unbinder {

    @UiThread
    public UpdateNickActivity_ViewBinding(final UpdateNickActivity activity, View view) {
        activity.mRootLayout = c_2.c(view, R.id.root,"field 'mRootLayout'",LinearLayout.class);
        activity.nickExt = c_2.c(view, R.id.email_ext,"field 'nickExt'",EditText.class);
        activity.titleToolBar = c_2.c(view, R.id.toolbar_layout,"field 'titleToolBar'", TitleToolBar.class);
    }

    @Override
    public void unbind() {

    }
}
