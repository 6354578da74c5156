/*
 * Wires the views of an inflated layout into PdfWorkActivity. The constructor looks up each view
 * in source by its R.id and stores it in a field of the target activity. Clickable views are
 * handled in four steps: found once as a plain View, cast to the field's type with castView, kept
 * in a private field of this binder, and given a DebouncingOnClickListener whose doClick passes the
 * view to target.onClick. All other views are found and typed in one step with
 * findRequiredViewAsType. Because one onClick receives every bound click, the activity can tell
 * the clicks apart only by the View it is handed.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chengtao.pianoview.view.PianoView;
import com.github.barteksc.pdfviewer.PDFView;
import com.jaygoo.widget.RangeSeekBar;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.AdsorptionView;
import quanedor.xinweitech.cn.chorus.view.ErrorMessage;

/**
 * Implements Unbinder, so callers can hold this binding through that interface and call unbind on
 * it.
 */
public class PdfWorkActivity_ViewBinding implements Unbinder {
  /**
   * Each of these fields keeps the View found for one clickable id. It is the same object that is
   * cast into the matching target field and that carries the click listener. They are written only
   * in the constructor.
   */
  private View leftButtonView;
  private View rightButtonView;
  private View rightButton2View;
  private View wxchangeView;
  private View howtouseView;
  private View bgcoverView;
  private View recordLayoutView;
  private View singsingSpeakLayoutView;
  private View answerLayoutView;
  private View playingView;
  private View endingView;
  private View recordPlayView;
  private View recordPlaySetupView;
  private View commentView;
  private View leftArrowView;
  private View rightArrowView;
  private View btnBackView;
  private View pdfPianoView;
  private View pdfStandardView;
  private View pdfMetronomeView;
  private View pdfTonometerView;
  private View smartLayoutView;

  /**
   * target is declared final because every anonymous listener below captures it to call onClick.
   * All ids are resolved against source, so source must already hold the inflated layout when this
   * runs.
   */
  @UiThread
  public PdfWorkActivity_ViewBinding(final PdfWorkActivity target, View source) {
    // Plain views take a single call: findRequiredViewAsType does the lookup and the typed cast
    // together. The quoted text names the target field the view is meant for.
    target.noNetStatus = Utils.findRequiredViewAsType(source, R.id.frame_no_netstatus, "field 'noNetStatus'", RelativeLayout.class);
    // Shared holder for the clickable views. Each value is assigned here, cast into the target's
    // field, stored in its private field, and only then given its listener before the next lookup
    // replaces it.
    View view;
    // The quoted text names both the field and the method, because this view is stored on
    // target.leftbutton and also routed to onClick.
    view = Utils.findRequiredView(source, R.id.leftButton, "field 'leftbutton' and method 'onClick'");
    // castView narrows the View already found to Button. The target field, the private field and
    // the listener therefore all refer to one object.
    target.leftbutton = Utils.castView(view, R.id.leftButton, "field 'leftbutton'", Button.class);
    leftButtonView = view;
    // The listener overrides doClick rather than onClick and forwards the clicked view to the
    // activity. Every clickable view below repeats this same pattern, differing only in id, field
    // and type.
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
    // From here the containers and labels are bound without listeners; the activity reaches them
    // only through its fields.
    target.rlroot = Utils.findRequiredViewAsType(source, R.id.root, "field 'rlroot'", RelativeLayout.class);
    target.statusbar = Utils.findRequiredViewAsType(source, R.id.statusbar, "field 'statusbar'", TextView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.toollayout = Utils.findRequiredViewAsType(source, R.id.tool_layout, "field 'toollayout'", LinearLayout.class);
    // bgcover is a RelativeLayout but is still clickable, so taps on this container reach onClick
    // just as the buttons do. Its onClick branch must accept a RelativeLayout as the view.
    view = Utils.findRequiredView(source, R.id.bgcover, "field 'bgcover' and method 'onClick'");
    target.bgcover = Utils.castView(view, R.id.bgcover, "field 'bgcover'", RelativeLayout.class);
    bgcoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The toolbar field is bound from the favorite_toolBar id, so the field name and the id
    // differ.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.favorite_toolBar, "field 'toolbar'", RelativeLayout.class);
    // The three ImageViews for speak, answer and record get no listeners here. The clickable
    // targets are their surrounding layouts, bound next.
    target.ibSpeak = Utils.findRequiredViewAsType(source, R.id.singsing_speak, "field 'ibSpeak'", ImageView.class);
    target.ibAnswer = Utils.findRequiredViewAsType(source, R.id.ib_answer, "field 'ibAnswer'", ImageView.class);
    target.ibRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'ibRecord'", ImageView.class);
    // recordlayout, singsing_speaklayout and ib_answerlayout are the clickable RelativeLayouts
    // around the three images above. Each one forwards its own view to onClick.
    view = Utils.findRequiredView(source, R.id.recordlayout, "field 'recordLayout' and method 'onClick'");
    target.recordLayout = Utils.castView(view, R.id.recordlayout, "field 'recordLayout'", RelativeLayout.class);
    recordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    // pdfView is typed as the PDFView widget from the barteksc pdfviewer library.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfview, "field 'pdfView'", PDFView.class);
    // playing and ending are ImageViews that both route to onClick, so that handler sees two
    // separate views for them.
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
    // record_play and record_play_setup are both clickable ImageViews inside the recordplaylayout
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
    // commentview is a TextView that is also clickable; its listener forwards to onClick like the
    // buttons.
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
    // il_musiclib_switch uses the untyped findRequiredView, so no cast is made and the field gets
    // a plain View.
    target.il_musiclib_switch = Utils.findRequiredView(source, R.id.il_musiclib_switch, "field 'il_musiclib_switch'");
    target.staff_wu = Utils.findRequiredViewAsType(source, R.id.staff_wu, "field 'staff_wu'", TextView.class);
    target.staff_jian = Utils.findRequiredViewAsType(source, R.id.staff_jian, "field 'staff_jian'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.playingtime = Utils.findRequiredViewAsType(source, R.id.playingtime, "field 'playingtime'", TextView.class);
    target.playtotaltime = Utils.findRequiredViewAsType(source, R.id.totaltime, "field 'playtotaltime'", TextView.class);
    target.tv_timelayout = Utils.findRequiredViewAsType(source, R.id.tv_timelayout, "field 'tv_timelayout'", RelativeLayout.class);
    // pianoView binds the PianoView widget under the short id pv.
    target.pianoView = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pianoView'", PianoView.class);
    // The iv_left_arrow and iv_right_arrow ids are cast to Button, not ImageView, because the
    // target fields leftArrow and rightArrow are Buttons.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'leftArrow' and method 'onClick'");
    target.leftArrow = Utils.castView(view, R.id.iv_left_arrow, "field 'leftArrow'", Button.class);
    leftArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_arrow, "field 'rightArrow' and method 'onClick'");
    target.rightArrow = Utils.castView(view, R.id.iv_right_arrow, "field 'rightArrow'", Button.class);
    rightArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // seekBar is the framework SeekBar, bound without a listener. It is a separate view from
    // playseek, which is bound below as a RangeSeekBar.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb, "field 'seekBar'", SeekBar.class);
    // btnBack is the one view here cast to ImageButton; its clicks go to onClick like all the
    // rest.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pianolayout = Utils.findRequiredViewAsType(source, R.id.pianolayout, "field 'pianolayout'", RelativeLayout.class);
    // The four pdf_ buttons (piano, standard, metronome, tonometer) each get their own listener.
    // All four still call the same onClick.
    view = Utils.findRequiredView(source, R.id.pdf_piano, "field 'pdfpiano' and method 'onClick'");
    target.pdfpiano = Utils.castView(view, R.id.pdf_piano, "field 'pdfpiano'", Button.class);
    pdfPianoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_standard, "field 'pdfstandard' and method 'onClick'");
    target.pdfstandard = Utils.castView(view, R.id.pdf_standard, "field 'pdfstandard'", Button.class);
    pdfStandardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_metronome, "field 'pdfmetronome' and method 'onClick'");
    target.pdfmetronome = Utils.castView(view, R.id.pdf_metronome, "field 'pdfmetronome'", Button.class);
    pdfMetronomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_tonometer, "field 'pdftonometer' and method 'onClick'");
    target.pdftonometer = Utils.castView(view, R.id.pdf_tonometer, "field 'pdftonometer'", Button.class);
    pdfTonometerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // adsorptionView and playseeklayout are bound without listeners.
    target.adsorptionView = Utils.findRequiredViewAsType(source, R.id.adsorptionview, "field 'adsorptionView'", AdsorptionView.class);
    target.playseeklayout = Utils.findRequiredViewAsType(source, R.id.playseeklayout, "field 'playseeklayout'", RelativeLayout.class);
    // smartlayout is the last clickable view bound; after it only playseek and webView remain, and
    // neither gets a listener.
    view = Utils.findRequiredView(source, R.id.smartlayout, "field 'smartlayout' and method 'onClick'");
    target.smartlayout = Utils.castView(view, R.id.smartlayout, "field 'smartlayout'", RelativeLayout.class);
    smartLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.playseek = Utils.findRequiredViewAsType(source, R.id.playseek, "field 'playseek'", RangeSeekBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
  }
}
