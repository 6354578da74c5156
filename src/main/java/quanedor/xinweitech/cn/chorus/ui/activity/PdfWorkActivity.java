/*
 * Runs one sight-singing score screen in three modes chosen by the "isaExample" extra: assigned
 * work (0), free practice (1) and a score opened from the music library (3). The score comes from
 * the server or a local URI. PDFs go to a PDFView, any other type goes to a WebView page that
 * receives the file as JSON. Voice-part demo audio is downloaded to cache and played together
 * through one MediaPlayer per voice part. Recording runs in an AsyncTask that writes raw PCM,
 * which is then encoded to AAC, uploaded to Qiniu with a server-issued token, and registered
 * through HttpManager. The flags curType, isEndPlay, isMidPlaying, isReplayPlaying and
 * isStartRecord are shared by the click handlers, lifecycle callbacks and the two Handlers, and
 * they decide what each play, stop or back action does.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSONObject;
import com.chengtao.pianoview.view.PianoView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaygoo.widget.RangeSeekBar;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import callbacks.DownloadCallback;
import json.GsonHelper;
import net.HttpDownloader;
import app.util.AppPrefs;
import app.util.DensityUtils;
import app.util.DeviceInfo;
import app.util.FileUtils;
import app.util.MediaDownloader;
import app.util.MediaUtils;
import app.util.PermissionDialog;
import app.util.StatusBarUtil;
import app.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.adapter.Radio2RecycleAdapter;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.fft.Java2Jni;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.CustomRadio;
import quanedor.xinweitech.cn.chorus.model.DownloadResource;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.Mp3Info;
import quanedor.xinweitech.cn.chorus.model.MusicLibFreshEvent;
import quanedor.xinweitech.cn.chorus.model.RecordModel;
import quanedor.xinweitech.cn.chorus.model.SaveScoreBean;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.XmlBean;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.request.CreateFiles;
import quanedor.xinweitech.cn.chorus.model.request.VoicePartRequest;
import quanedor.xinweitech.cn.chorus.model.response.CommentDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.DigitMusicResponse;
import quanedor.xinweitech.cn.chorus.model.response.MusicFileResponse;
import quanedor.xinweitech.cn.chorus.model.response.PdfWorkDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.SaveScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.VoicepartDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.receiver.HeadsetPlugReceiver;
import quanedor.xinweitech.cn.chorus.ui.fragment.PdfwrokSetUpFragment;
import quanedor.xinweitech.cn.chorus.utils.AacEncoder;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.AdsorptionView;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.ErrorMessage;
import quanedor.xinweitech.cn.chorus.view.VoisePlayingIcon;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Response;

/**
 * Activity that owns the whole practice session: score display, demo playback, metronome, piano,
 * recording, upload and submission. It also listens to the piano scroll SeekBar, whose 0..100
 * progress is passed straight to pianoView.scroll.
 */
public class PdfWorkActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Thumb offset in dp, turned into pixels by convertDpToPixel in initView. For example, at
     * densityDpi 480 it becomes -12 * 3 = -36 px.
     */
    private final static float SEEKBAR_OFFSET_SIZE = -12;
    public static int tophight = AppUtils.dpToPx(53);
    /**
     * Lowercased manufacturer names for which RecordAudioTask records from the VOICE_COMMUNICATION
     * source with an echo canceler, provided the platform also reports the canceler as available.
     * Every other device records from the plain MIC source.
     */
    public static List<String> audioRecordWhiteList;

    static {
        audioRecordWhiteList = new ArrayList<String>();
        audioRecordWhiteList.add("huawei");
    }

    @BindView(R.id.recordplay)
    ImageView recordPlay;

    @BindView(R.id.commentview)
    TextView commentview;

    @BindView(R.id.staff_jian)
    public TextView staff_jian;
    @BindView(R.id.staff_wu)
    public TextView staff_wu;
    @BindView(R.id.leftbutton)
    public Button leftbutton;
    @BindView(R.id.rightbutton)
    public Button rightbutton;
    @BindView(R.id.rightbutton2)
    public Button rightbutton2;

    @BindView(R.id.web_root)
    WebView webView;

    @BindView(R.id.leftArrow)
    Button leftArrow;
    @BindView(R.id.rightArrow)
    Button rightArrow;
    @BindView(R.id.record_play_setup)
    ImageView recordPlaySetup;

    @BindView(R.id.pianolayout)
    RelativeLayout pianolayout;
    @BindView(R.id.pianoView)
    PianoView pianoView;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.howtouse)
    public Button howtouse;

    @BindView(R.id.pdf_standard)
    Button pdfstandard;
    @BindView(R.id.pdf_piano)
    Button pdfpiano;
    @BindView(R.id.pdf_metronome)
    Button pdfmetronome;
    @BindView(R.id.pdf_tonometer)
    Button pdftonometer;

    @BindView(R.id.il_musiclib_switch)
    public View il_musiclib_switch;

    @BindView(R.id.top)
    public RelativeLayout top;

    private String audioKey;
    private ConfirmDialog customDialogLogout;

    @BindView(R.id.tv_fun_text)
    TextView mFunTextTv;

    @BindView(R.id.rl_root)
    public RelativeLayout rlroot;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.toollayout)
    LinearLayout toollayout;

    @BindView(R.id.statusbar)
    public TextView statusbar;

    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;

    @BindView(R.id.bgcover)
    RelativeLayout bgcover;

    @BindView(R.id.ib_answerlayout)
    public RelativeLayout ib_answerlayout;
    @BindView(R.id.ib_answer)
    ImageView ibAnswer;

    @BindView(R.id.noNetStatus)
    public RelativeLayout noNetStatus;

    @BindView(R.id.recordPlayLayout)
    RelativeLayout recordPlayLayout;

    @BindView(R.id.recordscore)
    TextView recordscore;

    @BindView(R.id.wxchange)
    public Button wxchange;

    public String title;

    public PdfWorkActivity() {

    }

    /**
     * Filled by the activity's own methods and may also be read from other threads, hence
     * volatile. No method shown in this class reads or writes it.
     */
    public volatile List<VolumesInfo> volumes = new ArrayList<>();

    /**
     * Demo track per voice_part_id: cached file path plus a volume from 0 to 100. initVoicePartMp3
     * fills it with the maximum volume, and initMediaList turns each entry into a prepared player.
     * An empty map means there is nothing to play, which the answer-button click checks before
     * starting.
     */
    public Map<Long, Mp3Info> voiceVolumesMap = new HashMap<>();

    /**
     * One MediaPlayer per voice_part_id, using the same keys as voiceVolumesMap. Players are
     * reused across sessions because setVoicePartMp3Volume resets them. They are only released in
     * mediaListDestroy, and the map is cleared there too.
     */
    public Map<Long, MediaPlayer> mediaPlayerMap = new HashMap<>();

    public int mchoir_id;
    public int mchoir_ts_id;
    public int mchoir_tsg_id;
    public int mchoirTsKsId;
    public int mchoir_ts_wk_id;
    public int mchoir_ts_wkd_id;
    /**
     * Answer-record id for the work. initArgs defaults it to -1, getWorkData replaces it with the
     * server's value when an answer exists, and saveScoreResult replaces it with the id returned
     * after a save. The submit and comment requests rely on it.
     */
    public long mlg_choir_ts_wa_id;
    int mIsView;
    long mCurrentVoice_part_id;

    public double itemVolume;
    public double itemfqncy_nr = 0;

    /**
     * Tempo from the server's example detail. It is only set in getExampleData.
     */
    public float speedMark = 60;

    Dialog scoreDialog;
    String file_url;

    public String mCurrentVoicePartCode;
    public String mCurrentVoicePartFlag;

    LayoutInflater mLayoutInflater;

    public int misaExample;

    public String mScore;
    public String mMidUrl;
    public int mbiz_id;
    public String mbiz_type;

    public String mbussCode;
    public int mbussId;
    public int mtune_score_id;

    public boolean miscommentview;
    public String mAnimData;
    public int mXmlBeat;
    public int mToneType;
    String mLastNote;
    public String mChoirName;

    public int iseditablevoicepart;

    public int mtype;

    public long endTime;

    public boolean isplaying;

    @BindView(R.id.playing)
    public ImageView playing;

    @BindView(R.id.ending)
    public ImageView ending;

    @BindView(R.id.singsing_speaklayout)
    public RelativeLayout singsing_speaklayout;

    @BindView(R.id.speakLayout)
    public RelativeLayout speakLayout;

    @BindView(R.id.playLayout)
    RelativeLayout playLayout;

    @BindView(R.id.playingtime)
    TextView playingtime;

    @BindView(R.id.playseeklayout)
    RelativeLayout playseeklayout;

    @BindView(R.id.tv_timelayout)
    RelativeLayout tv_timelayout;

    @BindView(R.id.playtotaltime)
    TextView playtotaltime;

    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.playSeek)
    RangeSeekBar playseek;

    @BindView(R.id.recordlayout)
    public RelativeLayout recordLayout;

    @BindView(R.id.smartlayout)
    RelativeLayout smartlayout;

    PopupWindow sightPuPop;
    PopupWindow playSetupPop;
    PopupWindow recordplaysetupPop;
    PopupWindow singsetupPop;

    @BindView(R.id.adsorptionView)
    AdsorptionView adsorptionView;

    private UploadManager uploadManager;

    private Uri muri;
    public int mediaStartTime;

    int fileTime;

    File pdfxmlfile;

    PDFView.Configurator configurator;

    // 录音保存录音文件
    String recordFile;
    /**
     * Path of the playable answer file: the local AAC recording, or the cached download of a
     * submitted answer. Replay through mp3Play reads it when no paused session can be resumed.
     */
    String mp3outputFile = "";
    boolean converflag = false;

    public int sampleRate = 44100;

    /**
     * Runs the 90-second upload watchdog. qiniuUpload recreates it when it has been shut down and
     * nulled, which happens after every completed or timed-out upload.
     */
    ScheduledThreadPoolExecutor qiniuscheduled = new ScheduledThreadPoolExecutor(2);
    ScheduledThreadPoolExecutor zipqiniuscheduled = new ScheduledThreadPoolExecutor(2);

    /**
     * Byte size handed to AudioRecord and to the PCM/WAV conversion. RecordAudioTask sets it to
     * 4096 and reads a quarter of it (blockSize 1024) as 16-bit samples per loop.
     */
    int bufferSize;
    public int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    // 音频源
    public AudioRecord audioRecord;
    AcousticEchoCanceler echoCanceler;
    // 是否开始录音的标识符
    public boolean isStartRecord = false;
    Java2Jni java2Jni;
    int blockSize;
    ScheduledThreadPoolExecutor pool;

    boolean isrefreshpage = false;
    /**
     * Server error code meaning the choir's access has expired. It switches error handling to the
     * pay prompt: buttons in displayErrorMessage, a dialog in displaySaveScoreErrorMessage.
     */
    private static final int expireTimeCode = 35017;

    public PdfWorkDetailResponse mworkDetailResponse;

    public String voice_part_liststr;

    public List<VoicePart> voiceparts;
    public XmlJsonModel xmlJsonModel;
    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();
    public List<String> mCurrentShowVoicePartList = new ArrayList<>();
    public Map<String, WorkDetailResponse.VoicePart> voicePartMap = new HashMap<>();
    /**
     * Only set here in the code shown.
     */
    public int midResolution = 480;
    public int iscanchangespeed = 1;
    public int currStaffType;

    private int maxVolume = 100;

    @Override
    public void initArgs() {
        String infoStr = null;
        if (getIntent() != null) {
            infoStr = getIntent().getStringExtra("datastr");

            if (!TextUtils.isEmpty(infoStr)) {
                msightSing = new Gson().fromJson(infoStr, SightSing.class);
            }

            if (msightSing != null) {
                misOwner = msightSing.isOwner;
            }
            if (getIntent().getData() != null)
                muri = getIntent().getData();

            misaExample = getIntent().getIntExtra("isaExample", 0);
            // fromMusicLib is 3, so a free-practice launch (1) also takes the else branch and
            // reads the work ids, which getExampleData later sends.
            if (misaExample == fromMusicLib) {

                title = getIntent().getStringExtra("title");
                fileName = getIntent().getStringExtra("fileName");
                voice_part_liststr =  getIntent().getStringExtra("voice_part_list");
                mtune_score_id =   getIntent().getIntExtra("tune_score_id ", 0);

                mbussCode =  getIntent().getStringExtra("buss_code");
                mbussId = getIntent().getIntExtra("buss_id", 0);

            } else {
                mchoir_ts_id = getIntent().getIntExtra("choir_ts_id", 0);
                mchoir_tsg_id = getIntent().getIntExtra("choir_tsg_id", 0);
                mchoirTsKsId = getIntent().getIntExtra("choir_ts_ks_id", 0);
                mchoir_ts_wk_id = getIntent().getIntExtra("choir_ts_wk_id", 0);
                mchoir_ts_wkd_id = getIntent().getIntExtra("choir_ts_wkd_id", 0);
                mlg_choir_ts_wa_id = getIntent().getIntExtra("lg_choir_ts_wa_id", -1);

                mIsView = getIntent().getIntExtra("isView", 0);

                mtype = getIntent().getIntExtra("type", 0);
                miscommentview = getIntent().getBooleanExtra("iscommentview", false);
                mtune_score_id = mchoir_ts_id;

            }

            mcanChange = getIntent().getBooleanExtra("canChange", false);
            mchoir_id = getIntent().getIntExtra("choir_id", -1);
            iseditablevoicepart = getIntent().getIntExtra("editable_voice_part", 0);
            mdisplay_ts_ill = getIntent().getIntExtra("display_ts_ill", 0);
        }
    }

    public int mdisplay_ts_ill;

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {

        mStartStick = 0;

        if (misaExample == freePractise) {
            recordtip.setText("回放");
            singtip.setText("录唱");

            getExampleData();
            playing.setVisibility(View.GONE);
        } else if (misaExample == fromMusicLib) {

            if(mdisplay_ts_ill==1){
                smartlayout.setVisibility(View.VISIBLE);
            }else{
                smartlayout.setVisibility(View.GONE);
            }
            // audioflagid is part of the recording file name in getRecordAudio, so it must be set
            // before setRecordImg checks whether a recording exists.
            audioflagid = mtune_score_id;
            fromMusicLib();
            setRecordImg();
            initVoicePartMp3();

        } else {

            recordtip.setText("回放");
            singtip.setText("录唱");
            getWorkData();
            rightbutton2.setVisibility(View.VISIBLE);
            if (mIsView == 1) {

                // View-only mode never records, so the play button drives replay of the downloaded
                // answer instead of the demo tracks.
                curType = replayPlayType;

                speakLayout.setVisibility(View.INVISIBLE);
                playLayout.setVisibility(View.VISIBLE);
                playing.setImageResource(R.drawable.singing_pause_selector);
                playing.setVisibility(View.VISIBLE);

                playing.setEnabled(false);
                playing.setAlpha(0.3f);
            }
        }

        adsorptionView.setOnDragViewListener(new AdsorptionView.PlaybackListener() {
            @Override
            public void onPlay(ImageView view, int bpm, String beat) {
                // Toggles metronome ticks. Stopping shuts down the executor, and starting builds a
                // new one with the bpm and "beats/unit" string the view supplies.
                if (isplaying) { // 如果播放状态
                    // 暂停播放
                    isplaying = false;

                    stopSoundPool();

                    view.setImageResource(R.drawable.singing_play_selector);

                } else {
                    //开始播放
                    isplaying = true;
                    playSoundPool(bpm, beat);
                    view.setImageResource(R.drawable.singing_playing_selector);
                }

            }

            @Override
            public void onReset() {
                isplaying = false;
                stopSoundPool();

            }

            @Override
            public void close() {
                adsorptionView.setVisibility(View.GONE);
                stopSoundPool();
                // Closing the metronome also toggles the toolbars, the same as the pdf_metronome
                // button does when it shows the view.
                toolAndTopAnim();

            }
        });

        initSoundPool();

    }

    volatile int longestFcTime = 0;

    /**
     * Rebuilds the player set from voiceVolumesMap before a fresh playback. Each player is reset,
     * loaded and prepared synchronously at its stored volume. longestFcTime is reset to 0 and ends
     * as the longest prepared duration, which mediaListPlay uses as the total time. A player that
     * fails to load stays unprepared and does not count toward that length.
     */
    public void initMediaList() {
        longestFcTime = 0;
        for (Map.Entry<Long, Mp3Info> entry : this.voiceVolumesMap.entrySet()) {
            Long voicepartId = entry.getKey();
            Mp3Info mp3Info = entry.getValue();

            MediaPlayer mediaPlayer = null;
            if (!this.mediaPlayerMap.containsKey(voicepartId)) {
                mediaPlayer = new MediaPlayer();
                this.mediaPlayerMap.put(voicepartId, mediaPlayer);
            } else {
                mediaPlayer = this.mediaPlayerMap.get(voicepartId);
            }
            this.setVoicePartMp3Volume(mediaPlayer, mp3Info);
            // When a track ends, its player is stopped. That is why isEndPlay callers rebuild the
            // list through initMediaList before the next start.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                }
            });
        }
    }

    /**
     * Loads one demo track into a player and applies its volume. The duration is read after
     * prepare so longestFcTime covers every track. The volume 0..100 is scaled to the 0..1
     * MediaPlayer range: 70 gives 0.7f for both channels. Dividing by 100 always gives a
     * terminating decimal, so the BigDecimal division cannot throw. Any load failure is swallowed
     * and the volume step is skipped.
     */
    public void setVoicePartMp3Volume(MediaPlayer mediaPlayer, Mp3Info mp3Info) {
        String voicePartPath = mp3Info.path;
        int spacVolum = mp3Info.volum;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(voicePartPath);
            mediaPlayer.prepare();

            int tmpTime = mediaPlayer.getDuration();
            if (tmpTime > longestFcTime) {
                longestFcTime = tmpTime;
            }

            float floatVolume = new BigDecimal(spacVolum).divide(new BigDecimal(100)).floatValue();
            mediaPlayer.setVolume(floatVolume, floatVolume);

        } catch (Exception e) {
        }

    }

    public float mp3speed;

    @Override
    protected void initView() {
        setContentView(R.layout.pdfwork_activity);

        ButterKnife.bind(this);

        StatusBarUtil.setTransparentStatusBar(this);

        mLayoutInflater = LayoutInflater.from(this);
        if (AppGlobals.statusBarHeight == 0) {
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(this);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, AppGlobals.statusBarHeight);
        statusbar.setLayoutParams(lp);

        deletecacheFile(true);

        pianoView.setSoundPollMaxStream(4);

        seekBar.setThumbOffset((int) convertDpToPixel(SEEKBAR_OFFSET_SIZE));
        seekBar.setOnSeekBarChangeListener(this);

        if (mcanChange) {
            initswitch();
        }
    }

    /**
     * Starts metronome ticks from a "beats/unit" signature. The interval in ms is 4000 / unit * 60
     * / bpm, using integer division for 4000 / unit. For "3/4" at 60 bpm: 1000 * 1.0 = 1000 ms,
     * times = 3, first tick after 500 ms. For "6/8" at 120 bpm: 500 * 0.5 = 250 ms. mark restarts
     * at 0, so the first tick is accented.
     */
    private void playSoundPool(int bpm, String beat) {
        mark = 0;
        int beat2 = Integer.parseInt(beat.split("/")[1]);
        times = Integer.parseInt(beat.split("/")[0]);
        int time = (int) (4000 / beat2 * (60f / ((float) bpm)));

        // A stopped executor cannot take new work, so stopSoundPool nulls it and a new one is
        // created here.
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(2);
        }

        scheduled.scheduleAtFixedRate(myrunnable, time / 2, time, TimeUnit.MILLISECONDS);

    }

    ScheduledThreadPoolExecutor scheduled;

    /**
     * Ends the metronome by shutting the executor down and dropping it, which prevents any further
     * scheduled ticks. The fresh Handler has nothing queued, so removeCallbacks on it has no
     * effect on the executor.
     */
    private void stopSoundPool() {
        if (scheduled != null) {
            // 通知线程去终止
            scheduled.shutdown();
            scheduled = null;
        }

        Handler handler = new Handler();
        handler.removeCallbacks(myrunnable);

    }

    int[] voiceDegree = new int[]{0, 1, 2, 3};

    /**
     * Maps a 0..100 volume to a level index 0..3: above 70 is 3, 36..70 is 2, 1..35 is 1, exactly
     * 0 is 0. For example 80 gives 3, 50 gives 2, 10 gives 1. Values above maxVolume or below 0
     * fall through all branches and also return 0.
     */
    public int getVolumeDegree(int volume) {
        int degree = 0;

        if (volume > 70 && volume <= maxVolume) {//强
            degree = voiceDegree[3];
        } else if (volume > 35 && volume <= 70) { //中
            degree = voiceDegree[2];
        } else if (volume > 0 && volume <= 35) { //弱
            degree = voiceDegree[1];
        } else if (volume == 0) { //静
            degree = voiceDegree[0];
        }

        return degree;
    }

    /**
     * Only level 1 sets a label and the given progress. Every other level shows the mute label and
     * forces the range bar to its lowest step, 1.
     */
    public void setSeekBarAndDesc(TextView tv, RangeSeekBar rangeSeekBar, int degree, int progress) {
        if (degree == 1) {
            tv.setText("强");
            if (rangeSeekBar != null) {
                rangeSeekBar.setProgress(progress);
            }
        } else {
            tv.setText("静音");
            if (rangeSeekBar != null) {
                rangeSeekBar.setProgress((float) 1);
            }
        }
    }

    /**
     * Shows a volume as a label and a range-bar step from 4 (loudest) down to 1 (mute), using the
     * same bands as getVolumeDegree. getVolumeByDegrees is the reverse. A volume of 0 unchecks the
     * voice part's checkbox. Out-of-range volumes change neither label nor bar.
     */
    public void setSeekBar(RangeSeekBar rangeSeekBar, int volume, CheckBox checkBox, TextView tv) {

        if (volume > 70 && volume <= maxVolume) {//强
            tv.setText("强");
            if (rangeSeekBar != null) {
                rangeSeekBar.setProgress(4);
            }
        } else if (volume > 35 && volume <= 70) { //中
            tv.setText("中");
            if (rangeSeekBar != null) {
                rangeSeekBar.setProgress(3);
            }
        } else if (volume > 0 && volume <= 35) { //弱
            tv.setText("弱");
            if (rangeSeekBar != null) {
                rangeSeekBar.setProgress(2);
            }
        } else if (volume == 0) { //静
            tv.setText("静音");
            if (rangeSeekBar != null) {
                rangeSeekBar.setProgress(1);
            }
        }

        if (checkBox.isChecked() && volume == 0) {
            checkBox.setChecked(false);
        }

    }

    /**
     * Same labels as setSeekBar, but the checkbox is kept in step with the volume both ways:
     * unchecked at 0, checked again as soon as the volume is above 0.
     */
    public void setVolumeAndCheckBox(int volume, CheckBox checkBox, TextView tv) {
        if (volume > 70 && volume <= maxVolume) {//强
            tv.setText("强");
        } else if (volume > 35 && volume <= 70) { //中
            tv.setText("中");
        } else if (volume > 0 && volume <= 35) { //弱
            tv.setText("弱");
        } else if (volume == 0) { //静
            tv.setText("静音");
        }

        if (checkBox.isChecked()) {
            if (volume == 0) {
                checkBox.setChecked(false);
            }
        } else {
            if (volume > 0) {
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Play/pause toggle for the demo tracks. Pausing keeps isEndPlay false so the next press
     * resumes the same players. After a natural finish, isEndPlay is true and the players are
     * rebuilt first. The progress ticks are stopped on pause and restarted by mediaListPlay.
     */
    private void doPlayClick() {
        if (isMidPlaying) {
            isEndPlay = false;
            playing.setImageResource(R.drawable.singing_pause_selector);
            mediaListPause();
            stopReplayPlayTime();
        } else {
            playing.setImageResource(R.drawable.icon_singing_playing);
            if (isEndPlay) {
                initMediaList();
            }
            mediaListPlay(true);
        }

        isMidPlaying = !isMidPlaying;
    }

    /**
     * Releases every player and empties the map. Only onDestroy calls it, so players must not be
     * used afterwards.
     */
    public void mediaListDestroy() {
        for (Map.Entry<Long, MediaPlayer> entry : this.mediaPlayerMap.entrySet()) {
            MediaPlayer mediaPlayer = entry.getValue();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        this.mediaPlayerMap.clear();
    }

    public void mediaListStop() {

        for (Map.Entry<Long, MediaPlayer> entry : this.mediaPlayerMap.entrySet()) {
            MediaPlayer mediaPlayer = entry.getValue();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

        }

    }

    /**
     * Starts every player in map order. When the last one starts and isplay is true, the progress
     * ticks begin. After a finished session the display is reset first and the total time is taken
     * from longestFcTime. For example, 125000 ms becomes 125 s and is shown as 02:05. Recording
     * calls this with false: the accompaniment plays but there is no seek progress. With an empty
     * map nothing starts and no ticks are posted.
     */
    public void mediaListPlay(boolean isplay) {

        int index = 0;
        Set<Long> keys = this.mediaPlayerMap.keySet();

        for (Long keyLong : keys) {
            MediaPlayer mediaPlayer = this.mediaPlayerMap.get(keyLong);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

            if (index == keys.size() - 1 && isplay) {
                if (isEndPlay) {
                    playingtime.setText("00:00");
                    playseek.setProgress(0);
                    fileTime = longestFcTime;
                    int playtime = fileTime / 1000;

                    playtotaltime.setText(""
                            + (playtime / 60 > 9 ? playtime / 60 : "0" + playtime / 60) + ":"
                            + (playtime % 60 > 9 ? playtime % 60 : "0" + playtime % 60));
                    // The bar is display-only while playing. The progress handler drives it from
                    // elapsed time.
                    playseek.setEnabled(false);
                }

                Message msg = new Message();
                msg.what = PROGRESS_CHANGED;
                playHandler.sendMessage(msg);

            }
            index++;

        }

    }

    public void mediaListPause() {
        for (Map.Entry<Long, MediaPlayer> entry : this.mediaPlayerMap.entrySet()) {
            MediaPlayer mediaPlayer = entry.getValue();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Ends whatever session curType names. The shared flags are cleared first: isStartRecord false
     * makes the recording loop exit, and isEndPlay true makes the next play rebuild its players.
     * toscore is only passed to the sing ending, where true discards the recording instead of
     * saving it.
     */
    private void doEnd(boolean toscore) {

        isEndPlay = true;
        isStartRecord = false;
        itemTimeDiff = 0;
        if (curType == playType) {

            doPlayEnd();
        } else if (curType == singType) {

            doSingEnd(toscore);
        } else if (curType == replayPlayType) {
            replayPlayEnd();
        }

    }

    /**
     * Plays a single file through the shared mPlayer. The elapsed counter restarts at 0, fileTime
     * is taken from the prepared duration and the total is shown as mm:ss. The completion listener
     * only clears the replay flags; the display reset comes from the PLAY_FINISH tick. A load
     * failure leaves the player unstarted and posts no ticks.
     */
    public void mp3Play(String filepath) {
        markTime = 0;
        if (mPlayer == null)
            mPlayer = new MediaPlayer();

        mPlayer.reset();
        try {
            mPlayer.setDataSource(filepath);
            mPlayer.prepare();
            fileTime = mPlayer.getDuration();

            int playtime = fileTime / 1000;

            playtotaltime.setText("" + (playtime / 60 > 9 ? playtime / 60 : "0" + playtime / 60) + ":"
                    + (playtime % 60 > 9 ? playtime % 60 : "0" + playtime % 60));

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isReplayPlaying = false;
                    isEndPlay = true;

                }
            });

            mPlayer.start();
            playseek.setEnabled(false);

            Message msg = new Message();
            msg.what = PROGRESS_CHANGED;
            playHandler.sendMessage(msg);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    HeadsetPlugReceiver mEarBroadcastReceive;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (t != null) {
            t.cancel();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }

        mediaListDestroy();

        stopSoundPool();
        if (soundPool != null) {
            soundPool.release();
        }

        mHandler.removeCallbacksAndMessages(null);

        if (isStartRecord) {
            stopRecord(true);
        }

        deletecacheFile(false);

        if (mEarBroadcastReceive != null) {
            unregisterReceiver(mEarBroadcastReceive);
        }

        sightPuPop = null;
        playSetupPop = null;
    }

    boolean isShowToolAndTopAnim = true;
    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;

    @SuppressLint("ClickableViewAccessibility")
    private void initWebView() {
        AppUtils.configureWebView(webView,false);
        webView.loadUrl("file:///android_asset/music/index.html");
        webView.addJavascriptInterface(new JsWorkBridge(), "androidWork");

        showProgressDialog();

        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (isShowToolAndTopAnim) {
                            toolAndTopAnim();
                        }
                        downX = 0;
                        downY = 0;
                        moveX = 0;
                        moveY = 0;

                        isShowToolAndTopAnim = true;

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        moveX = (int) event.getX();
                        moveY = (int) event.getY();

                        // 手指有移动时不切换工具栏
                        if (moveX != downX || moveY != downY) {
                            isShowToolAndTopAnim = false;
                        }

                        break;
                    }
                    default:
                        break;
                }

                return false;

            }
        });

    }

    /**
     * Hands the score to the page as a JavaScript call argument, so xmlStr must already be a valid
     * JS literal. The JSON from JsWorkBridge is one. The call is posted to mHandler because
     * evaluateJavascript must run on the UI thread. Only after the page reports back does the demo
     * audio download start.
     */
    public void setXml(final String xmlStr) {
        mHandler.post(new Runnable() {
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.setXml(" + xmlStr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            hideLoadingProgressDialog();
                            initVoicePartMp3();
                        }
                    });

                }
            }
        });
    }

    /**
     * Slides the left tool column left by its own width and the top bar up by its height over 100
     * ms. Once the animation ends they, the background cover and the staff switch are hidden, so
     * touches reach the score.
     */
    private void hiddenAnim() {

        StatusBarUtil.setStatusBarColor(this, R.color.white);
        int windowWidth = toollayout.getWidth();
        int windowHeight = top.getHeight();
        ObjectAnimator animator1hidden = ObjectAnimator.ofFloat(toollayout, "translationX", 0f, -windowWidth);
        ObjectAnimator animator2hidden = ObjectAnimator.ofFloat(top, "translationY", 0f, -windowHeight);

        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.playTogether(animator1hidden, animator2hidden);

        animatorSet.setDuration(100).start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                toollayout.setVisibility(View.GONE);

                top.setVisibility(View.GONE);
                bgcover.setVisibility(View.GONE);

                il_musiclib_switch.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Bottom sheet with a teacher's comment: level, avatar, nickname, relative time and text. Each
     * audio attachment becomes a tile laid out four per row by addAudioView. Tapping a tile stops
     * the icon of the previously playing tile and plays that attachment through mPlayer. Closing
     * the dialog also stops mPlayer. Free practice shows blank score lines instead of the melody
     * and rhythm labels.
     */
    public void showCommentViewDialog(CommentDetailResponse response) {

        dialog = new Dialog(this, R.style.Theme_dialog);
        // 获取Dialog布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_commentsstudentview, null);
        TextView contenttext = (TextView) view.findViewById(R.id.content);
        RelativeLayout audiolayout = (RelativeLayout) view.findViewById(R.id.audiolayout);
        CircleImageView head2 = (CircleImageView) view.findViewById(R.id.iv_user_head);
        TextView nickname = (TextView) view.findViewById(R.id.nickName);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView melodyscore = (TextView) view.findViewById(R.id.melodyscore);
        TextView rhythmscore = (TextView) view.findViewById(R.id.rhythmscore);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        TextView levelstar = (TextView) view.findViewById(R.id.level);

        // response.data is read here and in the lines below before the null check further down, so
        // the callers' success check is what keeps data present.
        levelstar.setText(response.data.level);
        String user_header_img = response.data.user_header_img;

        HttpManager.getInstance().loadImageDefault(head2, user_header_img, R.mipmap.logo);

        nickname.setText(response.data.user_nick);
        time.setText(AppUtils.formatRelativeTime(response.data.time));

        if (misaExample != freePractise) {
            melodyscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, "音准 - 可看", 14, "-"));
            rhythmscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, "节奏 - 可看", 14, "-"));
        } else {
            melodyscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, "", 14, ""));
            rhythmscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, "", 14, ""));
        }
        if (response.data != null) {
            contenttext.setText("评语：" + (response.data.content != null ? response.data.content : ""));
            if (response.data.attach_list != null && response.data.attach_list.size() > 0) {
                for (int i = 0; i < response.data.attach_list.size(); i++) {
                    View voiceView = LayoutInflater.from(this).inflate(R.layout.item_comment_audio, null);
                    ImageView voiceClose = voiceView.findViewById(R.id.close);
                    TextView seconds = voiceView.findViewById(R.id.community_publish_audio_length);
                    voiceClose.setVisibility(View.INVISIBLE);

                    // Copied into an effectively final local so each click listener plays its own
                    // attachment.
                    int index = i;
                    voiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoisePlayingIcon icon = v.findViewById(R.id.community_publish_audio_play);

                            if (lastvoisePlayingIcon != null) {
                                lastvoisePlayingIcon.stopPlay();
                            }
                            lastvoisePlayingIcon = icon;

                            audioPlay(response.data.attach_list.get(index).url, icon);

                        }
                    });

                    seconds.setText(response.data.attach_list.get(i).duration + "''");

                    addAudioView(audiolayout, voiceView);
                }
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mPlayer != null) {
                    mPlayer.stop();
                }
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Places tiles in a RelativeLayout grid four per row, giving each view the id childnum + 1 so
     * later tiles can anchor on it. Example: with 5 existing children the new one is row 1, column
     * 1 and gets id 6. It sits below id 2 (the child above it, 5 - 4 + 1) and to the right of id 5
     * (the child before it). Column 0 gets no RIGHT_OF rule and row 0 gets no BELOW rule.
     */
    public void addAudioView(ViewGroup broot, View audiotApendview) {
        int childnum = broot.getChildCount();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (AppGlobals.screenWidth - AppUtils.dpToPx(30)) / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 每行 4 个
        int index = (int) childnum / 4;
        int xsyu = childnum % 4;
        layoutParams.setMargins(0, AppUtils.dpToPx(6), 0, AppUtils.dpToPx(4));
        if (index != 0) {
            layoutParams.addRule(RelativeLayout.BELOW, childnum - 4 + 1);
        }

        if (xsyu != 0) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, childnum);
        }
        audiotApendview.setId(childnum + 1);
        broot.addView(audiotApendview, layoutParams);
    }

    /**
     * Streams a comment attachment through the shared mPlayer and animates its icon while it
     * plays. prepare() is synchronous, so the call blocks until the source is ready. Any failure
     * is swallowed and leaves the icon idle.
     */
    public void audioPlay(String url, VoisePlayingIcon currentPlayPronota) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();
        try {
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (currentPlayPronota != null) {
                        currentPlayPronota.stopPlay();
                    }
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            if (currentPlayPronota != null) {
                currentPlayPronota.startPlay();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Reverse of hiddenAnim. The views are made visible before the slide starts so they animate
     * into place. The staff switch is only shown when switching is allowed.
     */
    private void showAnim() {

        StatusBarUtil.setStatusBarColor(this, R.color.orangeColor);
        toollayout.setVisibility(View.VISIBLE);
        top.setVisibility(View.VISIBLE);
        bgcover.setVisibility(View.VISIBLE);

        if (mcanChange) {
            il_musiclib_switch.setVisibility(View.VISIBLE);
        }

        int windowWidth = toollayout.getWidth();
        int windowHeight = top.getHeight();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(toollayout, "translationX", -windowWidth, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(top, "translationY", -windowHeight, 0f);

        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.playTogether(animator1, animator2);  //设置动画
        animatorSet.setDuration(100).start();

    }

    /**
     * Single entry point for tap handling on the score, back button, cover, metronome and piano.
     * The current visibility of the tool column decides the direction.
     */
    private void toolAndTopAnim() {

        if (toollayout.getVisibility() == View.VISIBLE) {
            hiddenAnim();
        } else {
            showAnim();
        }

    }

    /**
     * Error dialogs show a fixed prefix plus a bracketed code. Nothing is shown once the activity
     * is finishing, since a dialog cannot be attached then.
     */
    public void showDebugDialog(String code) {

        if (this.isFinishing()) {
            return;
        }

        String msg = str + code;

        ConfirmDialog dialogogDebug = new ConfirmDialog(this, true);
        dialogogDebug.setMessage(msg);
        dialogogDebug.setCanceledOnTouchOutside(true);
        dialogogDebug.setConfirmButton("确定", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialogogDebug.dismiss();
            }
        });
        dialogogDebug.show();

    }

    public int currSignTsgId = 0;
    private static final int REQUEST_PERMISSION = 101;
    public int jianpu = 2;
    public int wuxianpu = 1;
    /**
     * Values of the "isaExample" extra that select the screen mode.
     */
    public int workPractise = 0;
    public int freePractise = 1;
    public int fromMusicLib = 3;

    /**
     * curType values. They tell doEnd, onPause and the play button which session is active.
     */
    public int playType = 1;
    public int singType = 2;
    public int replayPlayType = 3;

    /**
     * Only declared in the code shown.
     */
    public int playModel = 0;
    public int singModel = 1;

    public int curType;
    String descFile = "";

    public int audioflagid;

    public List<RecordModel> recordModels = new ArrayList<>();

    @Override
    public void clear() {

        stopRecord(true);
    }

    @OnClick({R.id.leftButton, R.id.singsing_speaklayout, R.id.ib_answerlayout, R.id.ending, R.id.rightButton, R.id.rightButton2, R.id.record_play, R.id.iv_left_arrow, R.id.iv_right_arrow, R.id.pdf_standard, R.id.pdf_metronome, R.id.pdf_piano, R.id.pdf_tonometer, R.id.playing, R.id.recordlayout, R.id.record_play_setup, R.id.btnBack, R.id.smartlayout, R.id.commentview, R.id.bgcover})
    public void onClick(View view) {

        if (scrollProgress == 0) {
            try {
                scrollProgress = pianoView.getLayoutWidth() * 100 / pianoView.getPianoWidth();
            } catch (Exception e) {
            }
        }

        switch (view.getId()) {

            case R.id.smartlayout:
                // User-uploaded scores are identified by their biz_id, all others by the tune
                // score id.
                if (!TextUtils.isEmpty(mbiz_type) && mbiz_type.equals("USER_TUNE_SCORE")) {
                    SmartActivity.show(PdfWorkActivity.this, mbiz_id);
                } else {
                    SmartActivity.show(PdfWorkActivity.this, mtune_score_id);
                }

                break;
            case R.id.commentview:
                getMemberCommentDetail();
                break;
            case R.id.bgcover:
                toolAndTopAnim();
                break;
            case R.id.btnBack:
                pianolayout.setVisibility(View.GONE);

                toolAndTopAnim();
                break;

            case R.id.recordlayout:

                showScoreDialog();

                break;
            case R.id.record_play_setup:
                showRecordPlaySetupDialog();
                break;
            case R.id.record_play:

                curType = replayPlayType;
                // misAnswer becomes 1 after a recording is saved. Before that there is nothing to
                // replay.
                if (misAnswer == 1) {
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }
                    doPlayReplay();
                } else {
                    AppGlobals.showToastText("作业未提交，不能播放回放");
                }

                break;
            case R.id.ib_answerlayout:
                // The demo tracks are rebuilt and played from the start each time, with progress
                // ticks.
                curType = playType;
                if (voiceVolumesMap.isEmpty()) {
                    AppGlobals.showToastText("暂无可以播放的范唱音频");
                    return;
                }

                isMidPlaying = true;
                viewTranslationAction(true);
                initMediaList();
                mediaListPlay(true);

                break;

            case R.id.pdf_metronome:

                if (adsorptionView.getVisibility() == View.GONE) {
                    isplaying = false;
                    adsorptionView.setVisibility(View.VISIBLE);
                    adsorptionView.resetPlayButton();
                } else {
                    adsorptionView.setVisibility(View.GONE);
                }
                toolAndTopAnim();
                break;
            case R.id.pdf_tonometer:

                Intent intent = new Intent(this, ToneSongActivity.class);
                startActivity(intent);

                break;

            case R.id.pdf_piano:
                if (pianolayout.getVisibility() == View.GONE) {

                    pianolayout.setVisibility(View.VISIBLE);
                } else {
                    pianolayout.setVisibility(View.GONE);
                }
                toolAndTopAnim();
                break;
            case R.id.pdf_standard:

                playStandardAction();
                break;

            case R.id.leftButton:
                if (mcanChange) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                } else {

                    // If the setup fragment is on top, the left button closes only that fragment
                    // instead of leaving the screen.
                    int size = mFragmentStack.size();
                    if (size > 0) {
                        Fragment lastFragment = mFragmentStack.get(size - 1);
                        if (lastFragment instanceof PdfwrokSetUpFragment) {
                            mFragmentManager.popBackStack();
                            mFragmentStack.remove(mFragmentStack.get(mFragmentStack.size() - 1));
                            return;
                        }
                    }

                    boolean isFinish = true;
                    // Unsubmitted work prompts to submit instead of finishing.
                    if (misaExample == workPractise) {
                        if (!isSubmitFinish) {
                            isFinish = false;
                            showCommitDialog();
                        }
                    }
                    if (isFinish) {
                        finish();
                    }
                }

                break;

            case R.id.rightButton:

                // Any running playback or recording is ended first. Passing true discards an
                // in-progress recording before the setup fragment is added over the root layout.
                doEnd(true);
                PdfwrokSetUpFragment.add(rlroot.getId(), misaExample, iseditablevoicepart, mchoir_id, mtune_score_id, title);
                break;
            case R.id.rightButton2:
                showWorkRequestDialog();
                break;
            case R.id.singsing_speaklayout:
                requestPermission();

                break;

            case R.id.ending:

                // Ending only applies to an active sing, demo play or replay session.
                if (curType == singType || curType == playType || curType == replayPlayType) {

                    doEnd(false);

                }

                break;

            case R.id.playing:

                if (AppUtils.isFastDoubleClick()) {
                    return;
                }

                if (curType == replayPlayType) {
                    doPlayReplay();
                } else {
                    doPlayClick();
                }
                break;

            case R.id.iv_left_arrow:
                int progress = 0;
                if (scrollProgress != 0) {
                    // Moves the piano left by one visible width, clamped at 0. For example, 60 -
                    // 25 = 35, and 10 - 25 gives 0.
                    progress = seekBar.getProgress() - scrollProgress >= 0 ? seekBar.getProgress() - scrollProgress : 0;
                }
                seekBar.setProgress(progress);
                break;
            case R.id.iv_right_arrow:
                int rightProgress = 100;
                if (scrollProgress != 0) {
                    // Moves right by one visible width, clamped at 100.
                    rightProgress = seekBar.getProgress() + scrollProgress <= 100 ? seekBar.getProgress() + scrollProgress : 100;
                }
                seekBar.setProgress(rightProgress);
                break;

            default:
                break;
        }
    }

    private int scrollProgress = 0;

    /**
     * Without a saved recording the record button cannot open the score dialog.
     */
    private void disableRecordLayout() {
        ibRecord.setImageResource(R.drawable.singing_record);
        recordLayout.setEnabled(false);
    }

    private void enableRecordLayout() {
        ibRecord.setImageResource(R.drawable.singing_play_back);
        recordLayout.setEnabled(true);
    }

    /**
     * The result 0 is PackageManager.PERMISSION_GRANTED. On API 23 and above a missing permission
     * first shows an explanation dialog and then the runtime request. The answer arrives in
     * onRequestPermissionsResult. Older versions grant the permission at install, so recording
     * starts at once.
     */
    private void requestPermission() {
        boolean permissionState = getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == 0;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!permissionState) {
                String content = "权限名称：录音权限\n服务功能：视唱作业录制\n使用用途：采集演唱音频，用于实时评分、纠错与作业提交。";
                PermissionDialog.showPermissionDialog(PdfWorkActivity.this, content, new Runnable() {
                    public void run() {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
                    }
                });
            } else {
                recordSightSingAction();
            }
        } else {
            recordSightSingAction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked because exactly one permission was requested.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                recordSightSingAction();
            } else {
                AppGlobals.showToastText("视唱请允许录音权限");
            }
        }
    }

    /**
     * Plays the bundled reference tone asset through mPlayer, replacing whatever it was playing.
     * Asset errors are ignored.
     */
    public void playStandardAction() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(AppUtils.dpToPx(20), AppUtils.dpToPx(5), AppUtils.dpToPx(20), 0);

        TextView msg = new TextView(this);
        msg.setTextColor(getResources().getColor(R.color.orangeColor));
        msg.setTextSize(AppUtils.dpToPx(8));
        msg.setText("正在播放标准音");
        msg.setLayoutParams(layoutParams);

        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.reset();
            AssetManager assetManager = AppGlobals.appContext.getAssets();
            AssetFileDescriptor fileDescriptor = null;
            fileDescriptor = assetManager.openFd("origina.mp3");
            mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mPlayer.prepare();
            mPlayer.start();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 1000);
        } catch (Exception e) {

        }

    }

    private int mCheckRadioId;

    /**
     * Popup for choosing what replay contains: the voice only or the voice with accompaniment. It
     * is built once and re-checked from recordType on later opens, and its height fills the space
     * between the toolbar and the play bar. On dismiss, a changed choice ends the current session
     * so the next replay uses the new type. The first dismiss always counts as a change, because
     * the stored previous id starts at 0 while check() has already stored a real id.
     */
    private void showRecordPlaySetupDialog() {
        int playViewHeight = playLayout.getHeight();
        View v = null;
        if (recordplaysetupPop == null) {
            v = mLayoutInflater.inflate(R.layout.recordplaysetup_dialog, null);
            LinearLayout lldisplay = v.findViewById(R.id.add);
            RadioButton voice = v.findViewById(R.id.voice);
            RadioButton acc = v.findViewById(R.id.acc);
            RadioGroup recordplayrg = v.findViewById(R.id.recordplayrg);
            Drawable albumlistchoice = getResources().getDrawable(R.drawable.album_listchoice);
            Drawable recordvoice = getResources().getDrawable(R.drawable.record_voice);
            Drawable recordacc = getResources().getDrawable(R.drawable.record_acc);
            albumlistchoice.setBounds(0, 0, albumlistchoice.getMinimumWidth(), albumlistchoice.getMinimumHeight());
            recordvoice.setBounds(0, 0, recordvoice.getMinimumWidth(), recordvoice.getMinimumHeight());
            recordacc.setBounds(0, 0, recordacc.getMinimumWidth(), recordacc.getMinimumHeight());
            recordplayrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Selecting a button updates recordType, the toolbar icon and the check mark,
                    // and moves the mark off the other button.
                    mCheckRadioId = checkedId;
                    CompoundButton rb = group.findViewById(checkedId);

                    switch (checkedId) {
                        case R.id.voice:
                            recordType = voiceRecordType;
                            recordPlaySetup.setImageResource(R.drawable.record_play_voice_selector);
                            rb.setCompoundDrawables(recordvoice, null, albumlistchoice, null);
                            acc.setCompoundDrawables(recordacc, null, null, null);

                            break;
                        case R.id.acc:
                            recordType = voiceAndAccRecordType;
                            recordPlaySetup.setImageResource(R.drawable.record_play_acc_selector);
                            rb.setCompoundDrawables(recordacc, null, albumlistchoice, null);
                            voice.setCompoundDrawables(recordvoice, null, null, null);

                            break;
                    }
                }
            });

            if (recordType == voiceRecordType) {

                recordplayrg.check(R.id.voice);
            } else {
                recordplayrg.check(R.id.acc);
            }

            recordplaysetupPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, AppGlobals.screenHeight - toolbar.getHeight() - playViewHeight);
            recordplaysetupPop.setAnimationStyle(R.style.AnimationFade);
            recordplaysetupPop.setFocusable(true);
            recordplaysetupPop.setBackgroundDrawable(new ColorDrawable(0x000000));
            recordplaysetupPop.setOutsideTouchable(true);
            recordplaysetupPop.setContentView(v);

            recordplaysetupPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    if (!Objects.equals(mCheckRadioId, mTempCurrCheckRadioId)) {
                        doEnd(false);
                    }
                    mTempCurrCheckRadioId = mCheckRadioId;

                }
            });

            lldisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    recordplaysetupPop.dismiss();
                }
            });
        } else {
            v = recordplaysetupPop.getContentView();
            RadioGroup recordplayrg = v.findViewById(R.id.recordplayrg);
            if (recordType == voiceRecordType) {

                recordplayrg.check(R.id.voice);
            } else {
                recordplayrg.check(R.id.acc);
            }
        }

        recordplaysetupPop.showAtLocation(v, Gravity.BOTTOM, 0, playViewHeight);
        recordplaysetupPop.showAsDropDown(top, 0, 0, Gravity.BOTTOM);
    }

    /**
     * Shows the server message in the error view and disables the staff switch and setup buttons,
     * because the score data is missing. An expiry code also adds the pay and return buttons.
     */
    private void displayErrorMessage(BaseResponse workResponse) {
        mErrorMessageRl.setVisibility(View.VISIBLE);
        wxchange.setEnabled(false);
        wxchange.setAlpha(0.3f);
        rightbutton.setEnabled(false);
        rightbutton.setAlpha(0.3f);
        int code = workResponse.getCode();
        mErrorMessageRl.setErrorMsg(workResponse.getMsg());
        if (Objects.equals(code, expireTimeCode)) {
            addErrorMessageBtn();
        }
    }

    /**
     * Caps the title at 10 characters plus an ellipsis. A 12-character title keeps its first 10. A
     * blank title is shown as is.
     */
    private void setTitle() {
        if (!StringUtils.isBlank(title) && title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        mFunTextTv.setText(title);
    }

    /**
     * Registers or updates a demo track for a voice part. An existing entry keeps its volume and
     * only changes path. A new entry starts at the maximum volume. A player slot is created if
     * missing, and it is prepared later by initMediaList.
     */
    public void addVoiceVolumesMap(String voicePartPath, Long voicePartId) {
        if (voiceVolumesMap.containsKey(voicePartId)) {
            Mp3Info mp3Info = voiceVolumesMap.get(voicePartId);
            mp3Info.path = voicePartPath;
        } else {
            Mp3Info mp3Info = new Mp3Info();
            mp3Info.path = voicePartPath;
            mp3Info.volum = maxVolume;
            voiceVolumesMap.put(voicePartId, mp3Info);
        }
        MediaPlayer mediaPlayer = null;
        if (mediaPlayerMap.containsKey(voicePartId)) {
            mediaPlayer = mediaPlayerMap.get(voicePartId);

        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayerMap.put(voicePartId, mediaPlayer);
        }
    }

    /**
     * Removes a voice part only when its stored path matches voicePartPath, ignoring case. Returns
     * whether anything was removed, so a path for another track leaves the entry in place.
     */
    public boolean delVoiceVolumesMap(String voicePartPath, Long voicePartId) {
        if (voiceVolumesMap.containsKey(voicePartId)) {
            Mp3Info mp3Info = voiceVolumesMap.get(voicePartId);
            if (mp3Info.path.equalsIgnoreCase(voicePartPath)) {
                voiceVolumesMap.remove(voicePartId);
                if (mediaPlayerMap.containsKey(voicePartId)) {
                    MediaPlayer removedPlayer = mediaPlayerMap.remove(voicePartId);
                    if (removedPlayer != null) {
                        removedPlayer.release();
                    }
                }
                return true;
            }

        }
        return false;
    }

    /**
     * Bottom sheet with the work's remark, tempo and bar range, read from
     * mworkDetailResponse.data. It is only meaningful after the detail request has succeeded. The
     * Dialog is reused but its content is inflated again on each call.
     */
    public void showWorkRequestDialog() {
        if (workRequestDialog == null) {
            workRequestDialog = new Dialog(this, R.style.Theme_dialog);
        }
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_wrokrequest, null);
        ImageView cancel = v.findViewById(R.id.cancel);
        TextView measure_desc = v.findViewById(R.id.measure_desc);
        TextView speed_desc = v.findViewById(R.id.speed_desc);
        TextView work_desc = v.findViewById(R.id.work_desc);

        work_desc.setText(mworkDetailResponse.data.remark);
        speed_desc.setText("= " + mworkDetailResponse.data.speed);
        measure_desc.setText("从第" + mworkDetailResponse.data.from_measure_num + "小节到" + mworkDetailResponse.data.to_measure_num + "小节");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workRequestDialog.dismiss();
            }
        });

        workRequestDialog.setContentView(v);
        workRequestDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = workRequestDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        workRequestDialog.show();
    }

    Dialog workRequestDialog;

    /**
     * Deletes the temporary WAV (descFile) and raw PCM (recordFile) of the last recording. The
     * final AAC answer from getRecordAudio is kept.
     */
    public void deletecacheFile(boolean isBoolean) {

        File audioDescFile = new File(descFile);
        if (audioDescFile.exists()) {
            audioDescFile.delete();
        }

        if (!TextUtils.isEmpty(recordFile)) {
            File audioRecordFile = new File(recordFile);
            if (audioRecordFile.exists()) {
                audioRecordFile.delete();
            }
        }

    }

    /**
     * Gets the submitted answer audio ready for replay. When answering, the target is the local
     * AAC recording path so the answer can be re-submitted. View-only mode uses a cache name
     * derived from the URL. mp3outputFile points at that path either way. An existing file skips
     * the download. A failed download leaves the record button disabled, or in view-only mode
     * leaves replay disabled.
     */
    public void downloadAnswerAudio(String url) {

        String answerPath;
        if (mIsView != 1) {
            answerPath = getRecordAudio().getPath();
        } else {
            answerPath = MediaFileUtils.toCacheFileName(url);
        }

        mp3outputFile = answerPath;

        File file = new File(answerPath);

        if (!file.exists()) {
            new MediaDownloader().downloadFileTo(url, answerPath, new DownloadCallback() {
                @Override
                public void onSuccess() {
                    if (mIsView != 1) {
                        enableRecordLayout();
                    } else {
                        enablePlayReplayView();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (mIsView != 1) {
                        disableRecordLayout();
                    }
                }
            });
        } else {
            if (mIsView != 1) {
                enableRecordLayout();
            } else {
                enablePlayReplayView();
            }
        }
    }

    /**
     * Builds the recording path from the choir, work ids and audioflagid. For example, the ids 7,
     * 12, 0, 0, 55 give the key "7-12-0-0-55" passed to AppUtils.toAacFileName. A different work
     * or biz id therefore never sees another work's recording.
     */
    private File getRecordAudio() {

        String recFinalFileName = AppUtils.toAacFileName(mchoir_id + "-" + mchoir_ts_id + "-" + mchoirTsKsId + "-" + mchoir_ts_wk_id + "-" + audioflagid);
        String AACFilePath = AppUtils.getRecordFilePath(recFinalFileName);
        File AACFile = new File(AACFilePath);
        return AACFile;
    }

    private void enablePlayReplayView() {
        playing.setEnabled(true);
        playing.setAlpha(1.0f);
    }

    /**
     * Caches the score file as "<name>.<type of first attachment>" in the cache directory,
     * downloading it first when it is missing. A pdf or PDF suffix goes to the PDFView and starts
     * the demo download straight away. Any other type goes to the WebView, where the demo download
     * waits for setXml. A failed download only hides the progress dialog.
     */
    public void fillImageView() {
        String name = mworkDetailResponse.data.name + "." + mworkDetailResponse.data.attach_detail.get(0).type;
        pdfxmlfile = new File(getCacheDir().getAbsolutePath(), name);
        if (pdfxmlfile.exists()) {
            if (pdfxmlfile.getAbsolutePath().endsWith("pdf") || pdfxmlfile.getAbsolutePath().endsWith("PDF")) {
                hideLoadingProgressDialog();
                webView.setVisibility(View.GONE);
                configurator = pdfView.fromFile(pdfxmlfile);

                initpdfView();
                initVoicePartMp3();
            } else {
                webView.setVisibility(View.VISIBLE);
                initWebView();
            }

        } else {

            new MediaDownloader().downloadFileTo(mworkDetailResponse.data.attach_detail.get(0).file_url, pdfxmlfile.getAbsolutePath(), new DownloadCallback() {
                @Override
                public void onSuccess() {

                    if (pdfxmlfile.getAbsolutePath().endsWith("pdf") || pdfxmlfile.getAbsolutePath().endsWith("PDF")) {

                        hideLoadingProgressDialog();
                        webView.setVisibility(View.GONE);
                        configurator = pdfView.fromFile(pdfxmlfile);
                        initpdfView();
                        initVoicePartMp3();
                    } else {
                        webView.setVisibility(View.VISIBLE);

                        initWebView();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    hideLoadingProgressDialog();
                }
            });
        }

    }

    /**
     * Adds a pay button and, below it (anchored by a generated id), a return button that closes
     * the screen.
     */
    private void addErrorMessageBtn() {

        RelativeLayout btnLayout = mErrorMessageRl.getBtnLayout();

        RelativeLayout.LayoutParams buyLP = new RelativeLayout.LayoutParams(AppUtils.dpToPx(150), ViewGroup.LayoutParams.WRAP_CONTENT);
        Button stationBuyBtn = new Button(this);
        stationBuyBtn.setId(View.generateViewId());
        stationBuyBtn.setLayoutParams(buyLP);
        stationBuyBtn.setBackgroundResource(R.drawable.btn_login);
        stationBuyBtn.setText(AppGlobals.getStringRes(R.string.go_pay_text));
        stationBuyBtn.setTextColor(AppGlobals.getColorRes(R.color.white));
        btnLayout.addView(stationBuyBtn);

        Button closeBuyTip = new Button(this);
        RelativeLayout.LayoutParams closeBuyParam = new RelativeLayout.LayoutParams(AppUtils.dpToPx(150), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBuyParam.topMargin = AppUtils.dpToPx(10);
        closeBuyParam.addRule(RelativeLayout.BELOW, stationBuyBtn.getId());
        closeBuyTip.setLayoutParams(closeBuyParam);
        closeBuyTip.setBackgroundResource(R.drawable.btn_orange_corner);
        closeBuyTip.setText(AppGlobals.getStringRes(R.string.common_return));
        closeBuyTip.setTextColor(AppGlobals.getColorRes(R.color.orangeColor));

        btnLayout.addView(closeBuyTip, closeBuyParam);

        stationBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPayJump();
            }
        });
        closeBuyTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Opens the payment screen with the choir id as JSON. isrefreshpage makes onResume broadcast a
     * page refresh when the user comes back.
     */
    public void goPayJump() {
        isrefreshpage = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("choir_id", mchoir_id);
        Bundle bundle = new Bundle();
        bundle.putString("client_params", jsonObject.toJSONString());

        enterActivity(bundle, PayManagerActivity.class);

    }

    @Override
    protected void onPause() {
        super.onPause();

        stopReplayPlayTime();

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }

        mediaListPause();

        if (curType == playType) {
            if (isMidPlaying) {
                doPlayClick();
            }
        } else if (curType == replayPlayType) {
            if (isReplayPlaying) {
                doPlayReplay();
            }
        } else if (curType == singType && isStartRecord) {
            doSingEnd(false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int size = mFragmentStack.size();
            boolean isFinish = true;
            if (size > 0 && mFragmentStack.get(mFragmentStack.size() - 1) instanceof PdfwrokSetUpFragment) {
                ((PdfwrokSetUpFragment) mFragmentStack.get(mFragmentStack.size() - 1)).onKeyDownChild();
            } else {
                if (mcanChange) {
                    setResult(RESULT_OK);
                }
                if (misaExample == workPractise && !isSubmitFinish) {
                    isFinish = false;
                    showCommitDialog();
                    return true;
                }
                if (isFinish) {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private float convertDpToPixel(float dp) {
        // Standard dp-to-px using 160 dpi as the baseline. For example, at 320 dpi, 10 dp becomes
        // 20 px.
        return dp * (getResources().getDisplayMetrics().densityDpi / 160f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        pianoView.scroll(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isrefreshpage) {
            isrefreshpage = false;
            refreshPage();
        }

    }

    /**
     * Reuses one ConfirmDialog for the commit and expiry prompts. Listeners that dismiss it must
     * use customDialogLogout.
     */
    public void showCustomDialog(String tip, String cancel, ConfirmDialog.CancelListener cancelListener, String confirm, ConfirmDialog.ConfirmListener confirmListener) {
        if (customDialogLogout == null) {
            customDialogLogout = new ConfirmDialog(this);
        }
        customDialogLogout.setMessage(tip);
        customDialogLogout.setCanceledOnTouchOutside(true);
        customDialogLogout.setCancelButton(cancel, cancelListener);
        customDialogLogout.setConfirmButton(confirm, confirmListener);
        customDialogLogout.show();
    }

    /**
     * Result dialog after recording. It re-checks whether the recording file exists, then offers
     * to view the result (replay the AAC) and a mode-specific action. Work mode offers submission,
     * disabled once submitted. Other modes offer setting the recording as a voice-part demo, shown
     * only when voice parts are editable. Score lines are placeholders.
     */
    protected void showScoreDialog() {

        setRecordImg();

        if (scoreDialog == null) {
            scoreDialog = new Dialog(this, R.style.Theme_dialog);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.pdfscoredialog, null);

        TextView tv_action = view.findViewById(R.id.tv_action);

        LinearLayout seeresult = view.findViewById(R.id.seeresult);
        LinearLayout commitwork = view.findViewById(R.id.commitwork);
        ImageView closemedal = view.findViewById(R.id.closemedal);
        LinearLayout scoretext = view.findViewById(R.id.scoretext);

        RelativeLayout.LayoutParams scoreLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView medal = view.findViewById(R.id.medal);

        scoreLP.setMargins(0, AppUtils.dpToPx(40), 0, 0);

        medal.setImageResource(R.drawable.icon_medal1);

        scoretext.setLayoutParams(scoreLP);

        TextView melodyscore = (TextView) view.findViewById(R.id.melodyscore);
        TextView rhythmscore = (TextView) view.findViewById(R.id.rhythmscore);

        melodyscore.setText("----");
        rhythmscore.setText("节奏:----");

        if (misaExample == 0) {
            tv_action.setText("提交作业");
            if (isSubmitFinish) {
                commitwork.setEnabled(false);
                commitwork.setAlpha(0.3f);
            }
        } else {
            tv_action.setText("设为范唱");
            if(iseditablevoicepart==1){
                commitwork.setVisibility(View.VISIBLE);
            }else{
                commitwork.setVisibility(View.GONE);
            }
        }

        //查看结果
        seeresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches into replay mode and plays the local AAC answer from the start.
                // mp3outputFile is set so later play presses resume or restart this file.
                curType = replayPlayType;
                scoreDialog.dismiss();

                playLayout.setVisibility(View.VISIBLE);
                speakLayout.setVisibility(View.INVISIBLE);
                playing.setVisibility(View.VISIBLE);
                playseeklayout.setVisibility(View.VISIBLE);

                playing.setImageResource(R.drawable.icon_singing_playing);
                playseek.setProgress(0);
                String AACFilePath = getRecordAudio().getPath();
                mp3outputFile = AACFilePath;
                isReplayPlaying = true;
                mp3Play(AACFilePath);

            }
        });
        closemedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });
        commitwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();

                if (misaExample == 0) {

                    showProgressDialog();
                    saveWorkSubmitStatus(false);
                } else {
                    // Non-work recordings become demo tracks: a voice part is picked in the next
                    // dialog, then uploaded.
                    showSetVoicePartDialog(mworkDetailResponse.data.voice_part_list);
                }

            }
        });
        scoreDialog.setContentView(view);
        scoreDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = scoreDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(20), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isFinishing()) {
            scoreDialog.show();
        }
    }

    Dialog setVoicePartDialog;

    /**
     * Picker that assigns the latest recording to a voice part. The selection is reset to 0 on
     * open, and the record button refuses to continue until a grid item sets it. That id is then
     * used by getFreeAudioQiniuUploadToken and saveRecordResult during uploadAudio.
     */
    public void showSetVoicePartDialog(List<VoicepartDetail> voicepartlist) {

        mCurrentVoice_part_id = 0;
        if (setVoicePartDialog == null) {
            setVoicePartDialog = new Dialog(this, R.style.Theme_dialog);
        }

        // 获取Dialog布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_recorddemovoicepart, null);

        ImageView cancel = view.findViewById(R.id.cancel);
        TextView sure = view.findViewById(R.id.sure);
        Button uploadfile = view.findViewById(R.id.uploadfile);
        Button startrecord = view.findViewById(R.id.startrecord);

        RecyclerView mRadio2Recycle = view.findViewById(R.id.radio_rv);

        uploadfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setVoicePartDialog.dismiss();
            }
        });
        startrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCurrentVoice_part_id == 0) {
                    AppGlobals.showToastText("请选择一个声部");
                    return;
                }
                setVoicePartDialog.dismiss();

                showProgressDialog();

                uploadAudio();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setVoicePartDialog.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setVoicePartDialog.dismiss();

            }
        });

        mRadio2Recycle.removeAllViews();
        final List<CustomRadio> tempaddlist = new ArrayList<>();
        for (int i = 0; i < voicepartlist.size(); i++) {
            CustomRadio customRadio = new CustomRadio();
            customRadio.setKey(voicepartlist.get(i).voice_part_code);
            customRadio.setText(voicepartlist.get(i).voice_part_name);
            customRadio.setVoice_part_id(voicepartlist.get(i).voice_part_id);
            customRadio.setIsfc(voicepartlist.get(i).is_fc);

            tempaddlist.add(customRadio);
        }

        Radio2RecycleAdapter mRadio2Adapter = new Radio2RecycleAdapter(this, tempaddlist);

        RadioGroup.LayoutParams radioLayoutParam = new RadioGroup.LayoutParams(AppUtils.dpToPx(70), ViewGroup.LayoutParams.WRAP_CONTENT);
        radioLayoutParam.setMargins(0, 0, AppUtils.dpToPx(10), AppUtils.dpToPx(10));
        mRadio2Adapter.set(radioLayoutParam);

        mRadio2Adapter.setOnItemClickListener((radio, position) -> {
            mCurrentVoice_part_id = tempaddlist.get(position).getVoice_part_id();
        });

        mRadio2Recycle.setLayoutManager(new GridLayoutManager(this, 4));
        mRadio2Recycle.setAdapter(mRadio2Adapter);

        // 将布局设置给Dialog
        setVoicePartDialog.setContentView(view);
        setVoicePartDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = setVoicePartDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout((AppGlobals.screenWidth - DensityUtils.dpToPx(20)), ViewGroup.LayoutParams.WRAP_CONTENT);

        setVoicePartDialog.show();

    }

    //提交作业
    public void showCommitDialog() {
        showCustomDialog("作业尚未提交，是否提交？", AppGlobals.getStringRes(R.string.no_common_commit), new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        refreshPage();
                        customDialogLogout.dismiss();
                        finish();
                    }
                }, AppGlobals.getStringRes(R.string.common_commit),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgressDialog();
                        saveWorkSubmitStatus(true);
                    }
                });

    }

    boolean isSubmitScResult = false;

    /**
     * Sends a "refreshPage" global event for the "home" page through AppGlobals.weexInstance so
     * the list behind this screen reloads. The params are turned into JSON and then into a Map
     * because the event callback takes a Map.
     */
    private void refreshPage() {
        GlobalParams globalParams = new GlobalParams();
        globalParams.setType("refreshPage");
        GlobalParams.MyUserInfo myUserInfo = new GlobalParams.MyUserInfo();
        myUserInfo.pageName = "home";
        globalParams.setData(myUserInfo);

        AppGlobals.weexInstance.fireGlobalEventCallback("chorus", GsonHelper.fromJson(new Gson().toJson(globalParams), Map.class));
    }

    /**
     * Marks the saved answer (mlg_choir_ts_wa_id) as submitted. On success isSubmitFinish stops
     * the back prompt, the dialog that started the submission is closed and, when coming from
     * back, the screen finishes. Server-side errors go through the expiry check; transport errors
     * show a coded dialog or a generic toast.
     */
    private void saveWorkSubmitStatus(boolean isBack) {

        HttpManager.getInstance().submitPdfWork(mlg_choir_ts_wa_id, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public BaseResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return GsonHelper.fromJson(data, BaseResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, BaseResponse baseResponse) {
                hideLoadingProgressDialog();
                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.getMsg())) {
                    showDebugDialog("[208-" + baseResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, BaseResponse baseResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    isSubmitFinish = true;

                    AppGlobals.showToastText("提交成功");

                    if (isBack) {
                        customDialogLogout.dismiss();
                        finish();
                    } else {
                        scoreDialog.dismiss();
                    }

                    refreshPage();

                } else {
                    displaySaveScoreErrorMessage(baseResponse);
                }
            }
        });
    }

    private SaveScoreBean getSaveScoreBean(String audioKey) {
        SaveScoreBean saveScoreBean = new SaveScoreBean();
        saveScoreBean.setAudio_key(audioKey);
        return saveScoreBean;
    }

    /**
     * Registers an uploaded recording as a voice part's demo. It sends the file key, name, size
     * and duration, with the MIME type fixed as audio/mpeg. itemFileName is the cache path derived
     * from the upload key. On success that path becomes the voice part's track in voiceVolumesMap
     * and the part is marked as having a demo (is_fc = 1), so the next playback includes it.
     */
    public void saveRecordResult(File file, String audioKey) {
        Long fsize = FileUtil.size(file);
        String fileName = file.getName();
        String itemFileName = MediaFileUtils.toCacheFileName(audioKey);
        FileUtil.copy(file.getPath(), itemFileName, true);

        long time_len = MediaUtils.getMediaDuration(file.getPath());
        CreateFiles createFiles = new CreateFiles();
        createFiles.setFile_key(audioKey);
        createFiles.setFile_mine_type("audio/mpeg");
        createFiles.setFile_name(fileName);
        createFiles.setFile_size(fsize);
        createFiles.setTime_len(time_len);
        String audioProperties = new Gson().toJson(createFiles);

        HttpManager.getInstance().saveRecorddemovoicepart(mchoir_id, mtune_score_id, mCurrentVoice_part_id, audioProperties, new HttpResponseCallBack<SaveScoreResponse>() {
            @Override
            public SaveScoreResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return GsonHelper.fromJson(data, SaveScoreResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, SaveScoreResponse SaveScoreResponse) {
                hideLoadingProgressDialog();
                if (SaveScoreResponse != null && !TextUtils.isEmpty(SaveScoreResponse.getMsg())) {
                    showDebugDialog("[207-" + SaveScoreResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, SaveScoreResponse saveScoreResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(saveScoreResponse)) {

                    addVoiceVolumesMap(itemFileName, mCurrentVoice_part_id);

                    VoicepartDetail mVoicepartDetail = getVoicePartDetail(mCurrentVoice_part_id);

                    if (mVoicepartDetail != null) {
                        mVoicepartDetail.is_fc = 1;
                    }

                    AppGlobals.showToastText("设置成功");

                } else {
                    displaySaveScoreErrorMessage(saveScoreResponse);
                }
            }
        });
    }

    /**
     * Finds the first voice part with the given id. Objects.equals compares the boxed Long values,
     * so equal ids held in different objects still match. Returns null when none matches.
     */
    public VoicepartDetail getVoicePartDetail(Long voice_part_id) {
        Optional<VoicepartDetail> voicePartDetail = mworkDetailResponse.data.voice_part_list.stream()
                .filter(detail -> Objects.equals(detail.voice_part_id, voice_part_id))
                .findFirst();

        if (voicePartDetail.isPresent()) {
            return voicePartDetail.get();
        }

        return null;

    }

    /**
     * Saves a work answer by its upload key. On success the answer record id returned by the
     * server is kept for submission and comments, and the result dialog is shown again.
     */
    public void saveScoreResult(String audioKey) {
        SaveScoreBean saveScoreBean = getSaveScoreBean(audioKey);
        String saveJson = GsonHelper.toJson(saveScoreBean);

        HttpManager.getInstance().savePdfWork(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoir_ts_wk_id, mchoir_ts_wkd_id, saveJson, new HttpResponseCallBack<SaveScoreResponse>() {
            @Override
            public SaveScoreResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return GsonHelper.fromJson(data, SaveScoreResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, SaveScoreResponse SaveScoreResponse) {
                hideLoadingProgressDialog();
                if (SaveScoreResponse != null && !TextUtils.isEmpty(SaveScoreResponse.getMsg())) {
                    showDebugDialog("[207-" + SaveScoreResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, SaveScoreResponse saveScoreResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(saveScoreResponse)) {
                    isSubmitScResult = true;
                    mlg_choir_ts_wa_id = saveScoreResponse.data;

                    showScoreDialog();
                } else {
                    displaySaveScoreErrorMessage(saveScoreResponse);
                }

            }
        });
    }

    /**
     * Generic Qiniu token request for a file type. The returned file_url is stored in a field for
     * the caller's follow-up step (savePdfFile reads it), and the token is used to upload the
     * file. result receives the upload key only after the upload succeeds.
     */
    public void getQiniuUploadToken(File file, String fileType, Consumer<String> result) {
        HttpManager.getInstance().getQiniuUploadToken(fileType, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public QiNiuTokenResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return new Gson().fromJson(data, QiNiuTokenResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, QiNiuTokenResponse qiNiuTokenResponse) {
                hideLoadingProgressDialog();
                if (qiNiuTokenResponse == null || TextUtils.isEmpty(qiNiuTokenResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, QiNiuTokenResponse qiNiuTokenResponse) {
                if (AppUtils.isResponseSuccess(qiNiuTokenResponse)) {
                    String key = qiNiuTokenResponse.data.key;
                    String uploadToken = qiNiuTokenResponse.data.upload_token;
                    file_url = qiNiuTokenResponse.data.url;

                    qiniuUpload(key, uploadToken, file, result);

                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(qiNiuTokenResponse.msg);
                }
            }
        });
    }

    /**
     * Uploads a locally opened score and records it in the music library. The steps are chained:
     * token, upload, saveMusicCaseFile, then the voice part list. The new tune score id and
     * editability come from the save response. The extension after the last dot is sent as the
     * file type.
     */
    private void savePdfFile() {
        new Thread() {
            public void run() {
                super.run();

                String absolutePath = pdfxmlfile.getAbsolutePath();
                String subffix = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);

                getQiniuUploadToken(pdfxmlfile, subffix, new Consumer<String>() {
                    public void accept(String audioKey) {
                        //保存数据库
                        saveFileRecord(subffix, audioKey);
                    }

                });

            }

            private void saveFileRecord(String subffix, String audioKey) {
                CreateFiles createFiles = new CreateFiles();
                createFiles.setFile_name(pdfxmlfile.getName());
                createFiles.setFile_size(FileUtils.fileLength(pdfxmlfile));
                createFiles.setFile_url(file_url);
                createFiles.setType(subffix);
                createFiles.setUpload_key(audioKey);
                String audioProperties = new Gson().toJson(createFiles);

                HttpManager.getInstance().saveMusicCaseFile(audioProperties, new HttpResponseCallBack<MusicFileResponse>() {

                    @Override
                    public MusicFileResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                        return new Gson().fromJson(data, MusicFileResponse.class);
                    }

                    @Override
                    public void onFailure(int statusCode, Response headers, String data, MusicFileResponse zerosoundResponse) {
                        hideLoadingProgressDialog();
                        if (zerosoundResponse == null || TextUtils.isEmpty(zerosoundResponse.getMsg())) {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Response headers, String data, MusicFileResponse musicFileResponse) {
                        if (AppUtils.isResponseSuccess(musicFileResponse)) {
                            iseditablevoicepart = musicFileResponse.data.editable_voice_part;
                            mtune_score_id = musicFileResponse.data.choir_uts_id;
                            getVoicePartList(mtune_score_id);
                            EventBus.getDefault().post(new MusicLibFreshEvent());

                        } else {
                            hideLoadingProgressDialog();
                            AppGlobals.showToastText(musicFileResponse.msg);
                        }
                    }
                });

            }
        }.start();

    }

    /**
     * Loads the voice parts of a newly saved score. On success it offers the next step through
     * showTipDialog and replaces the in-memory voice part list, so the demo and set-up dialogs use
     * the new ids.
     */
    private void getVoicePartList(int tune_score_id) {
        HttpManager.getInstance().getVoicePart(mchoir_id, tune_score_id, new HttpResponseCallBack<VoicepartDetailResponse>() {

            @Override
            public VoicepartDetailResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return new Gson().fromJson(data, VoicepartDetailResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, VoicepartDetailResponse zerosoundResponse) {
                hideLoadingProgressDialog();
                if (zerosoundResponse != null && !TextUtils.isEmpty(zerosoundResponse.getMsg())) {
                    AppGlobals.showToastText(zerosoundResponse.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, VoicepartDetailResponse voicepartDetailResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(voicepartDetailResponse)) {
                    showTipDialog(tune_score_id);

                    VoicePartRequest mVoicePartRequest = voicepartDetailResponse.data;
                    if (mVoicePartRequest != null) {
                        List<VoicepartDetail> voice_part_detail = mVoicePartRequest.voice_part_detail;
                        if (voice_part_detail != null) {
                            mworkDetailResponse.data.voice_part_list = voice_part_detail;
                        }
                    }

                } else {
                    AppGlobals.showToastText(voicepartDetailResponse.getMsg());
                }
            }
        });
    }

    /**
     * After saving to the library, offers the smart view or voice-part setup for the new score.
     * Setup opens the fragment in music-library mode (3) with editing allowed.
     */
    public void showTipDialog(int tune_score_id) {
        ConfirmDialog dialogtip = new ConfirmDialog(this);
        dialogtip.setMessage("文件已经保存到谱夹,下次可从谱夹打开");
        dialogtip.setCanceledOnTouchOutside(true);
        dialogtip.setCancelButton("曲谱智能化", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialogtip.dismiss();
                SmartActivity.show(PdfWorkActivity.this, tune_score_id);
            }
        });
        dialogtip.setConfirmButton("设置声部", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialogtip.dismiss();
                PdfwrokSetUpFragment.add(rlroot.getId(), 3, 1, -1, tune_score_id, title);
            }
        });
        dialogtip.show();

    }

    /**
     * Uploads a file with Qiniu resumable upload and reports the key through result. Empty or
     * missing files stop early with a coded dialog. A 90-second watchdog posts 667, which sets
     * isCancelled; the SDK polls that flag through UpCancellationSignal and abandons the upload.
     * Completion always shuts the watchdog. A cancelled failure shows no second error, because the
     * 667 handler already showed one.
     */
    public void qiniuUpload(String key, String upToken, File file, Consumer<String> result) {
        if (!file.exists() || file.length() <= 0) {
            hideLoadingProgressDialog();
            showDebugDialog("[115]");
            return;
        }

        isCancelled = false;

        if (qiniuscheduled == null || qiniuscheduled.isShutdown()) {
            qiniuscheduled = new ScheduledThreadPoolExecutor(2);
        }

        // 上传超时后取消上传
        qiniuscheduled.scheduleAtFixedRate(stopuploadworkrunnable, 90000, 90000, TimeUnit.MILLISECONDS);

        Configuration config = new Configuration.Builder()
                .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
                .connectTimeout(90) // 链接超时
                .useHttps(true)
                .useConcurrentResumeUpload(true)
                .concurrentTaskCount(3)
                .responseTimeout(90) // 服务器响应超时
                .zone(FixedZone.zone1)
                .build();

        // The manager is created once, so only the first call's configuration is used for every
        // later upload.
        if (uploadManager == null) {
            uploadManager = new UploadManager(config);
        }

        UploadOptions uploadOptions = new UploadOptions(null, null, true
                , new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                new StringBuilder().append("uplaod---percent--->").append(v);
            }
        }
                , new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });

        uploadManager.put(file, key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {

                if (qiniuscheduled != null) {
                    qiniuscheduled.shutdown();
                    qiniuscheduled = null;
                }

                if (info.isOK()) {
                    result.accept(key);
                } else {
                    hideLoadingProgressDialog();
                    if (!isCancelled) {
                        showDebugDialog("[105]");
                    }
                }
            }
        }, uploadOptions);

    }

    @BindView(R.id.singtip)
    TextView singtip;
    @BindView(R.id.recordtip)
    TextView recordtip;

    private int mTempCurrCheckRadioId;

    long time4;
    // 录音类型
    int recordType = 1;
    /**
     * recordType values chosen in the replay setup popup.
     */
    int voiceRecordType = 1;
    int voiceAndAccRecordType = 2;

    /**
     * Stops replay of the single answer file. The counter is reset and the ticks removed before
     * the bar returns to idle.
     */
    private void replayPlayEnd() {

        markTime = 0;
        if (mPlayer != null) {
            mPlayer.stop();
        }

        stopReplayPlayTime();

        viewTranslationAction(false);
    }

    /**
     * Enables the record/result button only when this work's AAC recording exists on disk.
     */
    private void setRecordImg() {

        if (getRecordAudio().exists()) {
            enableRecordLayout();
        } else {
            disableRecordLayout();

        }

    }

    /**
     * Fetches the teacher's comment on the saved answer and shows it in the comment sheet.
     */
    private void getMemberCommentDetail() {
        showProgressDialog();

        HttpManager.getInstance().membercommentDetail(mlg_choir_ts_wa_id, new HttpResponseCallBack<CommentDetailResponse>() {
            @Override
            public CommentDetailResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return new Gson().fromJson(data, CommentDetailResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, CommentDetailResponse responses) {
                hideLoadingProgressDialog();

            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, CommentDetailResponse response) {
                hideLoadingProgressDialog();

                if (AppUtils.isResponseSuccess(response)) {
                    showCommentViewDialog(response);
                } else {
                    AppGlobals.showToastText(response.getMsg());
                }
            }
        });
    }

    Dialog dialog;
    VoisePlayingIcon lastvoisePlayingIcon;
    /**
     * Message codes for playHandler. PROGRESS_CHANGED re-posts itself every 200 ms and PLAY_FINISH
     * resets the playback display.
     */
    final int PROGRESS_CHANGED = 100;
    final int PLAY_FINISH = 101;
    public float mspeedNote;

    private void stopReplayPlayTime() {
        playHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Elapsed-time clock for playback. It counts markTime in 200 ms steps instead of reading
     * player positions. For example, with fileTime 10000 and markTime 2400 the bar shows 24 and
     * the label 00:02. When markTime reaches fileTime, the finish case resets the flags so the
     * next press starts over. A fileTime of 0 finishes on the first tick, so it never divides by
     * zero.
     */
    Handler playHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    if (markTime >= fileTime) {
                        sendEmptyMessage(PLAY_FINISH);
                    } else {
                        markTime += 200;
                        playseek.setProgress(markTime * 100 / fileTime);
                        long time = markTime / 1000;
                        playingtime.setText("" + (time / 60 > 9 ? time / 60 : "0" + time / 60) + ":"
                                + (time % 60 > 9 ? time % 60 : "0" + time % 60));
                        Message m = new Message();
                        m.what = PROGRESS_CHANGED;
                        sendMessageDelayed(m, 200);
                    }
                    break;
                case PLAY_FINISH:
                    // The players are not touched here. The demo players stop themselves through
                    // their completion listeners.
                    markTime = 0;
                    isEndPlay = true;
                    isMidPlaying = false;
                    isReplayPlaying = false;
                    playingtime.setText("00:00");
                    playseek.setProgress(0);
                    playing.setImageResource(R.drawable.singing_pause_selector);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops the demo tracks and the clock, and puts the bar back to its idle layout.
     */
    private void doPlayEnd() {
        markTime = 0;
        mediaListStop();
        stopReplayPlayTime();
        playing.setImageResource(R.drawable.icon_singing_playing);
        viewTranslationAction(false);
    }

    /**
     * Ends recording. isback true discards the audio; false saves it, which starts encoding and
     * upload. The accompaniment and the recording timer stop too, and isSubmitFinish turns false
     * so leaving prompts for submission.
     */
    private void doSingEnd(boolean isback) {

        if (isback) {
            stopRecord(true);
        } else {
            stopRecord(false);
        }

        stopTime();

        mediaListStop();
        this.isSubmitFinish = false;
        viewTranslationAction(false);

    }

    /**
     * Play/pause for the single answer file. A paused player resumes in place with its ticks
     * restarted. After a finish (isEndPlay) or with no player yet, mp3Play reloads mp3outputFile
     * from the start. View-only mode also reveals the seek bar on first use.
     */
    private void doPlayReplay() {

        if (isReplayPlaying) {
            isEndPlay = false;
            playing.setImageResource(R.drawable.singing_pause_selector);

            mPlayer.pause();
            stopReplayPlayTime();
        } else {

            if (mIsView == 1) {
                if (playseeklayout.getVisibility() != View.VISIBLE) {
                    playseeklayout.setVisibility(View.VISIBLE);
                    playseek.setProgress(0);
                }

            }
            playing.setImageResource(R.drawable.icon_singing_playing);

            if (mPlayer != null && !isEndPlay) {

                mPlayer.start();
                Message msg = new Message();
                msg.what = PROGRESS_CHANGED;
                playHandler.sendMessage(msg);

            } else {
                mp3Play(mp3outputFile);
            }

        }

        isReplayPlaying = !isReplayPlaying;

    }

    boolean isEndPlay = true;
    boolean isMidPlaying = false;
    boolean isReplayPlaying = false;
    public float mStartStick;

    /**
     * Expired access shows the pay prompt instead of the plain toast.
     */
    private void displaySaveScoreErrorMessage(BaseResponse baseResponse) {

        int code = baseResponse.getCode();

        if (Objects.equals(code, expireTimeCode)) {
            showExpireDialog(baseResponse.getMsg());
            return;
        }

        AppGlobals.showToastText(baseResponse.getMsg());

    }

    public void showExpireDialog(String expireTip) {
        showCustomDialog(expireTip, AppGlobals.getStringRes(R.string.cancel), new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        customDialogLogout.dismiss();
                    }
                }, AppGlobals.getStringRes(R.string.go_pay_text),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        customDialogLogout.dismiss();
                        goPayJump();
                    }
                });

    }

    private boolean isSubmitFinish = true;

    @BindView(R.id.ib_record)
    public ImageView ibRecord;
    @BindView(R.id.ib_speak)
    public ImageView ibSpeak;
    SightSing msightSing;
    public int misOwner;

    /**
     * Shared teardown for every recording end. Pending mHandler messages are dropped and the
     * AudioRecord is stopped, released and nulled, so the next RecordAudioTask builds a fresh one.
     * A running task is cancelled without interrupting it. Saving happens only when isCancel is
     * false.
     */
    public void stopRecord(boolean isCancel) {

        mLastNote = "";
        mHandler.removeCallbacksAndMessages(null);

        isStartRecord = false;
        if (mRecordAudio != null) {
            try {
                mRecordAudio.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
            audioRecord.release();  // 释放资源
            audioRecord = null;

        }

        if (mRecordAudio != null && mRecordAudio.getStatus() == AsyncTask.Status.RUNNING) {
            mRecordAudio.cancel(false);
            mRecordAudio = null;
        }

        if (isCancel) {
            return;
        }

        saveRecordFile();
    }

    // 秒
    long time;
    long time3;
    public Timer t;

    /**
     * Cancelling the Timer ends its thread. startTime always builds a new one.
     */
    public void stopTime() {

        if (t != null) {
            t.cancel();
        }
    }

    /**
     * Counts recording seconds on the UI thread once per second, first tick after 1 s. For
     * example, 75 shows as "01:15". The label only updates while isStartRecord is true.
     */
    public void startTime() {
        time = 0;
        t = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                PdfWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time++;

                        if (isStartRecord) {
                            tv_time.setText("正在录音  " + (time / 60 > 9 ? time / 60 : "0" + time / 60) + ":" + (time % 60 > 9 ? time % 60 : "0" + time % 60));
                        }
                    }
                });

            }
        };
        t.scheduleAtFixedRate(task, 1000, 1000);
    }

    RecordAudioTask mRecordAudio;

    /**
     * Starts the background recording and the on-screen timer. time4 measures how long execute()
     * took. RecordAudioTask drops that many milliseconds of samples from the start: 20 ms at 44100
     * Hz is 882 samples.
     */
    public void startRecord() {

        isStartRecord = true;
        time3 = System.currentTimeMillis();
        mRecordAudio = new RecordAudioTask();
        mRecordAudio.execute();
        // 启动录音任务所耗时间，录音时跳过这段时间的数据
        time4 = System.currentTimeMillis() - time3;

        curType = singType;

        startTime();

    }

    public boolean canstartrecord = false;

    /**
     * Recording entry point after the permission check. viewTranslationAction then starts the
     * accompaniment and the recorder.
     */
    public void recordSightSingAction() {

        curType = singType;

        viewTranslationAction(true);

    }

    /**
     * UI-thread steps for background work. 111 comes from convertToAACRecordFile: work mode
     * uploads the answer, other modes show the result dialog. 222 ends the demo download. 666 and
     * 667 are the upload watchdogs, which show a coded error, raise the cancel flag and shut their
     * executor. stopRecord and onDestroy clear its queue.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 111:

                    if (misaExample == 0) {
                        uploadAudio();
                    } else {
                        hideLoadingProgressDialog();

                        showScoreDialog();
                    }

                    break;
                case 222:
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText("范唱资源下载完成");

                    break;
                case 666:
                    hideLoadingProgressDialog();
                    showDebugDialog("[102]");
                    zipisCancelled = true;
                    if (zipqiniuscheduled != null) {
                        zipqiniuscheduled.shutdown();
                        zipqiniuscheduled = null;
                    }
                    break;
                case 667:
                    hideLoadingProgressDialog();
                    showDebugDialog("[104]");

                    isCancelled = true;
                    if (qiniuscheduled != null) {
                        qiniuscheduled.shutdown();
                        qiniuscheduled = null;
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Watchdog body that posts 666 to mHandler.
     */
    public Runnable stopuploadrunnable = new Runnable() {
        public void run() {

            new StringBuilder().append(System.currentTimeMillis()).append("");

            Message msg = mHandler.obtainMessage();
            msg.what = 666;
            mHandler.sendMessage(msg);

        }
    };

    /**
     * Scheduled by qiniuUpload every 90 s until shut down. It hands the timeout over to the UI
     * thread.
     */
    public Runnable stopuploadworkrunnable = new Runnable() {
        public void run() {

            Message msg = mHandler.obtainMessage();
            msg.what = 667;
            mHandler.sendMessage(msg);

        }
    };

    /**
     * Downloads each demo track on its own thread, then waits for all of them. Each wait is
     * preceded by a 500 ms sleep, so the total is at least half a second per track. It blocks the
     * caller, so it must run off the UI thread, as initVoicePartMp3 does.
     */
    private void downloadFcResource(Map<String, DownloadResource> map) {

        List<Thread> threadlist = new ArrayList<>();
        for (Map.Entry<String, DownloadResource> entry : map.entrySet()) {
            final String voicePartName = entry.getKey();
            DownloadResource mDownloadResource = entry.getValue();
            final String url = mDownloadResource.getUrl();
            final String filePath = mDownloadResource.getFilePath();

            Thread mThread = new Thread(new Runnable() {
                public void run() {

                    HttpDownloader.download(url, filePath);

                }
            });
            mThread.start();
            threadlist.add(mThread);

        }

        for (Thread sthread : threadlist) {

            try {
                TimeUnit.MILLISECONDS.sleep(500);
                sthread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * One stream is enough because ticks never overlap. voiceId1 is the accented sound and
     * voiceId2 the normal one. Loading is asynchronous, so ticks played before it finishes may be
     * silent.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);

            soundPool = builder.build();
        } else {

            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        voiceId1 = soundPool.load(this, R.raw.sound_1_0, 1);
        voiceId2 = soundPool.load(this, R.raw.sound_1_1, 1);

    }

    /**
     * Runs on the metronome executor thread. The tick number modulo the beats per bar picks the
     * accent. With times 3 and mark from 0, ticks 0, 3, 6 are accented. The StringBuilders have no
     * effect.
     */
    public Runnable myrunnable = new Runnable() {
        @Override
        public void run() {
            // 每小节第一拍用重音
            if (mark % times == 0) {
                new StringBuilder().append(mark).append("---1--->").append(times);
                soundPool.play(voiceId1, 1, 1, 1, 0, 1);
            } else {
                new StringBuilder().append(mark).append("---2--->").append(times);
                soundPool.play(voiceId2, 1, 1, 1, 0, 1);
            }
            mark++;
        }
    };
    int mark = 1;
    int times = 3;
    SoundPool soundPool;
    public int voiceId1;
    public int voiceId2;

    public String fileName;

    @BindView(R.id.error_message)
    ErrorMessage mErrorMessageRl;

    // 录音答案状态
    public int misAnswer;

    /**
     * Cancel flags read by Qiniu upload threads through UpCancellationSignal, hence volatile.
     */
    private volatile boolean zipisCancelled = false;
    private volatile boolean isCancelled = false;

    /**
     * Uploads the local AAC recording in one of two ways. Free-practice and library recordings
     * become voice-part demos: the token is tied to the chosen voice part and the key goes to
     * saveRecordResult. Work recordings get a work token and are saved as answers through
     * saveScoreResult. A missing file stops with a toast.
     */
    private void uploadAudio() {
        File file = getRecordAudio();
        if (!file.exists()) {
            hideLoadingProgressDialog();
            AppGlobals.showToastText("文件不存在");
            return;
        }
        if (misaExample == freePractise || misaExample == fromMusicLib) {
            getFreeAudioQiniuUploadToken(file, key -> {

                audioKey = key;
                saveRecordResult(file, audioKey);

            });
        } else {
            getWorkAudioUploadQiniuToken(file, key -> {
                audioKey = key;

                saveScoreResult(audioKey);

            });
        }
    }

    /**
     * Requests an upload token tied to the choir, score and selected voice part, with the file's
     * extension as type. On success it starts the Qiniu upload. Failures hide the progress dialog
     * and show a coded error or a toast.
     */
    public void getFreeAudioQiniuUploadToken(File file, Consumer<String> result) {
        String filePath = file.getAbsolutePath();
        String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
        HttpManager.getInstance().getRecorddemoAudioQiniuUploadToken(mchoir_id, mtune_score_id, mCurrentVoice_part_id, fileType, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public QiNiuTokenResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return new Gson().fromJson(data, QiNiuTokenResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, QiNiuTokenResponse qiNiuTokenResponse) {
                hideLoadingProgressDialog();
                if (qiNiuTokenResponse != null && !TextUtils.isEmpty(qiNiuTokenResponse.getMsg())) {
                    showDebugDialog("[109-" + qiNiuTokenResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, QiNiuTokenResponse qiNiuTokenResponse) {
                if (AppUtils.isResponseSuccess(qiNiuTokenResponse)) {
                    String key = qiNiuTokenResponse.data.key;
                    String uploadToken = qiNiuTokenResponse.data.upload_token;

                    qiniuUpload(key, uploadToken, file, result);

                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(qiNiuTokenResponse.msg);
                }
            }
        });
    }

    /**
     * Work-answer variant of the token request, keyed by all work ids. The upload follows on
     * success.
     */
    public void getWorkAudioUploadQiniuToken(File file, Consumer<String> result) {
        HttpManager.getInstance().getWorkAudioUploadQiniuToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, mchoir_ts_wk_id, mchoir_ts_wkd_id, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public QiNiuTokenResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return new Gson().fromJson(data, QiNiuTokenResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, QiNiuTokenResponse qiNiuTokenResponse) {
                hideLoadingProgressDialog();
                if (qiNiuTokenResponse != null && !TextUtils.isEmpty(qiNiuTokenResponse.getMsg())) {
                    showDebugDialog("[209-" + qiNiuTokenResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, QiNiuTokenResponse qiNiuTokenResponse) {
                if (AppUtils.isResponseSuccess(qiNiuTokenResponse)) {
                    String key = qiNiuTokenResponse.data.key;
                    String uploadToken = qiNiuTokenResponse.data.upload_token;
                    qiniuUpload(key, uploadToken, file, result);

                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(qiNiuTokenResponse.msg);
                }
            }
        });
    }

    /**
     * Records mono 16-bit PCM at sampleRate on a background thread until isStartRecord turns
     * false. The samples go to a file, and loudness and pitch are worked out per block. Pitch
     * values are published to onProgressUpdate, which stores them in itemfqncy_nr on the UI
     * thread.
     */
    public class RecordAudioTask extends AsyncTask<Void, Double, Void> {
        short[] sampleBuffer;

        /**
         * Runs on the calling (UI) thread. It sizes the buffers (4096 bytes, 1024 samples per
         * read) and creates the native pitch helper once. The recorder is only built when none
         * exists. Echo cancellation and optional noise suppression are attached only for
         * whitelisted manufacturers whose platform reports the canceler as available.
         */
        public RecordAudioTask() {

            bufferSize = 1024 * 4;
            blockSize = bufferSize / 4;
            sampleBuffer = new short[blockSize];
            try {
                if (java2Jni == null) {
                    java2Jni = new Java2Jni();
                }
            } catch (Exception e) {
                AppGlobals.showToastText("系统不兼容");
            }

            if (isEchoCancelerAvailable() && audioRecordWhiteList.contains(DeviceInfo.getManufacturer().toLowerCase())) {

                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                            channelConfiguration, audioEncoding, bufferSize);
                    int mAudioSessionId = audioRecord.getAudioSessionId();
                    echoCanceler = AcousticEchoCanceler.create(mAudioSessionId);
                    if (echoCanceler != null) {
                        echoCanceler.setEnabled(true);
                    }

                    if (isNoiseSuppressorAvailable()) {
                        NoiseSuppressor.create(audioRecord.getAudioSessionId());
                    }
                }
            } else {
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            sampleRate, channelConfiguration, audioEncoding, bufferSize);
                }
            }

        }

        @SuppressLint("NewApi")
        private boolean isEchoCancelerAvailable() {
            return AcousticEchoCanceler.isAvailable();
        }

        @SuppressLint("NewApi")
        private boolean isNoiseSuppressorAvailable() {
            return NoiseSuppressor.isAvailable();
        }

        /**
         * Widens 16-bit samples to floats without scaling. For example, -32768 becomes -32768.0f.
         */
        private float[] toFloatArray(short[] data) {
            float[] samplFloats = new float[data.length];
            for (int i = 0; i < data.length; i++) {
                samplFloats[i] = data[i];
            }
            return samplFloats;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                itemTimeDiff = 0;
                java2Jni.initPitch(sampleRate, bufferSize);

                audioRecord.startRecording();

                recordFile = AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 1122334455l, false));
                File file = new File(recordFile);
                if (file.exists()) {
                    file.delete();
                }

                DataOutputStream dos;
                try {
                    dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    dos = null;
                }

                long start = 0;
                int totalReadResult = 0;

                try {
                while (isStartRecord) {

                    int bufferReadResult = audioRecord.read(sampleBuffer, 0, blockSize);
                    if (bufferReadResult < 0) {
                        break;
                    }
                    totalReadResult += bufferReadResult;

                    short[] realBtye = new short[bufferReadResult];
                    // 跳过启动录音任务耗时内录到的采样
                    double skipSamples = sampleRate * time4 / 1000.0;
                    if (totalReadResult >= skipSamples) {
                        if (totalReadResult - skipSamples < bufferReadResult) {
                            int validCount = totalReadResult - (int) skipSamples;
                            realBtye = new short[validCount];
                            System.arraycopy(sampleBuffer, bufferReadResult - validCount, realBtye, 0, validCount);
                        } else {
                            System.arraycopy(sampleBuffer, 0, realBtye, 0, bufferReadResult);
                        }

                        // -3 is AudioRecord.ERROR_INVALID_OPERATION. Such a read writes nothing to
                        // the file.
                        if (-3 != bufferReadResult) {
                            try {
                                dos.write(AppUtils.shortsToBytes(realBtye));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        float[] floatArray = toFloatArray(sampleBuffer);

                        // Loudness in dB: 10 * log10 of the summed squares of sampleBuffer divided
                        // by the samples read. A full read at amplitude 1000 gives 10 * log10(1e6)
                        // = 60. At amplitude 300 it gives about 49.5, which falls under the 50 cut
                        // and clears itemfqncy_nr. Each square fits an int, because 32768^2 is
                        // below 2^31.
                        long sum = 0;
                        for (int i = 0; i < sampleBuffer.length; i++) {
                            sum += (long) (sampleBuffer[i] * sampleBuffer[i]); // 求平方
                        }
                        double dbValue = Math.log10(sum / (double) bufferReadResult) * 10; // 求声压级
                        new Double(dbValue).intValue();

                        if (start == 0) {
                            start = System.currentTimeMillis();
                        }

                        float pitch = java2Jni.getPitch(floatArray);

                        // Milliseconds since the first kept block, less a fixed 60.
                        itemTimeDiff = System.currentTimeMillis() - start - 60;

                        itemVolume = dbValue;
                        if (dbValue < 50) {
                            itemfqncy_nr = 0;
                        } else if (pitch > 0) {
                            publishProgress((double) pitch);
                        }
                    }
                }
                } finally {
                try {

                    dos.flush();
                    dos.close();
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

        @Override
        protected void onProgressUpdate(Double... values) {

            double songItems = values[0];
            if(songItems != 0){
                if (songItems < 63.5) {
                    itemfqncy_nr = 0;
                } else if (songItems > 1139.8) {
                    itemfqncy_nr = 0;
                } else {

                    itemfqncy_nr  = songItems;
                }

            }

        }

    }

    public long itemTimeDiff;

    /**
     * Replaces any earlier AAC answer with a new encoding of the PCM on a worker thread. The PCM
     * is deleted once encoding finishes and 111 is posted so the upload or result step runs on the
     * UI thread. An encoding failure only hides the progress dialog.
     */
    private void convertToAACRecordFile() {

        converflag = false;

        File AACFile = getRecordAudio();
        mp3outputFile = AACFile.getPath();
        if (AACFile.exists()) {
            AACFile.delete();
        }

        new Thread() {

            @Override
            public void run() {
                try {

                    AacEncoder.encodePcmToAac(new File(recordFile), new File(mp3outputFile));

                    FileUtils.deleteRecursively(recordFile);

                    Message msg = mHandler.obtainMessage();
                    msg.what = 111;

                    mHandler.sendMessage(msg);
                } catch (Exception ex) {

                    hideLoadingProgressDialog();
                }

            }
        }.start();
    }

    /**
     * Called when a recording is kept. misAnswer = 1 enables replay. The PCM is converted to a WAV
     * copy in descFile on the calling thread, then AAC encoding starts in the background behind a
     * progress dialog.
     */
    public void saveRecordFile() {

        misAnswer = 1;

        String recFinalFileDescFileName = AppUtils.buildPcmFileName(0, 4332211l, true);
        descFile = AppUtils.getRecordFilePath(recFinalFileDescFileName);

        AppUtils.pcmToWav(sampleRate, bufferSize, recordFile, descFile);

        showAIProgressDialog("处理中，请稍后...");

        convertToAACRecordFile();

    }

    /**
     * Switches the bottom bar between idle and active. Activating a sing session hides the play
     * button, shows the timer, and starts the accompaniment (without progress ticks) followed by
     * the recorder; finished players are rebuilt first. Activating demo play shows the seek bar.
     * Deactivating in view-only mode keeps the bar and resets it to zero; otherwise the idle
     * layout returns.
     */
    public void viewTranslationAction(final boolean isLeft) {

        if (isLeft) {
            playLayout.setVisibility(View.VISIBLE);
            speakLayout.setVisibility(View.INVISIBLE);
            if (curType == singType) {
                playing.setVisibility(View.GONE);
                tv_timelayout.setVisibility(View.VISIBLE);
                if (isEndPlay) {
                    initMediaList();
                }
                mediaListPlay(false);
                tv_time.setText("正在录音 00:00");
                startRecord();
            } else if (curType == playType) {

                playseeklayout.setVisibility(View.VISIBLE);
                playing.setImageResource(R.drawable.icon_singing_playing);
                playing.setVisibility(View.VISIBLE);
            }

        } else {

            if (mIsView == 1) {
                isMidPlaying = false;
                isReplayPlaying = false;
                playingtime.setText("00:00");
                playseek.setProgress(0);
                playing.setImageResource(R.drawable.singing_pause_selector);

            } else {
                playLayout.setVisibility(View.GONE);
                speakLayout.setVisibility(View.VISIBLE);
                tv_timelayout.setVisibility(View.GONE);
                playseeklayout.setVisibility(View.GONE);
            }

        }

    }

    MediaPlayer mPlayer;

    String str = "程序开小差了，请稍后重试或联系客服解决  ";

    int markTime;

    /**
     * Prepares music-library mode without a server detail. An empty response is built and its
     * voice part list parsed from the launch JSON. A content URI is copied to a file, uploaded to
     * the library and displayed from the URI. Without a URI, the file already cached under
     * fileName is displayed. PDFs use the PDFView; other types go to the WebView page.
     */
    public void fromMusicLib() {

        mworkDetailResponse = new PdfWorkDetailResponse();
        mworkDetailResponse.data = new PdfWorkDetailResponse.PdfWorkDetail();

       mworkDetailResponse.data.voice_part_list  = new Gson().fromJson(voice_part_liststr,new TypeToken<List<VoicepartDetail>>(){}.getType());

        if (muri != null) {
            pdfxmlfile = AppUtils.getFileFromUri(muri, this);
            showProgressDialog();
            savePdfFile();

            if (pdfxmlfile.getAbsolutePath().endsWith("pdf") || pdfxmlfile.getAbsolutePath().endsWith("PDF")) {
                webView.setVisibility(View.GONE);
                configurator = pdfView.fromUri(muri);
            } else {
                webView.setVisibility(View.VISIBLE);
                initWebView();
            }
            fileName = pdfxmlfile.getName();

        } else {

            pdfxmlfile = new File(getCacheDir().getAbsolutePath(), fileName);

            if (pdfxmlfile.getAbsolutePath().endsWith("pdf") || pdfxmlfile.getAbsolutePath().endsWith("PDF")) {
                webView.setVisibility(View.GONE);
                configurator = pdfView.fromFile(pdfxmlfile);
            } else {
                webView.setVisibility(View.VISIBLE);
                initWebView();
            }
        }

        title = FileUtil.mainName(fileName);
        setTitle();
        initpdfView();

    }

    /**
     * Looks up the digital (numbered) version of the library score. On success it opens it in the
     * pager screen with request code 3. The switch is turned back off so it acts as a one-shot
     * toggle.
     */
    private void viewDigitMusicFile() {
        showProgressDialog();

        HttpManager.getInstance().viewDigitMusicFile(mbussId,mbussCode, new HttpResponseCallBack<DigitMusicResponse>() {
            @Override
            public DigitMusicResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return new Gson().fromJson(data, DigitMusicResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, DigitMusicResponse responses) {
                hideLoadingProgressDialog();
                if (responses != null && !TextUtils.isEmpty(responses.getMsg())) {
                    AppGlobals.showToastText(responses.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }

            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, DigitMusicResponse  responses) {
                hideLoadingProgressDialog();

                if (AppUtils.isResponseSuccess(responses)) {
                    Intent intent = new Intent(PdfWorkActivity.this, SightSingPagerActivity.class);
                    intent.putExtra("isaExample", 1);
                    intent.putExtra("type", 1);
                    intent.putExtra("choir_id", responses.data.choir_id);
                    intent.putExtra("choir_ts_id", responses.data.choir_ts_id);
                    intent.putExtra("choir_tsg_id", responses.data.choir_tsg_id);
                    intent.putExtra("choir_ts_ks_id", 1);
                    intent.putExtra("choir_ts_wk_id", 1);
                    intent.putExtra("choir_ts_wkd_id", 1);
                    intent.putExtra("lg_choir_ts_wa_id", 1);
                    intent.putExtra("canChange", true);

                    musicswitch.setChecked(false);
                    startActivityForResult(intent, 3);

                } else {
                    AppGlobals.showToastText(responses.getMsg());
                }

            }
        });

    }

    /**
     * The staff-type switch only opens the other view; it never stays on. Music-library mode first
     * asks the server for the matching ids, while other modes pass this work's choir and score
     * ids. Both fix the remaining work ids at 1.
     */
    private void initswitch() {

        il_musiclib_switch.setVisibility(View.VISIBLE);
        musicswitch = (Switch) il_musiclib_switch.findViewById(R.id.sw);
        musicswitch.setChecked(false);
        staff_wu.setTextColor(getColor(R.color.global_bg));
        staff_jian.setTextColor(getColor(R.color.white));
        this.musicswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (misaExample == fromMusicLib) {
                        viewDigitMusicFile();

                    } else {
                        Intent intent = new Intent(PdfWorkActivity.this, SightSingPagerActivity.class);
                        intent.putExtra("isaExample", 1);
                        intent.putExtra("type", 1);
                        intent.putExtra("choir_id", mchoir_id);
                        intent.putExtra("choir_ts_id", mchoir_ts_id);
                        intent.putExtra("choir_tsg_id", mchoir_tsg_id);
                        intent.putExtra("choir_ts_ks_id", 1);
                        intent.putExtra("choir_ts_wk_id", 1);
                        intent.putExtra("choir_ts_wkd_id", 1);
                        intent.putExtra("lg_choir_ts_wa_id", 1);
                        intent.putExtra("canChange", true);

                        startActivityForResult(intent, 3);
                        musicswitch.setChecked(false);

                    }

                }
            }
        });
    }

    Switch musicswitch;

    public boolean mcanChange;

    /**
     * Loads the free-practice example. On success it sets the tempo, title and editability, shows
     * the smart button if enabled, and takes biz_id as audioflagid. It then checks for an existing
     * recording under that id and loads the score file. On failure it shows the error view.
     */
    private void getExampleData() {
        showProgressDialog();

        HttpManager.getInstance().getOriginExampleDetail(mchoir_id, mchoir_ts_id, misOwner, new HttpResponseCallBack<PdfWorkDetailResponse>() {
            @Override
            public PdfWorkDetailResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {

                return new Gson().fromJson(data, PdfWorkDetailResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, PdfWorkDetailResponse responses) {
                hideLoadingProgressDialog();
                if (responses != null && !TextUtils.isEmpty(responses.getMsg())) {
                    AppGlobals.showToastText(responses.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }

            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, PdfWorkDetailResponse mworkDetailResponse2) {

                if (AppUtils.isResponseSuccess(mworkDetailResponse2)) {

                    mworkDetailResponse = mworkDetailResponse2;

                    List<VoicepartDetail> voice_part_list = mworkDetailResponse2.data.voice_part_list;
                    mworkDetailResponse.data.voice_part_list = voice_part_list;

                    speedMark = mworkDetailResponse2.data.speed;
                    title = mworkDetailResponse2.data.name;
                    iseditablevoicepart =  mworkDetailResponse2.data.editable_voice_part;
                    if(mworkDetailResponse2.data.display_ts_ill==1){
                        smartlayout.setVisibility(View.VISIBLE);
                    }

                    mbiz_type =  mworkDetailResponse2.data.biz_type;
                    audioflagid = mbiz_id = mworkDetailResponse2.data.biz_id;
                    setTitle();
                    setRecordImg();

                    fillImageView();
                } else {
                    hideLoadingProgressDialog();
                    displayErrorMessage(mworkDetailResponse2);
                }
            }
        });

    }

    /**
     * Loads an assigned work. On success the title is set and the score loaded. If an answer
     * exists, its record id and submit state are kept and its audio is downloaded for replay. The
     * comment button appears only when the launch asked for it and a comment exists. Answering
     * shows the requirements sheet after 300 ms; view-only disables the setup button.
     */
    private void getWorkData() {
        showProgressDialog();

        HttpManager.getInstance().getPdfWorkDetail(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoir_ts_wk_id, mchoir_ts_wkd_id, mlg_choir_ts_wa_id, new HttpResponseCallBack<PdfWorkDetailResponse>() {
            @Override
            public PdfWorkDetailResponse parseResponse(int statusCode, String data, Response headers, boolean isFromCache) {
                return new Gson().fromJson(data, PdfWorkDetailResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Response headers, String data, PdfWorkDetailResponse responses) {
                hideLoadingProgressDialog();
                if (responses != null && !TextUtils.isEmpty(responses.getMsg())) {
                    AppGlobals.showToastText(responses.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }

            }

            @Override
            public void onSuccess(int statusCode, Response headers, String data, PdfWorkDetailResponse mresponse) {

                if (AppUtils.isResponseSuccess(mresponse)) {
                    mworkDetailResponse = mresponse;

                    title = mresponse.data.name;
                    setTitle();
                    fillImageView();
                    PdfWorkDetailResponse.PdfWorkDetail data2 = mresponse.data;
                    PdfWorkDetailResponse.MyAnswerResult myAnswerResult = data2.answer_result;

                    if (data2.is_answer == 1) {
                        if (myAnswerResult != null) {
                            mlg_choir_ts_wa_id = myAnswerResult.lg_choir_ts_wa_id;
                        }

                        if (data2.is_submit == 0) {
                            isSubmitFinish = false;
                        } else {
                            isSubmitFinish = true;
                        }
                        PdfWorkDetailResponse.MyAnswerResult myanswerResult2 = mresponse.data.answer_result;
                        if (myanswerResult2 != null) {
                            downloadAnswerAudio(myanswerResult2.audio_url);
                        }

                    } else {
                        disableRecordLayout();

                    }
                    if(miscommentview && mresponse.data.is_comment==1){
                        commentview.setVisibility(View.VISIBLE);
                    }else{
                        commentview.setVisibility(View.GONE);
                    }

                    if (mIsView != 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showWorkRequestDialog();
                            }
                        }, 300);
                    } else {
                        rightbutton.setEnabled(false);
                        rightbutton.setAlpha(0.3f);
                    }

                } else {
                    hideLoadingProgressDialog();
                    displayErrorMessage(mresponse);
                }
            }
        });

    }

    /**
     * Applies display options to the pending PDF configurator and loads it. A tap toggles the
     * toolbars and returns false. Render errors are ignored. Nothing happens when no PDF source
     * was set.
     */
    public void initpdfView() {
        if (configurator != null) {

            configurator
                    .g(true)
                    .s(true)
                    .f(true)
                    .b(0)
                    .c()
                    .d(true)
                    .password(null)
                    .scrollHandle(new DefaultScrollHandle(this, true))
                    .onTap(new OnTapListener() {
                        @Override
                        public boolean onTap(MotionEvent e) {
                            toolAndTopAnim();
                            return false;

                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {

                        }
                    })
                    .e(true)
                    .r(1)
                    .a(true)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .h(true)
                    .o(true)
                    .n(true)
                    .j(false)
                    .load();
        }
    }

    /**
     * Maps each voice part that has a demo URL to a cache file at full volume, overwriting any
     * earlier volume. Files already cached are used as is. The rest are downloaded together on a
     * worker thread, keyed by voice part name, so two parts with the same name share one map slot.
     * Message 222 closes the progress dialog.
     */
    private void initVoicePartMp3() {

        if(mworkDetailResponse.data!=null && mworkDetailResponse.data.voice_part_list!=null){
            Map<String, DownloadResource> map = new HashMap<>();
            List<VoicepartDetail> voice_part_list = mworkDetailResponse.data.voice_part_list;
            for (int i = 0; i < voice_part_list.size(); i++) {
                VoicepartDetail voicepartDetail =voice_part_list.get(i);
                String code = voicepartDetail.voice_part_name;
                String fc_url = voicepartDetail.file_url;
                Long voice_part_id =voicepartDetail.voice_part_id;
                if (!TextUtils.isEmpty(fc_url)) {

                    String urlpath = MediaFileUtils.decryptAes(mworkDetailResponse.data.voice_part_list.get(i).file_url);

                    String cacheFileName = MediaFileUtils.toCacheFileName(urlpath);
                    Mp3Info mp3Info = new Mp3Info();
                    mp3Info.path = cacheFileName;
                    mp3Info.volum = maxVolume;
                    voiceVolumesMap.put(voice_part_id,mp3Info); // 默认开启最大音量

                    File Filemp3 = new File(cacheFileName);

                    if (!Filemp3.exists()) {
                        DownloadResource template = new DownloadResource();

                        String tempfc_url = urlpath;
                        template.setUrl(tempfc_url);

                        template.setFilePath(cacheFileName);
                        map.put(code, template);

                    }

                }
            }

            if (!map.isEmpty()) {
                showProgressDialog("正在下载范唱资源，请稍后...");

                Map<String, DownloadResource> finalMap = map;

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        downloadFcResource(finalMap);

                        Message msg = mHandler.obtainMessage();
                        msg.what = 222;
                        msg.obj = finalMap;

                        mHandler.sendMessage(msg);

                    }
                }).start();
            }
        }

    }

    /**
     * Reverse of setSeekBar's steps: 1 gives 0, 2 gives 35, 3 gives 70, 4 gives 100, anything else
     * 0. A volume of 50 therefore shows as step 3 and returns as 70.
     */
    public int getVolumeByDegrees(int degrees) {
        int j = 0;
        switch (degrees) {
            case 1:
                j = 0;
                break;
            case 2:
                j = 35;
                break;
            case 3:
                j = 70;
                break;
            case 4:
                j = maxVolume;
                break;
        }
        return j;
    }

    /**
     * Counts rows of step items separated by offset gaps, adding a row when the remainder still
     * holds a full step. With step 3 and offset 1 (total 4): count 10 gives 2 rows (remainder 2 <
     * 3), count 11 gives 3 (remainder 3). A zero total returns 1.
     */
    public int getRowNum(int count, int step, int offset) {
        int total = offset + step;
        int rowNum;
        if (total != 0) {
            rowNum = count / total;
            if (count % total >= step) {
                rowNum++;
            }
        } else {
            rowNum = 1;
        }
        return rowNum;
    }

    public int mWebSpeed = 60;

    class JsWorkBridge {

        @JavascriptInterface
        public void musicRenderingComplete(String useTime) {
            mHandler.post(new  Runnable() {
                public void run() {
                    String xmlStr = MediaFileUtils.readFileToString(pdfxmlfile.getAbsolutePath());
                    XmlBean xmlbean = new XmlBean(xmlStr);

                   String xmlStr2 = new Gson().toJson(xmlbean);
                    setXml(xmlStr2);

                }
            });

        }

    }

}
