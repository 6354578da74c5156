/*
 * Finds the four RelativeLayout rows of the account security layout inside the given root view and
 * assigns them to the activity's package-private fields. Each lookup passes the target field's
 * name to Utils along with the expected class. The root layout id is also needed, because the
 * activity copies it into mRootId after binding.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class AccountSafeActivity_ViewBinding implements Unbinder {

	@UiThread
	public AccountSafeActivity_ViewBinding(AccountSafeActivity accountSafeActivity, View view) {
		accountSafeActivity.mRootLayout = Utils.findRequiredViewAsType(view, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
		accountSafeActivity.rlaccount = Utils.findRequiredViewAsType(view, R.id.rl_account, "field 'rlaccount'", RelativeLayout.class);
		accountSafeActivity.changgePwd = Utils.findRequiredViewAsType(view, R.id.changge_pwd, "field 'changgePwd'", RelativeLayout.class);
		// The ll_unbind_wechat view is taken as a RelativeLayout, whatever its prefix suggests.
		// The activity's click switch matches this same id.
		accountSafeActivity.unbind_wechat = Utils.findRequiredViewAsType(view, R.id.ll_unbind_wechat, "field 'unbind_wechat'", RelativeLayout.class);
	}

  @Override
  public void unbind() {
  }
}
