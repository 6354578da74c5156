/*
 * Loads one sight-singing work from the server and turns the reply into activity state: tempo,
 * voice sex, measure range, answer and submit flags. It then fetches the score's midi, abc and
 * per-tone audio files from a local cache or by download, and builds one player per tone. After
 * the user records, the PCM recording is converted to AAC and uploaded. getWorkData's success
 * callback fills most fields, and every later step reads them, so initMid, initXmlData and the
 * scoring beans depend on it having run first. xmlJsonModel must also be set before
 * getPlayStartAndEndStick or getXmlBeat run.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import callbacks.DownloadCallback;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.arthenica.ffmpegkit.ReturnCode;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import common.CollectionUtils;

import app.util.FileUtils;
import app.util.MediaDownloader;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import midi.MidiUtil;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.SaveScoreBean;
import quanedor.xinweitech.cn.chorus.model.ScoreBean;
import quanedor.xinweitech.cn.chorus.model.VoiceNote;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.XmlModel;
import quanedor.xinweitech.cn.chorus.model.response.CommentDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AacEncoder;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;

import net.HttpDownloader;

import okhttp3.Response;

import z2.f_2;

public class SightSingPagerActivity extends BaseActivity {

    /**
     * Static, so the flag is shared by every instance of the activity. handlerSaveScAnswer sets it
     * true while encoding, and back to false after success or after any exception.
     */
    static boolean isConverting;
    @BindView(R.id.commentview)
    TextView commentview;
    public int curType;
    public boolean isVip;
    public boolean mCanChange;
    public String mChoirName;
    public String mCurrentVoicePartCode;
    public boolean mIsCommentView;
    public int mIsStaffChange;
    int mIsView;
    public String mMidUrl;
    public int mSubmitMinScore;
    public int mToneType;
    public int mXmlBeat;
    public String mXmlJsonUrl;
    public String mabc;
    public String mabcUrl;
    public int mchoirTsKsId;
    public int mchoir_id;
    public int mchoir_ts_id;
    public int mchoir_ts_wk_id;
    public int mchoir_ts_wkd_id;
    public int mchoir_tsg_id;
    public int misAnswer;
    public int misaExample;
    public String mkeySign;
    public long mlg_choir_ts_wa_id;
    public float mspeedNote;
    public int mstaffType;
    public int mtoMeasureNum;
    public int mtype;
    public WorkDetailResponse mworkDetailResponse;
    public float oriSpeed;
    LinearLayout reSing;
    String recordFile;
    @BindView(R.id.recordPlay)
    ImageView recordPlay;
    @BindView(R.id.singsing_speaklayout)
    public RelativeLayout singsing_speaklayout;
    public XmlJsonModel xmlJsonModel;
    /**
     * Volatile, so a new list assigned from a download callback is visible to other threads. Only
     * the reference is covered, not the list's contents.
     */
    public volatile List<VolumesInfo> volumes = new ArrayList<>();
    public List<Integer> bzAndJpIdxList = new ArrayList<>();
    /**
     * A TreeMap keyed by tone name, so iteration gives names in natural string order.
     * initExoPlayer fills it with putAll.
     */
    public SortedMap<String, List<WorkDetailResponse.Tones>> tonesMap = new TreeMap<>();
    /**
     * Keyed by tone code. Two tones with the same code leave only the player put last.
     */
    public Map<String, i> exoPlayerMap = new HashMap<>();
    /**
     * Starts at 60 and is replaced by the server speed. When the work already has an answer, the
     * answer's speed replaces it instead.
     */
    public float speedMark = 60.0f;
    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();
    /**
     * Both start measures default to 1 and are overwritten together from from_measure_num in
     * getWorkData.
     */
    public int mfromMeasureNum = 1;
    public int msingFromMeasureNum = 1;
    public List<VoicePart> voiceParts = new ArrayList<>();
    public int mXmlValue = 1;
    public int iscanchangespeed = 1;
    public int mWebSpeed = 60;
    public int freePractise = 1;
    public String manCode = "man";
    public String mAnswerSelectSex = "";
    /**
     * goBack compares this against curType; when they match, leaving never shows the commit
     * dialog.
     */
    public int mWorkEndType = 4;
    private float mAnswerSpeed = 0.0f;
    private float mAnswerSpeedNote = 0.0f;
    String aacOutputFile = "";
    boolean convertFlag = false;
    boolean isSetRstSuccess = false;
    boolean isSubmitScResult = false;
    boolean isScScore = false;
    private boolean isSubmitFinish = false;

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
        return AppGlobals.context.getFilesDir() + File.separator + fileName;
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
                FileUtil.K(entry[1], entryFile, "UTF-8");
                files[index] = entryFile;
            }
            zipFile = new File(AppUtils.getRecordFilePath(zipName));
            ZipUtil.zip(zipFile, Charset.forName("UTF-8"), false, files);
        } finally {
            for (int index = 0; index < size; index++) {
                FileUtil.k(files[index]);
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
        if (new File(MediaFileUtils.getLocalPath(mabcUrl)).exists()) {
            try {
                abc = MediaFileUtils.readFileContent(mabcUrl);
            } catch (Exception e) {
                e.printStackTrace();
                abc = null;
            }
        } else {
            abc = null;
        }
        if (TextUtils.isEmpty(abc)) {
            new MediaDownloader().download(mabcUrl, MediaFileUtils.getLocalPath(mabcUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        mabc = MediaFileUtils.readFileContent(mabcUrl);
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
            String localPath = MediaFileUtils.getLocalPath(url);
            tone.setLocalPath(localPath);
            // Only tones whose file is missing locally get a download, and all of them run in
            // parallel. onTonesDownloaded receives the combined result once every download has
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
                    .whenComplete((result, error) -> onTonesDownloaded(result, error));
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "app-chorus"));
        f_2 extractorsFactory = new f_2().e(2).d(true);
        // Players are built right away from the local paths, without waiting for the downloads to
        // complete.
        for (int index = 0; index < tones.size(); index++) {
            WorkDetailResponse.Tones tone = tones.get(index);
            String localPath = tone.getLocalPath();
            String code = tone.code;
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(MediaItem.fromUri(localPath));
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
            player.Q0(mediaSource);
            player.prepare();
            exoPlayerMap.put(code, player);
        }
        // Tones are sorted by compareTones and then grouped by name. groupingBy keeps encounter
        // order, so each name's list stays sorted. putAll replaces lists for names already present
        // and keeps the others.
        Map<String, List<WorkDetailResponse.Tones>> groupedTones = tones.stream()
                .sorted((first, second) -> compareTones(first, second))
                .collect(Collectors.groupingBy(WorkDetailResponse.Tones::getName));
        tonesMap.putAll(groupedTones);
    }

    /**
     * The cached branch and the download branch run the same steps in the same order: apply the
     * tone type, read volumes, read the resolution, set the volumes, change the speed. Only the
     * cached branch checks isBadMid. A download failure does nothing.
     */
    private void initMid() {
        String localPath = MediaFileUtils.getLocalPath(mMidUrl);
        File file = new File(localPath);
        if (!file.exists()) {
            new MediaDownloader().download(mMidUrl, MediaFileUtils.getLocalPath(mMidUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        MidiUtil.applyToneType(localPath, mToneType, bzAndJpIdxList);
                        volumes = MidiUtil.readVolumes(localPath);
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
            volumes = MidiUtil.readVolumes(localPath);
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

}
