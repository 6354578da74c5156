package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import binding.ViewBinder;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.CustomScrollView;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class SightSingResultActivity_ViewBinding implements Unbinder {
  @UiThread
  public SightSingResultActivity_ViewBinding(SightSingResultActivity target, View source) {
    target.mMainLayout = ViewBinder.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mListItem = ViewBinder.findRequiredViewAsType(source, R.id.list_item, "field 'mListItem'", LinearLayout.class);
    target.mMemberScrollView = ViewBinder.findRequiredViewAsType(source, R.id.member_scroll_view, "field 'mMemberScrollView'", CustomScrollView.class);
    target.titleToolBar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);
  }

  @Override
  @UiThread
  public void unbind() {
  }
}
