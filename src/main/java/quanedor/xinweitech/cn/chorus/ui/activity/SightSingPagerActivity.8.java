/*
 * Runs a sight-singing practice and homework screen. It plays reference audio through a reused
 * MediaPlayer, the native MidiPlayer and a set of per-voice players, drives a score animation in a
 * WebView through JavaScript calls, and records the singer after a visual count-in. Click handling
 * sets the shared curType and mMode, then calls the play, replay or stop routines; later clicks
 * check curType to decide what is allowed. Both first-note routines end in playPointAndTip, which
 * starts recording and the tip MIDI from a delayed runnable. Lifecycle callbacks stop players,
 * timers and handler callbacks, and onDestroy nulls the collections, so nothing may touch them
 * afterwards.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppPrefs;
import app.util.MediaDownloader;
import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.exoplayer2.i;
import com.libfluidsynth.jni.MidiPlayer;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.BaseFragment;
import quanedor.xinweitech.cn.chorus.model.RecordModel;
import quanedor.xinweitech.cn.chorus.model.VoiceNote;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.VoiceVolumesModel;
import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.receiver.HeadsetPlugReceiver;
import quanedor.xinweitech.cn.chorus.ui.fragment.SingSetUpFragment;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.CustomHorizontalLinearLayout;

/**
 * Holds playback, recording and animation state as mutable fields shared by click handlers,
 * MediaPlayer callbacks, Timer threads and handler runnables.
 */
public class SightSingPagerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;


    @BindView(R.id.playing)
    public ImageView playing;

    @BindView(R.id.ending)
    public ImageView ending;

    @BindView(R.id.record_play)
    ImageView recordPlay;

    @BindView(R.id.record_play_setup)
    ImageView recordPlaySetup;


    /**
     * Holds either wuxianpu (1) or jianpu (2); the staff toggle flips it and redraws only when the
     * value actually changes.
     */
    public int mstaffType;//当前显示的谱子类型
    public int currStaffType;
    /**
     * playPointAndTip draws exactly this many count-in dots, one per beat.
     */
    public int mXmlBeat;  //小节拍数
    /**
     * Milliseconds passed to seekTo in mp3Play; playback only starts after that seek completes.
     */
    public int mediaStartTime;
    /**
     * Only the value 1 lets practice replays return to msingFromMeasureNum and lets stop or replay
     * work in mWorkEndType mode.
     */
    public int misAnswer; //判断作业中播放答案的标识， 0为未作答  1为已作答
    /**
     * Compared against freePractise (1) to choose practice behaviour: the VIP gate, the help page
     * and the measure restored after replay.
     */
    public int misaExample;  //0 为作业；   1为练习；  2为演唱
    @BindView(R.id.wxchange)
    public Button wxchange;


    @BindView(R.id.rlroot)
    public RelativeLayout rlroot;

    /**
     * When 1, stop and replay clicks animate the toolbar height between 0 and tophight instead of
     * only changing curType.
     */
    int mIsView;

    /**
     * Scales tempo: playTip divides speedMark by it, and the count-in delay multiplies by it, so
     * 0.5 doubles the MIDI tempo and halves each dot interval.
     */
    public float mspeedNote;

    /**
     * Start position handed to playAnim in answer mode; -1 means play() is called without an
     * argument.
     */
    public float mStartStick;

    /**
     * Only blocks follow-singing in practice mode; homework mode ignores it.
     */
    public boolean isVip;

    @BindView(R.id.notipagaintext)
    public TextView notipagaintext;

    @BindView(R.id.notipagainlayout)
    public LinearLayout notipagainlayout;

    @BindView(R.id.ib_answerlayout)
    public RelativeLayout ib_answerlayout;//答案布局

    @BindView(R.id.singsing_speaklayout)
    public RelativeLayout singsing_speaklayout;


    @BindView(R.id.recordlayout)
    public RelativeLayout recordlayout;//评分布局

    @BindView(R.id.howtouse)
    public Button howtouse;//如何使用


    @BindView(R.id.circledot_group)
    CustomHorizontalLinearLayout circledotGroup;

    @BindView(R.id.circledot)
    LinearLayout circledot;

    @BindView(R.id.commentview)
    TextView commentview;

    PopupWindow playSetupPop;
    PopupWindow sightPuPop;
    PopupWindow speedPop;
    PopupWindow ydPop;


    public List<Integer> bzAndJpIdxList = new ArrayList<>();

    public Map<String, VoiceVolumesModel> voiceVolumesMap = new HashMap<>();

    public SortedMap<String, List<WorkDetailResponse.Tones>> tonesMap = new TreeMap<>();


    /**
     * Players keyed by voice name; onDestroy sets the map to null after mediaListDestroy.
     */
    public Map<String, i> exoPlayerMap = new HashMap<>();
    /**
     * Tempo base: 60f / speedMark gives seconds per beat in the count-in delay, so the default 60
     * means one second per beat before other scaling.
     */
    public float speedMark = 60;                //小节速
    public boolean isStartRecord = false;  //当前是否开始录音了
    public ScoreResponse.Score mCurrScore = new ScoreResponse.Score(); //当前分数对象
    public List<String> mCurrentShowVoicePartList = new ArrayList<>();
    /**
     * Measure that scrollToFromMeasure returns to after an MP3 replay finishes; practice mode
     * resets it to 1 unless the work was answered.
     */
    public int mfromMeasureNum = 1;  //伴唱作业的起始小节数,默认从第一个小节
    public int msingFromMeasureNum = 1;  //演唱作业的上次离开的小节值
    public List<VoicePart> voiceParts = new ArrayList<>();  //所有伴唱片段列表
    public int mXmlValue = 1;  //播放曲谱的对应值
    /**
     * Set to playModel (0) when the answer is played and to singModel (1) when a replay starts.
     */
    public int mMode = 0;
    public int jianpu = 2;
    public int wuxianpu = 1;

    public int freePractise = 1;  //自由练习
    /**
     * curType takes playType (1), answerResultType (3), mWorkEndType (4), tipPlayType (5) or
     * replayPlayType (6); freePractise and recordType also hold 1 but are compared against other
     * fields.
     */
    public int playType = 1;  //听主旋律或是听答案
    /**
     * Only when this equals voiceAndAccRecordType (2) does MP3 completion stop the accompaniment
     * players and send the init message.
     */
    int recordType = 1;  //纯录音和录音混合伴奏
    int voiceAndAccRecordType = 2;  //录音混合伴奏
    public int answerResultType = 3; //作业提交后模式
    public int mWorkEndType = 4;
    public int tipPlayType = 5;  //跟唱提示模式
    public int replayPlayType = 6; //回放模式
    public int playModel = 0;
    public int singModel = 1;
    public List<RecordModel> recordModels = new ArrayList<>();
    private List<String> decs = new ArrayList<>();
    private List<VoiceNote> notedurLists = new ArrayList<>();
    public int curType;

    /**
     * onResume consumes this once, clearing it before refreshPage runs.
     */
    boolean isrefreshpage = false;

    boolean isMidPlaying = false;  //midi后台服务是否在播放
    boolean isEndPlay = true;  //作业模式停止回放时  true：停止作业回放模式  false:正常回放
    public String mMidUrl;   //伴奏答案
    WebView myWebView, animWebView;
    MediaPlayer mPlayer;
    RecordAudioTask mRecordAudio;
    public AudioRecord audioRecord;

    //mid正常播放
    boolean isMp3playing = false;
    /**
     * True whenever no replay MP3 is playing; with mIsView 1, a stop click is rejected while it is
     * true.
     */
    boolean isRepeatMp3Playing = true;
    /**
     * Volatile because a WebView callback sets it and the stop-click Timer thread reads it.
     */
    private volatile boolean isPlayAnim = false;
    /**
     * Reset to false before every new RecordAudioTask is created.
     */
    private volatile boolean canAudioWrite = false;

    /**
     * Chooses what onPause does: pause everything when true, or only stop the animation.
     */
    boolean iscanpause = true;

    //耳机相关
    private int mEarState = 0;
    HeadsetPlugReceiver mEarBroadcastReceive;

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
        com.arthenica.ffmpegkit.c_2.a();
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
        // reset and prepare provide it.
        if (iscanpause) {
            webAnimPause();
            pauseAnim();
            MidiPlayer.stop();
            if (mPlayer != null) {
                mPlayer.stop();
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
        // uncached file is downloaded first, and onMidDownloaded continues with the cached path.
        if (TextUtils.isEmpty(mMidUrl)) {
            return;
        }
        final String midPath = MediaFileUtils.toCacheFileName(mMidUrl);
        File midFile = new File(midPath);
        if (!midFile.exists()) {
            new MediaDownloader().downloadFile(mMidUrl, () -> onMidDownloaded(midPath));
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
     * Counts dot positions from the end of circledotGroup; each count-in resets it to 1.
     */
    private int pointTime = 0;

    /**
     * A new instance is created for each deferred stop click; onDestroy cancels the latest one.
     */
    Timer playTimer;

    Timer scoreResultTime;


    /**
     * Computed once when the class loads; it is the expanded toolbar height used by the stop and
     * replay animations.
     */
    public static int tophight = AppUtils.dpToPx(53.0F);
    /**
     * Kept in a field so the pending count-in start exists as a handler callback that onDestroy
     * removes along with the rest.
     */
    private Runnable startPlayTipRunnable;
    /**
     * Wall-clock milliseconds at which the count-in recording began.
     */
    long time3;

}
