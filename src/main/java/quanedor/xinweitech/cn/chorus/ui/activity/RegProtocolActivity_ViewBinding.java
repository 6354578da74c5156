/*
 * Assigns RegProtocolActivity's four view fields by looking up each id in the source view and
 * casting it to the field's declared type, failing if any id is missing or has the wrong type.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quanedor.xinweitech.cn.chorus.R;

public class RegProtocolActivity_ViewBinding implements Unbinder {
  @UiThread
  public RegProtocolActivity_ViewBinding(RegProtocolActivity target, View source) {
    target.webViewProtocol = Utils.findRequiredViewAsType(source, R.id.web_view_protocol, "field 'webViewProtocol'", WebView.class);
    // The progress overlay and the no-network frame are plain RelativeLayouts that the activity
    // shows or hides.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.protocol_progress, "field 'mProgressBar'", RelativeLayout.class);
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    target.protocalView = Utils.findRequiredViewAsType(source, R.id.protocal_view, "field 'protocalView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
