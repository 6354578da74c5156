/*
 * Shows one sight-singing assignment's results for a group of members. A WebView renders the score
 * and, through a JavaScript bridge, draws each member's graded result and pitch animation, while a
 * horizontal row of member cards chooses whose answer is shown. Startup runs the work-detail and
 * member-list requests in parallel; the work detail also triggers the MIDI and score JSON
 * downloads, and a main-thread Handler waits for the page, the members and the score JSON before
 * it fetches the selected member's answer. Playback runs the member's recording through a
 * MediaPlayer and the accompaniment through MidiPlayer, both positioned from one shared start
 * tick. Bottom-sheet dialogs let the viewer grade and comment with text and held-down voice
 * recordings, browse a member's submission history, and set per-voice-part MIDI volumes.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import json.GsonHelper;

import callbacks.DownloadCallback;

import app.util.FileUtils;
import app.util.MediaDownloader;
import app.util.PermissionDialog;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.model.Attach;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.SingAnimResult;
import quanedor.xinweitech.cn.chorus.model.SingResult;
import quanedor.xinweitech.cn.chorus.model.SingSetting;
import quanedor.xinweitech.cn.chorus.model.SpeedBean;
import quanedor.xinweitech.cn.chorus.model.TempoBean;
import quanedor.xinweitech.cn.chorus.model.VoiceNote;
import quanedor.xinweitech.cn.chorus.model.VoicePart;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.XmlBean;
import quanedor.xinweitech.cn.chorus.model.XmlJsonModel;
import quanedor.xinweitech.cn.chorus.model.request.CommentSaveRequest;
import quanedor.xinweitech.cn.chorus.model.response.CommentDetailResponse;
import quanedor.xinweitech.cn.chorus.model.response.MemberAnswerResultResponse;
import quanedor.xinweitech.cn.chorus.model.response.MemberinfoResponse;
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

import midi.MidiUtil;

/**
 * Shared state ties the parts together: mCurrentView, mCurrentData and mCurrUserId always describe
 * the selected card, mlg_choir_ts_wa_id names the answer record in use, and mStartStick is the
 * score tick that both players start from. Network callbacks, the JavaScript bridge and the
 * background loaders all change these fields, so calls that read them depend on the order in which
 * they arrive.
 */
public class SightSingResultActivity extends BaseActivity {
    private static final String mTag = "SightSingResultActivity";

    /**
     * Loads the saved comment for the selected member's current answer record and opens the
     * comment dialog with it. With no answer record (id -1) it only shows a toast and sends no
     * request. It uses mCurrUserId and mlg_choir_ts_wa_id as they stand at call time, so a member
     * and a record must already be chosen.
     */
    private void getCommentDetail() {
        if (mlg_choir_ts_wa_id == -1) {
            AppGlobals.showToastText("暂未答题无法点评");
            return;
        }
        showProgressDialog();
        HttpManager.getInstance().commentDetail(mCurrUserId,
                mlg_choir_ts_wa_id, new HttpResponseCallBack<CommentDetailResponse>() {

                    @Override
                    public void onFailure(int errorNo, Response call, String strMsg, CommentDetailResponse baseResponse) {
                        hideLoadingProgressDialog();
                    }

                    @Override
                    public CommentDetailResponse parseResponse(int code, String result,
                                                               Response call, boolean fromCache) {
                        return GsonHelper.fromJson(result, CommentDetailResponse.class);
                    }

                    @Override
                    public void onSuccess(int code, Response call, String strResult, CommentDetailResponse commentDetailResponse) throws IOException {
                        hideLoadingProgressDialog();
                        // Clearing the flag ends the chain that a history-dialog level tap starts,
                        // so later answer loads no longer open this dialog by themselves.
                        showCommentsAfterData = false;
                        if (AppUtils.isResponseSuccess(commentDetailResponse)) {
                            showCommentsDialog(commentDetailResponse);
                        } else {
                            AppGlobals.showToastText(commentDetailResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the microphone
     * request made in requestPermission.
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Host for the score WebView; fillImageView clears it and adds a freshly inflated web item
     * each time work details arrive.
     */
    @BindView(R.id.main_layout)
    public RelativeLayout mMainLayout;
    @BindView(R.id.toolbar_layout)
    TitleToolBar titleToolBar;
    @BindView(R.id.member_scroll_view)
    CustomScrollView mMemberScrollView;
    /**
     * Row that receives one card per group member from fillItemLayout; mCurrentView always points
     * at one of its children once selection happens.
     */
    @BindView(R.id.list_item)
    LinearLayout mListItem;
    LayoutInflater mLayoutInflater;
    /**
     * dialog is the comment sheet and is dismissed after a save or delete succeeds;
     * commentListDialog and voiceSetupDialog are built anew on every open.
     */
    Dialog voiceSetupDialog, dialog, commentListDialog;
    RadioGroup levelGroup;
    TextView commit, delete;
    ImageView cancel;
    ImageView recordImg;  // 录音按钮
    ImageView mVoiceAnim; // 正在录制中的动画


    /**
     * These views are bound again from each new comment dialog in showCommentsDialog, so recording
     * and attachment code always works on the most recently opened dialog.
     */
    RelativeLayout audioLayout;
    EditText content;
    /**
     * Ids read from the launching Intent and passed unchanged to every request. mlg_choir_ts_wa_id
     * is different: member selection, history choices and each answer-result response replace it.
     */
    int mChoirId, mUserId, mChoirTsId, mChoirTsgId, mChoirTsKsId, mChoirTsWkId, mChoirTsWkdId, mlg_choir_ts_wa_id;
    /**
     * User id of the selected card; fillItemLayout starts it at the card whose user_id equals
     * mUserId, and it stays 0 if no card matched.
     */
    public int mCurrUserId;
    /**
     * Id of the comment being edited: 0 for a new one, or the saved id copied from the comment
     * detail; it is sent with every save.
     */
    int mchoirTsWcId; //点评id， 页面复用，这个都弄成全局变量
    TextView recordLength, recordDesc;
    /**
     * Tempo in beats per minute that getTimeFromXml uses to turn ticks into milliseconds and
     * MidiUtil.setSpeed applies to the file. Each answer result replaces it; until then it stays
     * 60.
     */
    private float mSpeedMark = 60f;
    private int mWebSpeed = 60;
    public AudioRecord audioRecord;
    /**
     * Ticks per quarter of the MIDI file, read in getMidResolution; playMid scales score ticks,
     * counted at 384 per quarter, to this resolution.
     */
    public int midResolution = 480;
    /**
     * 1 when the answer's audio sex code is "man", otherwise 0; settingParams sends it to the
     * page.
     */
    public int misMan;
    public String mCurrentAudioUrl;
    /**
     * Pitch-animation data for the current answer, already decompressed; setRecordAnimData sends
     * it only when it is not empty.
     */
    public String mAnimData;
    public String mCurrentVoicePartFlag;
    /**
     * First and last measure of the assignment's range; they bound results, animation and
     * playback, and the range start is where playback rewinds to.
     */
    public int mFromMeasureNum, mToMeasureNum;
    /**
     * mStartStick is the score tick where playback starts: the first note of mFromMeasureNum by
     * default, or the tick the user tapped in the page. The MediaPlayer offset and the MIDI seek
     * both derive from it. mSpeedNote is the note value sent with the tempo.
     */
    public float mStartStick,mSpeedNote;
    /**
     * RecordTask sets bufferSize and blockSize; audioSecond counts the seconds shown while
     * recording and labels the next uploaded voice item.
     */
    int blockSize, bufferSize, audioSecond;
    /**
     * recordFile is the raw capture path; mLevelStr the grade picked in the dialog; mCurrentRstStr
     * the last result JSON, kept so the Handler can retry putRst.
     */
    String recordFile, mContentStr, mLevelStr, mCurrentRstStr;

    public View mCurrentView;
    /**
     * The three load flags gate the first answer request in mHandler. seekFlag marks that a tap in
     * the score moved the start point, so the next play restarts the MIDI at mStartStick instead
     * of resuming; isPlayPause marks a pause that can be resumed where it stopped.
     */
    public boolean mInitMedia = true, mWorkLoadFinsh = false, mGroupMemberLoadFinish = false, xmlDataLoadFinsh = false, seekFlag = false, isPlayPause = false;
    /**
     * Set once the page reports that rendering finished; until then results wait in mCurrentRstStr
     * and are retried every 50 ms.
     */
    boolean isCanLoadingRst = false;
    /**
     * Offset in milliseconds into the member's recording, which begins at the range start;
     * audioPrepare computes it from mStartStick.
     */
    public int mediaStartTime;
    public String mAbc, mAbcUrl, mXmlJson, mXmlJsonUrl;
    public MemberinfoResponse.CurrentData mCurrentData;//当前选中成员的数据
    public long endTime;

    /**
     * Reads the ids from the Intent. Missing ints become 0, except the answer record, which
     * becomes -1 so that getCommentDetail refuses to open a comment.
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
            mlg_choir_ts_wa_id = getIntent().getIntExtra("lg_choir_ts_wa_id", -1); //-1表示暂无答题记录
        }
    }

    /**
     * 成员作业详情页
     */
    public WorkDetailResponse mworkDetailResponse;

    /**
     * 当前播放的成员录音路径
     */
    public String mAudioPath;
    /**
     * mPlayer plays the selected member's recording and mCommentPlayer plays voice comments;
     * midThread and lyThread are the last posted playback runnables, kept so the next play or
     * pause can take them off mHandler if they are still waiting.
     */
    MediaPlayer mPlayer, mCommentPlayer;
    PlaybackThread midThread, lyThread;
    private String mMidUrl;
    private UploadManager uploadManager;

    /**
     * Actions for PlaybackThread: MID_* drive MidiPlayer and LY_* drive mPlayer. MID_GO_ON resumes
     * where the MIDI paused, while MID_PLAY restarts it from mStartStick.
     */
    public enum AudioStatusEnum {
        MID_PLAY, MID_PAUSE, MID_GO_ON, LY_PLAY, LY_PAUSE
    }

    /**
     * 音频控制类
     */
    public class PlaybackThread extends Thread {
        private AudioStatusEnum status;

        public PlaybackThread(AudioStatusEnum status) {
            this.status = status;
        }

        /**
         * Performs the action named by status. audioPlay and audioPause post these objects to
         * mHandler instead of starting them, so run executes on the main looper in post order. Any
         * exception is printed and dropped.
         */
        @Override
        public void run() {
            try {
                if (status == AudioStatusEnum.MID_PAUSE) {
                    pauseMidPlay();
                } else if (status == AudioStatusEnum.MID_PLAY) {
                    playMid(midPath);
                } else if (status == AudioStatusEnum.MID_GO_ON) {
                    MidiPlayer.goOnPlay();
                } else if (status == AudioStatusEnum.LY_PLAY) {
                    mPlayer.start();
                } else if (status == AudioStatusEnum.LY_PAUSE) {
                    pausePlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Cache path of the downloaded MIDI file, set in initMid; track volume changes are written to
     * this file and MIDI playback reads it.
     */
    String midPath;


    /**
     * Stops MIDI playback and releases both MediaPlayers, setting them to null so any later call
     * finds no player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MidiPlayer.stop();
        com.arthenica.ffmpegkit.FFmpegKit.cancel();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mCommentPlayer != null) {
            mCommentPlayer.release();
            mCommentPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void clear() {

    }

    /**
     * ButterKnife.bind has to run before addRightBtn, because it fills titleToolBar, which that
     * method uses.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.sightsing_result_activity);
        ButterKnife.bind(this);
        mLayoutInflater = LayoutInflater.from(this);
        addRightBtn();
    }


    /**
     * Adds two toolbar buttons: the comments button opens the comment dialog for the selected
     * answer through getCommentDetail, and the setup button opens the per-voice-part volume
     * dialog.
     */
    public void addRightBtn() {
        final View commentsView = mLayoutInflater.inflate(R.layout.comments_right_btn, null);
        final View setupView = mLayoutInflater.inflate(R.layout.resultsetup_right_btn, null);
        titleToolBar.setRightViews(commentsView, setupView);
        commentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommentDetail();
            }
        });
        setupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceSetupDialog();
            }
        });
    }

    /**
     * Starts the work-detail and member-list requests in parallel behind one progress dialog;
     * mHandler hides it only after both requests and the score JSON have finished.
     */
    @Override
    protected void initData() {
        showProgressDialog();
        getStudentWorkPager();
        getGroupMember();
    }


    /**
     * 填充成员列表，默认选中当前用户
     */
    private void fillItemLayout(List<MemberinfoResponse.CurrentData> list) {
        // Builds one card per member in server order. The card whose user_id equals mUserId
        // becomes the selection and sets mCurrentData, mCurrUserId and mCurrentView, which the
        // first answer request and updateViewScore rely on. Every card gets its own select, play,
        // pause and history handlers, closed over that card's data.
        for (int i = 0; i < list.size(); i++) {
            final MemberinfoResponse.CurrentData data = list.get(i);
            final int is_answer = data.is_answer;
            final int user_id = data.user_id;
            final RelativeLayout itemView = (RelativeLayout) mLayoutInflater.inflate(R.layout.allstudent_item, null);
            final ImageView upperTriangle = (ImageView) itemView.findViewById(R.id.upper_triangle);
            final ShadowLayout resultLayout = (ShadowLayout) itemView.findViewById(R.id.user_result_layout);
            final ImageView head = (ImageView) itemView.findViewById(R.id.iv_user_head);
            final ImageView comments = (ImageView) itemView.findViewById(R.id.comment_list);
            final ImageView alreadycomment = (ImageView) itemView.findViewById(R.id.alreadycomment);
            final TextView name = (TextView) itemView.findViewById(R.id.name);
            final TextView melodyscore = (TextView) itemView.findViewById(R.id.melodyscore);
            final TextView rhythmscore = (TextView) itemView.findViewById(R.id.rhythmscore);

            HttpManager.getInstance().loadImageDefault(head, data.header_img, R.mipmap.logo);
            name.setText(data.nick);
            // is_answer 1 fills the melody and rhythm templates with the scores and highlights the
            // numbers; any other value shows the no-answer text and clears the rhythm line.
            if (is_answer == 1) {
                String melody = getResources().getString(R.string.student_answer_result_melody_text);
                String rhythm = getResources().getString(R.string.student_answer_result_rhythm_text);
                melody = String.format(melody, data.melody_score);
                rhythm = String.format(rhythm, data.rhythm_score);
                melodyscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, melody, 14, data.melody_score + ""));
                rhythmscore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, rhythm, 14, data.rhythm_score + ""));
            } else {
                melodyscore.setText(R.string.student_answer_result_no_answer_text);
                rhythmscore.setText("");
            }
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            final ImageView st_pause = (ImageView) itemView.findViewById(R.id.st_pause);

            // Only the selected card shows its play control at start. st_pause visible means
            // playback is stopped and ready to start.
            if (Objects.equals(user_id, mUserId)) {//默认选中当前用户
                upperTriangle.setVisibility(View.VISIBLE);
                resultLayout.setSelected(true);
                comments.setSelected(true);
                st_pause.setVisibility(View.VISIBLE);

                mCurrentData = data;
                mCurrUserId = user_id;
                mCurrentView = itemView;
                final RelativeLayout finalItemView = itemView;
                // Posted so it runs after layout, when getLeft is real; it scrolls the row so this
                // card sits about 100 dp from the left edge.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMemberScrollView.scrollTo((int) finalItemView.getLeft() - AppUtils.dpToPx(100.0F), finalItemView.getMeasuredHeight());
                    }
                });
            } else {
                upperTriangle.setVisibility(View.INVISIBLE);
                resultLayout.setSelected(false);
                comments.setSelected(false);
                st_pause.setVisibility(View.INVISIBLE);
            }
            if (data.is_comment == 1) {
                alreadycomment.setVisibility(View.VISIBLE);
            } else {
                alreadycomment.setVisibility(View.INVISIBLE);
            }
            mListItem.addView(itemView);
            // Taps on the selected card do nothing. Otherwise the previous answer id is reset to
            // -1 and mCurrentData is switched before resetSelect, so the answer request and the
            // score update that follows both apply to this member.
            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        mlg_choir_ts_wa_id = -1;
                        mCurrentData = data;
                        resetSelect(itemView, data);
                    }
                }
            });
            // st_play is shown while audio plays and pauses it on tap; st_pause is shown while
            // stopped and starts playback on tap.
            final View st_play = itemView.findViewById(R.id.st_play);
            final View st_pauseControl = itemView.findViewById(R.id.st_pause);
            st_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    st_play.setVisibility(View.INVISIBLE);
                    st_pauseControl.setVisibility(View.VISIBLE);
                    audioPause();
                    isPlayPause = true;
                }
            });
            st_pauseControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    st_play.setVisibility(View.VISIBLE);
                    st_pauseControl.setVisibility(View.INVISIBLE);
                    // Resumes where it stopped only after a plain pause with no score tap since.
                    // After a tap in the score (seekFlag) or on the first play, both players
                    // restart from mStartStick.
                    if (!seekFlag && isPlayPause) {
                        isPlayPause = false;
                        audioPlay(true);
                    } else {
                        seekFlag = false;
                        audioPlay(false);
                    }

                }
            });
            // On an unselected card the first tap only selects it through resultLayout; on the
            // selected card it fetches that member's submission history.
            comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentView != itemView) {
                        resultLayout.performClick();
                    } else {
                        getSubmitList();
                    }
                }
            });
        }
    }


    /**
     * Moves the highlight to itemView and loads that member's answer; does nothing when itemView
     * is already current. Playback stops and the score scrolls back only when the user id changes.
     * mCurrentView is updated before the response arrives, so updateViewScore writes into the new
     * card.
     */
    public void resetSelect(View itemView, MemberinfoResponse.CurrentData data) {
        if (mCurrentView == null || itemView != mCurrentView) {
            clearHzs();//清空放大动画
            stopAnim();
            ShadowLayout newShadow = (ShadowLayout) itemView.findViewById(R.id.user_result_layout);
            ImageView newComments = (ImageView) itemView.findViewById(R.id.comment_list);
            ImageView newUp = (ImageView) itemView.findViewById(R.id.upper_triangle);
            newShadow.setSelected(true);
            newComments.setSelected(true);
            newUp.setVisibility(View.VISIBLE);
            //初始化XML结果
            getMemberAnswerResult(data.user_id);
            if (mCurrUserId != data.user_id) {
                mInitMedia = true;
                stopPlay();
                stopMidPlay();
                clearHzs();//清空放大动画
                stopAnim();
                scrollToMeasure(mFromMeasureNum);
            }
            mCurrUserId = data.user_id;

            if (mCurrentView != null) {
                ShadowLayout oldShadow = (ShadowLayout) mCurrentView.findViewById(R.id.user_result_layout);
                ImageView oldUp = (ImageView) mCurrentView.findViewById(R.id.upper_triangle);
                ImageView st_play = (ImageView) oldShadow.findViewById(R.id.st_play);
                ImageView st_pause = (ImageView) oldShadow.findViewById(R.id.st_pause);
                ImageView oldComments = (ImageView) oldShadow.findViewById(R.id.comment_list);
                oldShadow.setSelected(false);
                oldComments.setSelected(false);
                oldUp.setVisibility(View.INVISIBLE);
                st_play.setVisibility(View.INVISIBLE);
                st_pause.setVisibility(View.INVISIBLE);
            }
            mCurrentView = itemView;
        }
    }


    /**
     * Fetches the assignment's work detail. On success it stores the response and starts
     * everything that depends on it: voice parts, the MIDI download, the WebView and the score
     * JSON load.
     */
    private void getStudentWorkPager() {
        HttpManager.getInstance().getStudentWorkDetail(mChoirId, mChoirTsId, mChoirTsgId, mChoirTsKsId, mChoirTsWkId, mChoirTsWkdId, new HttpResponseCallBack<WorkDetailResponse>() {

            @Override
            public void onFailure(int i, Response call, String s, WorkDetailResponse mworkDetailResponse) {
                hideLoadingProgressDialog();
                if (mworkDetailResponse == null || TextUtils.isEmpty(mworkDetailResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                } else {
                    AppGlobals.showToastText(mworkDetailResponse.getMsg());
                }
            }

            @Override
            public WorkDetailResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                Gson g = new Gson();
                return g.fromJson(result, WorkDetailResponse.class);
            }

            public void onSuccess(int i, Response call, String strResult, WorkDetailResponse mworkDetailResponse) {
                if (AppUtils.isResponseSuccess(mworkDetailResponse)) {
                    SightSingResultActivity.this.mworkDetailResponse = mworkDetailResponse;
                    // The resolved MIDI URL is also written back into the response, so later
                    // readers of data.mid_url see the same value as mMidUrl.
                    mMidUrl = MediaFileUtils.decryptAes(mworkDetailResponse.data.mid_url);
                    SightSingResultActivity.this.mworkDetailResponse.data.mid_url = mMidUrl;
                    mAbcUrl = mworkDetailResponse.data.abc_url;
                    mStaffType = mworkDetailResponse.data.staff_type;
                    mChoirName=mworkDetailResponse.data.choir_name;
                    // The score text is read now only if it is already cached; otherwise
                    // musicRenderingComplete downloads it once the page is ready.
                    if(new File(MediaFileUtils.toCacheFileName(mAbcUrl)).exists()){
                        mAbc =  MediaFileUtils.loadEncryptedText(mAbcUrl);
                    }
                    mXmlJsonUrl = mworkDetailResponse.data.xml_json_url;
                    mCurrentVoicePartFlag = mworkDetailResponse.data.voice_part_detail.voice_part_flag;
                    mFromMeasureNum = mworkDetailResponse.data.from_measure_num;
                    mToMeasureNum = mworkDetailResponse.data.to_measure_num;
                    // setVoicePart must run before initMid, because it fills bzAndJpIdxList, which
                    // MidiUtil.applyToneType reads.
                    setVoicePart(mworkDetailResponse);
                    initMid();
                    fillImageView();
                    // The score JSON loads on a separate thread; getXmlData reports back through
                    // mHandler, so the gate check runs on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            getXmlData(mXmlJsonUrl);
                        }
                    }.start();
                } else {
                    AppGlobals.showToastText(mworkDetailResponse.getMsg());
                }
            }
        });
    }

    /**
     * 监听H5 action
     */
    class WorkJsBridge {

        /**
         * The page calls this when its score engine is ready. JavaScript interface methods run on
         * a WebView background thread, which is why every page call here goes through mHandler. It
         * pushes the display settings, then the score text, downloading and decrypting it first
         * when mAbc is empty, and marks the page loaded for the startup gate.
         */
        @JavascriptInterface
        public void musicRenderingComplete(String data) {
            settingParams();
            if(TextUtils.isEmpty(mAbc)){
                //乐谱文件
                new MediaDownloader().downloadFileTo(mAbcUrl, MediaFileUtils.toCacheFileName(mAbcUrl), new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            String abc = MediaFileUtils.loadEncryptedText(mAbcUrl); //原文件解密
                            // The decrypted text is wrapped in an XmlBean and serialised to JSON,
                            // because setXml inserts its argument into the page call as a literal.
                            XmlBean xmlBean = new XmlBean(abc); //替换格式
                            String param = new Gson().toJson(xmlBean);
                            setXml(param);  //  乐谱
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
            } else {
                XmlBean xmlBean = new XmlBean(mAbc); //替换格式
                String param = new Gson().toJson(xmlBean);
                setXml(param);  //  乐谱
            }
            // Set without waiting for the score download, so the startup gate can open before
            // setXml has reached the page.
            mWorkLoadFinsh = true;
            Message message = new Message();
            mHandler.sendMessage(message);
        }

        /**
         * Decodes the page's message into a SpeedBean and dispatches on its action: render finish
         * allows results to be drawn, resultShow finish hides the progress dialog, and clickTime
         * records the tapped tick and prepares the member audio again at that point.
         */
        @JavascriptInterface
        public void staffControl(String value) {
            SpeedBean speedBean = new Gson().fromJson(value, SpeedBean.class);
            if (speedBean.action.equals("render")) {
                if (speedBean.data.state.equals("finish")) {
                    isCanLoadingRst = true;
                }
            } else if (speedBean.action.equals("resultShow")) {
                if (speedBean.data.state.equals("finish")) {
                    hideLoadingProgressDialog();
                }
            } else if (speedBean.action.equals("playControl")) {
                speedBean.data.state.equals("stop");
            } else if (speedBean.action.equals("clickTime")) {
                clearHzs();//清空放大动画
                //手动触点进度
                seekFlag = true;
                // The tapped time from the page becomes the new start tick for both players.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStartStick =speedBean.data.time;
                        // audioPrepare computes mediaStartTime again from the new mStartStick and seeks
                        // the recording to it.
                        if (mAudioPath != null) {
                            audioPrepare(mAudioPath);
                        }
                    }
                });
            }
        }
    }


    /**
     * Passes nodeJson straight into the page's setXml as a JavaScript literal, so it must be valid
     * JSON. It is posted to mHandler because WebView calls belong on the main thread, and the null
     * check covers calls before fillImageView has created the view.
     */
    public void setXml(final String nodeJson) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.setXml(" + nodeJson + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * True while a finger holds the record button. RecordTask reads only while it stays true, so
     * recordAction clearing it ends capture.
     */
    boolean isStartRecord = false;
    /**
     * Output path for the MP3 conversion, set by convertToMp3RecordFile before its thread starts.
     */
    String mp3OutputFile = "";

    /**
     * Ticks once a second while recording: it increments audioSecond, shows it and posts itself
     * again until stopRecord removes it. The first run happens at once, so the label reads 1
     * immediately and a 2.5 s hold ends at 3.
     */
    Runnable updateTimeTask = new Runnable() {

        @Override
        public void run() {
            audioSecond++;
            recordLength.setText(audioSecond + "''");
            mHandler.postDelayed(updateTimeTask, 1000);
        }
    };
    //音频采集频率， 默认为44100Hz，
    // 所有安卓系统都支持
    public int sampleRate = 44100;//音频通道 单通道
    /**
     * The sample rate is also passed to pcmToWav, so the WAV header matches the capture settings.
     */
    public int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    //音频格式:PCM编码
    public int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;


    /**
     * 按下开始录音，抬起结束录音
     */
    public void initOnTouch() {
        // Installs the hold-to-record listener on the current dialog's recordImg. A press with 8
        // attachments already shows a toast and starts nothing, and the matching release is then
        // skipped too. Returning true keeps the touch stream, so ACTION_UP arrives.
        recordImg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (attachList.size() >= 8) {
                            AppGlobals.showToastText("最多能录制8条语音点评");
                        } else {
                            recordAction(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (attachList.size() < 8) {
                            recordAction(false);
                        }
                        break;
                }
                return true;
            }
        });

    }


    /**
     * Switches the recording UI and starts or stops capture. isStartRecord is set first, so on
     * release the background read loop stops before stopRecord releases AudioRecord, and
     * startRecordTime is stamped for the minimum-length check.
     */
    public void recordAction(boolean start) {
        isStartRecord = start;
        recordImg.setVisibility(start ? View.VISIBLE : View.GONE);
        recordImg.setSelected(isStartRecord);
        if (isStartRecord) {
            mVoiceAnim.setVisibility(View.GONE);
            recordDesc.setText(R.string.record_release);
            recordLength.setText("");
            startRecordTime = System.currentTimeMillis();
            startRecord();
        } else {
            recordDesc.setText(R.string.record_longclick);
            recordImg.setSelected(false);
            recordImg.setVisibility(View.VISIBLE);
            recordLength.setVisibility(View.VISIBLE);
            mVoiceAnim.setVisibility(View.GONE);
            recordLength.setText("");
            stopRecord();
        }
    }

    /**
     * Resets the seconds counter, starts a new RecordTask and starts the timer; the RecordTask
     * constructor creates the AudioRecord if none exists.
     */
    public void startRecord() {
        audioSecond = 0;
        mRecordTask = new RecordTask();
        mRecordTask.execute();
        mHandler.post(updateTimeTask);
    }

    long startRecordTime;

    /**
     * Ends a recording: it stops the timer, waits for the task to finish writing, then stops and
     * releases AudioRecord. The capture is kept only if at least 1000 ms passed since the
     * press; a 900 ms tap is dropped with a toast.
     */
    public void stopRecord() {
        mHandler.removeCallbacks(updateTimeTask);
        mLastNote = "";
        if (mRecordTask != null) {
            try {
                mRecordTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecordTask.cancel(false);
            mRecordTask = null;
        }
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if ((System.currentTimeMillis() - startRecordTime) >= 1000) {
            saveRecordFile();
        } else {
            AppGlobals.showCenteredToast("录制时间过短");
        }
    }

    /**
     * 录音任务
     */
    RecordTask mRecordTask;
    String mLastNote;

    /**
     * Captures 16-bit mono PCM at 44100 Hz from the microphone into a new file until isStartRecord
     * turns false. The file gets a .wav name but holds only raw samples, and saveRecordFile wraps
     * them in a WAV header afterwards.
     */
    public class RecordTask extends AsyncTask<Void, Double, Void> {

        short[] samples;

        public RecordTask() {
            // 缓冲区字节大小
            bufferSize = 4096;
            // 每次读取 4096/4=1024 个采样
            blockSize = bufferSize / 4;
            // blockSize is 4096 / 4 = 1024 samples, which is 2048 bytes per read, half the
            // 4096-byte buffer given to AudioRecord.
            samples = new short[blockSize];
            // An existing AudioRecord is reused; stopRecord releases it and sets it to null, so
            // each recording normally gets a new one.
            if (audioRecord == null) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        channelConfiguration,
                        audioEncoding,
                        bufferSize);
            }
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                audioRecord.startRecording();
                recordFile = AppUtils.getRecordFilePath(System.currentTimeMillis() + ".wav");
                File wavFile = new File(recordFile);
                if (wavFile.exists()) {
                    wavFile.delete();
                }
                FileOutputStream fos = null;
                DataOutputStream dos = null;
                try {
                    fos = new FileOutputStream(wavFile);
                    dos = new DataOutputStream(new BufferedOutputStream(fos));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    while (isStartRecord) {
                        // read returns how many samples arrived, and only that many are copied and
                        // written: a read of 300 samples writes 600 bytes.
                        int read = audioRecord.read(samples, 0, blockSize);
                        if (read < 0) {
                            break;
                        }
                        short[] newbuf = new short[read];
                        System.arraycopy(samples, 0, newbuf, 0, read);
                        if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                            try {
                                dos.write(AppUtils.shortsToBytes(newbuf));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } finally {
                    try {
                        // Flushing and closing after the loop makes sure the last buffered block
                        // reaches the file that saveRecordFile converts.
                        dos.flush();
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
        }
    }


    /**
     * Starts MIDI playback at mStartStick, converted from score ticks (384 per quarter) to the
     * file's resolution. The tick is cast to int before multiplying: with midResolution 480, tick
     * 1536.7 gives 1536 * 480 / 384 = 1920.
     */
    private void playMid(String path) {
        MidiPlayer.seekToPlay(path, (int) mStartStick * midResolution / 384);
    }

    /**
     * Rebuilds every attachment view from attachList, so view ids run 1..n again, which the grid
     * rules in addAudioView depend on after a deletion. Each item plays its attachment's url and
     * shows its duration.
     */
    public void resetAudioView() {
        audioLayout.removeAllViews();
        if (attachList != null && attachList.size() > 0) {
            for (int j = 0; j < attachList.size(); j++) {
                final View contentView = LayoutInflater.from(SightSingResultActivity.this).inflate(R.layout.item_comment_audio, null);
                final TextView time = (TextView) contentView.findViewById(R.id.community_publish_audio_length);
                ImageView close = (ImageView) contentView.findViewById(R.id.close);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the parent at click time rather than captured,
                        // because deletions shift the views after it.
                        ViewGroup parent = (ViewGroup) contentView.getParent();
                        int index = parent.indexOfChild(contentView);
                        deleteAudioByIndex(index);
                    }
                });
                // Fixed at build time; resetAudioView rebuilds after every deletion, so it still
                // matches attachList.
                final int index = j;
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final VoisePlayingIcon voisePlayingIcon = (VoisePlayingIcon) v.findViewById(R.id.community_publish_audio_play);
                        if (lastVoicePlayingIcon != null) {
                            lastVoicePlayingIcon.stopPlay();
                        }
                        lastVoicePlayingIcon = voisePlayingIcon;
                        commentAudioPlay(attachList.get(index).url, voisePlayingIcon);
                    }
                });
                time.setText(attachList.get(j).duration + "''");
                addAudioView(contentView);
            }
        }
    }

    /**
     * Removes the view and the attachment at the same position, which relies on audioLayout
     * children and attachList being in the same order. It then rebuilds the grid and enables
     * commit, since the comment has changed.
     */
    private void deleteAudioByIndex(int index) {
        audioLayout.removeViewAt(index);
        attachList.remove(index);
        resetAudioView();
        setCommitStatus(true);
    }

    /**
     * Places view in a four-column grid, chained by view ids. The view at position count gets id
     * count + 1, sits below the view four places earlier and right of the one before. For count 5:
     * row 1, column 1, below id 2, right of id 5, own id 6. The width is a quarter of the screen
     * minus 35 dp.
     */
    public void addAudioView(View view) {
        int count = audioLayout.getChildCount();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((AppGlobals.screenWidth - AppUtils.dpToPx(35.0F)) / 4,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int row = count / 4;
        int column = count % 4;
        params.setMargins(0, AppUtils.dpToPx(6.0F), AppUtils.dpToPx(6.0F), AppUtils.dpToPx(4.0F)); //0 6 6 4
        if (row != 0) { //按 view id 排列成每行 4 个
            params.addRule(RelativeLayout.BELOW, count - 4 + 1);
        }
        if (column != 0) {
            params.addRule(RelativeLayout.RIGHT_OF, count);
        }
        view.setId(count + 1);
        audioLayout.addView(view, params);
    }

    /**
     * Replaces the main layout with a fresh WebView item. Staff type 1 loads index.html and any
     * other type loads jianpu.html, both under Constant.apiV10Url. A spinner shows while the page
     * loads and a no-network panel on error. The bridge is registered under the name androidWork.
     */
    public void fillImageView() {
        mMainLayout.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout itemView = (RelativeLayout) mLayoutInflater.inflate(R.layout.sightsing_webview_item, null);
        webView = (WebView) itemView.findViewById(R.id.webview_item);
        final RelativeLayout progress = (RelativeLayout) itemView.findViewById(R.id.tab_exam_progress);
        final RelativeLayout noNetstatus = (RelativeLayout) itemView.findViewById(R.id.frame_no_netstatus);
        webView.setVerticalScrollBarEnabled(false);
        AppUtils.configureWebView(webView, false);
        if (mStaffType == 1) { //五线谱
            webView.loadUrl(Constant.apiV10Url + "index.html");
        } else {
            webView.loadUrl(Constant.apiV10Url + "jianpu.html");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                noNetstatus.setVisibility(View.GONE);
                showProgressBar(progress);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar(progress);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideProgressBar(progress);
                noNetstatus.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WorkJsBridge(), "androidWork");
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemView.setLayoutParams(lp);
        mMainLayout.addView(itemView);
    }

    /**
     * Builds one volume row per voice part, pairing row i with volumes.get(i), so volumes needs at
     * least as many entries as voice_part_list. The seek bar and switch are set from the current
     * volume before the listeners are attached, so this initial state writes nothing back to the
     * MIDI file.
     */
    public void fillVoiceSetupData(final LinearLayout content_layout) {
        content_layout.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        int voicePartListSize = mworkDetailResponse.data.voice_part_list.size();
        for (int i = 0; i < voicePartListSize; i++) {
            final WorkDetailResponse.VoicePart voicePart = mworkDetailResponse.data.voice_part_list.get(i);
            String voice_part_code = voicePart.voice_part_item.code;
            View itemView = mLayoutInflater.inflate(R.layout.playvoicepart_item, null);
            final TextView contral_panel = (TextView) itemView.findViewById(R.id.contral_panel);
            final RangeSeekBar contraltoseek = (RangeSeekBar) itemView.findViewById(R.id.contraltoseek);
            final CheckBox content_openorclose = (CheckBox) itemView.findViewById(R.id.contralto_openorclose);
            final TextView content_desc = (TextView) itemView.findViewById(R.id.contralto_desc);
            final TextView voice_title = (TextView) itemView.findViewById(R.id.volume_contralto);
            final int index = i;
            setSeekBar(contraltoseek, volumes.get(index).volume, content_openorclose, content_desc);
            voice_title.setText(voicePart.voice_part_item.text);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp1.setMargins(0, AppUtils.dpToPx(15.0F), 0, 0);
                itemView.setLayoutParams(lp1);
            }
            // A one-element array lets the anonymous listeners of this row share and update its
            // last seek-bar value; it stays 0 until the bar moves.
            final float[] level = new float[1];
            level[0] = 0;
            contral_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            contraltoseek.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    level[0] = leftValue;
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }

                // On this callback the last recorded level is applied only when it is exactly 1,
                // 2, 3 or 4. The volume that MidiUtil then stores is read back to refresh the
                // label and the switch.
                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    if (level[0] == 1 || level[0] == 2 || level[0] == 3 || level[0] == 4) {
                        if (volumes.size() > 0) {
                            int current;
                            VolumesInfo volumesInfo = volumes.get(index);
                            MidiUtil.applyVolume(midPath, volumesInfo, (int) level[0]);
                            current = volumesInfo.getVolume();
                            setVolumeAndCheckBox(current, content_openorclose, content_desc);
                        }
                    }
                }
            });
            content_openorclose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switching on moves the bar to the remembered level, or to 2 when that was
                    // below 2 (0 or 1 give 2, 3 stays 3), and sets the track volume from level[0].
                    // Switching off moves the bar to 1 and sets level 1.
                    if (isChecked) {
                        int defaultLevel = (int) level[0] >= 2 ? (int) level[0] : 2; //或者为最低一档
                        setSeekBarAndDesc(content_desc, contraltoseek, 1, defaultLevel);
                        VolumesInfo volumesInfo = volumes.get(index);
                        MidiUtil.applyVolume(midPath, volumesInfo, (int) level[0]);
                    } else {
                        setSeekBarAndDesc(content_desc, contraltoseek, 0, 1);
                        VolumesInfo volumesInfo = volumes.get(index);
                        MidiUtil.applyVolume(midPath, volumesInfo, 1);
                    }
                }
            });
            content_layout.addView(itemView);
        }
    }


    /**
     * Degree values returned by getVolumeDegree, indexed from mute (0) to strong (3).
     */
    int[] voiceDegree = {0, 1, 2, 3};

    /**
     * Maps a MIDI volume to a degree: 100 gives 3, 50 gives 2, 42 gives 1 and 0 gives 0. Any value
     * outside 0..127 also falls through to 0.
     */
    public int getVolumeDegree(int current) {
        int value = 0;
        if (current > 84 && current <= 127) {
            value = voiceDegree[3]; //强
        } else if (current > 42 && current <= 84) {
            value = voiceDegree[2]; //中
        } else if (current > 0 && current <= 42) {
            value = voiceDegree[1]; //弱
        } else if (current == 0) {
            value = voiceDegree[0];//静音 未判断Mute状态 复位值为0
        }
        return value;
    }

    /**
     * Shows a track volume in the same bands as getVolumeDegree, with seek-bar positions one
     * higher: 1 for mute up to 4 for strong, so 50 gives the medium label and position 3. The
     * switch is turned on first and off again only for volume 0. A value outside 0..127 leaves the
     * label and bar unchanged.
     */
    public void setSeekBar(RangeSeekBar contraltoseek, int currentVolumn, CheckBox openorclose, TextView desc) {
        openorclose.setChecked(true);
        if (currentVolumn > 84 && currentVolumn <= 127) { //强
            desc.setText("强");
            if (contraltoseek != null) {
                contraltoseek.setProgress(4);
            }
        } else if (currentVolumn > 42 && currentVolumn <= 84) {  //中
            desc.setText("中");
            if (contraltoseek != null) {
                contraltoseek.setProgress(3);
            }
        } else if (currentVolumn > 0 && currentVolumn <= 42) {//弱
            desc.setText("弱");
            if (contraltoseek != null) {
                contraltoseek.setProgress(2);
            }
        } else if (currentVolumn == 0) {//静音未判断Mute状态
            desc.setText("静音");
            if (contraltoseek != null) {
                contraltoseek.setProgress(1); //静音 滚到开始位置
            }
            openorclose.setChecked(false);
        }
    }

    /**
     * Same bands as setSeekBar, updating only the label and the switch; the bar keeps the position
     * the user dragged it to.
     */
    public void setVolumeAndCheckBox(int currentVolumn, CheckBox openorclose, TextView desc) {
        if (currentVolumn > 84 && currentVolumn <= 127) {
            desc.setText("强");
            openorclose.setChecked(true);
        } else if (currentVolumn > 42 && currentVolumn <= 84) {
            desc.setText("中");
            openorclose.setChecked(true);
        } else if (currentVolumn > 0 && currentVolumn <= 42) {
            desc.setText("弱");
            openorclose.setChecked(true);
        } else if (currentVolumn == 0) {
            desc.setText("静音");
            openorclose.setChecked(false);
        }
    }

    /**
     * isCheck 1 shows the weak label and moves the bar to defaultLevel; any other value shows the
     * mute label and moves the bar to 1.
     */
    public void setSeekBarAndDesc(TextView desc, RangeSeekBar contraltoseek, int isCheck, int defaultLevel) {
        if (isCheck == 1) {
            desc.setText("弱");
            if (contraltoseek != null) {
                contraltoseek.setProgress(defaultLevel);
            }
        } else {
            desc.setText("静音");
            if (contraltoseek != null) {
                contraltoseek.setProgress(1);
            }
        }
    }


    /**
     * Builds and shows the comment sheet for the selected member. An existing comment is loaded
     * for editing with commit disabled until something changes; without one, commit starts enabled
     * and a grade is preselected from the melody score. The record button is wired at the end
     * through requestPermission.
     */
    public void showCommentsDialog(final CommentDetailResponse commentDetailResponse) {

        // mchoirTsWcId 0 and an empty attachList are the state for a new comment; both are
        // replaced below when the server already has one.
        mchoirTsWcId = 0;
        attachList.clear();
        dialog = new Dialog(this, R.style.Theme_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_comments, null);
        recordImg = contentView.findViewById(R.id.community_publish_record_img);
        mVoiceAnim = contentView.findViewById(R.id.community_publish_record_anim);
        recordLength = contentView.findViewById(R.id.community_publish_record_length);
        recordDesc = contentView.findViewById(R.id.community_publish_record_desc);
        audioLayout = contentView.findViewById(R.id.audiolayout);
        final CircleImageView head = contentView.findViewById(R.id.iv_user_head);
        TextView nickName = contentView.findViewById(R.id.nickName);
        TextView time = contentView.findViewById(R.id.time);
        TextView melodyScore = contentView.findViewById(R.id.melodyScore);
        TextView rhythmScore = contentView.findViewById(R.id.rhythmScore);
        content = contentView.findViewById(R.id.content);
        levelGroup = contentView.findViewById(R.id.level_group);
        commit = contentView.findViewById(R.id.commit);
        cancel = (ImageView) contentView.findViewById(R.id.cancel);
        delete = contentView.findViewById(R.id.delete);


        // Sizes the grade buttons before any listener is attached or a level checked.
        setRadioButton(levelGroup);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentDetailResponse.data != null) { //data存在情况下，点删除才有意义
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
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables commit only when the text differs from the saved comment; for a new
                // comment it is already enabled, and data is null.
                if (commentDetailResponse.data != null && !s.toString().equals(commentDetailResponse.data.content)) {
                    setCommitStatus(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs text or at least one voice attachment. The request carries mchoirTsWcId (0
                // for a new comment, the saved id otherwise), the grade, the selected member and
                // the answer record.
                mContentStr = content.getText().toString();
                if (TextUtils.isEmpty(mContentStr) && attachList.size() <= 0) {
                    AppGlobals.showToastText("请输入文字或语音点评");
                } else {
                    CommentSaveRequest request = new CommentSaveRequest();
                    request.attach_list = attachList;
                    request.content = mContentStr;
                    request.level = mLevelStr;
                    request.lg_choir_ts_wa_id = mlg_choir_ts_wa_id;
                    request.user_id = mCurrUserId;
                    request.choir_ts_wc_id = mchoirTsWcId;
                    String param = new Gson().toJson(request);
                    commentCommit(param);
                }

            }
        });
        // Maps the checked button to a grade string. checkedLevel and levelChecked below fire this
        // listener as well, so mLevelStr gets a value without a user tap. Because commit is
        // disabled before checkedLevel runs, an unchanged saved grade keeps it disabled.
        levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.AA:
                        mLevelStr = "A⁺";
                        break;
                    case R.id.A:
                        mLevelStr = "A";
                        break;
                    case R.id.B:
                        mLevelStr = "B";
                        break;
                    case R.id.C:
                        mLevelStr = "C";
                        break;
                    case R.id.D:
                        mLevelStr = "D";
                        break;
                }
                if (commentDetailResponse.data != null && !commentDetailResponse.data.level.equals(mLevelStr)) {
                    setCommitStatus(true);
                }
            }
        });


        // The header comes from mCurrentData, so the card selection must match the answer being
        // commented.
        HttpManager.getInstance().loadImageDefault(head, mCurrentData.header_img, R.mipmap.logo);
        nickName.setText(mCurrentData.nick);
        time.setText("提交时间:" + AppUtils.formatRelativeTime(mCurrentData.submit_time));
        String melody = getResources().getString(R.string.student_answer_result_melody_text);
        String rhythm = getResources().getString(R.string.student_answer_result_rhythm_text);
        melody = String.format(melody, mCurrentData.melody_score);
        rhythm = String.format(rhythm, mCurrentData.rhythm_score);
        melodyScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, melody, 14, mCurrentData.melody_score + ""));
        rhythmScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, rhythm, 14, mCurrentData.rhythm_score + ""));

        if (commentDetailResponse.data != null) {
            setCommitStatus(false);
            delete.setVisibility(View.VISIBLE);
            mchoirTsWcId = commentDetailResponse.data.choir_ts_wc_id;
            content.setText(commentDetailResponse.data.content);
            checkedLevel(commentDetailResponse.data.level);
            // Saved attachments are shown and also copied into attachList, so a resubmit keeps
            // them. Their play handlers read the response's own list by index.
            if (commentDetailResponse.data.attach_list!= null && commentDetailResponse.data.attach_list.size() > 0) {
                for (int j = 0; j < commentDetailResponse.data.attach_list.size(); j++) {
                    final View contentev = LayoutInflater.from(SightSingResultActivity.this).inflate(R.layout.item_comment_audio, null);
                    final TextView time_ev = (TextView) contentev.findViewById(R.id.community_publish_audio_length);
                    ImageView close = (ImageView) contentev.findViewById(R.id.close);
                    close.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewGroup parent = (ViewGroup) contentev.getParent();
                            int index = parent.indexOfChild(contentev);
                            deleteAudioByIndex(index);
                        }
                    });
                    final int index = j;
                    contentev.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final VoisePlayingIcon voisePlayingIcon = (VoisePlayingIcon) v.findViewById(R.id.community_publish_audio_play);
                            if (lastVoicePlayingIcon != null) {
                                lastVoicePlayingIcon.stopPlay();
                            }
                            lastVoicePlayingIcon = voisePlayingIcon;
                            commentAudioPlay(commentDetailResponse.data.attach_list.get(index).url, voisePlayingIcon);
                        }
                    });
                    time_ev.setText(commentDetailResponse.data.attach_list.get(j).duration + "''");
                    addAudioView(contentev);
                    attachList.add(commentDetailResponse.data.attach_list.get(j));
                }
            }
        } else {
            setCommitStatus(true);
            delete.setVisibility(View.GONE);
            // With no saved comment the grade defaults from the melody score through levelChecked.
            levelChecked(mCurrentData.melody_score);
        }

        //重置发送状态，语音显示状态，全部录音状态
        recordDesc.setText(R.string.record_longclick);
        recordImg.setSelected(false);
        recordLength.setVisibility(View.VISIBLE);
        mVoiceAnim.setVisibility(View.GONE);
        recordLength.setText("");
        // Wires hold-to-record on the recordImg just bound, or asks for the microphone permission
        // first.
        requestPermission();

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, WindowManager.LayoutParams.WRAP_CONTENT); //高度由布局外层容器撑开
        dialog.show();
    }

    /**
     * Checks the button whose label matches a saved grade; any other string leaves the group as it
     * is.
     */
    public void checkedLevel(String level) {
        switch (level) {
            case "A⁺":
                levelGroup.check(R.id.AA);
                break;
            case "A":
                levelGroup.check(R.id.A);
                break;
            case "B":
                levelGroup.check(R.id.B);
                break;
            case "C":
                levelGroup.check(R.id.C);
                break;
            case "D":
                levelGroup.check(R.id.D);
                break;
        }
    }

    /**
     * Preselects a grade from a score: below 60 gives D, 60–74 C, 75–84 B, 85–94 A, and 95 or more
     * A⁺; a score of 80 gives B.
     */
    public void levelChecked(int score) {
        if (score < 60) {
            levelGroup.check(R.id.D);
        } else if (score >= 60 && score < 75) {
            levelGroup.check(R.id.C);
        } else if (score >= 75 && score < 85) {
            levelGroup.check(R.id.B);
        } else if (score >= 85 && score < 95) {
            levelGroup.check(R.id.A);
        } else if (score >= 95) {
            levelGroup.check(R.id.AA);
        }

    }

    /**
     * Makes every child a square of one fifth of the screen width minus 80 dp; every child must be
     * a RadioButton that already has layout params. On a 1080 px screen where 80 dp is 240 px,
     * each side is 168 px.
     */
    public void setRadioButton(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            RadioButton child = (RadioButton) vg.getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            p.width = (AppGlobals.screenWidth - AppUtils.dpToPx(80.0F)) / 5;
            p.height = (AppGlobals.screenWidth - AppUtils.dpToPx(80.0F)) / 5;
        }
    }


    /**
     * Enabled commit is fully opaque, disabled commit is 30 % opaque and not clickable. A request
     * to enable a button that is already enabled returns at once.
     */
    public void setCommitStatus(boolean isNormal) {
        if (isNormal && commit.isEnabled()) {
            return;
        }
        if (isNormal) {
            commit.setAlpha(1.0f);
            commit.setEnabled(true);
        } else {
            commit.setAlpha(0.3f);
            commit.setEnabled(false);
        }
    }


    /**
     * Asks for confirmation, then deletes the comment with the given id through commentDel.
     */
    public void showDelDialog(final int choir_ts_wc_id) {
        final ConfirmDialog customDialog = new ConfirmDialog(SightSingResultActivity.this);
        customDialog.setMessage("确定删除当前点评");
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }
        });
        customDialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                customDialog.dismiss();
                commentDel(choir_ts_wc_id);
            }
        });
        customDialog.show();
    }


    /**
     * Lists the member's submissions, highlighting the one whose record id equals
     * mlg_choir_ts_wa_id. Tapping a row stops playback and clears the page, then loads that
     * record's result. Tapping a graded row's level also sets showCommentsAfterData, so its
     * comment dialog opens once the result has loaded. A null list shows a toast instead.
     */
    public void showCommitListDialog(final List<MemberinfoResponse.CurrentData> current_data) {
        if (current_data == null) {
            AppGlobals.showCenteredToast("未查询到作业提交记录");
            return;
        }
        commentListDialog = new Dialog(this, R.style.Theme_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_commentslist, null);
        final LinearLayout sublayout = (LinearLayout) contentView.findViewById(R.id.sublayout);
        ImageView cancel = (ImageView) contentView.findViewById(R.id.cancel);
        sublayout.removeAllViews();
        for (int i = 0; i < current_data.size(); i++) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this);
            View contentView_ly = mLayoutInflater.inflate(R.layout.dialog_item_comments, null);
            final TextView time = (TextView) contentView_ly.findViewById(R.id.time);
            final TextView melodyScore = (TextView) contentView_ly.findViewById(R.id.melodyScore);
            final TextView rhythmScore = (TextView) contentView_ly.findViewById(R.id.rhythmScore);
            final View line = contentView_ly.findViewById(R.id.line);
            final LinearLayout levelLayout = (LinearLayout) contentView_ly.findViewById(R.id.levellayout);
            final RelativeLayout commentbglayout = (RelativeLayout) contentView_ly.findViewById(R.id.commentbglayout);
            if (mlg_choir_ts_wa_id == current_data.get(i).lg_choir_ts_wa_id) {
                commentbglayout.setSelected(true);
            }
            final TextView level = (TextView) contentView_ly.findViewById(R.id.level);
            time.setText("提交时间:" + AppUtils.formatRelativeTime(current_data.get(i).submit_time));
            String melody = getResources().getString(R.string.student_answer_result_melody_text);
            String rhythm = getResources().getString(R.string.student_answer_result_rhythm_text);
            melody = String.format(melody, current_data.get(i).melody_score);
            rhythm = String.format(rhythm, current_data.get(i).rhythm_score);
            melodyScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, melody, 16, current_data.get(i).melody_score + ""));
            rhythmScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, rhythm, 16, current_data.get(i).rhythm_score + ""));
            // Every listed record is marked answered in place.
            current_data.get(i).is_answer = 1;
            if (current_data.get(i).is_comment == 1) {
                levelLayout.setVisibility(View.VISIBLE);
                level.setVisibility(View.VISIBLE);
                level.setText(current_data.get(i).comment_level);
                line.setVisibility(View.VISIBLE);
                final int index = i;
                levelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearRst();//清空渲染
                        stopAnim(); //清空放大动画
                        stopPlay();
                        stopMidPlay();
                        showCommentsAfterData = true;
                        commentListDialog.dismiss();
                        //获取历史点评
                        mlg_choir_ts_wa_id = current_data.get(index).lg_choir_ts_wa_id;
                        getMemberAnswerResult(mCurrUserId);
                    }
                });
            } else {
                levelLayout.setVisibility(View.GONE);
                level.setVisibility(View.GONE);
                line.setVisibility(View.INVISIBLE);
            }
            sublayout.addView(contentView_ly);
            final int index = i;
            contentView_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRst();//清空渲染
                    stopAnim(); //清空放大动画
                    stopPlay();
                    stopMidPlay();
                    commentListDialog.dismiss();
                    mlg_choir_ts_wa_id = current_data.get(index).lg_choir_ts_wa_id;
                    getMemberAnswerResult(mCurrUserId);
                }
            });
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentListDialog.dismiss();
            }
        });
        commentListDialog.setContentView(contentView);
        commentListDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = commentListDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, AppGlobals.screenHeight - AppUtils.dpToPx(200.0F));
        commentListDialog.show();
    }


    /**
     * 语音配置
     */
    public void showVoiceSetupDialog() {
        // Pauses playback first when it is running; a visible st_play means playing, and its click
        // handler pauses.
        if (mCurrentView != null) {
            View st_play = mCurrentView.findViewById(R.id.st_play);
            if (st_play.getVisibility() == View.VISIBLE) {
                st_play.performClick();
            }
        }
        voiceSetupDialog = new Dialog(this, R.style.Theme_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_setup, null);
        final LinearLayout content_layout = (LinearLayout) contentView.findViewById(R.id.sublayout);
        cancel = (ImageView) contentView.findViewById(R.id.cancel);
        fillVoiceSetupData(content_layout);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceSetupDialog.dismiss();
            }
        });
        // On close the MIDI at midPath is sought again to its current tick, after the dialog may
        // have rewritten the file's track volumes.
        voiceSetupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MidiPlayer.seekTo(midPath, MidiPlayer.getCurrentTick());
            }
        });
        voiceSetupDialog.setContentView(contentView);
        voiceSetupDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = voiceSetupDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(AppGlobals.screenWidth, AppGlobals.screenHeight - AppUtils.dpToPx(200.0F));
        voiceSetupDialog.show();
    }

    //获取数据后是否显示点评
    boolean showCommentsAfterData;

    /**
     * Loads the answer for user_id and record mlg_choir_ts_wa_id, then brings the page and players
     * into line with it. With data it updates the card, sends settings, tempo, results and
     * animation, and downloads the recording. Without data it marks the card unanswered and drops
     * the record id to -1. In both cases the MIDI speed is set last from mSpeedMark.
     */
    private void getMemberAnswerResult(int user_id) {
        showProgressDialog();
        HttpManager.getInstance().getMemberAnswerResult(user_id, mChoirId, mChoirTsId, mChoirTsgId, mChoirTsKsId, mChoirTsWkId, mChoirTsWkdId,
                mlg_choir_ts_wa_id, new HttpResponseCallBack<MemberAnswerResultResponse>() {

                    @Override
                    public void onFailure(int errorNo, Response call, String strMsg, MemberAnswerResultResponse memberAnswerResultResponse) {
                        hideLoadingProgressDialog();
                    }

                    @Override
                    public MemberAnswerResultResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                        return new Gson().fromJson(result, MemberAnswerResultResponse.class);
                    }

                    @Override
                    public void onSuccess(int code, Response call, String strResult, MemberAnswerResultResponse memberAnswerResultResponse) {
                        if (!AppUtils.isResponseSuccess(memberAnswerResultResponse)) {
                            AppGlobals.showToastText(memberAnswerResultResponse.getMsg());
                            return;
                        }
                        // Old results and the current recording are cleared before anything new is
                        // drawn, so a slow response does not leave the previous member's marks on
                        // the page.
                        clearRst();//清空渲染
                        stopPlay();
                        if (memberAnswerResultResponse.data != null) {
                            isPlayPause = false;
                            seekFlag = false;
                            // Playback restarts from the first note of the range for every newly
                            // loaded answer; this needs the score JSON, which the startup gate
                            // waits for.
                            mStartStick =getPlayStartAndEndStick(mFromMeasureNum);
                            mCurrentData.melody_score = memberAnswerResultResponse.data.melody_score;
                            mCurrentData.rhythm_score = memberAnswerResultResponse.data.rhythm_score;
                            mCurrentData.is_comment = memberAnswerResultResponse.data.is_comment;
                            mCurrentData.is_answer = 1;
                            mCurrentData.submit_time = memberAnswerResultResponse.data.submit_time;
                            updateViewScore(mCurrentData);
                            try {
                                // Shows the stopped state (st_pause visible) so the new answer can
                                // be played.
                                playDisplay(false, true);
                                if (memberAnswerResultResponse.data.audio_sex_item.code.equals("man")) {
                                    misMan = 1;
                                } else {
                                    misMan = 0;
                                }
                                // Sent again here because misMan has just changed; settingParams
                                // reads the fields at call time.
                                settingParams();
                                //速度设置
                                mSpeedNote = memberAnswerResultResponse.data.speed_note;
                                mSpeedMark =memberAnswerResultResponse.data.speed;
                                // The page takes an integer tempo, while getTimeFromXml and the
                                // MIDI keep the float in mSpeedMark.
                                mWebSpeed = (int) mSpeedMark;
                                setTempo(mWebSpeed,mSpeedNote);

                                // score_result arrives gzip-compressed; it is expanded, parsed,
                                // and wrapped with the measure range and voice flag before being
                                // sent to the page.
                                String gzipData = memberAnswerResultResponse.data.score_result;
                                String resultStr = MediaFileUtils.gunzipToString(gzipData);
                                Gson g = new Gson();
                                MemberAnswerResultResponse.ScoreResult scoreResult = g.fromJson(resultStr, MemberAnswerResultResponse.ScoreResult.class);
                                SingResult res = new SingResult();
                                res.setList(scoreResult.list);
                                res.seteMeasure(mToMeasureNum);
                                res.setsMeasure(mFromMeasureNum);
                                res.setVce(mCurrentVoicePartFlag);
                                String param = g.toJson(res);
                                mCurrentRstStr = param;
                                // If the page has not finished rendering, message 1 makes mHandler
                                // retry every 50 ms with mCurrentRstStr until it can.
                                if (isCanLoadingRst)
                                    putRst(param);
                                else mHandler.sendEmptyMessageDelayed(1, 50);
                                // The response's record id replaces the requested one, so a
                                // request sent with -1 ends up tied to the returned record.
                                mlg_choir_ts_wa_id = memberAnswerResultResponse.data.lg_choir_ts_wa_id;
                                mCurrentAudioUrl = memberAnswerResultResponse.data.audio_url;
                                // Set by the history dialog's level tap; getCommentDetail clears
                                // it on success.
                                if (showCommentsAfterData) {
                                    getCommentDetail();
                                }
                                downloadMemberAudio(mCurrentAudioUrl);//下载音频并做准备
                                mAnimData = MediaFileUtils.gunzipToString(memberAnswerResultResponse.data.other_param.frequency_timeDiff); //获取动画参数
                                setRecordAnimData();
                            } catch (Exception e) {

                            }
                        } else {
                            // No answer: the card shows the no-answer text, and -1 makes
                            // getCommentDetail refuse to open a comment.
                            mCurrentData.is_answer = 0;
                            updateViewScore(mCurrentData);
                            mlg_choir_ts_wa_id = -1;
                            hideLoadingProgressDialog();
                            playDisplay(false, false);
                        }
                        // When the response has no data, mSpeedMark keeps its last value, so the
                        // MIDI speed still gets set.
                        MidiUtil.setSpeed(midPath, mSpeedMark);
                    }
                });
    }

    /**
     * Uses the cached copy when it exists; otherwise it downloads to the cache path and prepares
     * the player once the download completes. A download error hides the progress dialog and shows
     * the message.
     */
    private void downloadMemberAudio(String url) {
        mAudioPath = MediaFileUtils.toCacheFileName(url);
        if (new File(mAudioPath).exists()) {
            audioPrepare(mAudioPath);
        } else {
            new MediaDownloader().downloadFileTo(url, mAudioPath, new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        audioPrepare(mAudioPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(e.getMessage());
                }
            });
        }
    }

    /**
     * Sends the pitch animation only when data exists, wrapped with the measure range so the page
     * can place it.
     */
    public void setRecordAnimData() {
        if (!TextUtils.isEmpty(mAnimData)) {
            SingAnimResult res = new SingAnimResult();
            res.setS(mAnimData);
            res.setsMeasure(mFromMeasureNum);
            res.seteMeasure(mToMeasureNum);
            setRecordAnimDate(res);
        }
    }

    /**
     * Serialises the animation data and passes it to the page's putHzs on the main thread.
     */
    public void setRecordAnimDate(SingAnimResult param) {
        String animParams = new Gson().toJson(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() { //传入演唱音高动画数据
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.putHzs(" + animParams + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });

    }

    /**
     * Writes scores and the comment mark into the selected card, so mCurrentView must already
     * point at the member being shown.
     */
    public void updateViewScore(MemberinfoResponse.CurrentData currentData) {
        TextView card_melodyScore = (TextView) mCurrentView.findViewById(R.id.melodyscore);
        TextView card_rhythmScore = (TextView) mCurrentView.findViewById(R.id.rhythmscore);
        ImageView aleadycomment = (ImageView) mCurrentView.findViewById(R.id.alreadycomment);
        if (currentData.is_comment == 1) {
            aleadycomment.setVisibility(View.VISIBLE);
        } else {
            aleadycomment.setVisibility(View.INVISIBLE);
        }
        if (currentData.is_answer == 1) {
            String melody = getResources().getString(R.string.student_answer_result_melody_text);
            String rhythm = getResources().getString(R.string.student_answer_result_rhythm_text);
            melody = String.format(melody, currentData.melody_score);
            rhythm = String.format(rhythm, currentData.rhythm_score);
            card_melodyScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, melody, 14, currentData.melody_score + ""));
            card_rhythmScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, rhythm, 14, currentData.rhythm_score + ""));
        } else {
            card_melodyScore.setText(R.string.student_answer_result_no_answer_text);
            card_rhythmScore.setText("");
        }
    }

    /**
     * Saves the serialised comment. On success it marks the card as commented and closes the
     * sheet; a business error shows the server message and keeps the sheet open.
     */
    private void commentCommit(String param) {
        showProgressDialog();
        HttpManager.getInstance().commentSave(param, new HttpResponseCallBack<CommentDetailResponse>() {
            @Override
            public void onFailure(int i, Response call, String s, CommentDetailResponse commentDetailResponse) {
                hideLoadingProgressDialog();

            }

            @Override
            public CommentDetailResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                return GsonHelper.fromJson(result, CommentDetailResponse.class);
            }

            public void onSuccess(int i, Response call, String strResult, CommentDetailResponse commentDetailResponse) throws IOException {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(commentDetailResponse)) {
                    AppGlobals.showToastText("提交成功");
                    showAlreadyComment();
                    dialog.dismiss();
                } else {
                    AppGlobals.showToastText(commentDetailResponse.getMsg());
                }
            }
        });
    }

    /**
     * Shows the commented mark on the selected card after a save succeeds.
     */
    public void showAlreadyComment() {
        ImageView commented = (ImageView) mCurrentView.findViewById(R.id.alreadycomment);
        commented.setVisibility(View.VISIBLE);
    }


    /**
     * Voice attachments of the comment being edited, in the same order as the views in
     * audioLayout; the record button refuses to add a ninth.
     */
    List<Attach> attachList = new ArrayList<>();

    /**
     * Deletes the comment of the selected member. On success it closes the sheet; the card's
     * commented mark is left as it was.
     */
    public void commentDel(int choir_ts_wc_id) {
        showProgressDialog();
        HttpManager.getInstance().commentDel(mCurrUserId, choir_ts_wc_id, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int i, Response call, String s, BaseResponse commentDetailResponse) {
                hideLoadingProgressDialog();
            }

            @Override
            public BaseResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                Gson g = new Gson();
                return g.fromJson(result, BaseResponse.class);
            }

            public void onSuccess(int i, Response call, String strResult, BaseResponse baseResponse) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(baseResponse)) {
                    AppGlobals.showToastText("删除成功");
                    dialog.dismiss();
                } else {
                    AppGlobals.showToastText(baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Prepares the member recording and seeks it to the offset matching mStartStick. The recording
     * starts at the range's first note, so the offset is the time of mStartStick minus the time of
     * that note: at 60 bpm, ticks 2304 and 1536 give 6000 − 4000 = 2000 ms.
     */
    public void audioPrepare(String path) {
        mediaStartTime = getTimeFromXml(mStartStick) - getTimeFromXml(getPlayStartAndEndStick(mFromMeasureNum));
        // stopPlay sets mPlayer to null, so a new player is made here when needed.
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();
        }
        // reset is required before setDataSource on a player that already holds a source.
        mPlayer.reset();
        try {
            mPlayer.setDataSource(path);    //设置源文件
            mPlayer.prepare(); //准备
            // On completion it stops the MIDI and the animation, scrolls back, resets mStartStick
            // to the range start, prepares the same file again and shows the stopped state, ready
            // for another play.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlayPause = false;
                    MidiPlayer.stop();
                    clearHzs();//播放完成清空
                    stopAnim();
                    scrollToMeasure(mFromMeasureNum);
                    mStartStick =getPlayStartAndEndStick(mFromMeasureNum);
                    audioPrepare(path);
                    playDisplay(false, true);
                }
            });
            // SEEK_CLOSEST exists from API 26 and lands on the exact time; older versions only
            // have the plain seekTo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPlayer.seekTo(mediaStartTime, MediaPlayer.SEEK_CLOSEST);
            } else {
                mPlayer.seekTo(mediaStartTime);
            }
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
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * isStartPlay shows the pause control (st_play), and isNeedReplay shows the play control
     * (st_pause); passing false, true shows the stopped state.
     */
    private void playDisplay(boolean isStartPlay, boolean isNeedReplay) {
        //更新当前成员的播放/暂停按钮，mCurrentView 不存在时不处理
        if (mCurrentView == null) return;
        View st_play = mCurrentView.findViewById(R.id.st_play);
        View st_pause = mCurrentView.findViewById(R.id.st_pause);
        if (isStartPlay) {
            st_play.setVisibility(View.VISIBLE);
        } else {
            st_play.setVisibility(View.INVISIBLE);
        }
        if (isNeedReplay) {
            st_pause.setVisibility(View.VISIBLE);
        } else {
            st_pause.setVisibility(View.INVISIBLE);
        }
    }

    public void stopMidPlay() {
        MidiPlayer.stop();
    }

    /**
     * Stops, releases and drops the player, so the next audioPrepare creates a new one.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void pauseMidPlay() {
        MidiPlayer.pause();
    }

    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * 获取小节第一个音符的起始 tick
     */
    private float getPlayStartAndEndStick(int measure) {
        // Takes the first entry of the measure's note map in its iteration order; its key is that
        // note's tick. The model must be loaded and must contain the measure; an empty map gives
        // 0.
        Map.Entry<Float, Map<Integer, VoiceNote>>[] arrEntry = mXmlJsonModel.data.get(measure).entrySet().toArray(new Map.Entry[]{});
        if (arrEntry.length > 0) {
            Map.Entry<Float, Map<Integer, VoiceNote>> entry = arrEntry[0];
            float start = entry.getKey();
            return start;
        } else {
            return 0;
        }
    }

    /**
     * 将 tick 换算为毫秒
     */
    private int getTimeFromXml(float tick) {
        // Converts ticks at 384 per quarter to milliseconds at mSpeedMark beats per minute: at 60
        // bpm tick 384 is 60000 / 60 * 384 / 384 = 1000 ms, and at 120 bpm tick 768 is also 1000
        // ms.
        float includeBpm = 60000f;// 1 分钟
        return (int) (includeBpm / mSpeedMark * tick / 384);
    }

    /**
     * Wraps the raw capture in a WAV header under a new name, deletes the raw file, shows progress
     * and starts the MP3 conversion. Commit is enabled first, since a new voice note changes the
     * comment.
     */
    public void saveRecordFile() {
        setCommitStatus(true);
        String trackFile = AppUtils.getRecordFilePath(System.currentTimeMillis() + ".wav");
        AppUtils.pcmToWav(sampleRate, bufferSize, recordFile, trackFile);
        FileUtils.deleteRecursively(recordFile);
        showProgressDialog();
        convertToMp3RecordFile(trackFile);
    }

    /**
     * Makes the MIDI ready at midPath: it downloads the file when it is missing, then loads tracks
     * and volumes, reads the resolution and sets the starting volumes. A cached file whose track
     * count does not match the voice parts is deleted, and the call repeats to download it again.
     */
    private void initMid() {
        midPath = MediaFileUtils.toCacheFileName(mMidUrl);
        final File midFile = new File(midPath);


        if (!midFile.exists()) {
            new MediaDownloader().downloadFileTo(mMidUrl, MediaFileUtils.toCacheFileName(mMidUrl), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // 下载成功，初始化音轨
                        MidiUtil.applyToneType(midPath, 0, bzAndJpIdxList);
                        volumes = MidiUtil.loadVolumes(midPath);
                        getMidResolution();
                        changeMidByParam();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        } else {
            MidiUtil.applyToneType(midPath, 0, bzAndJpIdxList);
            volumes = MidiUtil.loadVolumes(midPath);
            if (isBadMid()) {
                midFile.delete();
                initMid();
                return;
            }
            getMidResolution();
            changeMidByParam();
        }
    }

    /**
     * Treats the cached MIDI as damaged when its track count differs from the number of voice
     * parts; for example, 4 parts but 3 volumes.
     */
    private boolean isBadMid() {
        // 一般认为Mid如果损坏，则会影响音轨的读取。
        return mworkDetailResponse.data.voice_part_list.size() != volumes.size();
    }

    /**
     * 设置webview速度
     *
     * @param speed
     * @param note
     */
    public void setTempo(int speed,float note) {
        // Sends the tempo and note value to the page's setTempo, on the main thread.
        TempoBean tempoBean = new TempoBean(speed,note);
        final String param = new Gson().toJson(tempoBean);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.setTempo(" + param + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置显示参数
     */
    public void settingParams() {
        // Sends the page its display settings: the measure range, the voice flag as both score and
        // vce, the choir name as watermark, the singer sex, clicks enabled and showAc off. Values
        // are read at call time, so it is sent again whenever misMan changes.
        SingSetting singSetting = new SingSetting();
        singSetting.setMode(1);
        singSetting.setIsMan(misMan);
        singSetting.setsMeasure(mFromMeasureNum);
        singSetting.seteMeasure(mToMeasureNum);
        singSetting.setScore(mCurrentVoicePartFlag);
        singSetting.setVce(mCurrentVoicePartFlag);
        singSetting.setWaterMark(mChoirName);
        singSetting.setShowAc(0);
        singSetting.setClickAble(1);
        final String param = new Gson().toJson(singSetting);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.setting(" + param + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });


    }

    /**
     * Asks the page to stop and reset its playback animation.
     */
    public void stopAnim() {
        //播放完成复位
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.stop()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the page to scroll to the given measure, used to return to the range start.
     */
    public void scrollToMeasure(final int measure) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.scrollToMeasure(" + measure + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts the page's singing animation for the range; audioPlay calls it right after posting
     * both players.
     */
    public void singAnim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    //区间播放
                    webView.evaluateJavascript("javascript:window.sing(-1,1)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the serialised result to the page's putRst; callers check isCanLoadingRst or go
     * through the Handler retry first.
     */
    public void putRst(final String resultStr) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    //渲染评分结果
                    webView.evaluateJavascript("javascript:window.putRst(" + resultStr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the page's enlarged pitch highlight.
     */
    public void clearHzs() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    //去清掉放大动画
                    webView.evaluateJavascript("javascript:window.clearHzs()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the drawn score result from the page.
     */
    public void clearRst() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    //清掉评分结果
                    webView.evaluateJavascript("javascript:window.clearRst()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts both players. Pending playback runnables are removed first so an earlier play or
     * pause still queued cannot run after this one. MIDI then resumes or restarts, depending on
     * isContinue, the recording starts, and the page animation begins.
     */
    public void audioPlay(boolean isContinue) {
        if (midThread != null) {
            mHandler.removeCallbacks(midThread);
        }
        if (lyThread != null) {
            mHandler.removeCallbacks(lyThread);
        }
        if (isContinue) {
            midThread = new PlaybackThread(AudioStatusEnum.MID_GO_ON);
        } else {
            midThread = new PlaybackThread(AudioStatusEnum.MID_PLAY);
        }
        lyThread = new PlaybackThread(AudioStatusEnum.LY_PLAY);
        mHandler.post(midThread);
        mHandler.post(lyThread);
        singAnim();
    }

    /**
     * Pauses the MIDI, the recording and the page animation, removing any pending playback
     * runnables first in the same way as audioPlay.
     */
    public void audioPause() {
        if (midThread != null) {
            mHandler.removeCallbacks(midThread);
        }
        if (lyThread != null) {
            mHandler.removeCallbacks(lyThread);
        }
        midThread = new PlaybackThread(AudioStatusEnum.MID_PAUSE);
        lyThread = new PlaybackThread(AudioStatusEnum.LY_PAUSE);
        mHandler.post(midThread);
        mHandler.post(lyThread);
        pauseAnim();
    }

    public void pauseAnim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:window.pause()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    WebView webView;
    /**
     * voicePartList records each part's code and flag; bzAndJpIdxList holds the track indices of
     * accompaniment and rhythm parts, passed to MidiUtil.applyToneType.
     */
    public List<VoicePart> voicePartList = new ArrayList<>();
    public String bzCode = "accompaniment";
    public String jzCode = "rhythm";
    public List<Integer> bzAndJpIdxList = new ArrayList<>();

    /**
     * 记录声部列表
     *
     * @param workDetailResponse
     */
    private void setVoicePart(WorkDetailResponse workDetailResponse) {
        // Records each voice part in list order. An index enters bzAndJpIdxList when the code
        // starts with "accompaniment" or equals "rhythm" in any case: codes soprano, alto,
        // accompaniment_piano and Rhythm give indices 2 and 3.
        int voicePartSize = workDetailResponse.data.voice_part_list.size();
        for (int i = 0; i < voicePartSize; i++) {
            WorkDetailResponse.VoicePart voicePart = workDetailResponse.data.voice_part_list.get(i);
            String voice_part_name = voicePart.voice_part_item.code; //声部
            String voice_part_flag = voicePart.voice_part_flag;
            VoicePart mVoicePart = new VoicePart();
            mVoicePart.setCode(voice_part_name);
            mVoicePart.setVoice_part_flag(voice_part_flag);
            voicePartList.add(mVoicePart);

            //记录伴奏和节奏声部的音轨索引
            if (voice_part_name.startsWith(bzCode) || voice_part_name.equalsIgnoreCase(jzCode)) {
                bzAndJpIdxList.add(i);
            }
        }
    }

    public String mChoirName;
    public int mStaffType;
    List<VolumesInfo> volumes = new ArrayList<>();

    /**
     * Reads the resolution from the cached MIDI, so the file must exist; replaces the default 480.
     */
    public void getMidResolution() {
        midResolution = MidiUtil.getResolution(MediaFileUtils.toCacheFileName(mMidUrl));
    }

    /**
     * Sets starting volumes by position and saves them to the cached MIDI. A part whose code
     * starts with rhythm gets level 4, and every other part gets level 1. The VolumesInfo objects
     * in volumes are changed in place, so the volume dialog shows these values. Null entries are
     * skipped.
     */
    public void changeMidByParam() {
        // 按声部设置初始音量：节奏声部为最强档，其余为最低档
        List<VolumesInfo> changeVolumes = new ArrayList<>();
        String midPath = MediaFileUtils.toCacheFileName(mMidUrl);
        List<WorkDetailResponse.VoicePart> voicePartList = mworkDetailResponse.data.voice_part_list;
        for (int i = 0; i < voicePartList.size(); i++) {
            VolumesInfo volumesInfo = volumes.get(i);
            if (volumesInfo != null) {
                WorkDetailResponse.VoicePart part = voicePartList.get(i);
                String voicePartName = part.voice_part_item.code;
                if (voicePartName.startsWith("rhythm")) {
                    volumesInfo.setVolume(MidiUtil.toVolume(4));
                } else {
                    volumesInfo.setVolume(MidiUtil.toVolume(1));
                }
                changeVolumes.add(volumesInfo);
            }
        }
        MidiUtil.saveVolumes(midPath, changeVolumes);
    }

    /**
     * Stops, releases and drops the comment player; commentAudioPlay creates a new one on the next
     * play.
     */
    public void stopCommentPlay() {
        if (mCommentPlayer != null) {
            mCommentPlayer.stop();
            mCommentPlayer.release();
            mCommentPlayer = null;
        }
    }

    public void pauseCommentPlay() {
        if (mCommentPlayer != null) {
            mCommentPlayer.pause();
        }
    }

    /**
     * Icon of the voice note playing now; every new play stops its animation before it is
     * replaced.
     */
    VoisePlayingIcon lastVoicePlayingIcon;

    /**
     * Plays a voice comment from a URL or a local path on the shared comment player, which is
     * reset before each new source. prepare runs synchronously; the icon animates until
     * completion, and any error is swallowed, leaving nothing playing.
     */
    public void commentAudioPlay(String path, final VoisePlayingIcon voisePlayingIcon) {
        if (null == mCommentPlayer) {
            mCommentPlayer = new MediaPlayer();
        }
        mCommentPlayer.reset();
        try {
            mCommentPlayer.setDataSource(path);    //设置源文件
            mCommentPlayer.prepare(); //准备
            mCommentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (voisePlayingIcon != null) {
                        voisePlayingIcon.stopPlay();
                    }
                }
            });
            mCommentPlayer.start();
            if (voisePlayingIcon != null) {
                voisePlayingIcon.startPlay();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the selected member's submissions for this assignment and shows them in the history
     * dialog.
     */
    public void getSubmitList() {
        showProgressDialog();
        HttpManager.getInstance().submitList(mChoirTsWkId, mChoirTsWkdId, mCurrUserId, new HttpResponseCallBack<MemberinfoResponse>() {

            @Override
            public void onFailure(int errorNo, Response call, String strMsg, MemberinfoResponse response) {
                hideLoadingProgressDialog();
            }

            @Override
            public MemberinfoResponse parseResponse(int code, String result,
                                                    Response call, boolean fromCache) {
                return GsonHelper.fromJson(result, MemberinfoResponse.class);
            }

            @Override
            public void onSuccess(int code, Response call, String strResult, MemberinfoResponse response) throws IOException {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(response)) {
                    showCommitListDialog(response.data.current_data);
                } else {
                    AppGlobals.showToastText(response.getMsg());
                }
            }
        });
    }

    /**
     * 启动线程将录音转为 mp3
     *
     * @param recordPath
     */
    private void convertToMp3RecordFile(String recordPath) {
        // The output path is set before the thread starts, so it is ready when the conversion
        // runs.
        mp3OutputFile = AppUtils.getRecordFilePath(System.currentTimeMillis() + ".mp3");
        new ConvertAudioThread(SightSingResultActivity.this, recordPath).start();
    }

    /**
     * Adds a playable voice item for the local file to the grid, labelled with audioSecond as it
     * stands now. It changes only the view grid; attachList is left as it was.
     */
    final void uploadSuccessAddAudioView(final File file) {
        //上传完成后添加语音条
        final View contentView = LayoutInflater.from(SightSingResultActivity.this).inflate(R.layout.item_comment_audio, null);
        TextView time = (TextView) contentView.findViewById(R.id.community_publish_audio_length);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final VoisePlayingIcon voisePlayingIcon = (VoisePlayingIcon) contentView.findViewById(R.id.community_publish_audio_play);
                if (lastVoicePlayingIcon != null) {
                    lastVoicePlayingIcon.stopPlay();
                }
                lastVoicePlayingIcon = voisePlayingIcon;
                commentAudioPlay(file.getPath(), voisePlayingIcon);
            }
        });
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                int index = parent.indexOfChild(contentView);
                deleteAudioByIndex(index);
            }
        });
        time.setText(audioSecond + "''");
        addAudioView(contentView);
    }

    /**
     * Requests an upload key and token tied to the selected member and answer record, then uploads
     * the file with them. The consumer receives the stored key only after a successful upload; a
     * failure hides progress and shows the server message, or a generic one.
     */
    public void getCommentAudioUploadQiniuToken(File file, Consumer<String> consumer) {
        HttpManager.getInstance().getcommentToken(mCurrUserId, mlg_choir_ts_wa_id, new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int code, Response call, String strMsg, QiNiuTokenResponse qiNiuTokenResponse) {
                hideLoadingProgressDialog();
                if (qiNiuTokenResponse == null || TextUtils.isEmpty(qiNiuTokenResponse.getMsg())) {
                    AppGlobals.showToastText("后台服务异常");
                } else {
                    AppGlobals.showToastText(qiNiuTokenResponse.getMsg());
                }
            }

            @Override
            public void onSuccess(int code, Response call, String strResult, QiNiuTokenResponse qiNiuTokenResponse) {
                if (AppUtils.isResponseSuccess(qiNiuTokenResponse)) {
                    final QiNiuTokenResponse.Token token = qiNiuTokenResponse.data;
                    final String key = token.key;
                    final String upToken = token.upload_token;
                    qiniuUpload(key, upToken, file, consumer);
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(qiNiuTokenResponse.msg);
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                return new Gson().fromJson(result, QiNiuTokenResponse.class);
            }
        });
    }

    /**
     * Uploads file to the storage service under key with the given token, over HTTPS with 90
     * s timeouts and up to three concurrent resumable parts. On success the consumer gets the key;
     * otherwise progress is hidden and a toast is shown.
     */
    public void qiniuUpload(String key, String token, final File file, Consumer<String> consumer) {
        final Configuration config = new Configuration.Builder()
                .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
                .connectTimeout(90)
                .useHttps(true)
                .useConcurrentResumeUpload(true)
                .concurrentTaskCount(3)
                .responseTimeout(90)
                .zone(FixedZone.zone1)
                .build();
        // The manager is built once, so later calls reuse the configuration from the first upload.
        if (uploadManager == null) {
            uploadManager = new UploadManager(config);
        }
        final UploadOptions uploadOptions = new UploadOptions(null, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        }, null);
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    consumer.accept(key);
                } else {
                    hideLoadingProgressDialog();
                    //失败
                    AppGlobals.showToastText("七牛上传音频失败!");
                }
            }
        }, uploadOptions);
    }

    /**
     * Loads the score JSON model from cache, or downloads it first, then sets mStartStick to the
     * range start and signals mHandler with message 0. It runs off the main thread; a download
     * error leaves xmlDataLoadFinsh false, so the startup gate stays closed.
     */
    public void getXmlData(String url) {
        if (new File(MediaFileUtils.toCacheFileName(url)).exists()) {
            mXmlJson = MediaFileUtils.loadEncryptedText(url);//原文件解密
            mXmlJsonModel = new Gson().fromJson(mXmlJson, XmlJsonModel.class);
            xmlDataLoadFinsh = true;
            Message message = new Message();
            mHandler.sendMessage(message);
            mStartStick =getPlayStartAndEndStick(mFromMeasureNum);
        } else {
            new MediaDownloader().downloadFileTo(url, MediaFileUtils.toCacheFileName(url), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    try {
                        mXmlJson = MediaFileUtils.loadEncryptedText(url);//原文件解密
                        mXmlJsonModel = new Gson().fromJson(mXmlJson, XmlJsonModel.class);
                        mStartStick =getPlayStartAndEndStick(mFromMeasureNum);
                        xmlDataLoadFinsh = true;
                        Message message = new Message();
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        }
    }


    public XmlJsonModel mXmlJsonModel;

    /**
     * Created on the main thread with the activity, so everything posted or sent here runs on the
     * main looper. Message 1 retries sending results every 50 ms until the page has rendered.
     * Every other message, sent as a plain new Message with what 0, checks the startup gate and
     * loads the selected answer once the page, members and score JSON are all ready.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (isCanLoadingRst) {
                    putRst(mCurrentRstStr);
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 50); //乐谱尚未渲染完成，稍后重试
                }
            } else {
                if (mWorkLoadFinsh && mGroupMemberLoadFinish && xmlDataLoadFinsh) {
                    hideLoadingProgressDialog();
                    getMemberAnswerResult(mCurrUserId);
                }
            }


        }
    };


    /**
     * Fetches the group's members, fills the card row and signals the startup gate. A business
     * error shows the message and leaves the gate closed.
     */
    private void getGroupMember() {
        HttpManager.getInstance().getGroupMember(mChoirId, mChoirTsId, mChoirTsgId, mChoirTsKsId,
                mChoirTsWkId, mChoirTsWkdId, new HttpResponseCallBack<MemberinfoResponse>() {

                    @Override
                    public void onFailure(int errorNo, Response call, String strMsg, MemberinfoResponse memberinfoResponse) {
                    }

                    @Override
                    public MemberinfoResponse parseResponse(int code, String result, Response call, boolean fromCache) {
                        return GsonHelper.fromJson(result, MemberinfoResponse.class);
                    }

                    @Override
                    public void onSuccess(int code, Response call, String strResult, MemberinfoResponse memberinfoResponse) {
                        if (AppUtils.isResponseSuccess(memberinfoResponse)) {
                            fillItemLayout(memberinfoResponse.data.current_data);
                            mGroupMemberLoadFinish = true;
                            Message message = new Message();
                            mHandler.sendMessage(message);
                        } else {
                            AppGlobals.showToastText(memberinfoResponse.getMsg());
                        }
                    }
                });
    }


    @Override
    protected void initListener() {

    }


    /**
     * Wires hold-to-record once RECORD_AUDIO is granted. On Android 6 and later without the
     * permission it first shows an explanation dialog, then requests it, and
     * onRequestPermissionsResult finishes the wiring.
     */
    private void requestPermission() {
        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", getPackageName()));

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !permission) {
            PermissionDialog.showPermissionDialog(SightSingResultActivity.this, "权限名称：录音权限\n服务功能：语音点评\n使用用途：采集演唱音频，用于语音评分与结果反馈。", new Runnable() {
                @Override
                public void run() {
                    requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_PERMISSION);
                }
            });
        } else {
            initOnTouch();
        }
    }

    /**
     * Wires the record button when the microphone request is granted; a denial only shows a toast,
     * so holding the button then does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initOnTouch();
            } else {
                AppGlobals.showToastText("语音点评需要录音权限");
            }
        }
    }
}
