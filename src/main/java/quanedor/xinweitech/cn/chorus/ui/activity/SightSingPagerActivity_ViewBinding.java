/*
 * Binds SightSingPagerActivity's layout: it assigns every annotated view to its field and attaches
 * click forwarding to the clickable ones. Plain fields use findRequiredViewAsType in one step.
 * Clickable views are first fetched as a raw View with findRequiredView, then cast into the typed
 * field, and the raw view is kept in a private field here and given a DebouncingOnClickListener.
 * Every listener forwards to the single target.onClick(View), so the activity tells the sources
 * apart only by the view it receives.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.CustomHorizontalLinearLayout;
import quanedor.xinweitech.cn.chorus.view.ErrorMessage;

public class SightSingPagerActivity_ViewBinding implements Unbinder {
  @UiThread
  public SightSingPagerActivity_ViewBinding(final SightSingPagerActivity target, View source) {
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    // One local is reused for each clickable lookup; each step both stores the view in its private
    // field and attaches its listener before the variable is overwritten.
    View view;
    // The description names the field and the method, so a failed lookup reports both the missing
    // field and the onClick it would have served.
    view = Utils.findRequiredView(source, R.id.leftButton, "field 'leftbutton' and method 'onClick'");
    target.leftbutton = Utils.castView(view, R.id.leftButton, "field 'leftbutton'", Button.class);
    // Each listened view is kept here as well as in the target's typed field, so this binder holds
    // its own reference to every view it attached a listener to.
    leftButtonView = view;
    // doClick receives the clicked view and hands it straight to target.onClick; any handling
    // beyond that lives in DebouncingOnClickListener and the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightButton, "field 'rightbutton' and method 'onClick'");
    target.rightbutton = Utils.castView(view, R.id.rightButton, "field 'rightbutton'", Button.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same two-step lookup as the buttons above; the cast checks the view is a Button and fails
    // with the field name if the layout holds another type.
    view = Utils.findRequiredView(source, R.id.wxchange, "field 'wxchange' and method 'onClick'");
    target.wxchange = Utils.castView(view, R.id.wxchange, "field 'wxchange'", Button.class);
    wxchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.howtouse, "field 'howtouse' and method 'onClick'");
    target.howtouse = Utils.castView(view, R.id.howtouse, "field 'howtouse'", Button.class);
    howtouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These plain fields get no listener, so they are fetched in one typed call and not kept in
    // this class.
    target.rlroot = Utils.findRequiredViewAsType(source, R.id.root, "field 'rlroot'", RelativeLayout.class);
    target.statusbar = Utils.findRequiredViewAsType(source, R.id.statusbar, "field 'statusbar'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.favorite_toolBar, "field 'toolbar'", RelativeLayout.class);
    target.ibSpeak = Utils.findRequiredViewAsType(source, R.id.singsing_speak, "field 'ibSpeak'", ImageView.class);
    target.ibAnswer = Utils.findRequiredViewAsType(source, R.id.ib_answer, "field 'ibAnswer'", ImageView.class);
    target.ibRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'ibRecord'", ImageView.class);
    // The record layout is a RelativeLayout rather than a button, yet it is made clickable the
    // same way and routed to the same onClick.
    view = Utils.findRequiredView(source, R.id.recordlayout, "field 'recordlayout' and method 'onClick'");
    target.recordlayout = Utils.castView(view, R.id.recordlayout, "field 'recordlayout'", RelativeLayout.class);
    recordlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound to the singsing_speaklayout field, but its raw view is kept in speaklayoutView.
    view = Utils.findRequiredView(source, R.id.singsing_speaklayout, "field 'singsing_speaklayout' and method 'onClick'");
    target.singsing_speaklayout = Utils.castView(view, R.id.singsing_speaklayout, "field 'singsing_speaklayout'", RelativeLayout.class);
    speaklayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_answerlayout, "field 'ib_answerlayout' and method 'onClick'");
    target.ib_answerlayout = Utils.castView(view, R.id.ib_answerlayout, "field 'ib_answerlayout'", RelativeLayout.class);
    answerlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.speakLayout = Utils.findRequiredViewAsType(source, R.id.speak_layout, "field 'speakLayout'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.pagerNumlayout = Utils.findRequiredViewAsType(source, R.id.pagerNumlayout, "field 'pagerNumlayout'", LinearLayout.class);
    target.circledot = Utils.findRequiredViewAsType(source, R.id.ll_circledot, "field 'circledot'", LinearLayout.class);
    // circledotGroup must be a CustomHorizontalLinearLayout; a plain LinearLayout at this id fails
    // the typed lookup.
    target.circledotGroup = Utils.findRequiredViewAsType(source, R.id.circledot_group, "field 'circledotGroup'", CustomHorizontalLinearLayout.class);
    // playing and ending are ImageViews handled through onClick, and the plain ImageViews above
    // get no listener.
    view = Utils.findRequiredView(source, R.id.playing, "field 'playing' and method 'onClick'");
    target.playing = Utils.castView(view, R.id.playing, "field 'playing'", ImageView.class);
    playingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ending, "field 'ending' and method 'onClick'");
    target.ending = Utils.castView(view, R.id.ending, "field 'ending'", ImageView.class);
    endingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.playLayout = Utils.findRequiredViewAsType(source, R.id.playlayout, "field 'playLayout'", RelativeLayout.class);
    target.recordscore = Utils.findRequiredViewAsType(source, R.id.recordscore, "field 'recordscore'", TextView.class);
    target.sightsing_anim_bg = Utils.findRequiredViewAsType(source, R.id.sightsing_anim_bg, "field 'sightsing_anim_bg'", RelativeLayout.class);
    // animisshow is bound as a CheckBox, but no listener is attached here, so any reaction to its
    // checked state is set up by the activity.
    target.animisshow = Utils.findRequiredViewAsType(source, R.id.animisshow, "field 'animisshow'", CheckBox.class);
    target.recordPlayLayout = Utils.findRequiredViewAsType(source, R.id.recordplaylayout, "field 'recordPlayLayout'", RelativeLayout.class);
    // recordPlay and recordPlaySetup follow the same pattern, each forwarding its own view to
    // onClick.
    view = Utils.findRequiredView(source, R.id.record_play, "field 'recordPlay' and method 'onClick'");
    target.recordPlay = Utils.castView(view, R.id.record_play, "field 'recordPlay'", ImageView.class);
    recordPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_play_setup, "field 'recordPlaySetup' and method 'onClick'");
    target.recordPlaySetup = Utils.castView(view, R.id.record_play_setup, "field 'recordPlaySetup'", ImageView.class);
    recordPlaySetupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFunTextTv = Utils.findRequiredViewAsType(source, R.id.fun_text, "field 'mFunTextTv'", TextView.class);
    // mErrorMessageRl is typed as the app's ErrorMessage view, so the layout must use that class
    // at error_msg_rl.
    target.mErrorMessageRl = Utils.findRequiredViewAsType(source, R.id.error_msg_rl, "field 'mErrorMessageRl'", ErrorMessage.class);
    // Both the notipagain layout and its text view get listeners, so a tap on either reaches
    // onClick with a different view id.
    view = Utils.findRequiredView(source, R.id.notipagainlayout, "field 'notipagainlayout' and method 'onClick'");
    target.notipagainlayout = Utils.castView(view, R.id.notipagainlayout, "field 'notipagainlayout'", LinearLayout.class);
    notipagainlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notipagaintext, "field 'notipagaintext' and method 'onClick'");
    target.notipagaintext = Utils.castView(view, R.id.notipagaintext, "field 'notipagaintext'", TextView.class);
    notipagaintextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEarLayout = Utils.findRequiredViewAsType(source, R.id.ear_layout, "field 'mEarLayout'", RelativeLayout.class);
    // commentview is a TextView made clickable here; it is kept in commentviewView like the other
    // listened views.
    view = Utils.findRequiredView(source, R.id.commentview, "field 'commentview' and method 'onClick'");
    target.commentview = Utils.castView(view, R.id.commentview, "field 'commentview'", TextView.class);
    commentviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recordtip = Utils.findRequiredViewAsType(source, R.id.recordtip, "field 'recordtip'", TextView.class);
    target.singtip = Utils.findRequiredViewAsType(source, R.id.singtip, "field 'singtip'", TextView.class);
    target.baseSpace = Utils.findRequiredViewAsType(source, R.id.baseSpace, "field 'baseSpace'", RelativeLayout.class);
    // No class is passed, so the field gets the view as a plain View with no type check.
    target.il_musiclib_switch = Utils.findRequiredView(source, R.id.il_musiclib_switch, "field 'il_musiclib_switch'");
    // The two staff choice labels are plain TextViews with no listener bound here.
    target.staff_wu = Utils.findRequiredViewAsType(source, R.id.staff_wu, "field 'staff_wu'", TextView.class);
    target.staff_jian = Utils.findRequiredViewAsType(source, R.id.staff_jian, "field 'staff_jian'", TextView.class);
  }

  /**
   * This field and those below are written once in the constructor and hold each view that
   * received a click listener.
   */
  private View leftButtonView;

  private View rightButtonView;

  private View wxchangeView;

  private View howtouseView;

  private View recordlayoutView;

  private View speaklayoutView;

  private View answerlayoutView;

  private View playingView;

  private View endingView;

  private View recordPlayView;

  private View recordPlaySetupView;

  private View notipagainlayoutView;

  private View notipagaintextView;

  private View commentviewView;

  @Override
  public void unbind() {
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    wxchangeView.setOnClickListener(null);
    wxchangeView = null;
    howtouseView.setOnClickListener(null);
    howtouseView = null;
    recordlayoutView.setOnClickListener(null);
    recordlayoutView = null;
    speaklayoutView.setOnClickListener(null);
    speaklayoutView = null;
    answerlayoutView.setOnClickListener(null);
    answerlayoutView = null;
    playingView.setOnClickListener(null);
    playingView = null;
    endingView.setOnClickListener(null);
    endingView = null;
    recordPlayView.setOnClickListener(null);
    recordPlayView = null;
    recordPlaySetupView.setOnClickListener(null);
    recordPlaySetupView = null;
    notipagainlayoutView.setOnClickListener(null);
    notipagainlayoutView = null;
    notipagaintextView.setOnClickListener(null);
    notipagaintextView = null;
    commentviewView.setOnClickListener(null);
    commentviewView = null;
  }
}
