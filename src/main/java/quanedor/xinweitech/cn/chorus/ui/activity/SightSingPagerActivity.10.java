/*
 * Drives a sight-singing screen whose score is drawn by a web page: the measure range, voice part,
 * tempo and score data are serialized with Gson and pushed into the WebView as calls to window
 * functions, always posted through mHandler and skipped while myWebView is null. The public fields
 * act as shared state that other code fills in before settingParameter, setSingResult or
 * setToneType read them, so those fields must be set first. The rest turns that state into
 * widgets: tone choice and per-voice volume, volume bands on seek bars, the medal and score badge,
 * a page-number strip, and dialogs for teacher comments, payment, headphones and homework
 * submission.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jaygoo.widget.RangeSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import util.CollectionUtils;
import app.util.AppPrefs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.Attach;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.RecordModel;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.SingResult;
import quanedor.xinweitech.cn.chorus.model.SingSetting;
import quanedor.xinweitech.cn.chorus.model.TempoBean;
import quanedor.xinweitech.cn.chorus.model.VoiceVolumesModel;
import quanedor.xinweitech.cn.chorus.model.response.CommentDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.VoisePlayingIcon;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

/**
 * 视唱页面
 */
public class SightSingPagerActivity extends BaseActivity {
    @BindView(R.id.pagerNumlayout)
    LinearLayout pagerNumlayout;
    @BindView(R.id.recordscore)
    TextView recordscore;
    @BindView(R.id.ibRecord)
    public ImageView ibRecord;

    LayoutInflater mLayoutInflater;

    @BindView(R.id.wxchange)
    public Button wxchange;
    @BindView(R.id.recordlayout)
    public RelativeLayout recordlayout;//查看报告的整个区域

    /**
     * Passed to the page as the score field of SingSetting; settingParameter sends it unchanged.
     */
    public String showVoicePartFlagJoin;
    public String mCurrentVoicePartFlag; //当前声部
    /**
     * Per-voice volume settings keyed by the voice name given to setVoiceVolumesModel; an entry is
     * created on first use and updated in place afterwards.
     */
    public Map<String, VoiceVolumesModel> voiceVolumesMap = new HashMap<>();

    public String mAnimData;// 画谱数据
    public int mchoir_ts_id;
    public int mstaffType;//谱面类型
    /**
     * First and last measure of the singing range; both go to the page in settingParameter and
     * setSingResult, and the start defaults to measure 1.
     */
    public int mfromMeasureNum = 1;//唱录区开始点
    public int mtoMeasureNum;//唱录区结束点
    public String mChoirName;
    public WorkDetailResponse mworkDetailResponse;
    /**
     * Starts as an empty Score rather than null, so setRecordImg and setSingResult can read star,
     * melody_score and list before any real score arrives.
     */
    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score();//本地对应的一个评分bean，用来显示评分。
    public int isShowAc = 0;
    public int mclickAble = 0;
    public int mIsStaffChange;//是否支持双谱切换
    public int mMode = 0;
    /**
     * Staff-type value compared with mstaffType and staffType; a match means staff notation, any
     * other value means numbered notation.
     */
    public int wuxianpu = 1;//五线谱1 简谱 2，mstaffType 跟这两个相关

    /**
     * Rebuilt from mAnimData by setRecordAnimData; it is cleared first, so each call replaces the
     * old records.
     */
    public List<RecordModel> recordModels = new ArrayList<>();//这个评分记录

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
     * Tone index chosen by setToneType; -1 is treated as nothing stored.
     */
    public int mToneType;
    public boolean isVip;
    /**
     * May be null; settingParameter copies type_item from it only when it is set.
     */
    SightSing mSightSing;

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

    // 播放
    MediaPlayer mPlayer;

    /**
     * Icon of the attachment that is playing now; tapping another attachment stops this one first,
     * so only one icon animates.
     */
    VoisePlayingIcon lastvoisePlayingIcon;

    Dialog dialog;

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


    /**
     * One dialog is created on first use and reused; each call replaces its message and both
     * buttons, so only the newest listeners remain.
     */
    private ConfirmDialog customDialogLogout;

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
     * Checked for null inside every posted Runnable, because the post may run after the view has
     * gone.
     */
    WebView myWebView;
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
    /**
     * Kept apart from customDialogLogout, so this dialog and the shared confirm dialog can each be
     * configured without overwriting the other's buttons.
     */
    private ConfirmDialog noheadphonesDialog;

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
}
