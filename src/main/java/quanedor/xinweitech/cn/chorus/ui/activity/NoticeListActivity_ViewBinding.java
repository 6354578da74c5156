/*
 * Assigns NoticeListActivity's seven annotated view fields from views found under the given source
 * view, matched by resource id. Each lookup is required and typed, and the field name is passed
 * along for messages. unbind does nothing, so the fields keep their views afterwards.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;

public class NoticeListActivity_ViewBinding implements Unbinder {
    /**
     * The target's fields are package-private or public, so this class, in the same package, can
     * assign them directly.
     */
    @UiThread
    public NoticeListActivity_ViewBinding(NoticeListActivity target, View source) {

        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'recyclerView'", UltimateRecyclerView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.order_list_progress, "field 'mProgressLayout'", RelativeLayout.class);

        target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
        target.noDataStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_datastatus, "field 'noDataStatus'", RelativeLayout.class);
        target.noDataDesc = Utils.findRequiredViewAsType(source, R.id.no_data_desc, "field 'noDataDesc'", TextView.class);
        target.titleToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'titleToolBar'", TitleToolBar.class);

    }

    @Override
    public void unbind() {

    }
}
