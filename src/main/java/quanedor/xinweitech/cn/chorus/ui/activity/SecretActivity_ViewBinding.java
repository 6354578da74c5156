/*
 * Assigns SecretActivity's single WebView field by id from the source view, failing if the id is
 * missing or is not a WebView.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quanedor.xinweitech.cn.chorus.R;

public class SecretActivity_ViewBinding implements Unbinder {
  @UiThread
  public SecretActivity_ViewBinding(SecretActivity target, View source) {
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
  }
}
