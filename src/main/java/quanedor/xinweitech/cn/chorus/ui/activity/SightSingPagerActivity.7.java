/*
 * Runs a sight-singing page that works in two modes: free practice, when the isaExample extra
 * equals freePractise, or graded homework. Intent extras fill the id fields in initArgs, and
 * initData then picks the mode's labels and loader. Score data, a note-by-note JSON file
 * downloaded once and cached locally, is read into xmlJsonModel, from which the first pitched note
 * and a merged note-duration list are built for the current voice part. Accompaniment players in
 * exoPlayerMap are set up, played, paused, stopped and released together. Two 20 ms scheduled
 * tasks drive the singing and playback animations, and recordings are uploaded after a storage
 * token is fetched.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.Gson;

import callbacks.DownloadCallback;
import app.util.AppPrefs;
import app.util.MediaDownloader;
import app.util.StatusBarUtil;
import app.util.StringUtils;
import common.CollectionUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.RecordModel;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.VoiceNote;
import quanedor.xinweitech.cn.chorus.model.VoiceVolumesModel;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;

import okhttp3.Response;

import player.PlayerConfig;

import midi.MidiUtil;

/**
 * Most fields are public because the rest of the class reads and writes them across the load, play
 * and record steps.
 */
public class SightSingPagerActivity extends BaseActivity {
    @BindView(R.id.speakLayout)
    public RelativeLayout speakLayout;
    @BindView(R.id.playing)
    public ImageView playing;

    @BindView(R.id.statusbar)
    public TextView statusbar;
    @BindView(R.id.notipagainlayout)
    public LinearLayout notipagainlayout;

    /**
     * Remote URL of the score JSON; its local copy lives at MediaFileUtils.getLocalPath of this
     * URL.
     */
    public String mXmlJsonUrl;
    public String mAnimData;
    public String mMidUrl;
    /**
     * Start position in the score's own units, recomputed from mfromMeasureNum in initMediaList
     * and used to seek the players.
     */
    public float mStartStick;
    public int mchoir_id;
    public int mchoir_ts_id;
    public int mchoir_tsg_id;
    public int mchoirTsKsId;
    public int mchoir_ts_wk_id;
    public int mchoir_ts_wkd_id;
    public long mlg_choir_ts_wa_id;
    /**
     * Measures are numbered from 1, so by default every measure is included in note scans and
     * playback.
     */
    public int mfromMeasureNum = 1;
    public int msingFromMeasureNum = 1;
    /**
     * Matched by String.contains against each note's id, so one flag string can select several
     * parts.
     */
    public String mCurrentVoicePartFlag;
    public int mToneType;
    public int misaExample;
    public int misOwner;
    public int mclickAble = 0;
    /**
     * Holds 480 only until getMidResolution reads the real value from the downloaded MIDI file.
     */
    public int midResolution = 480;
    public boolean isVip;

    int mIsView;

    public int mtype;

    @BindView(R.id.animisshow)
    CheckBox animisshow;
    @BindView(R.id.singtip)
    TextView singtip;
    @BindView(R.id.recordtip)
    TextView recordtip;
    @BindView(R.id.mFunTextTv)
    TextView mFunTextTv;
    @BindView(R.id.sightsing_anim_bg)
    RelativeLayout sightsing_anim_bg;

    public float oriSpeed;
    public float recordStartStick;


    public boolean mIsCommentView;
    public boolean mCanChange;

    SightSing mSightSing;
    private List<String> decs = new ArrayList<>();
    public int firstNoteMidNr;
    public List<RecordModel> recordModels = new ArrayList<>();

    public XmlJsonModel xmlJsonModel;

    private List<VoiceNote> notedurLists = new ArrayList<>();
    /**
     * Keyed by voice part, which is a tone code with its last "_" suffix removed.
     */
    public Map<String, VoiceVolumesModel> voiceVolumesMap = new HashMap<>();
    /**
     * Keyed by the full tone code, the same string findTones returns through getCode.
     */
    public Map<String, ExoPlayer> exoPlayerMap = new HashMap<>();
    ScheduledThreadPoolExecutor pool;
    LayoutInflater mLayoutInflater;
    /**
     * Bucket values used by getVolumeDegree; the method adds 1, so results run from 1 to 4.
     */
    int[] voiceDegree = {0, 1, 2, 3};
    public int mWebSpeed = 60;
    /**
     * Compared with misaExample; a match means free-practice mode and not homework.
     */
    public int freePractise = 1;

    public WorkDetailResponse mworkDetailResponse;
    public String manCode = "man";
    public String womanCode = "woman";
    public String childCode = "child";


    boolean isrefreshpage = false;

    /**
     * Requires mworkDetailResponse to be loaded first. The animation data path depends on the
     * mode, and any exception while reading it leaves mAnimData as it was.
     */
    public void initXmlData() {
        try {
            if (misaExample == freePractise) {
                if (mworkDetailResponse.data.other_param != null) {
                    mAnimData = MediaFileUtils.readAnimData(mworkDetailResponse.data.other_param.frequency_timeDiff);
                }
            } else {

                if (mworkDetailResponse.data.answer_result != null) {
                    mAnimData = MediaFileUtils.readAnimData(mworkDetailResponse.data.answer_result.other_param.frequency_timeDiff);
                }

            }
        } catch (Exception e) {

        }

        //读取数据


        if (new File(MediaFileUtils.getLocalPath(mXmlJsonUrl)).exists()) {
            initXmlDataAfterHandler();
        } else {
            MediaDownloader mediaDownloader = new MediaDownloader();
            mediaDownloader.download(mXmlJsonUrl, MediaFileUtils.getLocalPath(mXmlJsonUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        initXmlDataAfterHandler();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {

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
                    AppGlobals.showToast("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response response, String absolutely, QiNiuTokenResponse qiniuTokenResponse) {

                // On success the loading dialog is not hidden here; only the failure branches hide
                // it.
                if (AppUtils.isSuccess(qiniuTokenResponse)) {
                    String key = qiniuTokenResponse.data.key;
                    String token = qiniuTokenResponse.data.upload_token;
                    qiniuUpload(key, token, file, consumer);

                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToast(qiniuTokenResponse.msg);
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
                    AppGlobals.showToast("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response response, String absolutely, QiNiuTokenResponse qiniuTokenResponse) {


                if (AppUtils.isSuccess(qiniuTokenResponse)) {
                    String key = qiniuTokenResponse.data.key;
                    String token = qiniuTokenResponse.data.upload_token;
                    qiniuUploadzip(key, token, file, consumer);

                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToast(qiniuTokenResponse.msg);
                }
            }
        });
    }
    /**
     * Reads the saved voice sex and, when none is stored, saves the woman code so later reads
     * return it directly.
     */
    public String getGlobalVoiceSex() {
        String voiceSex = AppPrefs.getString(AppGlobals.KEY_VOICE_SEX);
        if (StringUtils.isEmpty(voiceSex)) {
            voiceSex = womanCode;

            AppPrefs.putString(AppGlobals.KEY_VOICE_SEX, voiceSex);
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
        JSONObject clientParams = new JSONObject();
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
        midResolution = MidiUtil.getResolution(MediaFileUtils.getLocalPath(mMidUrl));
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
    boolean isShowAllPart;

    @Override
    protected void initData() {

        mStartStick = 0;

        if (misaExample == freePractise) {
            isVip = true;
            recordtip.setText("回放");
            singtip.setText("录唱");
            mFunTextTv.setText(AppGlobals.getResString(R.string.free_fun_text));

            getExampleData();
        } else {
            recordtip.setText("回放|交作业");
            singtip.setText("录作业");
            mFunTextTv.setText(AppGlobals.getResString(R.string.work_fun_text));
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
            exoPlayer.s(PlayerConfig.DEFAULT);
            exoPlayer.seekTo((long) (60000f / oriSpeed * mStartStick / 384f));
            exoPlayer.x(false);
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
        if (!isOtherTone()) {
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
        if (AppPrefs.getNoTipAgainFlag(this) == 0) {
            notipagainlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * noteIndex is copied into noteIndexCn when recording animation starts, and that copy is used
     * to find the record to seek to.
     */
    private int noteIndex = 0;
    private int noteIndexCn = 0;
    private long lastItemTimeDiff = 0;
    public int recordIndex = 0;
    public long startTime = 0;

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
}
