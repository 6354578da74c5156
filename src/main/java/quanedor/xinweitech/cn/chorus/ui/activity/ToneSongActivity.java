/*
 * Runs a pitch-singing screen in which a WebView page draws a pitch trace, fed every 20 ms with a
 * JSON HzModel built from the latest detected frequency. Starting to sing launches a
 * RecordAudioTask that writes microphone PCM to a file, runs each block through Java2Jni pitch
 * detection and publishes accepted frequencies, while a scheduled pool pushes that value into the
 * page and stores it for replay. Stopping turns the PCM file into a WAV, which mp3Play replays
 * alongside the stored samples from a cursor the page can move through its JavaScript bridge. A
 * keyboard built from NoiseDao rows plays asset clips and feeds each key's fixed frequency into
 * the same trace, and a one-second Timer keeps the elapsed/total label current.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import app.util.DensityUtils;
import app.util.FileUtils;
import app.util.PermissionDialog;
import app.util.StatusBarUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.db.NoiseDao;
import quanedor.xinweitech.cn.chorus.fft.Java2Jni;
import quanedor.xinweitech.cn.chorus.model.HzModel;
import quanedor.xinweitech.cn.chorus.model.NoiseBean;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.CustomScrollView;

import org.json.JSONObject;

/**
 * Fields here are shared across threads without locking: itemfqncy_nr and itemTimeDiff are written
 * by the recording thread and by onProgressUpdate on the UI thread, and read by pool threads; time
 * and index are also changed from the Timer's UI posts and the JavaScript bridge.
 */
public class ToneSongActivity extends BaseActivity {
    /**
     * upStr and downStr are prefixed to key symbols whose mark_id is "H" or "L" before the octave
     * formatting in buildKeybordText.
     */
    @BindString(R.string.h)
    public String upStr;
    @BindString(R.string.l)
    public String downStr;

    @BindView(R.id.animwebView)
    WebView animwebView;
    @BindView(R.id.statusbar)
    public TextView statusbar;
    @BindView(R.id.recordlayout)
    RelativeLayout recordlayout;
    @BindView(R.id.singsing_speak)
    ImageView singsing_speak;
    @BindView(R.id.singtip)
    TextView singtip;
    @BindView(R.id.layout_singsing)
    RelativeLayout layout_singsing;
    @BindView(R.id.record)
    ImageView record;
    @BindView(R.id.recordtip)
    TextView recordtip;

    @BindView(R.id.tv_time)
    TextView tv_time;
    public Timer t;
    @BindView(R.id.layoutpiano)
    RelativeLayout layoutpiano;
    @BindView(R.id.hidepiano)
    ImageView hidepiano;
    @BindView(R.id.keyboard_scroller)
    public CustomScrollView keyboardScroller;
    @BindView(R.id.keyboardLayout)
    RelativeLayout keyboardLayout;
    private List<Double> decs = new ArrayList<>();
    /**
     * fres and timeOffsets are parallel lists in which one index is one 20 ms tick recorded in
     * sing mode; RecordRunnable reads both at the same index, so they must always be cleared and
     * appended together.
     */
    private List<Float> fres = new ArrayList<>();
    private List<Long> timeOffsets = new ArrayList<>();
    private List<Integer> valids = new ArrayList<>();
    private List<Integer> trues = new ArrayList<>();
    /**
     * Row order sets keyboard layout: each white key is placed right of the previous view, and
     * each black key looks up a white key with its note_name that must come earlier in the list.
     */
    List<NoiseBean> mKeyNoiseList;
    String mLastNote;
    public RecordAudioTask mRecordAudio;

    /**
     * The same sampleRate is passed to AudioRecord, to initPitch and to pcmToWav, so the WAV
     * header matches the captured PCM only while all three agree.
     */
    public int sampleRate = 44100;
    public int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public AudioRecord audioRecord;


    public double itemVolume;
    /**
     * Latest accepted frequency, where 0 means no usable pitch; the 20 ms tick resends whatever
     * value is here, so a pitch repeats on the trace until the next update replaces it.
     */
    public double itemfqncy_nr = 0;

    /**
     * Both the tick (adding 20 per run) and the recording loop (setting wall-clock ms since the
     * first block) write this, so the time stamp of a stored sample depends on which write came
     * last.
     */
    public long itemTimeDiff;
    Java2Jni java2Jni;
    MediaPlayer mPlayer;
    /**
     * Loop condition of doInBackground: it must be true before the task executes and becomes false
     * to end the read loop.
     */
    public boolean isStartRecord = false;
    public boolean isPlayingRecord = false;
    /**
     * curtype is compared with these two values: ticks in pinaoType are only drawn, while any
     * other value also stores them in fres, timeOffsets and hzs.
     */
    public int pinaoType = 1;
    public int singType = 2;
    public int curtype;
    /**
     * Both are set in the RecordAudioTask constructor (4096 and 1024); bufferSize is later reused
     * as a pcmToWav argument, so saving before any recording passes 0.
     */
    int blockSize;
    int bufferSize;
    @Override
    protected void initView() {
        setContentView(R.layout.tonesong_activity);
        ButterKnife.bind(this);
        StatusBarUtil.setTransparentStatusBar(this);
        // Sizes the spacer view to the status bar height so content starts below the transparent
        // status bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppGlobals.statusBarHeight);
        statusbar.setLayoutParams(lp);
        mLayoutInflater = LayoutInflater.from(this);
    }

    LayoutInflater mLayoutInflater;
    @Override
    protected void initData() {
        fillAnimView();

        // The key list must be loaded before fillkeyboard, which builds nothing when the list is
        // null or empty.
        mKeyNoiseList = NoiseDao.getInstance().queryNoises();
        fillkeyboard(keyboardLayout);
    }

    /**
     * Builds the key label from symbol, an optional upStr or downStr prefix and octave: octave 2
     * keeps case, 3 lowercases, and 4–6 lowercase and append 1–3 as a superscript. The prefix is
     * lowercased with the symbol, so "H", "C", octave 4 gives (upStr+"C") lowercased plus "1". Any
     * other octave leaves the TextView text unchanged.
     */
    public void buildKeybordText(TextView txt, NoiseBean noiseBean) {
        if (txt == null || noiseBean == null) return;
        String symbol = noiseBean.symbol;
        if (noiseBean.mark_id.equals("H")) {
            symbol = upStr + symbol;
        } else if (noiseBean.mark_id.equals("L")) {
            symbol = downStr + symbol;
        }
        switch (noiseBean.octave) {
            case 2:
                txt.setText(symbol);
                break;
            case 3:
                txt.setText(symbol.toLowerCase());
                break;
            case 4:
                txt.setText(MediaFileUtils.makeSuperscript(symbol.toLowerCase() + "1"));
                break;
            case 5:
                txt.setText(MediaFileUtils.makeSuperscript(symbol.toLowerCase() + "2"));
                break;
            case 6:
                txt.setText(MediaFileUtils.makeSuperscript(symbol.toLowerCase() + "3"));
                break;
            default:
                break;
        }
    }

    /**
     * Pixel sizes computed once from dp when the activity is constructed: white key width, black
     * key width and black key height.
     */
    int noteWidth = DensityUtils.dpToPx(41);
    int halfWidth = DensityUtils.dpToPx(24);
    int halfHeight = DensityUtils.dpToPx(55);
    /**
     * Maps note_name to the view id of its white key so a black key with the same note_name can
     * align to that key's right edge.
     */
    Map<String, Integer> noteNameMap = new HashMap<>();

    public void fillkeyboard(RelativeLayout container) {
        // Clearing first keeps a rebuild from stacking duplicate keys.
        container.removeAllViews();
        if (mKeyNoiseList != null && mKeyNoiseList.size() > 0) {
            int size = mKeyNoiseList.size();
            for (int i = 0; i < size; i++) {
                final NoiseBean bean = mKeyNoiseList.get(i);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (bean.mark_id.equals("M")) {
                    TextView txt_white = new TextView(AppGlobals.appContext);
                    lp.width = noteWidth;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Views get id i+1, so RIGHT_OF i refers to the view built at index i-1; for
                    // example the row at index 3 gets id 4 and sits right of id 3. The first key
                    // has no rule and stays at the left edge.
                    if (i != 0) {
                        lp.addRule(RelativeLayout.RIGHT_OF, i);
                    }
                    txt_white.setId(i + 1);
                    txt_white.setBackgroundResource(R.drawable.keys_white);
                    txt_white.setTextColor(AppGlobals.getColorRes(R.color.text_color_content));
                    txt_white.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    txt_white.setTextSize(12);
                    txt_white.setTag(bean.mark_id);
                    txt_white.setPadding(0, 0, 0, DensityUtils.dpToPx(5));
                    buildKeybordText(txt_white, bean);
                    // A key press resets the time label and stops the page and the tick pool
                    // before playback so the new tone starts a fresh trace.
                    txt_white.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_time.setText("时间：00:00/00:00");
                            webstop();
                            stopSightSingAnim();
                            playKeyBoard(bean);
                        }
                    });
                    noteNameMap.put(bean.note_name, txt_white.getId());
                    container.addView(txt_white, lp);
                } else if (bean.mark_id.equals("H")) {
                    ImageView view = new ImageView(AppGlobals.appContext);
                    view.setBackgroundResource(R.drawable.keys_black);
                    view.setId(i + 1);
                    view.setTag(bean.mark_id);
                    lp.width = halfWidth;
                    lp.height = halfHeight;
                    // The black key aligns its right edge to the matching white key, then a
                    // negative right margin of half its width pushes it across the boundary; with
                    // 24dp width it overhangs by 12dp in pixels.
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, noteNameMap.get(bean.note_name));
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.rightMargin = -halfWidth / 2;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_time.setText("时间：00:00/00:00");
                            webstop();
                            stopSightSingAnim();
                            playKeyBoard(bean);
                        }
                    });
                    container.addView(view, lp);
                }
            }
        }
    }

    @Override
    public void initArgs() {
    }

    @Override
    protected void initListener() {

    }

    /**
     * Runs every 20 ms on a pool thread: it builds a sample from the current frequency, marking it
     * valid only when nonzero. Outside piano mode it also appends the sample to the replay lists
     * and hzs, then hands the JSON to webPutHz, which posts to the main thread because WebView
     * calls must run there.
     */
    public Runnable btAnimInitRunnable = new Runnable() {
        @Override
        public void run() {
            itemTimeDiff += 20;
            HzModel bean = new HzModel();
            // Turns the double into a float through its string form, so 440.0 becomes 440.0f.
            bean.data = Float.parseFloat(itemfqncy_nr + "");
            bean.isValid = itemfqncy_nr == 0 ? false : true;
            bean.isTrue = itemfqncy_nr == 0 ? false : true;
            bean.setTimeDiff(itemTimeDiff);
            Gson gson = new Gson();
            String hzStr = gson.toJson(bean);
            if (curtype != pinaoType) {
                fres.add(Float.valueOf((float) itemfqncy_nr));
                timeOffsets.add(Long.valueOf(itemTimeDiff));
                hzs.add(bean);
            }
            webPutHz(hzStr);
        }
    };

    /**
     * Called from webSing's JavaScript callback, so ticks begin only after the page has handled
     * sing(). A pool that is null or shut down is replaced, because a shut-down executor rejects
     * new tasks.
     */
    public void initSightSingAnim() {
        if (null == pool || pool.isShutdown()) pool = new ScheduledThreadPoolExecutor(2);
        decs.clear();
        valids.clear();
        trues.clear();
        pool.scheduleAtFixedRate(btAnimInitRunnable, 0, 20, TimeUnit.MILLISECONDS);
    }

    ScheduledThreadPoolExecutor pool;

    /**
     * Resets the replay cursor, timers, stored samples and the page trace before capture, then
     * locks the keyboard and playback controls. isStartRecord is set before the task runs because
     * doInBackground loops only while it is true; startTime and webSing follow so the label and
     * the tick pool start with the recording.
     */
    public void recordSightSingAction() {
        seekTime = 0;
        index = 0;
        totaltime = 0;
        webClearHzs();
        fres.clear();
        timeOffsets.clear();
        hzs.clear();
        itemfqncy_nr = 0;
        itemTimeDiff = 0;
        layoutpiano.setEnabled(false);
        layoutpiano.setAlpha(0.3f);
        recordlayout.setAlpha(0.3f);
        recordlayout.setEnabled(false);
        singsing_speak.setImageResource(R.drawable.icon_singing_end_bak);
        singtip.setText("停止录唱");
        isStartRecord = true;
        mRecordAudio = new RecordAudioTask();
        mRecordAudio.execute();
        startTime();
        webSing(0);
    }


    /**
     * Permission is granted at install below API 23, so there the else branch starts recording
     * directly. From API 23 a missing grant shows an explanation dialog whose confirm action
     * requests it, and recording starts later from onRequestPermissionsResult.
     */
    private void requestPermission() {
        PackageManager pkm = getPackageManager();
        boolean has_permission = (pkm.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName())) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !has_permission) {
            String str = "权限名称：录音权限" + "\n" +
                    "服务功能：视唱练习录音" + "\n" +
                    "使用用途：采集演唱音频，用于听音、评分与练习反馈。";
            PermissionDialog.showPermissionDialog(this, str, new Runnable() {
                @Override
                public void run() {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
                }
            });
        } else {
            recordSightSingAction();
        }
    }

    private static final int REQUEST_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            boolean hasPermission = true;
            // An empty result array, as on a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            } else {
                hasPermission = false;
            }
            if (hasPermission) {
                recordSightSingAction();
            } else {
                AppGlobals.showToastText("视唱请允许录音权限");
            }
        }
    }

    /**
     * Restores the controls, then clears isStartRecord before stopRecord so the read loop ends on
     * its next check. stopRecord also writes the WAV, after which the timer and tick pool stop.
     */
    public void stopSightsingAction() {
        layoutpiano.setEnabled(true);
        layoutpiano.setAlpha(1f);
        recordlayout.setAlpha(1f);
        recordlayout.setEnabled(true);
        singsing_speak.setImageResource(R.drawable.tone_singing_recorder);
        singtip.setText("开始录唱");
        isStartRecord = false;
        webstop();
        stopRecord();
        stopTime();
        stopSightSingAnim();

    }

    /**
     * shutdown stops further scheduled runs, and nulling the field makes the next init method
     * build a new pool.
     */
    public void stopSightSingAnim() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    /**
     * Returns playback to the start: the replay cursor and elapsed time go to zero, and the label
     * shows 00:00 against the last recording length.
     */
    public void stopplaymp3() {
        if (mPlayer != null)
            mPlayer.stop();
        seekTime = 0;
        index = 0;
        stopSightSingAnim();
        stopTime();
        webstop();
        time = 0;
        // Zero-pads minutes and seconds below 10 and formats elapsed/total seconds as mm:ss; for
        // time 75 this gives "01:15".
        tv_time.setText("时间：" + (time / 60 > 9 ? time / 60 : "0" + time / 60) + ":" + (time % 60 > 9 ? time % 60 : "0" + time % 60) + "/" + (totaltime / 60 > 9 ? totaltime / 60 : "0" + totaltime / 60) + ":" + (totaltime % 60 > 9 ? totaltime % 60 : "0" + totaltime % 60));
        record.setImageResource(R.drawable.singing_play_selector);
        isPlayingRecord = false;
        recordtip.setText("播放录音");
        layoutpiano.setEnabled(true);
        layoutpiano.setAlpha(1f);
        layout_singsing.setEnabled(true);
        layout_singsing.setAlpha(1f);
    }

    /**
     * AudioRecord is stopped and released only when initialized. cancel(false) does not interrupt
     * the task, which ends through isStartRecord, and the task field is cleared only if it was
     * still running. saveRecordFile then converts whatever PCM was written.
     */
    public void stopRecord() {
        if (mRecordAudio != null) {
            try {
                mRecordAudio.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
                audioRecord.release();  //释放资源
                audioRecord = null;
            }
        }
        if (mRecordAudio != null) {
            if (mRecordAudio.getStatus() == AsyncTask.Status.RUNNING) {
                mRecordAudio.cancel(false);
                mRecordAudio = null;
            }
        }
        saveRecordFile();
    }

    /**
     * Replay cursor into fres and timeOffsets: reset to 0 on new takes and stops, and set to
     * seekTime/20 by the JavaScript bridge.
     */
    int index = 0;

    /**
     * Sends one stored sample per 20 ms tick and advances the cursor, so replay keeps recording's
     * spacing; for a seek to 3000 ms index becomes 150 and replay resumes at the 151st tick. Past
     * the end it returns without stopping the pool.
     */
    public Runnable RecordRunnable = new Runnable() {
        @Override
        public void run() {

            if (index >= fres.size()) {
                return;
            }
            String tryString = index + "";
            double itemfqncy_nr = fres.get(index);
            tryString = itemfqncy_nr + "";
            HzModel bean = new HzModel();
            bean.data = Float.parseFloat(tryString);
            bean.isValid = (itemfqncy_nr == 0 ? false : true);
            bean.isTrue = (itemfqncy_nr == 0 ? false : true);
            bean.setTimeDiff(timeOffsets.get(index));
            Gson gson = new Gson();
            String hzStr = gson.toJson(bean);

            webPutHz(hzStr);
            index++;
        }
    };

    /**
     * Schedules the replay ticks on a fresh pool when the old one is gone, at the same 20 ms rate
     * used while recording.
     */
    public void initrecordAnim() {
        if (null == pool || pool.isShutdown()) pool = new ScheduledThreadPoolExecutor(2);
        pool.scheduleAtFixedRate(RecordRunnable, 0, 20, TimeUnit.MILLISECONDS);
    }

    String recordFile;
    /**
     * Stays empty until the first save, and mp3Play uses that empty value to refuse playback.
     */
    String descFile = "";

    /**
     * Each save overwrites the same tonesong.wav with the newest take and then deletes the raw PCM
     * file.
     */
    public void saveRecordFile() {
        descFile = AppUtils.getRecordFilePath("tonesong.wav");
        AppUtils.pcmToWav(sampleRate, bufferSize, recordFile, descFile);
        FileUtils.deleteRecursively(recordFile);
    }

    /**
     * The player is reset and prepared synchronously and then seeks to seekTime; start, the timer
     * and the page replay run only in onSeekComplete, so audio and trace begin together at the
     * seek position. On completion stopplaymp3 returns everything to the start.
     */
    public void mp3Play() {
        if (TextUtils.isEmpty(descFile)) {
            AppGlobals.showCenteredToast("暂无录音文件,无法播放");
            return;
        }
        record.setImageResource(R.drawable.icon_singing_playing);
        layoutpiano.setEnabled(false);
        layoutpiano.setAlpha(0.3f);
        layout_singsing.setEnabled(false);
        layout_singsing.setAlpha(0.3f);
        isPlayingRecord = true;
        recordtip.setText("暂停");
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();
        try {
            mPlayer.setDataSource(descFile);
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopplaymp3();
                    stopTime();
                    stopSightSingAnim();
                }
            });
            mPlayer.seekTo(seekTime);
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mPlayer.start();
                    startTime();
                    webPlay(seekTime);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            record.setImageResource(R.drawable.singing_play_selector);
            isPlayingRecord = false;
            recordtip.setText("播放录音");
            layoutpiano.setEnabled(true);
            layoutpiano.setAlpha(1f);
            layout_singsing.setEnabled(true);
            layout_singsing.setAlpha(1f);
        }
    }

    public void fillAnimView() {
        animwebView.setVerticalScrollBarEnabled(false);
        // Scroll bars are turned off before the page is set up and loaded; its clients are the
        // plain WebViewClient and WebChromeClient.
        AppUtils.configureWebView(animwebView, false);
        animwebView.loadUrl(Constant.singUrl + "sing/tune.html");
        animwebView.setWebViewClient(new WebViewClient());
        animwebView.setWebChromeClient(new WebChromeClient());
        // the page reports seek positions through androidWork.staffControl
        animwebView.addJavascriptInterface(new SightSingJsBridge(), "androidWork");
    }

    /**
     * Captures microphone audio on a background thread. The constructor runs on the calling
     * thread, sets bufferSize to 4096 bytes and reads in 1024-sample blocks, about 23 ms each at
     * 44100 Hz. Java2Jni and AudioRecord are created once and reused while the fields stay
     * non-null; a failure to create Java2Jni only shows a toast.
     */
    public class RecordAudioTask extends AsyncTask<Void, Double, Void> {
        short[] samples;
        public RecordAudioTask() {
            bufferSize = 4096;
            blockSize = bufferSize / 4;
            samples = new short[blockSize];
            try {
                if (java2Jni == null)
                    java2Jni = new Java2Jni();
            } catch (Exception e) {
                AppGlobals.showToastText("系统不兼容");
            }
            if (audioRecord == null) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfiguration, audioEncoding, bufferSize);
            }
        }

        /**
         * Copies the 16-bit samples to floats without scaling, so values keep their -32768..32767
         * range for getPitch.
         */
        private float[] toFloatArray(short[] arr) {
            float[] ret = new float[arr.length];
            for (int i = 0; i < arr.length; i++) {
                ret[i] = arr[i];
            }
            return ret;
        }

        /**
         * Each pass reads a block, writes only the shorts actually read to the PCM file, computes
         * level as 10·log10 of mean square energy, and skips pitch below 50: amplitude 1000 gives
         * 60 dB and passes, 100 gives 40 and sets frequency 0. A positive pitch is published to
         * the UI thread. After the loop the file is flushed and closed and the detector cleaned
         * up; any Throwable ends the task quietly.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                itemTimeDiff = 0;
                java2Jni.initPitch(sampleRate, bufferSize);
                // The PCM path is rebuilt on each run, and any file already there is deleted
                // before a new stream is opened.
                recordFile = AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 1122334455L, false));
                File file = new File(recordFile);
                if (file.exists()) {
                    file.delete();
                }
                DataOutputStream outData = null;
                try {
                    outData = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                audioRecord.startRecording();
                long startMillis = 0;
                while (isStartRecord) {
                    int bufferReadResult = audioRecord.read(samples, 0, blockSize);
                    if (bufferReadResult < 0)
                        break;
                    short[] samplesc = new short[bufferReadResult];
                    System.arraycopy(samples, 0, samplesc, 0, bufferReadResult);
                    if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult) {
                        try {
                            outData.write(AppUtils.shortsToBytes(samplesc));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    float[] samplesf = toFloatArray(samples);
                    long v = 0;
                    for (int i = 0; i < samples.length; i++) {
                        v += samples[i] * samples[i];
                    }
                    double db = 10 * Math.log10(v / (double) bufferReadResult);
                    int dbint = Double.valueOf(db).intValue();
                    if (startMillis == 0)
                        startMillis = System.currentTimeMillis();
                    float fft_nr = java2Jni.getPitch(samplesf);
                    // Elapsed time is measured from the first block read, not from the task start.
                    itemTimeDiff = System.currentTimeMillis() - startMillis;
                    itemVolume = db;
                    if (db<50){
                        itemfqncy_nr=0;
                        continue;
                    }
                    if (fft_nr > 0)
                        publishProgress((double) fft_nr);
                }
                } finally {
                    try {
                        // 关闭数据流
                        outData.flush();
                        outData.close();
                        java2Jni.cleanupPitch();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread: a published pitch below 63.5 or above 1139.8 stores 0 so the
         * trace drops out, while anything in between, such as 440, is stored as is. A zero value
         * leaves the current frequency unchanged.
         */
        @Override
        protected void onProgressUpdate(Double... values) {
            double nr = values[0];
            if (nr != 0) {
                if (nr < 63.5)
                    itemfqncy_nr = 0;
                else if (nr > 1139.8)
                    itemfqncy_nr = 0;
                else
                    itemfqncy_nr = nr;
            }
        }

    }

    /**
     * Assumes startTime has already created the Timer.
     */
    public void stopTime() {
        t.cancel();
    }

    /**
     * Ticks once per second on the Timer thread and applies the update on the UI thread. The first
     * run has no delay, so the label shows 00:01 at once. While recording, totaltime grows with
     * time and ends as the take length in seconds; during playback the label shows elapsed time
     * against that total.
     */
    public void startTime() {
        time = 0;
        t = new Timer();
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time = time + 1;
                        if (isStartRecord) {
                            totaltime = totaltime + 1;
                            tv_time.setText("时间：" + (time / 60 > 9 ? time / 60 : "0" + time / 60) + ":" + (time % 60 > 9 ? time % 60 : "0" + time % 60) + "/" + (time / 60 > 9 ? time / 60 : "0" + time / 60) + ":" + (time % 60 > 9 ? time % 60 : "0" + time % 60));
                        } else
                            tv_time.setText("时间：" + (time / 60 > 9 ? time / 60 : "0" + time / 60) + ":" + (time % 60 > 9 ? time % 60 : "0" + time % 60) + "/" + (totaltime / 60 > 9 ? totaltime / 60 : "0" + totaltime / 60) + ":" + (totaltime % 60 > 9 ? totaltime % 60 : "0" + totaltime % 60));
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        if (isStartRecord) {
            isStartRecord = false;
            stopRecord();
        }
        if (t != null)
            t.cancel();
        stopSightSingAnim();
        release();
        super.onDestroy();
        // Child views are removed before destroy so the WebView is torn down empty.
        animwebView.removeAllViews();
        animwebView.destroy();
    }

    /**
     * seekTime is a position in milliseconds; time and totaltime count whole seconds.
     */
    int seekTime = 0;
    long time = 0L;
    long totaltime = 0L;

    /**
     * Called by the page with JSON shaped {"action": ..., "data": {...}}; only "time" is handled,
     * where data.time is a millisecond position. For 65000 the replay cursor becomes 3250 and the
     * label shows 01:05. Malformed JSON or a missing data object is swallowed by the empty catch.
     */
    class SightSingJsBridge {//实现 js 回调
        @JavascriptInterface
        public void staffControl(String uniqueKey) {
            try {
                JSONObject jsonObject = new JSONObject(uniqueKey);
                String action = jsonObject.optString("action");
                JSONObject jsn = jsonObject.getJSONObject("data");
                if (action.equals("time")) {
                    seekTime = jsn.getInt("time");
                    index = seekTime / 20;
                    time = seekTime / 1000;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_time.setText("时间：" + (time / 60 > 9 ? time / 60 : "0" + time / 60) + ":" + (time % 60 > 9 ? time % 60 : "0" + time % 60) + "/" + (totaltime / 60 > 9 ? totaltime / 60 : "0" + totaltime / 60) + ":" + (totaltime % 60 > 9 ? totaltime % 60 : "0" + totaltime % 60));
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds every sing-mode tick; hiding the keyboard serializes it as one array so the page can
     * redraw the stored trace after the key tones cleared it.
     */
    List<HzModel> hzs = new ArrayList<>();

    //播放一段音频
    public void playKeyBoard(NoiseBean beanZ) {
        curtype = pinaoType;
        webClearHzs();
        itemTimeDiff = 0;
        itemfqncy_nr = beanZ.fqncy_nr;
        itemVolume = 80;
        release();
        try {
            String path = beanZ.aud_nm;
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.reset();
            AssetFileDescriptor assetFileDescriptor = AppGlobals.appContext.getAssets().openFd(path);
            mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSightSingAnim();
                    webstop();
                }
            });
            webSing(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures while stopping or releasing are printed and swallowed, and the field is left as it
     * was when the exception is thrown.
     */
    public void release() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the replay pool before the page is told to play from the given millisecond position.
     */
    public void webPlay(final float time) {

        initrecordAnim();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animwebView != null) {
                    animwebView.evaluateJavascript("javascript:window.play(" + time + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });

    }

    /**
     * The Gson output goes straight into the script as an object literal, so hzJson must be valid
     * JSON.
     */
    public void webPutHz(final String hzJson) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animwebView != null) {
                    animwebView.evaluateJavascript("javascript:window.putHz(" + hzJson + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * The only web call whose callback does work: once sing(time) is evaluated, the tick pool
     * starts on the UI thread, so every recording and key press starts its ticks through here.
     */
    public void webSing(float time) {
        final float times = time;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animwebView != null) {
                    animwebView.evaluateJavascript("javascript:window.sing(" + times + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            initSightSingAnim();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a whole JSON array of samples in one call, used to redraw the stored sing trace.
     */
    public void webputHzs(final String hzsJson) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animwebView != null) {
                    animwebView.evaluateJavascript("javascript:window.putHzs(" + hzsJson + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Empties the page's trace; recording, key presses and opening the keyboard call it before new
     * samples arrive.
     */
    public void webClearHzs() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animwebView != null) {
                    animwebView.evaluateJavascript("javascript:window.clearHzs()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    public void webpause() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animwebView != null) {
                    animwebView.evaluateJavascript("javascript:window.pause()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Posted like the other web calls, so it is queued behind any putHz already posted and runs
     * after them.
     */
    public void webstop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animwebView != null) {
                    animwebView.evaluateJavascript("javascript:window.stop()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Routes the buttons. Playback and recording set curtype to sing mode before toggling, so
     * their ticks are stored. Opening the keyboard stops and clears the trace. Hiding it stops the
     * trace and the player, then resends the stored samples. Back finishes the activity.
     */
    @OnClick({R.id.hidepiano, R.id.layout_piano, R.id.leftButton, R.id.recordlayout, R.id.singsing_speaklayout, R.id.teachlayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.recordlayout:
                curtype = singType;
                if (isPlayingRecord)
                    stopplaymp3();
                else
                    mp3Play();
                break;
            case R.id.singsing_speaklayout:
                curtype = singType;
                if (isStartRecord)
                    stopSightsingAction();
                else
                    requestPermission();
                break;
            case R.id.layout_piano:
                webstop();
                stopSightSingAnim();
                webClearHzs();
                keyboardScroller.setVisibility(View.VISIBLE);
                scrollkeyboard();
                hidepiano.setVisibility(View.VISIBLE);
                break;
            case R.id.hidepiano:
                webstop();
                stopSightSingAnim();
                webClearHzs();
                Gson gson = new Gson();
                String hzStr = gson.toJson(hzs);
                webputHzs(hzStr);
                if (mPlayer != null)
                    mPlayer.stop();
                keyboardScroller.setVisibility(View.GONE);
                hidepiano.setVisibility(View.GONE);
                break;

            case R.id.teachlayout:
                WebViewActivity.show(this, "使用帮助", "https://help.example/tonesong");
                break;
        }
    }

    /**
     * Delayed 100 ms so the just-shown scroller has been laid out before it scrolls to 14
     * white-key widths, 14 × 41dp in pixels.
     */
    public void scrollkeyboard() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pos = noteWidth * 14;
                keyboardScroller.scrollTo(pos, 0);
            }
        }, 100);
    }


    /**
     * Empty override with nothing to release.
     */
    @Override
    public void clear() {

    }


}
