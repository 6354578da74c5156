/*
 * Runs a practice screen for a choir score: it shows a PDF of the score, asks the server for the
 * user's voice parts, and lets the user either pick an audio file or record a take, then uploads
 * it through Qiniu and saves it against the chosen part. A take passes through a reference tone,
 * an AudioRecordTask that writes PCM and feeds pitch and loudness into shared fields, a WAV copy,
 * AAC encoding on a worker thread, a token request, the upload and a save request. The curType
 * field holds the current mode, and doEnd, viewTranslationAction, doLayoutAnim and the click
 * handler all branch on it, so a mode must be set before the layout changes.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jni.MyFloat;
import com.libfluidsynth.jni.MidiPlayer;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import json.GsonHelper;

import callbacks.Callback;
import callbacks.DownloadCallback;
import callback.HeadsetPlugListener;

import app.util.AppPrefs;
import app.util.DensityUtils;
import app.util.DeviceInfo;
import app.util.FileUtils;
import app.util.MediaDownloader;
import app.util.PermissionDialog;
import app.util.StatusBarUtil;
import app.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.fft.Java2Jni;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.HzModel;
import quanedor.xinweitech.cn.chorus.model.RecordModel;
import quanedor.xinweitech.cn.chorus.model.SaveScoreBean;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.VoiceNote;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.VoiceVolumesModel;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.request.CreateFiles;
import quanedor.xinweitech.cn.chorus.model.response.CommentDetailResponse;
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
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.ErrorMessage;
import quanedor.xinweitech.cn.chorus.view.VoiceSexDialog;
import uritools.UriUtils;
import quanedor.xinweitech.cn.chorus.view.VoisePlayingIcon;

import okhttp3.Response;

import midi.MidiUtil;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

public class RecordDemoActivity extends BaseActivity {
    private static final String mTag = "SightSingPagerActivity";
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult to
     * recognise the answer for the record-audio permission.
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Response code that displayErrorMessage and displaySaveScoreErrorMessage single out: instead
     * of a plain message it adds pay and return buttons or opens the pay dialog.
     */
    private static final int expireTimeCode = 35017;

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.wxchange)
    public Button wxchange;
    @BindView(R.id.rightButton)
    public Button rightbutton;
    @BindView(R.id.rightButton2)
    public Button rightbutton2;
    @BindView(R.id.leftButton)
    public Button leftbutton;
    @BindView(R.id.recordlayout)
    public RelativeLayout recordlayout;
    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;
    @BindView(R.id.top)
    public RelativeLayout top;
    @BindView(R.id.statusbar)
    public TextView statusbar;
    @BindView(R.id.circledot)
    LinearLayout circledot;
    @BindView(R.id.record_play)
    ImageView recordPlay;

    @BindView(R.id.notipagaintext)
    public TextView notipagaintext;
    @BindView(R.id.notipagainlayout)
    public LinearLayout notipagainlayout;
    @BindView(R.id.ibRecord)
    public ImageView ibRecord;
    @BindView(R.id.recordscore)
    TextView recordscore;
    @BindView(R.id.recordtip)
    TextView recordtip;
    @BindView(R.id.record_play_layout)
    RelativeLayout recordPlayLayout;
    @BindView(R.id.commentview)
    TextView commentview;

    @BindView(R.id.ib_speak)
    public ImageView ibSpeak;
    @BindView(R.id.ib_answer)
    ImageView ibAnswer;
    @BindView(R.id.ib_answerlayout)
    public RelativeLayout ib_answerlayout;
    @BindView(R.id.il_musiclib_switch)
    public View il_musiclib_switch;
    @BindView(R.id.playing)
    public ImageView playing;
    @BindView(R.id.play_layout)
    RelativeLayout playLayout;
    @BindView(R.id.record_play_setup)
    ImageView recordPlaySetup;
    @BindView(R.id.base_space)
    RelativeLayout baseSpace;
    @BindView(R.id.no_net_status)
    public RelativeLayout noNetStatus;
    @BindView(R.id.singsing_speaklayout)
    public RelativeLayout singsing_speaklayout;
    @BindView(R.id.singtip)
    TextView singtip;
    @BindView(R.id.staff_jian)
    public TextView staff_jian;
    @BindView(R.id.staff_wu)
    public TextView staff_wu;
    public float recordStartStick;
    /**
     * Compared with freePractise throughout: equal means practice, any other value homework.
     * Practice resets the start measure to 1 after playback and never asks to submit before
     * leaving.
     */
    public int misaExample;
    public int freePractise = 1;
    /**
     * Set to 1 by saveRecordFile once a take exists; in the work-end mode, stopping or replaying
     * is refused with a toast until it is 1.
     */
    public int misAnswer;
    /**
     * When true, setVoicePart shows the part of every tune score group; otherwise only the default
     * group's part.
     */
    boolean isShowAllPart;

    @BindView(R.id.rl_root)
    public RelativeLayout rlroot;
    /**
     * Registered in initView and unregistered in onDestroy; it feeds triggerEarEvent.
     */
    HeadsetPlugReceiver mEarBroadcastReceive;
    @BindView(R.id.ear_layout)
    RelativeLayout mEarLayout;
    @BindView(R.id.error_message)
    ErrorMessage mErrorMessageRl;
    @BindView(R.id.fun_text_tv)
    TextView mFunTextTv;

    public volatile List<VolumesInfo> volumes = new ArrayList<>();
    /**
     * Latest sample written by the recording thread: itemTimeDiff is ms since the first processed
     * block less 60, itemVolume the block level in dB, and itemfqncy_nr the filtered pitch in Hz,
     * 0 for silence or out-of-range pitch. btAnimInitRunnable reads them every 20 ms.
     */
    public long itemTimeDiff;
    public double itemVolume;
    public double itemfqncy_nr = 0.0;
    /**
     * Parallel lists filled by btAnimInitRunnable with one entry per distinct itemTimeDiff: level,
     * pitch, time offset and whether pitch was non-zero. trues gets an entry on every tick
     * instead, so it can be longer. initSightSingAnim clears all five.
     */
    private List<Double> decs = new ArrayList<>();
    private List<Float> fres = new ArrayList<>();
    private List<Long> timeOffsets = new ArrayList<>();
    private List<Integer> valids = new ArrayList<>();
    private List<Integer> trues = new ArrayList<>();

    /**
     * Notes of the score in order, read by btAnimInitRunnable through noteIndexCn and by
     * findPlayStartIndex; time and dur are in the units getTimeFromXml converts to ms, and notes
     * holds the MIDI numbers of each pitch.
     */
    private List<VoiceNote> notedurLists = new ArrayList<>();
    public List<Integer> bzAndjpchannel = new ArrayList<>();

    /**
     * Per-track volume settings keyed by the index n that initVoicepartMp3 receives; an absent key
     * makes that method stop inside its catch.
     */
    public Map<Integer, VoiceVolumesModel> voiceVolumesMap = new HashMap<>();
    public Map<Integer, List<WorkDetailResponse.Tones>> voiceparttonesmap = new HashMap<>();
    /**
     * Extra players that MediaListPlay, MediaListPause, MediaListStop and MediaListDestroy drive
     * together; null entries are skipped.
     */
    public List<MediaPlayer> mediaPlayerList = new ArrayList<>();
    public List<VoicePart> voiceparts;
    PDFView.Configurator configurator;
    /**
     * Note factor multiplied with speedMark in getTimeFromXml; speedMark is the tempo, 60 by
     * default, and mWebSpeed its integer copy shown by the speed bar.
     */
    public float mspeedNote;
    public float speedMark = 60;
    /**
     * Tempo of the part tracks; initVoicepartMp3 divides by it to turn score units into ms and to
     * set the playback rate.
     */
    public float mp3speed;
    public int mWebSpeed = 60;
    /**
     * Position in ms that mp3Play seeks to before starting; recordPlay sets it to 0 so every
     * replay starts at the beginning.
     */
    public int mediaStartTime;

    /**
     * Loop condition of AudioRecordTask.doInBackground and guard of btAnimInitRunnable; set true
     * just before the task starts and false by stopRecord and doEnd.
     */
    public boolean isStartRecord = false;
    /**
     * Set from the FileName extra to locate the cached PDF, then overwritten with the Title extra
     * in initData.
     */
    private String fileName;
    private String fileTitle;
    public int mstaffType;//1为五线谱，2为简谱
    public int currStaffType;
    public int misOwner;
    public long endTime;
    @BindView(R.id.ending)
    public ImageView ending;
    @BindView(R.id.howtouse)
    public Button howtouse;
    @BindView(R.id.speak_layout)
    public RelativeLayout speakLayout;
    //录音的采样频率
    public int sampleRate = 44100;
    /**
     * Runs btAnimInitRunnable every 20 ms while singing; stopSightSingAnim shuts it down and drops
     * it, and initSightSingAnim builds a new one.
     */
    ScheduledThreadPoolExecutor pool;
    /**
     * Watchdogs of the two upload paths: each sends a handler message every 90 s until its upload
     * completes and the completion handler shuts it down.
     */
    ScheduledThreadPoolExecutor qiniuscheduled = new ScheduledThreadPoolExecutor(2);
    ScheduledThreadPoolExecutor zipqiniuscheduled = new ScheduledThreadPoolExecutor(2);
    public int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Created by the AudioRecordTask constructor only when null, and stopped, released and nulled
     * by stopRecord, so each take gets a fresh recorder.
     */
    public AudioRecord audioRecord;
    AudioRecordTask mRecordAudio;
    /**
     * Pitch detector created once and reused; doInBackground calls initPitch before a take and
     * cleanupPitch after it.
     */
    Java2Jni java2Jni;
    /**
     * Single player shared by the reference tone, the take replay, comment attachments and answer
     * playback; each use resets it, so starting one use stops the previous one.
     */
    MediaPlayer mPlayer;
    LayoutInflater mLayoutInflater;

    Dialog dialog;
    Dialog setvoicepartdialog;
    Dialog scoreDialog;
    LinearLayout reSing;
    /**
     * Score behind the badge and the score dialog; setScore fills it from the server's compressed
     * result, and its audio_url decides which file doPlayReplay plays.
     */
    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();
    /**
     * Codes compared with part codes and the stored voice sex; a part code containing bzCode is
     * left out of showVoicePartFlagJoin.
     */
    public String bzCode = "accompaniment";
    public String jzCode = "rhythm";
    public String manCode = "man";
    public String womanCode = "woman";
    public String childCode = "child";
    private VoiceSexDialog customVoiceSexDialogView;//设置演唱声部dialog
    public String mAnswerSelectSex = "";//设置的声音性别
    /**
     * Codes of the parts on show, filled by setVoicePart; its first entry decides
     * mCurrentVoicePartFlag.
     */
    public List<String> mCurrentShowVoicePartList = new ArrayList<>();
    public Map<String, WorkDetailResponse.VoicePart> voicePartMap = new HashMap<>();
    /**
     * Built on the first upload with that call's configuration and reused by both upload methods
     * afterwards.
     */
    private UploadManager uploadManager;//七牛云
    /**
     * Measure where playback starts; msingFromMeasureNum keeps the value from the start of a take
     * so a practice replay can begin at the same measure.
     */
    public int mfromMeasureNum = 1;
    public int msingFromMeasureNum = 1;
    /**
     * Voice part the take is saved against: preselected from the part with is_fc 1, changed by the
     * radio group in showsetvoicepartDialog, and sent with the token request and with
     * saveScoreResult.
     */
    public long mcurrentvoice_part_id;
    public int mchoir_id;
    public int mchoir_ts_id;
    public int mchoirTsKsId;
    public int mchoir_ts_wk_id;
    public int mchoir_ts_wkd_id;
    public int mchoir_tsg_id;//当前声部id
    public int currSignTsgId = 0;//练习、作业默认展示声部id
    public String mScore;
    public List<RecordModel> recordModels = new ArrayList<>();
    public long mlg_choir_ts_wa_id;
    /**
     * Set to 4096 by the AudioRecordTask constructor and used as the recorder buffer size in
     * bytes, by initPitch and by pcmToWav.
     */
    int bufferSize;
    /**
     * The PCM file of the current take; descFile is the WAV made from it and mp3outputFile the AAC
     * file that is uploaded. deletecacheFile removes them.
     */
    String recordFile;
    String descFile = "";
    String mp3outputFile = "";
    public String mMidUrl;
    public String mxmlJsonUrl;
    public String mabcUrl;
    public String mabc;
    public String mkeySign;
    public String mChoirName;
    VoisePlayingIcon lastvoisePlayingIcon;
    SightSing msightSing;
    String mLastNote;

    private boolean isAudioUploadSuccess = false;
    public String showVoicePartFlagJoin;
    /**
     * Labels for mode numbers 0 to 3: no restriction, imitation singing, single-part sight singing
     * and multi-part sight singing.
     */
    public final static Map<Integer, String> modeMap = new HashMap<>();

    /**
     * Decides whether scores are shown or replaced by a prompt that opens the payment screen.
     */
    public boolean isVip;
    public int mchoir_uts_id;
    /**
     * Samples per read, a quarter of bufferSize: 1024 shorts for the 4096 set in the constructor,
     * about 23 ms of audio at 44100 Hz.
     */
    int blockSize;
    /**
     * Set by goPayJump so onResume fires one page refresh on return from the payment screen.
     */
    boolean isrefreshpage = false;

    static {
        modeMap.put(0, "不限");
        modeMap.put(1, "模唱");
        modeMap.put(2, "单声部视唱");
        modeMap.put(3, "多声部视唱");
    }

    private String audioKey;//上传音频返回的key
    /**
     * Static, so it is shared by every instance: true while the AAC encoder thread runs, during
     * which the sing and re-sing buttons are dimmed and disabled.
     */
    static boolean isConvering = false;

    public String mXmlJson;
    public XmlJsonModel xmlJsonModel;
    /**
     * Start position in score units: playMid scales it to MIDI ticks, initVoicepartMp3 to ms, and
     * btAnimInitRunnable measures note ends from it.
     */
    public float mStartStick;
    /**
     * MIDI resolution, 480 until getMidResolution reads it from the cached file; playMid
     * multiplies by it and divides by 384.
     */
    public int midResolution = 480;
    public int fristNoteMidnr;
    public int mToneType;
    public int mXmlBeat;
    public int mIsStaffChange;
    public int mtype;
    boolean isSetRstSuccess = false;
    public boolean canstartrecord = false;
    public int mXmlValue = 1;
    public int iscanchangespeed = 1;//是否能够手动变速
    public int isShowAc = 0;
    public int mclickAble = 0;
    /**
     * When 1, the stop button first restores the layout and checks playback state, and the replay
     * button collapses the toolbar instead of switching to replay mode.
     */
    int mIsView;
    /**
     * Tempo and note factor of the last take, saved by doSingEnd; viewSingResult swaps them in for
     * replay and keeps the live values in mTempSpeed and mTempSpeedNote for resetPlayAttrs.
     */
    private float mAnswerSpeed = 0f;
    private float mAnswerSpeedNote = 0f;
    /**
     * Mode codes for curType: 1 answer playback, 2 singing, 3 replay chosen in the score dialog, 4
     * the result view set by the no-argument viewSingResult, 5 the reference tone before singing,
     * 6 replay from the record button. doEnd picks its end routine from them.
     */
    public int curType;
    public int playType = 1;
    public int singType = 2;
    public int answerResultType = 3;
    public int mWorkEndType = 4;
    public int tipPlayType = 5;
    public int replayPlayType = 6;
    /**
     * Values of mMode: playModel for answer playback, singModel for anything about a take.
     */
    public int playModel = 0;
    public int singModel = 1;
    public int mMode;
    /**
     * State of the answer play button before a tap; doPlayClick pauses when it is true, plays when
     * it is false, then flips it.
     */
    boolean isMidPlaying = false;
    boolean isEndPlay = true;
    /**
     * When set, the next play restarts the MIDI from mStartStick instead of resuming; doPlayClick
     * and recordPlay clear it as they use it.
     */
    boolean seekPlayFlag = false;
    /**
     * Replay choice: voiceRecordType plays the take alone, voiceAndAccRecordType plays it with the
     * MIDI accompaniment.
     */
    int recordType = 1;
    int voiceRecordType = 1;
    int voiceAndAccRecordType = 2;
    public int mtoMeasureNum; //获得当前小节数（作业）
    /**
     * Values returned by getVolumeDegree for its four volume bands.
     */
    int[] voiceDegree = {0, 1, 2, 3};

    /**
     * isMp3playing is the play/pause state of the take; isRepeatMp3Playing true means nothing has
     * started since the last stop, so the next tap begins afresh instead of resuming.
     */
    boolean isMp3playing = false;
    boolean isRepeatMp3Playing = true;
    /**
     * Cleared while the permission prompt is up so onPause leaves playback alone and the posted
     * stop in onClick is skipped once; set again when permission is granted.
     */
    boolean iscanpause = true;
    /**
     * Set when the replay type popup is dismissed so doEnd stops playback there without restoring
     * the layout; the stop button clears it.
     */
    private boolean isSelectReplayType = false;
    Timer playTimer;
    /**
     * From the canChange extra; when true, back and the left button finish at once with result -1.
     */
    public boolean mcanChange;

    private ConfirmDialog customDialogLogout;
    private String mbussCode;
    private int mbussId;
    public String mAnimData;  //录音动画数据
    public String mCurrentVoicePartCode;  //当前第一声部
    public String mCurrentVoicePartFlag;  //当前第一声部flag
    private ConfirmDialog noheadphonesDialog;
    private int mEarState = 0;  //0: 无耳机 1：有耳机
    List<MyFloat> onsetlist = new ArrayList<>();
    /**
     * Set by the encoder thread when AAC conversion finishes and cleared when a new conversion
     * starts.
     */
    boolean converflag = false;//标记音频是否转换完成
    /**
     * Polling timer of commitScoreResult; cancelled there once the upload flag is seen, and in
     * onDestroy.
     */
    Timer scoreResultTime;
    private Runnable playTipRunnable;

    /**
     * Lower-case manufacturer names allowed the voice-communication source with echo cancelling;
     * every other device records from the plain microphone.
     */
    public static List<String> audioRecordWhiteList = new ArrayList<>();

    //在静态块中初始化白名单
    static {
        audioRecordWhiteList.add("huawei");
    }

    /**
     * Cleared by initAbc once the ABC text has been loaded.
     */
    boolean isloadingRstAndHzs = false;
    PopupWindow sightPuPop;
    PopupWindow speedPop;
    PopupWindow ydPop;
    PopupWindow playSetupPop;
    private int mCheckRadioId;//录音回放类型，是 原声或伴奏  的按钮 id
    private int mTempCurrCheckRadioId;//上一次 选择的是 原声或伴奏   的按钮 id
    PopupWindow recordplaysetupPop;

    /**
     * Watchdog task for zip uploads: qiniuUploadzip schedules it every 90 s and it sends message
     * 666 to mHandler.
     */
    public Runnable stopuploadrunnable = new Runnable() {
        @Override
        public void run() {
            long time=System.currentTimeMillis();
            Message message = mHandler.obtainMessage();
            message.what = 666;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Watchdog task for audio uploads: qiniuUpload schedules it every 90 s and it sends message
     * 667 to mHandler.
     */
    public Runnable stopuploadworkrunnable = new Runnable() {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage();
            message.what = 667;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Read through the UpCancellationSignal of qiniuUpload; volatile so a write from cancellupload
     * on another thread is seen by that check. It also suppresses the failure dialog.
     */
    private volatile boolean isCancelled = false;
    private volatile boolean zipisCancelled = false;
    /**
     * Together with the homework checks, decides whether leaving asks to submit first.
     */
    boolean isSubmitScResult = false;
    boolean isScScore = false;
    /**
     * Melody score at or above which leaving an unsubmitted homework prompts for submission; below
     * it the screen just closes.
     */
    public int mSubmitMinScore;
    private float mTempSpeed = 0;
    private float mTempSpeedNote = 0;
    /**
     * Set once the work is submitted, after which back and the left button no longer prompt.
     */
    private boolean isSubmitFinish = false;
    /**
     * Set by findPlayStartIndex to the note whose time matches a given start.
     */
    private int noteIndex = 0;
    /**
     * Index of the note the pitch check compares against; advanced by one note per tick as
     * itemTimeDiff passes each note's end.
     */
    private int noteIndexCn = 0;

    // 演唱时定时采集音量、音高并判断音准
    public Runnable btAnimInitRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only while singing and while notes are left; the bound uses size - 1 so the
            // last note is still judged.
            if (curType == singType && isStartRecord && noteIndexCn <= notedurLists.size() - 1) {
                // The recorder updates itemTimeDiff about every 23 ms (1024 samples at 44100 Hz)
                // while this runs every 20 ms, so the same sample can be seen twice; the contains
                // check keeps one entry per time offset.
                if (!timeOffsets.contains(itemTimeDiff)) {
                    decs.add(itemVolume);
                    fres.add((float) itemfqncy_nr);
                    timeOffsets.add(itemTimeDiff);
                    valids.add(itemfqncy_nr != 0.0 ? 1 : 0);
                }
                HzModel model = new HzModel();
                model.isValid = itemfqncy_nr != 0.0;
                model.setTimeDiff(itemTimeDiff);
                double frequency = itemfqncy_nr;
                VoiceNote note = notedurLists.get(noteIndexCn);
                // getTimeFromXml turns the note's end, measured from mStartStick, into ms.
                // Example: speedMark 60, mspeedNote 1, time 384, dur 384, mStartStick 0 give 2000
                // ms, so from itemTimeDiff 2001 the next note is judged.
                if (itemTimeDiff > getTimeFromXml(note.time + note.dur - mStartStick)) {
                    noteIndexCn = noteIndexCn + 1;
                    note = notedurLists.get(noteIndexCn);
                }
                // 按演唱声部与谱号换算八度
                if (getIsMan(getGlobalVoiceSex())) {
                    String clefType = note.clef_type;
                    // The condition reads as a null clef, or a treble clef with snd_oct other than
                    // -12; for a male voice such notes are compared with twice the sung frequency,
                    // so 220 Hz is judged as 440 Hz.
                    if (clefType == null || clefType.equals("t") && note.snd_oct != -12) {
                        frequency = itemfqncy_nr * 2.0;
                    }
                } else {
                    String clefType = note.clef_type;
                    // Other voices are halved only for a non-null clef that is not treble or has
                    // snd_oct -12, so 440 Hz is judged as 220 Hz there.
                    if (clefType != null && (!clefType.equals("t") || note.snd_oct == -12)) {
                        frequency = itemfqncy_nr / 2.0;
                    }
                }
                model.data = Float.parseFloat("" + frequency);
                boolean inRange = false;
                // A tick counts as true when the adjusted frequency lies between the frequencies
                // of the MIDI numbers one below and one above any pitch of the note, as
                // AppUtils.midiToFrequency gives them; a chord passes on any pitch and an empty
                // notes list never passes.
                for (int i = 0; i < note.notes.size(); i++) {
                    int low = AppUtils.midiToFrequency(note.notes.get(i).midi - 1);
                    int high = AppUtils.midiToFrequency(note.notes.get(i).midi + 1);
                    if (frequency >= low && frequency <= high) {
                        inRange = true;
                        break;
                    }
                }
                if (inRange) {
                    model.isTrue = true;
                    trues.add(1);
                } else {
                    model.isTrue = false;
                    trues.add(0);
                }
                new Gson().toJson(model);
            }
        }
    };
    public int recordindex = 0;
    public long strattime = 0L;
    public boolean ischangejzflag = true;
    String str = "程序开小差了，请稍后重试或联系客服解决  ";
    public PdfWorkDetailResponse mworkDetailResponse;
    private int pointTime = 0;
    public int jianpu = 2;
    public int wuxianpu = 1;
    long time0;
    long time3;
    long time4;


    /**
     * 取消上传
     */
    private void cancellupload() {
        // Only sets the flag; the running upload sees it through its cancellation signal, and the
        // completion handler then skips the error dialog.
        this.isCancelled = true;
    }

    /**
     * Runs the callback at once if the audio upload has already finished, otherwise polls the flag
     * every 200 ms on a Timer thread; the callback then runs on that thread, not the UI thread.
     */
    private void commitScoreResult(Callback callback) {
        if (isAudioUploadSuccess) {
            callback.run();
        } else {
            scoreResultTime = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (isAudioUploadSuccess) {
                        scoreResultTime.cancel();
                        // The flag is reset to false after it is consumed, so the next take waits
                        // for its own upload.
                        isAudioUploadSuccess = !isAudioUploadSuccess;
                        callback.run();
                    }
                }
            };
            scoreResultTime.schedule(task, 0, 200);
        }
    }

    /**
     * Encodes the PCM take to AAC on a new thread and hands the result to uploadAudio; progress
     * feedback comes only from the dialog shown by saveRecordFile.
     */
    private void convertToAACRecordFile() {
        converflag = false;
        // The ids are joined as text from left to right, for example ids 12, 3, 0 and 0 give 12300
        // before toAacFileName is applied.
        mp3outputFile = AppUtils.getRecordFilePath(AppUtils.toAacFileName(mchoir_id + "" + mchoir_ts_id + mchoirTsKsId + mchoir_ts_wk_id + ""));

        File mp3file = new File(mp3outputFile);
        if (mp3file.exists()) {
            mp3file.delete();
        }

        Thread myThread = new Thread() {// 创建子线程
            @Override
            public void run() {
                try {
                    super.run();
                    // isConvering is read on the UI thread to dim the sing and re-sing buttons
                    // while encoding runs.
                    isConvering = true;
                    AacEncoder.encodePcmToAac(new File(recordFile), new File(mp3outputFile));
                    converflag = true;
                    isConvering = false;
                    // The PCM file goes once the AAC exists; the WAV written by saveRecordFile
                    // stays until deletecacheFile.
                    FileUtils.deleteRecursively(recordFile);
                    uploadAudio(new File(mp3outputFile));
                } catch (Exception e) {
                    isConvering = false;
                    runOnUiThread(() -> {
                        hideLoadingProgressDialog();
                        showcommitDialog("[117]");
                    });
                }
            }
        };
        myThread.start();
    }

    /**
     * Shows the headphone hint with the unplugged image and text when mEarState is 0 and the
     * plugged ones for any other value.
     */
    private void displayEarLayout() {
        mEarLayout.setVisibility(View.VISIBLE);
        ImageView earImg = (ImageView) mEarLayout.findViewById(R.id.ear_img);
        TextView earTxt = (TextView) mEarLayout.findViewById(R.id.ear_txt);
        if (Objects.equals(mEarState, 0)) {
            earImg.setImageResource(R.drawable.out_ear);
            earTxt.setText(R.string.out_ear);
            earTxt.setTextColor(ContextCompat.getColor(this, R.color.sight_out_ear_bg));
        } else {
            earImg.setImageResource(R.drawable.insert_ear);
            earTxt.setText(R.string.insert_ear);
            earTxt.setTextColor(ContextCompat.getColor(this, R.color.sight_insert_ear_bg));
        }
    }

    /**
     * Covers the screen with the server message and disables the notation switch and set-up
     * buttons; for the expiry code it also adds pay and return buttons.
     */
    private void displayErrorMessage(BaseResponse baseResponse) {
        mErrorMessageRl.setVisibility(View.VISIBLE);
        wxchange.setEnabled(false);
        wxchange.setAlpha(0.3f);
        rightbutton.setEnabled(false);
        rightbutton.setAlpha(0.3f);
        int code = baseResponse.getCode();
        mErrorMessageRl.setErrorMsg(baseResponse.getMsg());
        if (Objects.equals(code, expireTimeCode)) {
            addErrorMessageBtn();
        }
    }

    /**
     * Builds both buttons in code at 150 dp width; the pay button gets a generated id so the
     * return button can sit 10 dp below it through RelativeLayout.BELOW.
     */
    private void addErrorMessageBtn() {
        RelativeLayout moreBtnLayout = mErrorMessageRl.getBtnLayout();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(150), LinearLayout.LayoutParams.WRAP_CONTENT);
        Button goPayButton = new Button(this);
        int goPayButtonId = View.generateViewId();
        goPayButton.setId(goPayButtonId);
        goPayButton.setLayoutParams(layoutParams);
        goPayButton.setBackgroundResource(R.drawable.btn_login);
        goPayButton.setText(AppGlobals.getStringRes(R.string.go_pay_text));
        goPayButton.setTextColor(AppGlobals.getColorRes(R.color.white));
        moreBtnLayout.addView(goPayButton);
        Button cancelButton = new Button(this);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(150), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = AppUtils.dpToPx(10);
        layoutParams2.addRule(RelativeLayout.BELOW, goPayButtonId);
        cancelButton.setLayoutParams(layoutParams2);
        cancelButton.setBackgroundResource(R.drawable.btn_orange_corner);
        cancelButton.setText(AppGlobals.getStringRes(R.string.common_return));
        cancelButton.setTextColor(AppGlobals.getColorRes(R.color.orangeColor));
        moreBtnLayout.addView(cancelButton, layoutParams2);
        goPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPayJump();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordDemoActivity.this.finish();
            }
        });
    }

    /**
     * Expiry code opens the pay dialog; any other failure only shows the server message as a
     * toast.
     */
    private void displaySaveScoreErrorMessage(BaseResponse baseResponse) {
        int code = baseResponse.getCode();
        if (Objects.equals(code, expireTimeCode)) {
            showExpireDialog(baseResponse.getMsg());
        } else {
            AppGlobals.showToastText(baseResponse.getMsg());
        }
    }

    /**
     * Stops the take and part players; when the stop did not come from the replay type popup,
     * practice returns to measure 1 and the normal layout is restored.
     */
    private void doAnswerResultEnd() {
        if (mPlayer != null) {
            mPlayer.stop();

        }
        MediaListStop();
        isMp3playing = false;
        isRepeatMp3Playing = true;
        if (!isSelectReplayType) {  //如果不是选择右侧回放类型按钮
            if (misaExample == freePractise) {
                mfromMeasureNum = 1;
            }
            viewTranslationAction(false);
        }
    }

    /**
     * Common stop for every mode: resets the shared playing and recording flags, then calls the
     * end routine for curType; curType itself keeps its value.
     */
    private void doEnd() {
        mEarLayout.setVisibility(View.GONE);
        isEndPlay = true;
        isStartRecord = false;
        itemTimeDiff = 0;
        if (this.curType == playType) {
            doPlayEnd();
        } else if (this.curType == singType) {
            doSingEnd();
        } else if (this.curType == answerResultType) {
            doAnswerResultEnd();
        } else if (curType == mWorkEndType) {
            doWorkFinishEnd();
        } else if (this.curType == tipPlayType) {
            doTipPlayTypeEnd();
        } else if (this.curType == replayPlayType) {
            replayPlayEnd();
        }
    }

    /**
     * Stops the MIDI, the shared player and the part players without touching layout or flags.
     */
    private void doEndClick() {
        MidiPlayer.stop();
        if (mPlayer != null) {
            mPlayer.stop();
        }
        MediaListStop();
    }

    /**
     * 点击答案播放按钮，进行播放或者暂停当前播放状态切换
     */
    private void doPlayClick() {
        // isMidPlaying is the state before the tap: true pauses the MIDI and the part players,
        // false starts them, and the flag is flipped at the end either way.
        if (isMidPlaying) {
            seekPlayFlag = false;
            playing.setImageResource(R.drawable.singing_pause_selector);
            MidiPlayer.pause();
            MediaListPause();
        } else {
            String soundFilePath = MediaFileUtils.toCacheFileName(mMidUrl);
            playing.setImageResource(R.drawable.icon_singing_playing);
            // After a speed change or a stop the MIDI is restarted from mStartStick; otherwise it
            // resumes where it paused.
            if (seekPlayFlag) {
                seekPlayFlag = !seekPlayFlag;
                playMid(soundFilePath);
                MediaListPlay();
            } else {
                MidiPlayer.goOnPlay();
                MediaListPlay();
            }
        }
        isMidPlaying = !isMidPlaying;
    }

    /**
     * Resets the play icon and restores the normal layout after answer playback.
     */
    private void doPlayEnd() {
        playing.setImageResource(R.drawable.icon_singing_playing);
        viewTranslationAction(false);
    }

    /**
     * Plays the take: the server's copy when mCurrScore has an audio_url, otherwise the local AAC
     * file. An absent server copy is downloaded into the cache first; an absent local file does
     * nothing.
     */
    private void doPlayReplay() {
        String audioUrl = mCurrScore.audio_url;
        String soundFilePath;
        if (audioUrl != null) {
            soundFilePath = MediaFileUtils.toCacheFileName(audioUrl);
        } else {
            soundFilePath = mp3outputFile;
        }

        File file = new File(soundFilePath);
        if (file.exists()) {
            recordPlay(soundFilePath);
        } else {
            if (mCurrScore.audio_url != null) {
                showProgressDialog();
                // The record cache is cleared before the download so only the newest server copy
                // stays cached.
                FileUtils.clearRecordCache();
                MediaDownloader mediaDownloader = new MediaDownloader();
                mediaDownloader.downloadFileTo(audioUrl, MediaFileUtils.toCacheFileName(audioUrl), new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            hideLoadingProgressDialog();
                            recordPlay(soundFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        hideLoadingProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * stopRecord(false) runs synchronously and leads to saveRecordFile, WAV and AAC conversion and
     * the upload; the voice sex and speeds are then kept so viewSingResult can replay the take
     * with the same settings.
     */
    private void doSingEnd() {
        stopSightSingAnim();
        stopRecord(false);
        isMp3playing = false;
        isRepeatMp3Playing = true;
        mAnswerSelectSex = getGlobalVoiceSex();
        mAnswerSpeed = speedMark;
        mAnswerSpeedNote = mspeedNote;
        viewTranslationAction(false);
    }

    /**
     * Same as the singing branch of doEnd but discards the take: stopRecord(true) returns before
     * saveRecordFile, so nothing is converted or uploaded.
     */
    private void doSingEndAndNoScore() {
        MidiPlayer.stop();
        mHandler.removeCallbacks(playTipRunnable);

        if (mPlayer != null) {
            mPlayer.stop();
        }
        MediaListStop();

        mEarLayout.setVisibility(View.GONE);
        isEndPlay = true;
        isStartRecord = false;
        itemTimeDiff = 0;
        stopSightSingAnim();
        stopRecord(true);
        isMp3playing = false;
        isRepeatMp3Playing = true;
        mAnswerSelectSex = getGlobalVoiceSex();
        mAnswerSpeed = speedMark;
        mAnswerSpeedNote = mspeedNote;
        viewTranslationAction(false);
    }

    private void doTipPlayTypeEnd() {

        if (mPlayer != null) {
            mPlayer.stop();
        }
        MediaListStop();
        // Removing every handler callback also drops the task queued 1500 ms ahead by
        // playStandardAction, so stopping during the reference tone means recording never starts.
        mHandler.removeCallbacksAndMessages(null);
        if (playTipRunnable != null) {
            mHandler.removeCallbacks(playTipRunnable);
        }
        if (misaExample == freePractise) {
            mfromMeasureNum = 1;
        }
        pointTime = 0;
        circledot.setVisibility(View.GONE);
        if (circledot.getChildAt(0) != null) {
            circledot.getChildAt(0).setVisibility(View.INVISIBLE);
        }
        viewTranslationAction(false);
    }

    /**
     * Stops playback but keeps the result layout, only resetting the replay icon.
     */
    private void doWorkFinishEnd() {

        if (mPlayer != null) {
            mPlayer.stop();
        }
        MediaListStop();
        isMp3playing = false;
        isRepeatMp3Playing = true;
        recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
    }

    /**
     * Null-safe because the constant is the receiver of equals.
     */
    private boolean getIsMan(String VoiceSex) {
        return manCode.equals(VoiceSex);
    }

    private SaveScoreBean getSaveScoreBean(String audioKey) {
        SaveScoreBean saveScore = new SaveScoreBean();
        saveScore.setAudio_key(audioKey);
        return saveScore;
    }

    /**
     * Converts score units to ms at 60000 / (speedMark × mspeedNote) ms per 384 units. Example:
     * speedMark 90, mspeedNote 1, xmlTime 576 give 666.7 × 1.5 = 1000 ms; the cast truncates any
     * fraction.
     */
    private int getTimeFromXml(float xmlTime) {
        return (int) (60 * 1000 / (speedMark * mspeedNote) * xmlTime / 384.0F);
    }

    /**
     * Loads the user's voice parts for mchoir_uts_id and opens showsetvoicepartDialog with them; a
     * response without data or list opens nothing, and the progress dialog is hidden on every
     * path.
     */
    private void getVoicepartdetail() {
        showProgressDialog();
        HttpManager.getInstance().getVoicePart(-1, mchoir_uts_id,
                new HttpResponseCallBack<VoicepartDetailResponse>() {

                    @Override
                    public void onFailure(int statusCode, Response call, String response, VoicepartDetailResponse errorResponse) {
                        hideLoadingProgressDialog();
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMsg())) {
                            AppGlobals.showToastText(errorResponse.getMsg());
                        } else {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Response call, String response, VoicepartDetailResponse voiceparts) {
                        hideLoadingProgressDialog();
                        if (AppUtils.isResponseSuccess(voiceparts)) {
                            if (voiceparts.data != null) {
                                List<VoicepartDetail> voice_part_detail = voiceparts.data.voice_part_detail;
                                if (voice_part_detail != null) {
                                    showsetvoicepartDialog(voice_part_detail);
                                }
                            }
                        } else {
                            AppGlobals.showToastText(voiceparts.getMsg());
                        }
                    }

                    @Override
                    public VoicepartDetailResponse parseResponse(int statusCode, String response, Response call, boolean isCache) {
                        VoicepartDetailResponse favElementResponse = new Gson().fromJson(response,
                                VoicepartDetailResponse.class);
                        return favElementResponse;
                    }
                });

    }

    /**
     * Writes each pair of name and content as a UTF-8 file in the record directory, zips them into
     * fileNameZip, and deletes the temporary files in finally, also when zipping fails; the
     * exception is rethrown.
     */
    private File getZipFile(String fileNameZip, List<String[]> contents) {
        File zipFile = null;
        int len = contents.size();
        File[] srcFiles = new File[len];
        try {
            for (int i = 0, size = contents.size(); i < size; i++) {
                String[] content = contents.get(i);
                String filePath = AppUtils.getRecordFilePath(content[0]);
                File tempFile = new File(filePath);
                FileUtil.writeString(content[1], tempFile, "UTF-8");
                srcFiles[i] = tempFile;
            }
            String path = AppUtils.getRecordFilePath(fileNameZip);
            zipFile = new File(path);
            ZipUtil.zip(zipFile, Charset.forName("UTF-8"), false, srcFiles);
        } catch (Exception e) {
            throw e;
        } finally {
            if (len > 0) {
                for (File srcFile : srcFiles) {
                    FileUtil.del(srcFile);
                }
            }
        }
        return zipFile;
    }

    private void getmembercommentDetail() {
        showProgressDialog();

        HttpManager.getInstance().membercommentDetail(
                mlg_choir_ts_wa_id, new HttpResponseCallBack<CommentDetailResponse>() {
                    @Override
                    public void onFailure(int statusCode, Response call, String response, CommentDetailResponse errorResponse) {
                        hideLoadingProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Response call, String response, CommentDetailResponse catalogVideosResponse) {
                        hideLoadingProgressDialog();
                        if (AppUtils.isResponseSuccess(catalogVideosResponse)) {
                            showcommentviewDialog(catalogVideosResponse);
                        } else {
                            AppGlobals.showToastText(catalogVideosResponse.getMsg());
                        }
                    }

                    @Override
                    public CommentDetailResponse parseResponse(int statusCode, String response, Response call, boolean isCache) {
                        CommentDetailResponse favElementResponse = new Gson().fromJson(response,
                                CommentDetailResponse.class);
                        return favElementResponse;
                    }
                });
    }

    /**
     * Reads the ABC text from the cache and downloads it when the cached copy is absent,
     * unreadable or empty; either success clears isloadingRstAndHzs, while a failed download
     * leaves mabc and the flag as they were.
     */
    private void initAbc() {
        String content = null;
        File fileTemp = new File(MediaFileUtils.toCacheFileName(mabcUrl));
        if (fileTemp.exists()) {
            try {
                content = MediaFileUtils.loadEncryptedText(mabcUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(content)) {
            MediaDownloader mediaDownloader = new MediaDownloader();
            mediaDownloader.downloadFileTo(mabcUrl, MediaFileUtils.toCacheFileName(mabcUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        mabc = MediaFileUtils.loadEncryptedText(mabcUrl);
                        isloadingRstAndHzs = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
        } else {
            mabc = content;
            isloadingRstAndHzs = false;
        }
    }

    /**
     * Converts mStartStick to MIDI ticks at midResolution per 384 score units and seeks there.
     * Example: mStartStick 768 with resolution 480 gives tick 960; the product is taken in int
     * before the division.
     */
    private void playMid(String soundFilePath) {
        int currTick = (int) mStartStick;
        MidiPlayer.seekToPlay(soundFilePath, currTick * midResolution / 384);
    }

    /**
     * Sends a global chorus event of type refreshPage for the home page through
     * AppGlobals.weexInstance; the payload is serialised with Gson and parsed back into a Map
     * because the call takes a Map.
     */
    private void refreshPage() {
        GlobalParams globalParams = new GlobalParams();
        globalParams.setType("refreshPage");
        GlobalParams.MyUserInfo myUserInfo = new GlobalParams.MyUserInfo();
        myUserInfo.pageName = "home";
        globalParams.setData(myUserInfo);
        String cParams = new Gson().toJson(globalParams);
        AppGlobals.weexInstance.fireGlobalEventCallback("chorus", GsonHelper.fromJson(cParams, Map.class));
    }

    /**
     * Listens for wired and Bluetooth headset changes and maps them to mEarState 1 or 0 through
     * triggerEarEvent.
     */
    private void registerEarReceiver() {
        mEarBroadcastReceive = new HeadsetPlugReceiver(new HeadsetPlugListener() {
            @Override
            public void onHeadsetPlugChanged(boolean isEarInserted) {
                if (isEarInserted) {
                    triggerEarEvent(1);
                } else {
                    triggerEarEvent(0);
                }
            }
        });
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);  // 耳机插拔
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED); // 蓝牙耳机插拔
        this.registerReceiver(mEarBroadcastReceive, headsetFilter);
    }

    /**
     * Besides stopping playback it restores the tempo swapped in by viewSingResult, so later
     * playback uses the user's own speed again.
     */
    private void replayPlayEnd() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        MediaListStop();
        isMp3playing = false;
        isRepeatMp3Playing = true;
        resetPlayAttrs();
        if (!isSelectReplayType) {  //如果不是选择右侧回放类型按钮
            if (misaExample == freePractise) {
                mfromMeasureNum = 1;
            }
            viewTranslationAction(false);
        }
        recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
    }

    /**
     * Entry point for starting a take. Before Android 6.0 the permission comes with installation,
     * so it records directly; from 6.0 a missing permission shows an explanation and then the
     * system prompt, and onRequestPermissionsResult continues. With the permission already held,
     * recording starts without the headphone check done after a fresh grant.
     */
    private void requestPermission() {
        PackageManager pm = getPackageManager();

        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", getPackageName()));
        // 为了兼容6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permission) {
                // Keeps onPause from stopping playback while the permission dialogs cover the
                // screen.
                iscanpause = false;
                PermissionDialog.showPermissionDialog(
                        RecordDemoActivity.this, "权限名称：录音权限\n服务功能：视唱练习与作业录音\n使用用途：采集演唱音频，用于评分、纠错和作业提交。",
                        new Runnable() {
                            public void run() {
                                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_PERMISSION);
                            }
                        }
                );
            } else {
                recordSightSingAction();
            }
        } else { // 运行在6.0以下的直接录音。
            recordSightSingAction();
        }
    }

    /**
     * A saved value of 0 means viewSingResult swapped nothing in, so the live value is kept; both
     * saves are cleared so a second call changes nothing.
     */
    private void resetPlayAttrs() {
        //重置值
        if (mTempSpeed > 0) {
            speedMark = mTempSpeed;
        }
        if (mTempSpeedNote > 0) {
            mspeedNote = mTempSpeedNote;
        }
        mWebSpeed = (int) getWebSpeed(speedMark, mspeedNote);
        mTempSpeed = 0;
        mTempSpeedNote = 0;
    }

    /**
     * Marks the work submitted on the server. isRn true means the call came from the leave prompt,
     * so the screen closes; false means it came from the score dialog, which is dismissed. Success
     * sets isSubmitFinish and fires refreshPage.
     */
    private void saveWorkSubmitStatus(boolean isRn) {
        HttpManager.getInstance().submitPdfWork(mlg_choir_ts_wa_id, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Response call, String response, BaseResponse errorResponse) {
                hideLoadingProgressDialog();
                if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMsg())) {
                    showcommitDialog("[208-" + errorResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response call, String response, BaseResponse baseResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    isSubmitFinish = true;
                    AppGlobals.showToastText("提交成功");
                    if (isRn) {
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

            @Override
            public BaseResponse parseResponse(int statusCode, String response, Response call, boolean isCache) {
                BaseResponse bsResp = GsonHelper.fromJson(response, BaseResponse.class);
                return bsResp;
            }
        });
    }

    /**
     * Ignores empty input and writes the preference only when the value changes.
     */
    private void setGlobalVoiceSex(String voiceSex) {
        if (StringUtils.isEmpty(voiceSex)) {
            return;
        }
        String speakSex = AppPrefs.getVoiceSex(AppGlobals.appContext);
        if (!speakSex.equals(voiceSex)) {
            AppPrefs.setVoiceSex(AppGlobals.appContext, voiceSex);
        }
    }

    /**
     * Fills mCurrScore from the detail response: practice reads the score and answer audio at top
     * level, homework reads both from answer_result when present. The score text is gzip data that
     * is unpacked and parsed as JSON; an unpack failure keeps the old values.
     */
    private void setScore(WorkDetailResponse mWorkDetailResponse) {
        String score;
        String audioUrl = null;
        if (misaExample == freePractise) { //练习
            score = mWorkDetailResponse.data.score_result;
            if (mWorkDetailResponse.data.choir_tune_score_answer != null) {
                audioUrl = mWorkDetailResponse.data.choir_tune_score_answer.audio_url;
            }
        } else { //作业
            score = null;
            if (mWorkDetailResponse.data.answer_result != null) {
                score = mWorkDetailResponse.data.answer_result.score_result;
                audioUrl = mWorkDetailResponse.data.answer_result.audio_url;
            }
        }

        if (!StringUtils.isEmpty(score)) {
            try {
                String scoreResult = MediaFileUtils.gunzipToString(score);
                WorkDetailResponse.SingScoreResult mSingScoreResult = new Gson().fromJson(scoreResult, WorkDetailResponse.SingScoreResult.class);
                mCurrScore.score = mSingScoreResult.score;
                mCurrScore.star = mSingScoreResult.star;
                mCurrScore.rhythm_score = mSingScoreResult.rhythm_score;
                mCurrScore.melody_score = mSingScoreResult.melody_score;
                mCurrScore.list = mSingScoreResult.list;
            } catch (IOException e) {

            }
        } else {
            // Without a stored score the badge is dimmed and cannot be tapped.
            recordlayout.setEnabled(false);
            recordlayout.setAlpha(0.4f);
        }
        if (!StringUtils.isEmpty(audioUrl)) {
            mCurrScore.audio_url = audioUrl;
        }
        // 只在 练习、非当前声部
        if (misaExample == freePractise && mchoir_tsg_id != currSignTsgId) {
            setRecordImg(false);
        } else {
            setRecordImg(true);
        }
    }

    /**
     * Picks the sing button icon for the stored voice sex, falling back to the woman icon for
     * unknown values.
     */
    private void setSpeakImage() {
        String globalSex = getGlobalVoiceSex();
        if (manCode.equals(globalSex)) {
            ibSpeak.setImageResource(R.drawable.singing_mansing_selector);
        } else if (womanCode.equals(globalSex)) {
            ibSpeak.setImageResource(R.drawable.singing_womansing_selector);
        } else if (childCode.equals(globalSex)) {
            ibSpeak.setImageResource(R.drawable.singing_childsing_selector);
        } else {
            ibSpeak.setImageResource(R.drawable.singing_womansing_selector);  //默认女声
        }
    }

    /**
     * Queues message 222 on mHandler so the result view is handled through the handler's message
     * queue.
     */
    private void setViewSingResult() {
        Message message = new Message();
        message.what = 222;
        mHandler.sendMessage(message);
    }

    /**
     * Indexes parts by code, takes the default group as the current part and decides which part
     * codes are shown. Needs at least one shown code that is a key of voicePartMap. Example: shown
     * codes with flags F1 and F2 plus a code containing accompaniment give showVoicePartFlagJoin
     * F1,F2.
     */
    private void setVoicePart(WorkDetailResponse mWorkDetailResponse) {
        voiceparts = new ArrayList<>();
        for (int i = 0, len = mWorkDetailResponse.data.voice_part_list.size(); i < len; i++) {
            WorkDetailResponse.VoicePart part = mWorkDetailResponse.data.voice_part_list.get(i);
            // 声部
            voicePartMap.put(part.voice_part_item.code, part);
            VoicePart voicePart = new VoicePart();
            voicePart.setCode(part.voice_part_item.code);
            voicePart.setVoice_part_flag(part.voice_part_flag);
            voiceparts.add(voicePart);
        }

        if (mWorkDetailResponse.data.tune_score_group_list != null) {
            for (int i = 0, len = mWorkDetailResponse.data.tune_score_group_list.size(); i < len; i++) {
                WorkDetailResponse.TuneList tuneScore = mWorkDetailResponse.data.tune_score_group_list.get(i);

                // With several default groups the last one wins for both mchoir_tsg_id and the
                // current code.
                if (tuneScore.is_default == 1) {
                    mchoir_tsg_id = tuneScore.choir_tsg_id;
                    mCurrentVoicePartCode = tuneScore.group_item.code;
                }

                if (isShowAllPart) {
                    mCurrentShowVoicePartList.add(tuneScore.group_item.code);
                } else {
                    if (tuneScore.is_default == 1) {
                        mCurrentShowVoicePartList.add(tuneScore.group_item.code);
                    }
                }
            }
        } else {
            mCurrentVoicePartCode = mWorkDetailResponse.data.group_item.code;
            mCurrentShowVoicePartList.add(mCurrentVoicePartCode);
        }

        mCurrentVoicePartFlag = voicePartMap.get(mCurrentShowVoicePartList.get(0)).voice_part_flag;

        if (isShowAllPart) {
            //获取当前所有显示的声部逗号分割成字符串用于作业提交和评分等
            showVoicePartFlagJoin = mCurrentShowVoicePartList.stream().filter(value -> !value.contains(bzCode)).map(value -> voicePartMap.get(value).voice_part_flag).collect(Collectors.joining(","));
        } else {
            showVoicePartFlagJoin = mCurrentVoicePartFlag;
        }

    }

    /**
     * Values other than the three codes leave the group's selection unchanged.
     */
    private void setVoiceSexDefaultCheck(RadioGroup radioGroup, String curVoiceSex) {
        if (Objects.equals(curVoiceSex, womanCode)) {
            radioGroup.check(R.id.woman);
        } else if (Objects.equals(curVoiceSex, manCode)) {
            radioGroup.check(R.id.man);
        } else if (Objects.equals(curVoiceSex, childCode)) {
            radioGroup.check(R.id.child);
        }
    }

    /**
     * Only rewrites the tip text; the choice is stored when the dialog is confirmed. isPressed
     * filters out changes made in code, such as check calls.
     */
    private void setVoiceSexOnClick(LinearLayout layout) {
        RadioGroup voiceSexGroup = layout.findViewById(R.id.voice_sex_group);
        voiceSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                if (!rb.isPressed()) return;
                String voiceSex = null;
                if (checkedId == R.id.man) {
                    voiceSex = manCode;
                } else if (checkedId == R.id.woman) {
                    voiceSex = womanCode;
                } else if (checkedId == R.id.child) {
                    voiceSex = childCode;
                }

                String localTextSex = getGlobalVoiceSexText(voiceSex);
                String voiceSexTipText = String.format(getResources().getString(R.string.sight_start_voice_sex_tip), localTextSex);
                customVoiceSexDialogView.getTipTextView().setText(voiceSexTipText);

            }
        });
    }

    //展示录音回放类型选择框
    private void showRecordPlaySetupDialog() {
        // The popup is built once and later calls only re-check the radio button matching
        // recordType; statusBarHeight here holds the play bar height, and the popup fills the
        // screen below the toolbar and that bar.
        int statusBarHeight = playLayout.getHeight();
        View dialogView;
        if (recordplaysetupPop == null) {
            dialogView = mLayoutInflater.inflate(R.layout.recordplaysetup_dialog, null);
            LinearLayout linisback = (LinearLayout) dialogView.findViewById(R.id.add);

            RadioButton rbvoice = (RadioButton) dialogView.findViewById(R.id.voice);
            RadioButton rbacc = (RadioButton) dialogView.findViewById(R.id.acc);
            RadioGroup recordplayrg = (RadioGroup) dialogView.findViewById(R.id.recordplayrg);

            Drawable unselect = this.getResources().getDrawable(R.drawable.album_listchoice);
            Drawable rbvoiceconfirm = this.getResources().getDrawable(R.drawable.record_voice);
            Drawable rbaccconfirm = this.getResources().getDrawable(R.drawable.record_acc);

            unselect.setBounds(0, 0, unselect.getMinimumWidth(), unselect.getMinimumHeight());
            rbvoiceconfirm.setBounds(0, 0, rbvoiceconfirm.getMinimumWidth(), rbvoiceconfirm.getMinimumHeight());
            rbaccconfirm.setBounds(0, 0, rbaccconfirm.getMinimumWidth(), rbaccconfirm.getMinimumHeight());

            // Checking a button updates recordType and the toolbar icon; the checked button shows
            // its icon plus the unselect drawable on the right, the other only its icon.
            recordplayrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int hand) {
                    // 根据ID获取RadioButton的实例
                    mCheckRadioId = hand;
                    RadioButton check = (RadioButton) group.findViewById(hand);

                    switch (hand) {
                        case R.id.acc:
                            recordType = voiceAndAccRecordType;
                            recordPlaySetup.setImageResource(R.drawable.record_play_acc_selector);
                            check.setCompoundDrawables(rbaccconfirm, null, unselect, null);
                            rbvoice.setCompoundDrawables(rbvoiceconfirm, null, null, null);
                            break;
                        case R.id.voice:
                            recordType = voiceRecordType;
                            recordPlaySetup.setImageResource(R.drawable.record_play_voice_selector);
                            check.setCompoundDrawables(rbvoiceconfirm, null, unselect, null);
                            rbacc.setCompoundDrawables(rbaccconfirm, null, null, null);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The listener is attached first, so this check fires it and the icon and drawables
            // match recordType on first show.
            if (recordType == voiceRecordType) {
                recordplayrg.check(R.id.voice);
            } else {
                recordplayrg.check(R.id.acc);
            }

            recordplaysetupPop = new PopupWindow(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppGlobals.screenHeight - toolbar.getHeight() - statusBarHeight);
            recordplaysetupPop.setAnimationStyle(R.style.AnimationFade);
            recordplaysetupPop.setFocusable(true);
            recordplaysetupPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recordplaysetupPop.setOutsideTouchable(true);
            recordplaysetupPop.setContentView(dialogView);

            // Playback ends only when the choice changed since the last dismiss, and
            // isSelectReplayType makes doEnd skip the layout reset. The first check sets
            // mCheckRadioId while the saved id is still 0, so the first dismiss after creation
            // counts as a change.
            recordplaysetupPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isSelectReplayType = true;
                    if (!Objects.equals(mCheckRadioId, mTempCurrCheckRadioId)) {
                        doEnd();
                    }
                    mTempCurrCheckRadioId = mCheckRadioId;
                }
            });

            linisback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    recordplaysetupPop.dismiss();
                }
            });

        } else {
            dialogView = recordplaysetupPop.getContentView();
            RadioGroup recordplayrg = (RadioGroup) dialogView.findViewById(R.id.recordplayrg);

            if (recordType == voiceRecordType) {
                recordplayrg.check(R.id.voice);
            } else {
                recordplayrg.check(R.id.acc);
            }
        }
        recordplaysetupPop.showAtLocation(dialogView, Gravity.BOTTOM, 0, statusBarHeight);
        recordplaysetupPop.showAsDropDown(top, 0, 0, Gravity.BOTTOM);
    }

    //展示倍速dialog
    private void showSpeedDialog(int currIndex) {

        // Inflates a fresh speed bar each call while the popup is reused; dragging updates
        // mWebSpeed and its label continuously but speedMark only when the drag ends, and
        // dismissing stops the MIDI so the next play starts at the new speed.
        View speedContainer = mLayoutInflater.inflate(R.layout.speed_dialog, null);
        LinearLayout linisback = (LinearLayout) speedContainer.findViewById(R.id.add);
        final RangeSeekBar speedBar = speedContainer.findViewById(R.id.speedseek); //速度条
        speedBar.setIndicatorTextDecimalFormat("0");
        speedBar.setProgress(currIndex);

        // A value of 0 locks the bar at the current speed.
        if (iscanchangespeed == 0) {
            speedBar.setEnabled(false);
        }

        speedBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                mWebSpeed = (int) min;
                speedBar.setIndicatorText(mWebSpeed + "");
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                speedBar.setIndicatorText(mWebSpeed + "");
                speedMark = mWebSpeed;
            }
        });

        if (speedPop == null) {
            speedPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        speedPop.setAnimationStyle(R.style.AnimationFade);
        speedPop.setFocusable(true);
        speedPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        speedPop.setOutsideTouchable(true);
        speedPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                resetMidPlay();
            }
        });
        speedPop.setContentView(speedContainer);


        linisback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speedPop != null) {
                    if (speedPop.isShowing()) {
                        speedPop.dismiss();
                    }
                }
            }
        });
        speedPop.showAsDropDown(top);
    }

    /**
     * Starts the take at once and the MIDI accompaniment 120 ms later, both through mHandler;
     * isPlayMid does not change what is played.
     */
    private void togetherPlay(String soundFilePath, boolean isPlayMid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mp3Play(soundFilePath);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAnswerMid();
            }
        }, 120);
    }

    /**
     * Records the headphone state; the hint is redrawn only while singing and otherwise waits for
     * the next displayEarLayout.
     */
    private void triggerEarEvent(int isOut) {

        this.mEarState = isOut;
        if (Objects.equals(curType, singType)) {
            displayEarLayout();
        }
    }

    /**
     * Requests an upload token for the file's extension, uploads it, then stores the returned key
     * and registers it with saveScoreResult. Serves both recorded AAC takes and files picked from
     * storage.
     */
    private void uploadAudio(File file) {
        getWorkAudioUploadQiniuToken(file, key -> {
            audioKey = key;
            saveScoreResult(key);
        });
    }

    /**
     * Switches to the result view mode and rebuilds recordModels from mAnimData.
     */
    private void viewSingResult() {
        curType = mWorkEndType;
        mMode = singModel;
        isEndPlay = false;
        viewTranslationAction(true);
        setRecordAnimData();
    }

    /**
     * Only sets the flag read by the zip upload's cancellation signal.
     */
    private void zipcancellupload() {
        this.zipisCancelled = true;
    }

    /**
     * Stops recording without saving and stops the sampling task.
     */
    @Override
    public void clear() {
        stopRecord(true);
        stopSightSingAnim();
    }

    /**
     * Releases every part player and empties the list, so the list must be filled again before it
     * can play.
     */
    public void MediaListDestroy() {
        for (int i = 0; i < mediaPlayerList.size(); i++) {
            if (mediaPlayerList.get(i) != null) {
                mediaPlayerList.get(i).release();
            }
        }
        mediaPlayerList.clear();
    }

    public void MediaListPause() {
        for (int i = 0; i < mediaPlayerList.size(); i++) {
            if (mediaPlayerList.get(i) != null) {
                mediaPlayerList.get(i).pause();
            }
        }
    }

    public void MediaListPlay() {
        for (int i = 0; i < mediaPlayerList.size(); i++) {
            if (mediaPlayerList.get(i) != null) {
                mediaPlayerList.get(i).start();
            }
        }
    }

    /**
     * Besides stopping the part players, practice returns to measure 1 unless a take is running.
     */
    public void MediaListStop() {
        for (int i = 0; i < mediaPlayerList.size(); i++) {
            if (mediaPlayerList.get(i) != null) {
                mediaPlayerList.get(i).stop();
            }
        }
        if (misaExample == freePractise && curType != singType) { //练习
            mfromMeasureNum = 1;
        }
        initMediaList();
    }

    /**
     * Lays items out four per row using ids equal to their position, starting at 1, so audiolayout
     * must hold only views added here. Example: with 5 children the new item gets id 6, sits below
     * id 2, the item four back, and right of id 5.
     */
    public void addAudioView(ViewGroup audiolayout, View itemView) {
        int childCount = audiolayout.getChildCount();
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                (AppGlobals.screenWidth - AppUtils.dpToPx(30)) / 4,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int n = childCount / 4;
        int m = childCount % 4;
        itemParams.setMargins(0, AppUtils.dpToPx(6), 0, AppUtils.dpToPx(4));

        if (n != 0) {
            itemParams.addRule(RelativeLayout.BELOW, (childCount) - 4 + 1);
        }
        if (m != 0) {
            itemParams.addRule(RelativeLayout.RIGHT_OF, childCount);
        }
        itemView.setId(childCount + 1);
        audiolayout.addView(itemView, itemParams);
    }

    /**
     * Plays a comment attachment in the shared player and runs the row's animation until
     * completion; any failure is swallowed and the animation does not start.
     */
    public void audioPlay(String voice, VoisePlayingIcon mAnimView) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();
        try {
            mPlayer.setDataSource(voice);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mAnimView != null) {
                        mAnimView.stopPlay();
                    }
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            if (mAnimView != null) {
                mAnimView.startPlay();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the WAV and PCM of the last take and, when deletemp3 is true, the AAC file;
     * onDestroy passes false so the AAC stays.
     */
    public void deletecacheFile(boolean deletemp3) {
        File file = new File(descFile);
        if (file.exists()) {
            file.delete();
        }
        if (!TextUtils.isEmpty(recordFile)) {
            File file2 = new File(recordFile);
            if (file2.exists()) {
                file2.delete();
            }
        }
        if (deletemp3) {
            File file3 = new File(mp3outputFile);
            if (file3.exists()) {
                file3.delete();
            }
        }
    }

    /**
     * Switches heights without animation: slide out gives toolbar 0 and spacer 80 dp, slide in 53
     * dp and 27 dp. Only slide out starts work: the reference tone before singing or the answer
     * MIDI.
     */
    public void doLayoutAnim(View view, String type, int start, int end, boolean isSlideOut) {
        if (isSlideOut) {// 滑出
            RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.height = 0;
            RelativeLayout.LayoutParams baseSpaceParams = (RelativeLayout.LayoutParams) baseSpace.getLayoutParams();
            baseSpaceParams.height = AppUtils.dpToPx(80);
            toolbar.setLayoutParams(toolbarParams);
            baseSpace.setLayoutParams(baseSpaceParams);
        } else {
            RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.height = AppUtils.dpToPx(53);
            RelativeLayout.LayoutParams baseSpaceParams = (RelativeLayout.LayoutParams) baseSpace.getLayoutParams();
            baseSpaceParams.height = AppUtils.dpToPx(27);
            toolbar.setLayoutParams(toolbarParams);
            baseSpace.setLayoutParams(baseSpaceParams);
        }
        // The once-only hint returns with the toolbar until notipagaintext stores 1.
        if (isSlideOut == false && AppPrefs.getNotipType(this) == 0) {
            notipagainlayout.setVisibility(View.VISIBLE);
        }
        if (isSlideOut == false) {
            return;
        }
        if (curType == singType) {
            playStandardAction();
        } else if (curType == playType) {
            playAnswerMid();
        }
    }

    /**
     * Opens the work's first attachment as a PDF from the cache, downloading it first under name
     * plus type when absent; only names ending in pdf or PDF are loaded.
     */
    public void fillImageView() {
        showProgressDialog();

        String name = mworkDetailResponse.data.name + "." + mworkDetailResponse.data.attach_detail.get(0).type;
        File file = new File(getCacheDir().getAbsolutePath(), name);
        // A name that resolves outside the cache directory, such as one containing ../, is refused
        // before any download.
        if (!isInsideDir(getCacheDir(), file)) {
            hideLoadingProgressDialog();
            return;
        }
        if (!file.exists()) {
            MediaDownloader mediaDownloader = new MediaDownloader();
            mediaDownloader.downloadFileTo(mworkDetailResponse.data.attach_detail.get(0).file_url, file.getAbsolutePath(), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    if (file.getAbsolutePath().endsWith("pdf") || file.getAbsolutePath().endsWith("PDF")) {
                        configurator = pdfView.fromFile(file);
                        initpdfView();
                        hideLoadingProgressDialog();
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    hideLoadingProgressDialog();
                }
            });
        } else {
            if (file.getAbsolutePath().endsWith("pdf") || file.getAbsolutePath().endsWith("PDF")) {
                configurator = pdfView.fromFile(file);
                initpdfView();
                hideLoadingProgressDialog();
            }
        }
    }

    /**
     * Canonical paths resolve .. segments and links; appending the separator keeps a sibling such
     * as cache2/x from matching cache. Any I/O error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets noteIndex to the first note whose time equals the argument exactly, as a float
     * comparison; with no match noteIndex keeps its value.
     */
    public void findPlayStartIndex(float mMeasureNum) {
        for (int i = 0; i < notedurLists.size(); i++) {
            if (notedurLists.get(i).time == mMeasureNum) {
                noteIndex = i;
                break;
            }
        }
    }

    /**
     * Gets a token and key for a practice score zip and passes them to qiniuUploadzip; failures
     * close the progress dialog and show code 101 or the server message.
     */
    public void getFreeScScoreQiniuUploadToken(File file, Consumer<String> possAccept) {
        HttpManager.getInstance().getFreeScScoreQiniuUploadToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, misOwner, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int statusCode, Response call, String response, QiNiuTokenResponse errorResponse) {
                hideLoadingProgressDialog();
                if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMsg())) {
                    showcommitDialog("[101-" + errorResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response call, String response, QiNiuTokenResponse baseResponse) {
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    String key = baseResponse.data.key;
                    String upload_token = baseResponse.data.upload_token;
                    qiniuUploadzip(key, upload_token, file, possAccept);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(baseResponse.msg);
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int statusCode, String response, Response call, boolean isCache) {
                QiNiuTokenResponse mQiNiuTokenResponse = new Gson().fromJson(response, QiNiuTokenResponse.class);
                return mQiNiuTokenResponse;
            }
        });
    }

    /**
     * Returns the stored voice sex, storing and returning the woman code when none is set;
     * recordSightSingAction calls it only for that default.
     */
    public String getGlobalVoiceSex() {
        String voiceSex = AppPrefs.getVoiceSex(AppGlobals.appContext);
        if (StringUtils.isEmpty(voiceSex)) {
            voiceSex = womanCode; // 默认 女声
            AppPrefs.setVoiceSex(AppGlobals.appContext, voiceSex);
        }
        return voiceSex;
    }

    /**
     * Localised label for a voice code, with the woman label for unknown or null values.
     */
    public String getGlobalVoiceSexText(String voiceSex) {
        String textSex;
        if (manCode.equals(voiceSex)) {
            textSex = getResources().getString(R.string.man_voice);
        } else if (womanCode.equals(voiceSex)) {
            textSex = getResources().getString(R.string.woman_voice);
        } else if (childCode.equals(voiceSex)) {
            textSex = getResources().getString(R.string.children_voice);
        } else {
            textSex = getResources().getString(R.string.woman_voice);
        }
        return textSex;
    }

    /**
     * Reads the resolution from the cached MIDI file, which must already be downloaded.
     */
    public void getMidResolution() {
        String soundFilePath = MediaFileUtils.toCacheFileName(mMidUrl);
        midResolution = MidiUtil.getResolution(soundFilePath);
    }

    /**
     * @param num      数量
     * @param cellsize Cell的大小
     * @param margin   Cell之间的边距
     * @return cell的行数
     */
    public int getRowNum(int num, int cellsize, int margin) {
        // Counts whole cells of cellsize plus margin and adds one if the remainder still holds a
        // cell without its margin. Example: num 100, cellsize 30, margin 5: 100 / 35 = 2,
        // remainder 30 ≥ 30, so 3. A zero divisor gives 1.
        int midnum;
        if (cellsize + margin != 0) {
            midnum = num / (cellsize + margin);
            if ((num % (cellsize + margin)) >= cellsize) {
                midnum = midnum + 1;
            }
        } else {
            midnum = 1;
        }
        return midnum;
    }

    /**
     * Maps a volume to bands: 0 gives 0, 1–42 gives 1, 43–84 gives 2, 85–127 gives 3; negative or
     * larger values also give 0. Example: 100 gives 3.
     */
    public int getVolumeDegree(int volume) {
        int degree = 0;
        if (volume > 84 && volume <= 127) {
            degree = voiceDegree[3];
        } else if (volume > 42 && volume <= 84) {
            degree = voiceDegree[2];
        } else if (volume > 0 && volume <= 42) {
            degree = voiceDegree[1];
        } else if (volume == 0) {
            degree = voiceDegree[0];
        }
        return degree;
    }

    /**
     * The extension is everything after the last dot, for example take.aac gives aac; a path
     * without a dot sends the whole path. Failures show code 201 or the server message.
     */
    public void getWorkAudioUploadQiniuToken(File file, Consumer<String> possAccept) {
        String absolutePath = file.getAbsolutePath();
        int suffixIndex = absolutePath.lastIndexOf(".");
        String extension = absolutePath.substring(suffixIndex + 1);
        HttpManager.getInstance().getRecorddemoAudioQiniuUploadToken(-1, mchoir_uts_id, mcurrentvoice_part_id, extension, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int statusCode, Response call, String response, QiNiuTokenResponse errorResponse) {
                hideLoadingProgressDialog();
                if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMsg())) {
                    showcommitDialog("[201-" + errorResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response call, String response, QiNiuTokenResponse baseResponse) {
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    qiniuUpload(baseResponse.data.key, baseResponse.data.upload_token, file, possAccept);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(baseResponse.msg);
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int statusCode, String response, Response call, boolean isCache) {
                return new Gson().fromJson(response, QiNiuTokenResponse.class);
            }
        });
    }

    /**
     * Gets a token and key for a homework score zip and passes them to qiniuUploadzip; failures
     * show code 201 or the server message.
     */
    public void getWorkScoreQiniuUploadToken(File file, Consumer<String> possAccept) {
        HttpManager.getInstance().getWorkScoreQiniuUploadToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, mchoir_ts_wk_id, mchoir_ts_wkd_id, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int statusCode, Response call, String response, QiNiuTokenResponse errorResponse) {
                hideLoadingProgressDialog();
                if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMsg())) {
                    showcommitDialog("[201-" + errorResponse.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response call, String response, QiNiuTokenResponse baseResponse) {
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    String key = baseResponse.data.key;
                    String upload_token = baseResponse.data.upload_token;
                    qiniuUploadzip(key, upload_token, file, possAccept);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(baseResponse.msg);
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int statusCode, String response, Response call, boolean isCache) {
                QiNiuTokenResponse mQiNiuTokenResponse = new Gson().fromJson(response, QiNiuTokenResponse.class);
                return mQiNiuTokenResponse;
            }
        });
    }

    /**
     * Opens the payment screen with choir_id in the client_params JSON and marks the page for a
     * refresh on return.
     */
    public void goPayJump() {
        isrefreshpage = true;
        JSONObject mainObject = new JSONObject();
        mainObject.put("choir_id", mchoir_id);
        Bundle bundle = new Bundle();
        bundle.putString("client_params", mainObject.toJSONString());
        enterActivity(bundle, PayManagerActivity.class);
    }

    /**
     * Reads the launch extras; absent ones default to null, false or 0.
     */
    @Override
    public void initArgs() {
        if (this.getIntent() != null) {
            Intent intent = this.getIntent();
            fileName = intent.getStringExtra("FileName");
            fileTitle = intent.getStringExtra("Title");
            mcanChange = intent.getBooleanExtra("canChange", false);
            mbussCode = intent.getStringExtra("bussCode");
            mbussId = intent.getIntExtra("bussId", 0);
            mchoir_uts_id = intent.getIntExtra("choir_uts_id", 0);
        }
    }

    /**
     * Loads the PDF cached under the FileName extra, then fileName takes the title and the voice
     * part request starts.
     */
    @Override
    protected void initData() {
        File pdfFile = new File(this.getCacheDir().getAbsolutePath(), fileName);
        if (pdfFile.getAbsolutePath().endsWith("pdf") || pdfFile.getAbsolutePath().endsWith("PDF")) {
            configurator = pdfView.fromFile(pdfFile);
        }
        fileName = fileTitle;
        if (configurator != null) {
            configurator.g(true)
                    .s(true)
                    .f(true)
                    .b(0)
                    .c()
                    .d(true)
                    .password(null)
                    .scrollHandle(new DefaultScrollHandle(this, true))
                    .onTap(new OnTapListener() {
                        @Override
                        public boolean onTap(MotionEvent event) {
                            return false;
                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {

                        }
                    })
                    .e(true)
                    .r(1) //默认是一页
                    .a(true)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .h(true)
                    .o(true)
                    .n(true)
                    .j(false)
                    .load();
        }
        getVoicepartdetail();
    }

    /**
     * Clears the five sample lists and schedules btAnimInitRunnable at once and then every 20 ms;
     * a new pool is built if stopSightSingAnim dropped the old one.
     */
    public void initSightSingAnim() {
        if (pool == null || pool.isShutdown()) {
            pool = new ScheduledThreadPoolExecutor(2);
        }
        // 更新Animdata 变量
        decs.clear();
        fres.clear();
        timeOffsets.clear();
        valids.clear();
        trues.clear();
        pool.scheduleAtFixedRate(btAnimInitRunnable, 0, 20, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void initListener() {}

    @Override
    protected void initView() {
        //保持显示屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.recorddemo_activity);
        ButterKnife.bind(this);
        StatusBarUtil.setTransparentStatusBar(this);
        mLayoutInflater = LayoutInflater.from(this); //inflate出view
        // A status bar height of 0 means it was not measured yet, so the saved value sizes the
        // spacer view.
        if (AppGlobals.statusBarHeight == 0) {
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(this);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppGlobals.statusBarHeight);
        statusbar.setLayoutParams(params);
        registerEarReceiver();
        deletecacheFile(true);  //在进入上来时删除曾今留下的垃圾录音文件
    }

    public void initMediaList() {
    }

    /**
     * Prepares part player n: seeks to mStartStick converted to ms at mp3speed, sets its stored
     * volume and, from Android 6.0, the rate speedMark / mp3speed. Example: mp3speed 60,
     * mStartStick 768, speedMark 90 seek to 2000 ms and play at 1.5×. Failures are swallowed.
     */
    public void initVoicepartMp3(MediaPlayer mediaPlay, String mp3Path, int n) {
        mediaPlay.reset();
        try {
            mediaPlay.setDataSource(mp3Path);
            mediaPlay.prepare();

            mediaPlay.seekTo((int) (60 * 1000 / mp3speed * mStartStick / 384.0F));
            mediaPlay.setVolume(voiceVolumesMap.get(n).mp3volume, voiceVolumesMap.get(n).mp3volume);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams playbackParams = mediaPlay.getPlaybackParams();
                playbackParams.setSpeed(speedMark / mp3speed);
                mediaPlay.setPlaybackParams(playbackParams);
                // Setting a non-zero speed starts a prepared player, so it is paused again until
                // MediaListPlay.
                mediaPlay.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same builder chain as initData without the tap listener; it only runs when fillImageView has
     * set configurator.
     */
    public void initpdfView() {
        if (configurator != null) {
            configurator.g(true)
                    .s(true)
                    .f(true)
                    .b(0)
                    .c()
                    .d(true)
                    .password(null)
                    .scrollHandle(new DefaultScrollHandle(this, true))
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
     * Prepares the file synchronously and starts it only after the seek to mediaStartTime
     * completes. On completion it stops every player and the sampling task, resets the toggle so
     * the next tap starts afresh, and in practice with a take restores the measure the take began
     * at.
     */
    public void mp3Play(String mp3Path) {
        recordPlay.setImageResource(R.drawable.record_playing_selector);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();
        try {

            mPlayer.setDataSource(mp3Path);
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isMp3playing = false;
                    isRepeatMp3Playing = true;

                    MidiPlayer.stop();
                    MediaListStop();
                    stopSightSingAnim();
                    recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);


                    if (misaExample == freePractise && misAnswer == 1) {
                        mfromMeasureNum = msingFromMeasureNum;
                    }
                }
            });
            mPlayer.seekTo(mediaStartTime);
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 117 comes from the upload button of the voice part dialog; the picked file is
        // uploaded as it is, under its own extension, without conversion.
        if (requestCode == 117 && resultCode == RESULT_OK) {

            Uri selectedAudio = data.getData();

            String path = null;
            // Only a media document's id ("audio:" and a number) names a row of the audio table.
            if (DocumentsContract.isDocumentUri(this, selectedAudio) && !UriUtils.isMediaDocument(selectedAudio)) {
                path = MediaFileUtils.getFilePathFromUri(this, selectedAudio);
            } else if (DocumentsContract.isDocumentUri(this, selectedAudio)) {
                String docId = DocumentsContract.getDocumentId(selectedAudio);
                String[] split = docId.split(":");
                // The text after the colon selects the MediaStore row whose DATA column holds the
                // file path.
                String id = split[1];
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media._ID + "=?", new String[]{id}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                        path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
            // Other URIs, or a row without a path, leave path null and nothing is uploaded.
            if (path != null) {
                uploadAudio(new File(path));
            }
        }
    }

    /**
     * One handler for every bound button; several branches depend on curType, so they behave
     * differently in each mode.
     */
    @OnClick({R.id.wxchange, R.id.rightButton, R.id.leftButton, R.id.record_play, R.id.playing,
            R.id.recordlayout, R.id.howtouse, R.id.ib_answerlayout, R.id.record_play_setup, R.id.notipagaintext, R.id.ending, R.id.commentview, R.id.singsing_speaklayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commentview:
                getmembercommentDetail();
                break;
            case R.id.ending:
                // In the result view the stop is refused until a take exists.
                if ((curType == mWorkEndType) && misAnswer != 1) {
                    AppGlobals.showToastText("作业未提交，不能停止回放");
                    return;
                }
                if (curType == tipPlayType || curType == answerResultType || curType == replayPlayType || curType == mWorkEndType) {
                    isSelectReplayType = false;
                    // With mIsView 1 the layout is restored first; if nothing has started since
                    // the last stop the tap only shows a toast.
                    if (mIsView == 1) {
                        doLayoutAnim(toolbar, "height", 0, tophight, false);
                        if (isRepeatMp3Playing) {
                            AppGlobals.showCenteredToast("未播放状态下，不可点击");
                            return;
                        }
                    }
                    doEnd();
                } else if (curType == singType || curType == playType) {
                    // The stop is posted so queued UI work runs first; iscanpause false skips this
                    // single stop and is then reset.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (iscanpause) {
                                doEnd();
                            }
                            iscanpause = true;
                        }
                    });
                }
                break;
            case R.id.howtouse:
                if (misaExample == freePractise) {
                    WebViewActivity.show(AppGlobals.appContext, "练习模式使用说明", "https://help.example/practice-mode");

                } else {
                    WebViewActivity.show(AppGlobals.appContext, "作业模式使用说明", "https://help.example/homework-mode");
                }
                break;
            case R.id.ib_answerlayout:
                // Answer playback: viewTranslationAction collapses the toolbar and doLayoutAnim
                // then plays the MIDI.
                curType = playType;
                isMidPlaying = true;
                isEndPlay = false;
                mMode = playModel;
                viewTranslationAction(true);
                break;
            case R.id.leftButton:
                // An open set-up fragment is closed first. Otherwise practice leaves at once;
                // homework leaves unless scoring is on, nothing is submitted, the result view is
                // not shown and the melody score reaches mSubmitMinScore, in which case it asks to
                // submit. Example: minimum 60, score 72 prompts; 50 leaves.
                if (mcanChange) {
                    this.setResult(-1);
                    this.finish();
                } else {
                    boolean flag = false;
                    if (mFragmentStack.size() > 0 && mFragmentStack.get(mFragmentStack.size() - 1) instanceof PdfwrokSetUpFragment) {
                        mFragmentManager.popBackStack();
                        mFragmentStack.remove(mFragmentStack.get(mFragmentStack.size() - 1));
                    } else {
                        if ((misaExample == freePractise)) {
                            flag = true;
                        } else {
                            if (!isScScore) {
                                flag = true;
                            } else {
                                if (isSubmitFinish || curType == this.mWorkEndType || mCurrScore.melody_score < mSubmitMinScore) {
                                    flag = true;
                                } else {
                                    showCommitDialog();
                                }
                            }
                        }
                        if (flag) {
                            this.finish();
                        }
                    }
                }
                break;
            case R.id.notipagaintext:
                notipagainlayout.setVisibility(View.GONE);
                AppPrefs.setNotipType(this, 1);
                break;
            case R.id.playing:
                // Fast repeated taps are ignored so the play toggle does not flip twice.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                doPlayClick();
                break;
            case R.id.record_play:
                if (curType == mWorkEndType && misAnswer != 1) {
                    AppGlobals.showToastText("作业未提交，不能播放回放");
                    return;
                }
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                // Outside mIsView 1 the replay runs in its own mode; with it the toolbar is
                // collapsed and curType stays as it was.
                if (mIsView != 1) {
                    curType = replayPlayType;
                } else {
                    doLayoutAnim(toolbar, "height", tophight, 0, true);
                }
                isEndPlay = false;
                mMode = singModel;
                doPlayReplay();
                break;
            case R.id.record_play_setup:
                showRecordPlaySetupDialog();
                break;
            case R.id.recordlayout:
                showScoreDialog(this.mCurrScore, true);
                break;
            case R.id.rightButton:
                PdfwrokSetUpFragment.add(rlroot.getId(), misaExample, 0, 1, 1, "");
                break;
            case R.id.singsing_speaklayout:
                // The voice sex prompt appears until it has been confirmed once.
                if (!AppPrefs.isVoiceSexTip(AppGlobals.appContext)) {
                    showVoiceSexTipDialog();
                } else {
                    requestPermission();
                }
                break;
            case R.id.wxchange:
                // Each tap flips between the two notations and reloads the score; an unset type 0
                // becomes staff notation, 1.
                if (mstaffType == wuxianpu) {
                    currStaffType = jianpu;
                    wxchange.setBackgroundResource(R.drawable.chorus_jp);
                } else {
                    currStaffType = wuxianpu;
                    wxchange.setBackgroundResource(R.drawable.chorus_wx);
                }
                if (currStaffType > 0 && mstaffType != currStaffType) {
                    mstaffType = currStaffType;
                    fillImageView();
                }
                break;
        }
    }

    /**
     * Shuts down sampling and timers before stopping playback and recording; an active take is
     * stopped without saving, and only its PCM and WAV are deleted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSightSingAnim();
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (scoreResultTime != null) {
            scoreResultTime.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        MidiPlayer.stop();
        if (mPlayer != null) {
            mPlayer.stop();
        }
        MediaListDestroy();
        if (isStartRecord) {
            stopRecord(true);
        }
        deletecacheFile(false);

        if (mEarBroadcastReceive != null) {
            unregisterReceiver(mEarBroadcastReceive);
        }

        speedPop = null;
        sightPuPop = null;
        ydPop = null;
        playSetupPop=null;

    }

    /**
     * Back mirrors the left button: result -1 when mcanChange, the fragment's own handler when the
     * set-up fragment is on top, and the submit prompt under the same homework conditions; only
     * that prompt consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mcanChange) {
                this.setResult(-1);
                this.finish();
            } else {
                if (mFragmentStack.size() > 0 && mFragmentStack.get(mFragmentStack.size() - 1) instanceof PdfwrokSetUpFragment) {
                    PdfwrokSetUpFragment fragment = (PdfwrokSetUpFragment) mFragmentStack.get(mFragmentStack.size() - 1);
                    fragment.onKeyDownChild();
                } else {
                    if (!(misaExample == freePractise)) {
                        if (isScScore) {
                            if (!isSubmitFinish) {
                                if (curType != this.mWorkEndType && mCurrScore.melody_score >= mSubmitMinScore) {
                                    showCommitDialog();
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves playback running while iscanpause is false, which is the case during the permission
     * prompt.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (iscanpause) {
            MidiPlayer.stop();
            if (mPlayer != null) {
                mPlayer.stop();
            }
            MediaListStop();
        }
    }

    /**
     * After a fresh grant recording starts only with headphones in; otherwise the headphone dialog
     * lets the user continue anyway. A denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) { // Request录音回调
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 判断是否通过
                iscanpause = true;
                if (mEarState == 1) {
                    recordSightSingAction();
                } else {
                    showNoheadphonesDialog();
                }
            } else {
                AppGlobals.showToastText("视唱请允许录音权限");
            }
        }
    }

    /**
     * Refreshes once after returning from the payment screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isrefreshpage) {
            isrefreshpage = false;
            refreshPage();
        }
    }

    /**
     * Plays the answer MIDI from mStartStick, downloading it into the cache first when absent;
     * without a URL nothing happens.
     */
    public void playAnswerMid() {
        if (TextUtils.isEmpty(mMidUrl)) {
            return;
        }
        String midPath = MediaFileUtils.toCacheFileName(mMidUrl);
        File file = new File(midPath);
        if (!file.exists()) {
            MediaDownloader mediaDownloader = new MediaDownloader();
            mediaDownloader.downloadFile(mMidUrl, () -> {
                playMid(midPath);
            });
        } else {
            AppPrefs.getTonesNum(this, mchoir_ts_id + "");
            playMid(midPath);
        }
    }

    //演唱时的前奏，播放标准音
    public void playStandardAction() {
        // Plays the reference tone from the app assets with a label in circledot and starts
        // recording 1500 ms later; curType is tipPlayType until then, so a stop in between goes to
        // doTipPlayTypeEnd.
        curType = tipPlayType;
        circledot.removeAllViews();
        circledot.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(AppUtils.dpToPx(20), AppUtils.dpToPx(5), AppUtils.dpToPx(20), 0);
        TextView countdown = new TextView(this);
        countdown.setTextColor(getResources().getColor(R.color.orangeColor));
        countdown.setTextSize(AppUtils.dpToPx(8));
        countdown.setText("正在播放标准音");
        countdown.setLayoutParams(lp);
        circledot.addView(countdown);

        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.reset();
            AssetFileDescriptor assetFileDescriptor = AppGlobals.appContext.getAssets().openFd("origina.mp3");
            mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mPlayer.prepare();
            mPlayer.start();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    circledot.setVisibility(View.GONE);
                    RecordDemoActivity.this.time3=System.currentTimeMillis();
                    // isStartRecord must be true before execute or the recording loop exits at
                    // once. time4 measures how long creating and starting the task took, and
                    // doInBackground skips that many ms of samples.
                    isStartRecord=true;
                    mRecordAudio=new AudioRecordTask();
                    mRecordAudio.execute();
                    RecordDemoActivity.this.time4=System.currentTimeMillis()-time3;
                    curType=singType;
                }
            },1500);
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the file in resumable parts through the shared UploadManager. An empty or absent
     * file shows code 115 instead. On success the key goes to possAccept; on failure code 105 is
     * shown unless the upload was cancelled.
     */
    public void qiniuUpload(String key, String upload_token, File file, Consumer<String> possAccept) {
        if (!file.exists() || file.length() <= 0) {
            hideLoadingProgressDialog();
            showcommitDialog("[115]");
            return;
        }

        // Reset per upload so an earlier cancel does not stop this one.
        isCancelled = false;
        if (qiniuscheduled==null||qiniuscheduled.isShutdown()) {
            qiniuscheduled=new ScheduledThreadPoolExecutor(2);
        }
        // The watchdog first fires after 90 s and then every 90 s until the completion handler
        // shuts it down.
        qiniuscheduled.scheduleAtFixedRate(stopuploadworkrunnable, 3*30000, 3*30000, TimeUnit.MILLISECONDS);
        Configuration config = new Configuration.Builder()
                .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
                .connectTimeout(90)//连接超时90秒
                .useHttps(true)//是否使用https上传域名
                .useConcurrentResumeUpload(true)//使用并发上传，使用分片上传时，生效
                .concurrentTaskCount(3)//并发上传线程数量为3
                .responseTimeout(90) //服务器响应超时90秒
                .zone(FixedZone.zone1)
                .build();
        if (uploadManager == null) {
            uploadManager = new UploadManager(config);
        }
        UploadOptions uploadOptions = new UploadOptions(null, null, true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        uploadManager.put(file, key, upload_token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, org.json.JSONObject res) {
                if(qiniuscheduled!=null){
                    qiniuscheduled.shutdown();
                    qiniuscheduled = null;
                }
                if (info.isOK()) {
                    possAccept.accept(k);
                } else { //如果七牛云上传失败
                    hideLoadingProgressDialog();
                    if (!RecordDemoActivity.this.isCancelled) {
                        showcommitDialog("[105]");
                    }
                }
            }
        }, uploadOptions);
    }

    /**
     * Same flow as qiniuUpload for zip files, with its own flag, watchdog message 666 and codes
     * 116 for an empty file and 103 for a failed upload.
     */
    public void qiniuUploadzip(String key, String upload_token, File file, Consumer<String> possAccept) {
        if (!file.exists() || file.length() <= 0) {
            hideLoadingProgressDialog();
            showcommitDialog("[116]");
            return;
        }

        zipisCancelled = false;
        if (zipqiniuscheduled==null||zipqiniuscheduled.isShutdown()) {
            zipqiniuscheduled=new ScheduledThreadPoolExecutor(2);
        }
        zipqiniuscheduled.scheduleAtFixedRate(stopuploadrunnable, 3*30000, 3*30000, TimeUnit.MILLISECONDS);
        Configuration config = new Configuration.Builder()
                .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
                .connectTimeout(90)                //连接超时90秒
                .useHttps(true)                //是否使用https上传域名
                .useConcurrentResumeUpload(true)//使用并发上传，使用分片上传时，生效
                .concurrentTaskCount(3)       //并发上传线程数量为3
                .responseTimeout(90) //服务器响应超时90秒
                .zone(FixedZone.zone1)
                .build();
        if (uploadManager == null) {
            uploadManager = new UploadManager(config);
        }
        UploadOptions uploadOptions = new UploadOptions(null, null, true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return zipisCancelled;
            }
        });
        uploadManager.put(file, key, upload_token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, org.json.JSONObject res) {
                if(zipqiniuscheduled!=null){
                    zipqiniuscheduled.shutdown();
                    zipqiniuscheduled = null;
                }
                if (info.isOK()) {
                    possAccept.accept(k);
                } else { //如果七牛云上传失败
                    hideLoadingProgressDialog();
                    if (!RecordDemoActivity.this.zipisCancelled) {
                        showcommitDialog("[103]");
                    }
                }
            }
        }, uploadOptions);
    }

    /**
     * Play/pause toggle for the take, driven by isMp3playing. The first tap after a stop starts
     * from 0, later taps resume. With voice and accompaniment the MIDI is paused and resumed as
     * well, and a first play starts both through togetherPlay.
     */
    public void recordPlay(String soundFilePath) {
        mediaStartTime = 0;
        if (recordType == voiceRecordType) {
            if (isMp3playing) {
                recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                MediaListPause();
                stopSightSingAnim();
            } else {
                recordPlay.setImageResource(R.drawable.record_playing_selector);
                if (isRepeatMp3Playing) {
                    isRepeatMp3Playing = !isRepeatMp3Playing;
                    mp3Play(soundFilePath);
                } else {
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                    MediaListPlay();
                }
            }
            isMp3playing = !isMp3playing;
        } else if (recordType == voiceAndAccRecordType) {
            if (isMp3playing) {
                recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                MediaListPause();
                MidiPlayer.pause();
                stopSightSingAnim();
            } else {
                recordPlay.setImageResource(R.drawable.record_playing_selector);
                if (isRepeatMp3Playing) {
                    isRepeatMp3Playing = !isRepeatMp3Playing;
                    if (seekPlayFlag) {
                        seekPlayFlag = !seekPlayFlag;
                        togetherPlay(soundFilePath, true);
                    } else {
                        initMediaList();
                        togetherPlay(soundFilePath, false);
                    }
                } else {
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                    MediaListPlay();
                    MidiPlayer.jni.play();
                }
            }
            isMp3playing = !isMp3playing;
        }

    }

    /**
     * Prepares a take: headphone hint, singing mode, saved start measure and cleared upload flag;
     * viewTranslationAction then collapses the toolbar, which starts the reference tone and then
     * recording.
     */
    public void recordSightSingAction() {

        displayEarLayout();
        curType = singType;
        mMode = singModel;
        msingFromMeasureNum = mfromMeasureNum;
        isEndPlay = false;
        isAudioUploadSuccess = false;
        getGlobalVoiceSex();
        viewTranslationAction(true);
    }

    /**
     * Clears the play state so the next answer play starts afresh.
     */
    public void resetMidPlay() {
        isMidPlaying = false;
        MidiPlayer.stop();
    }

    /**
     * Marks that an answer exists, writes a WAV copy of the PCM, shows the scoring progress and
     * starts the AAC conversion that ends in the upload. The WAV has to be written first because
     * the encoder thread deletes the PCM.
     */
    public void saveRecordFile() {
        {
            mScore = null;
            misAnswer = 1;
            descFile = AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 4332211L, true));
            AppUtils.pcmToWav(sampleRate, bufferSize, recordFile, descFile);
            showAIProgressDialog("AI评分中，请稍后...");
            convertToAACRecordFile();
        }
    }

    /**
     * Registers the uploaded key against the selected voice part. The file name is the text after
     * the last slash, for example a/b/take.aac gives take.aac; the MIME type, size and length
     * fields are constants.
     */
    public void saveScoreResult(String audioKey) {
        String fileName = audioKey.substring(audioKey.lastIndexOf("/") + 1);
        CreateFiles createFiles = new CreateFiles();
        createFiles.setFile_key(audioKey);
        createFiles.setFile_mine_type("audio/mpeg");
        createFiles.setFile_name(fileName);
        createFiles.setFile_size((long) 1000);
        createFiles.setTime_len((long) 30);
        HttpManager.getInstance().saveRecorddemovoicepart(-1, mchoir_uts_id, mcurrentvoice_part_id, new Gson().toJson(createFiles), new HttpResponseCallBack<SaveScoreResponse>() {
            @Override
            public void onSuccess(int code, Response response, String reason, SaveScoreResponse result) {
                hideLoadingProgressDialog();
                AppGlobals.showToastText(AppUtils.isResponseSuccess(result) ? "设置成功" : result.msg);
            }

            @Override
            public void onFailure(int code, Response httpResponse, String reason, SaveScoreResponse e) {
                hideLoadingProgressDialog();
                AppGlobals.showToastText(e != null && !TextUtils.isEmpty(e.getMsg()) ? e.getMsg() : "后台服务异常");
            }

            @Override
            public SaveScoreResponse parseResponse(int code, String rawResponse, Response response, boolean fromCache) {
                return GsonHelper.fromJson(rawResponse, SaveScoreResponse.class);
            }
        });
    }

    /**
     * Parses mAnimData into recordModels: records split on &, fields on commas in the order level,
     * pitch, time offset, valid, true. Example: 60,440,20,1,1&55,0,40,0,0 gives two models. Empty
     * data keeps the old list; a field that is not an integer throws.
     */
    public void setRecordAnimData() {
        if (TextUtils.isEmpty(mAnimData)) {
            return;
        }
        recordModels.clear();
        String[] recordAnim = mAnimData.split("&");
        for (int i = 0; i < recordAnim.length; i++) {
            String[] unit = recordAnim[i].split(",");
            RecordModel model = new RecordModel();
            model.setDecs(Integer.valueOf(unit[0]));
            model.setFres(Integer.valueOf(unit[1]));
            model.setTimeOffsets(Long.valueOf(unit[2]));
            model.setValids(Integer.valueOf(unit[3]));
            model.setTrues(Integer.valueOf(unit[4]));
            recordModels.add(model);
        }
    }

    /**
     * Shows a medal by star count: 3 stars medal1, 2 medal2, 1 or a scored take with 0 stars
     * medal3. Anything else, or isScorePractise false, shows the plain record icon, hides the
     * score and disables the badge. The score text is the melody score for VIP users and vip
     * otherwise.
     */
    public void setRecordImg(boolean isScorePractise) {
        boolean startCount = isScorePractise;
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (isScorePractise) {
            if (mCurrScore.melody_score != -1 && 0f == mCurrScore.star) {
                layoutParam.setMargins(0, AppUtils.dpToPx(22), 0, 0);
                recordscore.setLayoutParams(layoutParam);
                ibRecord.setImageResource(R.drawable.icon_medal3);
            } else if (1f == mCurrScore.star) {
                layoutParam.setMargins(0, AppUtils.dpToPx(22), 0, 0);
                recordscore.setLayoutParams(layoutParam);
                ibRecord.setImageResource(R.drawable.icon_medal3);
            } else if (2f == mCurrScore.star) {
                layoutParam.setMargins(0, AppUtils.dpToPx(15), 0, 0);
                recordscore.setLayoutParams(layoutParam);
                ibRecord.setImageResource(R.drawable.icon_medal2);
            } else if (3f == mCurrScore.star) {
                layoutParam.setMargins(0, AppUtils.dpToPx(14), 0, 0);
                recordscore.setLayoutParams(layoutParam);
                ibRecord.setImageResource(R.drawable.icon_medal1);
            } else {
                startCount = false;
            }
        }
        if (!startCount) {
            layoutParam.setMargins(0, AppUtils.dpToPx(22), 0, 0);
            recordscore.setLayoutParams(layoutParam);
            ibRecord.setImageResource(R.drawable.singing_record);
            recordscore.setVisibility(View.GONE);
            recordlayout.setEnabled(false);
        } else {
            recordscore.setVisibility(View.VISIBLE);
            recordlayout.setEnabled(true);
        }
        if (ibRecord.getResources().getDrawable(R.drawable.singing_record) != ibRecord.getDrawable()) {
            if (!isVip) {
                recordscore.setText("vip");
            } else {
                recordscore.setText(mCurrScore.melody_score + "");
            }
        }
    }

    /**
     * Uses the bands of getVolumeDegree, shown as progress 4 to 1 with strong, medium, weak and
     * mute labels; mute also unchecks the box. Example: 60 gives progress 3. Values outside 0 to
     * 127 only check the box.
     */
    public void setSeekBar(RangeSeekBar aSeekBar, int i, CheckBox cBox, TextView vTextView) {
        cBox.setChecked(true);
        if (i > 84 && i <= 127) {
            vTextView.setText("强");
            if (aSeekBar != null) {
                aSeekBar.setProgress(4);
            }
        } else if (i > 42 && i <= 84) {
            vTextView.setText("中");
            if (aSeekBar != null) {
                aSeekBar.setProgress(3);
            }
        } else if (i > 0 && i <= 42) {
            vTextView.setText("弱");
            if (aSeekBar != null) {
                aSeekBar.setProgress(2);
            }
        } else if (i == 0) {
            vTextView.setText("静音");
            if (aSeekBar != null) {
                aSeekBar.setProgress(1);
            }
            cBox.setChecked(false);
        }
    }

    /**
     * Level 1 restores the previous progress with the weak label; any other level mutes at
     * progress 1.
     */
    public void setSeekBarAndDesc(TextView desc, RangeSeekBar aSeekBar, int i, int lastIndex) {
        if (i == 1) {
            desc.setText("弱");
            if (aSeekBar != null) {
                aSeekBar.setProgress(lastIndex);
            }
        } else {
            desc.setText("静音");
            if (aSeekBar != null) {
                aSeekBar.setProgress(1);
            }
        }
    }

    /**
     * Labels the same bands as setSeekBar and checks the box for any audible volume.
     */
    public void setVolumeAndCheckBox(int i, CheckBox cBox, TextView vTextView) {
        if (i > 84 && i <= 127) {
            vTextView.setText("强");
            cBox.setChecked(true);

        } else if (i > 42 && i <= 84) {
            vTextView.setText("中");
            cBox.setChecked(true);
        } else if (i > 0 && i <= 42) {
            vTextView.setText("弱");
            cBox.setChecked(true);
        } else if (i == 0) {
            vTextView.setText("静音");
            cBox.setChecked(false);
        }
    }

    //作业未提交，退出的提示框
    public void showCommitDialog() {
        // Cancel refreshes the home page and leaves without submitting; confirm submits with isRn
        // true, which closes the screen on success.
        showCustomDialog("作业尚未提交，是否提交？",
                AppGlobals.getStringRes(R.string.no_common_commit),
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        refreshPage();
                        customDialogLogout.dismiss();
                        finish();
                    }
                },
                AppGlobals.getStringRes(R.string.common_commit),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgressDialog();
                        saveWorkSubmitStatus(true);
                    }
                }
        );
    }

    /**
     * One ConfirmDialog serves the submit, expiry and leave prompts; each call replaces its
     * message and listeners.
     */
    public void showCustomDialog(String message, String cancelText,
                                 ConfirmDialog.CancelListener cl,
                                 String confirmText,
                                 ConfirmDialog.ConfirmListener lis) {
        if (customDialogLogout == null) {
            customDialogLogout = new ConfirmDialog(this);
        }
        customDialogLogout.setMessage(message);
        customDialogLogout.setCanceledOnTouchOutside(true);
        customDialogLogout.setCancelButton(cancelText, cl);
        customDialogLogout.setConfirmButton(confirmText, lis);
        customDialogLogout.show();
    }

    /**
     * Cancel only closes; confirm closes and opens the payment screen.
     */
    public void showExpireDialog(String errMsg) {
        showCustomDialog(errMsg,
                AppGlobals.getStringRes(R.string.cancel),
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        customDialogLogout.dismiss();
                    }
                },
                AppGlobals.getStringRes(R.string.go_pay_text),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        customDialogLogout.dismiss();
                        goPayJump();
                    }
                });
    }

    /**
     * Reuses one dialog for the headphone warning, replacing text and listeners on each call.
     */
    public void showNoheadphonesDialog(String message, String cancelText,
                                       ConfirmDialog.CancelListener cl, String confirmText,
                                       ConfirmDialog.ConfirmListener lis) {
        if (noheadphonesDialog == null) {
            noheadphonesDialog = new ConfirmDialog(this);
        }
        noheadphonesDialog.setMessage(message);
        noheadphonesDialog.setCanceledOnTouchOutside(true);
        noheadphonesDialog.setCancelButton(cancelText, cl);
        noheadphonesDialog.setConfirmButton(confirmText, lis);
        noheadphonesDialog.show();
    }

    /**
     * Reuses the dialog but inflates a fresh view each call. isViewScore true shows layout2 for a
     * stored score, false shows layout1 after a take; practice hides the submit buttons, homework
     * hides the two replay buttons of layout2.
     */
    protected void showScoreDialog(ScoreResponse.Score mCurrScore, boolean isViewScore) {
        mMode = singModel;
        if (scoreDialog == null) {
            scoreDialog = new Dialog(this, R.style.Theme_dialog);
        }
        View scoreDialogView = LayoutInflater.from(this).inflate(R.layout.scoredialog, null);
        TextView scoreRemarkTv = (TextView) scoreDialogView.findViewById(R.id.score_remark_tv);
        LinearLayout layout1 = (LinearLayout) scoreDialogView.findViewById(R.id.layout1);
        LinearLayout layout2 = (LinearLayout) scoreDialogView.findViewById(R.id.layout2);
        reSing = (LinearLayout) scoreDialogView.findViewById(R.id.resing);
        LinearLayout seeresult = (LinearLayout) scoreDialogView.findViewById(R.id.seeresult);
        LinearLayout seeresult2 = (LinearLayout) scoreDialogView.findViewById(R.id.seeresult2);
        LinearLayout commitwork = (LinearLayout) scoreDialogView.findViewById(R.id.commitwork);
        LinearLayout commitwork2 = (LinearLayout) scoreDialogView.findViewById(R.id.commitwork2);
        LinearLayout replayvoice = (LinearLayout) scoreDialogView.findViewById(R.id.replayvoice);
        LinearLayout voiceandacc = (LinearLayout) scoreDialogView.findViewById(R.id.voiceandacc);
        ImageView closemedal = (ImageView) scoreDialogView.findViewById(R.id.closemedal);
        LinearLayout jfRuleLayout = (LinearLayout) scoreDialogView.findViewById(R.id.jf_rule_layout);

        // Re-singing is blocked while the previous take is still being encoded.
        if (isConvering) {
            reSing.setAlpha(0.3f);
            reSing.setEnabled(false);
        } else {
            reSing.setAlpha(1.0f);
            reSing.setEnabled(true);
        }

        if (isViewScore) {
            layout2.setVisibility(View.VISIBLE);
            if (misaExample == freePractise) {
                commitwork2.setVisibility(View.GONE);
            } else {
                replayvoice.setVisibility(View.GONE);
                voiceandacc.setVisibility(View.GONE);
            }

        } else {
            layout1.setVisibility(View.VISIBLE);
            if (misaExample == freePractise) {
                commitwork.setVisibility(View.GONE);
            } else {
                commitwork.setVisibility(View.VISIBLE);
            }
        }

        commitwork2.setAlpha(1.0f);
        commitwork2.setEnabled(true);


        TextView melodyScore = (TextView) scoreDialogView.findViewById(R.id.melodyscore);
        TextView rhythmScore = (TextView) scoreDialogView.findViewById(R.id.rhythmscore);

        reSing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
                requestPermission();
            }
        });
        // Always replays the voice alone and passes isView true, so practice starts from the
        // take's measure.
        seeresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordType = voiceRecordType;
                canstartrecord = false;
                viewSingResult(scoreDialog, true);
            }
        });
        closemedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isViewScore) {
                    scoreDialog.dismiss();
                } else {
                    viewSingResult(scoreDialog, true);
                }
            }
        });
        seeresult2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                converflag = true;
                recordType = voiceRecordType;
                viewSingResult(scoreDialog, isViewScore);
            }
        });

        commitwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                saveWorkSubmitStatus(false);
            }
        });
        // The second submit button reuses the first one's handler.
        commitwork2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitwork.performClick();

            }
        });
        replayvoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showProgressDialog();
                canstartrecord = true;
                recordType = voiceRecordType;
                viewSingResult(scoreDialog, isViewScore);
            }
        });
        voiceandacc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showProgressDialog();
                canstartrecord = true;
                recordType = voiceAndAccRecordType;
                viewSingResult(scoreDialog, isViewScore);
            }
        });

        jfRuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.show(AppGlobals.appContext, getResources().getString(R.string.sight_jifen_rule), "https://help.example/score-rules");
            }
        });
        scoreDialog.setContentView(scoreDialogView);
        scoreDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = scoreDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(20), WindowManager.LayoutParams.WRAP_CONTENT);
        // The dialog is not shown once the activity is finishing.
        if (!this.isFinishing()) {
            scoreDialog.show();
        }

    }

    /**
     * The dialog and its content view are created and wired once; later calls only replace text
     * and listeners, so contentView matters only on the first call.
     */
    public void showVoiceSexCustomDialog(String message,
                                         String cancelText,
                                         ConfirmDialog.CancelListener cl,
                                         String confirmText,
                                         ConfirmDialog.ConfirmListener lis,
                                         LinearLayout contentView) {
        if (customVoiceSexDialogView == null) {
            customVoiceSexDialogView = new VoiceSexDialog(this);
            customVoiceSexDialogView.setCustomView(contentView);
            customVoiceSexDialogView.setContentPadding(
                    AppUtils.dpToPx(42),
                    AppUtils.dpToPx(16),
                    AppUtils.dpToPx(42),
                    AppUtils.dpToPx(12));
            setVoiceSexOnClick(contentView);
        }
        customVoiceSexDialogView.setMessage(message);
        customVoiceSexDialogView.setCanceledOnTouchOutside(true);
        customVoiceSexDialogView.setCancelButton(cancelText, cl);
        customVoiceSexDialogView.setConfirmButton(confirmText, lis);
        customVoiceSexDialogView.show();
    }

    public void showVoiceSexTipDialog() {
        LinearLayout contentView;
        if (customVoiceSexDialogView == null) {
            contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sight_sing_voice_sex_tip, null);
        } else {
            contentView = (LinearLayout) customVoiceSexDialogView.getCustomView();
        }

        RadioGroup voiceSexGroup = contentView.findViewById(R.id.voice_sex_group);

        String startTip = getResources().getString(R.string.sight_start_sing_tip);

        showVoiceSexCustomDialog(getResources().getString(R.string.sight_voice_sex_tip),
                AppGlobals.getStringRes(R.string.common_return),
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        customVoiceSexDialogView.dismiss();
                    }
                }, startTip,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // getCheckedRadioButtonId returns -1 when nothing is checked, so the user
                        // must pick a voice first.
                        int index = voiceSexGroup.getCheckedRadioButtonId();
                        if (index <= 0) {
                            AppGlobals.showToastText("请选择演唱声部");
                            return;
                        }
                        RadioButton rb = voiceSexGroup.findViewById(index);
                        String tag = (String) rb.getTag();

                        // The tag of the checked button is stored as the voice code, and the flag
                        // set next stops this prompt from appearing again.
                        AppPrefs.setVoiceSex(AppGlobals.appContext, tag);

                        setSpeakImage();
                        AppPrefs.setVoiceSexTip(AppGlobals.appContext, true);
                        requestPermission();
                        customVoiceSexDialogView.dismiss();

                    }
                }, contentView);
    }

    /**
     * Builds a fresh dialog for the teacher's comment with avatar, name, time and level, plus one
     * playable row per attachment laid out by addAudioView.
     */
    public void showcommentviewDialog(CommentDetailResponse mcommentDetailResponse) {
        dialog = new Dialog(this, R.style.Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_commentsstudentview, null);

        TextView content = (TextView) dialogView.findViewById(R.id.content);
        RelativeLayout audiolayout = dialogView.findViewById(R.id.audiolayout);
        CircleImageView icon_user_head = (CircleImageView) dialogView.findViewById(R.id.iv_user_head);
        TextView nickName = (TextView) dialogView.findViewById(R.id.nickName);
        TextView time = (TextView) dialogView.findViewById(R.id.time);
        TextView melodyScore = (TextView) dialogView.findViewById(R.id.melodyscore);
        TextView rhythmScore = (TextView) dialogView.findViewById(R.id.rhythmscore);
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.cancel);
        TextView levelTv = (TextView) dialogView.findViewById(R.id.level);
        levelTv.setText(mcommentDetailResponse.data.level);
        HttpManager.getInstance().loadImageDefault(icon_user_head, mcommentDetailResponse.data.user_header_img, R.mipmap.logo);
        nickName.setText(mcommentDetailResponse.data.user_nick);
        time.setText(AppUtils.formatRelativeTime(mcommentDetailResponse.data.time));
        // Non-VIP users see the score fields with an underlined vip link that opens the payment
        // screen.
        if (!isVip) {
            melodyScore.setText(AppUtils.highlightUnderlined(R.color.orangeColor, "音准" + "vip可看", 14, "vip"));
            rhythmScore.setText(AppUtils.highlightUnderlined(R.color.orangeColor, "节奏" + "vip可看", 14, "vip"));
            melodyScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goPayJump();
                }
            });
            rhythmScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goPayJump();
                }
            });
        } else {
            String rhythmhint = getResources().getString(R.string.student_answer_result_rhythm_text);
            melodyScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, "", 14, ""));
            rhythmScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, "", 14, ""));
        }
        if (mcommentDetailResponse.data != null) {
            content.setText("评语：" + (mcommentDetailResponse.data.content != null ? mcommentDetailResponse.data.content : ""));
            if (mcommentDetailResponse.data.attach_list != null && mcommentDetailResponse.data.attach_list.size() > 0) {
                for (int i = 0; i < mcommentDetailResponse.data.attach_list.size(); i++) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_comment_audio, null);
                    ImageView close = (ImageView) itemView.findViewById(R.id.close);
                    TextView community_publish_audio_length = (TextView) itemView.findViewById(R.id.community_publish_audio_length);
                    close.setVisibility(View.INVISIBLE);
                    // Copied to an effectively final local so the click listener can use it.
                    int index = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VoisePlayingIcon mAnimView = view.findViewById(R.id.community_publish_audio_play);
                            if (lastvoisePlayingIcon != null) {
                                lastvoisePlayingIcon.stopPlay();
                            }
                            lastvoisePlayingIcon = mAnimView;
                            audioPlay(mcommentDetailResponse.data.attach_list.get(index).url, mAnimView);
                        }
                    });
                    community_publish_audio_length.setText(mcommentDetailResponse.data.attach_list.get(i).duration + "''");
                    addAudioView(audiolayout, itemView);
                }
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mPlayer != null) {
                    mPlayer.stop();
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Shows the generic error text followed by a bracketed code such as [105]; a new dialog is
     * made each call and none while finishing.
     */
    public void showcommitDialog(String message) {
        if (this.isFinishing()) {
            return;
        }
        String msg = str + message;
        ConfirmDialog confirmDialog = new ConfirmDialog(this, true);
        confirmDialog.setMessage(msg);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setConfirmButton("确定", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Asks before leaving during a take; confirm finishes the activity.
     */
    public void showisSingDialog() {
        showCustomDialog("正在演唱，是否要退出？",
                "不退出",
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        customDialogLogout.dismiss();
                    }
                },
                "退出",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        customDialogLogout.dismiss();
                        finish();
                    }
                });
    }

    /**
     * The dialog is reused and its view rebuilt each time, with one radio button per part tagged
     * with voice_part_id; the part with is_fc 1 is preselected and becomes mcurrentvoice_part_id.
     * A tap outside does not close it.
     */
    public void showsetvoicepartDialog(List<VoicepartDetail> voice_part_detail) {
        if (setvoicepartdialog == null) {
            setvoicepartdialog = new Dialog(this, R.style.Theme_dialog);
        }
        View setreaddialog = LayoutInflater.from(this).inflate(R.layout.dialog_recorddemovoicepart, null);
        ImageView cancel = (ImageView) setreaddialog.findViewById(R.id.cancel);
        TextView sure = (TextView) setreaddialog.findViewById(R.id.sure);
        Button uploadfile = (Button) setreaddialog.findViewById(R.id.uploadfile);
        Button startrecord = (Button) setreaddialog.findViewById(R.id.startrecord);
        RadioGroup radioGroup = (RadioGroup) setreaddialog.findViewById(R.id.voicepartradiogroup);


        uploadfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setvoicepartdialog.dismiss();
                Intent intentGet = new Intent(Intent.ACTION_GET_CONTENT);
                intentGet.setType("audio/*");
                startActivityForResult(intentGet, 117);
            }
        });

        startrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setvoicepartdialog.dismiss();
                requestPermission();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setvoicepartdialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setvoicepartdialog.dismiss();
            }
        });
        for (int i = 0; i < voice_part_detail.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton_item, null);
            rb.setText(voice_part_detail.get(i).voice_part_name);
            rb.setTag(voice_part_detail.get(i).voice_part_id);
            if (voice_part_detail.get(i).is_fc == 1) {
                // Checked before being added, so the RadioGroup takes it as its checked child;
                // with several such parts the last stays checked, matching the last id stored.
                rb.setChecked(true);
                mcurrentvoice_part_id = voice_part_detail.get(i).voice_part_id;
            }
            radioGroup.addView(rb);
        }
        // Attached after the buttons are added, so the preselection does not fire it. The tag must
        // be a boxed Long for the cast to succeed.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                View rb = radioGroup.findViewById(i);
                mcurrentvoice_part_id = (Long) rb.getTag();
            }
        });


        setvoicepartdialog.setContentView(setreaddialog);
        setvoicepartdialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = setvoicepartdialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        setvoicepartdialog.show();
    }

    /**
     * Synchronous stop: a caller on the UI thread waits in get until doInBackground returns.
     * isSetNull true only stops; false continues to saveRecordFile, conversion and upload.
     */
    public void stopRecord(boolean isSetNull) {
        mLastNote ="";
        //停止录制
        mHandler.removeCallbacksAndMessages(null);
        // The task ends its loop and closes the PCM file before the recorder is released and the
        // file is converted.
        isStartRecord = false;
        if (mRecordAudio != null) {
            try {
                mRecordAudio.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Released only after the task has stopped reading, so read is never called on a released
        // recorder.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        // Called on the UI thread, the finished task still reports RUNNING here because its status
        // changes in a message posted to that thread; cancel(false) only marks it, and clearing
        // the field lets the next take build a new task.
        if (mRecordAudio != null && mRecordAudio.getStatus() == AsyncTask.Status.RUNNING) {
            mRecordAudio.cancel(false);
            mRecordAudio = null;
        }
        if(isSetNull){
            return;
        }
        saveRecordFile();
    }


    /**
     * shutdown lets a run in progress finish and, under the executor's default policy, cancels the
     * periodic schedule.
     */
    public void stopSightSingAnim() {
        if (pool != null) {
            pool.shutdown();
            pool = null;  //这个每生成一个就要释放
        }
    }


    /**
     * 根据是否点击了开始，来改变Toolbar和正在播放等View的显示和隐藏状态
     *
     * @param isPlaying toolbar是否在显示状态，true隐藏
     */
    public void viewTranslationAction(boolean isPlaying) {
        // Entering playback shows the play bar and the controls for curType; every mode except the
        // result view also changes the status bar and collapses the toolbar, which starts the tone
        // or the MIDI.
        if (isPlaying) {
            if (AppPrefs.getNotipType(this) == 0) {
                notipagainlayout.setVisibility(View.GONE);
            }
            playLayout.setVisibility(View.VISIBLE);
            if (this.curType == singType) {
                playing.setVisibility(View.GONE);
            } else if (this.curType == playType) {
                playing.setVisibility(View.VISIBLE);
            } else if (this.curType == answerResultType) {
                playing.setVisibility(View.GONE);
                recordPlayLayout.setVisibility(View.VISIBLE);
            } else if (curType == mWorkEndType) {
                rightbutton.setEnabled(false);
                rightbutton.setAlpha(0.3f);
                playing.setVisibility(View.GONE);
                recordPlayLayout.setVisibility(View.VISIBLE);
            }
            if (curType != mWorkEndType) {
                StatusBarUtil.setStatusBarColor(this, R.color.white_color);
                StatusBarUtil.setStatusBarDarkMode(RecordDemoActivity.this);
                doLayoutAnim(toolbar, "height", tophight, 0, true);
            }
        } else {
            // Leaving playback hides the play bar, shows the sing button, dimmed and disabled
            // during AAC conversion, and restores the toolbar.
            playLayout.setVisibility(View.GONE);
            speakLayout.setVisibility(View.VISIBLE);
            if (isConvering) {
                singsing_speaklayout.setAlpha(0.3f);
                singsing_speaklayout.setEnabled(false);
            } else {
                singsing_speaklayout.setAlpha(1.0f);
                singsing_speaklayout.setEnabled(true);
            }
            if (this.curType == answerResultType || this.curType == replayPlayType) {
                playing.setVisibility(View.VISIBLE);
                recordPlayLayout.setVisibility(View.GONE);
            }
            StatusBarUtil.setTransparentStatusBar(RecordDemoActivity.this);
            doLayoutAnim(toolbar, "height", 0, tophight, false);
        }
    }


    /**
     * 录音结果动作
     * 此处主要处理从 ScoreDialog 进入此操作动作
     *
     * @param scoreDialog 需要关闭的 dialog
     * @param isView      动作标志位
     */
    private void viewSingResult(Dialog scoreDialog, boolean isView) {
        curType = this.answerResultType;//播放合成的那句视唱
        isEndPlay = false;  //是否是正在播放的状态
        mEarLayout.setVisibility(View.GONE);  //耳机图片隐藏

        recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
        viewTranslationAction(true);


        // Only practice with a take and isView true moves the start back to the take's measure.
        if (misaExample == freePractise && misAnswer == 1 && isView) {
            mfromMeasureNum = msingFromMeasureNum;  //开始的小节数
        }

        // Replays at the tempo the take was sung at and keeps the live tempo for resetPlayAttrs.
        // Example: live 80, sung 60: speedMark becomes 60 and mTempSpeed 80.
        if (mAnswerSpeed > 0) {
            mTempSpeed = speedMark;
            speedMark = mAnswerSpeed;
        }

        if (mAnswerSpeedNote > 0) {
            mTempSpeedNote = mspeedNote;
            mspeedNote = mAnswerSpeedNote;
        }


        mWebSpeed = (int) getWebSpeed(speedMark, mspeedNote);//获取速度
        isSetRstSuccess = false;
        setRecordAnimData();
        scoreDialog.dismiss();
        showProgressDialog();
    }


    /**
     * The cancel button continues the take without headphones; confirm only closes the warning.
     */
    public void showNoheadphonesDialog() {
        showNoheadphonesDialog("未佩戴耳机，会影响评分，\n请佩戴耳机后再继续演唱。",
                "继续演唱",
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        noheadphonesDialog.dismiss();
                        recordSightSingAction();
                    }
                },
                "知道了",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        noheadphonesDialog.dismiss();
                    }
                });
    }

    /**
     * Truncates the tempo to an int, for example 72.9 gives 72.
     */
    private int getWebSpeed(float speed, float pn) {
        return (int) (speed);
    }

    /**
     * Inverse of the seek bar bands: progress 1 to 4 give 0, 42, 84 and 127, other values 0.
     * Example: setSeekBar puts 60 at progress 3, which maps back to 84.
     */
    public int getVolumeByDegrees(int degrees) {
        int volume = 0;
        switch (degrees) {
            case 1:
                volume = 0;
                break;
            case 2:
                volume = 42;
                break;
            case 3:
                volume = 84;
                break;
            case 4:
                volume = 127;
                break;
        }
        return volume;

    }

    /**
     * Records one take on the AsyncTask background thread: reads 1024-sample blocks, skips the
     * first time4 ms, writes the rest as 16-bit PCM to recordFile and publishes the pitch of loud
     * blocks. The constructor runs on the calling thread, sets the shared buffer sizes and creates
     * the detector and recorder when absent.
     */
    public class AudioRecordTask extends AsyncTask<Void, Double, Void> {
        short[] buffer;

        public AudioRecordTask() {
            //设置录音参数
            bufferSize = 4096;
            // 4096 / 4 gives 1024 samples per read.
            blockSize = bufferSize / 4;
            //设置缓存区大小
            buffer = new short[blockSize];
            try {
                if (java2Jni == null) {
                    java2Jni = new Java2Jni();
                }

            } catch (Exception e) {
                AppGlobals.showToastText("系统不兼容");
            }

            // Echo cancelling and noise suppression are attached only on whitelisted
            // manufacturers, with the voice-communication source; elsewhere the plain microphone
            // is used.
            if (isEchoCancelerAvailable() && audioRecordWhiteList.contains(DeviceInfo.getManufacturer().toLowerCase())) {
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                            sampleRate, channelConfiguration,
                            audioEncoding, bufferSize);
                    AcousticEchoCanceler acousticEchoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                    if (isNoiseSuppressorAvailable()) {
                        NoiseSuppressor.create(audioRecord.getAudioSessionId());
                    }
                }

            } else {
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            sampleRate, channelConfiguration,
                            audioEncoding, bufferSize);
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
         * Widens each 16-bit sample to float for the pitch detector without scaling.
         */
        private float[] toFloatArray(short[] buffer) {
            float[] floatArray = new float[buffer.length];
            for (int i = 0; i < buffer.length; i++) {
                floatArray[i] = (float) buffer[i];
            }
            return floatArray;
        }

        /**
         * Runs until stopRecord clears isStartRecord or the recorder returns a negative count; all
         * errors are swallowed so the task always returns and stopRecord's get can finish.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                long startTime = 0;
                itemTimeDiff = 0;
                int readTotal = 0;
                java2Jni.initPitch(sampleRate, bufferSize);
                audioRecord.startRecording();
                recordFile = AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 1122334455L, false));
                File file = new File(recordFile);
                if (file.exists()) {
                    file.delete();
                }
                DataOutputStream dos = null;
                try {
                    dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                while (isStartRecord) {
                    int readLen = audioRecord.read(buffer, 0, blockSize);
                    if (readLen < 0) {
                        break;
                    }
                    readTotal += readLen;
                    short[] read = new short[readLen];
                    // Samples covering the startup delay time4. Example: time4 10 ms at 44100 Hz
                    // is 441 samples; the first 1024-sample block has readTotal 1024, so only its
                    // last 583 samples are written.
                    double audioTotalTime = time4 * sampleRate / 1000.0d;
                    // 只处理录音启动耗时之后的数据
                    if (readTotal >= audioTotalTime) {
                        if ((readTotal - audioTotalTime) < readLen) {
                            int subLength = readTotal - (int) audioTotalTime;
                            read = new short[subLength];
                            System.arraycopy(buffer, readLen - subLength, read, 0, subLength);
                        } else {
                            System.arraycopy(buffer, 0, read, 0, readLen);
                        }

                        //每次写入前保存
                        if (-3 != readLen) {
                            try {
                                dos.write(AppUtils.shortsToBytes(read));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Level and pitch use the whole buffer. Example: every sample 1000 gives
                        // sum / readLen 1e6 and 60 dB; amplitude 300 gives about 49.5 dB, below
                        // the 50 dB gate, so the pitch becomes 0.
                        float[] fbuffer = toFloatArray(buffer);
                        double sum = 0;
                        for (int i = 0; i < buffer.length; i++) {
                            sum += buffer[i] * buffer[i];
                        }
                        double pressure = 10.0f * Math.log10(sum / readLen);
                        int vol = new Double(pressure).intValue();

                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        }
                        float pitchInHz = java2Jni.getPitch(fbuffer);
                        // 音频减去offset
                        itemTimeDiff = System.currentTimeMillis() - startTime - 60;

                        itemVolume = pressure;
                        // Quiet blocks clear the pitch here; loud blocks with a positive pitch go
                        // to onProgressUpdate on the UI thread, and a loud block without pitch
                        // leaves the last value in place.
                        if (pressure < 50.0d) {
                            itemfqncy_nr = 0.0d;
                        } else if (pitchInHz > 0f) {
                            publishProgress(Double.valueOf((double) pitchInHz));
                        }
                    }
                }
                // Closing flushes the PCM, so stopRecord's get returns only after the file is
                // complete.
                try {
                    dos.flush();
                    dos.close();
                    java2Jni.cleanupPitch();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        /**
         * Keeps pitches from 63.5 to 1139.8 Hz and stores 0 for anything outside that range, so
         * btAnimInitRunnable counts those ticks as invalid.
         */
        @Override
        protected void onProgressUpdate(Double... frequencys) {
            if (frequencys[0] != 0.0d) {
                if (frequencys[0] < 63.5d) {
                    itemfqncy_nr = 0.0d;
                } else if (frequencys[0] > 1139.8d) {
                    itemfqncy_nr = 0.0d;
                } else {
                    itemfqncy_nr = frequencys[0];
                }
            }
        }
    }

    /**
     * Toolbar height in px matching the 53 dp doLayoutAnim restores; computed once when the class
     * loads.
     */
    public static int tophight = AppUtils.dpToPx(53);
}
