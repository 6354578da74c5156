/*
 * Assigns every view field SettingsActivity declares by id from the source view, cast to its
 * declared type. No click listeners are set here, because SettingsActivity attaches them itself,
 * so these fields must be bound before initListener uses them.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quanedor.xinweitech.cn.chorus.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
    target.profile_account = Utils.findRequiredViewAsType(source, R.id.profile_account, "field 'profile_account'", RelativeLayout.class);
    target.rlUsers = Utils.findRequiredViewAsType(source, R.id.rl_users, "field 'rlUsers'", RelativeLayout.class);
    target.rlUpdate = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.version_txt, "field 'versionTxt'", TextView.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.rl_rating, "field 'ratingLayout'", RelativeLayout.class);
    target.rlSecret = Utils.findRequiredViewAsType(source, R.id.rl_secret, "field 'rlSecret'", RelativeLayout.class);
    target.agree = Utils.findRequiredViewAsType(source, R.id.rl_agree, "field 'agree'", RelativeLayout.class);
    // The logout button is bound even for guests; initView hides it afterwards.
    target.btLogout = Utils.findRequiredViewAsType(source, R.id.bt_logout, "field 'btLogout'", Button.class);
    // The layout widget must be a Switch, or the type check fails while binding.
    target.pageswitch = Utils.findRequiredViewAsType(source, R.id.pageswitch, "field 'pageswitch'", Switch.class);
  }

  @Override
  public void unbind() {
  }
}
