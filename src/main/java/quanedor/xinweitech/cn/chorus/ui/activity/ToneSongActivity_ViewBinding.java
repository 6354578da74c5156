/*
 * Assigns ToneSongActivity's view fields and resource strings from the inflated root view. It also
 * hooks six views to the activity's single onClick(View), so the activity must tell clicks apart
 * by the view passed in. Each clickable view goes through Utils.findRequiredView. When the activity also keeps a
 * field for that view, the result passes through Utils.castView before assignment. Each clickable view gets
 * a DebouncingOnClickListener whose doClick forwards the click.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.CustomScrollView;

public class ToneSongActivity_ViewBinding implements Unbinder {

    /**
     * These fields keep every clicked view referenced by the binding. unbind does nothing, so they
     * are never released here.
     */
    private View layoutPianoView;
    private View singsingSpeakView;
    private View hidePianoView;
    private View teachLayoutView;
    private View leftButtonView;
    private View recordLayoutView;

    @UiThread
    public ToneSongActivity_ViewBinding(final ToneSongActivity activity, View view) {
        activity.statusbar = Utils.findRequiredViewAsType(view, R.id.statusbar, "field 'statusbar'",TextView.class);
        activity.animwebView = Utils.findRequiredViewAsType(view, R.id.animwebView, "field 'animwebView'", WebView.class);
        activity.keyboardLayout = Utils.findRequiredViewAsType(view, R.id.keyboard_layout,"field 'keyboardLayout'", RelativeLayout.class);
        activity.keyboardScroller = Utils.findRequiredViewAsType(view, R.id.keyboard_scroller,"field 'keyboardScroller'", CustomScrollView.class);
        View layoutPiano = Utils.findRequiredView(view, R.id.layout_piano, "field 'layoutpiano' and method 'onClick'");
        activity.layoutpiano = Utils.castView(layoutPiano, R.id.layout_piano,"field 'layoutpiano'", RelativeLayout.class);
        layoutPianoView = layoutPiano;
        layoutPiano.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        View singSingSpeak =  Utils.findRequiredView(view, R.id.singsing_speaklayout, "field 'layout_singsing' and method 'onClick'");
        activity.layout_singsing = Utils.castView(singSingSpeak, R.id.singsing_speaklayout,"field 'layout_singsing'",RelativeLayout.class);
        singsingSpeakView = singSingSpeak;
        singSingSpeak.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        View recordLayoutView = Utils.findRequiredView(view,R.id.recordlayout,"field 'recordlayout' and method 'onClick'");
        activity.recordlayout = Utils.castView(recordLayoutView, R.id.recordlayout,"field 'recordlayout'",RelativeLayout.class);
        // The local variable shadows the field of the same name, so this. is needed to store it in
        // the field.
        this.recordLayoutView = recordLayoutView;
        recordLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        activity.singsing_speak= Utils.findRequiredViewAsType(view, R.id.singsing_speak, "field 'singsing_speak'",ImageView.class);
        View hidePiano = Utils.findRequiredView(view, R.id.hidepiano, "field 'hidepiano' and method 'onClick'");
        activity.hidepiano = Utils.castView(hidePiano, R.id.hidepiano,"field 'hidepiano'",ImageView.class);
        hidePianoView = hidePiano;
        hidePiano.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        activity.record = Utils.findRequiredViewAsType(view, R.id.record, "field 'record'",ImageView.class);
        activity.singtip = Utils.findRequiredViewAsType(view, R.id.singtip,"field 'singtip'", TextView.class);
        activity.recordtip = Utils.findRequiredViewAsType(view, R.id.recordtip,"field 'recordtip'", TextView.class);
        activity.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time,"field 'tv_time'", TextView.class);
        // leftButton and teachlayout get click forwarding only. The activity holds no field for
        // either.
        View leftButton = Utils.findRequiredView(view, R.id.leftButton, "method 'onClick'");
        leftButtonView = leftButton;
        leftButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        View teachLayout = Utils.findRequiredView(view,R.id.teachlayout,"method 'onClick'");
        teachLayoutView = teachLayout;
        teachLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });

        // The strings are resolved through the bound view's context, so upStr and downStr follow
        // that context's resources at bind time.
        Context context = view.getContext();
        Resources res = context.getResources();
        activity.upStr = res.getString(R.string.symbol_up);
        activity.downStr = res.getString(R.string.symbol_down);
    }

    @Override
    public void unbind() {

    }
}
