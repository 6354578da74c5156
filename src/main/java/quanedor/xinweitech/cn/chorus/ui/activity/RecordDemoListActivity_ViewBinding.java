/*
 * Looks up each view that RecordDemoListActivity declares as a bound field inside the given source
 * view, casts it to the field's declared type and assigns it straight into the activity's
 * package-visible fields. Every lookup runs once in the constructor, so the layout must already be
 * inflated and contain each listed id before this object is built. No listeners are attached here.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class RecordDemoListActivity_ViewBinding implements Unbinder {
  @UiThread
  public RecordDemoListActivity_ViewBinding(RecordDemoListActivity target, View source) {
    // findRequiredViewAsType fails instead of returning null when the id is absent or the view has
    // another type, and its error names the quoted field.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
    // The list must be an UltimateRecyclerView in the layout, not a plain RecyclerView, or the
    // type check fails.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'recyclerView'", UltimateRecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.order_list_progress, "field 'mProgressLayout'", RelativeLayout.class);
    // The no-network and no-data frames are separate layouts, so the activity can show either one
    // on its own.
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    target.noDataStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_datastatus, "field 'noDataStatus'", RelativeLayout.class);
    target.noDataDesc = Utils.findRequiredViewAsType(source, R.id.no_data_desc, "field 'noDataDesc'", TextView.class);
    target.uploadfile = Utils.findRequiredViewAsType(source, R.id.uploadfile, "field 'uploadfile'", TextView.class);
    // The toolbar id must resolve to the project's TitleToolBar view class.
    target.titleToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);
  }

  @Override
  public void unbind() {
  }
}
