/*
 * Finds the feedback screen's views inside the given root view: the WebView, the progress overlay,
 * the no-network view, the root layout and the toolbar. It assigns them to the activity's fields,
 * giving Utils each field's name and expected class. The activity's destroy step relies on
 * webView being assigned here.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class FeedbackActivity_ViewBinding implements Unbinder {

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity feedbackActivity, View view) {
        feedbackActivity.webView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'webView'", WebView.class);
        // The progress overlay is a RelativeLayout, not a ProgressBar. The activity shows and
        // hides it around page loads.
        feedbackActivity.mProgressBar = Utils.findRequiredViewAsType(view, R.id.feedback_progress, "field 'mProgressBar'", RelativeLayout.class);
        feedbackActivity.noNetStatus = Utils.findRequiredViewAsType(view, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
        feedbackActivity.mRootLayout = Utils.findRequiredViewAsType(view, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
        feedbackActivity.toolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    }

  @Override
  public void unbind() {
  }
}
