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

import binding.ViewBinder;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class SightSingMemberAllWorkResultActivity_ViewBinding implements Unbinder {
    /**
     * There are no click listeners here, so this binding only fills fields and keeps no view
     * references of its own.
     */
    @UiThread
    public SightSingMemberAllWorkResultActivity_ViewBinding(SightSingMemberAllWorkResultActivity target, View source) {
        target.noNetStatus = ViewBinder.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
        target.rlroot = ViewBinder.findRequiredViewAsType(source, R.id.root, "field 'rlroot'", RelativeLayout.class);
        target.maincontent = ViewBinder.findRequiredViewAsType(source, R.id.main_content, "field 'maincontent'", RelativeLayout.class);
        target.mainLayout = ViewBinder.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
        target.circledot = ViewBinder.findRequiredViewAsType(source, R.id.ll_circledot, "field 'circledot'", LinearLayout.class);
        target.list_item = ViewBinder.findRequiredViewAsType(source, R.id.list_item, "field 'list_item'", LinearLayout.class);
    }
}
