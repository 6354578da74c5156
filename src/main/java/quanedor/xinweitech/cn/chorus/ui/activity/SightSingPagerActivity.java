/*
 * Holds the state of a sight-singing practice screen: bound views, score and voice-part data,
 * audio capture settings, upload executors and the flags that tie them together. A main-thread
 * Handler turns numeric message codes into UI work, so background tasks such as the upload timeout
 * runnables can stop uploads and show dialogs on the UI thread. Two runnables produce one pitch
 * sample per call and push it as Gson JSON to webAnimPutHz and drawLine. btAnimInitRunnable reads
 * the live fields itemVolume, frequency_nr and itemTimeDiff. recordAnimInitRunnable replays
 * recordModels on a simulated 20 ms clock. Both walk notedurLists through the shared noteIndexCn
 * cursor, so that cursor must be reset before each pass.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.jni.MyFloat;
import com.qiniu.android.storage.UploadManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.fft.Java2Jni;
import quanedor.xinweitech.cn.chorus.model.HzModel;
import quanedor.xinweitech.cn.chorus.model.RecordModel;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.SingSetUpToBack;
import quanedor.xinweitech.cn.chorus.model.VoiceNote;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.VoiceVolumesModel;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.receiver.HeadsetPlugReceiver;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.CustomHorizontalLinearLayout;
import quanedor.xinweitech.cn.chorus.view.ErrorMessage;
import quanedor.xinweitech.cn.chorus.view.VoisePlayingIcon;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.VoiceSexDialog;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import androidx.core.content.ContextCompat;
import app.midi.MidiTestWriter;
import app.util.AppPrefs;
import app.util.DensityUtils;
import app.util.DeviceInfo;
import app.util.FileUtils;
import app.util.MediaDownloader;
import app.util.PermissionDialog;
import app.util.StatusBarUtil;
import app.util.StringUtils;
import butterknife.ButterKnife;
import butterknife.OnClick;
import callback.HeadsetPlugListener;
import callbacks.Callback;
import callbacks.DownloadCallback;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.libfluidsynth.jni.MidiPlayer;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import common.CollectionUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import json.GsonHelper;
import midi.MidiUtil;
import net.HttpDownloader;
import okhttp3.Response;
import org.json.JSONObject;
import com.google.android.exoplayer2.SeekParameters;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseFragment;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.model.AnimSetting;
import quanedor.xinweitech.cn.chorus.model.Attach;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.SaveScoreBean;
import quanedor.xinweitech.cn.chorus.model.ScoreBean;
import quanedor.xinweitech.cn.chorus.model.SingAnimResult;
import quanedor.xinweitech.cn.chorus.model.SingResult;
import quanedor.xinweitech.cn.chorus.model.SingSetting;
import quanedor.xinweitech.cn.chorus.model.SpeedBean;
import quanedor.xinweitech.cn.chorus.model.TempoBean;
import quanedor.xinweitech.cn.chorus.model.XmlBean;
import quanedor.xinweitech.cn.chorus.model.XmlModel;
import quanedor.xinweitech.cn.chorus.model.response.CommentDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.SaveScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.SightsingScoreResponse;
import quanedor.xinweitech.cn.chorus.ui.fragment.SingSetUpFragment;
import quanedor.xinweitech.cn.chorus.utils.AacEncoder;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

/**
 * Extends BaseActivity, which supplies hideLoadingProgressDialog and the other helpers that the
 * handler and the runnables call without defining them here.
 */
public class SightSingPagerActivity extends BaseActivity {

    private static final int REQUEST_PERMISSION = 0x65;

    private static final int expireTimeCode = 35017;

    /**
     * Computed once at class load through AppUtils.dpToPx, so it reflects the display density seen
     * when the class is first loaded.
     */
    public static int tophight = AppUtils.dpToPx(53.0F);

    /**
     * Static, so it is shared by every instance; the static block at the end of the class fills it
     * when the class loads.
     */
    public static List<String> audioRecordWhiteList = new ArrayList<>();

    static boolean isConverting;

    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;
    @BindView(R.id.wxchange)
    public Button wxchange;
    @BindView(R.id.top)
    public RelativeLayout top;

    @BindView(R.id.mainLayout)
    public RelativeLayout mainLayout;

    @BindView(R.id.rlroot)
    public RelativeLayout rlroot;

    @BindView(R.id.baseSpace)
    RelativeLayout baseSpace;


    private static final String mTag = "SightSingPagerActivity";
    @BindView(R.id.leftbutton)
    public Button leftbutton;
    @BindView(R.id.rightbutton)
    public Button rightbutton;
    @BindView(R.id.howtouse)
    public Button howtouse;


    @BindView(R.id.il_musiclib_switch)
    public View il_musiclib_switch;


    @BindView(R.id.mErrorMessageRl)
    ErrorMessage mErrorMessageRl;


    String mLastNote;
    /**
     * Volatile so that a write of a new list from another thread becomes visible to readers; it
     * does not make changes to the list contents thread-safe.
     */
    public volatile List<VolumesInfo> volumes = new ArrayList<>();
    private List<String> decs = new ArrayList<>();
    /**
     * Ordered list of score notes that both animation runnables walk with noteIndexCn; each note's
     * time and dur are in score ticks and go through getTimeFromXml to become a time offset.
     */
    private List<VoiceNote> notedurLists = new ArrayList<>();
    public List<Integer> bzAndJpIdxList = new ArrayList<>();


    public Map<String, VoiceVolumesModel> voiceVolumesMap = new HashMap<>();

    /**
     * A TreeMap, so iterating tonesMap yields voice-part keys in sorted string order, not
     * insertion order.
     */
    public SortedMap<String, List<WorkDetailResponse.Tones>> tonesMap = new TreeMap<>();

    public Map<String, ExoPlayer> exoPlayerMap = new HashMap<>();


    public float speedMark = 60f;

    public boolean isStartRecord = false;


    /**
     * Recording parameters for AudioRecord: 44100 Hz, mono, 16-bit PCM, so each mono sample takes
     * two bytes.
     */
    public int sampleRate = 44100;

    int bufferSize;
    ScheduledThreadPoolExecutor pool;

    public AudioRecord audioRecord;

    public int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    public WorkDetailResponse mworkDetailResponse;
    SightSing mSightSing;


    public String mMidUrl;
    public String mScore;

    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();

    public List<String> mCurrentShowVoicePartList = new ArrayList<>();
    public Map<String, WorkDetailResponse.VoicePart> voicePartMap = new HashMap<>();

    /**
     * Measure numbers start at 1; msingFromMeasureNum is also the measure whose start time
     * recordAnimInitRunnable adds to every replayed offset.
     */
    public int mfromMeasureNum = 1;
    public int msingFromMeasureNum = 1;
    int[] voiceDegree = {0, 1, 2, 3,};

    public int isShowAc = 0;
    public int mclickAble = 0;

    public List<VoicePart> voiceParts = new ArrayList<>();

    public double frequency_nr = 0;


    public int midResolution = 480;

    public boolean canstartrecord = false;


    public int mXmlValue = 1;
    public int iscanchangespeed = 1;

    public int mWebSpeed = 60;
    public String showVoicePartFlagJoin;
    public int currSignTsgId = 0;

    public int mMode = 0;
    public int jianpu = 2;
    public int wuxianpu = 1;
    public int freePractise = 1;


    public String bzCode = "accompaniment";

    public String jzCode = "rhythm";


    public String manCode = "man";
    public String womanCode = "woman";

    public String childCode = "child";

    public String mCurrentVoicePartFlag;

    public String mCurrentVoicePartCode;


    public String mAnimData;


    public String mXmlJson;

    public String mXmlJsonUrl;

    public String mabc;

    public String mabcUrl;

    public long mlg_choir_ts_wa_id;

    public boolean mIsCommentView;

    public int mIsStaffChange;
    public int mXmlBeat;


    public int mchoir_id;
    public int mchoir_ts_id;
    public int mchoir_ts_wk_id;
    public int mchoir_ts_wkd_id;
    public int mchoir_tsg_id;

    public String mkeySign;
    public int mchoirTsKsId;
    int mIsView;

    public int mtoMeasureNum;
    public int mtype;

    public int mSubmitMinScore;

    public int mstaffType;

    public int curType;


    public float mStartStick;

    public float mspeedNote;

    public int mediaStartTime;


    public String mChoirName;


    /**
     * Play-state codes 1 to 6 kept as instance fields; they are distinct values compared against
     * one another, not a bit mask.
     */
    public int playType = 1;

    public int singType = 2;

    public int answerResultType = 3;

    public int mWorkEndType = 4;

    public int tipPlayType = 5;

    public int replayPlayType = 6;


    /**
     * Two model values, 0 for play and 1 for sing, separate from the play-state codes above.
     */
    public int playModel = 0;
    public int singModel = 1;

    /**
     * Recorded samples in time order; recordAnimInitRunnable consumes them one by one through
     * recordIndex.
     */
    public List<RecordModel> recordModels = new ArrayList<>();


    public long endTime;

    boolean isrefreshpage = false;


    public int misAnswer;
    public int misaExample;


    public float oriSpeed;


    public boolean mCanChange;


    Dialog dialog;

    public int misOwner;

    public String mAnswerSelectSex = "";

    boolean isShowAllPart;


    /**
     * Time offset and volume of the latest live sample; btAnimInitRunnable reads them together
     * with frequency_nr on each call.
     */
    public long itemTimeDiff;

    public double itemVolume;


    @BindView(R.id.recordlayout)
    public RelativeLayout recordlayout;
    @BindView(R.id.animisshow)
    CheckBox animisshow;

    @BindView(R.id.recordtip)
    TextView recordtip;
    @BindView(R.id.recordscore)
    TextView recordscore;

    PopupWindow singsetupPop;
    PopupWindow speedPop;
    PopupWindow playSetupPop;

    PopupWindow recordPlaySetupPop;

    PopupWindow ydPop;

    PopupWindow sightPuPop;


    @BindView(R.id.circledot)
    LinearLayout circledot;
    @BindView(R.id.pagernumlayout)
    LinearLayout pagerNumlayout;

    @BindView(R.id.circledotGroup)
    CustomHorizontalLinearLayout circledotGroup;

    @BindView(R.id.recordPlayLayout)
    RelativeLayout recordPlayLayout;

    @BindView(R.id.recordPlay)
    ImageView recordPlay;

    @BindView(R.id.recordPlaySetup)
    ImageView recordPlaySetup;


    @BindView(R.id.playing)
    public ImageView playing;
    @BindView(R.id.ending)
    public ImageView ending;

    @BindView(R.id.il_answer)
    public RelativeLayout ib_answerlayout;
    @BindView(R.id.ib_answer)
    ImageView ibAnswer;

    @BindView(R.id.singsing_ibspeak)
    public RelativeLayout singsing_speaklayout;
    @BindView(R.id.ib_speak)
    public ImageView ibSpeak;


    HeadsetPlugReceiver mEarBroadcastReceive;

    @BindView(R.id.mEarLayout)
    RelativeLayout mEarLayout;


    @BindView(R.id.il_record)
    public RelativeLayout speakLayout;
    @BindView(R.id.ib_record)
    public ImageView ibRecord;

    private ConfirmDialog noheadphonesDialog;

    LayoutInflater mLayoutInflater;
    MediaPlayer mPlayer;
    Timer playTimer;
    private Runnable playTipRunnable;
    private Runnable startPlayTipRunnable;

    Java2Jni java2Jni;

    WebView myWebView;
    WebView animWebView;

    int blockSize;

    private VoiceSexDialog customVoiceSexDialogView;

    /**
     * Score tick at which the recording began; recordAnimInitRunnable subtracts it from note end
     * ticks, the same way btAnimInitRunnable subtracts mStartStick.
     */
    public float recordStartStick;

    public int firstNoteMidNr;

    RecordAudioTask mRecordAudio;

    public XmlJsonModel xmlJsonModel;


    @BindView(R.id.noNetStatus)
    public RelativeLayout noNetStatus;

    @BindView(R.id.staff_wu)
    public TextView staff_wu;
    @BindView(R.id.staff_jian)
    public TextView staff_jian;


    @BindView(R.id.statusbar)
    public TextView statusbar;

    @BindView(R.id.singtip)
    TextView singtip;


    /**
     * Maps mode numbers 0 to 3 to display labels; it is filled in the static block.
     */
    public static final Map<Integer, String> modeMap = new HashMap<>();


    LinearLayout reSing;


    Dialog scoreDialog;
    Timer scoreResultTime;
    @BindView(R.id.commentview)
    TextView commentview;

    String recordFile;

    private String audioKey;

    boolean isSubmitScResult = false;
    boolean isScScore = false;

    @BindView(R.id.sightsing_anim_bg)
    RelativeLayout sightsing_anim_bg;


    @BindView(R.id.playLayout)
    RelativeLayout playLayout;

    @BindView(R.id.mFunText)
    TextView mFunTextTv;


    private float mAnswerSpeed = 0;
    private float mAnswerSpeedNote = 0;

    private float mTempSpeed = 0.0F;
    private float mTempSpeedNote = 0.0F;


    boolean isMidPlaying = false;

    boolean isEndPlay = true;

    boolean seekPlayFlag = false;

    private ConfirmDialog customDialogLogout;

    /**
     * voiceRecordType (1) and voiceAndAccRecordType (2) are the two values recordType is compared
     * against, voice only or voice together with accompaniment.
     */
    int recordType = 1;

    int voiceRecordType = 1;

    int voiceAndAccRecordType = 2;


    @BindView(R.id.notipagainlayout)
    public LinearLayout notipagainlayout;

    @BindView(R.id.notipagaintext)
    public TextView notipagaintext;

    boolean isMp3playing = false;

    boolean isRepeatMp3Playing = true;


    /**
     * Volatile because the animation flag can be read by threads other than the one that sets it.
     */
    private volatile boolean isPlayAnim = false;

    boolean iscanpause = true;

    VoisePlayingIcon lastvoisePlayingIcon;


    public boolean isVip;

    public int currStaffType;

    String descFile = "";
    String aacOutputFile = "";

    List<MyFloat> onsetList = new ArrayList<>();

    private boolean isAudioUploadSuccess = false;

    boolean convertFlag = false;


    private UploadManager uploadManager;
    private int mEarState = 0;
    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * main thread's Looper; every case below therefore runs on the UI thread, whatever thread
     * posted the message.
     */
    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Initialises the ExoPlayer instances first, then the media list, which runs after
                // them.
                case 333:
                    initExoPlayer();
                    initMediaList();
                    break;

                case 444:

                    // The payload for code 444 must be a SingSetUpToBack; any other object type
                    // fails the cast with a ClassCastException.
                    SingSetUpToBack singSetUpToBack = (SingSetUpToBack) msg.obj;

                    doBack(singSetUpToBack);

                    break;

                case 777:

                    isShowNoTipAgain();

                    break;

                case 111:

                    handlerSaveScAnswer();

                    break;

                case 222:

                    viewSingResult();

                    break;

                case 666:

                    // Upload timeout for the zip upload: hide progress, show error dialog "[102]",
                    // cancel the transfer, then stop its executor.
                    hideLoadingProgressDialog();
                    showcommitDialog("[102]");

                    zipcancellupload();

                    // The executor is shut down and set to null, so any later scheduling must
                    // create a new one first; the null check keeps a second 666 message from
                    // failing.
                    if (zipqiniuscheduled != null) {
                        zipqiniuscheduled.shutdown();
                        zipqiniuscheduled = null;
                    }


                    break;

                case 667:

                    // Counterpart of 666 for the work upload: dialog "[104]", cancel the transfer,
                    // stop qiniuscheduled and also cancel the score result Timer.
                    hideLoadingProgressDialog();

                    showcommitDialog("[104]");

                    cancellupload();

                    if (qiniuscheduled != null) {
                        qiniuscheduled.shutdown();
                        qiniuscheduled = null;
                    }


                    // A cancelled Timer cannot be scheduled again, so a new scoreResultTime is
                    // needed before it is used again.
                    if (scoreResultTime != null) {
                        scoreResultTime.cancel();
                    }

                    break;

                case 789:

                    commitSighSing();

                    break;

            }

            // Codes that match no case still reach the base Handler implementation.
            super.handleMessage(msg);
        }
    };


    boolean isSetRstSuccess = false;

    /**
     * Volatile flag shared between the recording thread and the UI thread that decides whether
     * audio data may be written.
     */
    private volatile boolean canAudioWrite = false;


    private int pointTime = 0;


    long time0;


    long time3;


    long time4;


    /**
     * Only posts code 666, so it can be scheduled on a background executor while the UI work runs
     * in mHandler.
     */
    public Runnable stopuploadrunnable = new Runnable() {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage();
            message.what = 666;
            mHandler.sendMessage(message);
        }
    };


    public Runnable stopuploadworkrunnable = new Runnable() {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage();
            message.what = 667;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Both executors are created with the activity and have two core threads each; the 666 and 667
     * handlers shut them down and set them to null.
     */
    ScheduledThreadPoolExecutor qiniuscheduled = new ScheduledThreadPoolExecutor(2);
    ScheduledThreadPoolExecutor zipqiniuscheduled = new ScheduledThreadPoolExecutor(2);
    /**
     * Volatile cancel flags, so an upload running on another thread sees a cancel request made on
     * the UI thread.
     */
    private volatile boolean isCancelled = false;
    private volatile boolean zipisCancelled = false;


    public int mToneType;

    private boolean isSubmitFinish = false;

    /**
     * noteIndexCn is the cursor into notedurLists that both runnables advance; lastItemTimeDiff
     * stops the same live sample from being logged twice.
     */
    private int noteIndex = 0;
    private int noteIndexCn = 0;
    private long lastItemTimeDiff = 0;


    /**
     * Runs once per live sample: it finds the current note, applies the octave shift, checks the
     * pitch against the note and publishes the result.
     */
    public Runnable btAnimInitRunnable = new Runnable() {
        @Override
        public void run() {

            // No sample has arrived yet, or the time is not positive, so nothing is drawn.
            if (itemTimeDiff <= 0) {
                return;
            }

            // Past the last note, so there is no note to check against.
            if (noteIndexCn > notedurLists.size() - 1) {
                return;
            }

            StringBuilder sb = null;


            // A log line "volume,frequency,timeDiff,valid," is started only when the time offset
            // has changed; the match flag is added later, giving five fields, for example
            // "62,220,1500,1,1".
            if (lastItemTimeDiff != itemTimeDiff) {
                sb = new StringBuilder();
                sb.append((int) itemVolume).append(",")
                        .append((int) frequency_nr).append(",")
                        .append(itemTimeDiff).append(",")
                        .append(frequency_nr != 0 ? 1 : 0).append(",");
                lastItemTimeDiff = itemTimeDiff;
            }


            HzModel hzModel = new HzModel();
            hzModel.isValid = frequency_nr != 0;
            hzModel.setTimeDiff(itemTimeDiff);

            double calculateFreNr = frequency_nr;


            VoiceNote tempVoiceNote = notedurLists.get(noteIndexCn);

            // Moves to the next note once the sample time passes the current note's end, measured
            // from mStartStick; it moves at most one note per call.
            if (itemTimeDiff > getTimeFromXml(tempVoiceNote.time + tempVoiceNote.dur - mStartStick)) {
                tempVoiceNote = notedurLists.get(++noteIndexCn);
            }


            // Shift the detected pitch by an octave to match the singer's voice and the note's clef
            if (getIsMan(getGlobalVoiceSex())) {
                if (tempVoiceNote.clef_type == null || (tempVoiceNote.clef_type.equals("t") && tempVoiceNote.snd_oct != -12)) {
                    calculateFreNr = calculateFreNr * 2;
                }
            } else {
                if (tempVoiceNote.clef_type != null && (!tempVoiceNote.clef_type.equals("t") || tempVoiceNote.snd_oct == -12)) {
                    calculateFreNr = calculateFreNr / 2;
                }
            }


            // Turns the double into a float through its string form; a pitch of 0 stays 0, and
            // isValid is then false.
            hzModel.data = Float.parseFloat(calculateFreNr + "");


            boolean m = false;

            // Accepts the pitch if it falls within one MIDI step either side of any note in the
            // chord; for notes 60 and 64 the accepted bands run from the frequency of 59 to that
            // of 61, and from 63 to 65.
            for (int i = 0; i < tempVoiceNote.notes.size(); i++) {

                int freMin = AppUtils.midiToFrequency(tempVoiceNote.notes.get(i).midi - 1);
                int freMax = AppUtils.midiToFrequency(tempVoiceNote.notes.get(i).midi + 1);
                if (calculateFreNr >= freMin && calculateFreNr <= freMax) {
                    m = true;
                    break;
                }
            }
            if (m) {
                hzModel.isTrue = true;
            } else {
                hzModel.isTrue = false;
            }


            // The log line is finished only when it was started above; the whole line is then
            // added to decs.
            if (sb != null) {
                sb.append(hzModel.isTrue ? 1 : 0);
                decs.add(sb.toString());
            }


            // The same JSON string goes to both the web animation and the line drawing, so the two
            // always show the same sample.
            String hzModelJson = new Gson().toJson(hzModel);


            webAnimPutHz(hzModelJson);

            drawLine(hzModelJson);

        }
    };


    public int recordIndex = 0;
    /**
     * Simulated replay clock in milliseconds; recordAnimInitRunnable raises it by 20 on every
     * call.
     */
    public long startTime = 0;

    /**
     * Each call either moves the clock forward or consumes one sample. For a sample at offset 45
     * with startTime 0, the first three calls raise the clock to 20, 40 and 60; the fourth draws
     * the sample and sets the clock to 80.
     */
    public Runnable recordAnimInitRunnable = new Runnable() {
        @Override
        public void run() {


            // Replayed offsets are relative to the recording start, so the start time of the
            // sing-from measure is added to line them up with the score's timeline.
            long msingFromMeasureNumStartTM = getTimeFromXml(getPlayStartAndEndStick(msingFromMeasureNum));

            RecordModel recordModel = recordModels.get(recordIndex);

            double calculateFreNr = recordModel.fres;

            long tempTimeDiff = recordModel.timeOffsets;

            // Not yet reached this recorded sample; advance the playback clock by one 20 ms step
            if (tempTimeDiff > startTime) {

                startTime += 20;

                return;

            }

            HzModel hzModel = new HzModel();
            hzModel.isValid = calculateFreNr != 0;
            hzModel.setTimeDiff(tempTimeDiff + msingFromMeasureNumStartTM);


            VoiceNote tempVoiceNote = notedurLists.get(noteIndexCn);

            // Same note advance as in the live runnable, but against recordStartStick; it too
            // moves at most one note per call.
            if (tempTimeDiff > getTimeFromXml(tempVoiceNote.time + tempVoiceNote.dur - recordStartStick)) {
                tempVoiceNote = notedurLists.get(++noteIndexCn);
            }


            // Shift the recorded pitch by an octave to match the selected voice and the note's clef
            if (getIsMan(mAnswerSelectSex)) {
                if (tempVoiceNote.clef_type == null || (tempVoiceNote.clef_type.equals("t") && tempVoiceNote.snd_oct != -12)) {
                    calculateFreNr = calculateFreNr * 2;
                }
            } else {
                if (tempVoiceNote.clef_type != null && (!tempVoiceNote.clef_type.equals("t") || tempVoiceNote.snd_oct == -12)) {
                    calculateFreNr = calculateFreNr / 2;
                }
            }


            hzModel.data = Float.parseFloat(calculateFreNr + "");


            boolean m = false;

            for (int i = 0; i < tempVoiceNote.notes.size(); i++) {

                int freMin = AppUtils.midiToFrequency(tempVoiceNote.notes.get(i).midi - 1);
                int freMax = AppUtils.midiToFrequency(tempVoiceNote.notes.get(i).midi + 1);
                if (calculateFreNr >= freMin && calculateFreNr <= freMax) {
                    m = true;
                    break;
                }
            }
            if (m) {
                hzModel.isTrue = true;
            } else {
                hzModel.isTrue = false;
            }


            String hzModelJson = new Gson().toJson(hzModel);


            webAnimPutHz(hzModelJson);

            drawLine(hzModelJson);


            // Moves to the next recorded sample and one 20 ms step forward only after a sample has
            // been drawn.
            recordIndex++;
            startTime += 20;


        }
    };


    /**
     * User-facing error message text; it keeps its trailing spaces when shown.
     */
    String str = "程序开小差了，请稍后重试或联系客服解决  ";

    static {
        // Runs once when the class loads: it fills the static whitelist and mode labels and resets
        // isConverting, so these are shared by all instances.
        audioRecordWhiteList.add("huawei");
        modeMap.put(0, "不限");
        modeMap.put(1, "模唱");
        modeMap.put(2, "单声部视唱");
        modeMap.put(3, "多声部视唱");
        isConverting = false;
    }


    /**
     * Shows the progress dialog and requests the example detail for the current choir, tune-score
     * and group ids. The callback fills this activity's score, tempo, key sign and measure fields.
     * Only after all of them are set does it call `initMid` and `initXmlData`, which work from
     * those values.
     */
    private void getExampleData() {

        showProgressDialog();

        HttpManager.getInstance().getExampleDetail(mchoir_id, mchoir_ts_id, mchoir_tsg_id, misOwner, mtype, new HttpResponseCallBack<WorkDetailResponse>() {

            // Two key signs are treated as the same when their `key_sign_item` codes are equal;
            // object identity and other fields are ignored.
            private boolean isSameKeySign(WorkDetailResponse.ChoirScoreAnswer choirScoreAnswer, WorkDetailResponse.KeySign keySign) {
                return keySign.key_sign_item.code.equals(choirScoreAnswer.key_sign_item.code);
            }

            @Override
            public WorkDetailResponse parseResponse(int statusCode, String responseBody, Response response, boolean fromCache) {
                // Parses the whole body as a `WorkDetailResponse` with Gson; `onSuccess` still
                // checks the response's own success flag before using it.
                Gson gson = new Gson();
                return gson.fromJson(responseBody, WorkDetailResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Response response, String responseBody, WorkDetailResponse mworkDetailResponse) {
                WorkDetailResponse.KeySign tempKeySign;
                // A transport-level success can still carry a server error code, so a failed check
                // falls through to `displayErrorMessage` rather than to `onFailure`.
                if (AppUtils.isResponseSuccess(mworkDetailResponse)) {

                    SightSingPagerActivity.this.mworkDetailResponse = mworkDetailResponse;

                    WorkDetailResponse.WorkDetail data = mworkDetailResponse.data;
                    WorkDetailResponse.ChoirScore choirScore = data.choir_tune_score_config;

                    mstaffType = choirScore.staff_type;

                    mIsStaffChange = choirScore.is_staff_change;
                    mChoirName = data.choir_name;

                    // Copies the voice-part groups and tones from the score config up into `data`,
                    // so later code that reads `data` finds them there.
                    data.voice_part_list = choirScore.tune_score_key_sign_group_list;
                    data.tones = choirScore.tones;


                    List<WorkDetailResponse.KeySign> keySignList = choirScore.tune_score_key_sign_list;
                    WorkDetailResponse.ChoirScoreAnswer choirScoreAnswer = data.choir_tune_score_answer;
                    // With a submitted answer, the session restores that answer's tempo, voice
                    // sex, group id and start measure, and it uses the key sign whose code matches
                    // the answer's. Without one, it uses the first key sign and that key sign's
                    // speed.
                    if (choirScoreAnswer != null) {
                        misAnswer = 1;

                        speedMark = choirScoreAnswer.speed;
                        mAnswerSpeed = speedMark;
                        mAnswerSelectSex = choirScoreAnswer.audio_sex_item.code;
                        mAnswerSpeedNote = choirScoreAnswer.speed_note;
                        currSignTsgId = choirScoreAnswer.choir_tsg_id;
                        msingFromMeasureNum = choirScoreAnswer.from_measure_num;

                        // 取与已提交答案调号相同的一项
                        Optional<WorkDetailResponse.KeySign> currKeySign = keySignList.stream().filter(keySign ->
                                isSameKeySign(choirScoreAnswer, keySign)
                        ).findFirst();

                        // Takes the first key sign in list order whose code matches the answer's.
                        tempKeySign = currKeySign.get();

                        setGlobalVoiceSex(mAnswerSelectSex);
                    } else {
                        misAnswer = 0;

                        // Without an answer, `misAnswer` is 0 and `msingFromMeasureNum` keeps its
                        // default of 1.
                        tempKeySign = keySignList.get(0);
                        speedMark = tempKeySign.speed;
                    }

                    mworkDetailResponse.data.tune_score_group_list = mworkDetailResponse.data.choir_tune_score_config.tune_score_group_list;

                    mkeySign = tempKeySign.key_sign_item.code;
                    mspeedNote = tempKeySign.speed_note;
                    // `oriSpeed` always comes from the first key sign, even when an answer chose a
                    // different one. It therefore keeps the base tempo apart from the tempo in
                    // use.
                    oriSpeed = keySignList.get(0).speed;
                    mWebSpeed = getWebSpeed(speedMark, mspeedNote);

                    mchoirTsKsId = tempKeySign.choir_ts_ks_id;

                    setVoicePart(mworkDetailResponse);

                    setScore(mworkDetailResponse);

                    setStaffDisplay();

                    setSpeakImage();

                    // The MIDI address arrives encrypted and is decrypted here. The plain URL is
                    // also written back into `data.mid_url`, so consumers of the response see the
                    // usable address.
                    SightSingPagerActivity.this.mMidUrl = MediaFileUtils.decryptAes(tempKeySign.mid_url);
                    SightSingPagerActivity.this.mabcUrl = tempKeySign.abc_url;
                    SightSingPagerActivity.this.mXmlJsonUrl = tempKeySign.xml_json_url;
                    mworkDetailResponse.data.mid_url = mMidUrl;

                    // A `SightSing` constraint sets both ends of the measure range. Otherwise the
                    // range ends at the key sign's `measure_num` and starts at the current
                    // `mfromMeasureNum`, which defaults to 1.
                    if (mSightSing == null || mSightSing.constraint == null) {
                        mtoMeasureNum = tempKeySign.measure_num;
                    } else {
                        SightSing.Constraint constraints = mSightSing.constraint;
                        mfromMeasureNum = constraints.from_measure_num;
                        mtoMeasureNum = constraints.to_measure_num;
                    }

                    setToneType();

                    // These run last because MIDI and score setup read `mMidUrl`, `mXmlJsonUrl`
                    // and the measure range assigned above.
                    initMid();
                    initXmlData();
                } else {
                    // 获取曲谱信息失败

                    hideLoadingProgressDialog();

                    displayErrorMessage(mworkDetailResponse);
                }
            }

            // If no parsed response or message is available, a fixed service-error text is shown;
            // otherwise the server's own message is shown.
            @Override
            public void onFailure(int statusCode, Response response, String responseBody, WorkDetailResponse mworkDetailResponse) {
                hideLoadingProgressDialog();
                if (mworkDetailResponse == null || TextUtils.isEmpty(mworkDetailResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                } else {
                    AppGlobals.showToastText(mworkDetailResponse.getMsg());
                }
            }
        });
    }

    /**
     * Stops the native and web animations, MIDI and the `MediaPlayer` only. Flags and view state
     * are reset later by `doEnd`.
     */
    private void doEndClick() {
        stopAnim();
        webAnimStop();

        MidiPlayer.stop();

        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Runs the reset shared by every mode first: re-enable the record button, hide the headset
     * hint, stop MIDI, clear the playback and recording flags, and untick the animation checkbox
     * when its background is shown. It then hands off to the end handler for `curType`.
     */
    private void doEnd() {
        // 结束点击的时候，设置成可点击状态
        recordPlaySetup.setEnabled(true);
        // 隐藏耳机状态的提示信息
        mEarLayout.setVisibility(View.GONE);
        MidiPlayer.stop();
        isEndPlay = true;
        isPlayAnim = false;
        isStartRecord = false;
        canAudioWrite = false;
        itemTimeDiff = 0;
        if (sightsing_anim_bg.getVisibility() == View.VISIBLE) {
            animisshow.setChecked(false);
        }

        // Exactly one branch runs; an unknown `curType` value leaves only the shared reset above
        // applied.
        if (curType == playType) {
            doPlayEnd();
        } else if (curType == singType) {
            doSingEnd();
        } else if (curType == answerResultType) {
            doAnswerResultEnd();
        } else if (curType == mWorkEndType) {
            doWorkFinishEnd();
        } else if (curType == tipPlayType) {
            doTipPlayTypeEnd();
        }else if (curType == replayPlayType){
            replayPlayEnd();
        }
    }

    /**
     * Ends the tip-playback mode by stopping the recording, the sight-sing animation and the
     * `MediaPlayer`.
     */
    private void doTipPlayTypeEnd() {

        stopRecord(true);
        stopSightSingAnim();
        if (mPlayer != null) {
            mPlayer.stop();
        }
        // Passing null removes every pending callback and message on `mHandler`, which includes
        // both tip runnables. This stops a scheduled tip from starting after the session has
        // ended.
        mHandler.removeCallbacksAndMessages(null);
        if (playTipRunnable != null) {
            mHandler.removeCallbacks(playTipRunnable);
        }


        if (startPlayTipRunnable != null) {
            mHandler.removeCallbacks(startPlayTipRunnable);
        }

        pointTime = 0;
        circledot.setVisibility(View.GONE);
        if (circledot.getChildAt(0) != null) {
            circledot.getChildAt(0).setVisibility(View.INVISIBLE);
        }

        viewTranslationAction(false);

        // In free practice (`misaExample` equal to 1), the session also returns to measure 1 and
        // reapplies parameters for the globally chosen voice sex.
        if (misaExample == freePractise) {
            mfromMeasureNum = 1;
            scrollToMeasure(1);
            settingParameter(getGlobalVoiceSex());
        }
    }

    /**
     * Ends a singing attempt without scoring it. It repeats `doEnd`'s shared reset inline, so it
     * does not depend on `curType`. It passes true to `stopRecord`, as the tip path does, whereas
     * `doSingEnd` passes false.
     */
    private void doSingEndAndNoScore() {
        MidiPlayer.stop();
        mHandler.removeCallbacks(startPlayTipRunnable);
        mHandler.removeCallbacks(playTipRunnable);
        if (mPlayer != null) {
            mPlayer.stop();
        }

        mediaListStop();
        webAnimStop();

        // 隐藏耳机状态的提示信息
        mEarLayout.setVisibility(View.GONE);

        isEndPlay = true;
        isPlayAnim = false;
        isStartRecord = false;
        canAudioWrite = false;
        itemTimeDiff = 0;
        if (sightsing_anim_bg.getVisibility() == View.VISIBLE) {
            animisshow.setChecked(false);
        }
        stopSightSingAnim();
        stopRecord(true);

        isMp3playing = false;
        isRepeatMp3Playing = true;
        // Stores the current voice sex, tempo and note value as the answer settings, so the next
        // submission reflects this attempt's settings.
        mAnswerSelectSex = getGlobalVoiceSex();
        mAnswerSpeed = speedMark;
        mAnswerSpeedNote = mspeedNote;
        viewTranslationAction(false);
        scrollToMeasure(mfromMeasureNum);
    }


    /**
     * A single button toggles between pause and play. `isMidPlaying` is flipped at the end, except
     * when the early return below skips the flip.
     */
    private void doPlayClick() {
        if (isMidPlaying) {
            seekPlayFlag = false;
            // When MIDI is flagged as playing but no animation is running, nothing is paused and
            // the state stays unchanged.
            if (!isPlayAnim) {
                return;
            }
            playing.setImageResource(R.drawable.singing_pause_selector);
            //暂停播放midPlayer
            MidiPlayer.pause();
            mediaListPause();
            //暂停动画
            pauseAnim();

        } else {
            String midFilePath = MediaFileUtils.toCacheFileName(mMidUrl);

            playing.setImageResource(R.drawable.icon_singing_playing);
            // `seekPlayFlag` is used once: it resumes MIDI and the animation from `mStartStick`
            // and then clears itself. A normal start plays from the beginning and passes -1 to
            // `playAnim`.
            if (seekPlayFlag) {
                seekPlayFlag = !seekPlayFlag;
                mediaListPlay();
                seekPlayMid(midFilePath);
                playAnim(mStartStick);
            } else {
                mediaListPlay();
                playMid();
                playAnim(-1);
            }
        }
        isMidPlaying = !isMidPlaying;
    }

    /**
     * Replays the recorded take for the current score.
     */
    private void doPlayReplay() {

        // The server recording is preferred: its cache path is used when `audio_url` is set,
        // otherwise the local AAC output. When there is no URL and the local file is missing,
        // nothing is played.
        String recordFilePath = mCurrScore.audio_url != null ? MediaFileUtils.toCacheFileName(mCurrScore.audio_url) : aacOutputFile;
        File aacfile = new File(recordFilePath);
        if (aacfile.exists()) {
            recordPlay(recordFilePath);
        } else {
            // The download goes to `toCacheFileName(url)`, which is the same path computed above.
            // This lets `recordPlay(path)` find the file once the download succeeds. Old record
            // cache is cleared first.
            if (mCurrScore.audio_url != null) {
                showProgressDialog();

                FileUtils.clearRecordCache();

                MediaDownloader mediaDownloader = new MediaDownloader();
                String url = mCurrScore.audio_url;
                String path = recordFilePath;

                // Either way the progress dialog is hidden: on success before playback, and on
                // failure on its own with no message.
                mediaDownloader.downloadFileTo(url, MediaFileUtils.toCacheFileName(url), new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            hideLoadingProgressDialog();
                            recordPlay(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoadingProgressDialog();
                    }
                });
            }
        }

    }

    /**
     * Reads `recordFile` as raw signed 16-bit little-endian mono PCM at `sampleRate`. It skips the
     * first 0.020 s and writes `aacOutputFile`; FFmpeg picks the output format from that file's
     * extension. The caller gets the `ReturnCode` and must check it for success.
     */
    private ReturnCode encodePcmToAac() {
        //将pcm转换成aac
        return FFmpegKit.executeWithArguments(new String[]{
                "-f", "s16le",// 输入格式
                "-ar", "" + sampleRate,  //采样率
                "-ac", "1", //通道
                "-i", recordFile,  //原文件名
                "-ss", "0.020",  // 偏移时间
                aacOutputFile     //输出文件名
        }).getReturnCode();
    }

    /**
     * `toneIndex` is 1 only when `mToneType` is 200 and 0 for any other value. The loop goes over
     * the sorted map and keeps the list at that position. For example, with keys "A" and "B" and a
     * type of 200, it returns B's list. If the map has too few entries it returns null.
     */
    private List<WorkDetailResponse.Tones> findTones() {
        // 200 取第二组音调，其余取第一组
        int toneIndex = mToneType == 100 || mToneType != 200 ? 0 : 1;
        int index = 0;
        List<WorkDetailResponse.Tones> tones = null;
        for (Map.Entry<String, List<WorkDetailResponse.Tones>> entry : tonesMap.entrySet()) {
            if (toneIndex == index) {
                tones = entry.getValue();
            }
            index++;
        }
        return tones;
    }

    /**
     * Blocks the screen for a failed load. It shows the error panel with the server message and
     * disables both action buttons, dimming them to 30% opacity.
     */
    private void displayErrorMessage(BaseResponse baseRes) {
        mErrorMessageRl.setVisibility(View.VISIBLE); // 显示错误提示
        wxchange.setEnabled(false); // 禁用按钮
        wxchange.setAlpha(.3f);

        rightbutton.setEnabled(false); // 禁用按钮
        rightbutton.setAlpha(.3f);

        int errorCode = baseRes.getCode(); // 错误码
        String errorMsg = baseRes.getMsg();

        mErrorMessageRl.setErrorMsg(errorMsg);

        // Code 35017 additionally adds the purchase and return buttons to the panel.
        if (Objects.equals(errorCode, 35017)) {
            // 需要购买 添加去购买按钮
            addErrorMessageBtn();
        }
    }

    // 保存成绩时服务器返回的错误提示，35017 时弹出到期提示框
    private void displaySaveScoreErrorMessage(BaseResponse baseRes) {
        int errorCode = baseRes.getCode();
        if (Objects.equals(errorCode, 35017)) {
            showExpireDialog(baseRes.getMsg());
        } else {
            AppGlobals.showToastText(baseRes.getMsg());
        }
    }


    /**
     * Each call adds a new pair of buttons to the panel's button layout. Both are 150dp wide; the
     * return button sits 10dp below the purchase button.
     */
    private void addErrorMessageBtn() {
        RelativeLayout parent = mErrorMessageRl.getBtnLayout();
        RelativeLayout.LayoutParams goPayLp = new RelativeLayout.LayoutParams(AppUtils.dpToPx(150), ViewGroup.LayoutParams.WRAP_CONTENT);
        Button goPayBtn = new Button(this);
        // A generated id is needed because the return button's `BELOW` rule refers to this button
        // by id.
        goPayBtn.setId(View.generateViewId());
        goPayBtn.setLayoutParams(goPayLp);
        goPayBtn.setBackgroundResource(R.drawable.btn_login);
        goPayBtn.setText(AppGlobals.getStringRes(R.string.go_pay_text));
        goPayBtn.setTextColor(AppGlobals.getColorRes(R.color.white));

        parent.addView(goPayBtn);

        Button backBtn = new Button(this);
        RelativeLayout.LayoutParams backBtnLp = new RelativeLayout.LayoutParams(AppUtils.dpToPx(150), ViewGroup.LayoutParams.WRAP_CONTENT);
        backBtnLp.topMargin = AppUtils.dpToPx(10);
        // The return button closes the activity; the purchase button calls `goPayJump`.
        backBtnLp.addRule(RelativeLayout.BELOW, goPayBtn.getId());

        backBtn.setLayoutParams(backBtnLp);
        backBtn.setBackgroundResource(R.drawable.btn_orange_corner);
        backBtn.setText(AppGlobals.getStringRes(R.string.common_return));
        backBtn.setTextColor(AppGlobals.getColorRes(R.color.orangeColor));

        parent.addView(backBtn, backBtnLp);

        goPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPayJump();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the headset hint. The image, text and colour are for the outer ring when `mEarState`
     * is 0 and for the inner ring for any other value.
     */
    private void displayEarLayout() {
        mEarLayout.setVisibility(View.VISIBLE);
        ImageView img = mEarLayout.findViewById(R.id.ear_img);
        TextView txt = mEarLayout.findViewById(R.id.ear_txt);
        if (Objects.equals(mEarState, 0)) {
            // 外圈
            img.setImageResource(R.drawable.out_ear);
            txt.setText(R.string.out_ear);
            txt.setTextColor(ContextCompat.getColor(this, R.color.sight_out_ear_bg));
        } else {
            // 内圈
            img.setImageResource(R.drawable.insert_ear);
            txt.setText(R.string.insert_ear);
            txt.setTextColor(ContextCompat.getColor(this, R.color.sight_insert_ear_bg));
        }
    }


    /**
     * Ends answer-result playback by stopping the animation and the `MediaPlayer` and clearing the
     * MP3 flags. In free practice it also resets to measure 1.
     */
    private void doAnswerResultEnd() {
        stopSightSingAnim();
        if (mPlayer != null) {
            mPlayer.stop();
        }

        clearAnim();
        isMp3playing = false;
        isRepeatMp3Playing = true;

        viewTranslationAction(false);

        if (misaExample == freePractise) {
            mfromMeasureNum = 1;
            scrollToMeasure(1);
            settingParameter(getGlobalVoiceSex());
        }
    }

    /**
     * Ends the finished-work replay. Detected pitches and animations are cleared on both the
     * native and the web score.
     */
    private void doWorkFinishEnd() {

        stopSightSingAnim();

        if (mPlayer != null) {
            mPlayer.stop();
        }
        isMp3playing = false;
        isRepeatMp3Playing = true;

        // Both views are then moved back to the start measure and the `mStartStick` time, and the
        // replay button icon is reset.
        clearHzs();
        webAnimClearHzs();

        stopAnim();
        webAnimStop();

        scrollToMeasure(mfromMeasureNum);
        webAnimScrollToTime(mStartStick);

        recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);


    }

    /**
     * Ends listening mode by stopping the media list and restoring the play icon. The score
     * returns to the start measure, which is measure 1 in free practice, and an initial-MP3
     * message is sent.
     */
    private void doPlayEnd() {
        mediaListStop();

        if (misaExample == freePractise) {
            mfromMeasureNum = 1;
            settingParameter(getGlobalVoiceSex());
        }

        playing.setImageResource(R.drawable.icon_singing_playing);

        viewTranslationAction(false);
        scrollToMeasure(mfromMeasureNum);
        sendInitMp3Message();
    }

    /**
     * Ends a scored singing attempt: it stops the media, the animation, the recording and the web
     * animation.
     */
    private void doSingEnd() {
        mediaListStop();
        stopSightSingAnim();
        // Passes false, unlike the tip and unscored paths, which pass true.
        stopRecord(false);
        webAnimStop();

        isMp3playing = false;
        isRepeatMp3Playing = true;

        mAnswerSelectSex = getGlobalVoiceSex();
        mAnswerSpeed = speedMark;
        mAnswerSpeedNote = mspeedNote;
        viewTranslationAction(false);
        scrollToMeasure(mfromMeasureNum);
        sendInitMp3Message();
    }

    /**
     * The flag is `volatile`, so threads doing the upload see the cancellation.
     */
    private void cancellupload() {
        isCancelled = true;
    }

    /**
     * Runs the callback at once if the result is already submitted. Otherwise a local `Timer`
     * polls every 200 ms starting now, and the callback then runs on that timer's thread, not the
     * UI thread.
     */
    private void commitWork(Callback commitCallback) {
        if (isSubmitScResult) {
            commitCallback.run();
        } else {
            Timer scoreResultTime = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // On the first true poll the timer is cancelled and the flag is reset to false
                    // before the callback runs. This way the callback runs once per submit, and
                    // the next commit waits for a new submission.
                    if (isSubmitScResult) {
                        scoreResultTime.cancel();
                        isSubmitScResult = !isSubmitScResult;
                        commitCallback.run();
                    }
                }
            };
            scoreResultTime.schedule(task, 0, 200);
        }
    }

    /**
     * Uses the same polling scheme as `commitWork`, but waits for `isAudioUploadSuccess`. A new
     * timer replaces the field on every call that has to wait.
     */
    private void commitScoreResult(Callback commitCallback) {
        if (isAudioUploadSuccess) {
            commitCallback.run();
        } else {
            // An earlier wait, whose upload failed, stops here, so only this take's callback runs.
            if (scoreResultTime != null) {
                scoreResultTime.cancel();
            }
            scoreResultTime = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (isAudioUploadSuccess) {
                        scoreResultTime.cancel();
                        // Consumes the upload flag, so the next recording must upload again before
                        // its result can be committed.
                        isAudioUploadSuccess = !isAudioUploadSuccess;
                        commitCallback.run();
                    }
                }
            };
            scoreResultTime.schedule(task, 0, 200);
        }
    }

    /**
     * Trims the first 0.05 s off `aacOutputFile` by writing the cut into a sibling file. It then
     * passes that file, the original and true to `FileUtil.copy`.
     */
    private void cutAacDelay() {
        File file = new File(aacOutputFile);
        // The path must contain a dot, because `substring(0, -1)` throws. For example,
        // "/c/rec.aac" gives the prefix "/c/rec", and the trimmed file is named "/c/rec_mute."
        // followed by the result of `FileUtil.getSuffix(file)`.
        String ext = aacOutputFile.substring(0, aacOutputFile.lastIndexOf("."));

        String cutFilePath = ext + "_mute." + FileUtil.getSuffix(file);

        File cutFile = new File(cutFilePath);

        // Any leftover file from an earlier run is removed first, so FFmpeg never finds an
        // existing output file.
        if (cutFile.exists()) {
            cutFile.delete();
        }
        // 截去开头 0.05 秒
        boolean success = ReturnCode.isSuccess(FFmpegKit
                .executeWithArguments(new String[]{"-i", aacOutputFile, "-ss", "0.05", cutFilePath}).getReturnCode());

        // The cut file is used only when FFmpeg reported success and the file exists. If that
        // fails, the original is left untouched.
        if (success && cutFile.exists()) {
            FileUtil.copy(cutFile, file, true);
        }
        // The temporary cut file is deleted on every path, whether or not it was used.
        cutFile.delete();
    }

    /**
     * Calls equals on manCode rather than on the argument, so a null audioSex returns false
     * instead of throwing.
     */
    private boolean getIsMan(String audioSex) {
        return manCode.equals(audioSex);
    }

    /**
     * Uses the current mlg_choir_ts_wa_id, which getWorkData may already have replaced with the
     * answer's id. The progress dialog is hidden on both success and failure before anything else
     * happens.
     */
    private void getMemberCommentDetail() {
        showProgressDialog();

        HttpManager.getInstance().membercommentDetail(mlg_choir_ts_wa_id, new HttpResponseCallBack<CommentDetailResponse>() {
            @Override
            public void onFailure(int code, Response rawResponse, String s, CommentDetailResponse baseResponse) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String s, CommentDetailResponse baseResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    showCommentViewDialog(baseResponse);
                } else {
                    AppGlobals.showToastText(baseResponse.getMsg());
                }
            }

            @Override
            public CommentDetailResponse parseResponse(int code, String s, Response rawResponse, boolean b) {
                return new Gson().fromJson(s, CommentDetailResponse.class);
            }
        });
    }

    /**
     * Returns the key of the first entry the measure's note map yields, or 0 if that map is empty.
     * A measure number missing from data makes get return null, and the loop then throws.
     */
    private float getPlayStartAndEndStick(int mfromMeasureNum) {
        float res = 0;
        for (Map.Entry<Float, Map<Integer, VoiceNote>> entry : xmlJsonModel.data.get(mfromMeasureNum).entrySet()) {
            res = entry.getKey();
            break;
        }
        return res;
    }

    /**
     * The score parameters are built with a null sc_score_key. voice_part_volumes holds the same
     * voiceParts list object, not a copy, so later edits to voiceParts show up in the bean.
     */
    private SaveScoreBean getSaveScoreBean(String audioKey, String scoreResultKey) {
        SaveScoreBean saveScoreBean = new SaveScoreBean();
        saveScoreBean.setType(mtype);
        saveScoreBean.setScore_param(getScScoreBean(null));
        saveScoreBean.setAudio_key(audioKey);
        SaveScoreBean.PlaySettings playSettings = new SaveScoreBean.PlaySettings();
        playSettings.voice_part_volumes = voiceParts;
        saveScoreBean.setPlay_setting(playSettings);
        saveScoreBean.setScore_result_key(scoreResultKey);
        return saveScoreBean;
    }

    /**
     * Takes a snapshot of the current fields. The speed is stringified from the float, so 60.0f
     * becomes "60.0". time_interval is always "23".
     */
    private ScoreBean getScScoreBean(String scScoreKey) {
        new StringBuilder().append(mfromMeasureNum).append("----");
        ScoreBean scoreBean = new ScoreBean();
        scoreBean.setTime_interval("23");
        scoreBean.setAudio_sex(getGlobalVoiceSex());
        scoreBean.setSpeed("" + speedMark);
        scoreBean.setSc_score_key(scScoreKey);
        scoreBean.setFrom_measure_num(mfromMeasureNum);
        scoreBean.setTo_measure_num(mtoMeasureNum);
        scoreBean.setType(mtype);
        scoreBean.setKey_sign(mkeySign);
        scoreBean.setVoice_part(mCurrentVoicePartCode);
        return scoreBean;
    }

    // Converts a duration in xml units to milliseconds at the current tempo
    private int getTimeFromXml(float duration) {
        // Worked example: speedMark 60 and mspeedNote 1 give 60000/60 = 1000, and duration 384
        // gives 1000 * 384 / 384 = 1000 ms; duration 192 gives 500 ms. If speedMark or mspeedNote
        // is 0, the float division yields Infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        return (int) (60000.0f / (speedMark * mspeedNote) * duration / 384.0f);
    }

    // Local path of the tip midi file for the current meter
    private String getTipPath() {
        // mXmlValue comes before mXmlBeat in the name. For example, value 4 and beat 3 give
        // "43.mid" in the app's files directory.
        String fileName = "" + mXmlValue + mXmlBeat + ".mid";
        return AppGlobals.appContext.getFilesDir() + File.separator + fileName;
    }

    /**
     * Shows the progress dialog and requests the work detail using all the id fields. On failure
     * it shows the server message, or a fixed text when the reply or its message is missing.
     */
    private void getWorkData() {

        showProgressDialog();

        HttpManager.getInstance().getWorkDetail(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, mchoir_ts_wk_id, mchoir_ts_wkd_id, mlg_choir_ts_wa_id, new HttpResponseCallBack<WorkDetailResponse>() {
            @Override
            public void onFailure(int code, Response rawResponse, String s, WorkDetailResponse baseResponse) {
                hideLoadingProgressDialog();
                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.getMsg())) {
                    AppGlobals.showToastText(baseResponse.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String s, WorkDetailResponse workDetailResponse) {

                if (AppUtils.isResponseSuccess(workDetailResponse)) {
                    new StringBuilder().append("vip_switch------>").append(workDetailResponse.data.vip_switch);

                    mworkDetailResponse = workDetailResponse;

                    // The decrypted URL is written back into the stored response, so later readers
                    // of mworkDetailResponse get the same plain URL as mMidUrl.
                    mMidUrl  = MediaFileUtils.decryptAes(workDetailResponse.data.mid_url);
                    mworkDetailResponse.data.mid_url = mMidUrl;
                    mabcUrl = workDetailResponse.data.abc_url;
                    mChoirName = workDetailResponse.data.choir_name;

                    mXmlJsonUrl = workDetailResponse.data.xml_json_url;
                    mstaffType = workDetailResponse.data.staff_type;
                    mIsStaffChange = workDetailResponse.data.is_staff_change;
                    speedMark = workDetailResponse.data.speed;
                    oriSpeed = workDetailResponse.data.ori_speed;
                    mspeedNote = workDetailResponse.data.speed_note;
                    mSubmitMinScore = workDetailResponse.data.submit_min_score;
                    // Only the first product entry is checked. The user counts as VIP only when
                    // that entry's type is "vip"; later entries are ignored.
                    if (workDetailResponse.data.product_use_list != null && workDetailResponse.data.product_use_list.size() > 0 && workDetailResponse.data.product_use_list.get(0).productType.equals("vip")) {
                        isVip = true;
                    }
                    WorkDetailResponse.MyAnswerResult myAnswerResult = workDetailResponse.data.answer_result;
                    // An existing answer overrides speed, voice sex and the answer id. It also
                    // marks the work as scored and submittable, and is_submit decides whether the
                    // submit is already finished.
                    if (workDetailResponse.data.is_answer == 1) {
                        if (myAnswerResult != null) {
                            speedMark = myAnswerResult.speed;
                            mAnswerSelectSex = myAnswerResult.audio_sex_item.code;

                            mAnswerSpeed = myAnswerResult.speed;
                            mAnswerSpeedNote = myAnswerResult.speed_note;
                            setGlobalVoiceSex(mAnswerSelectSex);
                            mlg_choir_ts_wa_id = myAnswerResult.lg_choir_ts_wa_id;
                        }

                        isScScore = true;
                        isSubmitScResult= true;
                        if(workDetailResponse.data.is_submit==0) {
                            isSubmitFinish = false;
                        } else {
                            isSubmitFinish = true;
                        }
                    }
                    iscanchangespeed = workDetailResponse.data.is_speed;
                    misAnswer = workDetailResponse.data.is_answer;


                    // Computed after the answer override, so the web speed reflects the answer's
                    // speed when one exists.
                    mWebSpeed = getWebSpeed(speedMark, mspeedNote);


                    setVoicePart(workDetailResponse);
                    setScore(workDetailResponse);
                    setStaffDisplay();
                    setSpeakImage();
                    // Assigned after setVoicePart, setScore, setStaffDisplay and setSpeakImage
                    // have run. Those calls therefore still see the earlier values, which are 1 on
                    // a first load.
                    msingFromMeasureNum = mfromMeasureNum = workDetailResponse.data.from_measure_num;
                    mtoMeasureNum = workDetailResponse.data.to_measure_num;

                    // The comment view appears only when the activity was opened for commenting
                    // and the server marks the work as commented.
                    if (mIsCommentView && workDetailResponse.data.is_comment == 1) {
                        commentview.setVisibility(View.VISIBLE);
                    } else {
                        commentview.setVisibility(View.GONE);

                    }

                    setToneType();

                    // Media loading starts only after every field above is set, because both calls
                    // read the URLs and measure range filled in here.
                    initMid();
                    initXmlData();

                    // The VIP dialog opens when the switch is on, the user is not a VIP and
                    // mIsView is not 1.
                    if (workDetailResponse.data.vip_switch == 1 && !isVip&&!isVip&&mIsView!=1) {
                        showOpenVipDialog2();
                    }
                } else {
                    // Only this failure branch of onSuccess hides the dialog here.
                    hideLoadingProgressDialog();
                    displayErrorMessage(workDetailResponse);
                }
            }

            @Override
            public WorkDetailResponse parseResponse(int code, String s, Response rawResponse, boolean b) {
                return new Gson().fromJson(s, WorkDetailResponse.class);
            }
        });
    }

    /**
     * Reads the meter entry keyed 1 for the starting measure. For example, top 3 and bot 4 give
     * mXmlBeat 3 and mXmlValue 4, which getTipPath turns into "43.mid". fillAnimView and
     * getNoteDurList run after the meter is stored, so they see the new values.
     */
    private void getXmlBeat() {
        Map<Integer, Map<Integer, XmlModel>> meter = xmlJsonModel.meter;
        mXmlBeat = meter.get(mfromMeasureNum).get(1).top;
        mXmlValue = meter.get(mfromMeasureNum).get(1).bot;
        fillAnimView();
        getNoteDurList();
    }

    // Writes each {name, content} pair to a temporary file and zips them into one archive
    private File getZipFile(String zipName, List<String[]> entries) {
        // entry[0] is the file name under the record path and entry[1] is its text. Passing false
        // for the source-directory flag zips the files without a parent folder. The finally loop
        // passes every slot to FileUtil.k, whether zipping succeeded or not.
        int size = entries.size();
        File[] files = new File[size];
        File zipFile;
        try {
            for (int index = 0; index < entries.size(); index++) {
                String[] entry = entries.get(index);
                File entryFile = new File(AppUtils.getRecordFilePath(entry[0]));
                FileUtil.writeString(entry[1], entryFile, "UTF-8");
                files[index] = entryFile;
            }
            zipFile = new File(AppUtils.getRecordFilePath(zipName));
            ZipUtil.zip(zipFile, Charset.forName("UTF-8"), false, files);
        } finally {
            for (int index = 0; index < size; index++) {
                FileUtil.del(files[index]);
            }
        }
        return zipFile;
    }

    /**
     * When mCanChange is set, it returns result -1 (RESULT_OK) and closes. Otherwise, outside free
     * practice, a scored but unsubmitted answer opens the commit dialog instead of closing when
     * its melody score reaches the minimum. For example, with a minimum of 60, a score of 75 opens
     * the dialog, while 50 just finishes. The dialog never opens when curType equals mWorkEndType.
     */
    private void goBack() {
        if (mCanChange) {
            setResult(-1);
            finish();
        } else {
            boolean result = true;
            if (misaExample != freePractise ) {
                if (isScScore&&!isSubmitFinish){
                    if ((curType == mWorkEndType)){

                    }else {
                        if (mCurrScore.melody_score >= mSubmitMinScore) {
                            result = false;
                            showCommitDialog();
                        }
                    }

                }
            }
            if (result) finish();
        }


    }

    private void handlerSaveScAnswer() {
        convertFlag = false;

        // The file name joins the four ids as digits, so ids 1, 2, 3 and 4 become "1234" before
        // toAacFileName. Any earlier output is deleted first, so a stale file is never reused.
        aacOutputFile = AppUtils.getRecordFilePath(AppUtils.toAacFileName("" + mchoir_id + mchoir_ts_id + mchoirTsKsId + mchoir_ts_wk_id));
        File tempFile = new File(aacOutputFile);
        if (tempFile.exists()) tempFile.delete();

        try {

            isConverting = true;
            // ffmpeg is tried first. A cancel throws into the catch below, which shows the commit
            // dialog with "[117]". Any other failure falls back to AacEncoder followed by
            // cutAacDelay.
            ReturnCode returnCode = encodePcmToAac();
            if (!ReturnCode.isSuccess(returnCode)) {
                if (ReturnCode.isCancel(returnCode)) {
                    AppGlobals.showToastText("ffmpeg转换取消---");
                    throw new RuntimeException("ffmpeg转换取消---");
                }
                // ffmpeg failed: fall back to the built-in encoder
                AacEncoder.encodePcmToAac(new File(recordFile), new File(aacOutputFile));
                cutAacDelay();
            }
            convertFlag = true;

            isConverting = false;
            // The PCM recording is deleted only after encoding succeeds. If encoding fails, it
            // stays on disk.
            FileUtils.deleteRecursively(recordFile);
            // The play button is re-enabled and the dialog hidden here only when isSetRstSuccess
            // is already true.
            if (isSetRstSuccess) {
                recordPlay.setAlpha(1.0f);
                recordPlay.setEnabled(true);
                hideLoadingProgressDialog();
            }

        } catch (Exception e) {
            hideLoadingProgressDialog();
            showcommitDialog("[117]");
            isConverting = false;
        }

        // The null check on reSing also covers the recordPlay updates. Either way, the controls
        // are re-enabled whether or not encoding failed.
        if (reSing!=null) {
            reSing.setAlpha(1.0f);
            reSing.setEnabled(true);

            recordPlay.setAlpha(1.0f);
            recordPlay.setEnabled(true);
        }
        if (singsing_speaklayout!=null){
            singsing_speaklayout.setAlpha(1.0f);
            singsing_speaklayout.setEnabled(true);
        }


        // convertFlag is true only when the encoding path finished without an exception, so a
        // failed conversion never uploads.
        if (convertFlag) {
            uploadAudio();
        }

    }

    /**
     * Uses the cached abc file when it exists and reads as non-empty. Otherwise it downloads the
     * file and renders inside the success callback. A download failure does nothing, so nothing is
     * rendered.
     */
    private void initAbc() {
        String abc;
        if (new File(MediaFileUtils.toCacheFileName(mabcUrl)).exists()) {
            try {
                abc = MediaFileUtils.readFileToString(MediaFileUtils.toCacheFileName(mabcUrl));
            } catch (Exception e) {
                e.printStackTrace();
                abc = null;
            }
        } else {
            abc = null;
        }
        if (TextUtils.isEmpty(abc)) {
            new MediaDownloader().downloadFileTo(mabcUrl, MediaFileUtils.toCacheFileName(mabcUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        mabc = MediaFileUtils.readFileToString(MediaFileUtils.toCacheFileName(mabcUrl));
                        pzWebRenderAfter(mabc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        } else {
            mabc = abc;
            pzWebRenderAfter(abc);
        }
    }

    private void initExoPlayer() {
        List<WorkDetailResponse.Tones> tones = mworkDetailResponse.data.tones;
        if (CollectionUtils.isEmpty(tones)) {
            return;
        }
        // Runs only when there are tones, and before any new players are created.
        mediaListDestroy();
        List<CompletableFuture<String>> downloads = new ArrayList<>();
        for (int index = 0; index < tones.size(); index++) {
            WorkDetailResponse.Tones tone = tones.get(index);
            String url = MediaFileUtils.decryptAes(tone.audio_key);
            String localPath = MediaFileUtils.toCacheFileName(url);
            tone.setLocalPath(localPath);
            // Only tones whose file is missing locally get a download, and all of them run in
            // parallel. onExoPlayerPrepared receives the combined result once every download has
            // finished.
            if (!new File(localPath).exists()) {
                downloads.add(CompletableFuture.supplyAsync(new Supplier<String>() {
                    @Override
                    public String get() {
                        HttpDownloader.download(url, localPath);
                        return "";
                    }
                }));
            }
        }
        if (!CollectionUtils.isEmpty(downloads)) {
            showProgressDialog("正在下载资源，请稍后...");
            CompletableFuture.allOf(downloads.toArray(new CompletableFuture[downloads.size()]))
                    .whenComplete((result, error) -> onExoPlayerPrepared(result, error));
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "app-chorus"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setMp3ExtractorFlags(2).setConstantBitrateSeekingEnabled(true);
        // Players are built right away from the local paths, without waiting for the downloads to
        // complete.
        for (int index = 0; index < tones.size(); index++) {
            WorkDetailResponse.Tones tone = tones.get(index);
            String localPath = tone.getLocalPath();
            String code = tone.code;
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(MediaItem.fromUri(localPath));
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
            player.setMediaSource(mediaSource);
            player.prepare();
            exoPlayerMap.put(code, player);
        }
        // Tones are sorted by compare and then grouped by name. groupingBy keeps encounter
        // order, so each name's list stays sorted. putAll replaces lists for names already present
        // and keeps the others.
        Map<String, List<WorkDetailResponse.Tones>> groupedTones = tones.stream()
                .sorted((first, second) -> compare(first, second))
                .collect(Collectors.groupingBy(WorkDetailResponse.Tones::getName));
        tonesMap.putAll(groupedTones);
    }

    /**
     * The cached branch and the download branch run the same steps in the same order: apply the
     * tone type, read volumes, read the resolution, set the volumes, change the speed. Only the
     * cached branch checks isBadMid. A download failure does nothing.
     */
    private void initMid() {
        String localPath = MediaFileUtils.toCacheFileName(mMidUrl);
        File file = new File(localPath);
        if (!file.exists()) {
            new MediaDownloader().downloadFileTo(mMidUrl, MediaFileUtils.toCacheFileName(mMidUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        MidiUtil.applyToneType(localPath, mToneType, bzAndJpIdxList);
                        volumes = MidiUtil.loadVolumes(localPath);
                        getMidResolution();
                        initMidVolume();
                        changeMidiSpeed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        } else {
            MidiUtil.applyToneType(localPath, mToneType, bzAndJpIdxList);
            volumes = MidiUtil.loadVolumes(localPath);
            // a broken cached file is removed and downloaded again
            if (isBadMid()) {
                file.delete();
                // The file was just deleted, so this call takes the download branch instead of
                // recursing again, as long as the delete succeeded.
                initMid();
                return;
            }
            getMidResolution();
            initMidVolume();
            changeMidiSpeed();
        }
    }


    //请求录音权限
    private void requestPermission() {
        // Asks the package manager whether RECORD_AUDIO is granted to this package; the runtime
        // request below happens only on API 23 and up.
        boolean permission = (getPackageManager().checkPermission("android.permission.RECORD_AUDIO", getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission) {
            // Only while permission is missing: the dialog is shown and nothing is recorded yet.
            iscanpause = false;
            PermissionDialog.showPermissionDialog(this, "权限名称：录音权限\n服务功能：视唱练习与作业录音\n使用用途：采集演唱音频，用于实时评分、纠错与结果计算。",
                    new Runnable() {
                        @Override
                        public void run() {
                            // Request code 101 identifies this request when the permission result
                            // comes back.
                            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 101);
                        }
                    });
        } else {//已授权了
            // With permission granted, recording starts only if a headset is in; otherwise the
            // user is asked to plug one in.
            if (mEarState == 1) {
                recordSightSingAction();
            } else {
                showNoheadphonesDialog();
            }
        }
    }

    private void registerEarReceiver() {
        // Turns the listener's boolean into the 1/0 state used by mEarState checks: plugged in
        // gives 1, unplugged gives 0.
        mEarBroadcastReceive = new HeadsetPlugReceiver(new HeadsetPlugListener() {
            @Override
            public void onHeadsetPlugChanged(boolean headphonePlugin) {
                if (headphonePlugin) {
                    triggerEarEvent(1);
                } else {
                    triggerEarEvent(0);
                }
            }
        });
        //定义intentfilter
        IntentFilter mF = new IntentFilter();
        // Listens to both wired headset plug events and Bluetooth headset connection changes, so
        // either kind can enable recording.
        mF.addAction(Intent.ACTION_HEADSET_PLUG);
        mF.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        // The receiver instance is kept in a field; Android needs that same instance to unregister
        // it.
        registerReceiver(mEarBroadcastReceive, mF);
    }

    private void playMid() {
        // Resumes the native MIDI player through mHandler, so the call runs on the handler's
        // thread after messages already queued there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MidiPlayer.goOnPlay();
            }
        });
    }

    private void refreshPage() {
        GlobalParams globalParams = new GlobalParams();
        globalParams.setType("refreshPage");
        GlobalParams.MyUserInfo myUserInfo = new GlobalParams.MyUserInfo();
        myUserInfo.pageName = "home";
        globalParams.setData(myUserInfo);
        // The Gson round trip turns GlobalParams into a plain Map of its JSON fields, such as type
        // "refreshPage" and data.pageName "home", because the global event callback takes a Map.
        AppGlobals.weexInstance.fireGlobalEventCallback("chorus", GsonHelper.fromJson(new Gson().toJson(globalParams), Map.class));
    }

    private void pzWebRenderAfter(String xml) {
        XmlBean xmlBean = new XmlBean(xml);
        // The raw XML is wrapped in an XmlBean and passed on as JSON; the tempo is then applied
        // again so the rendered score uses the current mWebSpeed.
        setXml(new Gson().toJson(xmlBean));
        setTempo(mWebSpeed, mspeedNote);
    }

    private void onAudioUploadedB(String audioKey) {
        this.audioKey = audioKey;
        isAudioUploadSuccess = true;
    }

    private void onAudioUploaded(String audioKey) {
        this.audioKey = audioKey;
        isAudioUploadSuccess = true;
    }

    private static int compare(WorkDetailResponse.Tones t1, WorkDetailResponse.Tones t2) {
        // Sorts by ascending weight: weights 3 and 5 give -2, so t1 comes first.
        return t1.getWeight() - t2.getWeight();
    }

    private void onExoPlayerPrepared(Void result, Throwable error) {
        // Hides the loading dialog whether or not the error is null; the error is not otherwise
        // handled here. The players, built before their files were downloaded, load them now.
        hideLoadingProgressDialog();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (exoPlayerMap != null) {
                    for (ExoPlayer exoPlayer : exoPlayerMap.values()) {
                        exoPlayer.prepare();
                    }
                }
            }
        });
    }

    private boolean isNonAccompanimentOnBack(String code) {
        return !code.contains(bzCode);
    }

    private String getVoicePartFlagOnBack(String code) {
        // Expects code to be a key of voicePartMap; a missing key makes get return null, and
        // reading voice_part_flag then throws.
        return voicePartMap.get(code).voice_part_flag;
    }

    private boolean isNonAccompanimentForVoicePart(String code) {
        return !code.contains(bzCode);
    }

    private String getVoicePartFlagForVoicePart(String code) {
        return voicePartMap.get(code).voice_part_flag;
    }

    private void seekAndPlayAnim(String url) {
        seekPlayMid(url);
        // The MIDI position is always moved, but the animation starts from mStartStick only when
        // the current state equals playType.
        if (curType == playType) {
            playAnim(mStartStick);
        }
    }

    private void replayPlayEnd() {
        // Stops audio and every animation first, then clears result and highlight layers, so
        // nothing from the last take stays on screen after the reset.
        mediaListStop();
        stopSightSingAnim();
        if (mPlayer != null) {
            mPlayer.stop();
        }
        stopAnim();
        webAnimStop();
        clearRst();
        clearHzs();
        webAnimClearHzs();
        isMp3playing = false;
        isRepeatMp3Playing = true;
        resetPlayAttrs();
        // Only free practice goes back to measure 1 and reloads settings for the global voice sex;
        // other modes keep mfromMeasureNum.
        if (misaExample == freePractise) {
            mfromMeasureNum = 1;
            settingParameter(getGlobalVoiceSex());
        }
        viewTranslationAction(false);

        recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
        // Scrolls back to the start measure before the init message is sent, so the next play
        // begins where the score is shown.
        scrollToMeasure(mfromMeasureNum);
        sendInitMp3Message();
    }

    private void resetPlayAttrs() {
        // For example, if mTempSpeed holds 80, speedMark goes back to 80; if it holds 0, speedMark
        // stays as it is.
        if (mTempSpeed > 0) {
            speedMark = mTempSpeed;
        }
        if (mTempSpeedNote > 0) {
            mspeedNote = mTempSpeedNote;
        }
        // mWebSpeed is always worked out again from the current speedMark and mspeedNote, even
        // when no held values were applied.
        this.mWebSpeed = getWebSpeed(speedMark, mspeedNote);
        setTempo(mWebSpeed, mspeedNote);
        // Clearing the held values stops a second call from applying them again.
        mTempSpeed = 0;
        mTempSpeedNote = 0;
    }

    private static String getInterruptVoicePartCode(WorkDetailResponse.KeyValue value) {
        return value.code;
    }

    private void initMidVolume() {
        String midFileName = MediaFileUtils.toCacheFileName(mMidUrl);
        List<WorkDetailResponse.VoicePart> voiceParts = mworkDetailResponse.data.voice_part_list;
        // Each voice part i uses volumes.get(i), so volumes must have at least allCount entries;
        // isBadMid checks that the two lists have the same size.
        int allCount = voiceParts.size();

        // Free practice, for example parts [soprano, alto, accompaniment] with soprano current and
        // isShowAllPart false: accompaniment gets 4, soprano gets model (1f, 4) and 4 (or 1 when
        // isOtherTone), and alto gets model (0f, 1) and 1.
        if (misaExample == freePractise) {
            for (int i = 0; i < allCount; i++) {
                String code = voiceParts.get(i).voice_part_item.code;
                // Accompaniment parts, matched by prefix, and the rhythm part get 4 and never get
                // a model entry.
                if (code.startsWith(bzCode) || code.equals(jzCode)) {
                    //伴奏
                    MidiUtil.applyVolume(midFileName, volumes.get(i), 4);
                } else {
                    if (code.equals(mCurrentVoicePartCode)) {
                        setVoiceVolumesModel(code, 1f, 4);
                        if (isOtherTone()) {
                            MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                        } else {
                            MidiUtil.applyVolume(midFileName, volumes.get(i), 4);
                        }
                    } else if (isShowAllPart) {
                        setVoiceVolumesModel(code, 1f, 4);
                        if (isOtherTone()) {
                            MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                        } else {
                            MidiUtil.applyVolume(midFileName, volumes.get(i), 4);
                        }
                    } else {
                        setVoiceVolumesModel(code, 0f, 1);
                        MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                    }
                }
            }
        } else {
            WorkDetailResponse.ModelDetail modelDetail = mworkDetailResponse.data.model_detail;
            List<String> interpcodes = null;

            // Interrupt codes are collected only when is_add_interrupt is 1; otherwise the list
            // stays null and the null check below skips that rule.
            if (modelDetail != null && modelDetail.is_add_interrupt == 1) {
                interpcodes = modelDetail.interrupt_voice_part_items.stream().map(value -> getInterruptVoicePartCode(value)).collect(Collectors.toList());
            }

            int model = mworkDetailResponse.data.model;

            for (int i = 0; i < allCount; i++) {
                String code = voiceParts.get(i).voice_part_item.code;
                // Model 0 works like free practice without isShowAllPart: only
                // mCurrentVoicePartCode gets the full setting and every other part gets 1.
                if (model == 0) {
                    if (code.equals(mCurrentVoicePartCode)) {
                        setVoiceVolumesModel(code, 1f, 4);
                        if (isOtherTone()) {
                            MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                        } else {
                            MidiUtil.applyVolume(midFileName, volumes.get(i), 4);
                        }
                    } else {
                        // Accompaniment and rhythm also get 1 here, but their model entry is left
                        // alone.
                        if (!code.startsWith(bzCode) && !code.equals(jzCode)) {
                            setVoiceVolumesModel(code, 0f, 1);
                        }
                        MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                    }

                } else {
                    // In any other model, mCurrentVoicePartCode is ignored. Rules run in a fixed
                    // order (group part, then accompaniment, then interrupt parts, then the
                    // default), and each continue lets the first rule that matches win.
                    if (modelDetail != null && modelDetail.is_play_spec == 1) {
                        if (code.equals(mworkDetailResponse.data.group_item.code)) {
                            setVoiceVolumesModel(code, 1f, 4);
                            if (isOtherTone()) {
                                MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                            } else {
                                MidiUtil.applyVolume(midFileName, volumes.get(i), 4);
                            }
                            // The group part's code may also be an interrupt code; continue stops
                            // it from being handled twice.
                            continue;
                        }

                    }

                    if (modelDetail != null && modelDetail.is_play_accompaniment == 1) {
                        if (code.startsWith(bzCode) || code.equals(jzCode)) {
                            MidiUtil.applyVolume(midFileName, volumes.get(i), 4);
                            continue;
                        }
                    }

                    if (modelDetail != null && modelDetail.is_add_interrupt == 1) {
                        if (interpcodes != null && interpcodes.indexOf(code) != -1) {
                            //打断声部
                            setVoiceVolumesModel(code, 1f, 4);
                            if (isOtherTone()) {
                                MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                            } else {
                                MidiUtil.applyVolume(midFileName, volumes.get(i), 4);
                            }
                            continue;
                        }
                    }

                    // Default for any part no rule matched: MIDI level 1, plus model (0f, 1) for
                    // parts that are not accompaniment or rhythm.
                    if (!code.startsWith(bzCode) && !code.equals(jzCode)) {
                        setVoiceVolumesModel(code, 0f, 1);
                    }
                    MidiUtil.applyVolume(midFileName, volumes.get(i), 1);
                }

            }
        }
    }

    private void initXmlJsonData(String url) {
        // Decrypts the score JSON from the cached URL; xmlJsonModel must be parsed before the
        // first-note and beat lookups that read it.
        mXmlJson = MediaFileUtils.loadEncryptedText(url);
        xmlJsonModel = new Gson().fromJson(mXmlJson, XmlJsonModel.class);
        getFristNoteMid();
        getXmlBeat();
        // Outside free practice, the start tick is taken from mfromMeasureNum and the play start
        // index is found from that tick.
        if (misaExample != freePractise) {
            mStartStick = getPlayStartAndEndStick(mfromMeasureNum);
            findPlayStartIndex(mStartStick);
        }
    }


    private void initXmlDataAfterHandler() {
        // Parses the score data before fillImageView so the images are drawn from the new model.
        initXmlJsonData(mXmlJsonUrl);
        fillImageView();
    }

    private void initswtich() {
        il_musiclib_switch.setVisibility(View.VISIBLE);
        staff_jian.setTextColor(getColor(R.color.global_bg));
        howtouse.setVisibility(View.GONE);
        mFunTextTv.setVisibility(View.GONE);
        Switch sw = il_musiclib_switch.findViewById(R.id.sw);
        // The switch starts on; turning it off closes this screen, and turning it on again does
        // nothing here.
        sw.setChecked(true);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    finish();
                }
            }
        });
    }

    private boolean isBadMid() {
        // True when the MIDI volume entries and the work's voice parts differ in number, in which
        // case initMidVolume's index pairing would not hold.
        return mworkDetailResponse.data.voice_part_list.size() != volumes.size();
    }


    private void submitScScore(File file, final String score_result) {
        cn.hutool.core.io.FileUtil.del(file);

        // The score result is wrapped by getScScoreBean and sent as JSON along with the choir,
        // task, group, key and work ids.
        String scoreJson = GsonHelper.toJson(getScScoreBean(score_result));

        HttpManager.getInstance().getScScore(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, mchoir_ts_wk_id, mchoir_ts_wkd_id,
                scoreJson, new HttpResponseCallBack<SightsingScoreResponse>() {

                    @Override
                    public void onSuccess(int code, Response headers, String message, SightsingScoreResponse bean) throws IOException {
                        hideLoadingProgressDialog();
                        if (AppUtils.isResponseSuccess(bean)) {
                            // Flags are reset before the result is shown: isSubmitFinish goes back
                            // to false, so a new score has to be submitted again.
                            isScScore = true;
                            isSubmitScResult = false;
                            isSubmitFinish = false;
                            // 成功获得评分结果，取出其中的score_result
                            mScore = bean.data.score_result;
                            // 将mScore变为Score对象后，显示评分结果dialog
                            ScoreResponse.Score score = new Gson().fromJson(MediaFileUtils.gunzipToString(mScore), ScoreResponse.Score.class);

                            showScoreDialog(score, false);
                            mCurrScore = score;
                            //记录当前TS_G——id
                            currSignTsgId = mchoir_tsg_id;
                            setRecordImg(true);

                            recordlayout.setEnabled(true);
                            recordlayout.setAlpha(1F);
                            // Saving runs only after commitScoreResult calls back, and it pairs
                            // the uploaded audioKey with the server's score_result_key.
                            commitScoreResult(() -> onScoreCommitted(bean));
                        } else {
                            hideLoadingProgressDialog();
                            displaySaveScoreErrorMessage(bean);
                        }
                    }

                    /**
                     * 提交应答
                     *
                     * @param bean 提交响应
                     */
                    private void onScoreCommitted(SightsingScoreResponse bean) {
                        saveScoreResult(audioKey, bean.data.score_result_key);
                    }

                    @Override
                    public void onFailure(int code, Response headers, String message, SightsingScoreResponse bean) {
                        hideLoadingProgressDialog();
                        if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                            // A message from the server shows prefix 206 with its code; without a
                            // bean or message, a generic toast is shown.
                            showcommitDialog("[206-" + bean.code + "]");
                        } else {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public SightsingScoreResponse parseResponse(int code, String content, Response headers, boolean isFromCache) {
                        SightsingScoreResponse bean = GsonHelper.fromJson(content, SightsingScoreResponse.class);
                        return bean;
                    }
                });
    }


    private void submitChoirScore(File file, String score_result) {
        cn.hutool.core.io.FileUtil.del(file);
        String scoreJson = GsonHelper.toJson(getScScoreBean(score_result));
        // Same flow as submitScScore, but it sends misOwner instead of the work ids, and its
        // failure prefix is 106.
        HttpManager.getInstance().getChoirScScore(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, misOwner,
                scoreJson, new HttpResponseCallBack<SightsingScoreResponse>() {

                    @Override
                    public void onSuccess(int code, Response headers, String message, SightsingScoreResponse bean) throws IOException {
                        hideLoadingProgressDialog();
                        if (AppUtils.isResponseSuccess(bean)) {
                            isScScore = true;
                            isSubmitScResult = false;
                            isSubmitFinish = false;
                            // 成功获得评分结果，取出其中的score_result
                            mScore = bean.data.score_result;
                            // 将mScore变为Score对象后，显示评分结果dialog
                            ScoreResponse.Score score = new Gson().fromJson(MediaFileUtils.gunzipToString(mScore), ScoreResponse.Score.class);

                            showScoreDialog(score, false);
                            mCurrScore = score;
                            //记录当前TS_G——id
                            currSignTsgId = mchoir_tsg_id;
                            setRecordImg(true);

                            recordlayout.setEnabled(true);
                            recordlayout.setAlpha(1F);

                            // As in submitScScore, the score result key is saved only after the
                            // commit step calls back.
                            commitScoreResult(() -> onScoreCommitted(bean));
                        } else {
                            hideLoadingProgressDialog();
                            displaySaveScoreErrorMessage(bean);
                        }
                    }

                    /**
                     * 提交应答
                     *
                     * @param bean 提交响应
                     */
                    private void onScoreCommitted(SightsingScoreResponse bean) {
                        saveScoreResult(audioKey, bean.data.score_result_key);
                    }

                    @Override
                    public void onFailure(int code, Response headers, String message, SightsingScoreResponse bean) {
                        hideLoadingProgressDialog();
                        if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                            showcommitDialog("[106-" + bean.code + "]");
                        } else {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public SightsingScoreResponse parseResponse(int code, String content, Response headers, boolean isFromCache) {
                        SightsingScoreResponse bean = GsonHelper.fromJson(content, SightsingScoreResponse.class);
                        return bean;
                    }
                });
    }

    private void saveWorkSubmitStatus(final boolean isFinish) {
        HttpManager.getInstance().submitWork(mlg_choir_ts_wa_id, new HttpResponseCallBack<BaseResponse>() {

            @Override
            public void onSuccess(int code, Response headers, String message, BaseResponse bean) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(bean)) {
                    // 设置提交完成标记为提交完成
                    isSubmitFinish = true;
                    AppGlobals.showToastText("提交成功");
                    // With isFinish true, customDialogLogout must already exist and the screen
                    // closes; otherwise scoreDialog must exist and only it is closed.
                    if (isFinish) {
                        // 提交完成关闭本页
                        customDialogLogout.dismiss();
                        finish();
                    } else {
                        scoreDialog.dismiss();
                    }
                    // Either way, the home page is told to refresh after a successful submission.
                    refreshPage();
                } else {
                    displaySaveScoreErrorMessage(bean);
                }
            }

            @Override
            public void onFailure(int code, Response headers, String message, BaseResponse bean) {
                hideLoadingProgressDialog();
                if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                    showcommitDialog("[208-" + bean.code + "]");
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public BaseResponse parseResponse(int code, String content, Response headers, boolean isFromCache) {
                return GsonHelper.fromJson(content, BaseResponse.class);
            }
        });
    }

    private static WorkDetailResponse.TuneList changeList(WorkDetailResponse.ChoirScoreAnswer mChoirInfo, WorkDetailResponse.TuneList tuneList) {
        // Changes the passed entry in place and returns it: only an entry whose choir_tsg_id
        // matches the answer's becomes default.
        if (tuneList.choir_tsg_id == mChoirInfo.choir_tsg_id) {
            tuneList.is_default = 1;
        } else {
            tuneList.is_default = 0;
        }
        return tuneList;
    }

    private void resetTuneScoreGroupList(final WorkDetailResponse.ChoirScoreAnswer mChoirInfo) {
        // Rebuilds the work's list from the choir config. For example, ids 5, 6 and 7 with an
        // answer id of 6 give is_default values 0, 1 and 0.
        mworkDetailResponse.data.tune_score_group_list = mworkDetailResponse.data.choir_tune_score_config.tune_score_group_list.stream()
                .map(tuneList -> {
                    return SightSingPagerActivity.changeList(mChoirInfo, tuneList);
                }).collect(Collectors.toList());
    }

    /**
     * Scrolls by measure number and then places the web animation at mStartStick, the same two
     * steps viewSingResult ends with.
     */
    private void scrollToFromMeasure(int fromMeasureNum) {
        scrollToMeasure(fromMeasureNum);
        webAnimScrollToTime(mStartStick);
    }

    private void seekPlayMid(final String mid){
        // The cast applies to mStartStick alone, before the multiply: mStartStick 100.7 becomes
        // 100, then 100 * 480 / 384 = 125 in integer arithmetic.
        final int tick = (int) mStartStick * midResolution / 384;
        // The seek is posted, so it runs on mHandler after the caller returns rather than inside
        // it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MidiPlayer.seekToPlay(mid,tick);
            }
        });
    }

    /**
     * Only posts a fixed-code message; the work happens when mHandler handles that code.
     */
    private void sendInitMp3Message() {
        Message msg = new Message();
        msg.what = 333;
        mHandler.sendMessage(msg);
    }


    /**
     * Updates the dialog tip to name the tapped voice type; the choice is not saved here.
     */
    private void setVoiceSexOnClick(LinearLayout linerlayout) {
        ((RadioGroup) linerlayout.findViewById(R.id.voice_sex_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取按钮上, 被点击的选项
                // 有可能是选中操作, 也有可能是取消选中了另外一个
                View radio = group.findViewById(checkedId);
                //不是手指触发的选中不处理
                if (!radio.isPressed()) {
                    return;
                }
                String code = null;
                // An id other than the three leaves code null, and null is passed on to
                // getGlobalVoiceSexText as is.
                switch (checkedId) {
                    case R.id.child:
                        code = childCode;
                        break;
                    case R.id.woman:
                        code = womanCode;
                        break;
                    case R.id.man:
                        code = manCode;
                        break;
                }
                String voiceSexText = getGlobalVoiceSexText(code);
                String sexMessage = String.format(getResources().getString(R.string.sight_start_voice_sex_tip), voiceSexText);
                customVoiceSexDialogView.getTipTextView().setText(sexMessage);

            }
        });
    }

    /**
     * An unknown or null code leaves the group's current check unchanged; Objects.equals lets a
     * null code through without throwing.
     */
    private void setVoiceSexDefaultCheck(RadioGroup linerlayout, String code) {
        if (Objects.equals(code,womanCode)){
            linerlayout.check(R.id.woman);
        }else if (Objects.equals(code,manCode)){
            linerlayout.check(R.id.man);
        }else if (Objects.equals(code,childCode)){
            linerlayout.check(R.id.child);
        }
    }

    /**
     * Empty input is ignored, and the preference is written only when it differs from the stored
     * value.
     */
    private void setGlobalVoiceSex(String voiceSex) {
        if (StringUtils.isEmpty(voiceSex)) {
            return;
        }
        String localVoiceSex = AppPrefs.getVoiceSex(AppGlobals.appContext);
        if (!localVoiceSex.equals(voiceSex)) {
            AppPrefs.setVoiceSex(AppGlobals.appContext,voiceSex);
        }
    }

    private void sendShowTipMessage() {
        Message msg = new Message();
        msg.what = 777;
        mHandler.sendMessage(msg);
    }

    /**
     * Only posts a fixed-code message to mHandler; the views change when that message is handled.
     */
    private void setViewSingResult() {
        Message msg = new Message();
        msg.what = 222;
        mHandler.sendMessage(msg);
    }


    /**
     * Chooses the token request by practice kind. Free practice goes to the free-audio callback,
     * and every other case goes to the work-audio one. Each callback receives the uploaded key.
     */
    private void uploadAudio() {

        File aacAudioFile = new File(aacOutputFile);
        if (misaExample == freePractise) {
            getFreeAudioQiniuUploadToken(aacAudioFile, (key) -> {
                onAudioUploaded(key);
            });
        } else {
            getWorkAudioUploadQiniuToken(aacAudioFile, (key) -> {
                onAudioUploadedB(key);
            });
        }
    }
    /**
     * The parameter shadows the field, so this. is needed to store it.
     */
    private void triggerEarEvent(int mEarState) {
        this.mEarState = mEarState;
        // Outside sing mode the state is still stored, but no layout is shown.
        if (!Objects.equals(curType, singType)){
            return;
        }
        displayEarLayout();
    }
    /**
     * 切换到识谱结束状态并展示演唱结果
     */
    private void viewSingResult() {
        // Sets the end state, sing mode and isEndPlay before the view calls, then fills results
        // and record animation data. Last, it returns the score view to mfromMeasureNum and
        // mStartStick.
        curType = mWorkEndType;
        mMode = singModel;
        isEndPlay = false;
        viewTranslationAction(true);
        setSingResult();
        setRecordAnimData();
        scrollToMeasure(mfromMeasureNum);
        webAnimScrollToTime(mStartStick);

    }

    private void sendGetScore() {
        // Takes the message from mHandler's pool with obtainMessage, unlike the earlier senders,
        // which construct a new one.
        Message msg = mHandler.obtainMessage();
        msg.what = 789;
        mHandler.sendMessage(msg);
    }

    private void sendSaveScAnswer() {
        Message msg = mHandler.obtainMessage();
        msg.what = 111;
        mHandler.sendMessage(msg);
    }
    /**
     * Restores the saved score and audio URL into mCurrScore. Free practice reads the top-level
     * score_result and the tune answer's URL, while work mode reads both from answer_result. A
     * missing answer object leaves both null.
     */
    private void setScore(WorkDetailResponse response) {
        String score_result = null;
        String audioUrl = null;
        if (misaExample == freePractise) {
            //试唱
            score_result = response.data.score_result;

            WorkDetailResponse.ChoirScoreAnswer choir_tune_score_answer = response.data.choir_tune_score_answer;
            if (choir_tune_score_answer != null) {
                audioUrl = choir_tune_score_answer.audio_url;
            }

        } else {
            WorkDetailResponse.MyAnswerResult my_answer_result = response.data.answer_result;
            if (my_answer_result != null) {
                score_result = my_answer_result.score_result;
                audioUrl = my_answer_result.audio_url;
            }
        }
        //解析后台返回的评分结果
        if (!StringUtils.isEmpty(score_result)) {
            try {
                // score_result goes through gunzipToString before Gson parsing; its fields are
                // then copied one by one into mCurrScore, and audio_url is left to the step below.
                String score_resultString = MediaFileUtils.gunzipToString(score_result);
                WorkDetailResponse.SingScoreResult singScoreResult = new Gson().fromJson(score_resultString, WorkDetailResponse.SingScoreResult.class);
                mCurrScore.score = singScoreResult.score;
                mCurrScore.star = singScoreResult.star;
                mCurrScore.rhythm_score = singScoreResult.rhythm_score;
                mCurrScore.melody_score = singScoreResult.melody_score;
                mCurrScore.list = singScoreResult.list;
            } catch (IOException e) {
            }

        }else {
            // With no score, the record layout is disabled and dimmed to 40% opacity.
            recordlayout.setEnabled(false);
            recordlayout.setAlpha(0.4F);
        }
        // An empty URL keeps whatever audio_url mCurrScore already holds.
        if (!StringUtils.isEmpty(audioUrl)) {
            mCurrScore.audio_url = audioUrl;
        }
        // In work mode the record image is always enabled; free practice enables it only when the
        // default group's id equals currSignTsgId.
        if (misaExample == freePractise && mchoir_tsg_id != currSignTsgId) {
            setRecordImg(false);
        } else {
            setRecordImg(true);
        }

    }

    /**
    * 解析出本地的数据
    * */
    private void setVoicePart(WorkDetailResponse detail) {
        /* 设置合唱组*/
        for (int i = 0, length = detail.data.voice_part_list.size(); i < length; i++) {
            // Index i matches the position in voiceParts, so bzAndJpIdxList holds indexes into
            // voiceParts; a duplicate code replaces the map entry but still adds a list entry.
            WorkDetailResponse.VoicePart voicePart = detail.data.voice_part_list.get(i);
            String voicePartCode = voicePart.voice_part_item.code;
            voicePartMap.put(voicePartCode, voicePart);
            VoicePart singVoicePart = new VoicePart();
            singVoicePart.setCode(voicePartCode);
            singVoicePart.setVoice_part_flag(voicePart.voice_part_flag);
            voiceParts.add(singVoicePart);
            //存放伴奏和节奏的值
            if (voicePartCode.startsWith(bzCode) || voicePartCode.equalsIgnoreCase(jzCode)) {
                // Example: codes accompaniment_1, soprano and RHYTHM at indexes 0 to 2 add 0 and
                // 2.
                bzAndJpIdxList.add(i);
            }
        }
        /*设置合唱组*/
        List<WorkDetailResponse.TuneList> tuneList = detail.data.tune_score_group_list;
        // With tune groups, the shown list and current part come from them; without them, the
        // single group_item supplies both.
        if (tuneList != null) {
            for (int i = 0, length = tuneList.size(); i <length ; i++) {
                WorkDetailResponse.TuneList localTuneList = detail.data.tune_score_group_list.get(i);
                String code = localTuneList.group_item.code;
                // With isShowAllPart, every group code is shown, whether or not it is the default.
                if (isShowAllPart){
                    mCurrentShowVoicePartList.add(code);
                }
                //设置code是默认
                else if (localTuneList.is_default == 1) {
                    mCurrentShowVoicePartList.add(code);
                }

                // If several groups are marked default, the last one sets both the id and the
                // current code.
                if (localTuneList.is_default == 1) {
                    mchoir_tsg_id = localTuneList.choir_tsg_id;
                    mCurrentVoicePartCode = localTuneList.group_item.code;
                }
            }
            //如果有合唱组的声部 是空的  则默认添加第一个声部
            if (StringUtils.isEmpty(mCurrentVoicePartCode)) {
                // This fallback needs voiceParts to be non-empty.
                mCurrentVoicePartCode = voiceParts.get(0).getCode();
            }
            // Makes sure at least one code is shown when no group was default and isShowAllPart is
            // false.
            if (CollectionUtils.isEmpty(mCurrentShowVoicePartList)){
                mCurrentShowVoicePartList.add(mCurrentVoicePartCode);
            }

        } else {
            String group_code = detail.data.group_item.code;
            mCurrentVoicePartCode = group_code;
            mCurrentShowVoicePartList.add(group_code);
        }


        // Precondition: mCurrentVoicePartCode must be a key in voicePartMap.
        mCurrentVoicePartFlag = voicePartMap.get(mCurrentVoicePartCode).voice_part_flag;
        //显示所有的声部走这里
        if (isShowAllPart){
            // Example: two shown codes that pass isNonAccompanimentForVoicePart, with getVoicePartFlagForVoicePart values A
            // and B, give A,B; filtered-out codes add nothing.
            showVoicePartFlagJoin = mCurrentShowVoicePartList.stream().filter(item -> isNonAccompanimentForVoicePart(item)).map(item -> getVoicePartFlagForVoicePart(item)).collect(Collectors.joining(","));
        }else {
            showVoicePartFlagJoin = mCurrentVoicePartFlag;
        }
    }

    /**
     * 创建第一个 音符
     */
    public void CreatefirstNoteMidi(int midiCode){
        MidiTestWriter.createTestMidi(midiCode);
    }



    /**
     * Starts mp3, media list and answer MIDI playback in one posted Runnable, so they begin in the
     * same handler turn. The two branches differ only in the flag passed to initRecordAnim.
     * Non-VIP users get playAnim instead of the sing animation.
     */
    private void togetherPlay(final String filePath, final boolean isRecoding) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mp3Play(filePath);
                mediaListPlay();
                playAnswerMid();
                if (isRecoding) {
                    webAnimPlay(-1,0);
                    if (!isVip) {
                        playAnim(-1);
                    } else {
                        singAnim(-1,0);
                        initRecordAnim(true);
                    }
                } else {
                    webAnimPlay(-1,0);
                    if (!isVip) {
                        playAnim(-1);
                    } else {
                        singAnim(-1,0);
                        initRecordAnim(false);
                    }
                }
            }
        });


    }

    /**
     * Any voice sex other than man or child, including null, falls back to the woman image.
     */
    private void setSpeakImage() {
        String voiceSex = getGlobalVoiceSex();
        if (manCode.equals(voiceSex)) {
            ibSpeak.setImageResource(R.drawable.singing_mansing_selector);
        } else if (womanCode.equals(voiceSex)) {
            ibSpeak.setImageResource(R.drawable.singing_womansing_selector);
        } else if (childCode.equals(voiceSex)) {
            ibSpeak.setImageResource(R.drawable.singing_childsing_selector);
        } else {
            ibSpeak.setImageResource(R.drawable.singing_womansing_selector);
        }
    }

    private void showRecordPlaySetupDialog() {
        // Read on every call: on first build it helps size the popup, and on every call it is the
        // y offset for showAtLocation.
        int popupHeight = playLayout.getHeight();
        View view;
        if (recordPlaySetupPop == null) {
            view = mLayoutInflater.inflate(R.layout.recordplaysetup_dialog, null);
            LinearLayout linerlayout = view.findViewById(R.id.add);
            RadioButton voiceBtn = view.findViewById(R.id.voice);
            RadioButton accBtn = view.findViewById(R.id.acc);
            RadioGroup group = (RadioGroup) view.findViewById(R.id.recordplayrg);

            // Bounds are set by hand because setCompoundDrawables draws with each drawable's
            // existing bounds.
            Drawable albumListChoice = getResources().getDrawable(R.drawable.album_listchoice);
            Drawable leijiBtnImg = getResources().getDrawable(R.drawable.record_voice);
            Drawable quanBtnImg = getResources().getDrawable(R.drawable.record_acc);

            albumListChoice.setBounds(0, 0, albumListChoice.getMinimumWidth(), albumListChoice.getMinimumHeight());
            leijiBtnImg.setBounds(0, 0, leijiBtnImg.getMinimumWidth(), leijiBtnImg.getMinimumHeight());
            quanBtnImg.setBounds(0, 0, quanBtnImg.getMinimumWidth(), quanBtnImg.getMinimumHeight());

            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // 获取按钮上, 被点击的选项
                    CompoundButton radio = (CompoundButton) group.findViewById(checkedId);

                    // The checked button shows its icon plus the album_listchoice marker on the
                    // right, and the other button is reset to its icon alone.
                    switch (checkedId) {
                        case R.id.voice:
                            recordType = voiceRecordType;
                            recordPlaySetup.setImageResource(R.drawable.record_play_voice_selector);

                            radio.setCompoundDrawables(leijiBtnImg, null, albumListChoice, null);
                            accBtn.setCompoundDrawables(quanBtnImg, null, null, null);

                            break;
                        case R.id.acc:
                            recordType = voiceAndAccRecordType;
                            recordPlaySetup.setImageResource(R.drawable.record_play_acc_selector);

                            radio.setCompoundDrawables(quanBtnImg, null, albumListChoice, null);
                            voiceBtn.setCompoundDrawables(leijiBtnImg, null, null, null);
                            // Only the voice-plus-accompaniment choice rebuilds the media list.
                            initMediaList();
                            break;
                    }

                }
            });
            // group.check fires the listener above when the checked id changes, so recordType, the
            // setup icon and the button drawables are synced on first build.
            int recordTypeId = R.id.acc;
            if (recordType == voiceRecordType) {
                recordTypeId = R.id.voice;
            }
            group.check(recordTypeId);
            // Full width, with the height left below the toolbar and play layout: screenHeight
            // 2000, toolbar 150 and playLayout 300 give 1550.
            recordPlaySetupPop = new PopupWindow(-1, AppGlobals.screenHeight - toolbar.getHeight() - popupHeight);
            recordPlaySetupPop.setAnimationStyle(R.style.AnimationFade);
            recordPlaySetupPop.setFocusable(true);
            recordPlaySetupPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recordPlaySetupPop.setOutsideTouchable(true);
            recordPlaySetupPop.setContentView(view);

            recordPlaySetupPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            // Tapping the add container closes the popup.
            linerlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordPlaySetupPop.dismiss();
                }
            });
        } else {
            // Reuses the built view and only rechecks the button for the current recordType; the
            // listener runs again only if that id differs from the checked one.
            view = recordPlaySetupPop.getContentView();
            RadioGroup group = (RadioGroup) view.findViewById(R.id.recordplayrg);
            int recordTypeId = R.id.acc;
            if (recordType == voiceRecordType) {
                recordTypeId = R.id.voice;
            }
            group.check(recordTypeId);
        }
        recordPlaySetupPop.showAtLocation(view, Gravity.BOTTOM, 0, popupHeight);
        recordPlaySetupPop.showAsDropDown(top, 0, 0, Gravity.BOTTOM);


    }

    /**
     * A new layout and slider are inflated on every call, starting at speedProgress, while the
     * PopupWindow itself is reused.
     */
    private void showSpeedDialog(int speedProgress) {
        View view = mLayoutInflater.inflate(R.layout.speed_dialog, null);
        LinearLayout linerlayout = (LinearLayout) view.findViewById(R.id.add);
        RangeSeekBar speedSeek = (RangeSeekBar) view.findViewById(R.id.speedseek);
        // The pattern 0 shows indicator values as whole numbers.
        speedSeek.setIndicatorTextDecimalFormat("0");
        speedSeek.setProgress(speedProgress);
        if (iscanchangespeed == 0) {
            speedSeek.setEnabled(false);
        }
        speedSeek.setOnRangeChangedListener(new OnRangeChangedListener() {

            @Override
            public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Fractional slider values are truncated, so 72.8 becomes 72.
                mWebSpeed = (int) leftValue;

                speedSeek.setIndicatorText(mWebSpeed + "");
            }


            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                // Commits speedMark and applies the MIDI speed once per drag end, not on every
                // move.
                speedSeek.setIndicatorText(mWebSpeed + "");


                speedMark = mWebSpeed;

                changeMidiSpeed();
            }
        });
        // The window is kept across calls, but its content view and dismiss listener are replaced
        // each time.
        if (speedPop == null) {
            speedPop = new PopupWindow(-1, -2);
        }
        speedPop.setAnimationStyle(R.style.AnimationFade);
        speedPop.setFocusable(true);
        speedPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        speedPop.setOutsideTouchable(true);

        speedPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets MIDI playback, queues the media list rebuild on mHandler, and applies the
                // tempo to MIDI and web animation; the posted initMediaList runs after this
                // listener returns.
                resetMidPlay();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initMediaList();
                    }
                });

                setTempo(mWebSpeed, mspeedNote);
                webAnimSetTempo(mWebSpeed, mspeedNote);
            }
        });
        speedPop.setContentView(view);
        linerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedPop != null && speedPop.isShowing()) {
                    speedPop.dismiss();

                }
            }
        });
        speedPop.showAsDropDown(top);

    }

    /**
     * Rebuilds the key list from choir_tune_score_config on every open, laying the items out in a
     * grid of four per row.
     */
    private void showYdDialog() {
        View view = mLayoutInflater.inflate(R.layout.yd_dialog, null);
        RelativeLayout ydlayout = (RelativeLayout) view.findViewById(R.id.ydlayout);
        LinearLayout linerlayout = (LinearLayout) view.findViewById(R.id.add);
        ((TextView) view.findViewById(R.id.ydtext)).setVisibility(View.VISIBLE);
        // Clears items from the previous open before adding new ones.
        ydlayout.removeAllViews();
        int loop = 0;
        for (int i = 0; i < mworkDetailResponse.data.choir_tune_score_config.tune_score_key_sign_list.size(); i++) {
            loop = i + 1;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(90.0f), AppUtils.dpToPx(30.0f));
            RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.sightpu_iteml, null);
            CheckBox ck = (CheckBox) layout.findViewById(R.id.sightpucheckbox);


            ck.setText(mworkDetailResponse.data.choir_tune_score_config.tune_score_key_sign_list.get(i).key_sign_item.text);
            // Example for i = 5: row 1, column 1. BELOW names id 2, the item at i = 1 in the row
            // above. RIGHT_OF names id 5, the item at i = 4 to its left.
            int row = (i / 4);
            int line = (i % 4);

            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(19.0f));
            if (row != 0) {
                layoutParams.addRule(RelativeLayout.BELOW, i - (4 - 1));
            }
            if (line != 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
            }

            // Ids start at 1, so the rule ids above refer to the item at index id - 1.
            ck.setId(loop);

            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

            // The first key starts checked; the others start unchecked, and their change listener
            // does nothing.
            if (i == 0) {
                ck.setChecked(true);
            }
            ydlayout.addView(layout, layoutParams);


        }
        if (ydPop == null) {
            ydPop = new PopupWindow(-1, -2);
        }
        ydPop.setAnimationStyle(R.style.AnimationFade);
        ydPop.setFocusable(true);
        ydPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ydPop.setOutsideTouchable(true);

        ydPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        ydPop.setContentView(view);
        linerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ydPop != null && ydPop.isShowing()) {
                    ydPop.dismiss();
                }
            }
        });
        ydPop.showAsDropDown(top);


    }
    private void zipcancellupload() {
        zipisCancelled = true;
    }

    /**
     * Bridge for the animation page. Once that page has rendered, it receives the score, and once
     * it has parsed the JSON, it receives voice, tempo and record data.
     */
    class AnimWebBridge {

        @JavascriptInterface
        public void musicRenderingComplete(String data) {

            // The data argument is ignored; the score comes from mXmlJson, so that field must be
            // set before the page finishes rendering.
            setAnimJson(mXmlJson);

        }

        /**
         * Handles only action "jsonParsed" with state "finish"; any other message does nothing.
         */
        @JavascriptInterface
        public void staffControl(String data) {
            Gson gson = new Gson();
            SpeedBean speedBean = gson.fromJson(data, SpeedBean.class);
            String action = speedBean.action;
            if (action.equals("jsonParsed")) {
                SpeedBean.SpeedData speedData = speedBean.data;
                String sate = speedData.state;
                if (sate.equals("finish")) {
                    animSet(getGlobalVoiceSex());
                    webAnimSetTempo(mWebSpeed, mspeedNote);

                    setRecordAnimData();
                }
            }
        }
    }

    /**
     * Stops playback, animation and recording and clears pitch lines and results. The clear calls
     * are posted, and they read myWebView when they run, so when fillImageView calls this they act
     * on whichever WebView the field holds by then.
     */
    @Override
    public void clear() {
        stopAnim();
        webAnimStop();
        clearHzs();
        clearRst();
        webAnimClearHzs();
        stopRecord(true);
        stopSightSingAnim();
    }

    /**
     * Wipes drawn pitches and results from both pages without stopping playback or recording.
     */
    public void clearAnim() {
        clearHzs();
        clearRst();
        webAnimClearHzs();
    }

    /**
     * expand hides the toolbar (height 0) and grows baseSpace to 80dp; collapsing restores 53dp
     * and 27dp. Collapsing can show the tip bar and then stops; only expanding starts playback,
     * chosen by curType.
     */
    public void doLayoutAnim(View view, String property, int value, int endValue, boolean expand) {
        if (expand) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            param.height = 0;
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) baseSpace.getLayoutParams();
            param1.height = AppUtils.dpToPx(80.0F);
            toolbar.setLayoutParams(param);
            baseSpace.setLayoutParams(param1);
        } else {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            param.height = AppUtils.dpToPx(53.0F);
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) baseSpace.getLayoutParams();
            param1.height = AppUtils.dpToPx(27.0F);
            toolbar.setLayoutParams(param);
            baseSpace.setLayoutParams(param1);
        }

        if (!expand) {
            //未展开
            int notiplay = AppPrefs.getNotipType(this);
            // A stored tip type of 0 is the only value that shows the reminder layout.
            if (notiplay == 0) {
                notipagainlayout.setVisibility(View.VISIBLE);

            }
        }

        if (!expand) {
            return;
        }
        // In sing mode a sing-tip preference of 0 plays the standard action, any other value plays
        // the first MIDI; play mode plays the reference; other types start nothing.
        if (curType == singType) {
            int tipType = AppPrefs.getSingTipType(this);
            if (tipType == 0) {
                playStandardAction();
            } else {
                playFirstMid();
            }
        } else if (curType == playType) {
            //播放参考声音
            playAnswerMid();
        }

    }

    /**
     * Applies settings from the setup screen: tone, visible voice parts, start measure and staff
     * type, then repositions the score and resends the animation settings.
     */
    public void doBack(SingSetUpToBack data) {
        int num = data.getChooseNum();
        String url = data.getMidPath();
        Boolean isChangeSetUp = data.getIsChangeSetUp();


        // The stored tone is keyed by mchoir_ts_id, so each piece keeps its own choice; the new
        // number is saved only when it differs.
        int existTone = AppPrefs.getTonesNum(this, "" + mchoir_ts_id);
        if (existTone != num) {
            //调号有变化
            mToneType = num;
            // The values 100 and 200 are handled by muting MIDI volume and rebuilding the media
            // list instead of transposing; leaving either value restores volume before
            // transposing.
            if (num == 100 || num == 200) {
                switchMidVolume(false);
                initMediaList();
            } else {
                if (existTone == 100 || existTone == 200) {
                    switchMidVolume(true);
                }
                MidiUtil.applyToneType(url, num, bzAndJpIdxList);
            }
            AppPrefs.setTonesNum(this, "" + mchoir_ts_id, num);
        } else {
            //没有变化
            if (isChangeSetUp) {
                switchMidVolume(false);
                initMediaList();
            }
        }
        // Joins the flags of the shown voice parts other than the accompaniment, in list order, as
        // when the work was loaded.
        showVoicePartFlagJoin = mCurrentShowVoicePartList.stream().filter(value -> {
            return isNonAccompanimentOnBack(value);
        }).map(value -> getVoicePartFlagOnBack(value)).collect(Collectors.joining(","));

        if (misaExample == freePractise) {
            mfromMeasureNum = 1;
            mStartStick = 0f;
        } else {
            mfromMeasureNum = mworkDetailResponse.data.from_measure_num;
        }
        // A staff type of 0 or less means no choice; a real change reloads the score page, which
        // also clears the current session through clear().
        if (currStaffType > 0 && mstaffType != currStaffType) {
            mstaffType = currStaffType;
            fillImageView();
        }
        scrollToMeasure(mfromMeasureNum);

        String voiceSex = getGlobalVoiceSex();
        settingParameter(voiceSex);
        animSet(voiceSex);
    }

    /**
     * Non-VIP users get a tappable prompt (unlock scoring and animation by becoming a member)
     * instead of the animation. isVip must be set before this runs; it is read only here and in
     * drawLine.
     */
    public void fillAnimView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sightsing_anim_bg.removeAllViews();
        if (!isVip) {
            TextView textView = new TextView(this);
            textView.setText("评分及动画，点击开通会员解锁 >");
            textView.setTextSize(16);
            textView.setTextColor(AppGlobals.getColorRes(R.color.copper_color));
            textView.setGravity(Gravity.CENTER);
            sightsing_anim_bg.addView(textView, layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the current session without a score before jumping to payment, so the
                    // purchase page is not opened over a live take; iscanpause is cleared first.
                    iscanpause = false;
                    if (curType == singType || curType == tipPlayType) {
                        doSingEndAndNoScore();
                    } else if (curType == mWorkEndType) {
                        doWorkFinishEnd();
                    }
                    goPayJump();
                }
            });
        } else {
            // VIP users get a fresh animation WebView loading draw.html with AnimWebBridge
            // attached; it replaces any earlier one because the container was emptied above.
            RelativeLayout sightsingWebLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.sightsing_webview_item, null);
            animWebView = (WebView) sightsingWebLayout.findViewById(R.id.webview_item);
            animWebView.setVerticalScrollBarEnabled(false);
            AppUtils.configureWebView(animWebView, false);
            animWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            animWebView.loadUrl(Constant.baseUrl + "v10/draw.html");
            animWebView.setWebViewClient(new WebViewClient());
            animWebView.setWebChromeClient(new WebChromeClient());
            animWebView.addJavascriptInterface(new AnimWebBridge(), "androidWork");
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            sightsingWebLayout.setLayoutParams(layoutParams);
            sightsing_anim_bg.addView(sightsingWebLayout);

        }
    }

    /**
     * Rebuilds the score WebView from scratch: clears the session, resets curType, inflates a new
     * page and loads the staff page for mstaffType 1 or the jianpu page for any other value.
     */
    public void fillImageView() {
        clear();
        curType = 0;
        mainLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout sightsingWebLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.sightsing_webview_item, null);
        myWebView = (WebView) sightsingWebLayout.findViewById(R.id.webview_item);

        RelativeLayout progressLayout = (RelativeLayout) sightsingWebLayout.findViewById(R.id.tab_exam_progress);
        RelativeLayout nonetLayout = (RelativeLayout) sightsingWebLayout.findViewById(R.id.frame_no_netstatus);

        myWebView.setVerticalScrollBarEnabled(false);
        AppUtils.configureWebView(myWebView, false);
        myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (mstaffType == 1) {
            myWebView.loadUrl(Constant.staffHtmlUrl + "index.html");
        } else {
            myWebView.loadUrl(Constant.staffHtmlUrl + "jianpu.html");
        }
        // A failed request shows the no-network layout; the next page start hides it, so a reload
        // clears the error state.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                nonetLayout.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                nonetLayout.setVisibility(View.VISIBLE);

            }
        });

        myWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = myWebView.getWidth();
                int height = myWebView.getHeight();
                String msg = width + "----" + height;


            }
        });
        myWebView.setWebChromeClient(new WebChromeClient());
        // Same bridge name as on the animation page; each WebView has its own registration, so the
        // two do not collide.
        myWebView.addJavascriptInterface(new StaffWebBridge(), "androidWork");
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        sightsingWebLayout.setLayoutParams(layoutParams);
        mainLayout.addView(sightsingWebLayout);

    }

    // Lays views out four to a row; each view's id is its child index + 1
    public void addAudioView(ViewGroup rl, View view) {
        // Ids mirror child positions only if every child is added through this method. Example:
        // the sixth child (index 5) is on row 1, column 1, so it goes below id 2 (5-4+1), right of
        // id 5 (the previous child), and gets id 6. Each cell is a quarter of screen width minus
        // 30dp.
        int index = rl.getChildCount();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((AppGlobals.screenWidth - AppUtils.dpToPx(30.0F)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        int page = index / 4;
        int remainder = index % 4;
        params.setMargins(0, AppUtils.dpToPx(6.0F), 0, AppUtils.dpToPx(4.0F));

        if (page != 0) {
            int index1 = index - 4 + 1;
            params.addRule(RelativeLayout.BELOW, index1);
        }
        if (remainder != 0) {
            params.addRule(RelativeLayout.RIGHT_OF, index);
        }
        view.setId(index + 1);
        rl.addView(view, params);
    }

    /**
     * Fetches an audio upload token for the current choir ids and, on success, uploads the file
     * through qiniuUpload, which is handed onresult to continue the chain. Failures hide the
     * loading dialog and show either a generic toast or a dialog tagged with the server code.
     */
    public void getFreeAudioQiniuUploadToken(File file, Consumer<String> onresult) {
        HttpManager.getInstance().getFreeAudioQiniuUploadToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, misOwner, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int code, Response call, String message, QiNiuTokenResponse errResponse) {
                hideLoadingProgressDialog();
                if (errResponse == null || TextUtils.isEmpty(errResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                } else {
                    showcommitDialog("[109-" + errResponse.code + "]");
                }
            }

            @Override
            public void onSuccess(int code, Response call, String message, QiNiuTokenResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    String key = response.data.key;
                    String token = response.data.upload_token;
                    qiniuUpload(key, token, file, onresult);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(response.msg);
                }

            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                Gson mGson = new Gson();
                QiNiuTokenResponse bean = mGson.fromJson(result, QiNiuTokenResponse.class);
                return bean;

            }
        });
    }

    /**
     * Runs onset detection on descFile through JNI, packs decibels and onsets into a zip, then
     * chains two token-and-upload steps before the final commit. Each step starts only from the
     * previous step's callback, so a failure anywhere stops the chain.
     */
    public void commitSighSing() {
        boolean isOnsetOk = true;
        try {
            onsetList = java2Jni.getonset(descFile);
        } catch (Exception e) {
            isOnsetOk = false;
            hideLoadingProgressDialog();
        }

        // An onset failure is reported as "[112]" after the loading dialog was hidden in the
        // catch.
        if (!isOnsetOk) {
            showcommitDialog("[112]");
            return;
        }
        if (decs.size() <= 0) {
            hideLoadingProgressDialog();
            return;
        }

        // Readings are joined with "&"; ["10","12"] becomes "10&12" in decibels.txt.
        mAnimData = decs.stream().collect(Collectors.joining("&"));

        List<String[]> fileList = Arrays.asList(new String[]{"decibels.txt", mAnimData},
                new String[]{"onsets.txt", GsonHelper.toJson(onsetList)});
        File file = getZipFile("/sc_score/get_score.zip", fileList);

        if (misaExample == freePractise) {
            // Free practice and assigned work use separate token endpoints and commit calls; both
            // steps receive the same file object, and the commit gets the key of the first, the
            // score-file upload.
            getFreeScScoreQiniuUploadToken(file, s -> {
                getFreeAudioQiniuUploadToken(file, s1 -> {
                    submitChoirScore(file, s);
                });
            });
        } else {
            getWorkScoreQiniuUploadToken(file, s -> {
                getWorkAudioUploadQiniuToken(file, s1 -> {
                    submitScScore(file, s);
                });
            });
        }
    }

    /**
     * Same flow as the audio token request, but the zip goes through qiniuUploadzip and server
     * errors are tagged "[101-code]".
     */
    public void getFreeScScoreQiniuUploadToken(File file, Consumer<String> onresult) {
        HttpManager.getInstance().getFreeScScoreQiniuUploadToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, misOwner, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int code, Response call, String message, QiNiuTokenResponse errResponse) {
                hideLoadingProgressDialog();
                if (errResponse == null || TextUtils.isEmpty(errResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                } else {
                    showcommitDialog("[101-" + errResponse.code + "]");
                }
            }

            @Override
            public void onSuccess(int code, Response call, String message, QiNiuTokenResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    String key = response.data.key;
                    String token = response.data.upload_token;
                    qiniuUploadzip(key, token, file, onresult);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(response.msg);
                }

            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                Gson mGson = new Gson();
                QiNiuTokenResponse bean = mGson.fromJson(result, QiNiuTokenResponse.class);
                return bean;

            }
        });
    }

    /**
     * Reuses one MediaPlayer; reset returns it to the idle state that setDataSource requires.
     * prepare is synchronous, so this blocks until the source is ready. The icon starts only after
     * playback starts and stops on completion; an exception leaves it unstarted.
     */
    public void audioPlay(String url, VoisePlayingIcon voiceImage) {
        if (mPlayer == null) mPlayer = new MediaPlayer();
        mPlayer.reset();
        try {
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    if (voiceImage != null) voiceImage.stopPlay();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            if (voiceImage != null) voiceImage.startPlay();
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the cached copy of mMidUrl's MIDI at speedMark times mspeedNote; with 0.5 the tempo
     * becomes 30.
     */
    public void changeMidiSpeed() {
        MidiUtil.setSpeed(MediaFileUtils.toCacheFileName(mMidUrl), speedMark * mspeedNote);
    }

    /**
     * The descriptor file is always removed if present, the recording only when recordFile is set,
     * and the AAC output only when deleteAac is true.
     */
    public void deleteCacheFile(boolean deleteAac) {
        File file = new File(descFile);
        if (file.exists()) {
            file.delete();
        }
        if (!TextUtils.isEmpty(recordFile)) {
            File record = new File(recordFile);
            if (record.exists()) {
                record.delete();
            }
        }
        if (deleteAac) {
            File aac = new File(aacOutputFile);
            if (aac.exists()) {
                aac.delete();
            }
        }
    }


    /**
     * Posted to mHandler so it can be called off the UI thread. Children 0 to num inclusive turn
     * orange and the rest gray: with five children and num 2, indices 0-2 are orange and 3-4 gray.
     * Every child must be a RelativeLayout containing pagenumImage.
     */
    public void changePagerNum(int num) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int num1 = pagerNumlayout.getChildCount();
                for (int i = 0; i < num1; i++) {
                    RelativeLayout layout = (RelativeLayout) pagerNumlayout.getChildAt(i);
                    if (i <= num) {
                        layout.findViewById(R.id.pagenumImage).setBackgroundColor(getResources().getColor(R.color.orangeColor));
                    } else {
                        layout.findViewById(R.id.pagenumImage).setBackgroundColor(getResources().getColor(R.color.lightGrayColor));
                    }
                }

            }
        });


    }

    /**
     * pitch is spliced into the script as written, so it must already be a JS literal such as a
     * number; non-VIP users draw nothing.
     */
    public void drawLine(String pitch) {
        if (!isVip) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.putHz(" + pitch + ",0)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Posted so evaluateJavascript runs on the UI thread; does nothing if the score page is not
     * created yet.
     */
    public void clearHzs() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.clearHzs()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    public void clearRst() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.clearRst()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Targets the animation page, which is never created for non-VIP users, so for them this does
     * nothing.
     */
    public void animSetting(String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView != null) {
                    animWebView.evaluateJavascript("javascript:window.setting(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Serialises the current voice flag, tempo, tempo factor and a 1/0 sex flag into the JSON that
     * the animation page's setting function receives.
     */
    public void animSet(String sex) {
        AnimSetting settingDate = new AnimSetting();
        settingDate.vce = mCurrentVoicePartFlag;
        settingDate.tempo = mWebSpeed;
        settingDate.ftempo = mspeedNote;
        settingDate.isMan = getIsMan(sex) ? 1 : 0;
        Gson mGson = new Gson();
        String json = mGson.toJson(settingDate);
        animSetting(json);
    }

    /**
     * Takes the first note whose time equals startStick exactly as a float; with no match
     * noteIndex keeps its previous value.
     */
    public void findPlayStartIndex(float startStick) {
        for (int i = 0; i < notedurLists.size(); i++) {
            VoiceNote voiceNote = notedurLists.get(i);
            if (voiceNote.time == startStick) {
                noteIndex = i;
                break;
            }
        }
    }

    /**
     * Finds which recording segment contains a note: both times go through getTimeFromXml, and
     * each pair of consecutive offsets is shifted by the start time of msingFromMeasureNum.
     * Example: start 1000, offsets 0, 500, 1200 and note time 1800 give segment 1 (1500 ≤ 1800 <
     * 2200). position must be a valid index into notedurLists.
     */
    public int finindexByRecordSeek(final int position) {
        long positionTime = getTimeFromXml(notedurLists.get(position).time);
        long stickTime = getTimeFromXml(getPlayStartAndEndStick(msingFromMeasureNum));
        for (int i = 0; i < recordModels.size(); i++) {
            // Reaching the last model means no bracket was found, so fewer than two models, or a
            // note outside every segment, returns 0, the same as segment 0.
            if (i + 1 >= recordModels.size()) {
                return 0;
            }
            RecordModel start = recordModels.get(i);
            RecordModel end = recordModels.get(i + 1);
            long startTime = stickTime + start.getTimeOffsets();
            long endTime = stickTime + end.getTimeOffsets();
            if (startTime <= positionTime && endTime > positionTime) {
                return i;
            }

        }
        return 0;
    }

    /**
     * Requires mworkDetailResponse to be loaded first. The animation data path depends on the
     * mode, and any exception while reading it leaves mAnimData as it was.
     */
    public void initXmlData() {
        try {
            if (misaExample == freePractise) {
                if (mworkDetailResponse.data.other_param != null) {
                    mAnimData = MediaFileUtils.gunzipToString(mworkDetailResponse.data.other_param.frequency_timeDiff);
                }
            } else {

                if (mworkDetailResponse.data.answer_result != null) {
                    mAnimData = MediaFileUtils.gunzipToString(mworkDetailResponse.data.answer_result.other_param.frequency_timeDiff);
                }

            }
        } catch (Exception e) {

        }

        //读取数据


        if (new File(MediaFileUtils.toCacheFileName(mXmlJsonUrl)).exists()) {
            initXmlDataAfterHandler();
        } else {
            MediaDownloader mediaDownloader = new MediaDownloader();
            mediaDownloader.downloadFileTo(mXmlJsonUrl, MediaFileUtils.toCacheFileName(mXmlJsonUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        initXmlDataAfterHandler();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        }

    }
    /**
     * Counts rows of items of width rowMaxSize separated by gap, and a trailing partial slot
     * counts only if a whole item fits. For example, size 11, rowMaxSize 3, gap 1 gives 11/4 = 2,
     * remainder 3 >= 3, so 3 rows; size 10 gives remainder 2, so 2 rows. A zero divisor returns 1.
     */
    public int getRowNum(int size, int rowMaxSize, int gap) {
        int rowSize = 1;
        if (gap + rowMaxSize != 0) {
            rowSize = size / (gap + rowMaxSize);
            if (size % (gap + rowMaxSize) >= rowMaxSize) {
                rowSize += 1;
            }
        }
        return rowSize;

    }

    /**
     * Fetches an upload token for an audio file, then hands the returned key, token, file and
     * consumer on to qiniuUpload.
     */
    public void getWorkAudioUploadQiniuToken(File file, Consumer<String> consumer) {
        HttpManager.getInstance().getWorkAudioUploadQiniuToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, mchoir_ts_wk_id, mchoir_ts_wkd_id, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public QiNiuTokenResponse parseResponse(int code, String responseBody, Response response, boolean isRelogin) {
                QiNiuTokenResponse qiniuTokenResponse = new Gson().fromJson(responseBody, QiNiuTokenResponse.class);
                return qiniuTokenResponse;
            }

            @Override
            public void onFailure(int code, Response response, String absolutely, QiNiuTokenResponse qiniuTokenResponse) {
               hideLoadingProgressDialog();
                // A response carrying a message gets a commit dialog tagged with "209" and the
                // server code; otherwise a fixed toast is shown.
                if (qiniuTokenResponse != null && !TextUtils.isEmpty(qiniuTokenResponse.getMsg())) {

                    showcommitDialog("[209-" + qiniuTokenResponse.code + "]");

                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response response, String absolutely, QiNiuTokenResponse qiniuTokenResponse) {

                // On success the loading dialog is not hidden here; only the failure branches hide
                // it.
                if (AppUtils.isResponseSuccess(qiniuTokenResponse)) {
                    String key = qiniuTokenResponse.data.key;
                    String token = qiniuTokenResponse.data.upload_token;
                    qiniuUpload(key, token, file, consumer);

                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(qiniuTokenResponse.msg);
                }
            }
        });
    }
    /**
     * Same flow as getWorkAudioUploadQiniuToken but for score files, passing the token on to
     * qiniuUploadzip and tagging failures with "201".
     */
    public void getWorkScoreQiniuUploadToken(File file, Consumer<String> consumer) {
        HttpManager.getInstance().getWorkScoreQiniuUploadToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, mchoir_ts_wk_id, mchoir_ts_wkd_id, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public QiNiuTokenResponse parseResponse(int code, String responseBody, Response response, boolean isRelogin) {
                QiNiuTokenResponse qiniuTokenResponse = new Gson().fromJson(responseBody, QiNiuTokenResponse.class);
                return qiniuTokenResponse;
            }

            @Override
            public void onFailure(int code, Response response, String absolutely, QiNiuTokenResponse qiniuTokenResponse) {
                hideLoadingProgressDialog();
                if (qiniuTokenResponse != null && !TextUtils.isEmpty(qiniuTokenResponse.getMsg())) {

                    showcommitDialog("[201-" + qiniuTokenResponse.code + "]");

                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response response, String absolutely, QiNiuTokenResponse qiniuTokenResponse) {


                if (AppUtils.isResponseSuccess(qiniuTokenResponse)) {
                    String key = qiniuTokenResponse.data.key;
                    String token = qiniuTokenResponse.data.upload_token;
                    qiniuUploadzip(key, token, file, consumer);

                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(qiniuTokenResponse.msg);
                }
            }
        });
    }
    /**
     * Reads the saved voice sex and, when none is stored, saves the woman code so later reads
     * return it directly.
     */
    public String getGlobalVoiceSex() {
        String voiceSex = AppPrefs.getVoiceSex(this);
        if (StringUtils.isEmpty(voiceSex)) {
            voiceSex = womanCode;

            AppPrefs.setVoiceSex(this, voiceSex);
        }

        return voiceSex;
    }
    /**
     * Maps a voice code to its display string; any unrecognised code falls back to the woman-voice
     * text.
     */
    public String getGlobalVoiceSexText(String sex) {

        String text = getResources().getString(R.string.woman_voice);

        if (manCode.equals(sex)) {
            text = getResources().getString(R.string.man_voice);
        } else if (womanCode.equals(sex)) {
            text = getResources().getString(R.string.woman_voice);
        } else if (childCode.equals(sex)) {
            text = getResources().getString(R.string.children_voice);
        }

        return text;
    }

    public void goPayJump() {
        // The refresh flag is set before the pay page opens; choir_id travels as a JSON string
        // under "client_params".
        isrefreshpage = true;
        com.alibaba.fastjson.JSONObject clientParams = new com.alibaba.fastjson.JSONObject();
        clientParams.put("choir_id", mchoir_id);
        Bundle bundle = new Bundle();
        bundle.putString("client_params", clientParams.toJSONString());
        enterActivity(bundle, PayManagerActivity.class);
    }

    // 求第一个音符音高
    public void getFristNoteMid() {
        // Walks measures from mfromMeasureNum onward and stops at the first note of the current
        // voice part whose midi is not -1. The order found is the maps' iteration order.
        boolean isFinish = false;
        for (Map.Entry<Integer, Map<Float, Map<Integer, VoiceNote>>> entry : xmlJsonModel.data.entrySet()) {
            Integer measureSeq = entry.getKey();
            if (measureSeq >= mfromMeasureNum && !isFinish) {
                Map<Float, Map<Integer, VoiceNote>> dataMap = entry.getValue();
                for (Map.Entry<Float, Map<Integer, VoiceNote>> entry1 : dataMap.entrySet()) {
                    if (isFinish) {
                        break;
                    }
                    Map<Integer, VoiceNote> dataList = entry1.getValue();
                    for (Map.Entry<Integer, VoiceNote> voiceNoteEntry : dataList.entrySet()) {
                        VoiceNote voiceNote = voiceNoteEntry.getValue();
                        if (mCurrentVoicePartFlag.contains(voiceNote.id) && voiceNote.midi != -1) {
                            firstNoteMidNr = voiceNote.midi;
                            isFinish = true;
                            break;
                        }
                    }
                }

            }
        }
        // firstNoteMidNr is never reset here, so if nothing matches it keeps its earlier value,
        // and a value of 0 skips creating the first-note MIDI.
        if (firstNoteMidNr != 0) {
            CreatefirstNoteMidi(firstNoteMidNr);
        }
    }
    public void getMidResolution() {
        // Needs the MIDI file to be present at its local path already.
        midResolution = MidiUtil.getResolution(MediaFileUtils.toCacheFileName(mMidUrl));
    }
    /**
     * Builds notedurLists from measure mfromMeasureNum onward for the current voice part only.
     */
    public void getNoteDurList() {
        notedurLists.clear();
        for (Map.Entry<Integer, Map<Float, Map<Integer, VoiceNote>>> entry : xmlJsonModel.data.entrySet()) {
            Integer measureSeq = entry.getKey();
            if (measureSeq >= mfromMeasureNum) {
                Map<Float, Map<Integer, VoiceNote>> dataMap = entry.getValue();
                for (Map.Entry<Float, Map<Integer, VoiceNote>> entry1 : dataMap.entrySet()) {
                    Map<Integer, VoiceNote> dataList = entry1.getValue();
                    for (Map.Entry<Integer, VoiceNote> voiceNoteEntry : dataList.entrySet()) {
                        VoiceNote voiceNote = voiceNoteEntry.getValue();
                        if (mCurrentVoicePartFlag.contains(voiceNote.id)) {
                            int index = notedurLists.size();
                            // A note at the same time as the previous entry is merged into it. Its
                            // notes are appended to that earlier VoiceNote object, which is shared
                            // with xmlJsonModel, so the model itself is changed.
                            if (notedurLists.size() > 0 && notedurLists.get(index - 1).time == voiceNote.time) {
                                notedurLists.get(index - 1).notes.addAll(voiceNote.notes);
                            } else {
                                notedurLists.add(voiceNote);
                            }

                        }
                    }
                }
            }
        }


    }


    @Override
    public void initArgs() {
        if (getIntent() != null) {
            String mSightSingstr = getIntent().getStringExtra("datastr");
            if (!TextUtils.isEmpty(mSightSingstr)) {
                mSightSing = new Gson().fromJson(mSightSingstr, SightSing.class);
            }
            if (mSightSing != null) {
                misOwner = mSightSing.isOwner;
            }
            misaExample = getIntent().getIntExtra("isaExample", 0);
            mchoir_id = getIntent().getIntExtra("choir_id", 0);
            mchoir_ts_id = getIntent().getIntExtra("choir_ts_id", 0);
            mchoir_tsg_id = getIntent().getIntExtra("choir_tsg_id", 0);
            mchoirTsKsId = getIntent().getIntExtra("choir_ts_ks_id", 0);
            mchoir_ts_wk_id = getIntent().getIntExtra("choir_ts_wk_id", 0);
            mchoir_ts_wkd_id = getIntent().getIntExtra("choir_ts_wkd_id", 0);
            mlg_choir_ts_wa_id = getIntent().getIntExtra("lg_choir_ts_wa_id", -1);
            mIsView = getIntent().getIntExtra("isView", 0);
            mtype = getIntent().getIntExtra("type", 0);
            mIsCommentView = getIntent().getBooleanExtra("iscommentview", false);
            mCanChange = getIntent().getBooleanExtra("canChange", false);
            // A group id of 0 or -1 means no single group was given, so all parts are shown.
            if (mchoir_tsg_id == -1 || mchoir_tsg_id == 0) {
                isShowAllPart = true;
            }
            if (misaExample == freePractise) {
                mclickAble = 1;
            }


        }
    }

    @Override
    protected void initData() {

        mStartStick = 0;

        if (misaExample == freePractise) {
            isVip = true;
            recordtip.setText("回放");
            singtip.setText("录唱");
            mFunTextTv.setText(AppGlobals.getStringRes(R.string.free_fun_text));

            getExampleData();
        } else {
            recordtip.setText("回放|交作业");
            singtip.setText("录作业");
            mFunTextTv.setText(AppGlobals.getStringRes(R.string.work_fun_text));
            getWorkData();
            if (mIsView == 1) {//是浏览模块，不可操作下面模块
                speakLayout.setVisibility(View.GONE);
                playing.setVisibility(View.GONE);
            }
        }

    }





    @Override
    protected void initListener() {

        animisshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // INVISIBLE keeps the animation background's layout space, so unchecking does not
                // shift the rest of the screen.
                if (isChecked) {
                    sightsing_anim_bg.setVisibility(View.VISIBLE);
                } else {
                    sightsing_anim_bg.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The start position is updated even when players are skipped. Players are set up only for
     * tone types 100 or 200, and only for tones that have an entry in exoPlayerMap.
     */
    public void initMediaList() {
        mStartStick = getPlayStartAndEndStick(mfromMeasureNum);
        if (!isOtherTone()) {
            return ;
        }
        List<WorkDetailResponse.Tones> tones = findTones();
        if (CollectionUtils.isEmpty(tones)) {
            return ;
        }

        for (WorkDetailResponse.Tones members: tones) {
            String flag = members.getCode();
            if (!exoPlayerMap.containsKey(flag)) {
                continue;
            }
            // the voice part is the code without its last "_" suffix
            int index = flag.lastIndexOf("_");
            if (index == -1) {
                continue;
            }
            // Defaults to full volume when the voice part has no saved volume; for example a code
            // "alto_2" looks up "alto".
            float volume = 1.0f;
            String voicePart = flag.substring(0, index);
            if (voiceVolumesMap.containsKey(voicePart)) {
                volume = voiceVolumesMap.get(voicePart).mp3volume;
            }
            ExoPlayer exoPlayer = exoPlayerMap.get(flag);
            if (exoPlayer != null) {
                initVoicePartMp3(exoPlayer, volume);
            }
        }
    }

    /**
     * Playback speed is mWebSpeed / oriSpeed: 60 over 80 gives 0.75. The seek is 60000 / oriSpeed
     * * mStartStick / 384 ms, so oriSpeed 60 and mStartStick 768 seek to 2000 ms.
     */
    public void initVoicePartMp3(ExoPlayer exoPlayer, float volume) {
        try {
            exoPlayer.setVolume(volume);
            exoPlayer.setPlaybackSpeed(mWebSpeed / oriSpeed);
            exoPlayer.setSeekParameters(SeekParameters.DEFAULT);
            exoPlayer.seekTo((long) (60000f / oriSpeed * mStartStick / 384f));
            exoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only these two tone types use the separate per-part players; every other value skips all
     * mediaList methods.
     */
    public boolean isOtherTone() {
        if (mToneType == 200 || mToneType == 100) {
            return true;
        }
        return false;
    }

    /**
     * Starts every tone's player; one player's exception is printed and does not stop the others.
     */
    public void mediaListPlay() {
        if (!isOtherTone()) {
            return ;
        }
        List<WorkDetailResponse.Tones> tones = findTones();
        if (CollectionUtils.isEmpty(tones)) {
            return ;
        }

        for (WorkDetailResponse.Tones members: tones) {
            String flag = members.getCode();
            if (!exoPlayerMap.containsKey(flag)) {
                continue;
            }
            ExoPlayer exoPlayer = exoPlayerMap.get(flag);
            if (exoPlayer != null) {
                try {
                    exoPlayer.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Only players that report isPlaying are stopped; idle ones are left as they are.
     */
    public void mediaListStop() {
        if (!isOtherTone()) {
            return ;
        }
        List<WorkDetailResponse.Tones> tones = findTones();
        if (CollectionUtils.isEmpty(tones)) {
            return ;
        }

        for (WorkDetailResponse.Tones members: tones) {
            String flag = members.getCode();
            if (!exoPlayerMap.containsKey(flag)) {
                continue;
            }
            ExoPlayer exoPlayer = exoPlayerMap.get(flag);
            if (exoPlayer != null) {
                try {
                    if (exoPlayer.isPlaying()){
                        exoPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void mediaListPause() {
        if (!isOtherTone()) {
            return ;
        }
        List<WorkDetailResponse.Tones> tones = findTones();
        if (CollectionUtils.isEmpty(tones)) {
            return ;
        }

        for (WorkDetailResponse.Tones members: tones) {
            String flag = members.getCode();
            if (!exoPlayerMap.containsKey(flag)) {
                continue;
            }
            ExoPlayer exoPlayer = exoPlayerMap.get(flag);
            if (exoPlayer != null) {
                try {
                    exoPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Unlike the other mediaList methods, this walks every player in the map, not just the tones
     * from findTones, and stops and releases each one.
     */
    public void mediaListDestroy() {
        if (exoPlayerMap.isEmpty()) {
            return ;
        }
        Set<Map.Entry<String, ExoPlayer>> entries = exoPlayerMap.entrySet();
        for (Map.Entry<String, ExoPlayer> entry : entries) {
            ExoPlayer exoPlayer = entry.getValue();
            if (exoPlayer != null) {
                try {
                    if (exoPlayer.isPlaying()){
                        exoPlayer.stop();
                    }
                    exoPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void initView() {

        // The screen is kept on during the activity. setContentView has to run before
        // ButterKnife.bind, or the bound views stay null.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.sightsing_activity);
        ButterKnife.bind(this);

        StatusBarUtil.setTransparentStatusBar(this);
        mLayoutInflater = LayoutInflater.from(this);


        // The status-bar height is read once and cached globally; the spacer view is then sized to
        // it.
        if (AppGlobals.statusBarHeight == 0) {
            AppGlobals.statusBarHeight = AppPrefs.getStatusBarHeight(this);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppGlobals.statusBarHeight);
        statusbar.setLayoutParams(layoutParams);

        registerEarReceiver();
        deleteCacheFile(true);
        if (mCanChange) {
            initswtich();
        }
    }

    /**
     * Shows the layout only when the stored flag is 0; any other value leaves its visibility
     * unchanged.
     */
    public void isShowNoTipAgain() {
        if (AppPrefs.getNotipType(this) == 0) {
            notipagainlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recreates the two-thread pool if it was never made or was shut down, clears earlier
     * descriptions, and schedules btAnimInitRunnable every 20 ms with no delay.
     */
    public void initSightSingAnim() {
        if (pool == null || pool.isShutdown()) {
            pool = new ScheduledThreadPoolExecutor(2);
        }

        decs.clear();
        lastItemTimeDiff = 0;


        pool.scheduleAtFixedRate(btAnimInitRunnable, 0, 20, TimeUnit.MILLISECONDS);
    }


    /**
     * With clickPoint, playback resumes from the record matching the current note, so recordModels
     * must hold that index. Without it, playback starts at record 0, time 0 and the main start
     * position.
     */
    public void initRecordAnim(boolean clickPoint) {
        if (pool == null || pool.isShutdown()) {
            pool = new ScheduledThreadPoolExecutor(2);
        }
        noteIndexCn = noteIndex;
        if (clickPoint) {
            recordIndex = finindexByRecordSeek(noteIndexCn);
            startTime = recordModels.get(recordIndex).timeOffsets;
            recordStartStick = getPlayStartAndEndStick(msingFromMeasureNum);
        } else {
            recordIndex = 0;
            startTime = 0;
            recordStartStick = mStartStick;
        }

        pool.scheduleAtFixedRate(recordAnimInitRunnable, 0, 20, TimeUnit.MILLISECONDS);

    }

    /**
     * Sorts a volume into four buckets, returned as 1 to 4: 0 gives 1, 1 to 42 gives 2, 43 to 84
     * gives 3 and 85 to 127 gives 4. For example 50 gives voiceDegree[2] + 1 = 3, and values below
     * 0 or above 127 also give 1.
     */
    public int getVolumeDegree(int currentVolume) {
        int currentPostion = 0;
        if ((currentVolume > 84) && (currentVolume <= 127)) {
            currentPostion = voiceDegree[3];
        } else if ((currentVolume > 42) && (currentVolume <= 84)) {
            currentPostion = voiceDegree[2];
        } else if ((currentVolume > 0) && (currentVolume <= 42)) {
            currentPostion = voiceDegree[1];
        } else if (currentVolume == 0) {
            currentPostion = voiceDegree[0];
        }
        return currentPostion + 1;
    }

    /**
     * Reuses one MediaPlayer: reset returns it to the idle state required by setDataSource after
     * an earlier stop or completion, and prepare runs synchronously. On IOException the trace is
     * printed but the icon has already switched to playing.
     */
    public void mp3Play(String filePath) {
        recordPlay.setImageResource(R.drawable.record_playing_selector);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            // Completion undoes replay state in order: flags, MIDI, accompaniment, the three
            // animations, then the buttons. Example: practice mode with misAnswer 1 and
            // msingFromMeasureNum 5 scrolls to measure 5; unanswered practice scrolls to 1;
            // homework keeps the current mfromMeasureNum.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isMp3playing = false;
                    isRepeatMp3Playing = true;
                    MidiPlayer.stop();

                    if (recordType == voiceAndAccRecordType) {
                        mediaListStop();
                    }

                    stopAnim();
                    webAnimStop();
                    stopSightSingAnim();

                    recordPlaySetup.setEnabled(true);
                    recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
                    if (misaExample == freePractise) {  //练习模式
                        if (misAnswer == 1) {  //已作答
                            mfromMeasureNum = msingFromMeasureNum;
                        } else {
                            mfromMeasureNum = 1;
                        }
                    }
                    if (recordType == voiceAndAccRecordType) {
                        sendInitMp3Message();
                    }
                    scrollToFromMeasure(mfromMeasureNum);
                }
            });
            // Starting is deferred to the seek-complete listener, so audio begins at
            // mediaStartTime rather than at zero.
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


    @OnClick
    public void onClick(View view) {
        // Each branch sets curType and mMode before starting playback, because later stop and
        // replay clicks decide what is allowed from curType.
        switch (view.getId()) {
            case R.id.leftButton:   //返回
                goBack();
                break;
            case R.id.rightButton:  //设置
                SingSetUpFragment.add(rlroot.getId(), misaExample);
                break;
            case R.id.ib_answerlayout:  //答案
                // Answer playback marks MIDI as playing and isEndPlay false before clear and the
                // translation animation run.
                curType = playType;
                isMidPlaying = true;
                isEndPlay = false;
                mMode = playModel;
                clear();
                viewTranslationAction(true);
                break;
            case R.id.wxchange://切换
                // Any value other than wuxianpu switches to wuxianpu. fillImageView runs only when
                // the type differs, which avoids a redundant redraw.
                if (mstaffType == wuxianpu) {
                    currStaffType = jianpu;
                    wxchange.setBackgroundResource(R.drawable.chorus_jp);
                } else {
                    currStaffType = wuxianpu;
                    wxchange.setBackgroundResource(R.drawable.chorus_wx);
                }
                if (currStaffType > 0) {
                    if(mstaffType!=currStaffType){
                        mstaffType = currStaffType;
                        fillImageView();
                    }
                }
                break;
            case R.id.singsing_speaklayout://跟唱模式
                // Gates run in order: VIP in practice mode, then a one-time voice-sex tip stored
                // in prefs, and only then the recording permission request.
                if (misaExample == freePractise && !isVip) {
                    showVipDialog();
                    return;
                }
                if (!AppPrefs.isVoiceSexTip(AppGlobals.appContext)) {
                    showVoiceSexTipDialog();
                    return;
                }
                requestPermission();
                break;
            case R.id.playing:  //伴唱开始播放  伴唱暂停  视唱音准时跟唱/开始
                // Drops rapid repeated taps so playback is not toggled twice.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                doPlayClick();
                break;
            case R.id.ending:   //停止播放
                // In homework end mode, stopping is refused until misAnswer is 1.
                if (curType == mWorkEndType && misAnswer != 1) {
                    AppGlobals.showToastText("作业未提交，不能停止回放");
                    return;
                }
                if (curType == tipPlayType
                        || curType == answerResultType
                        || curType == replayPlayType
                        || curType == mWorkEndType) {  //作业提交后拥有停止回放
                    // The toolbar collapses from tophight to 0 before the check, so it collapses
                    // even when the click is rejected because no replay is playing.
                    if (mIsView == 1) {
                        doLayoutAnim(toolbar, "height", 0, tophight, false);
                        if (isRepeatMp3Playing) {
                            AppGlobals.showCenteredToast("未播放状态下，不可点击");
                            return;
                        }
                    }
                    doEnd();
                } else {
                    // 等动画开始播放后再停止
                    playTimer = new Timer();
                    TimerTask playTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (isPlayAnim) {
                                playTimer.cancel();
                                doEndClick();
                            }
                        }
                    };
                    playTimer.schedule(playTask, 0, 200);
                }
                break;

            case R.id.howtouse:  //如何使用
                if (misaExample == freePractise) {
                    WebViewActivity.show(AppGlobals.appContext, "练习模式使用说明",
                            "https://help.example/practice-guide");
                } else {
                    WebViewActivity.show(AppGlobals.appContext, "作业模式使用说明",
                            "https://help.example/homework-guide");
                }
                break;
            case R.id.notipagaintext:
                // Hides the tip and stores notip type 1 so it can be remembered.
                notipagainlayout.setVisibility(View.GONE);
                AppPrefs.setNotipType(this, 1);
                break;
            case R.id.recordlayout:  //评分布局
                showScoreDialog(mCurrScore, true);
                break;
            case R.id.commentview:
                getMemberCommentDetail();
                break;
            case R.id.record_play_setup:
                showRecordPlaySetupDialog();
                break;
            case R.id.record_play:
                // Uses the same homework guard as stop. The setup button stays disabled until the
                // MP3 completion listener re-enables it.
                if (curType == mWorkEndType && misAnswer != 1) {
                    AppGlobals.showToastText("作业未提交，不能播放回放");
                    return;
                }
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                recordPlaySetup.setEnabled(false);
                // Outside view mode the click switches curType to replay; in view mode it only
                // expands the toolbar from 0 to tophight.
                if (mIsView != 1) {
                    curType = replayPlayType;
                } else {
                    doLayoutAnim(toolbar, "height", tophight, 0, true);
                }
                isEndPlay = false;
                mMode = singModel;
                doPlayReplay();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order matters: animations and timers stop first, the WebViews are emptied and
        // destroyed, and every pending handler runnable is removed (a null token matches all).
        // This removal keeps delayed runnables such as startPlayTipRunnable from touching
        // destroyed views.
        super.onDestroy();
        stopSightSingAnim();
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (scoreResultTime != null) {
            scoreResultTime.cancel();
        }
        if (myWebView != null) {
            myWebView.removeAllViews();
            myWebView.destroy();
        }
        if (animWebView != null) {
            animWebView.removeAllViews();
            animWebView.destroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        MidiPlayer.stop();
        if (mPlayer != null) {
            mPlayer.stop();
        }
        mediaListDestroy();
        // The recording is stopped only if the count-in runnable actually started it.
        if (isStartRecord) {
            stopRecord(true);
        }
        deleteCacheFile(false);
        com.arthenica.ffmpegkit.FFmpegKit.cancel();
        // Unregisters only when the receiver field was set, since unregistering an unregistered
        // receiver throws.
        if (mEarBroadcastReceive != null) {
            unregisterReceiver(mEarBroadcastReceive);
        }
        // Everything from here is nulled, so any callback arriving after destruction must not read
        // these fields.
        speedPop = null;
        sightPuPop = null;
        ydPop = null;
        playSetupPop = null;
        voiceVolumesMap = null;
        exoPlayerMap = null;
        tonesMap = null;
        decs = null;
        notedurLists = null;
        bzAndJpIdxList = null;
        recordModels = null;
        mCurrentShowVoicePartList = null;
        voiceParts = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While SingSetUpFragment is on top it handles back itself; returning true consumes
            // the key in both cases, so the default finish never runs.
            BaseFragment currentFragment = getTopFragment();
            if (currentFragment != null && currentFragment instanceof SingSetUpFragment) {
                ((SingSetUpFragment) currentFragment).onKeyDownChild();
            } else {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses stop rather than pause for MIDI and MP3, so resuming needs a fresh play; mp3Play's
        // reset and prepare provide it, as the next tap on replay starts afresh.
        if (iscanpause) {
            webAnimPause();
            pauseAnim();
            MidiPlayer.stop();
            if (mPlayer != null) {
                mPlayer.stop();
                isMp3playing = false;
                isRepeatMp3Playing = true;
            }
            mediaListPause();
        } else {
            stopAnim();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // An empty grantResults array, as when the request is cancelled, falls through to the
        // denial toast.
        if (requestCode == 101) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Restores full pausing on onPause once the permission dialog has closed.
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

    @Override
    protected void onResume() {
        super.onResume();
        if (isrefreshpage) {
            isrefreshpage = false;
            refreshPage();
        }
    }

    public void pauseAnim() {
        // Posted through mHandler, so the WebView call runs on that handler's looper whichever
        // thread calls pauseAnim; the null check runs when the runnable executes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.pause()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses -1 as a sentinel for play() with no argument; otherwise the float is concatenated, so
     * 2.5 becomes window.play(2.5). isPlayAnim is set only in the result callback, after the
     * script has run.
     */
    public void playAnim(float stick) {
        if (myWebView == null) {
            return;
        }
        if (stick == -1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.evaluateJavascript("javascript:window.play()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            isPlayAnim = true;
                        }
                    });
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.evaluateJavascript("javascript:window.play(" + stick + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            isPlayAnim = true;
                        }
                    });
                }
            });
        }
    }

    public void playAnswerMid() {
        // A null or empty URL does nothing. Otherwise the cache path comes from the URL; an
        // uncached file is downloaded first, and seekAndPlayAnim continues with the cached path.
        if (TextUtils.isEmpty(mMidUrl)) {
            return;
        }
        final String midPath = MediaFileUtils.toCacheFileName(mMidUrl);
        File midFile = new File(midPath);
        if (!midFile.exists()) {
            new MediaDownloader().downloadFile(mMidUrl, () -> seekAndPlayAnim(midPath));
        } else {
            // With a cached file, accompaniment starts only for other tones, MIDI seeks and plays,
            // and the score animation follows only in answer mode.
            if (isOtherTone()) {
                mediaListPlay();
            }
            seekPlayMid(midPath);
            if (curType == playType) {
                playAnim(mStartStick);
            }
        }
    }

    public void playFirstMid() {
        // Replaces the dot row with a "playing first note" label and plays test.mid from the files
        // directory at its default tempo.
        try {
            curType = tipPlayType;
            MidiPlayer.stop();
            circledotGroup.removeAllViews();
            circledot.setVisibility(View.VISIBLE);
            if (circledot.getChildAt(0) != null) {
                circledot.getChildAt(0).setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.gravity = Gravity.CENTER;

            TextView tv = new TextView(this);
            tv.setTextColor(getResources().getColor(R.color.orangeColor));
            tv.setTextSize(AppUtils.dpToPx(8.0F));
            tv.setText("正在播放演唱第一音");
            tv.setLayoutParams(lineParams);
            circledotGroup.addView(tv);
            MidiPlayer.playByDefaultBpm(AppGlobals.appContext.getFilesDir() + File.separator + "test.mid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after 2200 ms even if setup threw, so the count-in always follows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MidiPlayer.stop();  //播放完成
                playPointAndTip();
            }
        }, 2200);
    }

    //播放点动画
    public void playPointAndTip() {
        curType = tipPlayType;
        pointTime = 1;
        // 4000 / mXmlValue is integer division before the float factor. With mXmlValue 4,
        // speedMark 60 and mspeedNote 1 this gives 1000 ms; mXmlValue 3 truncates to 1333;
        // speedMark 120 halves it.
        int delay = (int) (4000 / mXmlValue * (60f / speedMark * mspeedNote));
        circledotGroup.removeAllViews();
        circledot.setVisibility(View.VISIBLE);
        if (circledot.getChildAt(0) != null) {
            circledot.getChildAt(0).setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(20.0F), AppUtils.dpToPx(20.0F));
        // The loop runs size - 1 times, so it draws mXmlBeat dots of 20dp each; 4 beats give 4
        // dots.
        int size = mXmlBeat + 1;
        lineParams.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < size - 1; i++) {
            TextView tv = new TextView(this);
            tv.setBackgroundResource(R.drawable.circle_dot);
            tv.setLayoutParams(lineParams);
            circledotGroup.addView(tv);
        }
        // After 300 ms, pointTime 1 hides the last dot (childCount - 1). A fresh RecordAudioTask
        // is prepared before audioRecord.startRecording and execute, and time3 marks that start
        // before the tip MIDI and the dot animation begin.
        startPlayTipRunnable = new Runnable() {
            @Override
            public void run() {
                //  设置头显示点动画
                TextView tv = (TextView) circledotGroup.getChildAt(circledotGroup.getChildCount() - pointTime);
                if (tv != null && tv.getVisibility() == View.VISIBLE) {
                    tv.setVisibility(View.INVISIBLE);
                }
                isStartRecord = true;
                canAudioWrite = false;
                mRecordAudio = new RecordAudioTask();
                mRecordAudio.prepareRecording();
                audioRecord.startRecording();
                mRecordAudio.execute();

                time3 = System.currentTimeMillis();//开始测试的起始时间
                playTip();
                pointAnim(delay);
            }
        };
        mHandler.postDelayed(startPlayTipRunnable, 300);
    }


    //标准音
    public void playStandardAction() {
        // Shows a "playing standard pitch" label instead of the dots, then plays an asset MP3 on
        // the shared MediaPlayer.
        curType = tipPlayType;
        circledotGroup.removeAllViews();
        circledot.setVisibility(View.VISIBLE);
        if (circledot.getChildAt(0) != null) {
            circledot.getChildAt(0).setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.gravity = Gravity.CENTER;

        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.orangeColor));
        tv.setTextSize(AppUtils.dpToPx(8.0F));
        tv.setText("正在播放标准音");
        tv.setLayoutParams(lineParams);
        circledotGroup.addView(tv);
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.reset();
            // An asset is opened through a descriptor with offset and length because it sits
            // inside the package file, not as a standalone file.
            AssetFileDescriptor file = AppGlobals.appContext.getAssets().openFd("origina.mp3");
            mPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mPlayer.prepare();
            mPlayer.start();
            // The one-second hand-off to the count-in is scheduled inside the try, so if opening
            // or preparing the asset throws, the exception is swallowed and the count-in never
            // starts.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    circledot.setVisibility(View.GONE);
                    playPointAndTip();
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    public void playTip() {
        String tipPath = getTipPath();
        // Tempo is speedMark / mspeedNote, for example 60 / 0.5 = 120; a zero mspeedNote yields
        // float Infinity rather than an exception.
        MidiPlayer.play(tipPath, speedMark / mspeedNote);
    }

    /**
     * Counts in by hiding one dot per tick, then starts playback. Each tick runs after delay ms
     * and reposts itself with the same delay, so the beat interval is delay. Dots are hidden from
     * the end of circledotGroup: with mXmlBeat = 4 and four children, ticks 1 to 4 hide children
     * 3, 2, 1 and 0, and tick 5 takes the else branch. A null child is skipped, but the count
     * still advances.
     */
    public void pointAnim(int delay) {
        playTipRunnable = new Runnable() {
            @Override
            public void run() {
                pointTime++;
                if (pointTime < mXmlBeat + 1) {
                    //红点列表
                    if (circledotGroup.getChildAt(circledotGroup.getChildCount() - pointTime) != null) {
                        circledotGroup.getChildAt(circledotGroup.getChildCount() - pointTime).setVisibility(View.INVISIBLE);
                    }
                    pointAnim(delay);
                } else {
                    // End of the count-in. Any MIDI still playing is stopped, noteIndex is copied
                    // into noteIndexCn so the answer track starts from the chosen measure, both
                    // animations are reset to mStartStick, time4 records how long since time3, and
                    // canAudioWrite is set before initSightSingAnim runs.
                    circledot.setVisibility(View.GONE);

                    MidiPlayer.stop();
                    curType = singType;
                    //重新赋值从第几节到第几节的多少小节开始播放的时间
                    noteIndexCn = noteIndex;
                    playAnswerMid();
                    //动画重置
                    webAnimPlay(mStartStick, 0);
                    singAnim(mStartStick, 0);
                    time4 = System.currentTimeMillis() - time3;
                    canAudioWrite = true;
                    initSightSingAnim();
                }


            }
        };

        mHandler.postDelayed(playTipRunnable, delay);
    }


    /**
     * Serialises the result with Gson on the caller's thread. The WebView call is then posted to
     * mHandler, so animWebView is only touched from that handler's thread. The null check skips
     * the push when the view is not set, and the JavaScript return value is ignored.
     */
    public void putAnimWebHzs(SingAnimResult singAnimResult) {
        if (!isVip) {
            return;
        }
        String ss = new Gson().toJson(singAnimResult);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView != null) {
                    animWebView.evaluateJavascript("javascript:window.putHzs(" + ss + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Same as putAnimWebHzs, but sends the data to myWebView, the score view, and not to the
     * animation view.
     */
    public void putHzs(SingAnimResult singAnimResult) {
        if (!isVip) {
            return;
        }
        String ss = new Gson().toJson(singAnimResult);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.putHzs(" + ss + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    /**
     * ss is pasted into the script without escaping, so the caller must pass something that is
     * already a valid JavaScript argument, such as a JSON object literal.
     */
    public void putRst(final String ss) {
        if (!isVip) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.putRst(" + ss + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Asks the score page to show page num; unlike the put methods, there is no VIP check.
     */
    public void scrollToPage(final int num) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.scrollToPage(" + num + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Updates the playback start before scrolling. Measure 1 means the beginning, so the tick and
     * the note index are both zero. Any other measure gets its start tick from
     * getPlayStartAndEndStick, and findPlayStartIndex then sets noteIndex to match. pointAnim and
     * recordPlay read these values later.
     */
    public void scrollToMeasure(final int measure) {
        if (measure == 1) {
            noteIndex = 0;
            mStartStick = 0;
        } else {
            mStartStick = getPlayStartAndEndStick(measure);
            findPlayStartIndex(mStartStick);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.scrollToMeasure(" + measure + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });

    }


    /**
     * Uploads the recording with Qiniu's resumable chunked upload. An empty or missing file shows
     * error [115] and does not start an upload. isCancelled is cleared first so that an earlier
     * cancel does not stop this upload at once.
     */
    public void qiniuUpload(String key, String token, File file, final Consumer<String> consumer) {
        if (file.exists() && file.length() > 0) {
            isCancelled = false;
            //启动计时器，每90秒执行一次
            if (qiniuscheduled == null || qiniuscheduled.isShutdown()) {
                qiniuscheduled = new ScheduledThreadPoolExecutor(2);
            }
            // 180 * 500 = 90000 ms: the first stopuploadworkrunnable fires 90 s after the start
            // and then every 90 s until the completion handler shuts the pool down.
            qiniuscheduled.scheduleAtFixedRate(stopuploadworkrunnable, 180 * 500,
                    180 * 500, TimeUnit.MILLISECONDS);

            //分块上传
            Configuration config = new Configuration.Builder()
                    .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2) // 新版分片上传
                    .connectTimeout(90) // 链接超时
                    .useHttps(true)               // 是否使用https上传域名
                    .useConcurrentResumeUpload(true) // 使用并发上传
                    .concurrentTaskCount(3)        // 并发上传线程数量
                    .responseTimeout(90) // 服务器响应超时
                    .zone(FixedZone.zone1) // 设置区域
                    .build();
            // The manager is created only on the first upload from either method, so the
            // Configuration built on later calls is not used.
            if (uploadManager == null) {
                uploadManager = new UploadManager(config);
            }
            // The third argument turns on Qiniu's CRC check. The cancellation signal is polled by
            // the upload and reads the volatile isCancelled flag, so setting that flag elsewhere
            // ends the upload.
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


            // On success the key is passed to consumer. On failure the dialog is hidden, and the
            // error [105] is shown only when the failure did not come from a cancel.
            uploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    if (qiniuscheduled != null) {
                        qiniuscheduled.shutdown();
                        qiniuscheduled = null;
                    }
                    if (info.isOK()) {
                        consumer.accept(key);
                    } else {
                        hideLoadingProgressDialog();
                        if (!isCancelled) {
                            showcommitDialog("[105]");
                        }
                    }
                }
            }, uploadOptions);
        } else {
            hideLoadingProgressDialog();
            showcommitDialog("[115]");
        }
    }


    /**
     * Twin of qiniuUpload for the archive file, with its own pool, its own cancel flag
     * zipisCancelled, a timer period of 90000 ms, and error codes [116] and [103].
     */
    public void qiniuUploadzip(String key, String token, File file, final Consumer<String> consumer) {
        if (file.exists() && file.length() > 0) {
            zipisCancelled = false;
            //启动计时器，每90秒执行一次
            if (zipqiniuscheduled == null || zipqiniuscheduled.isShutdown()) {
                zipqiniuscheduled = new ScheduledThreadPoolExecutor(2);
            }
            zipqiniuscheduled.scheduleAtFixedRate(stopuploadrunnable, 90000,
                    90000, TimeUnit.MILLISECONDS);

            //分块上传
            Configuration config = new Configuration.Builder()
                    .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2) // 新版分片上传
                    .connectTimeout(90) // 链接超时
                    .useHttps(true)               // 是否使用https上传域名
                    .useConcurrentResumeUpload(true) // 使用并发上传
                    .concurrentTaskCount(3)        // 并发上传线程数量
                    .responseTimeout(90) // 服务器响应超时
                    .zone(FixedZone.zone1) // 设置区域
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


            uploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    if (zipqiniuscheduled != null) {
                        zipqiniuscheduled.shutdown();
                        zipqiniuscheduled = null;
                    }
                    if (info.isOK()) {
                        consumer.accept(key);
                    } else {
                        hideLoadingProgressDialog();
                        if (!zipisCancelled) {
                            showcommitDialog("[103]");
                        }
                    }
                }
            }, uploadOptions);
        } else {
            hideLoadingProgressDialog();
            showcommitDialog("[116]");
        }
    }

    /**
     * Play/pause toggle for the recorded take. In both record types, isMp3playing is flipped at
     * the end, so each call reverses the previous state. isRepeatMp3Playing true means a fresh
     * start: old marks are cleared and the MP3 starts again. False means a resume of the paused
     * player and animations. seekPlayFlag is used once and then reset, and it only changes the
     * argument passed to initRecordAnim or togetherPlay. A recordType other than 1 or 2 does
     * nothing beyond computing mediaStartTime.
     */
    public void recordPlay(String mp3Path) {
        // Example: if mStartStick maps to 12000 ms and the first sung measure maps to 8000 ms,
        // playback starts 4000 ms into the recording.
        mediaStartTime = getTimeFromXml(mStartStick) - getTimeFromXml(getPlayStartAndEndStick(msingFromMeasureNum));

        if (recordType == voiceRecordType) {
            //上下文播放判断,判断是否播放，如果是播放状态，暂停播放，否则按逻辑播放
            if (isMp3playing) {
                recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                stopSightSingAnim();
                pauseAnim();
                webAnimPause();
            } else {
                recordPlay.setImageResource(R.drawable.record_playing_selector);
                //判断是否是暂停重新播放
                if (isRepeatMp3Playing) {
                    isRepeatMp3Playing = !isRepeatMp3Playing;
                    //首先清空所有红线
                    clearHzs();
                    webAnimClearHzs();
                    mp3Play(mp3Path);
                    //判断是否是擦除红色后mp3重播
                    if (seekPlayFlag) {
                        seekPlayFlag = !seekPlayFlag;
                        webAnimPlay(-1, 0);
                        if (!isVip) {
                            playAnim(-1);
                        } else {
                            singAnim(-1, 0);
                            initRecordAnim(true);
                        }
                    } else {
                        webAnimPlay(-1, 0);
                        if (!isVip) {
                            playAnim(-1);
                        } else {
                            singAnim(-1, 0);
                            initRecordAnim(false);
                        }
                    }
                } else {
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                    // 恢复录音动画
                    resumeRecordAnim();


                    webAnimPlay(-1, 0);
                    if (!isVip) {
                        playAnim(-1);
                    } else {
                        singAnim(-1, 0);
                    }
                }
            }
            isMp3playing = !isMp3playing;
        } else if (recordType == voiceAndAccRecordType) {

            //上下文播放判断,判断是否播放，如果是播放状态，暂停播放，否则按逻辑播放
            if (isMp3playing) {
                recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                mediaListPause();
                MidiPlayer.pause();
                stopSightSingAnim();
                pauseAnim();
                webAnimPause();
            } else {
                recordPlay.setImageResource(R.drawable.record_playing_selector);
                //判断是否是暂停重新播放
                if (isRepeatMp3Playing) {
                    isRepeatMp3Playing = !isRepeatMp3Playing;
                    //首先清空所有红线
                    clearHzs();
                    webAnimClearHzs();
                    //判断是否是擦除红色后mp3重播

                    if (seekPlayFlag) {
                        seekPlayFlag = !seekPlayFlag;
                        togetherPlay(mp3Path, true);
                    } else {
                        togetherPlay(mp3Path, false);
                    }

                } else {
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                    mediaListPlay();
                    playMid();
                    // 恢复录音动画
                    resumeRecordAnim();


                    webAnimPlay(-1, 0);
                    if (!isVip) {
                        playAnim(-1);
                    } else {
                        singAnim(-1, 0);
                    }
                }
            }
            isMp3playing = !isMp3playing;
        }


    }

    /**
     * Prepares a new take. Marks, results and animation marks are cleared, and the current type
     * and mode are set from singType and singModel. The start measure is fixed in
     * msingFromMeasureNum, which recordPlay later uses to compute its offset. isAudioUploadSuccess
     * is cleared so no earlier upload counts for this take. The voice setting is read once and
     * applied to both the parameters and the animation, and the animation view is scrolled to
     * mStartStick.
     */
    public void recordSightSingAction() {
        displayEarLayout();
        clearHzs();
        clearRst();
        webAnimClearHzs();
        curType = singType;
        mMode = singModel;
        msingFromMeasureNum = mfromMeasureNum;
        isEndPlay = false;
        //录音开始先将上传状态修改为不成功
        isAudioUploadSuccess = false;
        String gggg = getGlobalVoiceSex();
        settingParameter(gggg);
        animSet(gggg);
        webAnimScrollToTime(mStartStick);
        viewTranslationAction(true);
    }

    /**
     * Reuses the pool unless it is missing or shut down. Each call schedules
     * recordAnimInitRunnable at once and then every 20 ms, about 50 times a second.
     */
    public void resumeRecordAnim() {
        if (pool == null || pool.isShutdown()) {
            pool = new ScheduledThreadPoolExecutor(2);
        }
        pool.scheduleAtFixedRate(recordAnimInitRunnable, 0, 20, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the previous score, marks the take as an answer (misAnswer = 1), and converts the raw
     * PCM file recordFile to a WAV file at descFile using sampleRate and bufferSize. It then opens
     * the scoring dialog and starts the scoring and answer-saving requests, in that order.
     */
    public void saveRecordFile() {
        //生成录音文件
        mScore = null;
        misAnswer = 1;
        descFile = AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 4332211L, true));
        AppUtils.pcmToWav(sampleRate, bufferSize, recordFile, descFile);
        showAIProgressDialog("AI评分中，请稍后...");
        sendGetScore();
        sendSaveScAnswer();
    }


    /**
     * Sends the scoring result as JSON to one of two endpoints. Free practice goes to the choir
     * endpoint, which also takes misOwner. Otherwise the work endpoint is used, and on success it
     * returns the record id stored in mlg_choir_ts_wa_id. In both branches, success sets
     * isSubmitScResult and clears onsetList. A failure that carries a message shows its code with
     * prefix 107 or 207, and a failure without a message shows a generic toast.
     */
    public void saveScoreResult(String duiqiString, String jsonStr) {
        if (misaExample == freePractise) {
            String sssjson = GsonHelper.toJson(getSaveScoreBean(duiqiString, jsonStr));
            HttpManager.getInstance().saveChoirScScore(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, misOwner, sssjson,
                    new HttpResponseCallBack<SaveScoreResponse>() {
                        @Override
                        public void onFailure(int statusCode, Response call, String msg, SaveScoreResponse response) {
                            hideLoadingProgressDialog();
                            if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                                showcommitDialog("[107-" + response.code + "]");
                            } else {
                                AppGlobals.showToastText("后台服务异常");
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Response call, String msg, SaveScoreResponse response) {
                            hideLoadingProgressDialog();
                            if (AppUtils.isResponseSuccess(response)) {
                                isSubmitScResult = true;
                                onsetList.clear();
                            } else {
                                displaySaveScoreErrorMessage(response);
                            }
                        }

                        @Override
                        public SaveScoreResponse parseResponse(int statusCode, String data, Response call, boolean isFromCache) {
                            // Turns the raw body into a SaveScoreResponse with GsonHelper before
                            // onSuccess or onFailure receives it.
                            return GsonHelper.fromJson(data, SaveScoreResponse.class);
                        }
                    });
        } else {
            String sssjson = GsonHelper.toJson(getSaveScoreBean(duiqiString, jsonStr));
            HttpManager.getInstance().saveScScore(mchoir_id, mchoir_ts_id,
                    mchoir_tsg_id, mchoirTsKsId, mchoir_ts_wk_id, mchoir_ts_wkd_id, sssjson,
                    new HttpResponseCallBack<SaveScoreResponse>() {
                        @Override
                        public void onFailure(int statusCode, Response call, String msg, SaveScoreResponse response) {
                            hideLoadingProgressDialog();
                            if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                                showcommitDialog("[207-" + response.code + "]");
                            } else {
                                AppGlobals.showToastText("后台服务异常");
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Response call, String msg, SaveScoreResponse response) {
                            hideLoadingProgressDialog();

                            if (AppUtils.isResponseSuccess(response)) {
                                isSubmitScResult = true;
                                onsetList.clear();
                                mlg_choir_ts_wa_id = response.data;
                            } else {
                                displaySaveScoreErrorMessage(response);
                            }
                        }

                        @Override
                        public SaveScoreResponse parseResponse(int statusCode, String data, Response call, boolean isFromCache) {
                            return GsonHelper.fromJson(data, SaveScoreResponse.class);
                        }
                    });

        }
    }

    /**
     * Passes json unescaped into window.setJson on animWebView, so it must be valid JavaScript;
     * like scrollToPage, there is no VIP gate.
     */
    public void setAnimJson(String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView != null) {
                    animWebView.evaluateJavascript("javascript:window.setJson(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });

    }

    /**
     * Clears the flag before stopping, so code that checks isMidPlaying sees it as stopped right
     * away.
     */
    public void resetMidPlay() {
        isMidPlaying = false;
        MidiPlayer.stop();
    }

    /**
     * Hands singSetUpToBack to mHandler as Message 444, so it is handled on the handler's thread
     * and not the caller's.
     */
    public void sendTopBackMessage(SingSetUpToBack singSetUpToBack) {
        Message msg = new Message();
        msg.what = 444;
        msg.obj = singSetUpToBack;
        mHandler.sendMessage(msg);
    }//这个评分记录

    /**
     * The Runnable reads only the final json string, so the TempoBean is serialized once on the
     * calling thread and the posted code just splices the JSON object literal into the script.
     */
    public void setTempo(int tempo, float rate) {
        //设置速度和回采延时
        TempoBean tempoBean = new TempoBean(tempo, rate);
        final String json = new Gson().toJson(tempoBean);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.setTempo(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * The xml argument is spliced into the script as it stands, with no quoting added, so the
     * caller must pass text that is already a valid JavaScript expression.
     */
    public void setXml(String xml) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.setXml(" + xml + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * A stored value of -1 counts as no choice. With a tone list present it becomes 100, and then
     * a non-VIP user whose tone isOtherTone() reports is forced back to 0. Without a tone list it
     * becomes 0. For example, a stored -1 with tones present and isVip true ends as 100 and is
     * saved. The value is written back only when it changed, keyed by mchoir_ts_id as a string.
     * mworkDetailResponse and its data must already be set.
     */
    public void setToneType() {
        //设置音色
        int savedToneType = AppPrefs.getTonesNum(SightSingPagerActivity.this, mchoir_ts_id + "");
        mToneType = savedToneType;
        if (!CollectionUtils.isEmpty(mworkDetailResponse.data.tones)) {
            //有 音色列表，才判断是否是vip
            if (mToneType == -1) {
                mToneType = 100;
            }
            if (!isVip && isOtherTone()) {
                mToneType = 0;
            }
        } else {
            if (mToneType == -1) {
                mToneType = 0;
            }
        }
        if(mToneType != savedToneType) {
            AppPrefs.setTonesNum(SightSingPagerActivity.this, mchoir_ts_id + "", mToneType);
        }
    }
    /**
     * Does nothing unless isOtherTone() holds. The put stores a newly created model and simply
     * rewrites the entry when the model already existed.
     */
    public void setVoiceVolumesModel(String mEnames,float mp3volume,int value){
        if(!isOtherTone()){
            return;
        }
        VoiceVolumesModel voiceVolumesModel;
        if (!voiceVolumesMap.containsKey(mEnames)){
            voiceVolumesModel = new VoiceVolumesModel();
        }else {
            voiceVolumesModel = voiceVolumesMap.get(mEnames);
        }
        voiceVolumesModel.mp3volume = mp3volume;
        voiceVolumesModel.value = value;
        voiceVolumesMap.put(mEnames,voiceVolumesModel);

    }

    /**
     * Builds one SingSetting from the current mode, measure range, voice part, display flags and
     * choir name as the watermark. It serializes that setting right away, so later field changes
     * need another call. getIsMan(sfile) is turned into 1 or 0.
     */
    public void settingParameter(String sfile) { //就是评分结果中刚初始化的参数与webview做绑定。
        SingSetting songSetting = new SingSetting();
        songSetting.setMode(mMode);
        songSetting.setIsMan(getIsMan(sfile) ? 1 : 0);
        songSetting.setsMeasure(mfromMeasureNum);
        songSetting.seteMeasure(mtoMeasureNum);
        songSetting.setScore(showVoicePartFlagJoin);
        songSetting.setVce(mCurrentVoicePartFlag);
        songSetting.setShowAc(isShowAc);
        songSetting.setClickAble(mclickAble);
        songSetting.setWaterMark(mChoirName);
        if (mSightSing != null) {
            songSetting.type_item = mSightSing.type_item;
        }
        final String json = new Gson().toJson(songSetting);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.setting(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills a bottom sheet from the comment response, but the melody and rhythm numbers come from
     * mworkDetailResponse.data.answer_result, so that response must be loaded first. Non-VIP users
     * see placeholder text with "vip" underlined that opens the payment flow. VIP users see both
     * scores with the number highlighted.
     */
    public void showCommentViewDialog(CommentDetailResponse response) {
        dialog = new Dialog(this, R.style.Theme_dialog);
        View viewpage = LayoutInflater.from(this).inflate(R.layout.dialog_commentsstudentview, null);
        TextView recordcontent = viewpage.findViewById(R.id.content);
        RelativeLayout llaudiolayout = viewpage.findViewById(R.id.audiolayout);
        CircleImageView headView = viewpage.findViewById(R.id.iv_user_head);
        TextView nickName = viewpage.findViewById(R.id.nickName);
        TextView time = viewpage.findViewById(R.id.time);
        TextView melodyscore = viewpage.findViewById(R.id.melodyscore);
        TextView rhythmscore = viewpage.findViewById(R.id.rhythmscore);
        ImageView cancel = viewpage.findViewById(R.id.cancel);
        TextView recordlevel = viewpage.findViewById(R.id.level);
        recordlevel.setText(response.data.level);

        HttpManager.getInstance().loadImageDefault(headView, response.data.user_header_img, R.mipmap.logo);
        nickName.setText(response.data.user_nick);
        time.setText(AppUtils.formatRelativeTime(response.data.time));
        if (!isVip) {
            melodyscore.setText(AppUtils.highlightUnderlined(R.color.orangeColor, "音准vip可看", 14, "vip"));
            rhythmscore.setText(AppUtils.highlightUnderlined(R.color.orangeColor, "节奏vip可看", 14, "vip"));
            melodyscore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPayJump();
                }
            });
            rhythmscore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPayJump();
                }
            });
        } else {
            String mstr = String.format("音准 %1$d 分", mworkDetailResponse.data.answer_result.melody_score);
            String rncontent = String.format(getResources().getString(R.string.student_answer_result_rhythm_text), mworkDetailResponse.data.answer_result.rhythm_score);
            melodyscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, mstr, 14, mworkDetailResponse.data.answer_result.melody_score + ""));
            rhythmscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, rncontent, 14, mworkDetailResponse.data.answer_result.rhythm_score + ""));
        }

        if (response.data != null) {
            recordcontent.setText("评语：" + (response.data.content == null ? "" : response.data.content));
            List<Attach> attach = response.data.attach_list;
            // One audio row is added for each attachment. The duration is shown followed by two
            // single quotes, and each row's close icon is hidden.
            if (attach != null && attach.size() > 0) {
                for (int i = 0; i < response.data.attach_list.size(); i++) {
                    View recordAudioView = LayoutInflater.from(this).inflate(R.layout.item_comment_audio, null);
                    ImageView mrecordclose = recordAudioView.findViewById(R.id.close);
                    TextView recordlen = recordAudioView.findViewById(R.id.community_publish_audio_length);
                    mrecordclose.setVisibility(View.INVISIBLE);
                    // Copies the loop index into a variable the click listener can capture, so
                    // each row plays its own attachment URL.
                    int position = i;
                    recordAudioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoisePlayingIcon replayIcon = v.findViewById(R.id.community_publish_audio_play);
                            if (lastvoisePlayingIcon != null) {
                                lastvoisePlayingIcon.stopPlay();
                            }
                            lastvoisePlayingIcon = replayIcon;
                            audioPlay(response.data.attach_list.get(position).url, replayIcon);
                        }
                    });
                    recordlen.setText(response.data.attach_list.get(i).duration + "''");
                    addAudioView(llaudiolayout, recordAudioView);

                }
            }
        }


        // Closing also stops mPlayer so an attachment does not keep playing after the sheet is
        // gone.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mPlayer != null) {
                    mPlayer.stop();
                }
            }
        });
        dialog.setContentView(viewpage);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();

        // Removing the decor padding, making the background transparent and sizing to
        // AppGlobals.screenWidth lets the sheet span the full width along the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void showCustomDialog(String message, String negtiveText, ConfirmDialog.CancelListener negClick, String posttiveText, ConfirmDialog.ConfirmListener confClick) {
        if (customDialogLogout == null) {
            customDialogLogout = new ConfirmDialog(this);
        }
        customDialogLogout.setMessage(message);
        customDialogLogout.setCanceledOnTouchOutside(true);
        customDialogLogout.setCancelButton(negtiveText, negClick);
        customDialogLogout.setConfirmButton(posttiveText, confClick);
        customDialogLogout.show();
    }

    /**
     * Both buttons dismiss the shared dialog; confirm then goes on to goPayJump.
     */
    public void showExpireDialog(String message) {
        showCustomDialog(message, AppGlobals.getStringRes(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                customDialogLogout.dismiss();
            }
        }, AppGlobals.getStringRes(R.string.go_pay_text), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                customDialogLogout.dismiss();
                goPayJump();
            }
        });
    }

    /**
     * The switch button is shown only when mIsStaffChange is 1, and its icon follows the current
     * mstaffType.
     */
    public void setStaffDisplay() {
        if (mIsStaffChange == 1) {
            wxchange.setVisibility(View.VISIBLE);
            if (mstaffType == wuxianpu) {
                wxchange.setBackgroundResource(R.drawable.chorus_wx);
            } else {
                wxchange.setBackgroundResource(R.drawable.chorus_jp);
            }
        } else {
            wxchange.setVisibility(View.GONE);
        }
    }
    /**
     * Maps a 0..127 volume to a label: 85..127 strong, 43..84 medium, 1..42 weak, 0 mute. A value
     * outside 0..127 leaves the label as it was. The checkbox then follows the value: unchecked at
     * 0 and checked for any positive value, even one above 127. For example, 50 gives the medium
     * label and checks the box.
     */
    public void setVolumeAndCheckBox(int value,CheckBox checkBox,TextView textView){
        if (value > 84 && value <= 127) {
            textView.setText("强");
        } else if (value > 42 && value <= 84) {
            textView.setText("中");
        } else if (value > 0 && value <= 42) {
            textView.setText("弱");
        } else if (value == 0) {
            textView.setText("静音");
        }
        if (checkBox.isChecked()) {
            if(value == 0){
                checkBox.setChecked(false);
            }
        } else {
            if(value > 0){
                checkBox.setChecked(true);
            }
        }

    }
    /**
     * Uses the same four bands as setVolumeAndCheckBox, but also moves the seek bar to step 4, 3,
     * 2 or 1. For example, 100 gives the strong label and step 4. A null seek bar only skips the
     * move, and an out-of-range value changes nothing. Unlike setVolumeAndCheckBox, it only
     * unchecks the box at 0 and never checks it.
     */
    public void setSeekBar(RangeSeekBar rnseekbar, int value,CheckBox checkBox,TextView textView){
        int leftint = 0;
        if (value > 84 && value <= 127) {
            textView.setText("强");
            leftint = 4;
            if (rnseekbar != null) {
                rnseekbar.setProgress(leftint);
            }
        } else if (value > 42 && value <= 84) {
            textView.setText("中");
            leftint = 3;
            if (rnseekbar != null) {
                rnseekbar.setProgress(leftint);
            }
        } else if (value > 0 && value <= 42) {
            textView.setText("弱");
            leftint = 2;
            if (rnseekbar != null) {
                rnseekbar.setProgress(leftint);
            }
        } else if (value == 0) {
            textView.setText("静音");
            leftint = 1;
            if (rnseekbar != null) {
                rnseekbar.setProgress(leftint);
            }
        }
        if (checkBox.isChecked() && value == 0) {
            checkBox.setChecked(false);
        }

    }
    /**
     * Only i == 1 gives the weak label; any other value gives mute. The seek bar is set to j in
     * both cases.
     */
    public void setSeekBarAndDesc(TextView textView, RangeSeekBar rnseekbar, int i, int j) {

        if (i == 1) {
            textView.setText("弱");
            if (rnseekbar != null) {
                rnseekbar.setProgress(j);
            }
        } else {
            textView.setText("静音");
            if (rnseekbar != null) {
                rnseekbar.setProgress(j);
            }
        }
    }

    /**
     * Sends the measure range, voice part and mCurrScore.list, the current score's list, back to
     * the page through putRst as one JSON string.
     */
    public void setSingResult() {  //把录制结果过程连同结果，重新输出一份给h5
        SingResult shiningResult = new SingResult();
        shiningResult.setsMeasure(mfromMeasureNum);
        shiningResult.seteMeasure(mtoMeasureNum);
        shiningResult.setVce(mCurrentVoicePartFlag);
        shiningResult.setList(mCurrScore.list);
        putRst(new Gson().toJson(shiningResult));
    }

    /**
     * The label for the active notation turns white and the other turns black, and wxchange gets
     * the matching icon, so the two labels and the button stay in step.
     */
    public void setPuziSwitchColor(TextView textView1, TextView textView2, int staffType) {
        if (staffType == wuxianpu) {
            textView1.setTextColor(AppGlobals.getColorRes(R.color.whiteColor));
            textView2.setTextColor(AppGlobals.getColorRes(R.color.black));

            wxchange.setBackgroundResource(R.drawable.chorus_wx);
        } else {
            textView1.setTextColor(AppGlobals.getColorRes(R.color.black));
            textView2.setTextColor(AppGlobals.getColorRes(R.color.whiteColor));

            wxchange.setBackgroundResource(R.drawable.chorus_jp);
        }

    }

    /**
     * mAnimData holds records split by '&', each with five comma-separated integers in the order
     * decs, fres, timeOffsets (parsed as long), valids, trues. For example, "2,3,100,1,0" gives
     * decs 2, fres 3, timeOffsets 100, valids 1, trues 0. An empty or null string returns before
     * the list is cleared. A record with fewer than five fields or a non-numeric field throws
     * after the list was cleared, leaving only the records parsed so far.
     */
    public void setRecordAnimData() {
        if (TextUtils.isEmpty(mAnimData)) {
            return;
        }
        recordModels.clear();
        String[] animDatas = mAnimData.split("&");
        for (int i = 0; i < animDatas.length; i++) {
            String data = animDatas[i];
            String[] animInfos = data.split(",");
            RecordModel recordModel = new RecordModel();
            recordModel.setDecs(Integer.parseInt(animInfos[0]));
            recordModel.setFres(Integer.parseInt(animInfos[1]));
            recordModel.setTimeOffsets(Long.parseLong(animInfos[2]));
            recordModel.setValids(Integer.parseInt(animInfos[3]));
            recordModel.setTrues(Integer.parseInt(animInfos[4]));
            recordModels.add(recordModel);
        }
    }

    /**
     * With isScora set, a melody score other than -1 with 0 stars or 1 star shows medal 3 with a
     * 22dp top margin, 2 stars shows medal 2 at 15dp and 3 stars shows medal 1 at 14dp. Any other
     * case, such as 0 stars with melody_score -1, falls through as unscored.
     */
    public void setRecordImg(boolean isScora) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (isScora) {
            if (mCurrScore.melody_score != -1 && 0 == mCurrScore.star) {
                param.setMargins(0, AppUtils.dpToPx(22), 0, 0);
                recordscore.setLayoutParams(param);
                ibRecord.setImageResource(R.drawable.icon_medal3);
            } else {
                if (1 == mCurrScore.star) {
                    param.setMargins(0, AppUtils.dpToPx(22), 0, 0);
                    recordscore.setLayoutParams(param);
                    ibRecord.setImageResource(R.drawable.icon_medal3);
                } else if (2 == mCurrScore.star) {
                    param.setMargins(0, AppUtils.dpToPx(15), 0, 0);
                    recordscore.setLayoutParams(param);
                    ibRecord.setImageResource(R.drawable.icon_medal2);
                } else if (3 == mCurrScore.star) {
                    param.setMargins(0, AppUtils.dpToPx(14), 0, 0);
                    recordscore.setLayoutParams(param);
                    ibRecord.setImageResource(R.drawable.icon_medal1);
                } else {
                    isScora = false;
                }
            }
        }
        // The unscored state shows the recording icon, hides the score badge and disables the
        // report area so it cannot be tapped.
        if (!isScora) {
            param.setMargins(0, AppUtils.dpToPx(22), 0, 0);
            recordscore.setLayoutParams(param);
            ibRecord.setImageResource(R.drawable.singing_record);
            recordscore.setVisibility(View.GONE);
            recordlayout.setEnabled(false);
        } else {
            recordscore.setVisibility(View.VISIBLE);
            recordlayout.setEnabled(true);
        }
        // The badge text is "vip" for non-VIP users and the melody score otherwise.
        if (ibRecord.getResources().getDrawable(R.drawable.singing_record) != ibRecord.getDrawable()) {
            if (!isVip) {
                recordscore.setText("vip");
            } else {
                recordscore.setText(mCurrScore.melody_score + "");
            }
        }

    }

    /**
     * Rebuilds the strip inside the posted Runnable; the old views are removed first, so repeated
     * calls do not stack up. Each item is screenWidth / len pixels minus 6 wide, with a 6px right
     * margin, and 54dp tall. For a 1080px screen and len 4, each item is 264px plus 6px of margin.
     * A len of 0 throws on the division, and mLayoutInflater must already be set.
     */
    public void setPagerNumLayout(int len) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pagerNumlayout.removeAllViews();
                int viewWidth = AppGlobals.screenWidth / len;
                for (int i = 0; i < len; i++) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(viewWidth - 6, AppUtils.dpToPx(54));
                    View pageNum = mLayoutInflater.inflate(R.layout.pagernum_item, null);
                    param.setMargins(0, 0, 6, 0);
                    pageNum.setLayoutParams(param);
                    // Pages are numbered from 1 for scrollToPage, so the first item scrolls to
                    // page 1.
                    int index = i + 1;
                    pageNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scrollToPage(index);
                        }
                    });
                    pagerNumlayout.addView(pageNum);
                }
            }
        });

    }
    /**
     * Tapping outside cannot dismiss this dialog, and both buttons finish the activity. Confirm
     * first opens PayManagerActivity with a fixed JSON payload.
     */
    public void showOpenVipDialog2(){
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("作业功能需要开通会员才可使用\n是否去开通会员?");
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setConfirmButton("开通会员", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                PayManagerActivity.show(SightSingPagerActivity.this,"{\"choir_id\":-1,\"test\":\"consumption\"}");
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.setCancelButton("退出", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();

    }

    public void showNoheadphonesDialog(String message, String negtiveText, ConfirmDialog.CancelListener negClick, String posttiveText, ConfirmDialog.ConfirmListener confClick) {
        if (noheadphonesDialog == null) {
            noheadphonesDialog = new ConfirmDialog(this);
        }
        noheadphonesDialog.setMessage(message);
        noheadphonesDialog.setCanceledOnTouchOutside(true);
        noheadphonesDialog.setCancelButton(negtiveText, negClick);
        noheadphonesDialog.setConfirmButton(posttiveText, confClick);
        noheadphonesDialog.show();
    }
    /**
     * Declining refreshes the page, dismisses and finishes. Confirming shows progress and calls
     * commitWork with a callback that calls saveWorkSubmitStatus(true). The confirm branch neither
     * dismisses the dialog nor finishes here.
     */
    public void showCommitDialog(){
        showCustomDialog("作业尚未提交，是否提交？", AppGlobals.getStringRes(R.string.no_common_commit), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                refreshPage();
                customDialogLogout.dismiss();
                finish();
            }
        }, AppGlobals.getStringRes(R.string.common_commit), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                showProgressDialog();
                commitWork(()->saveWorkSubmitStatus(true));

            }
        });
    }

    //展示评分弹窗
    protected void showScoreDialog(final ScoreResponse.Score score,final boolean isRecordResult){
        // Each time the score dialog opens, the mode is reset to singing.
        mMode = singModel;
        int seyecolor;
        // The Dialog object is reused, but its layout is inflated again on every call, so all the
        // views and listeners below belong to the new content.
        if(scoreDialog == null) {
            scoreDialog = new Dialog(this, R.style.Theme_dialog);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View scorellayout = inflater.inflate(R.layout.scoredialog, null);
        final TextView score_remark_tv = (TextView)scorellayout.findViewById(R.id.score_remark_tv);
        final LinearLayout layout1 = (LinearLayout)scorellayout.findViewById(R.id.layout1);
        final LinearLayout layout2 = (LinearLayout)scorellayout.findViewById(R.id.layout2);
        reSing = (LinearLayout) scorellayout.findViewById(R.id.resing);
        final LinearLayout seeresult = (LinearLayout) scorellayout.findViewById(R.id.seeresult);
        final LinearLayout seeresult2 = (LinearLayout) scorellayout.findViewById(R.id.seeresult2);
        final LinearLayout commitlayout = (LinearLayout) scorellayout.findViewById(R.id.commitwork);
        final LinearLayout commitlayout2 = (LinearLayout) scorellayout.findViewById(R.id.commitwork2);
        final LinearLayout replayvoice = (LinearLayout) scorellayout.findViewById(R.id.replayvoice);
        final LinearLayout voiceandacc = (LinearLayout) scorellayout.findViewById(R.id.voiceandacc);
        final ImageView closemedal = (ImageView) scorellayout.findViewById(R.id.closemedal);

        final LinearLayout jf_rule_layout = (LinearLayout) scorellayout.findViewById(R.id.jf_rule_layout);

        // A result still being converted blocks singing again until a later call to this method
        // re-enables the button.
        if(isConverting){
            reSing.setAlpha(0.3f);
            reSing.setEnabled(false);
        }else{
            reSing.setAlpha(1.0f);
            reSing.setEnabled(true);
        }
        // isRecordResult chooses layout2 (shown after a recording) or layout1. In free practice
        // the submit control is hidden. Otherwise, in layout2 the two replay options are hidden
        // instead.
        if (isRecordResult) {
            layout2.setVisibility(View.VISIBLE);
            if(misaExample==freePractise){
                commitlayout2.setVisibility(View.GONE);
            }else{
                replayvoice.setVisibility(View.GONE);
                voiceandacc.setVisibility(View.GONE);
            }

        } else {
            layout1.setVisibility(View.VISIBLE);
            if(misaExample==freePractise){
                commitlayout.setVisibility(View.GONE);
            }else{
                commitlayout.setVisibility(View.VISIBLE);
            }

        }

        // The submit button after a recording is enabled only while a score may be submitted and
        // no submit has finished; after a successful submit it stays dimmed at 0.3.
        if (isScScore&&!isSubmitFinish) {
            commitlayout2.setAlpha(1.0f);
            commitlayout2.setEnabled(true);
        } else {
            commitlayout2.setAlpha(0.3f);
            commitlayout2.setEnabled(false);
        }
        // The visibility and enabled state are read before any change, so only a button that is
        // currently usable gets dimmed. Example: with mSubmitMinScore 60 and melody_score 55, the
        // orange remark appears, both usable submit buttons are disabled, and the rule link gets
        // 30dp of bottom padding.
        if(misaExample!=freePractise){
            boolean isvisible1 = commitlayout.getVisibility()== View.VISIBLE&&commitlayout.isEnabled();
            boolean isvisible2 = commitlayout2.getVisibility()==View.VISIBLE&&commitlayout2.isEnabled();
            if(mSubmitMinScore>score.melody_score){
                score_remark_tv.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, String.format(getResources().getString(R.string.work_submit_min_score_text),mSubmitMinScore), 15, mSubmitMinScore+""));
                score_remark_tv.setVisibility(View.VISIBLE);
                if(isvisible1){
                    commitlayout.setAlpha(0.3f);
                    commitlayout.setEnabled(false);
                }
                if(isvisible2){
                    commitlayout2.setAlpha(0.3f);
                    commitlayout2.setEnabled(false);
                }
                jf_rule_layout.setPadding(0,0,0,AppUtils.dpToPx(30));
            }else{
                score_remark_tv.setVisibility(View.GONE);
            }
        }else{
            score_remark_tv.setVisibility(View.GONE);
        }

        final LinearLayout scoretext = (LinearLayout) scorellayout.findViewById(R.id.scoretext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView medal = (ImageView) scorellayout.findViewById(R.id.medal);
        // Only 2 and 3 stars move the score text 40dp down and swap the medal image; any other
        // star count keeps the layout's default.
        if(score.star ==2){
            params.setMargins(0,AppUtils.dpToPx(40),0,0);
            medal.setImageResource(R.drawable.icon_medal2);
            scoretext.setLayoutParams(params);

        }else if(score.star ==3){
            params.setMargins(0,AppUtils.dpToPx(40),0,0);
            medal.setImageResource(R.drawable.icon_medal1);
            scoretext.setLayoutParams(params);
        }

        TextView melodyscore = (TextView) scorellayout.findViewById(R.id.melodyscore);
        TextView rhythmscore = (TextView) scorellayout.findViewById(R.id.rhythmscore);
        // Users who are not VIP see a highlighted label instead of the numbers. Tapping it closes
        // the dialog, clears iscanpause so the screen is not paused, and goes to the payment page.
        if (!isVip) {
            seyecolor = R.color.redscore;
            melodyscore.setText(AppUtils.highlightTwoKeywords(seyecolor, "VIP可看", 20, "VIP", "可看"));
            rhythmscore.setVisibility(View.INVISIBLE);
            melodyscore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(scoreDialog!= null){
                        scoreDialog.dismiss();
                    }
                    iscanpause = false;
                    //不是vip,进入充值界面
                    goPayJump();

                }
            });
        }else{
            melodyscore.setText(score.melody_score + "");
            rhythmscore.setText("节奏:" + score.rhythm_score);
        }



        //重新演唱
        reSing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
                clearHzs();
                webAnimClearHzs();
                if(misaExample == freePractise){
                    scrollToMeasure(mfromMeasureNum);
                }
                requestPermission();
            }
        });
        // Shows the result without starting playback of the recording: canstartrecord is false and
        // only the voice track is selected.
        seeresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordType = voiceRecordType;
                canstartrecord = false;
                viewSingResult(scoreDialog,true);
            }
        });

        //关闭当前界面
        closemedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRecordResult){
                    scoreDialog.dismiss();
                }else{
                    viewSingResult(scoreDialog,true);
                }
            }
        });

        //查看结果
        seeresult2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertFlag = true;
                recordType = voiceRecordType;
                viewSingResult(scoreDialog,isRecordResult);
            }
        });

        //我要提交
        commitlayout.setOnClickListener(new View.OnClickListener() {
            //保存为提交失败状态
            private void saveUnsubmitted(){
                SightSingPagerActivity.this.saveWorkSubmitStatus(false);
            }
            @Override
            public void onClick(View view) {
                showProgressDialog();
                commitWork(() -> {
                    saveUnsubmitted();
                });
            }
        });

        // Reuses commitlayout's click handler, so both submit buttons take the same submit path.
        commitlayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitlayout.performClick();
            }
        });

        //回放录音
        replayvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                canstartrecord = true;
                recordType = voiceRecordType; //只有录音，不含伴奏
                viewSingResult(scoreDialog, isRecordResult);
            }
        });
        //录音+伴奏
        voiceandacc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                canstartrecord = true;
                recordType = voiceAndAccRecordType; //录音+伴奏
                viewSingResult(scoreDialog, isRecordResult);
                initMediaList();
            }
        });
        //积分规则
        jf_rule_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.show(AppGlobals.appContext,getResources().getString(R.string.sight_jifen_rule),"https://mp.weixin.qq.com/s/hWUDSI5W1D-rAILGPU8_pw");
            }
        });

        // Replaces any content from an earlier call with the newly inflated layout.
        scoreDialog.setContentView(scorellayout);
        scoreDialog.setCanceledOnTouchOutside(true);

        Window window1 = scoreDialog.getWindow();
        // Zero decor padding and a transparent background let the layout's own shape show; the
        // width is the screen width minus 20dp.
        window1.getDecorView().setPadding(0, 0, 0, 0);
        window1.setBackgroundDrawable(new ColorDrawable(0));
        //居中显示
        window1.setGravity(Gravity.CENTER);
        //设置宽高
        window1.setLayout(AppGlobals.screenWidth-DensityUtils.dpToPx(20), WindowManager.LayoutParams.WRAP_CONTENT);
        // Skips showing the dialog when the activity is already closing.
        if(!isFinishing()){
            scoreDialog.show();
        }
    }
    /**
     * Builds a new dialog on each call. "Learn more" sets isrefreshpage and opens
     * PayManagerActivity with a fixed JSON argument.
     */
    public  void  showVipDialog(){
        //不是vip
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("该功能是高级功能，需开通vip方能使用");
        dialog.setCanceledOnTouchOutside(true);//点击外部可关闭
        dialog.setCancelButton("知道了", new ConfirmDialog.CancelListener(){
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton("了解详情", new ConfirmDialog.ConfirmListener(){
            @Override
            public void onConfirm() {
                dialog.dismiss();
                isrefreshpage =true;
                PayManagerActivity.show(SightSingPagerActivity.this,"{\"choir_id\":-1,\"test\":\"consumption\"}");
            }
        });
        dialog.show();
        return;
    }

    /**
     * The dialog and its custom view are set up only on the first call. Later calls only update
     * the title, buttons and listeners, and the customView argument is then ignored.
     */
    public void showVoiceSexCustomDialog(String title, String rightBtnText, ConfirmDialog.CancelListener onCancelListener, String confirmText, ConfirmDialog.ConfirmListener onConfirmListener, LinearLayout customView) {
        if(customVoiceSexDialogView==null){
            customVoiceSexDialogView = new VoiceSexDialog(this);
            customVoiceSexDialogView.setCustomView(customView);
            customVoiceSexDialogView.setContentPadding(AppUtils.dpToPx(42), AppUtils.dpToPx(16), AppUtils.dpToPx(42), AppUtils.dpToPx(12));
            setVoiceSexOnClick(customView);
        }
        customVoiceSexDialogView.setTitle(title);
        customVoiceSexDialogView.setCanceledOnTouchOutside(true);//点击外部可关闭
        customVoiceSexDialogView.setCancelButton(rightBtnText,onCancelListener);
        customVoiceSexDialogView.setConfirmButton(confirmText,onConfirmListener);
        customVoiceSexDialogView.show();
    }
    public void showVoiceSexTipDialog(){
        // Reuses the view that is already inside the dialog when one exists, so voiceSexGroup is
        // the radio group actually on screen and an earlier choice stays checked.
        LinearLayout customView = customVoiceSexDialogView==null?(LinearLayout)LayoutInflater.from(this).inflate(R.layout.sight_sing_voice_sex_tip,null):(LinearLayout)customVoiceSexDialogView.getCustomView();
        RadioGroup voiceSexGroup = customView.findViewById(R.id.voice_sex_group);
        String confirmText = getResources().getString(R.string.sight_start_sing_tip);
        showVoiceSexCustomDialog(getResources().getString(R.string.sight_voice_sex_tip), AppGlobals.getStringRes(R.string.common_return), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                customVoiceSexDialogView.dismiss();
            }
        }, confirmText, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // getCheckedRadioButtonId returns -1 when nothing is selected, so the dialog stays
                // open and shows a toast.
                int checkedRadioButtonId = voiceSexGroup.getCheckedRadioButtonId();
                if(checkedRadioButtonId<=0){
                    AppGlobals.showToastText("请选择演唱声部");
                    return;
                }
                RadioButton radioButton = voiceSexGroup.findViewById(checkedRadioButtonId);
                // The selected button's tag string is the stored voice-part value. After saving
                // it, the speak image is refreshed, the tip is marked as seen, and recording
                // permission is requested.
                String voiceSex = (String)radioButton.getTag();
                AppPrefs.setVoiceSex(AppGlobals.appContext,voiceSex);
                setSpeakImage();
                AppPrefs.setVoiceSexTip(AppGlobals.appContext,true);
                requestPermission();
                customVoiceSexDialogView.dismiss();
            }
        },customView);

    }
    /**
     * Adds the error detail after the fixed prefix; nothing is shown while the activity is
     * finishing.
     */
    public void showcommitDialog(String errorMessage) {
        if(!isFinishing()){
            String errorMsg = str + errorMessage;
            final ConfirmDialog dialog = new ConfirmDialog(this,true);
            dialog.setMessage(errorMsg);
            dialog.setCanceledOnTouchOutside(true);//点击外部可关闭
            dialog.setConfirmButton("确定", new ConfirmDialog.ConfirmListener(){
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * "Stay" only dismisses customDialogLogout; "Exit" dismisses it and finishes the activity.
     */
    public void showisSingDialog() {
        showCustomDialog("正在演唱，是否要退出？", "不退出", new ConfirmDialog.CancelListener(){
            @Override
            public void onCancel() {
                customDialogLogout.dismiss();
            }
        },"退出", new ConfirmDialog.ConfirmListener(){
            @Override
            public void onConfirm() {
                customDialogLogout.dismiss();
                finish();
            }
        });
    }//开始转码
    //切换页面
    public void viewTranslationAction(boolean isAnimFull) {
        if (isAnimFull) {
            // A stored no-tip type of 0 hides the "don't show again" row.
            if(AppPrefs.getNotipType(SightSingPagerActivity.this)==0){
                notipagainlayout.setVisibility(View.GONE);
            }
            playLayout.setVisibility(View.VISIBLE);
            speakLayout.setVisibility(View.GONE);

            if (curType == singType) {
                animisshow.setVisibility(View.VISIBLE);
                animisshow.setChecked(true);
                playing.setVisibility(View.GONE);
            } else if (curType == playType) {
                animisshow.setVisibility(View.GONE);
                playing.setVisibility(View.VISIBLE);
            } else if (curType == answerResultType) {
                animisshow.setVisibility(View.VISIBLE);
                animisshow.setChecked(false);
                playing.setVisibility(View.GONE);
                recordPlayLayout.setVisibility(View.VISIBLE);
            } else if (curType == mWorkEndType) {
                // At the end of the work, the right button is disabled. The status bar and toolbar
                // are also left unchanged because the check below excludes this state.
                rightbutton.setEnabled(false);
                rightbutton.setAlpha(0.3f);
                animisshow.setVisibility(View.VISIBLE);
                animisshow.setChecked(false);
                playing.setVisibility(View.GONE);
                recordPlayLayout.setVisibility(View.VISIBLE);
            }
            if (curType != mWorkEndType) {
                StatusBarUtil.setStatusBarColor(this, R.color.white_color);
                StatusBarUtil.setStatusBarDarkMode(this);
                doLayoutAnim(toolbar, "height", tophight, 0,true);
            }
        } else {
            playLayout.setVisibility(View.GONE);
            speakLayout.setVisibility(View.VISIBLE);
            if(isConverting){
                singsing_speaklayout.setAlpha(0.3f);
                singsing_speaklayout.setEnabled(false);
            }else{
                singsing_speaklayout.setAlpha(1.0f);
                singsing_speaklayout.setEnabled(true);
            }
            // The animation checkbox stays checked only while singing.
            if (curType != singType) {
                animisshow.setChecked(false);
            }
            if( curType == answerResultType|| curType == replayPlayType ){
                playing.setVisibility(View.VISIBLE);
                recordPlayLayout.setVisibility(View.GONE);
            }
            StatusBarUtil.setTransparentStatusBar(this);
            doLayoutAnim(toolbar, "height",0,tophight,false);
        }
    }
    //演唱动画
    public void singAnim(final float highbeat, final int code){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.sing(" + highbeat + "," + code + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonValue){
                            isPlayAnim = true;
                        }
                    });
                }
            }
        });


    }

    /**
     * Posted through mHandler like singAnim; a stopRecord that runs before this post is handled
     * cancels it.
     */
    public void stopAnim(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.stop()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonValue){
                        }
                    });
                }
            }
        });
    }

    //停止录音，skipSave为true时不保存录音文件
    public void stopRecord(boolean skipSave){
        mLastNote = "";
        MidiPlayer.stop();
        circledotGroup.removeAllViews();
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
        if(audioRecord!=null&&audioRecord.getState()==AudioRecord.STATE_INITIALIZED){
            audioRecord.stop();
            audioRecord.release();
            // Set to null so that a repeated stopRecord skips the release.
            audioRecord = null;
        }
        // Only a task that is running is cancelled, and cancel(false) does not interrupt it; a
        // task that is pending or finished keeps its reference.
        if(mRecordAudio!=null&&mRecordAudio.getStatus()==AsyncTask.Status.RUNNING){
            mRecordAudio.cancel(false);
            mRecordAudio = null;
        }
        if(skipSave){
            return;
        }
        saveRecordFile();
    }

    public void stopSightSingAnim(){
        if(pool!=null){
            pool.shutdown();
            pool = null;
        }
    }

    //切换各声部音量，keepVolume为false时恢复声部音量设置
    public void switchMidVolume(boolean keepVolume){
        String fileName = MediaFileUtils.toCacheFileName(mMidUrl);
        List<VolumesInfo> list = new ArrayList<VolumesInfo>();
        List<WorkDetailResponse.VoicePart> voice_part_list = mworkDetailResponse.data.voice_part_list;
        for(int i =0;i<voice_part_list.size();i++){
            String code = voice_part_list.get(i).voice_part_item.code;
            //跳过伴奏和节奏器
            if(!code.startsWith(bzCode)&&!code.equals(jzCode)){
                // Relies on volumes being at least as long as voice_part_list, with matching
                // order; null entries are left out of the saved list.
                VolumesInfo info = volumes.get(i);
                if(info!=null){
                    if(!keepVolume){
                        int volumeDegree = getVolumeDegree(info.getVolume());
                        setVoiceVolumesModel(code, (float)((volumeDegree - 1) * 0.33), volumeDegree);
                        info.setVolume(MidiUtil.toVolume(1));
                    }
                    list.add(info);
                }
            }
        }
        MidiUtil.saveVolumes(fileName, list);
    }

    /**
     * Targets animWebView, not myWebView, and clears its pitch traces on the handler.
     */
    public void webAnimClearHzs(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView != null) {
                    animWebView.evaluateJavascript("javascript:window.clearHzs()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonValue){
                        }
                    });
                }
            }
        });
    }

    /**
     * Pauses the animation in animWebView through a JavaScript call posted on the handler.
     */
    public void webAnimPause(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView != null) {
                    animWebView.evaluateJavascript("javascript:window.pause()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonValue){
                        }
                    });
                }
            }
        });
    }

    /**
     * Same call format as singAnim, but runs play in animWebView and does not set isPlayAnim.
     */
    public void webAnimPlay(final float highbeat, final int code){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView != null) {
                    animWebView.evaluateJavascript("javascript:window.play(" + highbeat + "," + code + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonValue){
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a detected frequency to the animation page, with 0 as the second argument, only for
     * VIP users; hz is pasted into the script unchanged, so it must already be a valid JavaScript
     * number.
     */
    public void webAnimPutHz(final String hz) {
        if (!isVip)
            return;
       mHandler.post(new Runnable() {
            public void run() {

                if (animWebView == null) return;
                // The result callback ignores the returned value; the call only pushes data into
                // the page.
                animWebView.evaluateJavascript("javascript:window.putHz(" + hz + "," + 0 + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            }
        });

    }

    /**
     * Asks the animation page to stop, posted to the UI thread like every other animation call.
     */
    public void webAnimStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView == null) return;
                animWebView.evaluateJavascript("javascript:window.stop()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });


    }

    /**
     * Moves the animation to a time position; viewSingResult and the clickTime event call it with
     * mStartStick.
     */
    public void webAnimScrollToTime(final float time) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView == null) return;
                animWebView.evaluateJavascript("javascript:window.scrollToTime(" + time + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }


    /**
     * Packs tempo and note value into a TempoBean and sends it as a JSON object literal; the Gson
     * serialisation happens on the calling thread, and only the script call is posted.
     */
    public void webAnimSetTempo(int tempo, float mspeedNote) {

        TempoBean tempoBean = new TempoBean(tempo, mspeedNote);
        String tempoJson = new Gson().toJson(tempoBean);
        mHandler.post(new Runnable() {
            public void run() {
                if (animWebView == null) return;
                animWebView.evaluateJavascript("javascript:window.setTempo(" + tempoJson + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String jso) {

                    }
                });
            }
        });


    }

    /**
     * Warns that no headphones are worn. Confirming still starts recording, while cancelling only
     * closes the dialog.
     */
    public void showNoheadphonesDialog() {
        showNoheadphonesDialog("未佩戴耳机，会影响评分，\n请佩戴耳机后再继续演唱。",
                "知道了", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        noheadphonesDialog.dismiss();
                    }
                }, "继续演唱", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        noheadphonesDialog.dismiss();
                        // The dialog is dismissed first, so recording starts with it already gone.
                        recordSightSingAction();
                    }
                });
    }

    /**
     * Switches to showing the sung result: curType becomes answerResultType, the ear layout is
     * hidden and the play button changes. The example's speed then replaces the current one, the
     * staff and animation are repositioned, and a progress dialog is shown.
     */
    private void viewSingResult(Dialog dialog, boolean backToSingMeasure) {
        curType = answerResultType;
        isEndPlay = false;
        mEarLayout.setVisibility(View.GONE);
        recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
        viewTranslationAction(true);
        // In free practice on an answer page, returning to the sung measure starts the result at
        // msingFromMeasureNum, not at the last clicked measure.
        if (misaExample == freePractise && misAnswer == 1 && backToSingMeasure) {
            mfromMeasureNum = msingFromMeasureNum;
        }
        // 使用范唱速度, 并暂存当前速度
        if (mAnswerSpeed > 0) {
            // The current values are stashed in mTempSpeed and mTempSpeedNote only when an example
            // speed exists; a value of 0 leaves the current speed in use.
            mTempSpeed = speedMark;
            speedMark = mAnswerSpeed;
        }
        if (mAnswerSpeedNote > 0) {
            mTempSpeedNote = mspeedNote;
            mspeedNote = mAnswerSpeedNote;
        }
        // Derived after the substitution, so both the staff and the animation get the example
        // tempo.
        mWebSpeed = getWebSpeed(speedMark, mspeedNote);
        scrollToMeasure(mfromMeasureNum);
        webAnimScrollToTime(mStartStick);
        settingParameter(mAnswerSelectSex);
        animSet(mAnswerSelectSex);
        setTempo(mWebSpeed, mspeedNote);
        setSingResult();
        // Cleared after the result is requested; the staff page's resultShow/finish event sets it
        // true again.
        isSetRstSuccess = false;
        setRecordAnimData();
        webAnimSetTempo(mWebSpeed, mspeedNote);
        dialog.dismiss();
        showProgressDialog();
    }

    // 只取速度的整数部分, 音符时值不参与计算
    private int getWebSpeed(float speed, float speedNote) {
        // The fraction is simply truncated, so 72.8 gives 72; speedNote has no effect on the
        // result.
        return (int) speed;
    }

    /**
     * Bridge for the staff page. Each action string in staffControl maps to one UI reaction.
     */
    class StaffWebBridge {


        @JavascriptInterface
        public void musicRenderingComplete(String data) {

            // In free practice the staff always restarts at measure 1 after rendering, so any
            // earlier mfromMeasureNum is overwritten.
            if (misaExample == freePractise) {
                mfromMeasureNum = 1;
                scrollToMeasure(1);  //乐谱渲染完毕 跳转到第一小节
            }

            settingParameter(getGlobalVoiceSex());

            initAbc();
            sendShowTipMessage();
            // mIsView equal to 1 makes the sung result appear as soon as the staff has rendered.
            if (mIsView == 1) {
                setViewSingResult();
            }

            sendInitMp3Message();
        }


        @JavascriptInterface
        public void staffControl(String data) {
            new StringBuilder().append("staffControl-->").append(data);
            Gson gson = new Gson();
            SpeedBean speedBean = gson.fromJson(data, SpeedBean.class);
            String action = speedBean.action;
            // A speed request is ignored while playback runs (isEndPlay false).
            if (action.equals("speed")) {
                if (isEndPlay) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showSpeedDialog(speedBean.data.tempo);// 显示设置速度弹出
                        }
                    });
                }
            } else if (action.equals("totalPage")) {
                // Repeated totalPage messages that arrive too quickly are dropped; a page count of
                // 0 or less is also ignored.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }

                int pages = speedBean.data.pages;

                if (pages > 0) {
                    setPagerNumLayout(pages);

                }

            } else if (action.equals("curPage")) {
                int curPage = speedBean.data.curPage;

                // The page reports 1-based pages, while changePagerNum takes a 0-based index, so
                // page 3 becomes index 2.
                int curIndex = curPage - 1;

                changePagerNum(curIndex);

            } else if (action.equals("render")) {
                String sate = speedBean.data.state;
                if (sate.equals("finish")) {
                    hideLoadingProgressDialog();
                }
            } else if (action.equals("resultShow")) {
                String sate = speedBean.data.state;
                if (sate.equals("finish")) {
                    isSetRstSuccess = true;
                    // The play button is enabled only when convertFlag is also set; otherwise the
                    // result is marked ready but the button stays as it was.
                    if (convertFlag) {
                        recordPlay.setAlpha(1f);
                        recordPlay.setEnabled(true);
                        hideLoadingProgressDialog();
                    }
                }
            } else if (action.equals("clickTime")) {
                new StringBuilder().append("playControl----stop----curType").append(curType);
                //在点击了页面重新播放
                seekPlayFlag = true;
                isRepeatMp3Playing = true;
                mStartStick = speedBean.data.time;
                mfromMeasureNum = speedBean.data.mix;
                getFristNoteMid();
                webAnimScrollToTime(mStartStick);
                findPlayStartIndex(mStartStick);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        initMediaList();
                    }
                });
            } else if (action.equals("playControl")) {
                String sate = speedBean.data.state;
                if (sate.equals("stop")) {

                    // The stop is handled only in sing or play mode, not while a result is shown.
                    if (curType == singType || curType == playType) {

                        mHandler.post(new Runnable() {
                            public void run() {

                                // A false iscanpause skips doEnd for exactly one stop; the flag is
                                // then set back to true.
                                if (iscanpause) {
                                    doEnd();

                                }
                                iscanpause = true;
                            }
                        });
                    }

                }
            } else if (action.equals("toast")) {
                String msg = speedBean.data.message;
                // A blank message falls back to a string resource.
                if (StringUtils.isBlank(msg)) {
                    AppGlobals.showToastResource(R.string.work_measure_click_text);
                } else {
                    AppGlobals.showToastText(msg);
                }

            }
        }
    }

    /**
     * 做音频数据的转化,转化成pcm
     */
    public class RecordAudioTask extends AsyncTask<Void, Double, Void> {


        /**
         * Destination of the raw recorded samples; it is opened in prepareRecording and closed
         * when the loop ends.
         */
        DataOutputStream pcmOutput = null;
        short[] pcmBuffer;

        /**
         * Sets up the buffers, the pitch engine, the AudioRecord and the output file; it must be
         * called before execute, because doInBackground uses all of them.
         */
        public void prepareRecording() {
            // 4096 bytes for AudioRecord; a quarter of that is 1024 samples, about 23 ms at 44100
            // Hz.
            bufferSize = 4096;
            blockSize = bufferSize / 4;
            pcmBuffer = new short[blockSize];
            try {
                // The pitch engine is created once and then reused across recordings.
                if (java2Jni == null) {
                    java2Jni = new Java2Jni();
                }
            } catch (Exception e) {
                AppGlobals.showToastText("系统不兼容");
            }
            // The voice-communication source with echo cancellation is used only when the device
            // supports it and its lowercased manufacturer is in audioRecordWhiteList; otherwise
            // the plain microphone is used.
            if (isEchoCancelerAvailable() && audioRecordWhiteList.contains(DeviceInfo.getManufacturer().toLowerCase())) {//如果支持回音消除
                // AudioRecord is created only once, so the source chosen first stays in use for
                // later recordings.
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelConfiguration, audioEncoding, bufferSize);
                    AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                    if (isNoiseSuppressorAvailable())
                        NoiseSuppressor.create(audioRecord.getAudioSessionId());
                }
            } else {//不支持回音消除
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfiguration, audioEncoding, bufferSize);
                }
            }
            // The pitch engine gets the same sample rate and buffer size as the recorder.
            java2Jni.initPitch(sampleRate, bufferSize); //在做录音时候去做相应的音频运算
            recordFile = AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 1122334455L, false));//临时录音文件
            File file = new File(recordFile);
            // An existing temp file is deleted, so each recording starts from an empty file.
            if (file.exists()) {
                file.delete();
            }

            try {
                pcmOutput = new DataOutputStream(new BufferedOutputStream(
                        new FileOutputStream(file)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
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
         * Sums the squared samples, divides by readSize and returns 10·log10 of the mean. For
         * example, samples that are all 1000 give a mean of 1,000,000 and a result of 60.
         */
        private double computeVolume(short[] data, int readSize) {
            long v = 0;
            for (int i = 0; i < data.length; i++) {
                v += data[i] * data[i];
            }
            // A silent block gives log10(0), which is negative infinity, and so falls below the 50
            // threshold.
            return Math.log10(v / (double) readSize) * 10;
        }

        /**
         * Widens the samples to floats for the pitch engine without scaling them.
         */
        private float[] toFloatArray(short[] data) {
            float[] f = new float[data.length];
            for (int i = 0; i < data.length; i++) {
                f[i] = (float) data[i];
            }
            return f;
        }


        /**
         * Reads blocks until isStartRecord turns false. It skips a leading stretch that depends on
         * time4, then for each later block computes the volume and pitch, publishes the pitch and
         * appends the samples to the PCM file.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                long time = 0;
                int pitchNum = 0;
                double perPicthTime = 0;

                int bufferReadTotal = 0;
                int bufferReadOffset = 0;
                boolean bufferReadOffsetDone = false;

                // Reset per recording, so a stale value from an earlier run is never used.
                itemTimeDiff = 0;
                while (isStartRecord) {
                    int bufferReadResult = audioRecord.read(pcmBuffer, 0, blockSize);

                    // Counts every sample read, including those read before canAudioWrite was set.
                    bufferReadTotal += bufferReadResult;

                    // Skipped blocks are still read, which keeps the recorder drained.
                    if (!canAudioWrite) {
                        continue;
                    }
                    // time4 is in milliseconds, so 500 gives 22050 samples at 44100 Hz; blocks up
                    // to that point are only added to bufferReadOffset.
                    if (bufferReadTotal < ((time4 / 1000.0) * sampleRate)) {
                        // 在这个数里面的不用。
                        bufferReadOffset += bufferReadResult;
                        continue;
                    }
                    if (!bufferReadOffsetDone) {
                        bufferReadOffsetDone = true;
                        // The start point is the threshold plus the samples already skipped. With
                        // 1024-sample blocks and time4 = 500, 21 blocks are skipped (21504
                        // samples), so analysis begins at 22050 + 21504 = 43554.
                        perPicthTime = ((time4 / 1000.0) * sampleRate) + bufferReadOffset;
                    }
                    // 在这个数里面的才记算。
                    if (bufferReadTotal < perPicthTime) {
                        continue;
                    }
                    // 计算发声的量
                    int len = bufferReadResult;
                    short[] leftTTs = pcmBuffer;
                    // The first analysed block keeps only its tail past perPicthTime: at a total
                    // of 44032, that is 44032 − 43554 = 478 samples, copied from the end of
                    // pcmBuffer.
                    if ((bufferReadTotal - perPicthTime) < bufferReadResult) {
                        len = bufferReadTotal - (int) perPicthTime;
                        leftTTs = new short[len];
                        System.arraycopy(pcmBuffer, bufferReadResult - len, leftTTs, 0, len);
                    }
                    // The denominator is still the full read size, even for the shortened first
                    // block.
                    double v = computeVolume(leftTTs, bufferReadResult);
                    itemVolume = v;// 发声的量
                    float[] buffer = toFloatArray(leftTTs);
                    // The clock starts at the first analysed block and is never reset within this
                    // run.
                    if (time == 0) {
                        time = System.currentTimeMillis();
                    }

                    // The pitch is taken from the same, possibly shortened, samples that are
                    // written to the file.
                    float lastpitch = java2Jni.getPitch(buffer);
                    // 与音频信息对齐。
                    itemTimeDiff = System.currentTimeMillis() - time - 60;
                    // Quiet blocks (below 50) clear frequency_nr. Louder ones publish the pitch
                    // only when it is positive and more than 60 ms have passed since the first
                    // analysed block.
                    if (v < 50) {
                        frequency_nr = 0;
                    } else if (lastpitch > 0 && itemTimeDiff > 0) {
                        // 上传数据 on ui thread.
                        publishProgress(Double.valueOf(lastpitch));
                    }
                    // The write is skipped only when read returns -3; a failed write is printed
                    // and recording goes on.
                    if (-3 != bufferReadResult) {
                        try {
                            byte[] bytes = AppUtils.shortsToBytes(leftTTs);
                            pcmOutput.write(bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Flushing and closing happen after the loop ends, then the pitch engine is
                // released; the outer catch keeps any Throwable from escaping the task.
                try {
                    pcmOutput.flush();
                    pcmOutput.close();
                    java2Jni.cleanupPitch();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... values) { // 接收录音数据
            // in ui thread.
            if (values[0] < 63.5) {
                // Runs on the UI thread. A pitch below 63.5 or above 1139.8 is stored as 0, so
                // only values inside that range reach frequency_nr.
                frequency_nr = 0;
            } else if (values[0] > 1139.8) {
                frequency_nr = 0;
            } else {
                frequency_nr = values[0];

            }
        }
    }
}
