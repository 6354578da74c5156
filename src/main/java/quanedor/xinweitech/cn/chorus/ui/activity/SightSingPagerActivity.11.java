/*
 * Runs the score, dialog and animation side of a sight-singing screen. After a take,
 * showScoreDialog lays out one of two button sets (score shown with layout1 or after a recording
 * with layout2) and sends each button to resing, to viewSingResult with a chosen recordType, or to
 * commitWork. viewTranslationAction switches between the full animation view and the speaking view
 * according to curType. Animation commands go to two WebViews as JavaScript posted through
 * mHandler, and stopRecord drops pending posts and releases the recorder. Shared flags such as
 * misaExample, isConverting, isScScore and isSubmitFinish decide which controls are enabled.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioRecord;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.libfluidsynth.jni.MidiPlayer;
import app.util.AppPrefs;
import app.util.DensityUtils;
import app.util.StatusBarUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.CustomHorizontalLinearLayout;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.VoiceSexDialog;
import v5.MidiUtil;

public  class SightSingPagerActivity extends BaseActivity {
    /**
     * Measure that free-practice mode scrolls back to when the user chooses to sing again; starts
     * at the first measure.
     */
    public int mfromMeasureNum = 1;

    public WorkDetailResponse mworkDetailResponse;
    LinearLayout reSing;
    private boolean isSubmitFinish = false;
    /**
     * Compared with freePractise; when equal, the submit buttons and the minimum-score remark are
     * hidden.
     */
    public int misaExample;
    /**
     * Holds one of playType, singType, answerResultType, mWorkEndType or replayPlayType, and
     * viewTranslationAction chooses its visibility branch from it.
     */
    public int curType;//当前状态
    /**
     * These values work as fixed state codes (1, 2, 3, 4 and 6) that curType is compared against.
     */
    public int playType = 1;
    public int singType = 2;
    public int answerResultType = 3;
    public int mWorkEndType = 4;
    public int replayPlayType = 6;
    public int singModel = 1;
    public int freePractise = 1; //自由练习
    public boolean canstartrecord = false;

    @BindView(R.id.circledot_group)
    CustomHorizontalLinearLayout circledotGroup;
    public String mMidUrl;


    public int mMode = 0;

    /**
     * The dialog buttons set this to voiceRecordType or voiceAndAccRecordType right before calling
     * viewSingResult, so the choice must be made before that call.
     */
    int recordType = 1;//录音类型
    int voiceRecordType = 1;//纯录音
    int voiceAndAccRecordType = 2;//录音加伴奏

    public AudioRecord audioRecord;
    RecordAudioTask mRecordAudio;
    String mLastNote;
    /**
     * Indexed in step with the work's voice_part_list: the entry at i belongs to the voice part at
     * i in switchMidVolume.
     */
    public volatile List<VolumesInfo> volumes = new ArrayList<VolumesInfo>();

    WebView myWebView;
    WebView animWebView;
    Dialog scoreDialog;
    /**
     * Becomes true once the JavaScript call sent by singAnim returns.
     */
    private volatile boolean isPlayAnim = false;
    /**
     * Static, so the value is shared by every instance of this activity; while true, the resing
     * button and the speak layout are dimmed to 0.3 and disabled.
     */
    static boolean isConverting;
    boolean isrefreshpage = false;

    private ConfirmDialog customDialogLogout;//退出界面提示

    /**
     * Prefix that showcommitDialog puts before the error detail; its trailing spaces separate the
     * two parts.
     */
    String str = "程序开小差了，请稍后重试或联系客服解决  ";//提交失败信息提示

    /**
     * Together with isSubmitFinish, decides whether the submit button after a recording
     * (commitlayout2) starts out enabled.
     */
    boolean isScScore = false;//更新提交按钮的的变量值
    public int mSubmitMinScore;//最小提交分数
    @BindView(R.id.playing)
    public ImageView playing;
    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;
    /**
     * Computed once when the class loads; the toolbar height animates between this value and 0.
     */
    public static int tophight =AppUtils.dpToPx(53);
    public boolean isVip;
    @BindView(R.id.animisshow)
    CheckBox animisshow;
    @BindView(R.id.notipagainlayout)
    public LinearLayout notipagainlayout;
    @BindView(R.id.speak_layout)
    public RelativeLayout speakLayout;
    @BindView(R.id.singsing_speaklayout)
    public RelativeLayout singsing_speaklayout;
    @BindView(R.id.playlayout)
    RelativeLayout playLayout;

    @BindView(R.id.record_play_layout)
    RelativeLayout recordPlayLayout;
    @BindView(R.id.rightbutton)
    public Button rightbutton;

    /**
     * Voice-part codes that start with bzCode, or exactly equal jzCode, are left out of volume
     * switching.
     */
    public String bzCode = "accompaniment";//伴奏
    public String jzCode = "rhythm";//节奏器
    /**
     * Shut down and set to null by stopSightSingAnim, so a second call does nothing.
     */
    ScheduledThreadPoolExecutor pool;
    private VoiceSexDialog customVoiceSexDialogView;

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
    }
    /**
     * Cleared before going to the payment page from the score dialog.
     */
    boolean iscanpause = true;
    /**
     * Set to true by the score dialog's view-result button.
     */
    boolean convertFlag = false;//开始转码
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

}
