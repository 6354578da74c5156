/*
 * Links the two login buttons of LoginModeActivity, found by id in source, to the activity's
 * onClick. Each view is fetched with c_2.b, kept in a private field of this binder and given an
 * anonymous b_2 whose b override forwards the view. Nothing is stored on the activity itself, so
 * its onClick tells the buttons apart by view id.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import b.b_2;
import b.c_2;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class LoginModeActivity_ViewBinding implements Unbinder {
  @UiThread
  public LoginModeActivity_ViewBinding(final LoginModeActivity target, View source) {
    View loginbyMobile;
    loginbyMobile = c_2.b(source, R.id.loginbyMobile, "method 'onClick'");
    loginByMobileView = loginbyMobile;
    loginByMobileView.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
    View loginbyWechat;
    loginbyWechat = c_2.b(source, R.id.loginbyWechat, "method 'onClick'");
    loginByWechatView = loginbyWechat;
    loginByWechatView.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onClick(v);
      }
    });
  }

  private View loginByMobileView;
  private View loginByWechatView;


}
