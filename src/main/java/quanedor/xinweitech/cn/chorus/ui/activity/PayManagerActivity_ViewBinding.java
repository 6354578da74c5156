/*
 * Fills the four @BindView fields of PayManagerActivity by id, with a field description for each
 * lookup and a cast to the declared type; unbind leaves the fields as they are.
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

public class PayManagerActivity_ViewBinding implements Unbinder {
  @UiThread
  public PayManagerActivity_ViewBinding(PayManagerActivity target, View source) {
    // Each lookup is required: the id, a description naming the field and the expected class are
    // all passed.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
    target.titleToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);
  }

  @Override
  public void unbind() {
  }
}
