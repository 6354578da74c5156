/*
 * Binds six views of PdfWorkResultActivity's layout directly into its fields, each by id and type
 * through findRequiredViewAsType. No listeners are set and no views are kept in this binder, so it
 * holds no state of its own.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.CustomScrollView;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class PdfWorkResultActivity_ViewBinding implements Unbinder {
  /**
   * target need not be final here, since no anonymous listener captures it. The lookups simply run
   * in order against source.
   */
  @UiThread
  public PdfWorkResultActivity_ViewBinding(PdfWorkResultActivity target, View source) {
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mListItem = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'mListItem'", LinearLayout.class);
    target.mMemberScrollView = Utils.findRequiredViewAsType(source, R.id.member_scroll_view, "field 'mMemberScrollView'", CustomScrollView.class);
    target.titleToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfview, "field 'pdfView'", PDFView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
  }
}
