/*
 * Fills PdfActivity's @BindView fields from a view tree, pairing each layout id with its field and
 * view type.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chengtao.pianoview.view.PianoView;
import com.github.barteksc.pdfviewer.PDFView;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.view.AdsorptionView;

public class PdfActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup searches source for the id and casts to the field's declared type; a missing id or
   * a wrong type throws, and the quoted field description names which field failed. toppaddingview
   * and il_musiclib_switch use the uncast lookup because their fields are plain View. All lookups
   * run here at once, so every id must exist in the layout passed in.
   */
  @UiThread
  public PdfActivity_ViewBinding(PdfActivity target, View source) {
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfview, "field 'pdfView'", PDFView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.toppaddingview = Utils.findRequiredView(source, R.id.toppaddingview, "field 'toppaddingview'");
    target.toollayout = Utils.findRequiredViewAsType(source, R.id.tool_layout, "field 'toollayout'", LinearLayout.class);
    target.bgcover = Utils.findRequiredViewAsType(source, R.id.bgcover, "field 'bgcover'", RelativeLayout.class);
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.pianoView = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pianoView'", PianoView.class);
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.iv_left_arrow, "field 'leftArrow'", Button.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow, "field 'rightArrow'", Button.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb, "field 'seekBar'", SeekBar.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.pianolayout = Utils.findRequiredViewAsType(source, R.id.pianolayout, "field 'pianolayout'", RelativeLayout.class);
    target.pdfpiano = Utils.findRequiredViewAsType(source, R.id.pdf_piano, "field 'pdfpiano'", Button.class);
    target.pdfstandard = Utils.findRequiredViewAsType(source, R.id.pdf_standard, "field 'pdfstandard'", Button.class);
    target.pdfmetronome = Utils.findRequiredViewAsType(source, R.id.pdf_metronome, "field 'pdfmetronome'", Button.class);
    target.pdftonometer = Utils.findRequiredViewAsType(source, R.id.pdf_tonometer, "field 'pdftonometer'", Button.class);
    target.adsorptionView = Utils.findRequiredViewAsType(source, R.id.adsorptionview, "field 'adsorptionView'", AdsorptionView.class);
    target.il_musiclib_switch = Utils.findRequiredView(source, R.id.il_musiclib_switch, "field 'il_musiclib_switch'");
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.staff_wu = Utils.findRequiredViewAsType(source, R.id.staff_wu, "field 'staff_wu'", TextView.class);
    target.staff_jian = Utils.findRequiredViewAsType(source, R.id.staff_jian, "field 'staff_jian'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'leftButton'", Button.class);
  }

  /**
   * Leaves the bound fields set; nothing is released or cleared when unbinding.
   */
  @Override
  public void unbind() {
  }
}
