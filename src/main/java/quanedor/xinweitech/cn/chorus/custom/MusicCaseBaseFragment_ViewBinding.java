/*
 * Fills MusicCaseBaseFragment's four annotated view fields from the inflated layout, looking each
 * up by resource id with its field name.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import quanedor.xinweitech.cn.chorus.R;

public class MusicCaseBaseFragment_ViewBinding implements Unbinder {
  @UiThread
  public MusicCaseBaseFragment_ViewBinding(MusicCaseBaseFragment target, View source) {
    target.mTypeLayout = Utils.findRequiredViewAsType(source, R.id.practice_tab_layout, "field 'mTypeLayout'", TabLayout.class);
    target.statusbar = Utils.findRequiredViewAsType(source, R.id.statusbar, "field 'statusbar'", LinearLayout.class);
    target.howtouse = Utils.findRequiredViewAsType(source, R.id.howtouse, "field 'howtouse'", TextView.class);
    // The pager field is looked up as NoScrollViewPager, so the layout must use that class for
    // this id.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.practice_tab_viwepager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
  }
}
