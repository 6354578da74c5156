/*
 * Fills ApplyListFragment's annotated view fields from the inflated layout, with one lookup by
 * resource id per field and the quoted field name passed alongside each id.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import quanedor.xinweitech.cn.chorus.R;

public class ApplyListFragment_ViewBinding implements Unbinder {
  @UiThread
  public ApplyListFragment_ViewBinding(ApplyListFragment target, View source) {
    // Each assignment expects the view with that id to have the given class; all five fields are
    // set in the constructor.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'recyclerView'", UltimateRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.order_list_progress, "field 'mProgressLayout'", RelativeLayout.class);
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    target.noDataStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_datastatus, "field 'noDataStatus'", RelativeLayout.class);
    target.noDataDesc = Utils.findRequiredViewAsType(source, R.id.no_data_desc, "field 'noDataDesc'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
