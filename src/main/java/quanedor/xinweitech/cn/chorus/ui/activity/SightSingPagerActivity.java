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
import com.google.android.exoplayer2.i;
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

    public Map<String, i> exoPlayerMap = new HashMap<>();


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

}
