/*
 * Links the two login buttons of LoginModeActivity, found by id in source, to the activity's
 * onClick. Each view is fetched with Utils.findRequiredView, kept in a private field of this binder and given an
 * anonymous DebouncingOnClickListener whose doClick forwards the view. Nothing is stored on the activity itself, so
 * its onClick tells the buttons apart by view id.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class LoginModeActivity_ViewBinding implements Unbinder {
  @UiThread
  public LoginModeActivity_ViewBinding(final LoginModeActivity target, View source) {
    View loginbyMobile;
    loginbyMobile = Utils.findRequiredView(source, R.id.loginbyMobile, "method 'onClick'");
    loginByMobileView = loginbyMobile;
    loginByMobileView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View loginbyWechat;
    loginbyWechat = Utils.findRequiredView(source, R.id.loginbyWechat, "method 'onClick'");
    loginByWechatView = loginbyWechat;
    loginByWechatView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  private View loginByMobileView;
  private View loginByWechatView;

  @Override
  public void unbind() {
    loginByMobileView.setOnClickListener(null);
    loginByMobileView = null;
    loginByWechatView.setOnClickListener(null);
    loginByWechatView = null;
  }
}
