/*
 * Binds the views of SingSetUpFragment's layout into its fields: each view is found in source by
 * resource id and cast to the field's widget type. unbind clears the fields again.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.jaygoo.widget.RangeSeekBar;
import quanedor.xinweitech.cn.chorus.R;

/**
 * One instance binds one fragment. It keeps the target so that unbind can clear exactly the fields
 * the constructor set.
 */
public class SingSetUpFragment_ViewBinding implements Unbinder {
  /**
   * target is non-null from construction until unbind, and a null target marks the binding as
   * cleared.
   */
  private SingSetUpFragment target;

  @UiThread
  public SingSetUpFragment_ViewBinding(SingSetUpFragment target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when source has no view with the id or the view is not of the
    // given class. The quoted text names the field in that error, so every id below must exist in
    // the layout.
    target.mSingSetupVoiceTv = Utils.findRequiredViewAsType(source, R.id.singsetup_voice_tv, "field 'mSingSetupVoiceTv'", TextView.class);
    target.mSingSetupVoiceSexImg = Utils.findRequiredViewAsType(source, R.id.singsetup_voice_sex_img, "field 'mSingSetupVoiceSexImg'", ImageView.class);
    target.mSightPuZiImg = Utils.findRequiredViewAsType(source, R.id.sing_puzi_img, "field 'mSightPuZiImg'", ImageView.class);
    // A field bound as View accepts any widget with that id, so only the id is checked.
    target.mSightPuZiDivider = Utils.findRequiredViewAsType(source, R.id.sing_puzi_divider, "field 'mSightPuZiDivider'", View.class);
    target.play_setup_value = Utils.findRequiredViewAsType(source, R.id.play_setup_value, "field 'play_setup_value'", TextView.class);
    target.playTitle = Utils.findRequiredViewAsType(source, R.id.play_setup_titletool, "field 'playTitle'", RelativeLayout.class);
    target.play_setup_include = Utils.findRequiredViewAsType(source, R.id.play_setup_include, "field 'play_setup_include'", View.class);
    target.partParent = Utils.findRequiredViewAsType(source, R.id.play_part, "field 'partParent'", LinearLayout.class);
    target.mPlayToneGroup = Utils.findRequiredViewAsType(source, R.id.audition_group, "field 'mPlayToneGroup'", RadioGroup.class);
    // The field named parent holds the RadioGroup with id choose_part; it is not the view's parent
    // in the hierarchy.
    target.parent = Utils.findRequiredViewAsType(source, R.id.choose_part, "field 'parent'", RadioGroup.class);
    target.mSingTipGroup = Utils.findRequiredViewAsType(source, R.id.sing_tip_group, "field 'mSingTipGroup'", RadioGroup.class);
    target.mVoiceSexGroup = Utils.findRequiredViewAsType(source, R.id.gendar_group, "field 'mVoiceSexGroup'", RadioGroup.class);
    target.singTitle = Utils.findRequiredViewAsType(source, R.id.sing_titletool, "field 'singTitle'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.sing_tool_recycleview, "field 'recyclerView'", RecyclerView.class);
    target.sing_setup_include = Utils.findRequiredViewAsType(source, R.id.sing_setup_include, "field 'sing_setup_include'", View.class);
    target.sightPuTitle = Utils.findRequiredViewAsType(source, R.id.sing_puzi_titletool, "field 'sightPuTitle'", RelativeLayout.class);
    target.sightPuInclude = Utils.findRequiredViewAsType(source, R.id.sing_puzi_include, "field 'sightPuInclude'", View.class);
    target.puLayout = Utils.findRequiredViewAsType(source, R.id.sing_puzi_layout, "field 'puLayout'", RelativeLayout.class);
    target.sightPuValue = Utils.findRequiredViewAsType(source, R.id.sing_puzi_value, "field 'sightPuValue'", TextView.class);
    target.speedTitle = Utils.findRequiredViewAsType(source, R.id.speed_titletool, "field 'speedTitle'", RelativeLayout.class);
    target.speed_include = Utils.findRequiredViewAsType(source, R.id.speed_include, "field 'speed_include'", View.class);
    target.speedNote = Utils.findRequiredViewAsType(source, R.id.speed_note, "field 'speedNote'", ImageView.class);
    // speedValue is paired with id sing_master_value, not a speed id. Renaming either side must
    // keep this pairing.
    target.speedValue = Utils.findRequiredViewAsType(source, R.id.sing_master_value, "field 'speedValue'", TextView.class);
    // The view with id speed_seek_component must be a RangeSeekBar or a subclass, or the type
    // check throws.
    target.speedSeek = Utils.findRequiredViewAsType(source, R.id.speed_seek_component, "field 'speedSeek'", RangeSeekBar.class);
    target.radioOst2 = Utils.findRequiredViewAsType(source, R.id.radio_ost2, "field 'radioOst2'", RadioButton.class);
    // radioOst1 takes id radio_ost, without a digit. Each lookup is independent, so the order of
    // these lines does not matter.
    target.radioOst1 = Utils.findRequiredViewAsType(source, R.id.radio_ost, "field 'radioOst1'", RadioButton.class);
    target.memberVip1 = Utils.findRequiredViewAsType(source, R.id.member_vip1, "field 'memberVip1'", ImageView.class);
    target.memberVip2 = Utils.findRequiredViewAsType(source, R.id.member_vip2, "field 'memberVip2'", ImageView.class);
  }

  @Override
  public void unbind() {
    SingSetUpFragment target = this.target;
    // A second unbind throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, and the local copy keeps the fragment reachable for the nulling
    // below.
    this.target = null;
    // This list clears the same 28 fields the constructor binds, in the same order, so the
    // fragment holds no reference to this layout's views afterwards. A field added to one list
    // must be added to the other.
    target.mSingSetupVoiceTv = null;
    target.mSingSetupVoiceSexImg = null;
    target.mSightPuZiImg = null;
    target.mSightPuZiDivider = null;
    target.play_setup_value = null;
    target.playTitle = null;
    target.play_setup_include = null;
    target.partParent = null;
    target.mPlayToneGroup = null;
    target.parent = null;
    target.mSingTipGroup = null;
    target.mVoiceSexGroup = null;
    target.singTitle = null;
    target.recyclerView = null;
    target.sing_setup_include = null;
    target.sightPuTitle = null;
    target.sightPuInclude = null;
    target.puLayout = null;
    target.sightPuValue = null;
    target.speedTitle = null;
    target.speed_include = null;
    target.speedNote = null;
    target.speedValue = null;
    target.speedSeek = null;
    target.radioOst2 = null;
    target.radioOst1 = null;
    target.memberVip1 = null;
    target.memberVip2 = null;
  }
}
