/*
 * Fills UserInfoActivity's annotated view fields by looking up each id under the given source view
 * and casting it to the field's type; the quoted text names the field for the lookup. It runs on
 * the UI thread. ivHead is not among these fields because initView finds it directly.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;

public class UserInfoActivity_ViewBinding implements Unbinder {

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
        target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email_value, "field 'tvEmail'", TextView.class);
        target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile_value, "field 'tvMobile'", TextView.class);
        target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlmulti_head, "field 'rlHeader'", RelativeLayout.class);
        target.rlNick = Utils.findRequiredViewAsType(source, R.id.rl_nick, "field 'rlNick'", RelativeLayout.class);
        target.rlEmail = Utils.findRequiredViewAsType(source, R.id.rl_email, "field 'rlEmail'", RelativeLayout.class);
        // The field named rlSex is bound to the rl_voice row, and the tvVoice field to tv_voice.
        target.rlSex = Utils.findRequiredViewAsType(source, R.id.rl_voice, "field 'rlSex'", RelativeLayout.class);
        target.rlRole = Utils.findRequiredViewAsType(source, R.id.rl_role, "field 'rlRole'", RelativeLayout.class);
        target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.rlBirthday = Utils.findRequiredViewAsType(source, R.id.rl_birthday, "field 'rlBirthday'", RelativeLayout.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", LinearLayout.class);
    }

  @Override
  public void unbind() {
  }
}
