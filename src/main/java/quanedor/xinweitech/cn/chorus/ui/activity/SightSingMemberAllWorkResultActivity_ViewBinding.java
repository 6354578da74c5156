/*
 * Binds the result activity's six layout views to its fields, and runs when ButterKnife.bind is
 * called after setContentView. Each lookup is required: a missing id or a view of another type
 * fails at bind time, with the quoted field name in the message.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class SightSingMemberAllWorkResultActivity_ViewBinding implements Unbinder {
    /**
     * There are no click listeners here, so this binding only fills fields and keeps no view
     * references of its own.
     */
    @UiThread
    public SightSingMemberAllWorkResultActivity_ViewBinding(SightSingMemberAllWorkResultActivity target, View source) {
        target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
        target.rlroot = Utils.findRequiredViewAsType(source, R.id.root, "field 'rlroot'", RelativeLayout.class);
        target.maincontent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'maincontent'", RelativeLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
        target.circledot = Utils.findRequiredViewAsType(source, R.id.ll_circledot, "field 'circledot'", LinearLayout.class);
        target.list_item = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'list_item'", LinearLayout.class);
    }

  @Override
  public void unbind() {
  }
}
