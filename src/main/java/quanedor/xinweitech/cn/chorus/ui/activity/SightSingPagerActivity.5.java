/*
 * Runs a sight-singing practice screen. It turns a work detail response into voice part lists and
 * a current part, and restores the user's score and recording. It also lets the user choose voice
 * type, playback mode, speed and key through popups. Most playback and scoring steps are not run
 * in place: they are posted to mHandler as Runnables, or as messages with fixed what codes, so
 * they run later in post order. Public fields such as curType, misaExample, mStartStick and the
 * voice part collections carry state between the parsing methods, the popups and the playback
 * calls. setVoicePart must run before anything reads mCurrentVoicePartCode, mCurrentVoicePartFlag
 * or showVoicePartFlagJoin.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.libfluidsynth.jni.MidiPlayer;

import app.util.AppPrefs;
import app.util.StringUtils;
import common.CollectionUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.VoiceSexDialog;
import app.midi.MidiTestWriter;

public class SightSingPagerActivity extends BaseActivity {

    //用于 交互不同的界面状态
    public int curType;

    /**
     * These values are compared against curType: triggerEarEvent acts only while curType equals
     * singType, and viewSingResult sets curType to mWorkEndType.
     */
    public int singType = 2;//试唱模式
    public int mWorkEndType = 4;//识谱结束


    //数据的界面状态
    public int singModel = 1;

    /**
     * Passed with mWebSpeed to setTempo and webAnimSetTempo when the speed popup is dismissed.
     */
    public float mspeedNote;

    /**
     * Compared with freePractise to pick the upload path in uploadAudio, to choose which response
     * fields setScore reads, and to decide the setRecordImg argument.
     */
    public int misaExample;//开始录音 试唱 1 还是识谱 2
    public int freePractise = 1;//试唱

    /**
     * Overwritten by setVoicePart from the tune group marked default; setScore compares it with
     * currSignTsgId.
     */
    public int mchoir_tsg_id;//本地传给乐谱的合唱id

    //练习的模式
    public int mMode = 0;

    /**
     * Its tip text view is rewritten by the voice sex radio listener, so it must be non-null
     * before a user tap reaches that listener.
     */
    private VoiceSexDialog customVoiceSexDialogView;

    @BindView
    ImageView recordPlaySetup;
    /**
     * Built on the first showRecordPlaySetupDialog call and reused afterwards, so its listeners
     * and drawables are set up once.
     */
    PopupWindow recordPlaySetupPop;
    @BindView
    RelativeLayout playLayout;
    @BindView
    public RelativeLayout recordlayout;
    @BindView
    public RelativeLayout toolbar;
    @BindView
    public RelativeLayout top;



    /**
     * Used as the key into voicePartMap to find mCurrentVoicePartFlag, so it must match a
     * voice_part_item code.
     */
    public String mCurrentVoicePartCode;
    public String mCurrentVoicePartFlag;
    /**
     * seekPlayMid rescales this value to MIDI ticks, while webAnimScrollToTime receives it
     * unscaled.
     */
    public float mStartStick;

    //速度设置弹窗
    PopupWindow speedPop;
    //移调
    PopupWindow ydPop;
    /**
     * showYdDialog reads its key signature list, so it must hold data before that popup opens.
     */
    public WorkDetailResponse mworkDetailResponse;
    /**
     * viewSingResult scrolls back to this measure when showing results.
     */
    public int mfromMeasureNum = 1;

    /**
     * Filled by setVoicePart in voice_part_list order; its first entry is the fallback current
     * part.
     */
    public List<VoicePart> voiceParts = new ArrayList<>();
    /**
     * seekPlayMid multiplies mStartStick by this and divides by 384.
     */
    public int midResolution = 480;
    /**
     * When 0, the speed slider is shown but disabled.
     */
    public int iscanchangespeed = 1;
    /**
     * Updated live while the slider moves, and applied to MIDI and web tempo when the popup
     * closes.
     */
    public int mWebSpeed = 60;//网页传过来的速度
    /**
     * Set from mWebSpeed when the user lifts off the slider, just before changeMidiSpeed runs.
     */
    public float speedMark = 60.0F;
    /**
     * setScore calls setRecordImg(false) for free practice when mchoir_tsg_id differs from this
     * value.
     */
    public int currSignTsgId = 0;//合唱组对应的id

    /**
     * setVoicePart matches this with startsWith, so any part code beginning with this string goes
     * into bzAndJpIdxList.
     */
    public String bzCode = "accompaniment";



    /**
     * Matched with equalsIgnoreCase, unlike bzCode, so the whole code must match apart from case.
     */
    public String jzCode = "rhythm";
    /**
     * These three codes are stored through setGlobalVoiceSex and compared in
     * setVoiceSexDefaultCheck, the radio listener and setSpeakImage.
     */
    public String childCode = "child";

    public String womanCode = "woman";
    public String manCode = "man";

    //伴奏和节奏声部的下标
    public List<Integer> bzAndJpIdxList = new ArrayList<>();
    /**
     * When true, setVoicePart marks every tune group code as shown and joins all their flags;
     * otherwise only groups marked default are shown.
     */
    boolean isShowAllPart;//是否显示所有的声部
    /**
     * Comma-joined flags of the shown parts, or just mCurrentVoicePartFlag when isShowAllPart is
     * false.
     */
    public String showVoicePartFlagJoin;

    /**
     * viewSingResult clears this when it enters the result state.
     */
    boolean isEndPlay = true;
    //回放方式：人声 或 人声加伴奏
    int recordType = 1;
    /**
     * recordType starts equal to voiceRecordType; the record setup popup switches it between these
     * two values.
     */
    int voiceRecordType = 1;
    int voiceAndAccRecordType = 2;


    @BindView
    public ImageView ibSpeak;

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

    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();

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
     * Path of the recorded file read by uploadAudio; it must be set before an upload starts.
     */
    String aacOutputFile = "";


    /**
     * Chooses the token request by practice kind. Free practice goes to the free-audio callback,
     * and every other case goes to the work-audio one. Each callback receives the uploaded key.
     */
    private void uploadAudio() {

        File aacAudioFile = new File(aacOutputFile);
        if (misaExample == freePractise) {
            getFreeAudioQiniuUploadToken(aacAudioFile, (key) -> {
                onFreeAudioUploaded(key);
            });
        } else {
            getWorkAudioUploadQiniuToken(aacAudioFile, (key) -> {
                onWorkAudioUploaded(key);
            });
        }
    }


    private int mEarState = 0;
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

    public boolean isVip;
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

    //本地的合唱组
    public Map<String, WorkDetailResponse.VoicePart> voicePartMap = new HashMap<>();
    //记录展示的合唱组队
    public List<String> mCurrentShowVoicePartList = new ArrayList<>();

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
            // Example: two shown codes that pass isVoicePartShown, with voicePartFlagOf values A
            // and B, give A,B; filtered-out codes add nothing.
            showVoicePartFlagJoin = mCurrentShowVoicePartList.stream().filter(item -> isVoicePartShown(item)).map(item -> voicePartFlagOf(item)).collect(Collectors.joining(","));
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

    LayoutInflater mLayoutInflater;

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



    /**
     * volatile makes the flag set by zipcancellupload visible to code reading it on another
     * thread.
     */
    private volatile boolean zipisCancelled = false;
    private void zipcancellupload() {
        zipisCancelled = true;
    }
}
