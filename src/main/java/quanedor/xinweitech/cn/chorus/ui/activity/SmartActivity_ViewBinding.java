/*
 * Fills SmartActivity's WebView, no-network frame, root layout and toolbar fields from the source
 * view with required, type-checked lookups named after each field.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class SmartActivity_ViewBinding implements Unbinder {
  @UiThread
  public SmartActivity_ViewBinding(SmartActivity target, View source) {
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
    target.titleToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);
  }

  /**
   * Clears nothing, so the fields stay set; SmartActivity's destroy is what tears down the
   * WebView.
   */
  @Override
  @UiThread
  public void unbind() {
  }
}
