/*
 * Fills SightSingResultActivity's view fields from the given source view using required lookups,
 * each cast to the field's declared type and labelled with the field name for the error raised
 * when a view is missing or of the wrong type.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.CustomScrollView;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class SightSingResultActivity_ViewBinding implements Unbinder {
  @UiThread
  public SightSingResultActivity_ViewBinding(SightSingResultActivity target, View source) {
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mListItem = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'mListItem'", LinearLayout.class);
    target.mMemberScrollView = Utils.findRequiredViewAsType(source, R.id.member_scroll_view, "field 'mMemberScrollView'", CustomScrollView.class);
    target.titleToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);
  }

  /**
   * Does nothing, so the bound view references stay set after unbinding.
   */
  @Override
  @UiThread
  public void unbind() {
  }
}
