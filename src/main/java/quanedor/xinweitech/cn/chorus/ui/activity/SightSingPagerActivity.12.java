/*
 * Runs a sight-singing screen: two JavaScript bridges take events from a staff page and a
 * falling-note animation page, and a background task records the microphone, measures loudness and
 * pitch, and writes raw PCM to a temporary file. Calls into the animation page always go through
 * mHandler.post, because @JavascriptInterface methods run on a WebView background thread rather
 * than the UI thread. The bridges and the recorder share state through plain fields: curType picks
 * the current mode, mfromMeasureNum and mStartStick give the start position, and speedMark,
 * mspeedNote and mWebSpeed hold the tempo. prepareRecording must run before the task executes, and
 * the recording loop lasts only while isStartRecord is true.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.DeviceInfo;
import app.util.StringUtils;
import butterknife.BindView;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.fft.Java2Jni;
import quanedor.xinweitech.cn.chorus.model.SpeedBean;
import quanedor.xinweitech.cn.chorus.model.TempoBean;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

/**
 * 视唱
 */
public class SightSingPagerActivity extends BaseActivity {


    /**
     * WebView for the falling-note animation; every call below returns early while it is still
     * null.
     */
    WebView animWebView;//音符下落
    @BindView(R.id.lay_ear)
    RelativeLayout mEarLayout;
    private ConfirmDialog noheadphonesDialog;

    /**
     * Score JSON passed to setAnimJson once the animation page reports that rendering is complete.
     */
    public String mXmlJson;
    /**
     * True while playback is stopped; the staff page's speed button opens the speed dialog only in
     * this state.
     */
    boolean isEndPlay = true;
    int mIsView;//是否显示视唱结果



    /**
     * Latest loudness from computeVolume, written on the recording thread.
     */
    public double itemVolume;
    public float mStartStick;



    /**
     * Milliseconds since the first analysed block, minus 60; reset to 0 at the start of each
     * recording.
     */
    public long itemTimeDiff = 0;

    /**
     * Sends a detected frequency to the animation page, with 0 as the second argument, only for
     * VIP users; hz is pasted into the script unchanged, so it must already be a valid JavaScript
     * number.
     */
    public void webAnimPutHz(final String hz) {
        if (!isVip)
            return;
       mHandler.post(new Runnable() {
            public void run() {

                if (animWebView == null) return;
                // The result callback ignores the returned value; the call only pushes data into
                // the page.
                animWebView.evaluateJavascript("javascript:window.putHz(" + hz + "," + 0 + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            }
        });

    }

    /**
     * Asks the animation page to stop, posted to the UI thread like every other animation call.
     */
    public void webAnimStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView == null) return;
                animWebView.evaluateJavascript("javascript:window.stop()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });


    }

    /**
     * Moves the animation to a time position; viewSingResult and the clickTime event call it with
     * mStartStick.
     */
    public void webAnimScrollToTime(final float time) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView == null) return;
                animWebView.evaluateJavascript("javascript:window.scrollToTime(" + time + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }


    /**
     * Packs tempo and note value into a TempoBean and sends it as a JSON object literal; the Gson
     * serialisation happens on the calling thread, and only the script call is posted.
     */
    public void webAnimSetTempo(int tempo, float mspeedNote) {

        TempoBean tempoBean = new TempoBean(tempo, mspeedNote);
        String tempoJson = new Gson().toJson(tempoBean);
        mHandler.post(new Runnable() {
            public void run() {
                if (animWebView == null) return;
                animWebView.evaluateJavascript("javascript:window.setTempo(" + tempoJson + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String jso) {

                    }
                });
            }
        });


    }

    /**
     * Warns that no headphones are worn. Confirming still starts recording, while cancelling only
     * closes the dialog.
     */
    public void showNoheadphonesDialog() {
        showNoheadphonesDialog("未佩戴耳机，会影响评分，\n请佩戴耳机后再继续演唱。",
                "继续演唱", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        noheadphonesDialog.dismiss();
                        // The dialog is dismissed first, so recording starts with it already gone.
                        recordSightSingAction();
                    }
                }, "知道了", new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        noheadphonesDialog.dismiss();
                    }
                });
    }

    /**
     * Switches to showing the sung result: curType becomes answerResultType, the ear layout is
     * hidden and the play button changes. The example's speed then replaces the current one, the
     * staff and animation are repositioned, and a progress dialog is shown.
     */
    private void viewSingResult(Dialog dialog, boolean backToSingMeasure) {
        curType = answerResultType;
        isEndPlay = false;
        mEarLayout.setVisibility(View.GONE);
        recordPlay.setImageResource(R.drawable.singing_play_with_right_selector);
        viewTranslationAction(true);
        // In free practice on an answer page, returning to the sung measure starts the result at
        // msingFromMeasureNum, not at the last clicked measure.
        if (misaExample == freePractise && misAnswer == 1 && backToSingMeasure) {
            mfromMeasureNum = msingFromMeasureNum;
        }
        // 使用范唱速度, 并暂存当前速度
        if (mAnswerSpeed > 0) {
            // The current values are stashed in mTempSpeed and mTempSpeedNote only when an example
            // speed exists; a value of 0 leaves the current speed in use.
            mTempSpeed = speedMark;
            speedMark = mAnswerSpeed;
        }
        if (mAnswerSpeedNote > 0) {
            mTempSpeedNote = mspeedNote;
            mspeedNote = mAnswerSpeedNote;
        }
        // Derived after the substitution, so both the staff and the animation get the example
        // tempo.
        mWebSpeed = getWebSpeed(speedMark, mspeedNote);
        scrollToMeasure(mfromMeasureNum);
        webAnimScrollToTime(mStartStick);
        settingParameter(mAnswerSelectSex);
        animSet(mAnswerSelectSex);
        setTempo(mWebSpeed, mspeedNote);
        setSingResult();
        // Cleared after the result is requested; the staff page's resultShow/finish event sets it
        // true again.
        isSetRstSuccess = false;
        setRecordAnimData();
        webAnimSetTempo(mWebSpeed, mspeedNote);
        dialog.dismiss();
        showProgressDialog();
    }

    // 只取速度的整数部分, 音符时值不参与计算
    private int getWebSpeed(float speed, float speedNote) {
        // The fraction is simply truncated, so 72.8 gives 72; speedNote has no effect on the
        // result.
        return (int) speed;
    }

    /**
     * Bridge for the animation page. Once that page has rendered, it receives the score, and once
     * it has parsed the JSON, it receives voice, tempo and record data.
     */
    class AnimWebBridge {

        @JavascriptInterface
        public void musicRenderingComplete(String data) {

            // The data argument is ignored; the score comes from mXmlJson, so that field must be
            // set before the page finishes rendering.
            setAnimJson(mXmlJson);

        }

        /**
         * Handles only action "jsonParsed" with state "finish"; any other message does nothing.
         */
        @JavascriptInterface
        public void staffControl(String data) {
            Gson gson = new Gson();
            SpeedBean speedBean = gson.fromJson(data, SpeedBean.class);
            String action = speedBean.action;
            if (action.equals("jsonParsed")) {
                SpeedBean.SpeedData speedData = speedBean.data;
                String sate = speedData.state;
                if (sate.equals("finish")) {
                    animSet(getGlobalVoiceSex());
                    webAnimSetTempo(mWebSpeed, mspeedNote);

                    setRecordAnimData();
                }
            }
        }
    }

    /**
     * Bridge for the staff page. Each action string in staffControl maps to one UI reaction.
     */
    class StaffWebBridge {


        @JavascriptInterface
        public void musicRenderingComplete(String data) {

            // In free practice the staff always restarts at measure 1 after rendering, so any
            // earlier mfromMeasureNum is overwritten.
            if (misaExample == freePractise) {
                mfromMeasureNum = 1;
                scrollToMeasure(1);  //乐谱渲染完毕 跳转到第一小节
            }

            settingParameter(getGlobalVoiceSex());

            initAbc();
            sendShowTipMessage();
            // mIsView equal to 1 makes the sung result appear as soon as the staff has rendered.
            if (mIsView == 1) {
                setViewSingResult();
            }

            sendInitMp3Message();
        }


        @JavascriptInterface
        public void staffControl(String data) {
            new StringBuilder().append("staffControl-->").append(data);
            Gson gson = new Gson();
            SpeedBean speedBean = gson.fromJson(data, SpeedBean.class);
            String action = speedBean.action;
            // A speed request is ignored while playback runs (isEndPlay false).
            if (action.equals("speed")) {
                if (isEndPlay) {
                    showSpeedDialog(speedBean.data.tempo);// 显示设置速度弹出
                }
            } else if (action.equals("totalPage")) {
                // Repeated totalPage messages that arrive too quickly are dropped; a page count of
                // 0 or less is also ignored.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }

                int pages = speedBean.data.pages;

                if (pages > 0) {
                    setPagerNumLayout(pages);

                }

            } else if (action.equals("curPage")) {
                int curPage = speedBean.data.curPage;

                // The page reports 1-based pages, while changePagerNum takes a 0-based index, so
                // page 3 becomes index 2.
                int curIndex = curPage - 1;

                changePagerNum(curIndex);

            } else if (action.equals("render")) {
                String sate = speedBean.data.state;
                if (sate.equals("finish")) {
                    hideLoadingProgressDialog();
                }
            } else if (action.equals("resultShow")) {
                String sate = speedBean.data.state;
                if (sate.equals("finish")) {
                    isSetRstSuccess = true;
                    // The play button is enabled only when convertFlag is also set; otherwise the
                    // result is marked ready but the button stays as it was.
                    if (convertFlag) {
                        recordPlay.setAlpha(1f);
                        recordPlay.setEnabled(true);
                        hideLoadingProgressDialog();
                    }
                }
            } else if (action.equals("clickTime")) {
                new StringBuilder().append("playControl----stop----curType").append(curType);
                //在点击了页面重新播放
                seekPlayFlag = true;
                isRepeatMp3Playing = true;
                mStartStick = speedBean.data.time;
                mfromMeasureNum = speedBean.data.mix;
                getFristNoteMid();
                webAnimScrollToTime(mStartStick);
                findPlayStartIndex(mStartStick);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        initMediaList();
                    }
                });
            } else if (action.equals("playControl")) {
                String sate = speedBean.data.state;
                if (sate.equals("stop")) {

                    // The stop is handled only in sing or play mode, not while a result is shown.
                    if (curType == singType || curType == playType) {

                        mHandler.post(new Runnable() {
                            public void run() {

                                // A false iscanpause skips doEnd for exactly one stop; the flag is
                                // then set back to true.
                                if (iscanpause) {
                                    doEnd();

                                }
                                iscanpause = true;
                            }
                        });
                    }

                }
            } else if (action.equals("toast")) {
                String msg = speedBean.data.message;
                // A blank message falls back to a string resource.
                if (StringUtils.isBlank(msg)) {
                    AppGlobals.showToastResource(R.string.work_measure_click_text);
                } else {
                    AppGlobals.showToastText(msg);
                }

            }
        }
    }



    /**
     * Set to true by every staff click that seeks.
     */
    boolean isRepeatMp3Playing = true;
    /**
     * One of playType (1), singType (2) or answerResultType (3).
     */
    public int curType;

    boolean seekPlayFlag = false;
    public int mfromMeasureNum = 1;// 用于跳到那个小节
    public int msingFromMeasureNum = 1;// 用于回到那个小节


    @BindView(R.id.Play_record)
    ImageView recordPlay;


    /**
     * Note value that goes with the tempo; it is sent to the web pages, but getWebSpeed ignores
     * it.
     */
    public float mspeedNote;

    /**
     * Integer tempo sent to the staff and animation pages, derived from speedMark.
     */
    public int mWebSpeed = 60;

    public boolean isVip;

    public int freePractise = 1;

    public String mAnswerSelectSex = "";


    /**
     * Current tempo; viewSingResult replaces it with mAnswerSpeed after saving the old value in
     * mTempSpeed.
     */
    public float speedMark = 60;

    public boolean isStartRecord = false;
    private float mAnswerSpeed = 0; //范唱速度, 用来显示范唱。
    private float mAnswerSpeedNote = 0; //范唱速度, 用来显示范唱。

    /**
     * Number of 16-bit samples per read, set to bufferSize / 4 in prepareRecording.
     */
    int blockSize;
    public double frequency_nr = 0;
    public AudioRecord audioRecord;
    public int misaExample;
    public int sampleRate = 44100;
    public int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Volatile so that the recording loop sees changes made on another thread; while it is false,
     * samples are read and counted but not analysed or written.
     */
    private volatile boolean canAudioWrite = false;
    int bufferSize;
    String recordFile;
    long time4;
    Java2Jni java2Jni;

    /**
     * Gate on the next playControl stop; see the staff bridge.
     */
    boolean iscanpause = true;


    public int misAnswer;


    /**
     * Speed and note value saved while an example speed is shown.
     */
    private float mTempSpeed = 0;
    private float mTempSpeedNote = 0;

    /**
     * Codes compared against curType.
     */
    public int playType = 1;
    public int singType = 2;
    public int answerResultType = 3;
    /**
     * Must be true together with a finished resultShow before the play button becomes usable
     * again.
     */
    boolean convertFlag = false;
    boolean isSetRstSuccess = false;

    /**
     * 做音频数据的转化,转化成pcm
     */
    public class RecordAudioTask extends AsyncTask<Void, Double, Void> {


        /**
         * Destination of the raw recorded samples; it is opened in prepareRecording and closed
         * when the loop ends.
         */
        DataOutputStream pcmOutput = null;
        short[] pcmBuffer;

        /**
         * Sets up the buffers, the pitch engine, the AudioRecord and the output file; it must be
         * called before execute, because doInBackground uses all of them.
         */
        public void prepareRecording() {
            // 4096 bytes for AudioRecord; a quarter of that is 1024 samples, about 23 ms at 44100
            // Hz.
            bufferSize = 4096;
            blockSize = bufferSize / 4;
            pcmBuffer = new short[blockSize];
            try {
                // The pitch engine is created once and then reused across recordings.
                if (java2Jni == null) {
                    java2Jni = new Java2Jni();
                }
            } catch (Exception e) {
                AppGlobals.showToastText("系统不兼容");
            }
            // The voice-communication source with echo cancellation is used only when the device
            // supports it and its lowercased manufacturer is in audioRecordWhiteList; otherwise
            // the plain microphone is used.
            if (isEchoCancelerAvailable() && audioRecordWhiteList.contains(DeviceInfo.getManufacturer().toLowerCase())) {//如果支持回音消除
                // AudioRecord is created only once, so the source chosen first stays in use for
                // later recordings.
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelConfiguration, audioEncoding, bufferSize);
                    AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                    if (isNoiseSuppressorAvailable())
                        NoiseSuppressor.create(audioRecord.getAudioSessionId());
                }
            } else {//不支持回音消除
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfiguration, audioEncoding, bufferSize);
                }
            }
            // The pitch engine gets the same sample rate and buffer size as the recorder.
            java2Jni.initPitch(sampleRate, bufferSize); //在做录音时候去做相应的音频运算
            recordFile = AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 1122334455L, false));//临时录音文件
            File file = new File(recordFile);
            // An existing temp file is deleted, so each recording starts from an empty file.
            if (file.exists()) {
                file.delete();
            }

            try {
                pcmOutput = new DataOutputStream(new BufferedOutputStream(
                        new FileOutputStream(file)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("NewApi")
        private boolean isEchoCancelerAvailable() {
            return AcousticEchoCanceler.isAvailable();
        }

        @SuppressLint("NewApi")
        private boolean isNoiseSuppressorAvailable() {
            return NoiseSuppressor.isAvailable();
        }

        /**
         * Sums the squared samples, divides by readSize and returns 10·log10 of the mean. For
         * example, samples that are all 1000 give a mean of 1,000,000 and a result of 60.
         */
        private double computeVolume(short[] data, int readSize) {
            long v = 0;
            for (int i = 0; i < data.length; i++) {
                v += data[i] * data[i];
            }
            // A silent block gives log10(0), which is negative infinity, and so falls below the 50
            // threshold.
            return Math.log10(v / (double) readSize) * 10;
        }

        /**
         * Widens the samples to floats for the pitch engine without scaling them.
         */
        private float[] toFloatArray(short[] data) {
            float[] f = new float[data.length];
            for (int i = 0; i < data.length; i++) {
                f[i] = (float) data[i];
            }
            return f;
        }


        /**
         * Reads blocks until isStartRecord turns false. It skips a leading stretch that depends on
         * time4, then for each later block computes the volume and pitch, publishes the pitch and
         * appends the samples to the PCM file.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                long time = 0;
                int pitchNum = 0;
                double perPicthTime = 0;

                int bufferReadTotal = 0;
                int bufferReadOffset = 0;
                boolean bufferReadOffsetDone = false;

                // Reset per recording, so a stale value from an earlier run is never used.
                itemTimeDiff = 0;
                while (isStartRecord) {
                    int bufferReadResult = audioRecord.read(pcmBuffer, 0, blockSize);

                    // Counts every sample read, including those read before canAudioWrite was set.
                    bufferReadTotal += bufferReadResult;

                    // Skipped blocks are still read, which keeps the recorder drained.
                    if (!canAudioWrite) {
                        continue;
                    }
                    // time4 is in milliseconds, so 500 gives 22050 samples at 44100 Hz; blocks up
                    // to that point are only added to bufferReadOffset.
                    if (bufferReadTotal < ((time4 / 1000.0) * sampleRate)) {
                        // 在这个数里面的不用。
                        bufferReadOffset += bufferReadResult;
                        continue;
                    }
                    if (!bufferReadOffsetDone) {
                        bufferReadOffsetDone = true;
                        // The start point is the threshold plus the samples already skipped. With
                        // 1024-sample blocks and time4 = 500, 21 blocks are skipped (21504
                        // samples), so analysis begins at 22050 + 21504 = 43554.
                        perPicthTime = ((time4 / 1000.0) * sampleRate) + bufferReadOffset;
                    }
                    // 在这个数里面的才记算。
                    if (bufferReadTotal < perPicthTime) {
                        continue;
                    }
                    // 计算发声的量
                    int len = bufferReadResult;
                    short[] leftTTs = pcmBuffer;
                    // The first analysed block keeps only its tail past perPicthTime: at a total
                    // of 44032, that is 44032 − 43554 = 478 samples, copied from the end of
                    // pcmBuffer.
                    if ((bufferReadTotal - perPicthTime) < bufferReadResult) {
                        len = bufferReadTotal - (int) perPicthTime;
                        leftTTs = new short[len];
                        System.arraycopy(pcmBuffer, bufferReadResult - len, leftTTs, 0, len);
                    }
                    // The denominator is still the full read size, even for the shortened first
                    // block.
                    double v = computeVolume(leftTTs, bufferReadResult);
                    itemVolume = v;// 发声的量
                    float[] buffer = toFloatArray(leftTTs);
                    // The clock starts at the first analysed block and is never reset within this
                    // run.
                    if (time == 0) {
                        time = System.currentTimeMillis();
                    }

                    // The pitch is taken from the same, possibly shortened, samples that are
                    // written to the file.
                    float lastpitch = java2Jni.getPitch(buffer);
                    // 与音频信息对齐。
                    itemTimeDiff = System.currentTimeMillis() - time - 60;
                    // Quiet blocks (below 50) clear frequency_nr. Louder ones publish the pitch
                    // only when it is positive and more than 60 ms have passed since the first
                    // analysed block.
                    if (v < 50) {
                        frequency_nr = 0;
                    } else if (lastpitch > 0 && itemTimeDiff > 0) {
                        // 上传数据 on ui thread.
                        publishProgress(Double.valueOf(lastpitch));
                    }
                    // The write is skipped only when read returns -3; a failed write is printed
                    // and recording goes on.
                    if (-3 != bufferReadResult) {
                        try {
                            byte[] bytes = AppUtils.shortsToBytes(leftTTs);
                            pcmOutput.write(bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Flushing and closing happen after the loop ends, then the pitch engine is
                // released; the outer catch keeps any Throwable from escaping the task.
                try {
                    pcmOutput.flush();
                    pcmOutput.close();
                    java2Jni.cleanupPitch();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... values) { // 接收录音数据
            // in ui thread.
            if (values[0] < 63.5) {
                // Runs on the UI thread. A pitch below 63.5 or above 1139.8 is stored as 0, so
                // only values inside that range reach frequency_nr.
                frequency_nr = 0;
            } else if (values[0] > 1139.8) {
                frequency_nr = 0;
            } else {
                frequency_nr = values[0];

            }
        }
    }

    /**
     * Static and shared by every instance; entries are matched against the lowercased manufacturer
     * name, so they must be lowercase to match.
     */
    public static List<String> audioRecordWhiteList = new ArrayList<>();


}
