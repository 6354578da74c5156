/*
 * Binds the views of a mobile-number login screen into fields of the given LoginBindMobileActivity
 * and sends clicks on five of them to its single onClick method. The constructor finds each view
 * in source by resource id, casts it to the field's widget type and gives the clickable ones a
 * DebouncingOnClickListener. unbind later removes those listeners, so it must follow the constructor
 * on the UI thread.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class LoginBindMobileActivity_ViewBinding implements Unbinder {
  // Clickable views kept so their listeners can be released on unbind.
  private View view2;
  private View view3;
  private View view4;
  private View view5;
  private View view6;

  @UiThread
  public LoginBindMobileActivity_ViewBinding(final LoginBindMobileActivity target, View source) {
    // One temporary is reused for each clickable view, so a single reference can be cast into the
    // target field, kept for unbind and given a listener.
    View view;
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile_ext, "field 'mobile'", EditText.class);
    target.vercode = Utils.findRequiredViewAsType(source, R.id.veri_code, "field 'vercode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_ver_code, "field 'getvercode' and method 'onClick'");
    target.getvercode = Utils.castView(view, R.id.get_ver_code, "field 'getvercode'", TextView.class);
    view2 = view;
    // All five listeners forward the clicked view to the same target.onClick, so the activity must
    // tell the views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'surebutton' and method 'onClick'");
    target.surebutton = Utils.castView(view, R.id.sure, "field 'surebutton'", Button.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView34, "field 'textView34' and method 'onClick'");
    target.textView34 = Utils.castView(view, R.id.textView34, "field 'textView34'", TextView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView33, "field 'textView33' and method 'onClick'");
    target.textView33 = Utils.castView(view, R.id.textView33, "field 'textView33'", TextView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView35, "field 'textView35' and method 'onClick'");
    target.textView35 = Utils.castView(view, R.id.textView35, "field 'textView35'", TextView.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The checkbox is bound without a listener, so unbind has nothing to release for it.
    target.loginagreecheckbox = Utils.findRequiredViewAsType(source, R.id.loginagreecheckbox, "field 'loginagreecheckbox'", CheckBox.class);
  }

  /**
   * Only listeners and this object's own references are cleared; the fields assigned on target
   * still hold their views.
   */
  @Override
  public void unbind() {
    // unbind may run only once: a second call finds view2 already null and throws a
    // NullPointerException.
    view2.setOnClickListener(null);
    // Nulling each stored view after removing its listener drops this binding's hold on it.
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
  }
}
