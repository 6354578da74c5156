/*
 * Drives a sight-singing practice screen: it loads an encrypted score description and a MIDI file,
 * sets each voice part's MIDI volume from the work's practice settings, and records the user over
 * headphones. Recording starts only after the microphone permission check passes and the headset
 * state is 1. A finished take is scored by the server, and the gzipped score is unpacked and shown
 * in a dialog. The score is then committed and saved together with the uploaded audio key, and the
 * whole work can be marked as submitted. Playback state such as tempo, start measure and play
 * flags is shared across these steps, and replayPlayEnd puts it back to the start.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.libfluidsynth.jni.MidiPlayer;

import callback.HeadsetPlugListener;
import json.GsonHelper;
import app.util.PermissionDialog;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.XmlBean;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.SightsingScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.receiver.HeadsetPlugReceiver;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

import okhttp3.Response;
import midi.MidiUtil;

/**
 * 视唱练耳
 */

public class SightSingPagerActivity extends BaseActivity {

    @BindView
    public View il_musiclib_switch;

    @BindView
    public Button howtouse;

    @BindView
    public RelativeLayout recordlayout;

    @BindView
    ImageView recordPlay;

    @BindView
    public TextView staff_jian;

    @BindView
    TextView mFunTextTv;


    /**
     * Work detail from the server; initMidVolume, isBadMid and resetTuneScoreGroupList all read
     * its data and expect it to be set first.
     */
    public WorkDetailResponse mworkDetailResponse;
    public long mlg_choir_ts_wa_id;
    public int misaExample;
    public String mMidUrl;
    public String mScore;
    public String mXmlJson;
    public String mXmlJsonUrl;
    /**
     * Measure that playback starts from, counting from 1; replayPlayEnd sets it back to 1 in free
     * practice.
     */
    public int mfromMeasureNum = 1;

    public int mchoir_id;
    public int mchoir_ts_id;
    public int currSignTsgId =0;
    public int mchoir_tsg_id;
    public int mchoirTsKsId;
    public int mchoir_ts_wk_id;
    public int mchoir_ts_wkd_id;

    public XmlJsonModel xmlJsonModel;
    /**
     * Volume entries matched by index to data.voice_part_list, so entry i belongs to voice part i.
     */
    public volatile List<VolumesInfo> volumes = new ArrayList<>();
    boolean isShowAllPart;
    /**
     * Tempo value that resetPlayAttrs turns, with mspeedNote, into mWebSpeed.
     */
    public float speedMark = 60;
    public float mspeedNote;
    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();
    public Map<String, WorkDetailResponse.VoicePart> voicePartMap = new HashMap<>();
    public float mStartStick;
    public String mCurrentVoicePartCode;
    public int mWebSpeed = 60;
    /**
     * Compared with misaExample: equal means free practice, and any other value uses the work's
     * model rules.
     */
    public int freePractise = 1;

    public int misOwner;


    /**
     * Matched as a prefix in initMidVolume but as a substring in the isNonAccompaniment helpers,
     * while jzCode is only ever matched exactly.
     */
    public String bzCode = "accompaniment";
    public String jzCode = "rhythm";

    /**
     * 播放状态
     */
    public int playType = 1;
    /**
     * 当前播放状态
     */
    public int curType;
    /**
     * 是否在播放
     */
    boolean isMp3playing = false;
    /**
     * Set back to true by replayPlayEnd, together with isMp3playing going false.
     */
    boolean isRepeatMp3Playing = true;
    /**
     * Set to false when the permission dialog has to be shown.
     */
    boolean iscanpause = true;
    private ConfirmDialog customDialogLogout;
    /**
     * Set with audioKey once an upload reports back; audioKey is later saved next to the server's
     * score_result_key.
     */
    private boolean isAudioUploadSuccess = false;
    private String audioKey;
    /**
     * 0 未插入 1 已插入
     */
    private int mEarState = 0;
    HeadsetPlugReceiver mEarBroadcastReceive;
    /**
     * Both set by the score callbacks on success: isScScore becomes true and isSubmitScResult
     * becomes false.
     */
    boolean isSubmitScResult = false;
    boolean isScScore = false;
    /**
     * Tempo values held for later: 0 means nothing is held, and resetPlayAttrs applies only values
     * above 0, then clears them.
     */
    private float mTempSpeed = 0;
    private float mTempSpeedNote = 0;

    /**
     * False after each new score result and true only after submitWork succeeds.
     */
    private boolean isSubmitFinish = false;

    MediaPlayer mPlayer;

    Dialog scoreDialog;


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
        AppGlobals.globalInstance.fireGlobalEventCallback("chorus", GsonHelper.fromJson(new Gson().toJson(globalParams), Map.class));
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
        // handled here.
        hideLoadingProgressDialog();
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
        cn.hutool.core.io.b_2.k(file);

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
        cn.hutool.core.io.b_2.k(file);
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


}
