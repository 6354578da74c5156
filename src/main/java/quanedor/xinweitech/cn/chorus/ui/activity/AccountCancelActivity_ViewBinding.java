/*
 * Assigns AccountCancelActivity's five bound view fields from a source view. Each view is found by
 * its id, cast to the field's type and labelled with the field's name for the lookup.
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

public class AccountCancelActivity_ViewBinding implements Unbinder {
  @UiThread
  public AccountCancelActivity_ViewBinding(AccountCancelActivity target, View source) {
    // Assignment order differs from the field order in the activity; no step depends on another.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
    target.textlayout2 = Utils.findRequiredViewAsType(source, R.id.textlayout2, "field 'textlayout2'", LinearLayout.class);
    target.textlayout = Utils.findRequiredViewAsType(source, R.id.textlayout, "field 'textlayout'", LinearLayout.class);
    target.surebutton = Utils.findRequiredViewAsType(source, R.id.surecancel, "field 'surebutton'", Button.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
