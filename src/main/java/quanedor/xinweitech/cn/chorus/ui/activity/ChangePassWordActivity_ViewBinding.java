/*
 * Finds the password-change form views inside the given root view: the previous, new and
 * confirmation password fields plus the commit button. It assigns them to the activity's fields,
 * passing each field's name and expected class to Utils. The constructor is marked @UiThread,
 * so it is meant to run on the main thread.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class ChangePassWordActivity_ViewBinding implements Unbinder {

	@UiThread
	public ChangePassWordActivity_ViewBinding(ChangePassWordActivity passWordActivity, View view) {
		passWordActivity.etPrePwd = Utils.findRequiredViewAsType(view, R.id.et_pre_pwd, "field 'etPrePwd'", EditText.class);
		passWordActivity.etNewPwd = Utils.findRequiredViewAsType(view, R.id.et_new_pwd, "field 'etNewPwd'", EditText.class);
		passWordActivity.etConfirmPwd = Utils.findRequiredViewAsType(view, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
		passWordActivity.commit = Utils.findRequiredViewAsType(view, R.id.commit, "field 'commit'", Button.class);
	}

  @Override
  public void unbind() {
  }
}
