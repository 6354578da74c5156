/*
 * Assigns AccountCancelingActivity's six bound view fields from a source view. Each view is found
 * by its id, typed to the field's class and labelled with the field's name. The toolbar is not
 * among them; the activity looks it up itself with findViewById after binding.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class AccountCancelingActivity_ViewBinding implements Unbinder {
  @UiThread
  public AccountCancelingActivity_ViewBinding(AccountCancelingActivity target, View source) {
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
    target.textlayout = Utils.findRequiredViewAsType(source, R.id.textlayout, "field 'textlayout'", LinearLayout.class);
    target.surebutton = Utils.findRequiredViewAsType(source, R.id.surecancel, "field 'surebutton'", Button.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    // The account and time fields get their text in initView right after binding, so both must be
    // assigned here first.
    target.textaccount = Utils.findRequiredViewAsType(source, R.id.account, "field 'textaccount'", TextView.class);
    target.texttime = Utils.findRequiredViewAsType(source, R.id.time, "field 'texttime'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
