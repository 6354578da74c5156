/*
 * Shows the demo recordings stored for one voice part of a choir's score, and lets the user
 * select, delete or upload them. initView binds the views and adds the upload button, initArgs
 * reads the ids from the Intent, and initData loads the list through getOrderList into mOrders, a
 * list the adapter shares. Tapping a row opens a popup. Select and delete each call the server,
 * then mirror the change into the PdfWorkActivity just beneath this one on the activity stack and
 * into its top PdfwrokSetUpFragment. An upload runs as a chain: chooser result, upload-token
 * request, local copy, Qiniu upload with a 90-second timeout, then saving the record and reloading
 * the list.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.io.FileUtil;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import app.util.ActivityStack;
import app.util.MediaDownloader;
import app.util.MediaUtils;
import app.util.NetworkMonitor;
import app.util.StringUtils;

import json.GsonHelper;

import callbacks.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.adapter.RecordDemoListAdapter;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;
import quanedor.xinweitech.cn.chorus.model.request.CreateFiles;
import quanedor.xinweitech.cn.chorus.model.response.NoticeListResponse;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.RecordDemoListResponse;
import quanedor.xinweitech.cn.chorus.model.response.SaveScoreResponse;
import quanedor.xinweitech.cn.chorus.ui.fragment.PdfwrokSetUpFragment;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

import okhttp3.Response;

import org.json.JSONObject;

public class RecordDemoListActivity extends BaseActivity {
    public int mchoir_id;// 团队ID
    public long mvoice_part_id;// 声部ID
    public int mtune_score_id;// 歌谱ID
    @BindView(R.id.toolbar_layout)
    public TitleToolBar titleToolBar;
    @BindView(R.id.uploadfile)
    public TextView uploadfile;
    @BindView(R.id.order_list)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.order_list_progress)
    RelativeLayout mProgressLayout;
    @BindView(R.id.root)
    RelativeLayout mRootLayout;
    @BindView(R.id.frame_no_netstatus)
    public RelativeLayout noNetStatus;
    @BindView(R.id.frame_no_datastatus)
    public RelativeLayout noDataStatus;
    @BindView(R.id.no_data_desc)
    public TextView noDataDesc;
    RecordDemoListAdapter adapter;
    /**
     * Backing list for the adapter. getOrderList clears and refills it on every successful load,
     * and the positions the adapter reports index into it.
     */
    private List<CreateFiles> mOrders = new ArrayList<>();
    public String mTitle;
    /**
     * Two-thread scheduler that fires stopUpLoadRunnable as the upload timeout. It is shut down
     * and nulled when an upload completes or times out, and qiniuUpload rebuilds it when it is
     * null or shut down.
     */
    ScheduledThreadPoolExecutor qiniuScheduled = new ScheduledThreadPoolExecutor(2);
    /**
     * Popup reused across taps; showActionDialog inflates a fresh content view for it each time.
     */
    PopupWindow actionPop;
    /**
     * View id received as fc_view_id and passed back to PdfwrokSetUpFragment.switchVoicePartFc so
     * the fragment can update the matching control.
     */
    public int mFcViewId;

    /**
     * Storage key of the last audio file uploaded; it is written in uploadAudio's completion
     * callback.
     */
    private String audioKey;
    /**
     * Read by the upload SDK's cancellation signal on its own threads, hence volatile. The timeout
     * sets it to true, and each new upload resets it to false.
     */
    private volatile boolean isCancelled = false;
    /**
     * Created lazily on the first upload and reused afterwards, so a Configuration built on a
     * later call is not applied to it.
     */
    private UploadManager uploadManager;

    /**
     * 添加右边的按钮
     */
    private void addRightBtn() {
        // Shows the upload button and makes it open a system chooser for any audio type; the
        // picked file comes back to onActivityResult.
        uploadfile.setVisibility(View.VISIBLE);
        uploadfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_GET_CONTENT);// 设置Action的类型
                i.setType("audio/*");// 设置类型
                // Request code 117 must match the check in onActivityResult, otherwise the picked
                // file is ignored.
                startActivityForResult(Intent.createChooser(i, getString(R.string.about_us)),
                        117);
            }

        });
    }

    /**
     * Only raises the flag. The upload stops when the SDK next polls the UpCancellationSignal
     * built in qiniuUpload.
     */
    private void cancelUpload() {
        isCancelled = true;
    }

    /**
     * Reverses setVoicePartFcResource for a deleted record. It removes the cached file from
     * PdfWorkActivity's voice volume map. Only when that removal returns true does it clear is_fc
     * on the voice part and switch its demo control off in the top fragment.
     */
    private void delVoicePartFcResource(String cacheFileName, Long voicePartId) {
        // Requires this activity to have been started from PdfWorkActivity, so that
        // PdfWorkActivity sits second from the top of ActivityStack; the cast expects exactly that
        // activity there.
        PdfWorkActivity pdfWorkActivity = (PdfWorkActivity) ActivityStack.getActivities()
                .get(ActivityStack.getActivities().size() - 2);
        if (pdfWorkActivity != null) {
            if (pdfWorkActivity.delVoiceVolumesMap(cacheFileName, voicePartId)) {
                VoicepartDetail detail = pdfWorkActivity.getVoicePartDetail(voicePartId);
                if (detail != null) {
                    detail.is_fc = 0;
                    // The cast expects the set-up fragment to be the top fragment of
                    // PdfWorkActivity.
                    PdfwrokSetUpFragment pdfwrokSetUpFragment = (PdfwrokSetUpFragment) pdfWorkActivity.getTopFragment();
                    if (pdfwrokSetUpFragment != null) {
                        pdfwrokSetUpFragment.switchVoicePartFc(mFcViewId, voicePartId, false);
                    }
                }
            }
        }
    }

    /**
     * Deletes the record at position on the server. On success it drops the local demo cache entry
     * for that record and reloads the list.
     */
    private void deleteRecordDemo(int position) {
        // The values are copied out before the request, so the callbacks still hold them after
        // getOrderList has refilled mOrders.
        long voicePartId = mOrders.get(position).voice_part_id;
        long voice_part_rs_id = mOrders.get(position).voice_part_rs_id;
        String file_url = mOrders.get(position).file_url;
        showProgressDialog();
        HttpManager.getInstance().deleteRecorddemovoicepart(mchoir_id, mtune_score_id,
                voicePartId, voice_part_rs_id,
                new HttpResponseCallBack<BaseResponse>() {
                    @Override
                    public void onFailure(int code, Response httpResponse, String reason,
                            BaseResponse e) {
                        hideLoadingProgressDialog();
                        // Shows the server's message when there is one, and falls back to a
                        // generic service-error toast when the body is null or its message is
                        // empty.
                        if (e != null && !TextUtils.isEmpty(e.getMsg())) {
                            AppGlobals.showToastText(e.getMsg());
                        } else {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public void onSuccess(int code, Response response, String reason,
                            BaseResponse result) {
                        hideLoadingProgressDialog();
                        if (AppUtils.isResponseSuccess(result)) {
                            // file_url is stored encrypted. Running decryptAes and then
                            // toCacheFileName gives the same local path that downloadFcResource
                            // built, so the cache entry can be matched.
                            if (!StringUtils.isBlank(file_url)) {
                                String cacheFileName = MediaFileUtils.toCacheFileName(
                                        MediaFileUtils.decryptAes(file_url));
                                // 移除范唱缓存记录
                                delVoicePartFcResource(cacheFileName, voicePartId);
                            }
                            AppGlobals.showToastText("删除成功");
                            // Reloading replaces mOrders, which also removes the deleted row from
                            // the adapter.
                            getOrderList();
                        } else {
                            AppGlobals.showToastText(result.msg);
                        }
                    }

                    @Override
                    public BaseResponse parseResponse(int code, String rawResponse, Response response,
                            boolean fromCache) {
                        return new Gson().fromJson(rawResponse,
                                NoticeListResponse.class);
                    }
                });
    }

    /**
     * Makes the chosen record the voice part's demo. It decrypts the URL, maps it to a cache path,
     * and downloads only when that file is absent. It then registers the path with
     * PdfWorkActivity, shows a toast and reloads the list.
     */
    private void downloadFcResource(String file_url, Long voicePartId) {
        if (StringUtils.isBlank(file_url)) {
            return;
        }
        file_url = MediaFileUtils.decryptAes(file_url);
        String cacheFileName = MediaFileUtils.toCacheFileName(file_url);
        // An existing cache file is reused as it is, so a URL already on disk is not fetched
        // again.
        if (!new File(cacheFileName).exists()) {
            MediaDownloader audio_mediaDownloader = new MediaDownloader();

            audio_mediaDownloader.downloadFileTo(file_url, cacheFileName,
                    new DownloadCallback() {

                        @Override
                        public void onSuccess() {
                            // 更新缓存
                            hideLoadingProgressDialog();
                            setVoicePartFcResource(cacheFileName, voicePartId);

                            AppGlobals.showToastText("选择成功");
                            getOrderList();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // On failure the dialog is closed and a message is shown; the local
                            // demo state and the list stay as they were.
                            hideLoadingProgressDialog();
                            AppGlobals.showToastText("范唱下载失败");
                        }
                    });

        } else {
            // 更新缓存
            hideLoadingProgressDialog();
            setVoicePartFcResource(cacheFileName, voicePartId);

            AppGlobals.showToastText("选择成功");
            getOrderList();
        }
    }

    /**
     * Fetches the records for the current choir, score and voice part, and replaces mOrders with
     * them. Both outcomes call afterLoading to hide the progress bar. An empty or null list, or an
     * unsuccessful result, shows the no-data view.
     */
    private void getOrderList() {
        HttpResponseCallBack<RecordDemoListResponse> responseHttpResponseCallBack = new HttpResponseCallBack<RecordDemoListResponse>() {
            @Override
            public void onFailure(int code, Response httpResponse, String reason,
                    RecordDemoListResponse e) {
                afterLoading();
            }

            @Override
            public void onSuccess(int code, Response httpResponse, String reason,
                    RecordDemoListResponse data) {
                afterLoading();
                if (AppUtils.isResponseSuccess(data)) {
                    mOrders.clear();
                    List<CreateFiles> list = data.data;
                    if (list != null && list.size() > 0) {
                        noDataStatus.setVisibility(View.GONE);
                        mOrders.addAll(data.data);

                    } else {
                        noDataStatus.setVisibility(View.VISIBLE);
                        noDataDesc.setText("暂无范唱记录");
                    }
                    // The adapter gets the same mOrders instance it was built with, so this call
                    // refreshes its rows.
                    adapter.setData(mOrders);
                } else {
                    noDataStatus.setVisibility(View.VISIBLE);
                    AppGlobals.showToastText(data.getMsg());
                }
            }

            @Override
            public RecordDemoListResponse parseResponse(int code, String rawResponse,
                    Response response, boolean fromCache) {
                return new Gson().fromJson(rawResponse,
                        RecordDemoListResponse.class);
            }
        };
        HttpManager.getInstance().listRecorddemovoicepart(mchoir_id, mtune_score_id, mvoice_part_id,
                responseHttpResponseCallBack);
    }

    /**
     * Must run before any getOrderList call, because the list callback uses adapter. initData only
     * calls it when a network is available.
     */
    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecordDemoListAdapter(this, mOrders);
        recyclerView.setAdapter(adapter);
        recyclerView.g(true);
        // Pull-to-refresh simply runs getOrderList again.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderList();
            }
        });
        // 点击条目时弹出操作菜单
        adapter.setmActionCallBack(new RecordDemoListAdapter.OnItemActionListener() {
            @Override
            public void onAction(View view, int position) {
                showActionDialog(view, position);
            }
        });
    }

    public void afterLoading() {
        hideProgressBar(mProgressLayout);
    }

    /**
     * Second step of an upload. It asks the server for a Qiniu key and token for an mp3 in this
     * voice part, prepares a local file at the cache path derived from that key, and passes it to
     * qiniuUpload with complete as the final callback.
     */
    public void getFreeAudioQiniuUploadToken(File audioFile, Consumer<String> complete) {
        HttpManager.getInstance().getRecorddemoAudioQiniuUploadToken(
                mchoir_id, mtune_score_id, mvoice_part_id, "mp3",
                new HttpResponseCallBack<QiNiuTokenResponse>() {
                    @Override
                    public void onFailure(int code, Response httpResponse, String reason,
                            QiNiuTokenResponse e) {
                        hideLoadingProgressDialog();
                        // Only the generic toast is shown here; a message carried in e is not
                        // displayed.
                        if (e == null || TextUtils.isEmpty(e.getMsg())) {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public void onSuccess(int code, Response httpResponse, String reason,
                            QiNiuTokenResponse data) throws IOException {
                        if (AppUtils.isResponseSuccess(data)) {
                            QiNiuTokenResponse.Token token = data.data;
                            String key = token.key;
                            String upload_token = token.upload_token;
                            // The local file is named from the server key, so the uploaded file
                            // and its cached copy share the key-derived path that
                            // saveRecordDemoResult later registers as the demo.
                            String localAudioFilePath = MediaFileUtils.toCacheFileName(key);
                            // Kept in a field because saveRecordDemoResult reads its size, path
                            // and type after the upload finishes.
                            localUploadFile = new File(localAudioFilePath);
                            FileUtil.copy(audioFile, localUploadFile, true);
                            FileUtil.del(audioFile);
                            qiniuUpload(key, upload_token, localUploadFile,
                                    complete);
                        } else {
                            hideLoadingProgressDialog();
                            AppGlobals.showToastText(data.msg);
                        }

                    }

                    @Override
                    public QiNiuTokenResponse parseResponse(int code, String rawResponse,
                            Response response, boolean fromCache) {
                        return new Gson().fromJson(rawResponse,
                                QiNiuTokenResponse.class);
                    }
                });
    }

    /**
     * Marks the record at position as the voice part's chosen demo on the server. On success
     * downloadFcResource takes over and closes the progress dialog; on any other result the dialog
     * is closed here.
     */
    private void selectRecordDemo(int position) {
        long voicePartId = mOrders.get(position).voice_part_id;
        long voice_part_rs_id = mOrders.get(position).voice_part_rs_id;
        String file_url = mOrders.get(position).file_url;
        showProgressDialog();
        HttpManager.getInstance().selectRecorddemovoicepart(mchoir_id, mtune_score_id,
                voicePartId,
                voice_part_rs_id,
                new HttpResponseCallBack<BaseResponse>() {
                    @Override
                    public void onFailure(int code, Response httpResponse, String reason,
                            BaseResponse e) {
                        hideLoadingProgressDialog();
                        if (e == null || TextUtils.isEmpty(e.getMsg())) {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public void onSuccess(int code, Response response, String reason,
                            BaseResponse result) {
                        if (AppUtils.isResponseSuccess(result)) {
                            // 下载并设为范唱资源
                            downloadFcResource(file_url, voicePartId);
                        } else {
                            hideLoadingProgressDialog();
                            AppGlobals.showToastText(result.msg);
                        }
                    }

                    @Override
                    public BaseResponse parseResponse(int code, String rawResponse, Response response,
                            boolean fromCache) {
                        return new Gson().fromJson(rawResponse,
                                NoticeListResponse.class);
                    }
                });
    }

    /**
     * Adds the cached audio path for the voice part to PdfWorkActivity's voice volume map, sets
     * is_fc on its detail and switches the demo control on in the top PdfwrokSetUpFragment. It
     * relies on the same stack position as delVoicePartFcResource.
     */
    private void setVoicePartFcResource(String cacheFileName, Long voicePartId) {
        PdfWorkActivity pdfWorkActivity = (PdfWorkActivity) ActivityStack.getActivities()
                .get(ActivityStack.getActivities().size() - 2);
        if (pdfWorkActivity != null) {
            pdfWorkActivity.addVoiceVolumesMap(cacheFileName, voicePartId);
            VoicepartDetail detail = pdfWorkActivity.getVoicePartDetail(voicePartId);
            if (detail != null) {
                // 1 marks the part as having a demo; delVoicePartFcResource resets it to 0.
                detail.is_fc = 1;
                PdfwrokSetUpFragment pdfwrokSetUpFragment = (PdfwrokSetUpFragment) pdfWorkActivity.getTopFragment();
                if (pdfwrokSetUpFragment != null) {
                    pdfwrokSetUpFragment.switchVoicePartFc(mFcViewId, voicePartId, true);
                }
            }
        }
    }

    /**
     * Inflates a fresh menu on every tap so that its click listeners capture the current position.
     * The PopupWindow itself is created once and reused.
     */
    private void showActionDialog(View view, int position) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.action_recorddemodialog, null);
        if (actionPop == null) {
            actionPop = new PopupWindow(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView deletefile = (TextView) contentView.findViewById(R.id.deletefile);
        TextView select = (TextView) contentView.findViewById(R.id.select);
        deletefile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionPop.dismiss();
                showDeleteDialog(position);
            }
        });
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionPop.dismiss();
                selectRecordDemo(position);
            }
        });

        actionPop.setAnimationStyle(R.style.AnimationFade);
        // Focusable, with a background set and outside touch enabled, so that a tap outside the
        // popup dismisses it.
        actionPop.setFocusable(true);
        actionPop.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        actionPop.setOutsideTouchable(true);
        actionPop.setContentView(contentView);
        // calculatePopupLocation returns an x,y pair. x is moved 20 pixels left, then
        // showAtLocation with TOP|START places the popup's top-left corner there.
        int[] xy = AppUtils.calculatePopupLocation(view, contentView);
        xy[0] -= 20;
        actionPop.showAtLocation(view, Gravity.TOP | Gravity.START, xy[0], xy[1]);
    }

    /**
     * Starts the upload chain with the progress dialog shown; every later step is responsible for
     * hiding it. The picked file's name is captured before the token request so it can be saved as
     * the record name.
     */
    private void uploadAudio(File audioFile) {
        showProgressDialog();
        String audioFileName = audioFile.getName();
        getFreeAudioQiniuUploadToken(audioFile,
                key -> {
                    audioKey = key;
                    saveRecordDemoResult(key, audioFileName);
                });
    }

    @Override
    public void initArgs() {
        // Defaults are -1 for choir_id and 0 for score, voice part and fc_view_id. These ids are
        // sent with every request this screen makes.
        if ((getIntent() != null)) {
            mchoir_id = getIntent().getIntExtra("choir_id", -1);
            mtune_score_id = getIntent().getIntExtra("tune_score_id", 0);
            mvoice_part_id = getIntent().getLongExtra("voice_part_id", 0);
            mTitle = getIntent().getStringExtra("title");
            mFcViewId = getIntent().getIntExtra("fc_view_id", 0);
        }
    }

    @Override
    public void clear() {
    }

    @Override
    protected void initData() {
        titleToolBar.setText("范唱记录-" + mTitle);
        // Without either kind of connection the list is never set up or loaded, and only the
        // no-network view shows.
        if (!NetworkMonitor.getInstance().isNetworkConnected()
                && !NetworkMonitor.getInstance().isWifiConnected()) {
            noNetStatus.setVisibility(View.VISIBLE);
        } else {
            noNetStatus.setVisibility(View.GONE);
            initAdapter();
            showProgressBar(mProgressLayout);
            getOrderList();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order);
        // The bind must follow setContentView so the @BindView fields can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        addRightBtn();
        mRootId = mRootLayout.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 117 is the request code used by the upload button's chooser.
        if (requestCode == 117 && resultCode == RESULT_OK) {
            // 第一步：获取选择的音频文件的Uri
            Uri audioFileUri = data.getData();
            File audioFile = AppUtils.getFileFromUri(audioFileUri, this);
            String extension = FileUtil.extName(audioFile);// 获取扩展名
            boolean isMp3 = false;
            // Only an mp3 extension is accepted, in any case, so "song.MP3" passes. This matches
            // the mp3 type requested for the upload token.
            if (!StringUtils.isBlank(extension) && "mp3".equalsIgnoreCase(extension)) {
                isMp3 = true;
            }
            if (isMp3) {
                uploadAudio(audioFile);
            } else {
                AppGlobals.showToastText("请本地上传mp3格式的文件");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the activity on back, then still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Third step of an upload. It returns early, with the dialog hidden, when the file is missing
     * or empty. Otherwise it resets the cancel flag, schedules the timeout and puts the file under
     * key with token. On completion it stops the timeout, then calls complete with the key on
     * success or hides the dialog on failure.
     */
    public void qiniuUpload(String key, String token, File audioFile,
            Consumer<String> complete) {
        if (!audioFile.exists() || audioFile.length() <= 0) {
            hideLoadingProgressDialog();
            return;
        }
        // Reset before each upload so that a flag left by an earlier timeout does not cancel this
        // one.
        isCancelled = false;
        if (qiniuScheduled == null || qiniuScheduled.isShutdown()) {
            qiniuScheduled = new ScheduledThreadPoolExecutor(2);
        }
        // 上传超时后取消上传
        qiniuScheduled.scheduleAtFixedRate(stopUpLoadRunnable,
                1000 * 90, 1000 * 90,
                TimeUnit.MILLISECONDS);
        Configuration config = new Configuration.Builder()
                .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
                .connectTimeout(90) // 链接超时
                .useHttps(true) // 是否使用https上传域名
                .useConcurrentResumeUpload(true) // 使用并发上传
                .concurrentTaskCount(3) // 并发上传线程数量
                .responseTimeout(90) // 服务器响应超时
                .zone(FixedZone.zone1)
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        if (uploadManager == null) {
            uploadManager = new UploadManager(config);
        }
        // The progress handler does nothing. The cancellation signal returns the current
        // isCancelled value each time the SDK polls it.
        UploadOptions opt = new UploadOptions(null, null, true,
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
        uploadManager.put(audioFile, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key,
                            ResponseInfo info, JSONObject response) {
                        // Shutting down here stops the timeout from firing after a finished
                        // upload. Nulling the field makes the next upload build a new scheduler.
                        if (qiniuScheduled != null) {
                            qiniuScheduled.shutdown();
                            qiniuScheduled = null;
                        }
                        if (info.isOK()) {
                            complete.accept(key);
                        } else {
                            hideLoadingProgressDialog();
                        }
                    }
                }, opt);
    }

    /**
     * Local copy of the file being uploaded, set in getFreeAudioQiniuUploadToken; it must be set
     * before saveRecordDemoResult runs.
     */
    private File localUploadFile;

    /**
     * Last step of an upload. It describes the uploaded file as CreateFiles JSON, with the key,
     * type, name, size and duration taken from localUploadFile, and saves it on the server. On
     * success the local copy becomes the voice part's demo, replacing any earlier one, and the
     * list is reloaded.
     */
    public void saveRecordDemoResult(String key, String fileName) {
        Long fileSize = FileUtil.size(localUploadFile);
        String audioLocalPath = localUploadFile.getPath();
        String fileMineType = FileUtil.getMimeType(audioLocalPath);
        String name = FileUtil.mainName(fileName);
        CreateFiles files = new CreateFiles();
        files.setFile_key(key);
        files.setFile_mine_type(fileMineType);
        files.setFile_name(name);
        files.setFile_size(fileSize);
        // The duration is read from the local copy rather than from the uploaded object.
        files.setTime_len(MediaUtils.getMediaDuration(audioLocalPath));
        String file_json = new Gson().toJson(files);
        HttpManager.getInstance().saveRecorddemovoicepart(mchoir_id, mtune_score_id, mvoice_part_id,
                file_json,
                new HttpResponseCallBack<SaveScoreResponse>() {

                    @Override
                    public void onSuccess(int code, Response response, String reason,
                            SaveScoreResponse result) {
                        hideLoadingProgressDialog();
                        if (AppUtils.isResponseSuccess(result)) {
                            // 1. 自动保存作为范唱资源(覆盖)
                            setVoicePartFcResource(audioLocalPath, mvoice_part_id);
                            // 2. 刷新列表
                            AppGlobals.showToastText("设置成功");
                            getOrderList();
                        } else {
                            AppGlobals.showToastText(result.msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, Response httpResponse, String reason,
                            SaveScoreResponse e) {
                        hideLoadingProgressDialog();
                        if (e != null && !TextUtils.isEmpty(e.getMsg())) {
                            AppGlobals.showToastText(e.getMsg());
                        } else {
                            AppGlobals.showToastText("后台服务异常");
                        }
                    }

                    @Override
                    public SaveScoreResponse parseResponse(int code, String rawResponse,
                            Response response, boolean fromCache) {
                        return GsonHelper.fromJson(rawResponse,
                                SaveScoreResponse.class);
                    }

                });
    }

    /**
     * Runs on the scheduler's thread, so it only posts message 667. mHandler then does the UI work
     * on the main thread.
     */
    public Runnable stopUpLoadRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage();
            message.what = 667;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main thread's Looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 667 is only ever sent by stopUpLoadRunnable and means the upload timed out.
                case 667:
                    // 上传超时
                    hideLoadingProgressDialog();
                    // Setting the flag lets the SDK's cancellation signal abort the running
                    // upload. The scheduler is shut down so the timeout does not repeat.
                    cancelUpload();
                    if (qiniuScheduled != null) {
                        qiniuScheduled.shutdown();
                        qiniuScheduled = null;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created on the first delete and reused; its message and button listeners are set again on
     * every show.
     */
    ConfirmDialog delVoicePartDialog;

    /**
     * Asks for confirmation before deleting. The confirm listener captures this position, and both
     * buttons dismiss the dialog before anything else happens.
     */
    public void showDeleteDialog(int position) {
        if (delVoicePartDialog == null) {
            delVoicePartDialog = new ConfirmDialog(this);
        }
        delVoicePartDialog.setMessage("你确定要删除这条记录吗？");
        delVoicePartDialog.setButtonType(1);
        delVoicePartDialog.setCanceledOnTouchOutside(true);
        delVoicePartDialog.setCancelButton(getResources().getString(R.string.cancel),
                new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        delVoicePartDialog.dismiss();
                    }
                });
        delVoicePartDialog.setConfirmButton(
                getResources().getString(R.string.confirm2),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        delVoicePartDialog.dismiss();
                        deleteRecordDemo(position);
                    }
                });

        delVoicePartDialog.show();

    }
}
