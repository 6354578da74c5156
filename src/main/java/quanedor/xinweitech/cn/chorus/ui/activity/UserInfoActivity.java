/*
 * Shows the signed-in user's profile and lets them replace their avatar through a chain of
 * activity results and network callbacks. Tapping the header row checks camera and storage
 * permissions, asking through an explanation dialog when needed, then opens a bottom dialog
 * offering camera or gallery. Either pick goes to a system crop activity that writes a 600x600
 * JPEG to a fixed file. That file is decoded, shown, saved under a timestamp name and uploaded:
 * first a Qiniu upload token is fetched, then the file is put, then the returned key is sent to
 * the server as the new header image. The static tempUri and the field uritempFile carry URIs
 * between these steps.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.BitmapSaver;
import app.util.DensityUtils;
import app.util.PermissionDialog;

import json.GsonHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.db.UserManager;
import quanedor.xinweitech.cn.chorus.model.GlobalParams;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.response.ModifyHeadResponse;
import quanedor.xinweitech.cn.chorus.model.response.QiNiuTokenResponse;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

import okhttp3.Response;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserInfoActivity";

    /**
     * Request codes for onActivityResult; the three picture codes (0, 1, 2) are distinct so the
     * switch there can tell them apart, while REQUEST_PERMISSION reuses 0 because permission
     * results arrive through a separate callback.
     */
    private static final int CROP_SMALL_PICTURE = 2;

    private static final int REQUEST_PERMISSION = 0;

    /**
     * Static, so it survives between starting the camera and its result; startPhotoZoom later
     * overwrites it with whatever URI is being cropped.
     */
    protected static Uri tempUri;
    /* 拍照 */
    protected static final int TAKE_PICTURE = 1;
    /* 选择 */
    protected static final int CHOOSE_PICTURE = 0;

    /**
     * Created anew by each showChoosePicDialog call; onActivityResult dismisses it once a crop
     * result arrives.
     */
    private Dialog dialog;
    /**
     * Not annotated for binding; initView looks it up by id instead.
     */
    public CircleImageView ivHead;

    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_email_value)
    TextView tvEmail;
    @BindView(R.id.tv_mobile_value)
    TextView tvMobile;
    @BindView(R.id.rlmulti_head)
    RelativeLayout rlHeader;
    @BindView(R.id.rl_nick)
    RelativeLayout rlNick;
    @BindView(R.id.rl_email)
    RelativeLayout rlEmail;
    @BindView(R.id.rl_voice)
    RelativeLayout rlSex;
    @BindView(R.id.rl_role)
    RelativeLayout rlRole;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;

    @BindView(R.id.root)
    LinearLayout mRootLayout;
    /**
     * Crop output location, assigned inside startPhotoZoom; the crop branch of onActivityResult
     * and setImageToView do nothing while it is null.
     */
    Uri uritempFile;

    /**
     * Last step of the upload chain: the Qiniu key is sent as the new header image, and on success
     * the server's response data becomes the user's header_img.
     */
    private void modifyHeaderimg(final String headimg_url){
        HttpManager.getInstance().modifyHeadimg(headimg_url, new HttpResponseCallBack<ModifyHeadResponse>(){

            @Override
            public void onFailure(int code, Response call, String rawResponse, ModifyHeadResponse response) {
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response call, String rawResponse, ModifyHeadResponse response) {
                hideLoadingProgressDialog();
                if(AppUtils.isResponseSuccess(response)){
                    AppGlobals.showToastText("图像修改成功");
                    //更新当前的user
                    AppGlobals.currentUser.header_img = response.data;
                    //刷新数据库
                    UserManager.getInstance().updateUser(AppGlobals.currentUser);
                    setView();
                    //通知weex
                    //修改userinfo
                    GlobalParams diffUserInfo = new GlobalParams();
                    diffUserInfo.setType("setUserInfo");
                    GlobalParams.MyUserInfo myUserInfo = new GlobalParams.MyUserInfo();
                    GlobalParams.headerimg headImg = new GlobalParams.headerimg();
                    headImg.header_img = AppGlobals.currentUser.header_img;
                    myUserInfo.userInfo = headImg;
                    diffUserInfo.setData(myUserInfo);
                    //触发global事件
                    AppGlobals.weexInstance.fireGlobalEventCallback("chorus",
                            GsonHelper.fromJson(new Gson().toJson(diffUserInfo), Map.class));
                }else {
                    AppGlobals.showToastText(response.msg);
                }
            }

            @Override
            public ModifyHeadResponse parseResponse(int code, String rawResponse, Response call, boolean isCache) {
                // Gson turns the raw body into the response object handed to onSuccess or
                // onFailure.
                return new Gson().fromJson(rawResponse, ModifyHeadResponse.class);
            }
        });
    }

    private void requestPermission() {
        String desc = "权限名称：相机权限、存储权限" + "\n"
                + "服务功能：个人资料修改头像" + "\n"
                + "使用用途：拍摄或选择图片并上传为你的帐号头像。";
        // The system request only starts once the explanation dialog's Runnable runs; its answer
        // comes back in onRequestPermissionsResult under REQUEST_PERMISSION.
        PermissionDialog.showPermissionDialog(UserInfoActivity.this, desc, new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, REQUEST_PERMISSION);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_PERMISSION) {
                //允许权限
                boolean permissionGrantResult = grantResults.length > 0;
                // Every requested permission must be granted; one denial or an empty result array
                // blocks the chooser.
                for(int i = 0;i < grantResults.length; i++){
                    int result = grantResults[i];
                    if(result != PackageManager.PERMISSION_GRANTED){
                        permissionGrantResult = false;
                    }
                }
                if(permissionGrantResult) {
                    showChoosePicDialog();
                } else {
                    //权限不允许
                    AppGlobals.showCenteredToast("请打开相机和存储权限");
                }
            }
    }

    @Override
    public void clear() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlmulti_head:

                // Below API 23 the chooser opens without checking these results; from 23 on, all
                // three permissions must already be granted or the request flow starts.
                PackageManager pm = getPackageManager();
                boolean permission_camera = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.CAMERA", getPackageName()));
                boolean permission_writeExternal = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()));
                boolean permission_readExternal = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", getPackageName()));
                if (Build.VERSION.SDK_INT >= 23
                        && !(permission_camera && permission_writeExternal && permission_readExternal)) {
                    requestPermission();
                } else {
                    showChoosePicDialog();
                }
                break;
            case R.id.rl_nick:
                // When the user comes back, onResume calls setView, which shows the updated nick.
                enterActivity(UpdateNickActivity.class);
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        // Hands the bound root layout's id to the inherited mRootId.
        mRootId = mRootLayout.getId();
        ivHead = (CircleImageView) findViewById(R.id.iv_user_head);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Shows an empty mobile field when no user is signed in.
        tvMobile.setText(AppGlobals.currentUser == null ? "" : AppGlobals.currentUser.mobile);

        rlNick.setOnClickListener(this);
        rlHeader.setOnClickListener(this);

        AppUtils.reportUmengEvent("user_info");
    }

    /**
     * 显示修改头像的对话框
     */
    protected void showChoosePicDialog() {
        // The dialog sits at the bottom of the screen, as wide as the screen minus dpToPx(20); for
        // example, on a 1080 px screen where that conversion gives 60, it is 1020 px wide.
        dialog = new Dialog(this, R.style.Theme_dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom,null);
        Button takePhoto = (Button) dialogView.findViewById(R.id.takePhoto);
        Button choosePhoto = (Button) dialogView.findViewById(R.id.choosePhoto);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        choosePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // Below API 19 any image provider is offered through GET_CONTENT; otherwise the
                // MediaStore gallery is picked from. Either way the chosen URI comes back in
                // data.getData().
                if (Build.VERSION.SDK_INT < 19) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent, CHOOSE_PICTURE);

            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
                tempUri = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "image.jpg"));

                intent.putExtra(MediaStore.EXTRA_OUTPUT,tempUri);
                startActivityForResult(intent,TAKE_PICTURE);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口底部为屏幕底部
        window.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        //对话框宽度为屏幕宽度减20dp，高度自适应
        window.setLayout(AppGlobals.screenWidth - DensityUtils.dpToPx(20), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * 裁剪图片
     * @param uri
     */
    protected void startPhotoZoom(Uri uri) {
        // Assigned through the instance, but the field is static.
        this.tempUri = uri;
        // The crop runs in an external activity that writes its result to small.jpg via
        // EXTRA_OUTPUT, which is why setImageToView reads uritempFile rather than the returned
        // intent. The output is fixed at 600x600 JPEG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //可裁剪
        intent.putExtra("crop", "true");
        //X方向上的比例
        intent.putExtra("aspectX", 9998);
        //Y方向上的比例
        intent.putExtra("aspectY", 9999);
        //裁剪区的宽
        intent.putExtra("outputX", 600);
        //裁剪区的高
        intent.putExtra("outputY", 600);
        //uritempFile为Uri类变量，实例化uritempFile
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg"));

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent,CROP_SMALL_PICTURE);
    }
    /**
     * 压缩bitmap并上传
     */
    private void uploadPic(Bitmap bitmap) {
        // Returns before the progress dialog appears when the network check fails.
        if (!checkNetWorkOnClick())
            return;
        showProgressDialog();
        // The current time in milliseconds becomes the saved file's name, so each upload writes a
        // new file in external storage.
        String timestamp = System.currentTimeMillis() + "";
        String path = BitmapSaver.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), timestamp);
        if (path != null)  {
            try {
                // Only the token request starts here; the upload and the header update follow from
                // its callbacks.
                getQiniuToken(path);
            } catch (Exception e) {
                e.printStackTrace();
                hideLoadingProgressDialog();
            }
        } else {
            hideLoadingProgressDialog();
        }
    }

    public void getQiniuToken(final String path) {
        HttpResponseCallBack callback = new HttpResponseCallBack<QiNiuTokenResponse>() {
            @Override
            public void onFailure(int code, Response call, String rawResponse, QiNiuTokenResponse response) {
                // Failure shows the server message and hides the progress dialog.
                AppGlobals.showToastText(response.msg);
                hideLoadingProgressDialog();
            }

            @Override
            public void onSuccess(int code, Response call, String rawResponse, QiNiuTokenResponse response) {
                if (AppUtils.isResponseSuccess(response)) {
                    // A successful response with no data ends the chain and hides the progress
                    // dialog.
                    if (response.data == null) {
                        hideLoadingProgressDialog();
                        return;
                    }
                    try {
                        String qiniuTokenValue = response.data.upload_token;
                        // The upload runs only with a non-empty token; the key it stores the file
                        // under comes from the server, not from the local file name.
                        if (qiniuTokenValue != null && !qiniuTokenValue.equals("")) {  // 正常情况下upload_token 不能为空
                            String key = response.data.key;
                            qiniuTokenValue = response.data.upload_token;
                            qiniuUpload(key, qiniuTokenValue, path);
                        } else {
                            hideLoadingProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoadingProgressDialog();
                    }
                } else {
                    AppGlobals.showToastText(response.msg);
                    hideLoadingProgressDialog();
                }
            }

            @Override
            public QiNiuTokenResponse parseResponse(int code, String rawResponse, Response call, boolean isCache) {
                return new Gson().fromJson(rawResponse, QiNiuTokenResponse.class);
            }
        };
        HttpManager.getInstance()
                .getimgUploadQiniuToken(callback);
    }

    public void qiniuUpload(String key, String qiniuToken, String path) {
        // Connection and response timeouts are both 15 seconds; a new UploadManager is built for
        // each upload.
        Configuration config = new Configuration.Builder()
                .connectTimeout(15)
                .responseTimeout(15)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        File imgFile = new File(path);
        uploadManager.put(imgFile, key, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the key, not the local path, is passed on as the header image value;
                // any other outcome just hides the progress dialog.
                if(info.isOK()){
                    modifyHeaderimg(key);
                }else {
                    hideLoadingProgressDialog();
                }
                //res包含hash、key等信息，具体字段取决于上传策略的设置。
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // A gallery pick crops the returned content URI, while a camera shot crops the
                    // file tempUri points at.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    // The crop result is handled only when the crop output URI has been set; the
                    // chooser dialog is then closed.
                    if (uritempFile != null) {
                        setImageToView(data);
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * 保存裁剪之后的图片数据
     * @param data
     */
    protected void setImageToView(Intent data) {
        if(uritempFile != null) {
            try {
                // The cropped file is read through the content resolver, and the avatar is shown
                // before the upload starts, so the view changes even if the upload later fails.
                InputStream in = getContentResolver().openInputStream(uritempFile);
                Bitmap photo;
                try {
                    photo = BitmapFactory.decodeStream(in);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                ivHead.setImageBitmap(photo);//更新imageview
                uploadPic(photo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void commitImageRq(String path) {

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the network check and the profile view are
        // refreshed after UpdateNickActivity or a picture flow.
        checkNetWorkOnResume();
        setView();
        super.onResume();
    }

    public void setView() {
        // Reads the user through AppGlobals.getInstance().getUser(), while modifyHeaderimg writes
        // AppGlobals.currentUser. The avatar loads with a default drawable, and an empty nick
        // falls back to a placeholder string.
        if (AppGlobals.getInstance().getUser() != null) {
            String avater = AppGlobals.getInstance().getUser().header_img;
            HttpManager.getInstance().loadImageDefault(ivHead, avater, R.drawable.choirus_header);
            String nick = AppGlobals.getInstance().getUser().nick;
            if(TextUtils.isEmpty(nick)){
                tvNick.setText(R.string.your_nickname);
            }else {
                tvNick.setText(nick);
            }
        }
    }

    @Override
    public void initArgs() {

    }
}
