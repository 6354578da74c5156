/*
 * Shows one member's finished sight-singing work in a WebView. It reads choir and task IDs from
 * the launching intent, fetches the work detail, caches the MIDI and ABC score files and builds a
 * WebView page that is the staff or the numbered-notation page depending on staff_type. When the
 * page's script calls back through JsBridge that rendering is complete, the activity pushes a
 * SingSetting JSON and then the score wrapped in an XmlBean JSON back into the page. initView must
 * run before initData, because fillImageView needs mLayoutInflater and the bound mainLayout. Every
 * call into page JavaScript is posted through mHandler and dropped quietly while mywebView is
 * still null.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.DownloadCallback;

import com.google.gson.Gson;
import com.libfluidsynth.jni.MidiPlayer;

import app.util.MediaDownloader;

import java.io.File;
import java.io.IOException;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.SingSetting;
import quanedor.xinweitech.cn.chorus.model.XmlBean;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;

import okhttp3.Response;

public class SightSingMemberAllWorkResultActivity extends BaseActivity {
    public long startTime, endTime;
    public float[] buffer = null;

    @BindView(R.id.root)
    public RelativeLayout rlroot;
    @BindView(R.id.main_content)
    public RelativeLayout maincontent;
    @BindView(R.id.main_layout)
    public RelativeLayout mainLayout;

    /**
     * Bound from the activity's own layout; fillImageView never touches it and uses the
     * frame_no_netstatus inside each inflated web item.
     */
    @BindView(R.id.frame_no_netstatus)
    public RelativeLayout noNetStatus;

    /**
     * Created in initView; fillImageView throws if it runs first and this is still null.
     */
    LayoutInflater mLayoutInflater;
    /**
     * Null until the first successful fetch reaches fillImageView and replaced on every later
     * call; all JavaScript helpers check it for null.
     */
    WebView mywebView;
    /**
     * Created lazily by Mp3play and reused for each clip; onDestroy stops it and drops the
     * reference, so a later Mp3play builds a fresh one.
     */
    MediaPlayer mPlayer;

    public String mcurrentvoicepart;
    /**
     * Decrypted ABC score text, filled only when the ABC file is already cached at fetch time;
     * while null or empty, musicRenderingComplete downloads the file instead.
     */
    public String mabc;


    @BindView(R.id.ll_circledot)
    LinearLayout circledot;
    @BindView(R.id.list_item)
    LinearLayout list_item;

    /**
     * Remote ABC address, used as given both as the download source and, through toCacheFileName,
     * as the local cache key.
     */
    public String mabcurl;
    /**
     * Holds the decrypted form of the server's mid_url, used both for the download and for the
     * cache file name.
     */
    private String mMidiUrl;

    /**
     * A value of 1 loads index.html; any other value, including the default 0, loads jianpu.html.
     */
    public int mstaff_type;

    /**
     * These IDs are forwarded unchanged to getWorkDetail and stay 0 when the intent lacks the
     * extra.
     */
    int mchoir_id;
    int mchoir_ts_id;
    int mchoir_ts_ks_id;
    int mchoir_ts_wk_id;
    int mchoir_tsg_id;
    int mchoir_ts_wkd_id;
    int mresulttype;
    /**
     * settingParmar reads these three fields and mcurrentvoicepart as they stand when it runs;
     * nothing in this class assigns them, so they keep 0, 0, 0 and null unless set from outside.
     */
    public int mfrom_measure_num;
    public int mto_measure_num;
    public int isshowAc = 0;

    @Override
    public void initArgs() {
        // When there is no intent every field keeps its Java default, so mresulttype is then 0
        // rather than the extra's fallback of 1.
        if (getIntent() != null) {
            mchoir_id = getIntent().getIntExtra("choir_id", 0);
            mchoir_ts_id = getIntent().getIntExtra("choir_ts_id", 0);
            mchoir_tsg_id = getIntent().getIntExtra("choir_tsg_id", 0);
            mchoir_ts_ks_id = getIntent().getIntExtra("choir_ts_ks_id", 0);
            mchoir_ts_wk_id = getIntent().getIntExtra("choir_ts_wk_id", 0);
            mchoir_ts_wkd_id = getIntent().getIntExtra("choir_ts_wkd_id", 0);
            mresulttype = getIntent().getIntExtra("resulttype", 1);
        }
    }

    private void getStudentworkpager() {
        // The trailing -1L is passed as the last long argument of getWorkDetail; the response
        // arrives through the callback below.
        HttpManager.getInstance().getWorkDetail(mchoir_id, mchoir_ts_id, mchoir_tsg_id, mchoir_ts_ks_id, mchoir_ts_wk_id, mchoir_ts_wkd_id, -1L, new HttpResponseCallBack<WorkDetailResponse>() {
            @Override
            public WorkDetailResponse parseResponse(int statusCode, String rawResponse, Response headers, boolean fromCache) {
                Gson gson = new Gson();
                // Gson maps the raw body straight onto WorkDetailResponse; a body that is not
                // valid JSON makes fromJson throw instead of returning null.
                return gson.fromJson(rawResponse, WorkDetailResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Response headers, String rawResponse, WorkDetailResponse response) {
                // The dialog is hidden before the result is checked, so it is cleared on both the
                // success and the error-toast branch.
                hideLoadingProgressDialog();

                if (AppUtils.isResponseSuccess(response)) {
                    mMidiUrl = MediaFileUtils.decryptAes(response.data.mid_url);
                    mabcurl = response.data.abc_url;
                    mstaff_type = response.data.staff_type;
                    // The MIDI file is downloaded only when its cache file is missing, and with a
                    // null callback, so nothing here waits for the download or learns that it
                    // finished.
                    File file = new File(MediaFileUtils.toCacheFileName(mMidiUrl));
                    if (!file.exists()) {
                        MediaDownloader downloader = new MediaDownloader();
                        downloader.downloadFile(mMidiUrl, null);
                    }
                    // The ABC text is read only if it is already cached; on a first visit mabc
                    // stays null and the download is left to musicRenderingComplete.
                    File abcfile = new File(MediaFileUtils.toCacheFileName(mabcurl));
                    if (abcfile.exists()) {
                        mabc = MediaFileUtils.loadEncryptedText(mabcurl);
                    }

                    // The page is built whether or not either file was cached, so the score may
                    // reach the page later, through the download path.
                    fillImageView();

                } else {
                    // Failed business responses show the server's message; the page is not built,
                    // and mywebView stays as it was.
                    AppGlobals.showToastText(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Response headers, String rawResponse, WorkDetailResponse response) {
                hideLoadingProgressDialog();
                if (response != null) {
                    AppGlobals.showToastText(response.getMsg());
                }
            }
        });
    }


    /**
     * Plays a local path or URL through the single shared MediaPlayer: reset returns it to the
     * idle state so setDataSource is allowed again, and prepare is synchronous, so the calling
     * thread blocks until the source is ready. Only IOException is caught and logged, which leaves
     * the player prepared-or-idle but not started.
     */
    public void Mp3play(String uri) {

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();

        try {
            MediaPlayer player = this.mPlayer;
            player.setDataSource(uri);
            player.prepare();
            mPlayer.getDuration();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });

            player.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void fillImageView() {

        // Removing the old views first means a repeated call replaces the web page instead of
        // stacking a second WebView.
        mainLayout.removeAllViews();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Inflated with no parent, so the layout params are set by hand below before the view is
        // added.
        RelativeLayout rl = (RelativeLayout) mLayoutInflater.inflate(R.layout.sightsing_webview_item, null);

        mywebView = rl.findViewById(R.id.webview_item);
        final RelativeLayout progressView = rl.findViewById(R.id.tab_exam_progress);
        final RelativeLayout noNetView = rl.findViewById(R.id.frame_no_netstatus);

        mywebView.setVerticalScrollBarEnabled(false);

        // The WebView is configured before loadUrl so that the settings apply to the first page
        // load.
        AppUtils.configureWebView(mywebView, false);
        if (mstaff_type == 1) {
            mywebView.loadUrl(Constant.baseUrl + "index.html?" + "123456789");
        } else {
            mywebView.loadUrl(Constant.baseUrl + "jianpu.html?" + "123456789");
        }
        mywebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hiding the error frame at every page start lets a successful reload clear an
                // earlier failure.
                noNetView.setVisibility(View.GONE);
                showProgressBar(progressView);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar(progressView);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideProgressBar(progressView);
                noNetView.setVisibility(View.VISIBLE);
            }
        });
        mywebView.setWebChromeClient(new WebChromeClient());
        // Exposes JsBridge to page scripts as window.androidWork; the page's callbacks into
        // musicRenderingComplete start the settings-then-score handoff.
        mywebView.addJavascriptInterface(new JsBridge(), "androidWork");

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.setLayoutParams(params);
        mainLayout.addView(rl);
    }

    @Override
    protected void initData() {
        // Starts the only network request; everything else in the page setup follows from its
        // success callback.
        getStudentworkpager();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void clear() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.sightsing_result_activity);
        ButterKnife.bind(this);
        mLayoutInflater = LayoutInflater.from(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MidiPlayer is stopped only when its native handle field is non-null, so stopping is
        // skipped if the native side was never set up.
        if (MidiPlayer.jni != null) {
            MidiPlayer.stop();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Runs window.clearRst() in the page; the call is posted through mHandler, and the result
     * callback ignores what the script returns.
     */
    public void clearRst() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mywebView != null) {
                    mywebView.evaluateJavascript("javascript:window.clearRst()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
    }

    public void playAnim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mywebView != null) {
                    mywebView.evaluateJavascript("javascript:window.play()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    public void pauseAnim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mywebView != null) {
                    mywebView.evaluateJavascript("javascript:window.pause()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
    }

    /**
     * rstJson is spliced into the script source unquoted, so it must already be a JavaScript
     * expression such as a JSON object; a bare word would be read as a variable name.
     */
    public void putRst(final String rstJson) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mywebView != null) {
                    mywebView.evaluateJavascript("javascript:window.putRst(" + rstJson + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Like putRst, the argument is inserted raw, so callers pass Gson output; an XmlBean
     * serialized to {...} becomes window.setXml({...}).
     */
    public void setXml(final String xmlbean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mywebView != null) {
                    mywebView.evaluateJavascript("javascript:window.setXml(" + xmlbean + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
    }

    class JsBridge {
        @JavascriptInterface
        public void staffControl(final String xmlbean) {
        }

        /**
         * Settings are posted before the score; both go through the same mHandler queue, so
         * window.setting always runs before window.setXml on the page.
         */
        @JavascriptInterface
        public void musicRenderingComplete(final String xmlbean) {
            settingParmar();
            // isEmpty covers both null, on a first visit, and an empty string, and both lead to a
            // fresh download.
            if (TextUtils.isEmpty(mabc)) {
                MediaDownloader downloader = new MediaDownloader();
                // The file is written to the same cache path that loadEncryptedText later derives
                // from mabcurl, so the read in onSuccess finds what was just downloaded.
                downloader.downloadFileTo(mabcurl, MediaFileUtils.toCacheFileName(mabcurl), new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            String mOriginalMusicXml = MediaFileUtils.loadEncryptedText(mabcurl);
                            // The decrypted score text is wrapped in an XmlBean and serialized by
                            // Gson, so the page receives a JSON object rather than raw ABC text.
                            XmlBean selfxmlbean = new XmlBean(mOriginalMusicXml);
                            Gson gson = new Gson();
                            final String selfbean = gson.toJson(selfxmlbean);

                            setXml(selfbean);
                        } catch (Exception e) {
                            // A decrypt or parse failure is only logged, so the page stays
                            // rendered without a score.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                });
            } else {
                XmlBean selfxmlbean = new XmlBean(mabc);
                Gson gson = new Gson();
                final String selfbean = gson.toJson(selfxmlbean);

                setXml(selfbean);
            }
        }
    }

    /**
     * Builds the page's display settings with mode 0 and clickAble 0, and sends mcurrentvoicepart
     * as both score and vce. The JSON is built on the calling thread, where settingParmar is
     * invoked, and only the evaluateJavascript call is posted.
     */
    public void settingParmar() {
        SingSetting singSetting = new SingSetting();
        singSetting.setMode(0);
        singSetting.setsMeasure(mfrom_measure_num);
        singSetting.seteMeasure(mto_measure_num);
        singSetting.setScore(mcurrentvoicepart);
        singSetting.setVce(mcurrentvoicepart);
        singSetting.setShowAc(isshowAc);
        singSetting.setClickAble(0);

        Gson gson = new Gson();
        final String settingbean = gson.toJson(singSetting);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mywebView != null) {
                    mywebView.evaluateJavascript("javascript:window.setting(" + settingbean + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }
}
