/*
 * Runs a sight-singing practice screen: a dot countdown leads into accompaniment and a recording,
 * the recording can be replayed with score animations, and the result is converted, scored, saved
 * and uploaded. Most calls that touch a WebView or a timer are funnelled through mHandler, either
 * as posted Runnables that run JavaScript on myWebView or animWebView, or as numbered Messages.
 * The start position is shared state: scrollToMeasure sets mStartStick and noteIndex, which
 * pointAnim and recordPlay later read. Playback is a toggle driven by the isMp3playing,
 * isRepeatMp3Playing and seekPlayFlag flags, and both upload methods share one UploadManager but
 * each has its own timer and cancel flag.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jni.MyFloat;
import com.libfluidsynth.jni.MidiPlayer;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.SingAnimResult;
import quanedor.xinweitech.cn.chorus.model.SingSetUpToBack;
import quanedor.xinweitech.cn.chorus.model.response.SaveScoreResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.CustomHorizontalLinearLayout;

import json.GsonHelper;

import okhttp3.Response;

/**
 * 视唱练耳页面
 */
public class SightSingPagerActivity extends BaseActivity {

    //合唱id
    public int mchoir_id;
    /**
     * These ids, together with mchoir_id, are passed unchanged to the score-saving endpoints in
     * saveScoreResult; which ids go along depends on the branch taken.
     */
    public int mchoir_ts_id;
    public int mchoir_tsg_id;
    public int mchoirTsKsId;
    public int mchoir_ts_wk_id;
    public int mchoir_ts_wkd_id;
    /**
     * Filled from response.data only when the non-free-practice save succeeds.
     */
    public long mlg_choir_ts_wa_id;


    /**
     * When false, the JavaScript pushes in putHzs, putAnimWebHzs and putRst are skipped, and
     * recordPlay uses playAnim in place of singAnim.
     */
    public boolean isVip;
    public int mXmlBeat;
    /**
     * Sample rate in Hz given to AppUtils.pcmToWav when the raw recording is wrapped as a WAV
     * file.
     */
    public int sampleRate = 44100;
    int bufferSize;
    MediaPlayer mPlayer;
    private UploadManager uploadManager;
    /**
     * Timer pools for the two uploads. Each completion handler shuts its pool down and sets it to
     * null, so the upload methods recreate the pool when it is null or shut down.
     */
    ScheduledThreadPoolExecutor qiniuscheduled = new ScheduledThreadPoolExecutor(2);
    ScheduledThreadPoolExecutor zipqiniuscheduled = new ScheduledThreadPoolExecutor(2);
    /**
     * Tick counter for pointAnim's countdown; it only ever increases in the code shown here.
     */
    private int pointTime = 0;

    /**
     * Offset of the playback start from the start of the sung range, computed at the top of
     * recordPlay.
     */
    public int mediaStartTime;
    public float mStartStick;

    public int misOwner;
    /**
     * Compared with freePractise (1) in saveScoreResult to choose between the choir save endpoint
     * and the work save endpoint.
     */
    public int misaExample;
    public int misAnswer;
    public String mScore;

    @BindView(R.id.circledot)
    LinearLayout circledot;
    @BindView(R.id.circledotGroup)
    CustomHorizontalLinearLayout circledotGroup;
    @BindView(R.id.recordPlay)
    ImageView recordPlay;

    private Runnable playTipRunnable;
    boolean isEndPlay = true;
    boolean seekPlayFlag = false;
    String descFile = "";
    /**
     * Volatile so that a thread other than the one running pointAnim's final tick sees the change
     * when this flag turns true there.
     */
    private volatile boolean canAudioWrite = false;

    String recordFile;

    boolean isMidPlaying = false;

    public int curType;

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
     * Timer tasks that only post a Message to mHandler (666 for the zip upload, 667 for the audio
     * upload), so that whatever the timer triggers runs on the handler's thread.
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

    private boolean isAudioUploadSuccess = false;
    private volatile boolean isCancelled = false;
    private volatile boolean zipisCancelled = false;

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
     * isRepeatMp3Playing starts true, so the first recordPlay call starts the MP3 from the
     * beginning rather than resuming.
     */
    boolean isMp3playing = false;
    boolean isRepeatMp3Playing = true;

    WebView myWebView;
    WebView animWebView;

    /**
     * noteIndex is the note where playback starts, set by scrollToMeasure; pointAnim copies it
     * into noteIndexCn just before playing the answer track.
     */
    private int noteIndex = 0;
    private int noteIndexCn = 0;

    List<MyFloat> onsetList = new ArrayList<>();

    /**
     * recordType starts at voiceRecordType (1); recordPlay compares it with the two constants
     * below.
     */
    int recordType = 1;
    int voiceRecordType = 1;
    int voiceAndAccRecordType = 2;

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

    ScheduledThreadPoolExecutor pool;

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

    public int freePractise = 1;
    long time3;
    long time4;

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

    boolean isSubmitScResult = false;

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
    }


    /**
     * mfromMeasureNum is the chosen start measure. recordSightSingAction copies it into
     * msingFromMeasureNum, and recordPlay uses that copy as the base for mediaStartTime. singType
     * and singModel are the values that action copies into curType and mMode.
     */
    public int mfromMeasureNum = 1;
    public int msingFromMeasureNum = 1;
    public int mMode = 0;
    public int singType = 2;
    public int singModel = 1;
}
