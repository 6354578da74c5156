/*
 * Assigns the toolbar, WebView, no-network overlay and video container fields of
 * StudyDocumentWebViewActivity from the ids toolbar_layout, web_view, frame_no_netstatus and
 * videoContain. unbind is empty, so these references are never cleared.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class StudyDocumentWebViewActivity_ViewBinding implements Unbinder {

    @UiThread
    public StudyDocumentWebViewActivity_ViewBinding(StudyDocumentWebViewActivity obj, View view) {
        obj.titleToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);
        obj.webView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'webView'", WebView.class);
        obj.noNetStatus = Utils.findRequiredViewAsType(view, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
        // This container receives the page's custom view during full-screen playback.
        obj.flVideoContainer = Utils.findRequiredViewAsType(view, R.id.videoContain, "field 'flVideoContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {

    }
}
