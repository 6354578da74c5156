/*
 * Acts as the Weex bridge module through which the app's JS pages open native screens, show
 * dialogs and upload pictures. Most @JSMethod entries parse a JSON string, usually into a model
 * object, and then start an Activity with extras taken from it. The picture upload runs as a
 * chain: permission check, a choose-or-shoot sheet, the system crop screen, a token request to the
 * app's server, then a Qiniu upload whose result goes back through the JSCallback stored by
 * uploadPictures. The answer list runs as another chain (membership check, submission list,
 * comment dialog) that depends on the bizcode field being set first. The isrefresh flag, set
 * before opening the pay pages, makes onActivityResume fire a global refresh event back to the
 * Weex instance.
 */
package quanedor.xinweitech.cn.chorus.weex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import json.GsonHelper;
import callbacks.Callback;
import callbacks.DownloadCallback;

import app.util.ActivityStack;
import app.util.BitmapSaver;
import app.util.DateFormatter;
import app.util.DensityUtils;
import app.util.MediaDownloader;
import app.util.PermissionDialog;
import app.util.StringUtils;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.custom.MusicCaseBaseFragment;
import quanedor.xinweitech.cn.chorus.custom.PdfActivity;
import quanedor.xinweitech.cn.chorus.model.EventInfo;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.ImagesInfo;
import quanedor.xinweitech.cn.chorus.model.NewsModel;
import quanedor.xinweitech.cn.chorus.model.ReplaceModel;
import quanedor.xinweitech.cn.chorus.model.ShowMessage;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.UploadPic;
import quanedor.xinweitech.cn.chorus.model.response.MemberinfoResponse;
import quanedor.xinweitech.cn.chorus.model.response.MusicFileResponse;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.model.response.UseList;
import quanedor.xinweitech.cn.chorus.model.response.UseListResponse;
import quanedor.xinweitech.cn.chorus.ui.activity.FeedbackActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginModeActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.NoticeListActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.PayManagerActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkResultActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SettingsActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SightSingPagerActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SightSingResultActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SmartActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.UserInfoActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.WebViewActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.CustomVideoView;
import quanedor.xinweitech.cn.chorus.view.DatePickerDialog;
import quanedor.xinweitech.cn.chorus.view.LoadingDialog;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Lives as long as its Weex instance, and keeps per-instance state between bridge calls: the
 * pending upload request and callback, the crop output URI, and the shared loading dialog.
 */
public class MyModule extends WXModule {
    /**
     * Static, so it is shared by every module instance: it first holds the camera output file and
     * is then overwritten by startPhotoZoom with whatever URI is being cropped.
     */
    protected static Uri tempUri;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to move from
     * picking or shooting to cropping and then to uploading.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    /**
     * Kept only from the last showMusicCaseDialog call; a new transaction is begun on every call,
     * but it is committed only when the fragment is first added.
     */
    FragmentTransaction transaction;
    /**
     * Set by uploadPictures and read later by startPhotoZoom, uploadPic and
     * getChoirTuneScoreQiniuToken, so an upload flow must start with uploadPictures.
     */
    UploadPic uploadPic;
    /**
     * The Weex callback that receives the uploaded image list once the Qiniu upload reports
     * success.
     */
    JSCallback uploadjscallback;
    /**
     * Holds at most the single image for the current upload, because each token callback clears
     * the list before adding one entry.
     */
    List<ImagesInfo> imagesInfoList = new ArrayList<>();
    /**
     * Set just before a pay or invitation page opens; onActivityResume clears it and asks the Weex
     * page to refresh once, when the user comes back.
     */
    boolean isrefresh = false;
    Dialog commentlistdialog;
    /**
     * Business code from the last checkAnswerList call; showCommentListDialog reads it to choose
     * which score text each row shows.
     */
    String bizcode;
    FrameLayout frameLayout;
    /**
     * The bottom picture-source sheet; it is kept in a field so onActivityResult can dismiss it
     * after the crop finishes.
     */
    private Dialog dialog;

    /**
     * Only one permission request is issued, so onRequestPermissionsResult needs just this code;
     * its value equals CHOOSE_PICTURE, but that code arrives through a different callback.
     */
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Created lazily and reused, so every network flow in this class shows and hides the same
     * dialog instance.
     */
    private volatile LoadingDialog mProgressDialog;
    MusicCaseBaseFragment musicCaseBaseFragment;

    DatePickerDialog mDatePicker;
    public static final int REQUEST_CODE_SCAN = 3;


    /**
     * Entry point of the upload chain: it stores the callback and request, then either shows the
     * source sheet or asks for the camera and storage permissions. Before Android M these
     * permissions are granted at install, so the sheet is shown at once.
     */
    @JSMethod(uiThread = true)
    public void uploadPictures(String data, JSCallback uploadjscallback) {
        this.uploadjscallback = uploadjscallback;
        uploadPic = new Gson().fromJson(data, UploadPic.class);
        PackageManager pm = mWXSDKInstance.getContext().getPackageManager();
        // Checks go through PackageManager with the package name, so each permission is tested for
        // this app as installed, without needing an Activity.
        boolean permission_camera = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", mWXSDKInstance.getContext().getPackageName()));
        boolean permission_write = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mWXSDKInstance.getContext().getPackageName()));
        boolean permission_read = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", mWXSDKInstance.getContext().getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three permissions are needed because the camera writes its photo to external
            // storage and the crop result is read back from there.
            if (permission_camera && permission_write && permission_read) {
                showChoosePicDialog();
            } else {
                requestPermission();
            }
        } else {
            showChoosePicDialog();
        }
    }

    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void gotoNotifySetting() {

        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(),SettingsActivity.class));
    }

    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void checkScore(String data) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), SightSingPagerActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void getAppInfo(JSCallback jsCallback) {

        jsCallback.toString();
        jsCallback.invoke(AppGlobals.getInstance().buildHeader());
    }

    /**
     * The title and url come from the JSON with optString, so missing keys become empty strings;
     * JSON that cannot be parsed is ignored and nothing opens.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void openWebView(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            WebViewActivity.show(AppGlobals.appContext, jsonObject.optString("title"), jsonObject.optString("url"), true);
        } catch (Exception e) {
        }
    }

    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void replacePage(String data) {

        ReplaceModel replaceData = new Gson().fromJson(data, ReplaceModel.class);

        if (replaceData.pop) {
            loadWeexUrl(replaceData.url, false);

        } else {
            loadWeexUrl(replaceData.url, false);

        }

    }

    /**
     * Teacher-side view of one student's result: the original-score business code opens the PDF
     * result screen, and any other code opens the sight-singing result screen. Both get the same
     * id extras, including user_id.
     */
    @JSMethod(uiThread = true)
    public void checkStudentResult(String data) {
        SightSing sightSing = new Gson().fromJson(data, SightSing.class);
        Intent intent;
        if ("ORIGIN_TUNE_SCORE".equals(sightSing.biz_code)){
           intent = new Intent(mWXSDKInstance.getContext(), PdfWorkResultActivity.class);
        }else {
          intent = new Intent(mWXSDKInstance.getContext(), SightSingResultActivity.class);

        }
        intent.putExtra("choir_id", sightSing.choir_id);
        intent.putExtra("choir_ts_id", sightSing.choir_ts_id);
        intent.putExtra("choir_tsg_id", sightSing.choir_tsg_id);
        intent.putExtra("choir_ts_ks_id", sightSing.choir_ts_ks_id);
        intent.putExtra("choir_ts_wk_id", sightSing.choir_ts_wk_id);
        intent.putExtra("choir_ts_wkd_id", sightSing.choir_ts_wkd_id);
        intent.putExtra("lg_choir_ts_wa_id", sightSing.lg_choir_ts_wa_id);
        intent.putExtra("user_id", sightSing.user_id);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens one submitted answer in view mode. This is also the target when a row of the comment
     * list dialog is tapped, with lg_choir_ts_wa_id replaced by that row's id.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void checkAnswerResult(String data) {
        SightSing sightSing = new Gson().fromJson(data, SightSing.class);
        Intent intent = null;
        // For the original-score code, a non-zero choir_uts_id marks a user-uploaded score, which
        // has to be fetched and opened by viewUploadfile instead of starting an Activity here.
        if (!TextUtils.isEmpty(sightSing.biz_code) && sightSing.biz_code.equals("ORIGIN_TUNE_SCORE")) { //原教材
            int choir_uts_id = sightSing.choir_uts_id;
            if (choir_uts_id != 0) { //0原教材 1用户上传
                viewUploadfile(choir_uts_id);
                return;
            } else {
                // The type "preview" picks the plain PDF viewer; any other type, including a
                // missing one, picks the PDF work screen.
                if (!TextUtils.isEmpty(sightSing.type) && sightSing.type.equals("preview")) {  //feed流试唱谱（类似试听）
                    intent = new Intent(mWXSDKInstance.getContext(), PdfActivity.class);
                } else { //预习页面
                    intent = new Intent(mWXSDKInstance.getContext(), PdfWorkActivity.class);
                }
            }
        } else { //其他教材
            // Every other business code goes to the sight-singing pager, and only the code "ALL"
            // additionally lets the user switch material.
            intent = new Intent(mWXSDKInstance.getContext(), SightSingPagerActivity.class);
            if ("ALL".equals(sightSing.biz_code)) {
                intent.putExtra("canChange", true);
            }
        }
        // The extras are shared by all branches that fall through: isView 1 and iscommentview true
        // open the screen for review, not for a new attempt.
        intent.putExtra("isaExample", 0);
        intent.putExtra("isView", 1);
        intent.putExtra("type", 1);
        intent.putExtra("iscommentview", true);
        intent.putExtra("choir_id", sightSing.choir_id);
        intent.putExtra("choir_ts_id", sightSing.choir_ts_id);
        intent.putExtra("choir_tsg_id", sightSing.choir_tsg_id);
        intent.putExtra("choir_ts_ks_id", sightSing.choir_ts_ks_id);

        intent.putExtra("choir_ts_wk_id", sightSing.choir_ts_wk_id);
        intent.putExtra("choir_ts_wkd_id", sightSing.choir_ts_wkd_id);
        intent.putExtra("lg_choir_ts_wa_id", sightSing.lg_choir_ts_wa_id);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Starts the answer-list chain. bizcode must be stored before the network calls, because
     * showCommentListDialog reads it only after both responses arrive.
     */
    @JSMethod(uiThread = true)
    public void checkAnswerList(String data) {
        SightSing sightSing = new Gson().fromJson(data, SightSing.class);
        try {
            bizcode = sightSing.biz_code;
            getUseList(data);
        } catch (Exception e) {
        }
    }
    /**
     * First step of the chain: shows the loading dialog, asks for the choir's purchase list, and
     * passes the VIP result on to getSubmitList with the same JSON.
     */
    public void getUseList(String data) {//检测是否是vip
        SightSing sightSing = new Gson().fromJson(data, SightSing.class);
        showProgressDialog("", "", 0);
        HttpResponseCallBack<UseListResponse> mClient = new HttpResponseCallBack<UseListResponse>() {
            @Override
            public void onFailure(int code, Response rawResponse, String errorMessage, UseListResponse obj) {
                hideLoadingProgressDialog();
                // A failure shows the server's own message when the response parsed and carries
                // one, and a generic service-error text otherwise.
                if (obj != null && !TextUtils.isEmpty(obj.getMsg())) {
                    AppGlobals.showToastText(obj.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String message, UseListResponse obj) throws IOException {
                if (AppUtils.isResponseSuccess(obj)) {
                    List<UseList> useList = obj.data;
                    // Only the first entry decides: the user counts as VIP when the list is
                    // non-empty and entry 0 has productType "vip". For example,
                    // [{productType:"vip"}] gives true, and an empty list gives false.
                    if (useList != null && useList.size() > 0 && obj.data.get(0).productType.equals("vip")) {
                        getSubmitList(data, true);
                    } else {
                        getSubmitList(data, false);
                    }
                } else {
                    hideLoadingProgressDialog();
                    AppGlobals.showToastText(obj.getMsg());
                }
            }

            @Override
            public UseListResponse parseResponse(int code, String body, Response response, boolean sendToAppMonitor) {
                // Parsing is done here from the raw body, so onSuccess and onFailure receive an
                // already typed UseListResponse.
                UseListResponse buyListResponse = new Gson().fromJson(body, UseListResponse.class);
                return buyListResponse;
            }
        };
        HttpManager.getInstance().getUseList(sightSing.choir_id, mClient);
    }

    /**
     * Second step: fetches the submissions for the work item given by choir_ts_wk_id and
     * choir_ts_wkd_id, for the logged-in user, then hides the loading dialog that getUseList
     * opened.
     */
    public void getSubmitList(String gsonstr, boolean isvip) {//获取testscore提交列表
        SightSing sightSing = new Gson().fromJson(gsonstr, SightSing.class);
        int choir_ts_wk_id = sightSing.choir_ts_wk_id;
        int choir_ts_wkd_id = sightSing.choir_ts_wkd_id;
        // The user id comes from the current session, not from the JSON, so the list is always the
        // signed-in user's own submissions.
        long user_id = AppGlobals.currentUser.user_id;
        HttpResponseCallBack<MemberinfoResponse> mClient = new HttpResponseCallBack<MemberinfoResponse>() {
            @Override
            public void onFailure(int code, Response rawResponse, String errorMessage, MemberinfoResponse obj) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String message, MemberinfoResponse obj) throws IOException {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(obj)) {
                    // current_data becomes the rows of the dialog; the original JSON and the VIP
                    // flag are passed along so a row tap can rebuild the request.
                    showCommentListDialog(obj.data.current_data, gsonstr, isvip);
                } else {
                    AppGlobals.showToastText(obj.getMsg());
                }
            }

            @Override
            public MemberinfoResponse parseResponse(int code, String body, Response response, boolean sendToAppMonitor) {
                return GsonHelper.fromJson(body, MemberinfoResponse.class);
            }
        };
        HttpManager.getInstance().submitList(choir_ts_wk_id, choir_ts_wkd_id, user_id, mClient);
    }

    /**
     * Opens the sight-singing pager as an example (isaExample 1) in play mode (type 2) with only
     * the choir and score ids.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void startPattern(String data) {
        SightSing sightSing = new Gson().fromJson(data, SightSing.class);
        Intent intent = new Intent(mWXSDKInstance.getContext(), SightSingPagerActivity.class);

        intent.putExtra("isaExample", 1);
        intent.putExtra("type", 2); //play视唱
        intent.putExtra("choir_id", sightSing.choir_id);
        intent.putExtra("choir_ts_id", sightSing.choir_ts_id);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Routes a sight-singing start by business code: the original-score code opens a PDF screen or
     * an uploaded file, "ALL" opens an uploaded file or the switchable PDF work screen, and any
     * other code opens the pager.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void startSightSinging(int type, String data) {
        SightSing sightSing = new Gson().fromJson(data, SightSing.class);
        Intent intent;
        if (!TextUtils.isEmpty(sightSing.biz_code) && "ORIGIN_TUNE_SCORE".equals(sightSing.biz_code)) { //原教材
            int choir_uts_id = sightSing.choir_uts_id;
            // Non-zero means the score was uploaded by a user, so it is fetched first, and no
            // Activity is started here.
            if (choir_uts_id != 0) { //0原教材 1用户上传

                viewUploadfile(choir_uts_id);
                return;
            } else {
                if (!TextUtils.isEmpty(sightSing.type) && "preview".equals(sightSing.type)) { //feed流试唱谱（类似试听）
                    intent = new Intent(mWXSDKInstance.getContext(), PdfActivity.class);
                } else { //预习页面
                    intent = new Intent(mWXSDKInstance.getContext(), PdfWorkActivity.class);
                }
            }
        } else if (!TextUtils.isEmpty(sightSing.biz_code) && "ALL".equals(sightSing.biz_code)) {
            // With buss_code "user_tune_score", the uploaded-file viewer is used, and choir_uts_id
            // is passed both as the file id and as buss_id.
            if ("user_tune_score".equals(sightSing.buss_code)) {
                viewUploadfile(sightSing.choir_uts_id, sightSing.buss_code, sightSing.choir_uts_id);
                return;
            } else {
                intent = new Intent(mWXSDKInstance.getContext(), PdfWorkActivity.class);
                intent.putExtra("canChange", true);
            }
        } else { //其他教材
            intent = new Intent(mWXSDKInstance.getContext(), SightSingPagerActivity.class);
            if ("ALL".equals(sightSing.biz_code)) {
                intent.putExtra("canChange", true);
            }
        }
        // type 1 means a real attempt (isaExample 0); any other value opens the same screen as an
        // example (isaExample 1).
        if (type==1){
            intent.putExtra("isaExample", 0);
        }else {
            intent.putExtra("isaExample", 1);
        }
        intent.putExtra("type", 1);
        intent.putExtra("choir_id", sightSing.choir_id);
        intent.putExtra("choir_ts_id", sightSing.choir_ts_id);
        intent.putExtra("choir_tsg_id", sightSing.choir_tsg_id);
        intent.putExtra("choir_ts_ks_id", sightSing.choir_ts_ks_id);
        intent.putExtra("choir_ts_wk_id", sightSing.choir_ts_wk_id);
        intent.putExtra("choir_ts_wkd_id", sightSing.choir_ts_wkd_id);
        intent.putExtra("lg_choir_ts_wa_id", sightSing.lg_choir_ts_wa_id);
        // The full original JSON is forwarded as well, so the target screen can read fields that
        // have no extra of their own.
        intent.putExtra("datastr", data);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * The page title is fixed; only resource_url is read from the JSON, and JSON that cannot be
     * parsed is ignored.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void copyrightUrl(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            WebViewActivity.show(AppGlobals.appContext, "合唱作品版权", jsonObject.optString("resource_url"));
        } catch (Exception e) {
        }
    }

    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void openSmart(String data) {

        try {
            Intent intent = new Intent(mWXSDKInstance.getContext(), SmartActivity.class);
            mWXSDKInstance.getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Only the url key of data is used; videoInfo is not read, and JSON that cannot be parsed
     * shows no video.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void openVideo(String data, String videoInfo) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            playVideo(jsonObject.optString("url"));
        } catch (Exception e) {
        }
    }

    /**
     * Builds the page title from the name plus a fixed suffix, and passes choir_id and
     * choir_ts_id, which default to 0 when missing.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void teachingMaterial(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            WebViewActivity.showResource(AppGlobals.appContext, jsonObject.optString("name") + " | 资料", jsonObject.optString("resource_url"), jsonObject.optInt("choir_id"), jsonObject.optInt("choir_ts_id"));

        } catch (Exception e) {
        }
    }

    /**
     * Opens the notice list for one message group, with mg_id and name from the JSON as the group
     * id and the title.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void checkNewsDetailList(String data) {
        NewsModel newsModel = new Gson().fromJson(data, NewsModel.class);
        Intent intent = new Intent(mWXSDKInstance.getContext(), NoticeListActivity.class);
        intent.putExtra("mg_id", newsModel.mg_id);
        intent.putExtra("title", newsModel.name);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Dispatches on a dotted path string from JS; an unknown path does nothing, and data is used
     * only by the pay, invitation and logout cases.
     */
    @JSMethod(uiThread = true)//定义界面跳转逻辑
    public void goPage(String path, String data) {
        switch (path) {
            case "setting.profile":
                mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), UserInfoActivity.class));
                break;
            case "setting.setting":
                mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), SettingsActivity.class));
                break;
            case "setting.contact":
                showcontactDialog();
                break;
            case "setting.consumption":
                // Set before leaving, so that returning from the pay page triggers refreshPage
                // through onActivityResume.
                isrefresh = true;
                PayManagerActivity.show(mWXSDKInstance.getContext(), data);
                break;
            case "setting.invitation":
                isrefresh = true;
                PayManagerActivity.showinvitation(mWXSDKInstance.getContext(), data);
                break;
            case "setting.feedback":
                // The feedback screen gets the signed-in user's mobile number from AppGlobals.
                String phonenum = AppGlobals.getInstance().getUser().mobile;
                FeedbackActivity.show(mWXSDKInstance.getContext(), phonenum);
                break;
            case "logout":
                // The session is saved first, then every tracked Activity is finished, and the
                // login screen is started in a fresh task so Back cannot return to the pages that
                // were logged in.
                AppGlobals.getInstance().saveSession();


                ActivityStack.finishAll();
                Intent intent = new Intent(mWXSDKInstance.getContext(), LoginModeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mWXSDKInstance.getContext().startActivity(intent);
                // For logout, data is not JSON: it is shown as is, as the centred toast text.
                AppGlobals.showCenteredToast(data);
                break;
            default:

                break;

        }


    }

    /**
     * Always reports 1 to JS, whatever the system notification setting is.
     */
    @JSMethod(uiThread = true)
    public void checkNotifyState(JSCallback jsCallback) {

        jsCallback.invoke(1);
    }

    /**
     * Opens a Weex URL in a new IndexWeexActivity. With checkStack false, the flags clear the
     * whole task so the new page becomes the only one; with true, it is pushed on top of the
     * current stack.
     */
    private void loadWeexUrl(String url, boolean checkStack) {

        Intent intent = new Intent(mWXSDKInstance.getContext(), IndexWeexActivity.class);
        intent.setData(Uri.parse(url));
        if (!checkStack) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        mWXSDKInstance.getContext().startActivity(intent);
    }
    private void requestPermission() {
        // Assumes the Weex context is an Activity, since the system permission prompt needs one.
        final Activity activity = (Activity) mWXSDKInstance.getContext();
        // An explanation dialog is shown first, and the system request runs only from its
        // Runnable, so the prompt appears only after the user goes on from the explanation.
        PermissionDialog.showPermissionDialog(activity, "权限名称：相机权限、存储权限\n服务功能：Weex图片上传\n使用用途：拍摄或选择图片，用于发布内容、资料上传和个人信息完善。", new Runnable() {
            @Override
            public void run() {

                // The result comes back to onRequestPermissionsResult under REQUEST_PERMISSION.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            }
        });

    }
    /**
     * Builds a bottom sheet with three buttons. Gallery and camera both report to
     * onActivityResult, which leads on to cropping; cancel only closes the sheet.
     */
    protected void showChoosePicDialog() {
        dialog = new Dialog(mWXSDKInstance.getContext(), R.style.Theme_dialog);
        View convertView = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.dialog_bottom, null);
        Button takePhotoBT = (Button) convertView.findViewById(R.id.takePhoto);
        Button choosePhotoBT = (Button) convertView.findViewById(R.id.choosePhoto);
        Button cancelBt = (Button) convertView.findViewById(R.id.btn_cancel);
        choosePhotoBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent;
                // Before API 19 a generic image GET_CONTENT is used; from 19 on, ACTION_PICK on
                // the external images store.
                if (android.os.Build.VERSION.SDK_INT < 19) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });

        takePhotoBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fixed file set through EXTRA_OUTPUT, so its result intent
                // carries no URI; tempUri is set here, before the launch, so the TAKE_PICTURE case
                // can find the photo.
                tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                // 将拍照所得的相片保存到SD卡根目录
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(openCameraIntent, TAKE_PICTURE);

            }
        });

        cancelBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cancel closes the sheet here; after a successful crop, onActivityResult
                // closes it through the dialog field.
                dialog.dismiss();
            }
        });
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(true);
        Window dlgwin = dialog.getWindow();
        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        dlgwin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlgwin.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Full screen width minus 20dp, which keeps a margin on both sides of the sheet.
        dlgwin.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(20), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Where the crop screen is told to write its output; setImageToView reads the image back from
     * this URI.
     */
    Uri uritempFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out of the gallery, camera or
        // crop, ends the flow silently.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // The gallery returns the chosen image URI in the result intent, and that URI
                    // is handed to the crop step.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    // The camera result has no URI, so the file set in showChoosePicDialog is
                    // used.
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    // Guards against a crop result arriving without a crop having been set up in
                    // this instance.
                    if (uritempFile != null) {
                        setImageToView(data);
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The flag is cleared before refreshing, so one return from the pay page triggers exactly
        // one refresh event.
        if (isrefresh) {
            isrefresh = false;
            refreshPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // Any denied permission stops the flow. An empty grantResults array leaves the
                // flag true, because the loop never runs.
                boolean isallpass = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isallpass = false;
                    }
                }
                if (isallpass){
                    showChoosePicDialog();
                }
                break;
            }
        }
    }

    /**
     * Starts the system crop Activity for the given image; its result comes back to
     * onActivityResult as CROP_SMALL_PICTURE.
     */
    protected void startPhotoZoom(Uri uri) {
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // For the choir head and teacher certification types, the crop keeps the image's own
        // shape. size[0] is the displayed height and size[1] the displayed width, and the output
        // is 600 wide with height scaled to match. Example: a 4000 x 3000 photo with no rotation
        // gives size [3000, 4000], aspect 4000:3000 and output 600 x 450.
        if (Objects.equals(uploadPic.image_type, "choir_head") || Objects.equals(uploadPic.image_type, "teacher_certification")) {
            int[] dropboxIMGSize = getDropboxIMGSize(uri);
            intent.putExtra("aspectX", dropboxIMGSize[1]);
            intent.putExtra("aspectY", dropboxIMGSize[0]);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", dropboxIMGSize[1] == 0 ? 600 : 600 * dropboxIMGSize[0] / dropboxIMGSize[1]);
        } else {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
        }
        // The crop always writes to the same small.jpg in the external storage root, so each new
        // crop overwrites the last one.
        uritempFile = Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Asks for JPEG output by passing the enum's name string.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * Returns {displayed height, displayed width}. The image is decoded only for its bounds, and
     * the EXIF orientation is then used to swap them when the picture is shown rotated. If
     * anything throws, {0, 0} is returned.
     */
    private int[] getDropboxIMGSize(Uri uri) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating the pixels, so even
        // large photos are measured cheaply.
        options.inJustDecodeBounds = true;
        int width = 0;
        int height = 0;
        InputStream is = null;
        try {
            is = ((Activity) mWXSDKInstance.getContext()).getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            height = options.outHeight;
            width = options.outWidth;
            String picPath = MediaFileUtils.getFilePathFromUri(mWXSDKInstance.getContext(), uri);
            int[] size = new int[2];
            // The EXIF tag is read from a file path, not from the stream, so the URI is first
            // resolved to a path.
            switch (getImageOrientation(picPath)) {
                // A 90 or 270 degree rotation shows the image sideways, so the stored width
                // becomes the displayed height. Example: stored 4000 x 3000 with rotation 90 gives
                // {4000, 3000}, a portrait shape.
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    size[0] = width;
                    size[1] = height;
                    break;
                // A 180 degree rotation, and every other orientation value, keep the stored shape.
                case ExifInterface.ORIENTATION_ROTATE_180:
                    size[0] = height;
                    size[1] = width;
                    break;
                default:
                    size[0] = height;
                    size[1] = width;
                    break;
            }
            return size;
        } catch (Exception e) {

        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        return new int[2];
    }

    /**
     * Decodes the cropped file named by uritempFile and uploads it. The intent argument is not
     * read, and a missing file is only logged.
     */
    protected void setImageToView(Intent data) {
        if (uritempFile != null) {
            try (InputStream is = ((Activity)mWXSDKInstance.getContext()).getContentResolver().openInputStream(uritempFile)) {
                Bitmap photo = BitmapFactory.decodeStream(is);
                uploadPic(photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Saves the bitmap to external storage under a name built from the current time in
     * milliseconds, then picks the token endpoint by uploadPic.image_type; each endpoint then
     * continues to qiniuUpload. If saving returns null, nothing is uploaded.
     */
    private void uploadPic(Bitmap bitmap) {
        // 上传至服务器
        final String fileName = System.currentTimeMillis() + "." + "";
        String path = BitmapSaver.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
        if (path != null) {
            try {
                // choir_head uses the logo token, teacher_certification uses the user-auth token,
                // and every other type uses the tune-score token, which also needs
                // uploadPic.choir_id.
                if (Objects.equals(uploadPic.image_type, "choir_head")) {
                    getChoirLogoQiniuToken(path);
                } else if (Objects.equals(uploadPic.image_type, "teacher_certification")) {
                    getUserAuthQiniuToken(path);
                } else {
                    getChoirTuneScoreQiniuToken(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideLoadingProgressDialog();
            }
        }
    }

    /**
     * Reads the EXIF orientation tag. A missing tag, and a file that cannot be read as EXIF, both
     * come back as ORIENTATION_NORMAL, which callers treat as no rotation.
     */
    public static int getImageOrientation(String path) {
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return orientation;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ExifInterface.ORIENTATION_NORMAL;

    }

    public void playVideo(String videourl) {
        // Works only when the Weex context is a FragmentActivity; any other context shows nothing.
        // Its layout must contain the videoview, videolayout and cancel views.
        if (mWXSDKInstance.getContext() instanceof FragmentActivity) {
            MediaController mediaController =
                    new MediaController(mWXSDKInstance.getContext());
            FragmentActivity activity = (FragmentActivity)mWXSDKInstance.getContext();
            final CustomVideoView videoView = (CustomVideoView) activity.findViewById(
                    R.id.videoview);
            final RelativeLayout videolayout = (RelativeLayout) activity.findViewById(R.id.videolayout);
            ImageView cancel = (ImageView) activity.findViewById(R.id.cancel);
            // The player overlay is made visible before playback starts; the cancel button stops
            // playback and hides it again.
            videolayout.setVisibility(View.VISIBLE);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(videourl));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.stopPlayback();
                    videolayout.setVisibility(View.GONE);
                }
            });
            // The shared loading dialog is closed once the stream is prepared to play.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    hideLoadingProgressDialog();
                }
            });
            videoView.start();
        }
    }

    /**
     * Creates the dialog once and reuses it. The title changes only when non-empty, but the
     * message is always replaced, even by an empty string.
     */
    public LoadingDialog showProgressDialog(String title, String msg, int type) {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create((Activity) mWXSDKInstance.getContext());
        }
        if (!TextUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(msg);
        // Showing is skipped while the Activity is finishing or the dialog is already up, so
        // repeated calls do not stack windows.
        if (!((Activity) mWXSDKInstance.getContext()).isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        return mProgressDialog;
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden; in both cases it does
     * nothing.
     */
    public void hideLoadingProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds a year-month-day picker whose selection is sent to JS as a formatted time string.
     */
    public void showDatePicker(String maxdate, String mindate, String currentdate, final JSCallback jsCallback) {
        String inidate = currentdate;

        boolean unlimited = true;

        // A non-blank max date becomes both the picker's upper bound and its starting date, and
        // marks the range as limited. With an empty max, the current date is the start and the
        // range stays unlimited.
        if (!StringUtils.isBlank(maxdate)) {
            inidate = maxdate;
            unlimited = false;
        }
        DatePickerDialog datePicker = new DatePickerDialog(
                mWXSDKInstance.getContext(), new DatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(long selectedDate) {
                jsCallback.invoke(DateFormatter.formatTime(selectedDate, true));
            }
        }, mindate, inidate, unlimited);
        datePicker.setShowYear(true);
        datePicker.setShowMonth(true);
        datePicker.setShowDay(true);
        datePicker.setCancelable(true);
        // After construction, the highlighted date is moved back to currentdate, even when the
        // range was started from maxdate.
        datePicker.setSelectedDate(currentdate);
    }

    /**
     * Routes on message type: "loading" opens or closes the shared dialog, "alert" shows a confirm
     * dialog, and "toast" shows a toast. Each acts only when show is 1, except loading, where any
     * other value closes.
     */
    @JSMethod(uiThread = true)
    public void showMessage(String jsonData) {

        ShowMessage showMessage = new Gson().fromJson(jsonData, ShowMessage.class);

        if (showMessage.type.equals("loading")) {
            if (showMessage.show == 1) {//开启loading
                showProgressDialog("", showMessage.msg, 0);
            } else {//关闭loading
                hideLoadingProgressDialog();
            }

        } else if (showMessage.type.equals("alert")) {//alert弹窗
            if (showMessage.show == 1) {//展示alert
                EventInfo eventInfo = showMessage.getEventInfo();
                // Event type 2 shows the pay prompt with the message from JS; type 3 shows the
                // same prompt with a fixed VIP-only text.
                if (eventInfo != null && eventInfo.getEvent_type().intValue() == 2) {
                    showcommitDialog2(showMessage.msg);
                } else if (eventInfo != null && eventInfo.getEvent_type().intValue() == 3) {
                    showcommitDialog2("该功能是高级功能，需开通vip方能使用");
                } else {
                    String buttonName = "确定";
                    if (!TextUtils.isEmpty(showMessage.confirm_title)) {
                        buttonName = showMessage.confirm_title;
                    }
                    // Any other alert uses the confirm_title button text, or a default when it is
                    // empty. On confirm, event type 1 opens its resource_url on top of the current
                    // stack, and any other event only closes the dialog.
                    showcommitDialog(showMessage.msg, buttonName, () -> {
                        if (eventInfo != null && eventInfo.getEvent_type().intValue() == 1) {
                            loadWeexUrl(eventInfo.getResource_url(), true);
                        }
                    });
                }

            }

        } else if (showMessage.type.equals("toast")) {
            if (showMessage.show == 1) {
                AppGlobals.showToastText(showMessage.msg);
            }
        }

    }

    /**
     * selectIndex 1 shows the music-case panel and any other value hides it; missing keys read as
     * 0, so an empty object hides it. The screenHeight value is passed on, but the panel height is
     * computed from AppGlobals.screenHeight.
     */
    @JSMethod(uiThread = true)
    public void selectTabbar(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int select_index = jsonObject.optInt("selectIndex");
            int tab_height = jsonObject.optInt("tabHeight");
            int content_height = jsonObject.optInt("screenHeight");
            if (select_index == 1) {
                showMusicCaseDialog(content_height, tab_height);
            } else {
                hidenMusicCaseDialog();
            }

        } catch (Exception e) {

        }


    }

    /**
     * Reads max, min and value, which become empty strings when missing, and passes them with the
     * callback to showDatePicker; a JSON parse failure is only logged.
     */
    @JSMethod(uiThread = true)
    public void selectDate(String jsonData, final JSCallback jsCallback) {

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String maxdate = jsonObject.optString("max");
            String mindate = jsonObject.optString("min");
            String currentdate = jsonObject.optString("value");
            showDatePicker(maxdate, mindate, currentdate, jsCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Adds the music-case fragment into the musicbase container once; later calls only make the
     * container visible again.
     */
    public void showMusicCaseDialog(int content_height, int tab_hight) {
        if (mWXSDKInstance.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity)mWXSDKInstance.getContext();
            transaction = activity.getSupportFragmentManager().beginTransaction();
            if (musicCaseBaseFragment == null) {
                // Full width (-1) and a height of the screen minus the tab bar. For example,
                // screen 1920 and tab 150 give 1770.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, AppGlobals.screenHeight - tab_hight);
                frameLayout = (FrameLayout) activity.findViewById(R.id.musicbase);
                frameLayout.setLayoutParams(layoutParams);

                // The fragment is kept in a field, and that field decides whether later calls add
                // the fragment or only reveal it.
                musicCaseBaseFragment = new MusicCaseBaseFragment(R.id.musicbase);
                transaction.add(R.id.musicbase, musicCaseBaseFragment);
                transaction.commit();

            } else {
                frameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the container and keeps the fragment attached, so showMusicCaseDialog can show it
     * again without a new transaction.
     */
    public void hidenMusicCaseDialog() {

        if (musicCaseBaseFragment != null) {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Token request for teacher certification images. Like the two methods after it, it stores the
     * returned key and url as the single upload entry and then starts the Qiniu upload of the
     * saved file.
     */
    public void getUserAuthQiniuToken(String path) {
        HttpResponseCallBack<QiNiuTokenResponse> mClient = new HttpResponseCallBack<QiNiuTokenResponse>() {

            @Override
            public void onFailure(int code, Response rawResponse, String errorMessage, QiNiuTokenResponse obj) {
                AppGlobals.showToastText(obj != null ? obj.msg : "后台服务异常");
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String message, QiNiuTokenResponse obj) {
                if (AppUtils.isResponseSuccess(obj)) {
                    if (obj.data != null) {
                        try {

                            String tune_score_upload_token = obj.data.upload_token;
                            // A null or empty token stops the flow here without an upload and
                            // without closing the loading dialog.
                            if (tune_score_upload_token != null && !tune_score_upload_token.equals("")) {
                                // The list is cleared first, so the JS callback always gets
                                // exactly the one image just uploaded.
                                imagesInfoList.clear();
                                ImagesInfo imagesInfo = new ImagesInfo();
                                imagesInfo.key = obj.data.key;
                                imagesInfo.src = obj.data.url;
                                imagesInfoList.add(imagesInfo);
                                qiniuUpload(obj.data.key, obj.data.upload_token, path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingProgressDialog();
                        }


                    }
                } else {
                    AppGlobals.showToastText(obj.msg);
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String body, Response response, boolean sendToAppMonitor) {
                return new Gson().fromJson(body, QiNiuTokenResponse.class);
            }
        };
        HttpManager.getInstance().getUserAuthUploadQiniuToken(mClient);
    }

    /**
     * Token request for the choir head image; the same flow as getUserAuthQiniuToken, through the
     * logo token endpoint.
     */
    public void getChoirLogoQiniuToken(String path) {
        HttpResponseCallBack<QiNiuTokenResponse> mClient = new HttpResponseCallBack<QiNiuTokenResponse>() {

            @Override
            public void onFailure(int code, Response rawResponse, String errorMessage, QiNiuTokenResponse obj) {
                AppGlobals.showToastText(obj != null ? obj.msg : "后台服务异常");
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String message, QiNiuTokenResponse obj) {
                if (AppUtils.isResponseSuccess(obj)) {
                    if (obj.data != null) {
                        try {

                            String tune_score_upload_token = obj.data.upload_token;
                            if (tune_score_upload_token != null && !tune_score_upload_token.equals("")) {
                                imagesInfoList.clear();
                                ImagesInfo imagesInfo = new ImagesInfo();
                                imagesInfo.key = obj.data.key;
                                imagesInfo.src = obj.data.url;
                                imagesInfoList.add(imagesInfo);
                                qiniuUpload(obj.data.key, obj.data.upload_token, path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingProgressDialog();
                        }


                    }
                } else {
                    AppGlobals.showToastText(obj.msg);
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String body, Response response, boolean sendToAppMonitor) {
                return new Gson().fromJson(body, QiNiuTokenResponse.class);
            }
        };
        HttpManager.getInstance().getlogoUploadQiniuToken(mClient);
    }

    /**
     * Token request for every other image type; unlike the other two, it is scoped to
     * uploadPic.choir_id.
     */
    public void getChoirTuneScoreQiniuToken(String path) {
        HttpResponseCallBack<QiNiuTokenResponse> mClient = new HttpResponseCallBack<QiNiuTokenResponse>() {

            @Override
            public void onFailure(int code, Response rawResponse, String errorMessage, QiNiuTokenResponse obj) {
                AppGlobals.showToastText(obj != null ? obj.msg : "后台服务异常");
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String message, QiNiuTokenResponse obj) {
                if (AppUtils.isResponseSuccess(obj)) {
                    if (obj.data != null) {
                        try {

                            String tune_score_upload_token = obj.data.upload_token;
                            if (tune_score_upload_token != null && !tune_score_upload_token.equals("")) {
                                imagesInfoList.clear();
                                ImagesInfo imagesInfo = new ImagesInfo();
                                imagesInfo.key = obj.data.key;
                                imagesInfo.src = obj.data.url;
                                imagesInfoList.add(imagesInfo);
                                qiniuUpload(obj.data.key, obj.data.upload_token, path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingProgressDialog();
                        }


                    }
                } else {
                    AppGlobals.showToastText(obj.msg);
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String body, Response response, boolean sendToAppMonitor) {
                return new Gson().fromJson(body, QiNiuTokenResponse.class);
            }
        };
        HttpManager.getInstance().getchoirUploadQiniuToken(uploadPic.choir_id, mClient);
    }

    /**
     * Uploads the file at path to Qiniu under the server-issued key and token, with 15-second
     * connect and response timeouts. The completion handler always closes the loading dialog, and
     * it reports to JS only on success.
     */
    public void qiniuUpload(String key, final String tune_score_upload_token, final String path) {
        Configuration config = new Configuration.Builder()
                .connectTimeout(15) // 链接超时
                .responseTimeout(15) // 服务器响应超时
                .build();
        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(new File(path), key, tune_score_upload_token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        hideLoadingProgressDialog();
                        // On failure, JS gets no callback at all; only info.isOK() passes
                        // imagesInfoList, with its key and url, to the stored upload callback.
                        if (info.isOK()) {
                            uploadjscallback.invoke(imagesInfoList);
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append(key).append(",\r\n ").append(info).append(",\r\n ").append(res);
                    }
                }, null);
    }

    @JSMethod(uiThread = false)
    protected void showcontactDialog() {
        // A local dialog, separate from the picture sheet field, so opening the contact sheet does
        // not replace the dialog that onActivityResult dismisses.
        final Dialog dialog = new Dialog(mWXSDKInstance.getContext(), R.style.Theme_dialog);
        View convertView = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.contactdialog, null);
        Button callnum = (Button) convertView.findViewById(R.id.callNum);
        Button copynum = (Button) convertView.findViewById(R.id.copyNum);
        Button cancelBt = (Button) convertView.findViewById(R.id.btn_cancel);
        callnum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The sheet is dismissed before the dialer opens; ACTION_DIAL only fills in the
                // number, and the user still has to place the call.
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_DIAL);
                String number = "10000000000";
                i.setData(Uri.parse("tel:" + number));
                mWXSDKInstance.getContext().startActivity(i);
            }
        });

        copynum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.copyToClipboard("10000000000");
                AppGlobals.showToastText("号码复制成功");
                dialog.dismiss();
            }
        });

        cancelBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(true);
        Window dlgwin = dialog.getWindow();
        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        dlgwin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlgwin.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dlgwin.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(20), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Single-button confirm dialog; on confirm, the optional callback runs before the dialog is
     * dismissed, and a null callback only closes the dialog.
     */
    public void showcommitDialog(String msg, String buttonName, Callback callback) {
        ConfirmDialog dialogs = new ConfirmDialog((Activity) mWXSDKInstance.getContext(), true);
        dialogs.setMessage(msg);
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setConfirmButton(buttonName, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.run();
                }
                dialogs.dismiss();
            }
        });
        dialogs.show();
    }

    /**
     * Two-button pay prompt: confirm opens the consumption pay page with a fixed payload and sets
     * isrefresh so the page reloads on return; cancel only dismisses.
     */
    public void showcommitDialog2(String msg) {
        ConfirmDialog dialogs = new ConfirmDialog((Activity) mWXSDKInstance.getContext());
        dialogs.setMessage(msg);
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setConfirmButton("了解详情", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                isrefresh = true;
                PayManagerActivity.show(mWXSDKInstance.getContext(), "{\"choir_id\":-1,\"test\":\"consumption\"}");
            }
        });
        dialogs.setCancelButton("知道了", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialogs.dismiss();
            }
        });
        dialogs.show();
    }


    /**
     * Builds the bottom list of submissions. Each row shows the submit time, score text chosen by
     * bizcode and isvip, and an optional comment level; tapping a row reopens that answer through
     * checkAnswerResult.
     */
    public void showCommentListDialog(List<MemberinfoResponse.CurrentData> list, final String data, boolean isvip) {
        // Stored in a field so the click listeners of each row can dismiss the dialog that holds
        // them.
        commentlistdialog = new Dialog(mWXSDKInstance.getContext(), R.style.Theme_dialog);
        View convertView = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.dialog_commentslist, null);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.sublayout);
        linearLayout.removeAllViews();
        ImageView cancel = (ImageView) convertView.findViewById(R.id.cancel);
        for (int i = 0; i < list.size(); i++) {
            View itemview = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.dialog_item_comments, null);
            TextView time = (TextView) itemview.findViewById(R.id.time);
            TextView melodyScore = (TextView) itemview.findViewById(R.id.melodyScore);
            TextView rhythmScore = (TextView) itemview.findViewById(R.id.rhythmScore);
            TextView level = (TextView) itemview.findViewById(R.id.level);
            ImageView more = (ImageView) itemview.findViewById(R.id.more);
            View itemline = (View) itemview.findViewById(R.id.line);
            more.setVisibility(View.VISIBLE);
            itemline.setVisibility(View.INVISIBLE);

            time.setText("提交时间:" + AppUtils.formatRelativeTime(list.get(i).submit_time));
            // Original-score submissions show dash placeholders with the dash highlighted, and the
            // real scores are not shown. bizcode must already be set by checkAnswerList.
            if (bizcode.equals("ORIGIN_TUNE_SCORE")) {
                CharSequence melodyscore = AppUtils.highlightColorAndSize(R.color.orangeColor, "音准 - 分," , 14, "-");
                CharSequence rhythmscore = AppUtils.highlightColorAndSize(R.color.orangeColor, "节奏 - 分" , 14, "-");
                melodyScore.setText(melodyscore);
                rhythmScore.setText(rhythmscore);
            } else if (!isvip) {
                CharSequence melodyscore = AppUtils.highlightUnderlined(R.color.orangeColor, "音准分vip可看," , 16, "vip");
                CharSequence rhythmscore = AppUtils.highlightUnderlined(R.color.orangeColor, "节奏分vip可看" , 16, "vip");
                melodyScore.setText(melodyscore);
                rhythmScore.setText(rhythmscore);
                // For non-VIP users, both score labels lead to the pay page with the original JSON
                // and mark the page for refresh on return.
                melodyScore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commentlistdialog != null) {
                            commentlistdialog.dismiss();
                        }
                        isrefresh = true;
                        PayManagerActivity.show(mWXSDKInstance.getContext(), data);

                    }
                });
                rhythmScore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commentlistdialog != null) {
                            commentlistdialog.dismiss();
                        }
                        isrefresh = true;
                        PayManagerActivity.show(mWXSDKInstance.getContext(), data);
                    }
                });
            } else {
                // VIP users see the real scores put into string resources, and the number itself
                // is highlighted by matching its text. For example, melody_score 85 highlights
                // "85" in the formatted line.
                String melodyscore = String.format(mWXSDKInstance.getContext().getResources().getString(R.string.student_answer_result_melody_text),
                        list.get(i).melody_score);
                String rhythmscore = String.format(mWXSDKInstance.getContext().getResources().getString(R.string.student_answer_result_rhythm_text),
                        list.get(i).rhythm_score);
                melodyScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, melodyscore, 16,
                        list.get(i).melody_score + ""));
                rhythmScore.setText(AppUtils.highlightColorAndSize(R.color.orangeColor, rhythmscore, 16,
                        list.get(i).rhythm_score + ""));
            }

            // is_comment 1 shows the teacher's level text; INVISIBLE rather than GONE keeps the
            // row layout the same when there is no level.
            if (list.get(i).is_comment == 1) {
                level.setVisibility(View.VISIBLE);
                level.setText(list.get(i).comment_level);
            } else {
                level.setVisibility(View.INVISIBLE);
            }

            // The index is copied into an effectively final local so the anonymous listener can
            // capture it.
            int finalI = i;
            itemview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentlistdialog.dismiss();
                    // The request JSON is rebuilt for each tap, with only the submission id taken
                    // from the tapped row, and then fed back into the same navigation as
                    // checkAnswerResult.
                    SightSing sightSing = new Gson().fromJson(data, SightSing.class);
                    sightSing.lg_choir_ts_wa_id = list.get(finalI).lg_choir_ts_wa_id;
                    sightSing.setIscommentview(true);
                    String jsondata = new Gson().toJson(sightSing);
                    checkAnswerResult(jsondata);
                }
            });
            linearLayout.addView(itemview);
        }

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                commentlistdialog.dismiss();
            }
        });


        commentlistdialog.setContentView(convertView);
        commentlistdialog.setCanceledOnTouchOutside(true);
        Window dlgwin = commentlistdialog.getWindow();
        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        dlgwin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlgwin.setGravity(Gravity.BOTTOM);
        // Full screen width, and the screen height minus 200dp, anchored at the bottom.
        dlgwin.setLayout(AppGlobals.screenWidth, AppGlobals.screenHeight - AppUtils.dpToPx(200));
        commentlistdialog.show();

    }

    /**
     * Sends the global "chorus" event with type refreshPage and pageName home to the main Weex
     * instance. The model is first turned into JSON and back into a Map, because
     * fireGlobalEventCallback takes a Map.
     */
    private void refreshPage() {
        GlobalParams globalParams = new GlobalParams();
        globalParams.setType("refreshPage");

        GlobalParams.MyUserInfo userparams = new GlobalParams.MyUserInfo();
        userparams.pageName = "home";

        globalParams.setData(userparams);
        String gson = new Gson().toJson(globalParams);
        Map map = GsonHelper.fromJson(gson, Map.class);
        AppGlobals.weexInstance.fireGlobalEventCallback("chorus", map);
    }

    /**
     * Converts dp to pixels by the horizontal dpi over the 160 dpi baseline. For example, 10dp at
     * xdpi 320 gives round(10 * 2.0) = 20 pixels.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * (mWXSDKInstance.getContext().getResources().getDisplayMetrics().xdpi / 160.0F));
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. The separator added to base stops a sibling such as cache2 from matching cache. For
     * example, a name "../a.pdf" resolves to the cache dir's parent and returns false, and an
     * IOException also returns false.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // 查看用户上传的曲谱：本地缓存存在则直接打开，否则先下载
    private void viewUploadfile(int choir_uts_id) {
        // The loading dialog is hidden in every callback even though this method never opens it,
        // which makes it safe to call while another flow left the dialog showing.
        HttpResponseCallBack<MusicFileResponse> mClient = new HttpResponseCallBack<MusicFileResponse>() {
            @Override
            public void onFailure(int code, Response rawResponse, String errorMessage, MusicFileResponse obj) {
                hideLoadingProgressDialog();
                if (obj != null && !TextUtils.isEmpty(obj.getMsg())) {
                    // A parsed error with code -1 is silently swallowed; any other coded message
                    // is shown as a toast.
                    if (obj.code != -1) {
                        AppGlobals.showToastText(obj.getMsg());
                    }
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String message, MusicFileResponse obj) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(obj)) {
                    String type = obj.data.files.get(0).type;
                    String title = obj.data.name;
                    // The cache file name comes from the server's score name plus the first file's
                    // type. For example, name "Song" with type "pdf" gives "Song.pdf" in the app
                    // cache dir; only the first entry of files is used.
                    String fileName = title + "." + type;
                    File file = new File(mWXSDKInstance.getContext().getCacheDir().getAbsolutePath(), fileName);
                    // Rejects any server name that would place the file outside the cache dir,
                    // before the file is read or downloaded.
                    if (!isWithinDirectory(mWXSDKInstance.getContext().getCacheDir(), file)) {
                        AppGlobals.showToastText("后台服务异常");
                        return;
                    }
                    // An existing cache file with the same name is reused without a download, so a
                    // changed file under an unchanged name is not fetched again.
                    if (file.exists()) {
                        String voicePartList = new Gson().toJson(obj.data.voice_part_list);
                        Intent intent = new Intent(mWXSDKInstance.getContext(), PdfWorkActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("tune_score_id ", obj.data.choir_uts_id);
                        intent.putExtra("voice_part_list", voicePartList);
                        intent.putExtra("isaExample", 3);
                        intent.putExtra("editable_voice_part", obj.data.editable_voice_part);
                        mWXSDKInstance.getContext().startActivity(intent);
                    } else {
                        String file_url = obj.data.files.get(0).file_url;
                        // Downloads into the same cache path checked above, so the next open finds
                        // the file and skips the download. The viewer starts only from the success
                        // callback.
                        new MediaDownloader().downloadFileTo(file_url, file.getAbsolutePath(), new DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoadingProgressDialog();
                                String voicePartList = new Gson().toJson(obj.data.voice_part_list);
                                Intent intent = new Intent(mWXSDKInstance.getContext(), PdfWorkActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("fileName", fileName);
                                intent.putExtra("tune_score_id ", obj.data.choir_uts_id);
                                intent.putExtra("voice_part_list", voicePartList);
                                intent.putExtra("isaExample", 3);
                                intent.putExtra("editable_voice_part", obj.data.editable_voice_part);
                                mWXSDKInstance.getContext().startActivity(intent);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                hideLoadingProgressDialog();
                                file.delete();
                                AppGlobals.showToastText("下载失败");
                            }
                        });
                    }
                } else {
                    AppGlobals.showToastText(obj.getMsg());
                }
            }

            @Override
            public MusicFileResponse parseResponse(int code, String body, Response response, boolean sendToAppMonitor) {
                return new Gson().fromJson(body, MusicFileResponse.class);
            }
        };
        HttpManager.getInstance().viewUserUploadFile(choir_uts_id, mClient);
    }

    // 查看用户上传的曲谱，并带上业务来源参数，允许切换
    private void viewUploadfile(int choir_uts_id, String buss_code, int buss_id) {
        // Same fetch, cache and download flow as the one-argument overload, but the viewer also
        // gets canChange, buss_code, buss_id and display_ts_ill, and every failure message is
        // shown.
        HttpResponseCallBack<MusicFileResponse> mClient = new HttpResponseCallBack<MusicFileResponse>() {
            @Override
            public void onFailure(int code, Response rawResponse, String errorMessage, MusicFileResponse obj) {
                hideLoadingProgressDialog();
                if (obj != null && !TextUtils.isEmpty(obj.getMsg())) {
                    AppGlobals.showToastText(obj.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int code, Response rawResponse, String message, MusicFileResponse obj) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(obj)) {
                    String type = obj.data.files.get(0).type;
                    String title = obj.data.name;
                    String fileName = title + "." + type;
                    File file = new File(mWXSDKInstance.getContext().getCacheDir().getAbsolutePath(), fileName);
                    if (!isWithinDirectory(mWXSDKInstance.getContext().getCacheDir(), file)) {
                        AppGlobals.showToastText("后台服务异常");
                        return;
                    }
                    if (file.exists()) {
                        String voicePartList = new Gson().toJson(obj.data.voice_part_list);
                        Intent intent = new Intent(mWXSDKInstance.getContext(), PdfWorkActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("tune_score_id ", obj.data.choir_uts_id);
                        intent.putExtra("voice_part_list", voicePartList);
                        intent.putExtra("isaExample", 3);
                        // These extra keys are what set this overload apart: they let the PDF work
                        // screen switch material and know which business source opened it.
                        intent.putExtra("canChange", true);
                        intent.putExtra("buss_code", buss_code);
                        intent.putExtra("buss_id", buss_id);
                        intent.putExtra("display_ts_ill", obj.data.display_ts_ill);
                        intent.putExtra("editable_voice_part", obj.data.editable_voice_part);
                        mWXSDKInstance.getContext().startActivity(intent);
                    } else {
                        String file_url = obj.data.files.get(0).file_url;
                        new MediaDownloader().downloadFileTo(file_url, file.getAbsolutePath(), new DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoadingProgressDialog();
                                String voicePartList = new Gson().toJson(obj.data.voice_part_list);
                                Intent intent = new Intent(mWXSDKInstance.getContext(), PdfWorkActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("fileName", fileName);
                                intent.putExtra("tune_score_id ", obj.data.choir_uts_id);
                                intent.putExtra("voice_part_list", voicePartList);
                                intent.putExtra("isaExample", 3);
                                intent.putExtra("canChange", true);
                                intent.putExtra("buss_code", buss_code);
                                intent.putExtra("buss_id", buss_id);
                                intent.putExtra("display_ts_ill", obj.data.display_ts_ill);
                                intent.putExtra("editable_voice_part", obj.data.editable_voice_part);
                                mWXSDKInstance.getContext().startActivity(intent);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                hideLoadingProgressDialog();
                                file.delete();
                                AppGlobals.showToastText("下载失败");
                            }
                        });
                    }
                } else {
                    AppGlobals.showToastText(obj.getMsg());
                }
            }

            @Override
            public MusicFileResponse parseResponse(int code, String body, Response response, boolean sendToAppMonitor) {
                return new Gson().fromJson(body, MusicFileResponse.class);
            }
        };
        // Uses the same endpoint as the other overload; buss_code and buss_id are only forwarded
        // to the opened screen and are not sent to the server.
        HttpManager.getInstance().viewUserUploadFile(choir_uts_id, mClient);
    }
}
