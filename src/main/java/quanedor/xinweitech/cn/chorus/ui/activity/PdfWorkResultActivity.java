/*
 * Shows a work's score file and lets the user play each group member's submission and save a
 * graded comment. Two requests start together: the work detail, whose first attachment is cached
 * and shown in the PDF view or in a web page fed through a JavaScript bridge, and the member list,
 * which selects the row of the user_id passed in. Selecting a member or submission fetches its
 * answer result, which sets mlg_choir_ts_wa_id and prepares the recording in the shared
 * MediaPlayer. Voice clips go from raw PCM to WAV to MP3, are uploaded, and join attachList.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.libfluidsynth.jni.MidiPlayer;
import com.lihang.ShadowLayout;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import callbacks.DownloadCallback;

import app.util.MediaDownloader;
import app.util.FileUtils;
import app.util.PermissionDialog;

import json.GsonHelper;

import midi.MidiUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.Attach;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.XmlBean;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.request.CommentSaveRequest;
import quanedor.xinweitech.cn.chorus.model.response.CommentDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.MemberAnswerResultResponse;
import quanedor.xinweitech.cn.chorus.model.response.MemberinfoResponse;
import quanedor.xinweitech.cn.chorus.model.response.PdfWorkDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.CustomScrollView;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;
import quanedor.xinweitech.cn.chorus.view.VoisePlayingIcon;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Much state is shared between network callbacks and click listeners: mCurrentView, mcurrentData
 * and mCurrUserId describe the selected member row, mlg_choir_ts_wa_id the selected submission (-1
 * when none), and attachList mirrors, in the same order, the clip views inside audiolayout of the
 * open comment dialog.
 */
public class PdfWorkResultActivity extends BaseActivity{
    @BindView(R.id.titlebar)
    TitleToolBar titleToolBar;

    @BindView(R.id.memberscrollView)
    CustomScrollView mMemberScrollView;

    @BindView(R.id.list_item)
    LinearLayout mListItem;

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.mainlayout)
    public RelativeLayout mMainLayout;

    public XmlJsonModel mXmlJsonModel;
    public PdfWorkDetailResponse mworkDetailResponse;
    PDFView.Configurator configurator;

    public View mCurrentView;
    VoisePlayingIcon lastvoisePlayingIcon;

    LayoutInflater mLayoutInflater;

    /**
     * User id from the intent; fillItemLayout selects the member row whose user_id equals it, and
     * mCurrUserId starts from that row and then follows every later row selection.
     */
    int mUserId;
    public int mCurrUserId;
    int mChoirId;
    int mChoirTsId;
    int mChoirTsgId;
    int mChoirTsKsId;
    int mChoirTsWkId;
    int mChoirTsWkdId;
    /**
     * Submission id sent with the answer-result, comment-detail, comment-save and upload-token
     * requests. The value -1, which is also the intent default, means no submission is chosen;
     * getCommentDetail refuses it, and a tap on another member row sets it before fetching that
     * member's result. Each answer result with data overwrites it, and a result without data sets
     * it back to -1.
     */
    int mlg_choir_ts_wa_id;
    public String mChoirName;

    private static final int REQUEST_PERMISSION = 101;
    public int midResolution = 480;
    public boolean mInitMedia = true;
    public boolean mWorkLoadFinsh = false;
    public boolean mGroupMemberLoadFinsh = false;
    public boolean xmlDataLoadFinsh = false;
    //初始速度计算
    private float mSpeedMark = 60.0F;
    /**
     * getMemberAnswerResult sets this to mSpeedMark cast to int, which truncates, so a speed of
     * 72.9 gives 72.
     */
    private int mWebSpeed = 60;
    public float mSpeedNote;
    public float mStartStick;
    public MemberinfoResponse.CurrentData mcurrentData;

    public int mFromMeasureNum,mToMeasureNum;
    public List<VoicePart> voiceparts;
    /**
     * Voice clips of the comment being edited, in the same order as the children of audiolayout;
     * deleteAudioByIndex removes from both by one index. The record button refuses to start once
     * this holds 8 entries.
     */
    List<Attach> attachList = new ArrayList<Attach>();
    /**
     * Read by position in fillSetupData, so entry i must belong to voice_part_list entry i and the
     * list must be at least as long.
     */
    List<VolumesInfo> volumes = new ArrayList<VolumesInfo>();
    /**
     * Used by getVolumeDegree; index and value coincide, so the four volume bands map to degrees 0
     * to 3.
     */
    int[] voiceDegree = {0, 1, 2, 3};
    /**
     * isplaypause becomes true only when the row's st_play button pauses the MediaPlayer; the
     * st_pause button then resumes with start() instead of calling audioPlay(), and completion or
     * a new answer result clear it again.
     */
    public boolean seekflag = false;
    public boolean isplaypause = false;
    public int mediaStartTime;

    public String mCurrentAudioUrl;
    public String mAudioPath;

    //显示列表评论
    Dialog commentlistdialog;
    /**
     * Set when the grade of a commented submission is tapped in the list dialog, so that
     * getMemberAnswerResult opens the comment dialog once that submission's result arrives;
     * getCommentDetail clears it so later results do not reopen the dialog.
     */
    boolean showcommentsafterdata;

    /**
     * Any message sent here hides the progress dialog and fetches the answer result for
     * mCurrUserId; getGroupMember sends one after fillItemLayout has picked the starting member.
     * Runnables posted to this handler (the record timer, web bridge work, setXml) run on the main
     * thread and never reach handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoadingProgressDialog();
            getMemberAnswerResult(mCurrUserId);
        }
    }; 

    public int misMan;
    MediaPlayer mPlayer;

    public String mAnimData;
    public String mCurrentVoicePartFlag;

    /**
     * Binds press-and-hold recording to the recordImg of the comment dialog currently open, so it
     * must run after showCommentsDialog has bound that view. A press starts and a release stops
     * recording; with 8 clips already in attachList both are ignored and the press shows a toast.
     * Returning true consumes the whole gesture, which keeps ACTION_UP coming to this listener.
     */
    public void initOnTouch() {
        recordImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (attachList.size()>=8){
                            AppGlobals.showToastText("最多能录制8条语音点评");
                        }else {
                            recordAction(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (attachList.size()>=8){

                        }else {
                            recordAction(false);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Reads the ids from the launching intent; every id defaults to 0 except the submission id,
     * which defaults to -1 so that getCommentDetail treats a missing extra as no submission.
     */
    @Override
    public void initArgs() {
        if (getIntent() != null) {
            mUserId = getIntent().getIntExtra("user_id", 0);
            mChoirId = getIntent().getIntExtra("choir_id", 0);
            mChoirTsId = getIntent().getIntExtra("choir_ts_id", 0);
            mChoirTsgId = getIntent().getIntExtra("choir_tsg_id", 0);
            mChoirTsKsId = getIntent().getIntExtra("choir_ts_ks_id", 0);
            mChoirTsWkId = getIntent().getIntExtra("choir_ts_wk_id", 0);
            mChoirTsWkdId = getIntent().getIntExtra("choir_ts_wkd_id", 0);
            mlg_choir_ts_wa_id = getIntent().getIntExtra("lg_choir_ts_wa_id", -1);
        }
    }

    /**
     * Starts the work-detail and member-list requests together; neither waits for the other. The
     * progress shown here is later hidden by fillImageView or by mHandler after the member list
     * arrives.
     */
    @Override
    protected void initData() {
        showProgressDialog();
        getStudentWorkPager();
        getGroupMember();
    }

    /**
     * Rebuilds voiceparts from a WorkDetailResponse in list order, copying only each part's item
     * code and voice_part_flag.
     */
    private void setVoicePart(WorkDetailResponse workDetailResponse) {
        voiceparts = new ArrayList<VoicePart>();
        int size = workDetailResponse.data.voice_part_list.size();
        for (int i = 0; i < size; i++) {
            WorkDetailResponse.VoicePart voicePartDto = workDetailResponse.data.voice_part_list.get(i);
            VoicePart voicePart = new VoicePart();
            voicePart.setCode(voicePartDto.voice_part_item.code);
            voicePart.setVoice_part_flag(voicePartDto.voice_part_flag);
            voiceparts.add(voicePart);
        }
    }

    /**
     * Fetches the work detail; on success it keeps the response in mworkDetailResponse, copies the
     * measure range and shows the first attachment, and on a non-success body it shows the server
     * message. A transport failure does nothing.
     */
    private void getStudentWorkPager() {
        HttpManager.getInstance().getStudentPdfWorkDetail(mChoirId, mChoirTsId, mChoirTsgId, mChoirTsWkId, mChoirTsWkdId, new HttpResponseCallBack<PdfWorkDetailResponse>() {
            @Override
            public PdfWorkDetailResponse parseResponse(int code, String body, Response response, boolean isCache) {
                PdfWorkDetailResponse workDetailResponse = new Gson().fromJson(body,PdfWorkDetailResponse.class);
                return workDetailResponse;
            }

            @Override
            public void onFailure(int code, Response response, String body, PdfWorkDetailResponse responseModel) {

            }

            @Override
            public void onSuccess(int code, Response response, String body, PdfWorkDetailResponse mworkDetailResponse) {
                if (AppUtils.isResponseSuccess(mworkDetailResponse)) {
                    PdfWorkResultActivity.this.mworkDetailResponse = mworkDetailResponse;

                    mFromMeasureNum =  mworkDetailResponse.data.from_measure_num ;
                    mToMeasureNum = mworkDetailResponse.data.to_measure_num;
                    fillImageView();
                } else {
                    AppGlobals.showToastText(mworkDetailResponse.getMsg());
                }
            }
        });
    }
    /**
     * Shows the work's first attachment from the cache directory, downloading it there first when
     * it is absent. The cache name is data.name plus "." plus the attachment type, so a work named
     * Song with type pdf is read from cache/Song.pdf. A name that resolves outside the cache
     * directory ends the method with nothing shown.
     */
    public void fillImageView(){
        showProgressDialog();
        String fileName = mworkDetailResponse.data.name + "." + mworkDetailResponse.data.attach_detail.get(0).type;
        File cacheDir = getCacheDir();
        File cacheFile = new File(cacheDir.getAbsolutePath(), fileName);
        if (!isInsideDir(cacheDir, cacheFile)) {
            hideLoadingProgressDialog();
            return;
        }
        if (cacheFile.exists()) {
            // The test is on the path suffix with exactly two spellings, so "pdf" and "PDF" go to
            // the PDF view while "Pdf" or any other type goes to the web view, whose page is fed
            // the file text through filepath.
            if (cacheFile.getAbsolutePath().endsWith("pdf") || cacheFile.getAbsolutePath().endsWith("PDF")) {
                webView.setVisibility(View.GONE);
                configurator = pdfView.fromFile(cacheFile);
                initpdfView();
                hideLoadingProgressDialog();
            } else {
                webView.setVisibility(View.VISIBLE);
                filepath = cacheFile.getAbsolutePath();
                initwebview();
                hideLoadingProgressDialog();
            }
        } else {
            // The download callback repeats the cached-file branch once the file exists; on
            // failure only the progress dialog is hidden.
            new MediaDownloader().downloadFileTo(mworkDetailResponse.data.attach_detail.get(0).file_url, cacheFile.getAbsolutePath(), new DownloadCallback() {

                @Override
                public void onSuccess() {
                    if (cacheFile.getAbsolutePath().endsWith("pdf") || cacheFile.getAbsolutePath().endsWith("PDF")) {
                        webView.setVisibility(View.GONE);
                        configurator = pdfView.fromFile(cacheFile);
                        initpdfView();
                        hideLoadingProgressDialog();
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        filepath = cacheFile.getAbsolutePath();
                        initwebview();
                        hideLoadingProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable e1) {
                    hideLoadingProgressDialog();
                }
            });
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first, and the
     * added separator stops a sibling such as cache2 from matching cache. For dir /data/cache and
     * name ../x.pdf the canonical file is /data/x.pdf, which fails the prefix test. Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the viewer's settings chain on the configurator made by pdfView.fromFile, including a
     * DefaultScrollHandle and FitPolicy.BOTH; nothing happens while configurator is null, so it
     * must follow the assignment in fillImageView.
     */
    public void initpdfView(){
        if(configurator!=null){
            configurator.g(true)
                    .s(true)
                    .f(true)
                    .b(0)
                    .c()
                    .d(true)
                    .password(null)
                    .scrollHandle(new DefaultScrollHandle(PdfWorkResultActivity.this, true))
                    .onError(new com.github.barteksc.pdfviewer.listener.OnErrorListener(){
                        @Override
                        public void onError(Throwable t) {

                        }
                    })
                    .e(true)
                    .r(1)
                    .a(true)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .h(true)
                    .o(true)
                    .n(true)
                    .j(false)
                    .load();
        }
    }
   /**
    * Loads the bundled score page and registers WebMusicBridge under the name androidWork. When
    * the page calls musicRenderingComplete, the file at filepath is pushed in through setXml, so
    * filepath must be set before this runs, as fillImageView does.
    */
   private void initwebview() {
        AppUtils.configureWebView(webView,false);
        webView.loadUrl("file:///android_asset/music/index.html");
        webView.addJavascriptInterface(new WebMusicBridge(),"androidWork");
        showProgressDialog("加载中");
    }

    class WebMusicBridge  {
        @JavascriptInterface
        public void musicRenderingComplete(String data){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String s = MediaFileUtils.readFileToString(filepath);

                    XmlBean xmlBean = new XmlBean(s);
                    String xml_json = new Gson().toJson(xmlBean);
                    setXml(xml_json);
                }
            });
        }
    }
    /**
     * Calls window.setXml with the JSON text spliced in as a literal argument, so xml must already
     * be a valid JavaScript expression, such as the Gson output from the bridge.
     * evaluateJavascript has to run on the main thread, hence the post; the progress dialog closes
     * when the page returns a value, and a null webView is skipped.
     */
    public void setXml(String xml) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (webView!=null){
                    webView.evaluateJavascript("javascript:window.setXml(" + xml + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            hideLoadingProgressDialog();
                        }

                    });
                }

            }
        });
    }

    /**
     * Checks RECORD_AUDIO through PackageManager. On API 23 and later without the permission, an
     * explanation dialog runs before the system request and initOnTouch waits for
     * onRequestPermissionsResult; otherwise the recording touch listener is attached at once.
     */
    private void requestPermission() {

        boolean hasRecordPermission =  getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED;


        final String[] permissions = {Manifest.permission.RECORD_AUDIO};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasRecordPermission ) {
            PermissionDialog.showPermissionDialog(PdfWorkResultActivity.this,"权限名称：录音权限\n服务功能：作业语音点评\n使用用途：采集演唱音频，用于评分、诊断与点评反馈。", new Runnable() {
                @Override
                public void run() {
                    requestPermissions(permissions, REQUEST_PERMISSION);
                }
            });
        } else {
            initOnTouch();
        }
    }

    /**
     * Only REQUEST_PERMISSION is handled: a first grant result of PERMISSION_GRANTED attaches the
     * recording listener, while a denial or an empty result array, as Android reports for an
     * interrupted request, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有权限
                    initOnTouch();
                } else {
                    //没有权限
                    AppGlobals.showToastText("语音点评需要录音权限");
                }
                break;
            default:break;
        }
    }

    TextView recordDesc;
    TextView recordLength;


    /** 录音 */
    ImageView recordImg;
    ImageView mVoiseAnim;
    /**
     * Written on the main thread by recordAction and polled by AudioRecordTask's loop; setting it
     * false is what ends the background write loop.
     */
    boolean isStartRecord = false;
    public AudioRecord audioRecord;
    /**
     * Press time in milliseconds; stopRecord measures the clip length from it and saves nothing
     * under 1000 ms.
     */
    long startrecordtime;
    /**
     * Seconds counter advanced by updateTimeTask; the MP3 callback stores it as the clip's
     * duration and uploadsuccessAddaudioview shows it as the label.
     */
    int audioSecond;
    /**
     * The comment dialog; CommentCommit and commentDel dismiss it after a successful save or
     * delete.
     */
    Dialog dialog;

    /**
     * Puts the comments button in the title bar; tapping it loads and shows the comment of the
     * selected submission.
     */
    public void addRightBtn() {
        View right_btn = mLayoutInflater.inflate(R.layout.comments_right_btn, null);
        View right_setup = mLayoutInflater.inflate(R.layout.resultsetup_right_btn, null);
        titleToolBar.setRightViews(right_btn);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommentDetail();
            }
        });
        right_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showsetupDialog();
            }
        });
    }

    /**
     * Needs a chosen submission: with mlg_choir_ts_wa_id at -1 it only shows a toast. Otherwise it
     * fetches the comment for mCurrUserId and that submission, clears showcommentsafterdata so the
     * next answer result will not reopen the dialog, and opens the comment dialog, which treats
     * null data as a new comment.
     */
    private void getCommentDetail() {
        if (mlg_choir_ts_wa_id==-1){
            AppGlobals.showToastText("暂未答题无法点评");
            return;
        }
        showProgressDialog();
        HttpManager.getInstance().commentDetail(mCurrUserId, mlg_choir_ts_wa_id, new HttpResponseCallBack<CommentDetailResponse>() {
            @Override
            public CommentDetailResponse parseResponse(int code, String body, Response response, boolean isCache) {
                return GsonHelper.fromJson(body, CommentDetailResponse.class);

            }

            @Override
            public void onSuccess(int code, Response response, String body, CommentDetailResponse responseModel) throws IOException {
                hideLoadingProgressDialog();
                showcommentsafterdata = false;
                if(AppUtils.isResponseSuccess(responseModel)){
                    showCommentsDialog(responseModel);
                }else {
                    AppGlobals.showToastText(responseModel.getMsg());
                }
            }

            @Override
            public void onFailure(int code, Response response, String body, CommentDetailResponse responseModel) {
                hideLoadingProgressDialog();
            }
        });
    }
    /**
     * Lists the member's submissions in a bottom sheet, highlighting the one equal to
     * mlg_choir_ts_wa_id. Tapping a row stops both players, switches to that submission and
     * reloads its result; tapping the grade of a commented row does the same but sets
     * showcommentsafterdata first, so the comment dialog opens once the result arrives. A null
     * list shows a toast and no sheet.
     */
    public void showCommentListDialog(List<MemberinfoResponse.CurrentData> currentData){
        if (currentData == null){
            AppGlobals.showCenteredToast("未查询到作业提交记录");
            return;
        }
        commentlistdialog = new Dialog(PdfWorkResultActivity.this, R.style.Theme_dialog);
        View dlgView = LayoutInflater.from(PdfWorkResultActivity.this).inflate(R.layout.dialog_commentslist, null);
        LinearLayout layout = (LinearLayout) dlgView.findViewById(R.id.sublayout);
        ImageView cancel = (ImageView)dlgView.findViewById(R.id.cancel);
        layout.removeAllViews();
        for (int i = 0; i<currentData.size(); i++){
            View submit_itemview = LayoutInflater.from(PdfWorkResultActivity.this).inflate(R.layout.dialog_item_comments, null);
            TextView time = (TextView)submit_itemview.findViewById(R.id.time);
            TextView melodyScore = (TextView)submit_itemview.findViewById(R.id.melodyScore);
            TextView rhythmScore = (TextView)submit_itemview.findViewById(R.id.rhythmScore);
            View line = submit_itemview.findViewById(R.id.line);
            LinearLayout levellayout = (LinearLayout)submit_itemview.findViewById(R.id.levellayout);
            RelativeLayout commentbglayout = (RelativeLayout)submit_itemview.findViewById(R.id.commentbglayout);
            if (mlg_choir_ts_wa_id == currentData.get(i).lg_choir_ts_wa_id){
                commentbglayout.setSelected(true);
            }
            TextView level = (TextView)submit_itemview.findViewById(R.id.level);
            time.setText("提交时间:"+AppUtils.formatRelativeTime(currentData.get(i).submit_time));
            melodyScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"音准 - 分,",14,"-"));
            rhythmScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"节奏 - 分",14,"-"));
            // Each listed submission is marked is_answer = 1 on the response object itself.
            currentData.get(i).is_answer=1;
            if (currentData.get(i).is_comment==1){
                levellayout.setVisibility(View.VISIBLE);
                level.setVisibility(View.VISIBLE);
                level.setText(currentData.get(i).comment_level);
                line.setVisibility(View.VISIBLE);
                // The loop index is copied to an effectively final local so the click listener can
                // capture it; the same is done again below for the row listener.
                int index = i;
                levellayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlayer!=null){

                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                        }
                        MidiPlayer.stop();
                        showcommentsafterdata = true;
                        commentlistdialog.dismiss();
                        mlg_choir_ts_wa_id = currentData.get(index).lg_choir_ts_wa_id;
                        getMemberAnswerResult(mCurrUserId);
                    }
                });
            } else {
                levellayout.setVisibility(View.GONE);
                level.setVisibility(View.GONE);
                line.setVisibility(View.INVISIBLE);
            }
            layout.addView(submit_itemview);
            int index = i;
            submit_itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer!=null){
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                    MidiPlayer.stop();
                    commentlistdialog.dismiss();
                    mlg_choir_ts_wa_id = currentData.get(index).lg_choir_ts_wa_id;
                    getMemberAnswerResult(mCurrUserId);
                }
            });
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentlistdialog.dismiss();
            }
        });
        commentlistdialog.setContentView(dlgView);
        commentlistdialog.setCanceledOnTouchOutside(true);
        Window window = commentlistdialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // The sheet spans the screen width and leaves 200 dp of screen height above it.
        window.setLayout(AppGlobals.screenWidth, AppGlobals.screenHeight - AppUtils.dpToPx(200.0F));
        commentlistdialog.show();
    }

    /**
     * Builds the comment editor for the selected submission and rebinds the activity fields
     * content, level_group, commit, cancel, delete, recordImg and audiolayout to this dialog's
     * views, so later helpers act on it. attachList and mchoir_ts_wc_id are reset first; an
     * existing comment (non-null data) fills them back, and its wc id is then sent with the save.
     * With no comment, the grade is preset from the member's melody score.
     */
    public void showCommentsDialog(CommentDetailResponse commentDetailResponse){
        mchoir_ts_wc_id=0;
        attachList.clear();
        dialog = new Dialog(PdfWorkResultActivity.this, R.style.Theme_dialog);
        View dlgView = LayoutInflater.from(PdfWorkResultActivity.this).inflate(R.layout.dialog_comments, null);
        recordImg = (ImageView) dlgView.findViewById(R.id.community_publish_record_img);
        mVoiseAnim = (ImageView) dlgView.findViewById(R.id.community_publish_record_anim);
        recordLength = (TextView) dlgView.findViewById(R.id.community_publish_record_length);
        recordDesc = (TextView) dlgView.findViewById(R.id.community_publish_record_desc);
        audiolayout = (RelativeLayout)dlgView.findViewById(R.id.audiolayout);
        CircleImageView iv_user_head = (CircleImageView)dlgView.findViewById(R.id.iv_user_head);
        TextView nickName = (TextView)dlgView.findViewById(R.id.nickName);
        TextView time = (TextView)dlgView.findViewById(R.id.time);
        TextView melodyScore = (TextView)dlgView.findViewById(R.id.melodyScore);
        TextView rhythmScore = (TextView)dlgView.findViewById(R.id.rhythmScore);
        content = (EditText)dlgView.findViewById(R.id.content);
        level_group = (RadioGroup)dlgView.findViewById(R.id.level_group);
        commit = (TextView)dlgView.findViewById(R.id.commit);
        cancel = (ImageView)dlgView.findViewById(R.id.cancel);
        delete = (TextView)dlgView.findViewById(R.id.delete);
        // Sizes the five grade buttons before the listeners and preset checks below run.
        setRadioButton(level_group);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentDetailResponse.data !=null){
                    showDelDialog(commentDetailResponse.data.choir_ts_wc_id);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The text watcher and the grade listener are attached before content.setText and
        // checkedLevel fill in a saved comment, so those calls reach the listeners; as the filled
        // text and grade equal the saved ones, commit stays disabled until the user actually
        // changes something.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (commentDetailResponse.data!=null){
                    if (!s.toString().equals(commentDetailResponse.data.content)){
                        setCommitStatus(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                }
        });
        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mcontentstr = content.getText().toString();
                // A comment needs text or at least one clip; empty text with a clip is accepted.
                if (TextUtils.isEmpty(mcontentstr)&&attachList.size()<=0){
                    AppGlobals.showToastText("请输入文字或语音点评");
                    return;
                }
                //请求语音点评话评论
                CommentSaveRequest commentSaveRequest = new CommentSaveRequest();
                commentSaveRequest.attach_list = attachList;
                commentSaveRequest.content = mcontentstr;
                // mlevelstr is set only by the grade listener, which the preset from checkedLevel
                // or levelChecked has already fired before the user can press commit.
                commentSaveRequest.level = mlevelstr;
                commentSaveRequest.lg_choir_ts_wa_id = mlg_choir_ts_wa_id;
                commentSaveRequest.user_id = mCurrUserId;
                commentSaveRequest.choir_ts_wc_id = mchoir_ts_wc_id;
                String createCommentBody = new Gson().toJson(commentSaveRequest);

                CommentCommit(createCommentBody);
            }
        });
        level_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to the grade string saved with the comment;
                // checkedLevel performs the reverse mapping for the same five strings.
                switch (checkedId){
                    case R.id.A:
                        mlevelstr = "A";
                        break;
                    case R.id.B:
                        mlevelstr = "B";
                        break;
                    case R.id.C:
                        mlevelstr = "C";
                        break;
                    case R.id.D:
                        mlevelstr = "D";
                        break;
                    case R.id.AA:
                        mlevelstr = "A\u207a";
                        break;
                }
                if (commentDetailResponse.data!=null){
                    // Only a change away from the saved grade enables commit; switching back to
                    // the saved grade does not disable it again.
                    if (!commentDetailResponse.data.level.equals(mlevelstr)){
                        setCommitStatus(true);
                    }
                }
            }
        });
        HttpManager.getInstance().loadCommonImage(iv_user_head,mcurrentData.header_img);
        nickName.setText(mcurrentData.nick);
        time.setText("提交时间:"+AppUtils.formatRelativeTime(mcurrentData.submit_time));
        melodyScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"音准 - 分,",14,"-"));
        rhythmScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"节奏 - 分",14,"-"));
        if (commentDetailResponse.data!=null){
            setCommitStatus(false);
            delete.setVisibility(View.VISIBLE);
            mchoir_ts_wc_id = commentDetailResponse.data.choir_ts_wc_id;
            content.setText(commentDetailResponse.data.content);
            checkedLevel(commentDetailResponse.data.level);
            // Each saved clip gets a view and is appended to attachList in the same order, keeping
            // the index pairing that deleteAudioByIndex depends on.
            if (commentDetailResponse.data.attach_list!=null && commentDetailResponse.data.attach_list.size()>0){
                for (int i = 0;i<commentDetailResponse.data.attach_list.size();i++){
                    View commnetaudoview = LayoutInflater.from(PdfWorkResultActivity.this).inflate(R.layout.item_comment_audio, null);
                    TextView community_publish_audio_length = (TextView) commnetaudoview.findViewById(R.id.community_publish_audio_length);
                    ImageView close = (ImageView) commnetaudoview.findViewById(R.id.close);
                    close.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is looked up at click time rather than captured,
                            // because deleting an earlier clip shifts later positions.
                            int currentIndex = ((ViewGroup) commnetaudoview.getParent()).indexOfChild(commnetaudoview);
                            deleteAudioByIndex(currentIndex);
                        }
                    });
                    int index = i;
                    commnetaudoview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //语音播放
                            VoisePlayingIcon community_publish_audio_play = (VoisePlayingIcon) v.findViewById(R.id.community_publish_audio_play);
                            if (lastvoisePlayingIcon != null) {
                                lastvoisePlayingIcon.stopPlay();
                            }
                            lastvoisePlayingIcon = community_publish_audio_play;
                            audioPlay(commentDetailResponse.data.attach_list.get(index).url,community_publish_audio_play);
                        }
                    });
                    community_publish_audio_length.setText(commentDetailResponse.data.attach_list.get(i).duration+"''");
                    addAudioView(commnetaudoview);
                    attachList.add(commentDetailResponse.data.attach_list.get(i));
                }

            }

        }else {
            setCommitStatus(true);
            delete.setVisibility(View.GONE);
            // With no saved comment, commit starts enabled and the grade comes from the score
            // bands in levelChecked, which also sets mlevelstr through the listener.
            levelChecked(mcurrentData.melody_score);
        }

        recordDesc.setText(R.string.record_longclick);
        recordImg.setSelected(false);
        recordLength.setVisibility(View.VISIBLE);
        mVoiseAnim.setVisibility(View.GONE);
        recordLength.setText("");
        // Runs after recordImg is bound above, because it may attach the touch listener
        // immediately.
        requestPermission();
        dialog.setContentView(dlgView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        //设置窗口高度为包裹内容
        window.setLayout(AppGlobals.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Builds one volume row per voice part of the loaded work; row i reads volumes.get(i), so
     * volumes needs at least as many entries as voice_part_list. level is a one-element array so
     * the listeners of one row can share and update the last slider value.
     */
    public void fillSetupData(LinearLayout layout){
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(PdfWorkResultActivity.this);
        int voicepartlistsize = mworkDetailResponse.data.voice_part_list.size();
        for (int i = 0; i < voicepartlistsize; i++){
            VoicepartDetail voicePartDto = mworkDetailResponse.data.voice_part_list.get(i) ;
            String voicepartitemcode = voicePartDto.voice_part_item.code;
            View playvoicepart_itemview = inflater.inflate(R.layout.playvoicepart_item, null);
            TextView editText = (TextView)playvoicepart_itemview.findViewById(R.id.contral_panel);
            RangeSeekBar seekBar = (RangeSeekBar) playvoicepart_itemview.findViewById(R.id.contraltoseek);
            CheckBox checkBox = (CheckBox) playvoicepart_itemview.findViewById(R.id.contralto_openorclose);
            TextView power = (TextView) playvoicepart_itemview.findViewById(R.id.contralto_desc);
            TextView playvoicepartname = (TextView) playvoicepart_itemview.findViewById(R.id.volume_contralto);

            // The row's slider, label and checkbox start from the stored volume of entry i through
            // the band mapping in setSeekBar.
            setSeekBar(seekBar,volumes.get(i).volume,checkBox,power);
            playvoicepartname.setText(voicePartDto.voice_part_item.text);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a 15 dp top margin; the first keeps the parameters it was
            // inflated with.
            if (i > 0) {
                layoutParams.setMargins(0, AppUtils.dpToPx(15.0F), 0, 0);
                playvoicepart_itemview.setLayoutParams(layoutParams);
            }
            float[] level = {0};
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            int index = i;
            seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    level[0] = leftValue;
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // c applies the last slider value to the MIDI file only when it is a whole
                    // step from 1 to 4, then redraws the label and checkbox from
                    // volumesInfo.getVolume() read after the call.
                    if (level[0] == 1 || level[0] == 2 || level[0] == 3 || level[0] == 4) {
                        if (volumes.size()>0){
                            VolumesInfo volumesInfo = volumes.get(index);
                            MidiUtil.applyVolume(midPath, volumesInfo, (int) level[0]);
                            int volume = volumesInfo.getVolume();
                            setVolumeAndCheckBox(volume,checkBox,power);
                        }
                    }
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Turning a part back on shows at least step 2: a stored value of 1 shows
                        // 2 and 3 stays 3, with (int) truncating a fractional value first;
                        // applyVolume receives the truncated value itself. Turning it off shows
                        // step 1 with the mute label and applies level 1.
                        float show = (int) level[0] >= 2 ? (int) level[0] : 2;
                        setSeekBarAndDesc(power, seekBar, 1, (int) show);
                        VolumesInfo volumesInfo = volumes.get(index);
                        MidiUtil.applyVolume(midPath, volumesInfo, (int) level[0]);
                    } else {
                        setSeekBarAndDesc(power, seekBar, 0, 1);
                        VolumesInfo volumesInfo = volumes.get(index);
                        MidiUtil.applyVolume(midPath, volumesInfo, 1);

                    }
                }
            });
            layout.addView(playvoicepart_itemview);
        }

    }
    /**
     * With i equal to 1 the part is audible and gets the 弱 label and progress value; any other i
     * means muted, with the 静音 label and progress 1. A null seekBar only updates the label.
     */
    public void setSeekBarAndDesc(TextView desc, RangeSeekBar seekBar, int i, int value) {
        if (i == 1) {
            desc.setText("弱");
            if (seekBar !=null){
                seekBar.setProgress((int) value);
            }
        } else {
            desc.setText("静音");
            if (seekBar !=null){
                seekBar.setProgress(1);
            }

        }
    }
    /**
     * Labels a volume by band, 85 to 127 强, 43 to 84 中, 1 to 42 弱, 0 静音, checking the box for
     * every audible band; for example 64 gives 中 and checked. A value outside 0 to 127 matches no
     * band and changes nothing.
     */
    public void setVolumeAndCheckBox(int volume,CheckBox checkBox,TextView desc){
        if (volume > 84 && volume <= 127) {
            desc.setText("强");
            checkBox.setChecked(true);
        } else if (volume > 42 && volume <= 84) {
            desc.setText("中");
            checkBox.setChecked(true);
        } else if (volume > 0 && volume <= 42) {
            desc.setText("弱");
            checkBox.setChecked(true);
        } else if (volume == 0) {
            desc.setText("静音");
            checkBox.setChecked(false);
        }
    }
    /**
     * Uses the same bands as setVolumeAndCheckBox but also sets progress 4, 3, 2 or 1. The box is
     * checked first and unchecked only for 0, so an out-of-range volume leaves it checked with the
     * label and bar unchanged.
     */
    public void setSeekBar(RangeSeekBar seekBar, int volume,CheckBox checkBox,TextView desc){
        checkBox.setChecked(true);
        if (volume > 84 && volume <= 127) {
            desc.setText("强");
            if (seekBar != null) {
                seekBar.setProgress((int) (4));
            }
        } else if (volume > 42 && volume <= 84) {
            desc.setText("中");
            if (seekBar != null) {
                seekBar.setProgress((int) (3));
            }
        } else if (volume > 0 && volume <= 42) {
            desc.setText("弱");
            if (seekBar != null) {
                seekBar.setProgress((int) (2));
            }
        } else if (volume == 0) {
            desc.setText("静音");
            if (seekBar != null) {
                seekBar.setProgress((int) (1));
            }
            checkBox.setChecked(false);
        }
    }
    /**
     * Returns 3, 2, 1 or 0 for the same four bands, so 100 gives 3; any value outside 0 to 127
     * also falls through to 0.
     */
    public int getVolumeDegree(int volume) {
        int degree = 0;
        if (volume > 84 && volume <= 127) {
            degree = voiceDegree[3];
        } else if (volume > 42 && volume <= 84) {
            degree = voiceDegree[2];
        } else if (volume > 0 && volume <= 42) {
            degree = voiceDegree[1];
        } else if (volume == 0) {
            degree = voiceDegree[0];
        }
        return degree;
    }
    //录音开始或者结束
    public void recordAction(boolean isStart) {
        // isStartRecord is written before startRecord because the background loop reads it as soon
        // as the task runs; on release it is false before stopRecord, so the loop ends after the
        // block it is reading.
        isStartRecord = isStart;
        recordImg.setVisibility(isStart? View.VISIBLE : View.GONE);
        recordImg.setSelected(isStartRecord);
        if (isStartRecord) {
            mVoiseAnim.setVisibility(View.GONE);
            recordDesc.setText(R.string.record_release);
            recordLength.setText("");
            // The press time lets stopRecord reject clips shorter than one second.
            startrecordtime = System.currentTimeMillis();
            startRecord();
        } else {
            recordDesc.setText(R.string.record_longclick);
            recordImg.setSelected(false);
            recordImg.setVisibility(View.VISIBLE);
            recordLength.setVisibility(View.VISIBLE);
            mVoiseAnim.setVisibility(View.GONE);
            recordLength.setText("");
            stopRecord();
        }
    }

    /**
     * Path of the raw sample file that AudioRecordTask writes; saveRecordFile turns it into a new
     * WAV and then deletes it.
     */
    String recordFile;
    String mLastNote;

    public long endTime;//结束时间

    /**
     * Capture format of 44100 Hz, mono, 16-bit PCM; saveRecordFile passes sampleRate to pcmToWav,
     * so the WAV header follows whatever AudioRecordTask captured with these values.
     */
    public int sampleRate = 44100;
    public int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Both are set by AudioRecordTask's constructor: bufferSize is the 4096-byte AudioRecord
     * buffer and blockSize the 1024 samples taken per read.
     */
    int blockSize;
    int bufferSize;
    AudioRecordTask mRecordTask;

    /**
     * Advances audioSecond once a second and reschedules itself until stopRecord removes it.
     * startRecord posts it without delay, so the first tick is immediate: a 2.5 s hold runs it at
     * 0, 1 and 2 s and records a duration of 3.
     */
    Runnable updateTimeTask = new Runnable() {
        public void run() {
            ++audioSecond;
            recordLength.setText(audioSecond+"''");
            mHandler.postDelayed(updateTimeTask, 1000);
        }
    };
    

    Dialog setupdialog;
    //打开声部音量设置
    public void showsetupDialog(){
        // Opens the per-voice-part volume sheet; it reuses the activity's cancel field, so
        // afterwards cancel refers to this sheet's button, while the comment dialog keeps the
        // listener it was given earlier.
        setupdialog = new Dialog(PdfWorkResultActivity.this, R.style.Theme_dialog);
        View dlgView = LayoutInflater.from(PdfWorkResultActivity.this).inflate(R.layout.dialog_setup, null);
        LinearLayout layout = (LinearLayout) dlgView.findViewById(R.id.sublayout);
        cancel = (ImageView)dlgView.findViewById(R.id.cancel);
        fillSetupData(layout);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupdialog.dismiss();
            }
        });
        setupdialog.setContentView(dlgView);
        setupdialog.setCanceledOnTouchOutside(true);
        Window window = setupdialog.getWindow();
        //去除dialog自带的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(AppGlobals.screenWidth, AppGlobals.screenHeight - AppUtils.dpToPx(200.0F));
        setupdialog.show();
    }

    /**
     * Each press builds a new AudioRecordTask, whose constructor creates the AudioRecord when none
     * exists, and the seconds counter starts from 0 at the same moment.
     */
    public void startRecord() {
        audioSecond = 0;
        mRecordTask = new AudioRecordTask();
        mRecordTask.execute();
        mHandler.post(updateTimeTask);
    }

    /**
     * Stops the timer, then stops and releases the AudioRecord and drops the task; cancel(false)
     * does not interrupt the task, whose loop ends through isStartRecord instead. Clips of at
     * least 1000 ms go on to saveRecordFile once the task has closed its file, while shorter ones
     * only produce a toast.
     */
    public void stopRecord() {
        mHandler.removeCallbacks(updateTimeTask);
        mLastNote = "";
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
            audioRecord.release();//释放资源
            audioRecord = null;
        }
        boolean longEnough = System.currentTimeMillis()-startrecordtime>=1000;
        if (mRecordTask != null) {
            mRecordTask.saveWhenDone = longEnough;
            mRecordTask.cancel(false);
            mRecordTask = null;
        }
        if (!longEnough){
            AppGlobals.showCenteredToast("录制时间过短");
        }

    }

    /**
     * Enables commit, converts the raw samples into a new timestamped WAV using sampleRate and
     * bufferSize, deletes the raw file, then shows progress for the MP3 conversion and upload;
     * that progress is hidden in addMp3Attach or when the token request or upload fails.
     */
    public void saveRecordFile(){
        setCommitStatus(true);
        String outputFile =AppUtils.getRecordFilePath(System.currentTimeMillis() + ".wav");
        AppUtils.pcmToWav(sampleRate, bufferSize, recordFile, outputFile);
        FileUtils.deleteRecursively(recordFile);

        showProgressDialog();
        convertToMp3RecordFile(outputFile);
    }
    /**
     * mp3outputFile is assigned before the thread starts because Mp3ConvertThread and
     * Mp3ConvertCallback both read it from the activity instead of holding their own copy, so a
     * second conversion started meanwhile would change the path for both.
     */
    private void convertToMp3RecordFile(final String inputWavFileName) {
        mp3outputFile = AppUtils.getRecordFilePath(System.currentTimeMillis() + ".mp3");
        new Mp3ConvertThread(this,inputWavFileName).start();
    }

    //提交语音点评课请求网络请求
    private void CommentCommit(String body) {
        // Posts the serialized CommentSaveRequest; on success it marks the selected row as
        // commented and closes the comment dialog, otherwise the server message is shown.
        showProgressDialog();
        HttpManager.getInstance().commentSave(body, new HttpResponseCallBack<CommentDetailResponse>() {

            @Override
            public void onFailure(int code, Response response, String body, CommentDetailResponse responseModel) {
                hideLoadingProgressDialog();
            }

            @Override
            public CommentDetailResponse parseResponse(int code, String body, Response response, boolean isCache) {
                CommentDetailResponse memberResponse = GsonHelper.fromJson(body, CommentDetailResponse.class);
                return memberResponse;
            }

            @Override
            public void onSuccess(int code, Response response, String body, CommentDetailResponse responseModel){
                hideLoadingProgressDialog();
                if(AppUtils.isResponseSuccess(responseModel)){
                    AppGlobals.showToastText("提交成功");
                    showAlreadyComment();
                    dialog.dismiss();
                }else {
                    AppGlobals.showToastText(responseModel.getMsg());
                }
            }

        });
    }
    /**
     * These two toggle the commented badge on the selected row only, so mCurrentView must already
     * be set.
     */
    public void showAlreadyComment(){
        mCurrentView.findViewById(R.id.alreadycomment).setVisibility(View.VISIBLE);
    }
    public void showafterdelComment(){
        mCurrentView.findViewById(R.id.alreadycomment).setVisibility(View.GONE);
    }
    String mcontentstr;

    String mlevelstr;
    EditText content;
    ImageView cancel;
    TextView commit,delete,modify;
    /**
     * Presets the grade from a score: below 60 D, 60 to 74 C, 75 to 84 B, 85 to 94 A, and 95 or
     * more the AA button; every int falls into exactly one band, so 80 checks B. Checking fires
     * the grade listener, which sets mlevelstr.
     */
    public void levelChecked(int score){
        if (score<60){
            level_group.check(R.id.D);
        }else if (score>=60&&score<75){
            level_group.check(R.id.C);
        }else if (score>=75&&score<85){
            level_group.check(R.id.B);
        }else if (score>=85&&score<95){
            level_group.check(R.id.A);
        }else if (score>=95){
            level_group.check(R.id.AA);
        }
    }
    /**
     * Reverses the grade listener's mapping; a string matching none of the five cases leaves the
     * group unchanged, and level must not be null because a string switch dereferences it.
     */
    public void checkedLevel(String level){
        switch (level){
            case "D":
                level_group.check(R.id.D);
                break;
            case "C":
                level_group.check(R.id.C);
                break;
            case "B":
                level_group.check(R.id.B);
                break;
            case "A":
                level_group.check(R.id.A);
                break;
            case "A\u207a":
                level_group.check(R.id.AA);
                break;
        }
    }
    /**
     * Enabling a button that is already enabled returns early; otherwise full opacity goes with
     * enabled and 0.3 with disabled. commit must already be bound by showCommentsDialog.
     */
    public void setCommitStatus(boolean positive) {
        if (positive && commit.isEnabled()) {
            return;
        }
        if (positive) {
            commit.setAlpha(1f);
            commit.setEnabled(true);
        } else {
            commit.setAlpha(0.3f);
            commit.setEnabled(false);
        }
    }

    /**
     * Removes the view and the attachList entry at the same index; as currentIndex is an int,
     * List.remove(int) removes by position. Every clip view is then rebuilt, because addAudioView
     * positions views by ids equal to position plus one and a gap would point later views at the
     * wrong neighbours; deleting index 1 of 3 rebuilds two views with ids 1 and 2.
     */
    private void deleteAudioByIndex(int currentIndex) {
        audiolayout.removeViewAt(currentIndex);
        attachList.remove(currentIndex);
        resetAudioView();
        setCommitStatus(true);
    }
    /**
     * Comment id sent with every save: 0 while the dialog holds a new comment, the loaded
     * comment's id otherwise.
     */
    int mchoir_ts_wc_id;

    /**
     * Refreshes the badge and score text of the selected row; answered rows get the placeholder
     * score text with "-" highlighted rather than numeric scores, and unanswered rows the
     * no-answer string with an empty rhythm line.
     */
    public void updateviewScore(MemberinfoResponse.CurrentData mcurrentData){

        TextView melodyscore = (TextView)mCurrentView.findViewById(R.id.melodyscore);
        TextView rhythmscore = (TextView)mCurrentView.findViewById(R.id.rhythmscore);
        ImageView alreadycomment = (ImageView)mCurrentView.findViewById(R.id.alreadycomment);
        if(mcurrentData.is_comment==1){
            alreadycomment.setVisibility(View.VISIBLE);
        }else {
            alreadycomment.setVisibility(View.INVISIBLE);
        }

        if (mcurrentData.is_answer==1){
            melodyscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"音准 - 分,",14,"-"));
            rhythmscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"节奏 - 分",14,"-"));
        }else {
            melodyscore.setText(R.string.student_answer_result_no_answer_text);
            rhythmscore.setText("");
        }

    }
    /**
     * Fetches the member list for the task ids, builds the rows, then sends an empty message to
     * mHandler, which hides progress and fetches the starting member's answer result. A transport
     * failure does nothing.
     */
    private void getGroupMember() {
        HttpManager.getInstance().getGroupMember(mChoirId, mChoirTsId, mChoirTsgId, mChoirTsKsId, mChoirTsWkId, mChoirTsWkdId, new HttpResponseCallBack<MemberinfoResponse>() {

            @Override
            public void onFailure(int code, Response response, String body, MemberinfoResponse responseModel) {

            }

            @Override
            public MemberinfoResponse parseResponse(int code, String body, Response response, boolean isCache) {
                MemberinfoResponse memberResponse = GsonHelper.fromJson(body, MemberinfoResponse.class);
                return memberResponse;
            }

            @Override
            public void onSuccess(int code, Response response, String body, MemberinfoResponse responseModel) {
                if(AppUtils.isResponseSuccess(responseModel)){
                    List<MemberinfoResponse.CurrentData> currentData = responseModel.data.current_data;
                    fillItemLayout(currentData);
                    mGroupMemberLoadFinsh = true;
                    Message msg = new Message();
                    mHandler.sendMessage(msg);
                }else {
                    AppGlobals.showToastText(responseModel.getMsg());
                }
            }

        });
    }

    /**
     * Appends one row per member to mListItem. The row whose user_id equals mUserId becomes the
     * selection (mcurrentData, mCurrUserId, mCurrentView) and is scrolled to after it is laid out;
     * when no member matches, none is selected.
     */
    private void fillItemLayout(List<MemberinfoResponse.CurrentData> currentData) {
        for (int i = 0; i<currentData.size(); i++){
            MemberinfoResponse.CurrentData memberinfoItem = currentData.get(i);
            int answercorrect = memberinfoItem.is_answer;
            int item_userid = memberinfoItem.user_id;

            RelativeLayout submit_itemview = (RelativeLayout) mLayoutInflater.inflate(R.layout.allstudent_item, null);
            ImageView upper_triangle = (ImageView) submit_itemview.findViewById(R.id.upper_triangle);
            ShadowLayout user_result_layout = (ShadowLayout) submit_itemview.findViewById(R.id.user_result_layout);
            ImageView iv_user_head = (ImageView) submit_itemview.findViewById(R.id.iv_user_head);
            ImageView comment_list = (ImageView) submit_itemview.findViewById(R.id.comment_list);
            ImageView alreadycomment = (ImageView) submit_itemview.findViewById(R.id.alreadycomment);
            TextView name = (TextView) submit_itemview.findViewById(R.id.name);
            TextView melodyscore = (TextView) submit_itemview.findViewById(R.id.melodyscore);
            TextView rhythmscore = (TextView) submit_itemview.findViewById(R.id.rhythmscore);
            HttpManager.getInstance().loadImageDefault(iv_user_head,memberinfoItem.header_img,R.mipmap.logo);
            name.setText(memberinfoItem.nick);
            if (answercorrect==1){
                melodyscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"音准 - 分,",14,"-"));
                rhythmscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor,"节奏 - 分",14,"-"));
            }else {
                melodyscore.setText(R.string.student_answer_result_no_answer_text);
                rhythmscore.setText("");
            }
            submit_itemview.setGravity(Gravity.CENTER_VERTICAL);
            ImageView st_pause = (ImageView)submit_itemview.findViewById(R.id.st_pause);
            // Both ints are boxed and Integer equality compares values, so this is a plain id
            // comparison.
            if (Objects.equals(item_userid, mUserId)){
                upper_triangle.setVisibility(View.VISIBLE);
                user_result_layout.setSelected(true);
                comment_list.setSelected(true);
                st_pause.setVisibility(View.VISIBLE);
                mcurrentData = memberinfoItem;
                mCurrUserId = item_userid;
                mCurrentView = submit_itemview;
                submit_itemview.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the row has its layout position; the scroll puts the row's
                        // left edge 100 dp in from the view's left.
                        mMemberScrollView.scrollTo(submit_itemview.getLeft()- AppUtils.dpToPx(100.0F),submit_itemview.getMeasuredHeight());
                    }
                });
            }else {
                upper_triangle.setVisibility(View.INVISIBLE);
                user_result_layout.setSelected(false);
                comment_list.setSelected(false);
                st_pause.setVisibility(View.INVISIBLE);
            }
            if(memberinfoItem.is_comment==1){
                alreadycomment.setVisibility(View.VISIBLE);
            }else {
                alreadycomment.setVisibility(View.INVISIBLE);
            }
            mListItem.addView(submit_itemview);

            //点击选中子项
            user_result_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an unselected row sets the submission id to -1 for the new member's
                    // request and sets mcurrentData before resetSelect, because the result
                    // callback writes into mcurrentData.
                    if (!v.isSelected()){
                        mlg_choir_ts_wa_id= -1;
                        mcurrentData = memberinfoItem;
                        resetSelect(submit_itemview,memberinfoItem);
                    }
                }
            });
            View st_play = submit_itemview.findViewById(R.id.st_play);
            View st_pause1 = submit_itemview.findViewById(R.id.st_pause);
            // Visible while the recording plays: it pauses both the MediaPlayer and MidiPlayer,
            // marks isplaypause and swaps itself for st_pause.
            st_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    st_play.setVisibility(View.INVISIBLE);
                    st_pause1.setVisibility(View.VISIBLE);
                    pausePlay();
                    MidiPlayer.pause();
                    isplaypause = true;
                }
            });
            // Resumes a paused player with start(); when isplaypause is false, as after a new
            // result or completion, it starts the prepared recording through audioPlay().
            st_pause1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    st_play.setVisibility(View.VISIBLE);
                    st_pause1.setVisibility(View.INVISIBLE);
                    if (isplaypause){
                        isplaypause =false;
                        audioPlay();
                    }else {
                        seekflag = false;
                        audioPlay();
                    }
                }
            });
            // On an unselected row this selects that row first; a second tap on the selected row
            // opens its submission list.
            comment_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentView!=submit_itemview){
                        user_result_layout.performClick();
                    }else {
                        getsubmitList();
                    }
                }
            });
        }
    }
    /**
     * Fetches every submission of mCurrUserId for this work and passes them to
     * showCommentListDialog, or shows the server message.
     */
    public void getsubmitList() {
        showProgressDialog();
        HttpManager.getInstance().submitList(mChoirTsWkId,mChoirTsWkdId,mCurrUserId, new HttpResponseCallBack<MemberinfoResponse>() {

            @Override
            public MemberinfoResponse parseResponse(int code, String body, Response response, boolean isCache) {
                return GsonHelper.fromJson(body, MemberinfoResponse.class);
            }

            @Override
            public void onFailure(int code, Response response, String body, MemberinfoResponse responseModel) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response response, String body, MemberinfoResponse submitlistData) throws IOException {
                hideLoadingProgressDialog();
                if(AppUtils.isResponseSuccess(submitlistData)){
                    showCommentListDialog(submitlistData.data.current_data);
                }else {
                    AppGlobals.showToastText(submitlistData.getMsg());
                }
            }
        });
    }

    /**
     * Sizes every child, which must be a RadioButton, as a square of (screenWidth minus 80 dp) /
     * 5; on a 1080 px screen where 80 dp is 240 px each is 168 px. Only the existing LayoutParams
     * objects are changed.
     */
    public void setRadioButton(ViewGroup parmentsView){
        for (int i = 0; i<parmentsView.getChildCount(); i++){
            ViewGroup.LayoutParams layoutParams = ((RadioButton)parmentsView.getChildAt(i)).getLayoutParams();
            layoutParams.width = (AppGlobals.screenWidth - AppUtils.dpToPx(80.0F))/5;
            layoutParams.height = (AppGlobals.screenWidth - AppUtils.dpToPx(80.0F))/5;
        }

    }
    RadioGroup level_group;
    /**
     * Deletes comment choir_ts_wc_id of mCurrUserId; on success it closes the comment dialog and
     * hides the selected row's badge.
     */
    public void commentDel(int choir_ts_wc_id){
        showProgressDialog();
        HttpManager.getInstance().commentDel(mCurrUserId,choir_ts_wc_id,new HttpResponseCallBack<BaseResponse>() {

            @Override
            public BaseResponse parseResponse(int code, String body, Response response, boolean isCache) {
                BaseResponse baseResponse = new Gson().fromJson(body, BaseResponse.class);
                return baseResponse;
            }

            @Override
            public void onFailure(int code, Response response, String body, BaseResponse responseModel) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response response, String body, BaseResponse responseModel) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(responseModel)){
                    AppGlobals.showToastText("删除成功");
                    dialog.dismiss();
                    showafterdelComment();
                }else {
                    AppGlobals.showToastText(responseModel.getMsg());
                }
            }
        });
    }
    /**
     * Asks for confirmation first and calls commentDel only from the confirm button.
     */
    public void showDelDialog(int choir_ts_wc_id){
        ConfirmDialog confirmDialog = new ConfirmDialog(PdfWorkResultActivity.this);
        confirmDialog.setMessage("确定删除当前点评");
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                commentDel(choir_ts_wc_id);
            }
        });
        confirmDialog.show();
    }
    /**
     * Starts whatever mPlayer holds, so audioPrepare or the clip-playing audioPlay must have
     * created and prepared it; with no player it does nothing.
     */
    public void audioPlay(){
        if (mPlayer==null)return;
        mPlayer.start();
    }
    /**
     * Reuses or creates the shared player, resets it and prepares path synchronously. The
     * completion listener clears isplaypause and returns the row to its ready state with st_pause
     * shown. An IOException prints its trace and releases the player.
     */
    public void audioPrepare(String path) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isplaypause = false;
                    playDisplay(false,true);

                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {


                }
            });
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });

        } catch (IOException e1) {
            e1.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void pausePlay(){
        if (mPlayer==null)return;
        if (mPlayer.isPlaying()){
            mPlayer.pause();
        }

    }
    /**
     * Maps the URL to a cache path with MediaFileUtils.toCacheFileName and reuses an existing
     * file, otherwise downloads it first; either way audioPrepare loads it and the progress dialog
     * closes, and a download failure shows its message.
     */
    private void downloadMemberAudio(String currentAudioUrl) {
        mAudioPath = MediaFileUtils.toCacheFileName(currentAudioUrl);
        File file = new File(mAudioPath);//path为生成的文件的路径
        if(!file.exists()){
            new MediaDownloader().downloadFileTo(currentAudioUrl,mAudioPath,new DownloadCallback() {

                @Override
                public void onSuccess() {
                    try {
                        audioPrepare(mAudioPath);
                        hideLoadingProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e1) {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(e1.getMessage());
                }
            });
        }else {
            audioPrepare(mAudioPath);
            hideLoadingProgressDialog();
        }
    }


    /**
     * Moves the selection to memberInfoView; selecting the current row again does nothing. The new
     * row is highlighted and its result requested, the shared player is released when the user id
     * changes, and the old row loses its highlight and both play icons before mCurrentView is
     * replaced.
     */
    public void resetSelect(View memberInfoView,MemberinfoResponse.CurrentData currentData){
        if (mCurrentView!=null && memberInfoView==mCurrentView){
            return;
        }
        ShadowLayout user_result_layout = (ShadowLayout)memberInfoView.findViewById(R.id.user_result_layout);
        ImageView comment_list = (ImageView)memberInfoView.findViewById(R.id.comment_list);
        ImageView upper_triangle = (ImageView)memberInfoView.findViewById(R.id.upper_triangle);
        user_result_layout.setSelected(true);
        comment_list.setSelected(true);
        upper_triangle.setVisibility(View.VISIBLE);
        getMemberAnswerResult(currentData.user_id);
        if (mCurrUserId!=currentData.user_id){
            mInitMedia = true;
            if (mPlayer!=null){
                mPlayer.release();
                mPlayer=null;
            }
        }
        mCurrUserId = currentData.user_id;
        if (mCurrentView!=null){
            ShadowLayout user_result1 = (ShadowLayout)mCurrentView.findViewById(R.id.user_result_layout);
            ImageView upper_triangle1 = (ImageView)mCurrentView.findViewById(R.id.upper_triangle);

            ImageView st_play = (ImageView)user_result1.findViewById(R.id.st_play);
            ImageView st_pause1 = (ImageView)user_result1.findViewById(R.id.st_pause);
            ImageView comment_list1 = (ImageView)user_result1.findViewById(R.id.comment_list);
            user_result1.setSelected(false);
            comment_list1.setSelected(false);
            upper_triangle1.setVisibility(View.INVISIBLE);

            st_play.setVisibility(View.INVISIBLE);
            st_pause1.setVisibility(View.INVISIBLE);
        }
        mCurrentView = memberInfoView;
    }


    /**
     * Fetches a user's result for mlg_choir_ts_wa_id and writes it into mcurrentData, which must
     * already describe that user. With data it stores the scores, speed and submission id,
     * optionally opens the comment dialog, and downloads the recording, after which the progress
     * closes. Without data the row is marked unanswered, the submission id becomes -1 and both
     * play icons hide.
     */
    private void getMemberAnswerResult(int mCurrUserId) {
        showProgressDialog();
        HttpManager.getInstance().getMemberAnswerResult(mCurrUserId, mChoirId, mChoirTsId, mChoirTsgId, mChoirTsKsId, mChoirTsWkId, mChoirTsWkdId, mlg_choir_ts_wa_id, new HttpResponseCallBack<MemberAnswerResultResponse>() {

            @Override
            public void onFailure(int code, Response response, String body, MemberAnswerResultResponse responseModel) {
                hideLoadingProgressDialog();
            }

            @Override
            public MemberAnswerResultResponse parseResponse(int code, String body, Response response, boolean isCache) {
                MemberAnswerResultResponse memberResponse = new Gson().fromJson(body, MemberAnswerResultResponse.class);
                return memberResponse;
            }

            @Override
            public void onSuccess(int code, Response response, String body, MemberAnswerResultResponse memberResultResponse){
                if(AppUtils.isResponseSuccess(memberResultResponse)){
                    // The previous recording stops before the new one is downloaded and prepared.
                    if (mPlayer!=null)mPlayer.stop();
                    if (memberResultResponse.data!=null){//如果有数据
                        isplaypause = false;
                        seekflag = false;
                        MemberinfoResponse.CurrentData currentData = mcurrentData;
                        currentData.melody_score = memberResultResponse.data.melody_score;
                        currentData.rhythm_score = memberResultResponse.data.rhythm_score;
                        currentData.is_comment = memberResultResponse.data.is_comment;
                        currentData.is_answer = 1;
                        currentData.submit_time = memberResultResponse.data.submit_time;

                        updateviewScore(currentData);
                        try {
                            playDisplay(false, true);
                            mSpeedNote = memberResultResponse.data.speed_note;
                            mSpeedMark = memberResultResponse.data.speed;
                            mWebSpeed = (int) mSpeedMark;

                            mlg_choir_ts_wa_id = memberResultResponse.data.lg_choir_ts_wa_id;
                            mCurrentAudioUrl = memberResultResponse.data.audio_url;
                            // Runs before downloadMemberAudio, so the comment request starts while
                            // the recording is still loading.
                            if (showcommentsafterdata){
                                getCommentDetail();
                            }
                            //个人语音
                            downloadMemberAudio(mCurrentAudioUrl);

                        } catch (Exception ignored) {

                        }
                    }else {
                        MemberinfoResponse.CurrentData currentData = mcurrentData;
                        currentData.is_answer = 0;
                        updateviewScore(currentData);
                        mlg_choir_ts_wa_id = -1;
                        hideLoadingProgressDialog();
                        playDisplay(false,false);
                    }
                }else {
                    AppGlobals.showToastText(memberResultResponse.getMsg());
                }

            }
        });
    }


    /**
     * Sets the selected row's st_play and st_pause visibility from the two flags: (false, true) is
     * the ready state after a result or completion, (false, false) hides both for a member without
     * an answer. Without a selected row nothing changes.
     */
    private void playDisplay(boolean pauseflag,boolean pauseflag2){
        if (mCurrentView==null)return;
        View viewById = mCurrentView.findViewById(R.id.st_play);
        View viewById1 = mCurrentView.findViewById(R.id.st_pause);
        if (pauseflag){
            viewById.setVisibility(View.VISIBLE);
        }else {
            viewById.setVisibility(View.INVISIBLE);
        }
        if (pauseflag2){
            viewById1.setVisibility(View.VISIBLE);
        }else {
            viewById1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * midPath is the MIDI file path handed to MidiUtil.applyVolume by the volume sheet; filepath
     * is the cached non-PDF attachment read by WebMusicBridge.
     */
    String midPath;
    String filepath;

    /**
     * Container of the open comment dialog's clip views; its children match attachList by index
     * and carry ids equal to position plus one.
     */
    RelativeLayout audiolayout;

    /**
     * ButterKnife binding comes before addRightBtn, which needs both titleToolBar and the inflater
     * set just above it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.pdfwork_result_activity);
        ButterKnife.bind(this);
        mLayoutInflater = LayoutInflater.from(PdfWorkResultActivity.this);
        addRightBtn();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onDestroy 方法
     */
    @Override
    protected void onDestroy() {
        // Stops playback when the screen closes; MidiPlayer is stopped only when its jni field is
        // set, mPlayer is stopped and released, and any recording and its timer end.
        super.onDestroy();
        FFmpegKit.cancel();
        if (MidiPlayer.jni != null) {
            MidiPlayer.stop();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        isStartRecord = false;
        mHandler.removeCallbacks(updateTimeTask);
        if (mRecordTask != null) {
            mRecordTask.cancel(false);
            mRecordTask = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void clear() {

    }

    @Override
    protected void initListener() {

    }
    //录音任务
    public class AudioRecordTask extends AsyncTask<Void, Double, Void> {

        /**
         * Reused read buffer of blockSize samples.
         */
        short[] samples ;

        boolean saveWhenDone;

        /**
         * Sets the shared bufferSize to 4096 bytes and reads in blocks of 1024 samples, about 23
         * ms each at 44100 Hz. A new AudioRecord is made only when the field is null, as it is
         * after stopRecord has released the previous one.
         */
        public AudioRecordTask(){
            bufferSize = 4096;
            blockSize = 4096 / 4;
            samples = new short[blockSize];
            if (audioRecord==null){
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        channelConfiguration, audioEncoding, bufferSize);
            }
        }

        /**
         * Starts capture and streams raw samples into a new timestamped file until isStartRecord
         * turns false; the file holds samples only and saveRecordFile makes the WAV from it. Each
         * block is copied into an array of exactly the samples read, and a read returning
         * ERROR_INVALID_OPERATION is not written. Any Throwable ends the task with only a stack
         * trace.
         */
        @Override
        protected Void doInBackground(Void... bp) {
            try {
                audioRecord.startRecording();
                recordFile =  AppUtils.getRecordFilePath(System.currentTimeMillis() + ".wav");//音频文件名称

                File recordingFile = new File(recordFile);
                if (recordingFile.exists()) {
                    recordingFile.delete();
                }
                DataOutputStream out = null;
                try {
                    out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(recordingFile)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    while (isStartRecord) {

                        int read =  audioRecord.read(samples, 0, blockSize);
                        if (read < 0) {
                            break;
                        }
                        short[] newbuf = new short[read];
                        System.arraycopy(samples, 0, newbuf, 0, read);
                        if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                            try {
                                out.write(AppUtils.shortsToBytes(newbuf));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } finally {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled(Void result) {
            if (saveWhenDone) {
                saveRecordFile();
            }
        }

        @Override
        protected void onProgressUpdate(Double... values) {

        }
    }

    /**
     * Target path of the current MP3 conversion, read by Mp3ConvertThread and Mp3ConvertCallback.
     */
    String mp3outputFile = "";

    /**
     * Adds the view for a freshly uploaded clip, whose Attach addMp3Attach has just appended.
     * Tapping plays the local MP3, the close button deletes by current position, and the label
     * shows audioSecond.
     */
    final void uploadsuccessAddaudioview(File mp3File) {
        View commnetaudoview = LayoutInflater.from(PdfWorkResultActivity.this).inflate(R.layout.item_comment_audio, null);
        TextView community_publish_audio_length = (TextView) commnetaudoview.findViewById(R.id.community_publish_audio_length);
        commnetaudoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //语音播放
                VoisePlayingIcon community_publish_audio_play = (VoisePlayingIcon) commnetaudoview.findViewById(R.id.community_publish_audio_play);
                if (lastvoisePlayingIcon != null) {
                    lastvoisePlayingIcon.stopPlay();
                }
                lastvoisePlayingIcon = community_publish_audio_play;
                audioPlay(mp3File.getPath(), community_publish_audio_play);
            }
        });
        ImageView close = (ImageView) commnetaudoview.findViewById(R.id.close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentIndex = ((ViewGroup) commnetaudoview.getParent()).indexOfChild(commnetaudoview);
                deleteAudioByIndex(currentIndex);
            }
        });
        community_publish_audio_length.setText(audioSecond + "''");
        addAudioView(commnetaudoview);
    }

    /**
     * Rebuilds every clip view from attachList so ids and positions start again at 1; playback
     * uses each Attach's url, which for newly recorded clips is the local MP3 path.
     */
    public void resetAudioView() {
        audiolayout.removeAllViews();
        if (attachList != null && attachList.size() > 0) {
            for (int i = 0; i < attachList.size(); i++) {
                View commnetaudoview = LayoutInflater.from(PdfWorkResultActivity.this).inflate(R.layout.item_comment_audio, null);
                TextView community_publish_audio_length = (TextView) commnetaudoview.findViewById(R.id.community_publish_audio_length);
                ImageView close = (ImageView) commnetaudoview.findViewById(R.id.close);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentIndex = ((ViewGroup) commnetaudoview.getParent()).indexOfChild(commnetaudoview);
                        deleteAudioByIndex(currentIndex);
                    }
                });
                int index = i;
                commnetaudoview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //语音播放
                        VoisePlayingIcon community_publish_audio_play = (VoisePlayingIcon) v.findViewById(R.id.community_publish_audio_play);
                        if (lastvoisePlayingIcon != null) {
                            lastvoisePlayingIcon.stopPlay();
                        }
                        lastvoisePlayingIcon = community_publish_audio_play;
                        audioPlay(attachList.get(index).url, community_publish_audio_play);
                    }
                });
                community_publish_audio_length.setText(attachList.get(i).duration + "''");
                addAudioView(commnetaudoview);
            }
        }
    }

    /**
     * Places view in a four-column grid with RelativeLayout rules based on ids equal to position
     * plus one. For childCount 5 the row index is 1 and column index 1, so it goes below id 2 and
     * right of id 5 and gets id 6; childCount 4 starts a row below id 1 with no RIGHT_OF. Each
     * cell is a quarter of screenWidth minus 35 dp.
     */
    public void addAudioView(View view) {
        int childCount = audiolayout.getChildCount();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((AppGlobals.screenWidth-AppUtils.dpToPx(35.0F))/4, ViewGroup.LayoutParams.WRAP_CONTENT);
        int l = childCount / 4;//判断是否需要换行 总共可以放4个
        int c = childCount % 4;//判断应该添加在哪一列和当前同一行的哪一列后面
        param.setMargins(0, AppUtils.dpToPx(6.0F), AppUtils.dpToPx(6.0F), AppUtils.dpToPx(4.0F));
        if (l != 0) {//不是第一行
            param.addRule(RelativeLayout.BELOW, childCount + 1 - 4);//后面所有面的行的控件的参照为 上一行同一列的COL控件底部
        }
        if (c != 0) {//不是第一列
            param.addRule(RelativeLayout.RIGHT_OF, childCount);//这里不能是 childCount-1 因为子控件过多时 下一行的COL可能找错参照物
        }
        view.setId(childCount + 1);
        audiolayout.addView(view, param);
    }
    /**
     * Plays a clip on the same MediaPlayer as the member recording, so it replaces whatever
     * audioPrepare loaded. Preparation is synchronous, the icon animates until completion, and any
     * exception is swallowed before the icon starts.
     */
    public void audioPlay(String audiofile, VoisePlayingIcon voisePlayingIcon){
        if (mPlayer==null){
            mPlayer = new MediaPlayer();
        }
        mPlayer.reset();
        try {
            mPlayer.setDataSource(audiofile);
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (voisePlayingIcon!=null){
                        voisePlayingIcon.stopPlay();
                    }
                }
            });
            mPlayer.start();
            if (voisePlayingIcon!=null){
                voisePlayingIcon.startPlay();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests an upload key and token tied to the user and submission, then uploads file under
     * that key; fileKeyConsumer receives the key only after a successful upload. Every failure
     * path hides the progress dialog and shows a message, falling back to a fixed text when the
     * server sent none.
     */
    public void getCommentAudioUploadQiniuToken(File file, Consumer<String> fileKeyConsumer) {
        HttpManager.getInstance().getcommentToken(mCurrUserId, mlg_choir_ts_wa_id, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public QiNiuTokenResponse parseResponse(int code, String body, Response response, boolean isCache) {
                QiNiuTokenResponse tokenResponse = new Gson().fromJson(body, QiNiuTokenResponse.class);
                return tokenResponse;
            }

            @Override
            public void onFailure(int code, Response response, String body, QiNiuTokenResponse responseModel) {
                hideLoadingProgressDialog();
                if (responseModel != null && !TextUtils.isEmpty(responseModel.getMsg())) {
                    AppGlobals.showToastText(responseModel.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response response, String body, QiNiuTokenResponse updownTokenResponse) {
                if (AppUtils.isResponseSuccess(updownTokenResponse)){
                    String fileUrl = updownTokenResponse.data.key;
                    String uploadToken = updownTokenResponse.data.upload_token;
                    qiniuUpload(fileUrl,uploadToken,file,fileKeyConsumer);
                }else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(updownTokenResponse.msg);
                }
            }
        });
    }
    /**
     * Created on the first upload and reused afterwards; the Configuration built on later calls
     * does not reach the existing manager.
     */
    private UploadManager uploadManager;
    /**
     * Uploads with version 2 chunked resumable upload in 3 concurrent tasks, 90 s connect and
     * response timeouts and FixedZone.zone1; only a result whose info.isOK() is true passes the
     * key on.
     */
    public void qiniuUpload(String fileUrl,String uploadToken,File file, Consumer<String> fileKeyConsumer){
        Configuration config = new Configuration.Builder()
                .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2) // 设置分片上传版本
                .connectTimeout(90) // 设置连接超时。单位：s
                .useHttps(true)  // 设置是否使用 https。
                .useConcurrentResumeUpload(true) // 设置是否启用并发分片上传特性。
                .concurrentTaskCount(3) // 设置并发分片上传任务数量。
                .responseTimeout(90)  // 响应超时。单位：s
                .zone(FixedZone.zone1)
                .build();

        if (uploadManager == null) {
            uploadManager = new UploadManager(config);
        }
        UploadOptions options = new UploadOptions(null, null, true,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {

                    }
                },null);
        uploadManager.put(file, fileUrl, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    fileKeyConsumer.accept(key);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText("七牛上传音频失败!");
                }

            }
        },options);
    }
}
