/*
 * Wires the views of an inflated layout into RecordDemoActivity. Plain views are found and typed
 * with findRequiredViewAsType. Each clickable view is found once, cast into its target field with
 * castView, kept in a private field of this binder, and given a DebouncingOnClickListener whose
 * doClick forwards the view to target.onClick. That single onClick therefore receives every bound
 * click, including those from layouts and text views, and must tell them apart by the View passed
 * in.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.ErrorMessage;

/**
 * Implements Unbinder, so the binding can be held and released through that interface.
 */
public class RecordDemoActivity_ViewBinding implements Unbinder {
  /**
   * Each private field keeps the View found for one clickable id. It is the same object stored on
   * the target and the one its listener is attached to. All are set only in the constructor.
   */
  private View leftButtonView;
  private View rightButtonView;
  private View rightButton2View;
  private View wxchangeView;
  private View howtouseView;
  private View recordLayoutView;
  private View singsingSpeakLayoutView;
  private View answerLayoutView;
  private View playingView;
  private View endingView;
  private View recordPlayView;
  private View recordPlaySetupView;
  private View noTipAgainLayoutView;
  private View noTipAgainTextView;
  private View commentView;

  /**
   * target is final so the anonymous listeners can capture it and call onClick. source must
   * already contain the inflated layout, since every id is resolved against it.
   */
  @UiThread
  public RecordDemoActivity_ViewBinding(final RecordDemoActivity target, View source) {
    // noNetStatus is bound first and gets no listener.
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    // Reused holder: each clickable view is assigned here, cast into its field, stored privately,
    // and given its listener before the next lookup replaces it.
    View view;
    // The quoted text names both the field and onClick, because this view is stored on the target
    // and also routed to that method.
    view = Utils.findRequiredView(source, R.id.leftButton, "field 'leftbutton' and method 'onClick'");
    target.leftbutton = Utils.castView(view, R.id.leftButton, "field 'leftbutton'", Button.class);
    leftButtonView = view;
    // doClick receives the clicked view and passes it on unchanged. Every clickable view below
    // uses this same listener shape, differing only in id, field and type.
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
    view = Utils.findRequiredView(source, R.id.rightButton2, "field 'rightbutton2' and method 'onClick'");
    target.rightbutton2 = Utils.castView(view, R.id.rightButton2, "field 'rightbutton2'", Button.class);
    rightButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    target.rlroot = Utils.findRequiredViewAsType(source, R.id.root, "field 'rlroot'", RelativeLayout.class);
    target.statusbar = Utils.findRequiredViewAsType(source, R.id.statusbar, "field 'statusbar'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    // The toolbar field comes from the favorite_toolBar id. The three ImageViews after it get no
    // listeners.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.favorite_toolBar, "field 'toolbar'", RelativeLayout.class);
    target.ibSpeak = Utils.findRequiredViewAsType(source, R.id.singsing_speak, "field 'ibSpeak'", ImageView.class);
    target.ibAnswer = Utils.findRequiredViewAsType(source, R.id.ib_answer, "field 'ibAnswer'", ImageView.class);
    target.ibRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'ibRecord'", ImageView.class);
    // The target field here is recordlayout in lower case, while the private field is
    // recordLayoutView. Only the target's field name has to match the activity.
    view = Utils.findRequiredView(source, R.id.recordlayout, "field 'recordlayout' and method 'onClick'");
    target.recordlayout = Utils.castView(view, R.id.recordlayout, "field 'recordlayout'", RelativeLayout.class);
    recordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // singsing_speaklayout and ib_answerlayout wrap the speak and answer images; taps on either
    // container reach onClick.
    view = Utils.findRequiredView(source, R.id.singsing_speaklayout, "field 'singsing_speaklayout' and method 'onClick'");
    target.singsing_speaklayout = Utils.castView(view, R.id.singsing_speaklayout, "field 'singsing_speaklayout'", RelativeLayout.class);
    singsingSpeakLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_answerlayout, "field 'ib_answerlayout' and method 'onClick'");
    target.ib_answerlayout = Utils.castView(view, R.id.ib_answerlayout, "field 'ib_answerlayout'", RelativeLayout.class);
    answerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.speakLayout = Utils.findRequiredViewAsType(source, R.id.speak_layout, "field 'speakLayout'", RelativeLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfview, "field 'pdfView'", PDFView.class);
    // circledot is a plain LinearLayout bound without a listener.
    target.circledot = Utils.findRequiredViewAsType(source, R.id.ll_circledot, "field 'circledot'", LinearLayout.class);
    // playing and ending are separate clickable ImageViews, both forwarding to the same onClick.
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
    target.recordPlayLayout = Utils.findRequiredViewAsType(source, R.id.recordplaylayout, "field 'recordPlayLayout'", RelativeLayout.class);
    // record_play and record_play_setup are clickable ImageViews inside the recordPlayLayout
    // container bound just above.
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
    target.mErrorMessageRl = Utils.findRequiredViewAsType(source, R.id.error_msg_rl, "field 'mErrorMessageRl'", ErrorMessage.class);
    // Both the notipagainlayout container and the notipagaintext label inside it are made
    // clickable. A tap can therefore reach onClick with either view, and the handler has to accept
    // both.
    view = Utils.findRequiredView(source, R.id.notipagainlayout, "field 'notipagainlayout' and method 'onClick'");
    target.notipagainlayout = Utils.castView(view, R.id.notipagainlayout, "field 'notipagainlayout'", LinearLayout.class);
    noTipAgainLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notipagaintext, "field 'notipagaintext' and method 'onClick'");
    target.notipagaintext = Utils.castView(view, R.id.notipagaintext, "field 'notipagaintext'", TextView.class);
    noTipAgainTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mEarLayout is bound without a listener, between the two no-tip views and commentview.
    target.mEarLayout = Utils.findRequiredViewAsType(source, R.id.ear_layout, "field 'mEarLayout'", RelativeLayout.class);
    // commentview is a clickable TextView routed to onClick like the buttons.
    view = Utils.findRequiredView(source, R.id.commentview, "field 'commentview' and method 'onClick'");
    target.commentview = Utils.castView(view, R.id.commentview, "field 'commentview'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recordtip = Utils.findRequiredViewAsType(source, R.id.recordtip, "field 'recordtip'", TextView.class);
    target.singtip = Utils.findRequiredViewAsType(source, R.id.singtip, "field 'singtip'", TextView.class);
    // baseSpace is a plain RelativeLayout with no listener.
    target.baseSpace = Utils.findRequiredViewAsType(source, R.id.baseSpace, "field 'baseSpace'", RelativeLayout.class);
    // il_musiclib_switch uses the untyped lookup, so no cast is made and the field gets a plain
    // View.
    target.il_musiclib_switch = Utils.findRequiredView(source, R.id.il_musiclib_switch, "field 'il_musiclib_switch'");
    // staff_wu and staff_jian are the last fields set. They are TextViews with no listener in this
    // constructor.
    target.staff_wu = Utils.findRequiredViewAsType(source, R.id.staff_wu, "field 'staff_wu'", TextView.class);
    target.staff_jian = Utils.findRequiredViewAsType(source, R.id.staff_jian, "field 'staff_jian'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
