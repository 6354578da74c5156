/*
 * Looks up each required view of PdfwrokSetUpFragment by id in the source view and assigns it to
 * the matching field when the binding is built. The quoted description passed with each lookup
 * names the field being filled. For typed lookups the found view is cast to the given class.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class PdfwrokSetUpFragment_ViewBinding implements Unbinder {
    private PdfwrokSetUpFragment target;


    @UiThread
    public PdfwrokSetUpFragment_ViewBinding(PdfwrokSetUpFragment target, View source) {
        this.target = target;

        target.partparent = Utils.findRequiredViewAsType(source, R.id.partlayout, "field 'partparent'", LinearLayout.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.voicepart_layout, "field 'parent'", RadioGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.radio_rv, "field 'recyclerView'", RecyclerView.class);

        target.sing_title=Utils.findRequiredViewAsType(source, R.id.sing_title, "field 'sing_title'", RelativeLayout.class);
        target.play_title=Utils.findRequiredViewAsType(source, R.id.play_title, "field 'play_title'", RelativeLayout.class);

        target.play_setup_edit=Utils.findRequiredViewAsType(source, R.id.play_setup_edit, "field 'play_setup_edit'", TextView.class);

        // These two are fetched as plain View without a type check, unlike the typed lookups
        // around them.
        target.sing_setup_include = Utils.findRequiredView(source, R.id.sing_setup_include, "field 'sing_setup_include'");

        target.play_setup_include = Utils.findRequiredView(source, R.id.play_setup_include, "field 'play_setup_include'");

        target.editlayout = Utils.findRequiredViewAsType(source, R.id.editlayout, "field 'editlayout'", LinearLayout.class);

        target.savevoicepart = Utils.findRequiredViewAsType(source, R.id.savevoicepart, "field 'savevoicepart'", TextView.class);

        // The lookups do not depend on each other, so their order matters only for which missing
        // view is reported first.
        target.ed_voicepart = Utils.findRequiredViewAsType(source, R.id.ed_voicepart, "field 'ed_voicepart'", EditText.class);

    }

  @Override
  public void unbind() {
    PdfwrokSetUpFragment target = this.target;
    if (target == null) return;
    this.target = null;

    target.partparent = null;
    target.parent = null;
    target.recyclerView = null;
    target.sing_title = null;
    target.play_title = null;
    target.play_setup_edit = null;
    target.sing_setup_include = null;
    target.play_setup_include = null;
    target.editlayout = null;
    target.savevoicepart = null;
    target.ed_voicepart = null;
  }
}
