/*
 * Links the widgets of a login and registration layout to fields of a LoginMobileActivity, and
 * sends fourteen of them to that activity's single onClick method. The constructor reads every
 * widget from source by its resource id, so source must already contain every id listed. Plain
 * widgets take one Utils.findRequiredViewAsType call. Each clickable widget is fetched with Utils.findRequiredView, then passed with its
 * expected class to Utils.castView to fill the typed field. It is also kept in a private field of this
 * binder and given an anonymous DebouncingOnClickListener whose doClick forwards the view to target.onClick.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

/**
 * The activity's fields are assigned directly from here, so LoginMobileActivity must declare each
 * one with at least package access and with a type that accepts the class passed alongside it.
 */
public class LoginMobileActivity_ViewBinding implements Unbinder {
  @UiThread
  public LoginMobileActivity_ViewBinding(final LoginMobileActivity target, View source) {
    // The description string names the target field being filled, and the class argument matches
    // that field's declared type.
    target.loginMainLayout = Utils.findRequiredViewAsType(source, R.id.login_main_layout, "field 'loginMainLayout'", RelativeLayout.class);
    target.mMobileEXt = Utils.findRequiredViewAsType(source, R.id.login_mobile_ext, "field 'mMobileEXt'", EditText.class);
    target.mPwdExt = Utils.findRequiredViewAsType(source, R.id.login_pwd_ext, "field 'mPwdExt'", EditText.class);
    // Clickable widgets are looked up once as a plain View, so the same object both fills the
    // typed field and receives the listener; their description mentions the field and onClick.
    View login;
    login = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    // Utils.castView is given the view already found rather than source, so the id is not searched for a
    // second time.
    target.login = Utils.castView(login, R.id.login, "field 'login'", Button.class);
    loginButtonView = login;
    // Every listener forwards to the same target.onClick, so that method has only its View
    // argument to tell the fourteen widgets apart.
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View tvForgetPwd;
    tvForgetPwd = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = Utils.castView(tvForgetPwd, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    forgetPwdView = tvForgetPwd;
    forgetPwdView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These layouts and input fields get no listener and use the single-step lookup again.
    target.loginView = Utils.findRequiredViewAsType(source, R.id.login_view, "field 'loginView'", RelativeLayout.class);
    target.registermobile = Utils.findRequiredViewAsType(source, R.id.register_mobile_ext, "field 'registermobile'", EditText.class);
    target.vercode = Utils.findRequiredViewAsType(source, R.id.veri_code, "field 'vercode'", EditText.class);
    View getvercode;
    getvercode = Utils.findRequiredView(source, R.id.get_ver_code, "field 'getvercode' and method 'onClick'");
    target.getvercode = Utils.castView(getvercode, R.id.get_ver_code, "field 'getvercode'", TextView.class);
    getVerCodeView = getvercode;
    getVerCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.registerpwd = Utils.findRequiredViewAsType(source, R.id.register_pwd_ext, "field 'registerpwd'", EditText.class);
    View registerbutton;
    registerbutton = Utils.findRequiredView(source, R.id.register, "field 'registerbutton' and method 'onClick'");
    target.registerbutton = Utils.castView(registerbutton, R.id.register, "field 'registerbutton'", Button.class);
    registerButtonView = registerbutton;
    registerButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each form has its own checkbox. Neither gets a listener here, so this binder wires no
    // reaction to ticking them.
    target.agreecheckbox = Utils.findRequiredViewAsType(source, R.id.agreecheckbox, "field 'agreecheckbox'", CheckBox.class);
    target.loginagreecheckbox = Utils.findRequiredViewAsType(source, R.id.loginagreecheckbox, "field 'loginagreecheckbox'", CheckBox.class);
    target.registerLayout = Utils.findRequiredViewAsType(source, R.id.register_layout, "field 'registerLayout'", LinearLayout.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
    View registerText;
    registerText = Utils.findRequiredView(source, R.id.register_text, "field 'registerText' and method 'onClick'");
    target.registerText = Utils.castView(registerText, R.id.register_text, "field 'registerText'", TextView.class);
    registerTextView = registerText;
    registerTextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View loginText;
    loginText = Utils.findRequiredView(source, R.id.login_text, "field 'loginText' and method 'onClick'");
    target.loginText = Utils.castView(loginText, R.id.login_text, "field 'loginText'", TextView.class);
    loginTextView = loginText;
    loginTextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The generic ids textView3 to textView35 follow the same two-step pattern. Their order here
    // has no effect, because each lookup and listener stands apart from the others.
    View textView3;
    textView3 = Utils.findRequiredView(source, R.id.textView3, "field 'textView3' and method 'onClick'");
    target.textView3 = Utils.castView(textView3, R.id.textView3, "field 'textView3'", TextView.class);
    textView3View = textView3;
    textView3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View textView4;
    textView4 = Utils.findRequiredView(source, R.id.textView4, "field 'textView4' and method 'onClick'");
    target.textView4 = Utils.castView(textView4, R.id.textView4, "field 'textView4'", TextView.class);
    textView4View = textView4;
    textView4View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View textView5;
    textView5 = Utils.findRequiredView(source, R.id.textView5, "field 'textView5' and method 'onClick'");
    target.textView5 = Utils.castView(textView5, R.id.textView5, "field 'textView5'", TextView.class);
    textView5View = textView5;
    textView5View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View textView34;
    textView34 = Utils.findRequiredView(source, R.id.textView34, "field 'textView34' and method 'onClick'");
    target.textView34 = Utils.castView(textView34, R.id.textView34, "field 'textView34'", TextView.class);
    textView34View = textView34;
    textView34View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View textView33;
    textView33 = Utils.findRequiredView(source, R.id.textView33, "field 'textView33' and method 'onClick'");
    target.textView33 = Utils.castView(textView33, R.id.textView33, "field 'textView33'", TextView.class);
    textView33View = textView33;
    textView33View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View textView35;
    textView35 = Utils.findRequiredView(source, R.id.textView35, "field 'textView35' and method 'onClick'");
    target.textView35 = Utils.castView(textView35, R.id.textView35, "field 'textView35'", TextView.class);
    textView35View = textView35;
    textView35View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two protocol rows are bound as plain layouts with no listener.
    target.regProtocol = Utils.findRequiredViewAsType(source, R.id.reg_protocol, "field 'regProtocol'", LinearLayout.class);
    target.loginProtocol = Utils.findRequiredViewAsType(source, R.id.login_protocol, "field 'loginProtocol'", LinearLayout.class);
    // tologin and toregister also forward to the shared onClick, the same as registerText and
    // loginText above.
    View tologin;
    tologin = Utils.findRequiredView(source, R.id.to_login, "field 'tologin' and method 'onClick'");
    target.tologin = Utils.castView(tologin, R.id.to_login, "field 'tologin'", TextView.class);
    toLoginView = tologin;
    toLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View toregister;
    toregister = Utils.findRequiredView(source, R.id.to_register, "field 'toregister' and method 'onClick'");
    target.toregister = Utils.castView(toregister, R.id.to_register, "field 'toregister'", TextView.class);
    toRegisterView = toregister;
    toRegisterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back layout and its image are only stored on the activity. This binder attaches nothing
    // to them, so any reaction to them has to be set up elsewhere.
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  /**
   * Each of these fields is assigned once in the constructor and holds the same View object the
   * listener was set on, separate from the typed field on the activity.
   */
  private View loginButtonView;
  private View forgetPwdView;
  private View getVerCodeView;
  private View registerButtonView;
  private View registerTextView;
  private View loginTextView;
  private View textView3View;
  private View textView4View;
  private View textView5View;
  private View textView34View;
  private View textView33View;
  private View textView35View;
  private View toLoginView;
  private View toRegisterView;

  @Override
  public void unbind() {
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    getVerCodeView.setOnClickListener(null);
    getVerCodeView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    registerTextView.setOnClickListener(null);
    registerTextView = null;
    loginTextView.setOnClickListener(null);
    loginTextView = null;
    textView3View.setOnClickListener(null);
    textView3View = null;
    textView4View.setOnClickListener(null);
    textView4View = null;
    textView5View.setOnClickListener(null);
    textView5View = null;
    textView34View.setOnClickListener(null);
    textView34View = null;
    textView33View.setOnClickListener(null);
    textView33View = null;
    textView35View.setOnClickListener(null);
    textView35View = null;
    toLoginView.setOnClickListener(null);
    toLoginView = null;
    toRegisterView.setOnClickListener(null);
    toRegisterView = null;
  }
}
