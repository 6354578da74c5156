/*
 * Hosts the sight-singing practice screen. It loads a work's score configuration from the server,
 * works out the key sign, tempo and measure range to use, and starts MIDI and score setup. It then
 * drives playback, singing, replay and end-of-session state through a shared `curType` mode and a
 * set of flags. After a recording it turns raw PCM into AAC with FFmpeg, trims the start, and
 * waits on timers for the upload and submit flags before running the commit callbacks. Server
 * errors either block the screen with an error panel or are shown as a toast or a dialog.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import cn.hutool.core.io.FileUtil;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.google.gson.Gson;
import com.libfluidsynth.jni.MidiPlayer;

import callbacks.Callback;
import callbacks.DownloadCallback;

import app.util.FileUtils;
import app.util.MediaDownloader;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.ErrorMessage;

import okhttp3.Response;

public class SightSingPagerActivity extends BaseActivity {

    @BindView
    public ImageView playing;

    @BindView
    CheckBox animisshow;

    @BindView
    RelativeLayout sightsing_anim_bg;

    @BindView
    public Button wxchange;

    @BindView
    public Button rightbutton;

    @BindView
    LinearLayout circledot;

    @BindView
    ImageView recordPlaySetup;

    @BindView
    ImageView recordPlay;

    @BindView
    RelativeLayout mEarLayout;

    @BindView
    ErrorMessage mErrorMessageRl;

    MediaPlayer mPlayer;

    /**
     * Keyed and sorted by `String` in a `TreeMap`, so `findTones` can choose a tone group by its
     * position in key order and get the same group each time.
     */
    public SortedMap<String, List<WorkDetailResponse.Tones>> tonesMap = new TreeMap<>();

    public WorkDetailResponse mworkDetailResponse;

    public int mToneType;

    public String mMidUrl;
    public String mabcUrl;
    public String mXmlJsonUrl;
    public String mChoirName;
    public int mstaffType;
    public int mIsStaffChange;
    public int mchoir_tsg_id;
    public int mchoir_ts_id;
    public int mchoirTsKsId;

    public int mchoir_id;
    public int misAnswer;
    public int misOwner;
    public int misaExample;
    public int mtype;

    public float speedMark = 60;
    public String mkeySign;
    public float mspeedNote;
    public int mfromMeasureNum = 1;
    public int mtoMeasureNum;

    public boolean isStartRecord = false;
    /**
     * 采样率 默认是44100
     */
    public int sampleRate = 44100;

    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();

    public int msingFromMeasureNum = 1;

    public int mWebSpeed = 60;

    public int currSignTsgId;

    public long itemTimeDiff;

    public int freePractise = 1;

    public String mAnswerSelectSex = "";
    public float oriSpeed;

    /**
     * The current session mode. `doEnd` compares it with the mode codes below (1 to 6) to pick the
     * end handler; any other value runs only the shared reset in `doEnd`.
     */
    public int curType;
    public int playType = 1;
    public int singType = 2;
    public int answerResultType = 3;
    public int mWorkEndType = 4;
    public int tipPlayType = 5;
    public int replayPlayType = 6;

    private float mAnswerSpeed = 0f;
    private float mAnswerSpeedNote = 0f;

    SightSing mSightSing;
    public float mStartStick;
    private Runnable startPlayTipRunnable;
    private Runnable playTipRunnable;


    /**
     * Toggled by `doPlayClick`: true while MIDI playback is active, false when paused or not yet
     * started.
     */
    boolean isMidPlaying = false;
    boolean isEndPlay = true;
    boolean seekPlayFlag = false;
    boolean isMp3playing = false;
    boolean isRepeatMp3Playing = true;
    /**
     * Declared `volatile` because playback and animation callbacks may read or clear it off the UI
     * thread; `doEnd` and `doSingEndAndNoScore` reset it to false.
     */
    private volatile boolean isPlayAnim = false;
    String recordFile;
    String aacOutputFile = "";
    private boolean isAudioUploadSuccess = false;  // 音频是否上传成功
    private int mEarState = 0;// 佩戴耳机状态 0 耳机外圈， 1 耳机内圈
    private volatile boolean canAudioWrite = false;
    private int pointTime = 0;
    private volatile boolean isCancelled = false;
    boolean isSubmitScResult = false;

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
     * Held in a field so the `TimerTask` in `commitScoreResult` can cancel the timer that
     * scheduled it.
     */
    Timer scoreResultTime;

    /**
     * Uses the same polling scheme as `commitWork`, but waits for `isAudioUploadSuccess`. A new
     * timer replaces the field on every call that has to wait.
     */
    private void commitScoreResult(Callback commitCallback) {
        if (isAudioUploadSuccess) {
            commitCallback.run();
        } else {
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
     * passes that file, the original and true to `FileUtil.i`.
     */
    private void cutAacDelay() {
        File file = new File(aacOutputFile);
        // The path must contain a dot, because `substring(0, -1)` throws. For example,
        // "/c/rec.aac" gives the prefix "/c/rec", and the trimmed file is named "/c/rec_mute."
        // followed by the result of `FileUtil.m(file)`.
        String ext = aacOutputFile.substring(0, aacOutputFile.lastIndexOf("."));

        String cutFilePath = ext + "_mute." + FileUtil.m(file);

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
            FileUtil.i(cutFile, file, true);
        }
        // The temporary cut file is deleted on every path, whether or not it was used.
        cutFile.delete();
    }

}
