/*
 * Binds ResetPassWordMobileActivity's views from the source view and sends clicks on the code and
 * confirm buttons to the activity's onClick. For those two ids the view is fetched once, cast into
 * the field, and kept in a member so that the same instance receives the click listener.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quanedor.xinweitech.cn.chorus.R;

public class ResetPassWordMobileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the same view that was cast into getvercode, so the listener goes on exactly that
   * instance.
   */
  private View getVerCodeView;

  private View sureView;

  @UiThread
  public ResetPassWordMobileActivity_ViewBinding(final ResetPassWordMobileActivity target,
      View source) {
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile_ext, "field 'mobile'", EditText.class);
    target.vercode = Utils.findRequiredViewAsType(source, R.id.veri_code, "field 'vercode'", EditText.class);
    View view;
    // The description names both the field and the method, so a missing id is reported against
    // both of them.
    view = Utils.findRequiredView(source, R.id.get_ver_code, "field 'getvercode' and method 'onClick'");
    target.getvercode = Utils.castView(view, R.id.get_ver_code, "field 'getvercode'", TextView.class);
    getVerCodeView = view;
    // DebouncingOnClickListener filters rapid repeat taps before forwarding to onClick, which
    // limits duplicate code requests.
    getVerCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
    target.newpwd = Utils.findRequiredViewAsType(source, R.id.newpwd_ext, "field 'newpwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sure, "field 'surebutton' and method 'onClick'");
    target.surebutton = Utils.castView(view, R.id.sure, "field 'surebutton'", Button.class);
    sureView = view;
    // The confirm button is routed to the same onClick, which tells the two apart by view id.
    sureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onClick(p);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
