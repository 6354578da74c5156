/*
 * Fills AboutUsActivity's four view fields from the given source view. Each view is found by its
 * id, typed to the field's class and labelled with the field's name. The binder keeps no reference
 * to the target afterwards.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.about_us_progress, "field 'mProgressBar'", RelativeLayout.class);
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
