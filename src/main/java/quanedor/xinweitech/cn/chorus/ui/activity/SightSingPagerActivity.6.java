/*
 * Drives a sight-singing screen that shows a score in one WebView and, for VIP users, an animation
 * in a second WebView. Java sends work to each page with evaluateJavascript, always posted through
 * mHandler, and each page calls back through a bridge registered as "androidWork". Settings that
 * come back from the setup screen pass through doBack, which can transpose the MIDI, reload the
 * score page and push new tempo and voice settings to the animation. After a take, recorded
 * decibels and detected onsets are zipped and uploaded through a chain of token requests, each
 * step starting the next from its callback.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jni.MyFloat;
import app.util.AppPrefs;
import json.GsonHelper;
import midi.MidiUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.fft.Java2Jni;
import quanedor.xinweitech.cn.chorus.model.AnimSetting;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.RecordModel;
import quanedor.xinweitech.cn.chorus.model.SingSetUpToBack;
import quanedor.xinweitech.cn.chorus.model.SpeedBean;
import quanedor.xinweitech.cn.chorus.model.VoiceNote;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.VoisePlayingIcon;

import okhttp3.Response;

/**
 * Many public fields are read and written both by the JS bridges and by the UI methods, so they
 * act as shared session state rather than private detail.
 */
public class SightSingPagerActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;
    @BindView(R.id.baseSpace)
    RelativeLayout baseSpace;
    @BindView(R.id.mainlayout)
    public RelativeLayout mainLayout;
    @BindView(R.id.notipagainlayout)
    public LinearLayout notipagainlayout;
    /**
     * Score WebView: null until fillImageView first runs and replaced by a new instance each time
     * it runs, so the posted JS helpers check for null when they execute.
     */
    WebView myWebView;
    /**
     * Compared against playType (1), singType (2), mWorkEndType (4) and tipPlayType (5);
     * fillImageView sets it to 0, which matches none of them.
     */
    public int curType;
    public WorkDetailResponse mworkDetailResponse;
    public int mstaffType;
    public int currStaffType;
    public int mToneType;
    @BindView(R.id.pagernumlayout)
    LinearLayout pagerNumlayout;
    @BindView(R.id.sightsing_anim_bg)
    RelativeLayout sightsing_anim_bg;
    public int mchoir_id;
    public int mchoir_ts_id;
    public int mchoir_tsg_id;
    public int mchoirTsKsId;
    public int misOwner;
    public int misaExample;
    public String mAnimData;
    public float mspeedNote;
    /**
     * Decibel readings joined with "&" into decibels.txt by commitSighSing; while this is empty
     * commitSighSing returns before building the zip.
     */
    private List<String> decs = new ArrayList<>();

    /**
     * Searched by exact time in findPlayStartIndex and indexed directly by finindexByRecordSeek.
     */
    private List<VoiceNote> notedurLists = new ArrayList<>();
    String descFile = "";
    String aacOutputFile = "";
    String recordFile;
    List<MyFloat> onsetList = new ArrayList<>();
    Java2Jni java2Jni;
    LayoutInflater mLayoutInflater;
    /**
     * Passed unchanged to MidiUtil.transposeMidi whenever doBack applies a new tone number.
     */
    public List<Integer> bzAndJpIdxList = new ArrayList<>();
    /**
     * Base tempo that changeMidiSpeed multiplies by mspeedNote; with mspeedNote 1.5 the MIDI is
     * set to 90.
     */
    public float speedMark = 60.f;
    public String mMidUrl;
    public List<String> mCurrentShowVoicePartList = new ArrayList<>();
    /**
     * Forced back to 1 by doBack in free practice; otherwise taken from the work detail response.
     */
    public int mfromMeasureNum = 1;
    public int msingFromMeasureNum = 1;
    public int mWebSpeed = 60;
    /**
     * Compared with misaExample to choose the free-practice path in doBack and commitSighSing.
     */
    public int freePractise = 1;
    public int playType = 1;
    public int singType = 2;
    public int mWorkEndType = 4;
    public int tipPlayType = 5;
    public List<RecordModel> recordModels = new ArrayList<>();
    public String mCurrentVoicePartFlag;
    public String showVoicePartFlagJoin;

    class AnimWebBridge {
        @JavascriptInterface
        public void musicRenderingComplete(String json) {
            // The json argument is ignored; the page is always fed the activity's mXmlJson.
            setAnimJson(mXmlJson);
        }

        @JavascriptInterface
        public void staffControl(String json) {
            Gson gson = new Gson();
            SpeedBean data = gson.fromJson(json, SpeedBean.class);
            // Only the "jsonParsed"/"finish" message triggers setup; any other action or state is
            // ignored. Settings go first, then tempo, then record data, and because each is posted
            // to mHandler they reach the page in that order.
            if (data.action.equals("jsonParsed") && data.data.state.equals("finish")) {
                animSet(getGlobalVoiceSex());
                webAnimSetTempo(mWebSpeed, mspeedNote);
                setRecordAnimData();
            }
        }

    }

    /**
     * Stops playback, animation and recording and clears pitch lines and results. The clear calls
     * are posted, and they read myWebView when they run, so when fillImageView calls this they act
     * on whichever WebView the field holds by then.
     */
    @Override
    public void clear() {
        stopAnim();
        webAnimStop();
        clearHzs();
        clearRst();
        webAnimClearHzs();
        stopRecord(true);
        stopSightSingAnim();
    }

    /**
     * Wipes drawn pitches and results from both pages without stopping playback or recording.
     */
    public void clearAnim() {
        clearHzs();
        clearRst();
        webAnimClearHzs();
    }

    boolean iscanpause = true;

    /**
     * expand hides the toolbar (height 0) and grows baseSpace to 80dp; collapsing restores 53dp
     * and 27dp. Collapsing can show the tip bar and then stops; only expanding starts playback,
     * chosen by curType.
     */
    public void doLayoutAnim(View view, String property, int value, int endValue, boolean expand) {
        if (expand) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            param.height = 0;
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) baseSpace.getLayoutParams();
            param1.height = AppUtils.dpToPx(80.0F);
            toolbar.setLayoutParams(param);
            baseSpace.setLayoutParams(param1);
        } else {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            param.height = AppUtils.dpToPx(53.0F);
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) baseSpace.getLayoutParams();
            param1.height = AppUtils.dpToPx(27.0F);
            toolbar.setLayoutParams(param);
            baseSpace.setLayoutParams(param1);
        }

        if (!expand) {
            //未展开
            int notiplay = AppPrefs.getNotipType(this);
            // A stored tip type of 0 is the only value that shows the reminder layout.
            if (notiplay == 0) {
                notipagainlayout.setVisibility(View.VISIBLE);

            }
        }

        if (!expand) {
            return;
        }
        // In sing mode a sing-tip preference of 0 plays the standard action, any other value plays
        // the first MIDI; play mode plays the reference; other types start nothing.
        if (curType == singType) {
            int tipType = AppPrefs.getSingTipType(this);
            if (tipType == 0) {
                playStandardAction();
            } else {
                playFirstMid();
            }
        } else if (curType == playType) {
            //播放参考声音
            playAnswerMid();
        }

    }

    /**
     * Applies settings from the setup screen: tone, visible voice parts, start measure and staff
     * type, then repositions the score and resends the animation settings.
     */
    public void doBack(SingSetUpToBack data) {
        int num = data.getChooseNum();
        String url = data.getMidPath();
        Boolean isChangeSetUp = data.getIsChangeSetUp();


        // The stored tone is keyed by mchoir_ts_id, so each piece keeps its own choice; the new
        // number is saved only when it differs.
        int existTone = AppPrefs.getTonesNum(this, "" + mchoir_ts_id);
        if (existTone != num) {
            //调号有变化
            mToneType = num;
            // The values 100 and 200 are handled by muting MIDI volume and rebuilding the media
            // list instead of transposing; leaving either value restores volume before
            // transposing.
            if (num == 100 || num == 200) {
                switchMidVolume(false);
                initMediaList();
            } else {
                if (existTone == 100 || existTone == 200) {
                    switchMidVolume(true);
                }
                MidiUtil.transposeMidi(url, num, bzAndJpIdxList);
            }
            AppPrefs.setTonesNum(this, "" + mchoir_ts_id, num);
        } else {
            //没有变化
            if (isChangeSetUp) {
                switchMidVolume(false);
                initMediaList();
            }
        }
        // Keeps entries of mCurrentShowVoicePartList that occur as substrings of
        // mCurrentVoicePartFlag, in list order; list ["S","A","T"] with flag "S,T" gives "S,T".
        // Because contains is a substring test, a short entry also matches inside a longer flag.
        showVoicePartFlagJoin = mCurrentShowVoicePartList.stream().filter(value -> {
            return mCurrentVoicePartFlag.contains(value);
        }).map(value -> value).collect(Collectors.joining(","));

        if (misaExample == freePractise) {
            mfromMeasureNum = 1;
            mStartStick = 0f;
        } else {
            mfromMeasureNum = mworkDetailResponse.data.from_measure_num;
        }
        // A staff type of 0 or less means no choice; a real change reloads the score page, which
        // also clears the current session through clear().
        if (currStaffType > 0 && mstaffType != currStaffType) {
            mstaffType = currStaffType;
            fillImageView();
        }
        scrollToMeasure(mfromMeasureNum);

        String voiceSex = getGlobalVoiceSex();
        settingParameter(voiceSex);
        animSet(voiceSex);
    }

    /**
     * Non-VIP users get a tappable prompt (unlock scoring and animation by becoming a member)
     * instead of the animation. isVip must be set before this runs; it is read only here and in
     * drawLine.
     */
    public void fillAnimView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sightsing_anim_bg.removeAllViews();
        if (!isVip) {
            TextView textView = new TextView(this);
            textView.setText("评分及动画，点击开通会员解锁 >");
            textView.setTextSize(16);
            textView.setTextColor(AppGlobals.getColorRes(R.color.copper_color));
            textView.setGravity(Gravity.CENTER);
            sightsing_anim_bg.addView(textView, layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the current session without a score before jumping to payment, so the
                    // purchase page is not opened over a live take; iscanpause is cleared first.
                    iscanpause = false;
                    if (curType == singType || curType == tipPlayType) {
                        doSingEndAndNoScore();
                    } else if (curType == mWorkEndType) {
                        doWorkFinishEnd();
                    }
                    goPayJump();
                }
            });
        } else {
            // VIP users get a fresh animation WebView loading draw.html with AnimWebBridge
            // attached; it replaces any earlier one because the container was emptied above.
            RelativeLayout sightsingWebLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.sightsing_webview_item, null);
            animWebView = (WebView) sightsingWebLayout.findViewById(R.id.webview_item);
            animWebView.setVerticalScrollBarEnabled(false);
            AppUtils.configureWebView(animWebView, false);
            animWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            animWebView.loadUrl(Constant.baseUrl + "v10/draw.html");
            animWebView.setWebViewClient(new WebViewClient());
            animWebView.setWebChromeClient(new WebChromeClient());
            animWebView.addJavascriptInterface(new AnimWebBridge(), "androidWork");
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            sightsingWebLayout.setLayoutParams(layoutParams);
            sightsing_anim_bg.addView(sightsingWebLayout);

        }
    }

    /**
     * Rebuilds the score WebView from scratch: clears the session, resets curType, inflates a new
     * page and loads the staff page for mstaffType 1 or the jianpu page for any other value.
     */
    public void fillImageView() {
        clear();
        curType = 0;
        mainLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout sightsingWebLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.sightsing_webview_item, null);
        myWebView = (WebView) sightsingWebLayout.findViewById(R.id.webview_item);

        RelativeLayout progressLayout = (RelativeLayout) sightsingWebLayout.findViewById(R.id.tab_exam_progress);
        RelativeLayout nonetLayout = (RelativeLayout) sightsingWebLayout.findViewById(R.id.frame_no_netstatus);

        myWebView.setVerticalScrollBarEnabled(false);
        AppUtils.configureWebView(myWebView, false);
        myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (mstaffType == 1) {
            myWebView.loadUrl(Constant.staffHtmlUrl + "index.html");
        } else {
            myWebView.loadUrl(Constant.staffHtmlUrl + "jianpu.html");
        }
        // A failed request shows the no-network layout; the next page start hides it, so a reload
        // clears the error state.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                nonetLayout.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                nonetLayout.setVisibility(View.VISIBLE);

            }
        });

        myWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = myWebView.getWidth();
                int height = myWebView.getHeight();
                String msg = width + "----" + height;


            }
        });
        myWebView.setWebChromeClient(new WebChromeClient());
        // Same bridge name as on the animation page; each WebView has its own registration, so the
        // two do not collide.
        myWebView.addJavascriptInterface(new MyJavascriptInterface(), "androidWork");
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        sightsingWebLayout.setLayoutParams(layoutParams);
        mainLayout.addView(sightsingWebLayout);

    }

    // Lays views out four to a row; each view's id is its child index + 1
    public void addAudioView(ViewGroup rl, View view) {
        // Ids mirror child positions only if every child is added through this method. Example:
        // the sixth child (index 5) is on row 1, column 1, so it goes below id 2 (5-4+1), right of
        // id 5 (the previous child), and gets id 6. Each cell is a quarter of screen width minus
        // 30dp.
        int index = rl.getChildCount();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((AppGlobals.screenWidth - AppUtils.dpToPx(30.0F)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        int page = index / 4;
        int remainder = index % 4;
        params.setMargins(0, AppUtils.dpToPx(6.0F), 0, AppUtils.dpToPx(4.0F));

        if (page != 0) {
            int index1 = index - 4 + 1;
            params.addRule(RelativeLayout.BELOW, index1);
        }
        if (remainder != 0) {
            params.addRule(RelativeLayout.RIGHT_OF, index);
        }
        view.setId(index + 1);
        rl.addView(view, params);
    }

    /**
     * Fetches an audio upload token for the current choir ids and, on success, uploads the file
     * through qiniuUpload, which is handed onresult to continue the chain. Failures hide the
     * loading dialog and show either a generic toast or a dialog tagged with the server code.
     */
    public void getFreeAudioQiniuUploadToken(File file, Consumer<String> onresult) {
        HttpManager.getInstance().getFreeAudioQiniuUploadToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, misOwner, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int code, Response call, String message, QiNiuTokenResponse errResponse) {
                hideLoadingProgressDialog();
                if (errResponse == null || TextUtils.isEmpty(errResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                } else {
                    showcommitDialog("[109-" + errResponse.code + "]");
                }
            }

            @Override
            public void onSuccess(int code, Response call, String message, QiNiuTokenResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    String key = response.data.key;
                    String token = response.data.upload_token;
                    qiniuUpload(key, token, file, onresult);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(response.msg);
                }

            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                Gson mGson = new Gson();
                QiNiuTokenResponse bean = mGson.fromJson(result, QiNiuTokenResponse.class);
                return bean;

            }
        });
    }

    /**
     * Runs onset detection on descFile through JNI, packs decibels and onsets into a zip, then
     * chains two token-and-upload steps before the final commit. Each step starts only from the
     * previous step's callback, so a failure anywhere stops the chain.
     */
    public void commitSighSing() {
        boolean isOnsetOk = true;
        try {
            onsetList = java2Jni.getonset(descFile);
        } catch (Exception e) {
            isOnsetOk = false;
            hideLoadingProgressDialog();
        }

        // An onset failure is reported as "[112]" after the loading dialog was hidden in the
        // catch.
        if (!isOnsetOk) {
            showcommitDialog("[112]");
            return;
        }
        if (decs.size() <= 0) {
            return;
        }

        // Readings are joined with "&"; ["10","12"] becomes "10&12" in decibels.txt.
        mAnimData = decs.stream().collect(Collectors.joining("&"));

        List<String[]> fileList = Arrays.asList(new String[]{"decibels.txt", mAnimData},
                new String[]{"onsets.txt", GsonHelper.toJson(onsetList)});
        File file = getZipFile("/sc_score/get_score.zip", fileList);

        if (misaExample == freePractise) {
            // Free practice and assigned work use separate token endpoints and commit calls; both
            // steps receive the same file object, and the commit gets the value passed on by the
            // second upload.
            getFreeScScoreQiniuUploadToken(file, s -> {
                getFreeAudioQiniuUploadToken(file, s1 -> {
                    commitFreeSightSingV10(file, s1);
                });
            });
        } else {
            getWorkScoreQiniuUploadToken(file, s -> {
                getWorkAudioQiniuUploadToken(file, s1 -> {
                    commitWorkSightSingV10(file, s1);
                });
            });
        }
    }

    /**
     * Same flow as the audio token request, but the zip goes through qiniuUploadzip and server
     * errors are tagged "[101-code]".
     */
    public void getFreeScScoreQiniuUploadToken(File file, Consumer<String> onresult) {
        HttpManager.getInstance().getFreeScScoreQiniuUploadToken(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoirTsKsId, misOwner, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int code, Response call, String message, QiNiuTokenResponse errResponse) {
                hideLoadingProgressDialog();
                if (errResponse == null || TextUtils.isEmpty(errResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                } else {
                    showcommitDialog("[101-" + errResponse.code + "]");
                }
            }

            @Override
            public void onSuccess(int code, Response call, String message, QiNiuTokenResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    String key = response.data.key;
                    String token = response.data.upload_token;
                    qiniuUploadzip(key, token, file, onresult);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(response.msg);
                }

            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                Gson mGson = new Gson();
                QiNiuTokenResponse bean = mGson.fromJson(result, QiNiuTokenResponse.class);
                return bean;

            }
        });
    }

    /**
     * Reuses one MediaPlayer; reset returns it to the idle state that setDataSource requires.
     * prepare is synchronous, so this blocks until the source is ready. The icon starts only after
     * playback starts and stops on completion; an exception leaves it unstarted.
     */
    public void audioPlay(String url, VoisePlayingIcon voiceImage) {
        if (mPlayer == null) mPlayer = new MediaPlayer();
        mPlayer.reset();
        try {
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    if (voiceImage != null) voiceImage.stop();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            if (voiceImage != null) voiceImage.start();
        } catch (Exception e) {
        }
    }

    /**
     * Created lazily by audioPlay and shared by every call to it.
     */
    MediaPlayer mPlayer;

    /**
     * Rewrites the cached copy of mMidUrl's MIDI at speedMark times mspeedNote; with 0.5 the tempo
     * becomes 30.
     */
    public void changeMidiSpeed() {
        MidiUtil.changeSpeed(MediaFileUtils.getCachePath(mMidUrl), speedMark * mspeedNote);
    }

    /**
     * The descriptor file is always removed if present, the recording only when recordFile is set,
     * and the AAC output only when deleteAac is true.
     */
    public void deleteCacheFile(boolean deleteAac) {
        File file = new File(descFile);
        if (file.exists()) {
            file.delete();
        }
        if (!TextUtils.isEmpty(recordFile)) {
            File record = new File(recordFile);
            if (record.exists()) {
                record.delete();
            }
        }
        if (deleteAac) {
            File aac = new File(aacOutputFile);
            if (aac.exists()) {
                aac.delete();
            }
        }
    }

    public boolean isVip;


    /**
     * Posted to mHandler so it can be called off the UI thread. Children 0 to num inclusive turn
     * orange and the rest gray: with five children and num 2, indices 0-2 are orange and 3-4 gray.
     * Every child must be a RelativeLayout containing pagenumImage.
     */
    public void changePagerNum(int num) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int num1 = pagerNumlayout.getChildCount();
                for (int i = 0; i < num1; i++) {
                    RelativeLayout layout = (RelativeLayout) pagerNumlayout.getChildAt(i);
                    if (i <= num) {
                        layout.findViewById(R.id.pagenumImage).setBackgroundColor(getResources().getColor(R.color.orangeColor));
                    } else {
                        layout.findViewById(R.id.pagenumImage).setBackgroundColor(getResources().getColor(R.color.lightGrayColor));
                    }
                }

            }
        });


    }

    /**
     * pitch is spliced into the script as written, so it must already be a JS literal such as a
     * number; non-VIP users draw nothing.
     */
    public void drawLine(String pitch) {
        if (!isVip) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.putHz(" + pitch + ",0)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Posted so evaluateJavascript runs on the UI thread; does nothing if the score page is not
     * created yet.
     */
    public void clearHzs() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.clearHzs()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    public void clearRst() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myWebView != null) {
                    myWebView.evaluateJavascript("javascript:window.clearRst()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Targets the animation page, which is never created for non-VIP users, so for them this does
     * nothing.
     */
    public void animSetting(String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animWebView != null) {
                    animWebView.evaluateJavascript("javascript:window.setting(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Serialises the current voice flag, tempo, tempo factor and a 1/0 sex flag into the JSON that
     * the animation page's setting function receives.
     */
    public void animSet(String sex) {
        AnimSetting settingDate = new AnimSetting();
        settingDate.vce = mCurrentVoicePartFlag;
        settingDate.tempo = mWebSpeed;
        settingDate.ftempo = mspeedNote;
        settingDate.isMan = getIsMan(sex) ? 1 : 0;
        Gson mGson = new Gson();
        String json = mGson.toJson(settingDate);
        animSetting(json);
    }

    WebView animWebView;

    /**
     * Reset to 0 by doBack in free practice.
     */
    public float mStartStick;
    private int noteIndex = 0;

    /**
     * Takes the first note whose time equals startStick exactly as a float; with no match
     * noteIndex keeps its previous value.
     */
    public void findPlayStartIndex(float startStick) {
        for (int i = 0; i < notedurLists.size(); i++) {
            VoiceNote voiceNote = notedurLists.get(i);
            if (voiceNote.time == startStick) {
                noteIndex = i;
                break;
            }
        }
    }

    /**
     * Finds which recording segment contains a note: both times go through getTimeFromXml, and
     * each pair of consecutive offsets is shifted by the start time of msingFromMeasureNum.
     * Example: start 1000, offsets 0, 500, 1200 and note time 1800 give segment 1 (1500 ≤ 1800 <
     * 2200). position must be a valid index into notedurLists.
     */
    public int finindexByRecordSeek(final int position) {
        long positionTime = getTimeFromXml(notedurLists.get(position).time);
        long stickTime = getTimeFromXml(getPlayStartAndEndStick(msingFromMeasureNum));
        for (int i = 0; i < recordModels.size(); i++) {
            // Reaching the last model means no bracket was found, so fewer than two models, or a
            // note outside every segment, returns 0, the same as segment 0.
            if (i + 1 >= recordModels.size()) {
                return 0;
            }
            RecordModel start = recordModels.get(i);
            RecordModel end = recordModels.get(i + 1);
            long startTime = stickTime + start.getTimeOffsets();
            long endTime = stickTime + end.getTimeOffsets();
            if (startTime <= positionTime && endTime > positionTime) {
                return i;
            }

        }
        return 0;
    }
}
