/*
 * Shows a choir score fetched from the server, using the PDF viewer when the attachment is a PDF
 * and otherwise a bundled web page fed through a JavaScript bridge, with keyboard, metronome,
 * reference recording and tonometer tools. Extras read in initArgs supply the ids getExampleData
 * sends; its success handler calls fillImageView, which reuses or downloads the cached file and
 * picks the viewer. In the web case the page calls WorkJsInterface, which reads that same file and
 * returns it through setXml. The metronome Runnable runs on an executor that playSoundPool creates
 * and stopSoundPool shuts down.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chengtao.pianoview.entity.Piano;
import com.chengtao.pianoview.view.PianoView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;

import callbacks.DownloadCallback;

import app.util.MediaDownloader;
import app.util.StatusBarUtil;

import com.chengtao.pianoview.listener.LoadAudioListener;
import com.chengtao.pianoview.listener.PianoListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.TabChangeEvent;
import quanedor.xinweitech.cn.chorus.model.XmlBean;
import quanedor.xinweitech.cn.chorus.model.response.PdfWorkDetailResponse;
import quanedor.xinweitech.cn.chorus.ui.activity.ToneSongActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.AdsorptionView;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the piano, audio-loading and seek-bar callbacks itself; of these only
 * onProgressChanged acts, passing the seek bar position to the piano view. It is also the single
 * click handler for the tool buttons.
 */
public class PdfActivity extends BaseActivity implements PianoListener, LoadAudioListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    @BindView(R.id.pdfview)
    PDFView pdfView;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.toppaddingview)
    View toppaddingview;
    @BindView(R.id.tool_layout)
    LinearLayout toollayout;
    @BindView(R.id.bgcover)
    RelativeLayout bgcover;
    @BindView(R.id.toplayout)
    RelativeLayout toplayout;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.pv)
    PianoView pianoView;
    @BindView(R.id.iv_left_arrow)
    Button leftArrow;
    @BindView(R.id.iv_right_arrow)
    Button rightArrow;
    @BindView(R.id.sb)
    SeekBar seekBar;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.pianolayout)
    RelativeLayout pianolayout;
    @BindView(R.id.pdf_piano)
    Button pdfpiano;
    @BindView(R.id.pdf_standard)
    Button pdfstandard;
    @BindView(R.id.pdf_metronome)
    Button pdfmetronome;
    @BindView(R.id.pdf_tonometer)
    Button pdftonometer;
    @BindView(R.id.adsorptionview)
    AdsorptionView adsorptionView;
    private String fileName;
    private String fileTitle;
    @BindView(R.id.il_musiclib_switch)
    public View il_musiclib_switch;
    public boolean isplaying;
    @BindView(R.id.title_name)
    public TextView title_name;
    @BindView(R.id.staff_wu)
    public TextView staff_wu;
    @BindView(R.id.staff_jian)
    public TextView staff_jian;
    @BindView(R.id.leftButton)
    public Button leftButton;
    /**
     * Gates whether showAnim makes il_musiclib_switch visible again; hidenAnim always leaves it
     * INVISIBLE.
     */
    private boolean  mcanChange;
    /**
     * Created on the first playStandardAction and reused afterwards; reset on each use so a
     * repeated tap restarts the recording from the start.
     */
    MediaPlayer mPlayer;
    /**
     * Scales by densityDpi / 160; at 480 dpi the -12 dp thumb offset becomes -36 px, and the float
     * divisor keeps ratios such as 1.5 at 240 dpi.
     */
    private float convertDpToPixel(float dp){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
    /**
     * Built in initSoundPool with room for one stream, holding the two metronome sounds voiceId1
     * and voiceId2.
     */
    SoundPool soundPool;
    /**
     * Seek-bar step for the arrow buttons, as the percentage of the keyboard that fits on screen;
     * 0 means not yet computed, and onClick retries while it stays 0.
     */
    private int scrollProgress = 0;

    /**
     * Negative thumb offset in dp, converted to pixels in initView.
     */
    private static final float SEEKBAR_OFFSET_SIZE = -12;
    public PdfWorkDetailResponse mworkDetailResponse;
    SightSing msightSing;
    public int misOwner;
    public int mchoir_ts_id;
    public int  mchoir_tsg_id;
    public int  mchoirTsKsId;
    public int   mchoir_ts_wk_id;
    public int  mchoir_ts_wkd_id;
    public int mchoir_id;
    public int misaExample;
    public int mtype;
    public int voiceId1, voiceId2;
    /**
     * Cache location of the attachment, set by fillImageView and read again by WorkJsInterface
     * once the page is ready, so it must be set before the web page loads.
     */
    File pdfxmlfile;
    /**
     * A missing or empty "datastr" leaves msightSing null and misOwner 0; missing ids default to
     * 0, except choir_id, which defaults to -1. These fields become the request arguments in
     * getExampleData.
     */
    @Override
    public void initArgs() {
        if (getIntent()!=null){
            String listdata = getIntent().getStringExtra("datastr");
            if (!TextUtils.isEmpty(listdata))
                msightSing= new Gson().fromJson(listdata,SightSing.class);
            if (msightSing!=null){
                this.misOwner=msightSing.isOwner;
            }
            mchoir_ts_id= getIntent().getIntExtra("choir_ts_id",0);
            mchoir_tsg_id= getIntent().getIntExtra("choir_tsg_id",0);
            mchoirTsKsId= getIntent().getIntExtra("choir_ts_ks_id",0);
            mchoir_ts_wk_id= getIntent().getIntExtra("choir_ts_wk_id",0);
            mchoir_ts_wkd_id= getIntent().getIntExtra("choir_ts_wkd_id",0);
            mchoir_id = getIntent().getIntExtra("choir_id", -1);

        }
    }

    @Override
    protected void initData() {
        getExampleData();
        // The metronome panel reports play, reset and close; onPlay passes the panel's tempo and
        // metre to playSoundPool, and starting only when isplaying was false keeps a second
        // schedule from being added on top of a running one.
        adsorptionView.setOnDragViewListener(new AdsorptionView.PlaybackListener() {
            @Override
            public void onPlay(ImageView imageView,int tempo,String metre) {
                if (isplaying) {
                    isplaying=false;
                    stopSoundPool();
                    imageView.setImageResource(R.drawable.singing_play_selector);
                } else {
                    isplaying=true;
                    playSoundPool(tempo,metre);
                    imageView.setImageResource(R.drawable.singing_playing_selector);
                }
            }

            @Override
            public void onReset() {
                isplaying=false;
                stopSoundPool();
            }

            @Override
            public void close() {
                adsorptionView.setVisibility(View.GONE);
                isplaying=false;
                stopSoundPool();
                ToolAndTopAnim();
            }
        });
        // SoundPool loads asynchronously, so a tick played before loading finishes is silent.
        initSoundPool();
        EventBus.getDefault().post(new TabChangeEvent());
    }
    @Override
    protected void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pianolayout.setVisibility(View.GONE);
                ToolAndTopAnim();
            }
        });
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks up every @BindView id in it.
        setContentView(R.layout.activity_pdf);
        StatusBarUtil.setTransparentStatusBar(this);
        StatusBarUtil.setStatusBarDarkMode(this);
        ButterKnife.bind(this);
        initTopview();
        pianoView.setSoundPollMaxStream(4);
        seekBar.setThumbOffset((int) convertDpToPixel(SEEKBAR_OFFSET_SIZE));
        pianoView.setPianoListener(this);
        pianoView.setLoadAudioListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        pdfpiano.setOnClickListener(this);
        pdfstandard.setOnClickListener(this);
        pdfmetronome.setOnClickListener(this);
        pdftonometer.setOnClickListener(this);
        root.setOnClickListener(this);
        bgcover.setOnClickListener(this);
        webView.setOnClickListener(this);
        leftButton.setOnClickListener(this);

    }

    /**
     * Sizes the spacer to the status bar height so content starts below the transparent status bar
     * set in initView.
     */
    private void initTopview(){
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, AppGlobals.statusBarHeight);
        toppaddingview.setLayoutParams(layoutParams);
    }
    @Override
    public void clear() {

    }

    @Override
    public void onPianoInitFinish() {

    }

    @Override
    public void onPianoClick(Piano.PianoKeyType pianoKeyType, Piano.PianoVoice pianoVoice, int i, int i1) {

    }

    @Override
    public void loadPianoAudioStart() {

    }

    @Override
    public void loadPianoAudioFinish() {

    }

    @Override
    public void loadPianoAudioError(Exception e) {

    }

    @Override
    public void loadPianoAudioProgress(int i) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Called both for user drags and for setProgress from the arrow buttons, so both routes
        // reach the piano view the same way.
        pianoView.scroll(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    class WorkJsInterface{
        /**
         * The page's json argument is not used; the Runnable reads the cached attachment as text,
         * wraps it in XmlBean and sends its Gson form back through setXml.
         */
        @JavascriptInterface
        public void musicRenderingComplete(String json){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String xmlstring = MediaFileUtils.readFileToString(pdfxmlfile.getAbsolutePath());
                    XmlBean xmlBean = new XmlBean(xmlstring);
                    String json = new Gson().toJson(xmlBean);
                    setXml(json);

                }
            });

        }

    }
    /**
     * Shows a progress dialog and requests the work detail with the choir id, ts id and owner flag
     * from initArgs. On success the response is kept, the title set and fillImageView continues
     * with the dialog still open; a non-success code or a failure hides it, a failure also
     * toasting the server's message or a fixed fallback text.
     */
    private void getExampleData() {
        showProgressDialog();
        HttpManager.getInstance().getOriginExampleDetail(mchoir_id,mchoir_ts_id,misOwner,
                new HttpResponseCallBack<PdfWorkDetailResponse>() {
                    @Override
                    public void onSuccess(int code, Response httpResponse, String message, PdfWorkDetailResponse response) {

                        if (AppUtils.isResponseSuccess(response)) {
                            mworkDetailResponse=response;
                            title_name.setText(mworkDetailResponse.data.name);
                            fillImageView();
                        } else {
                            hideLoadingProgressDialog();
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, Response response, String msg, PdfWorkDetailResponse bean) {
                        hideLoadingProgressDialog();
                        if(bean!=null&&!TextUtils.isEmpty(bean.getMsg())){
                            AppGlobals.showToastText(bean.getMsg());
                        }else{
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }
                    @Override
                    public PdfWorkDetailResponse parseResponse(int code, String text, Response response, boolean isCache) {
                        // Gson ignores unknown JSON fields and leaves absent ones at their
                        // defaults.
                        return new Gson().fromJson(text,PdfWorkDetailResponse.class);
                    }

                });

    }

    /**
     * Only the first attachment is used, and an empty attach_detail list throws here. The file
     * name is the work name plus the attachment type, e.g. "Song" and "pdf" give Song.pdf in the
     * cache directory; an existing file is reused, otherwise it is downloaded to that path.
     */
    public void fillImageView(){
        showProgressDialog();
        String ext=mworkDetailResponse.data.attach_detail.get(0).type;
        pdfxmlfile = new File(getCacheDir().getAbsolutePath(), mworkDetailResponse.data.name+"."+ext);
        // A name with path segments such as "../" could resolve outside the cache directory; then
        // nothing is shown and the dialog closes.
        if (!isInsideDir(getCacheDir(), pdfxmlfile)) {
            hideLoadingProgressDialog();
            return;
        }
        if (pdfxmlfile.exists()){
            // Only lowercase or uppercase "pdf" endings go to the PDF viewer; any other type,
            // including "Pdf", goes to the web page.
            if (pdfxmlfile.getAbsolutePath().endsWith("pdf")||pdfxmlfile.getAbsolutePath().endsWith("PDF")){
                webView.setVisibility(View.GONE);
                configurator = pdfView.fromFile(pdfxmlfile);
                initpdfView();
            }else{
                webView.setVisibility(View.VISIBLE);
                initwebview();
            }
            hideLoadingProgressDialog();
        }else{
            // The same viewer choice runs when the download completes; on error the dialog is
            // hidden and nothing is shown.
            new MediaDownloader().downloadFileTo(mworkDetailResponse.data.attach_detail.get(0).file_url, pdfxmlfile.getAbsolutePath(), new DownloadCallback() {
                @Override
                public void onSuccess() {

                    if (pdfxmlfile.getAbsolutePath().endsWith("pdf")||pdfxmlfile.getAbsolutePath().endsWith("PDF")) {
                        webView.setVisibility(View.GONE);
                        configurator = pdfView.fromFile(pdfxmlfile);
                        initpdfView();
                    }else{
                        webView.setVisibility(View.VISIBLE);
                        initwebview();
                    }
                    hideLoadingProgressDialog();
                }

                @Override
                public void onFailure(Throwable thread) {
                    hideLoadingProgressDialog();
                }
            });
        }


    }
    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops a sibling such as /data/cache2 from matching /data/cache, and an IOException counts as
     * outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    PDFView.Configurator configurator;
    /**
     * Does nothing unless fillImageView has already built configurator from a PDF file; a tap on
     * the page calls ToolAndTopAnim.
     */
    public void initpdfView(){
        if (configurator!=null)
            configurator.g(true)
                    .s(true)
                    .f(true)
                    .b(0)
                    .c()
                    .d(true)
                    .password(null)
                    .scrollHandle(new DefaultScrollHandle(this,true))
                    .onTap(new OnTapListener() {
                        @Override
                        public boolean onTap(MotionEvent motionEvent) {
                            ToolAndTopAnim();
                            return false;
                        }
                    }).onError(new OnErrorListener() {
                @Override
                public void onError(Throwable throwable) {

                }
            }).e(true)
                    .r(1)
                    .a(true)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .h(true)
                    .o(true)
                    .n(true)
                    .j(false)
                    .load();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the @Subscribe method below gives EventBus a
        // subscriber method to register.
        EventBus.getDefault().register(this);
    }

   @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isplaying=false;
        stopSoundPool();
        if (mPlayer!=null) {
            mPlayer.release();
            mPlayer=null;
        }
        if (soundPool!=null)
            soundPool.release();
    }

    /**
     * Takes Object, so it matches every event posted on the default bus; with the default thread
     * mode it runs on the posting thread, and it does nothing.
     */
    @Subscribe
    public void onEventMainThread(Object event) {

    }
    /**
     * With one stream, a new tick cuts off one still playing. Both sounds load once here, and the
     * returned ids are what myrunnable plays.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder spb = new SoundPool.Builder();
            spb.setMaxStreams(1);
            soundPool = spb.build();
        } else {
            soundPool = new SoundPool(1, 3, 0);
        }
        voiceId1 = soundPool.load(this, R.raw.sound_1_0, 1);
        voiceId2 = soundPool.load(this, R.raw.sound_1_1, 1);
    }
    ScheduledThreadPoolExecutor scheduled;
    ScheduledThreadPoolExecutor qiniuscheduled=new ScheduledThreadPoolExecutor(2);
    /**
     * The asset is opened through a file descriptor with its offset and length because it lives
     * inside the package; prepare is synchronous, so the calling thread waits. Any exception is
     * caught and ignored, so a missing asset just stays silent.
     */
    public void  playStandardAction(){
        try {
            if (mPlayer==null)
                mPlayer = new MediaPlayer();
            mPlayer.reset();
            AssetFileDescriptor afd = AppGlobals.appContext.getAssets().openFd("origina.mp3");
            try {
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mPlayer.prepare();
            mPlayer.start();
        }catch (Exception e){

        }
    }
    /**
     * xml is spliced directly into the window.setXml call, so it must be a JavaScript expression
     * such as Gson's JSON. The loading dialog from initwebview closes when the page returns a
     * value.
     */
    public void setXml(final String xml) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.setXml(" + xml + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                          hideLoadingProgressDialog();
                        }
                    });
                }
            }
        });


    }
    /**
     * Loads the bundled score page, exposes WorkJsInterface as "androidWork" for its completion
     * callback and opens a loading dialog that setXml closes. The touch listener returns false so
     * the WebView still handles the gesture; only the finger lift calls ToolAndTopAnim.
     */
    private void initwebview(){
        AppUtils.configureWebView(webView,false);
        webView.loadUrl("file:///android_asset/music/index.html");
        webView.addJavascriptInterface(new WorkJsInterface(), "androidWork");
        showProgressDialog("加载中");
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
               if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                   ToolAndTopAnim();
               }
                return false;
            }
        });
    }
    /**
     * Tick counter and beats per bar; playSoundPool resets mark to 0 and sets times from the
     * metre, so these defaults apply only before the first start.
     */
    int mark = 1,times=3;
    // Metronome tick: the first beat of each bar uses the accented sound.
    public Runnable myrunnable = new Runnable() {
        @Override
        public void run() {
            // With times 3, marks 0, 1, 2, 3 play voiceId1, voiceId2, voiceId2, voiceId1. This
            // runs on the executor thread, not the main thread.
            if(mark % times == 0){
                soundPool.play(voiceId1, 1, 1, 1, 0, 1);
            }else{
                soundPool.play(voiceId2, 1, 1, 1, 0, 1);
            }
            mark++;

        }
    };
    /**
     * The metre is "beats/unit": "3/4" sets times 3 and denominator 4. The interval is 4000
     * integer-divided by the denominator, times 60 / bpm: at 120 bpm "3/4" gives 1000 × 0.5 = 500
     * ms and "6/8" gives 250 ms. The first tick waits half an interval. A metre without "/" or
     * with non-numeric parts throws here.
     */
    private void playSoundPool(int bpm,String metre){
        mark = 0;
        int denominator = Integer.parseInt(metre.split("/")[1]);
        times=Integer.parseInt(metre.split("/")[0]);
        int mills = (int)(4000 / denominator * (60f / bpm));
        // The executor exists only between a start and the next stopSoundPool, which shuts it down
        // and nulls it, so each start builds a fresh one.
        if (scheduled==null)
            scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(myrunnable, mills/2, mills, TimeUnit.MILLISECONDS);
    }
    private void stopSoundPool() {
        if (scheduled!=null){
            // Shutting down cancels the periodic task, so no further ticks start; one already
            // running still finishes.
            scheduled.shutdown();
            scheduled=null;
        }

        Handler handler = new Handler();
        handler.removeCallbacks(myrunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Computed on the first click, once the view is laid out; e.g. 400 px shown of a 2000 px
        // keyboard gives 20. A failed lookup or a ratio under 1 keeps it 0, and the arrows then
        // jump to the ends.
        if (scrollProgress == 0) {
            try {
                scrollProgress = pianoView.getLayoutWidth() * 100 / pianoView.getPianoWidth();
            } catch (Exception e) {

            }
        }
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.pdf_tonometer:
                Intent toneintent=new Intent(this,ToneSongActivity.class);
                startActivity(toneintent);
                break;
            case R.id.pdf_metronome:
                // Toggles the metronome panel.
                if (adsorptionView.getVisibility()==View.GONE){
                    adsorptionView.setVisibility(View.VISIBLE);
                }else{
                    adsorptionView.setVisibility(View.GONE);
                }
                    ToolAndTopAnim();
                break;
            case R.id.pdf_standard:
                playStandardAction();
                break;
            case R.id.pdf_piano:
                // Toggles the keyboard panel; btnBack also hides it.
                if (pianolayout.getVisibility()==View.GONE){
                    pianolayout.setVisibility(View.VISIBLE);
                }else{
                    pianolayout.setVisibility(View.GONE);
                }
                ToolAndTopAnim();
                break;
            case R.id.iv_left_arrow:
                // Steps one screen left, clamped at 0; the change then reaches the piano view
                // through onProgressChanged.
                if (scrollProgress != 0) {
                    int p = seekBar.getProgress() - scrollProgress;
                    seekBar.setProgress(p >= 0 ? p : 0);
                } else {
                    seekBar.setProgress(0);
                }
                break;

            case R.id.iv_right_arrow:
                // Steps one screen right, clamped at 100.
                if (scrollProgress != 0) {
                    int p = seekBar.getProgress() + scrollProgress;
                    seekBar.setProgress(p <= 100 ? p : 100);
                } else {
                    seekBar.setProgress(100);
                }
                break;
            case R.id.bgcover:
                ToolAndTopAnim();
                break;
        }
    }

    private void ToolAndTopAnim() {
        if (toollayout.getVisibility() == View.VISIBLE) {
            hidenAnim();
        } else {
            showAnim();
        }
    }

    /**
     * Slides the tool column left by its own width and the top bar up by its own height together
     * over 300 ms; only when that ends are they hidden along with the background cover, the switch
     * set INVISIBLE so it keeps its space.
     */
    private void hidenAnim() {
        int toolwidth = toollayout.getWidth();
        int topheight = toplayout.getHeight();
        // Creates two animators to act on two distinct view properties
        ObjectAnimator moveleft = ObjectAnimator.ofFloat(toollayout, "translationX", 0f, -toolwidth);
        ObjectAnimator movetop = ObjectAnimator.ofFloat(toplayout, "translationY", 0f, -topheight);

        // Creates an animator set to use a time sequence
        AnimatorSet animatorSet = new AnimatorSet();
        // Plays the animator sets togther
        animatorSet.playTogether(moveleft, movetop);

        animatorSet.setDuration(300).start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toollayout.setVisibility(View.GONE);
                toplayout.setVisibility(View.GONE);
                bgcover.setVisibility(View.GONE);
                il_musiclib_switch.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Views are made visible first, then slide back from minus their width and height to 0 over
     * 300 ms; the switch reappears only when mcanChange is set.
     */
    private void showAnim(){
        toollayout.setVisibility(View.VISIBLE);
        toplayout.setVisibility(View.VISIBLE);
        bgcover.setVisibility(View.VISIBLE);
        if (mcanChange)
            il_musiclib_switch.setVisibility(View.VISIBLE);
        int toolwidth = toollayout.getWidth();
        int topheight = toplayout.getHeight();
        // Creates two animators to act on two distinct view properties
        ObjectAnimator moveleft = ObjectAnimator.ofFloat(toollayout, "translationX", -toolwidth,0f);
        ObjectAnimator movetop = ObjectAnimator.ofFloat(toplayout, "translationY", -topheight,0f);
        // Creates an animator set to use a time sequence
        AnimatorSet animatorSet = new AnimatorSet();
        // Plays the animator sets togther
        animatorSet.playTogether(moveleft, movetop);
        animatorSet.setDuration(300).start();
    }
}
