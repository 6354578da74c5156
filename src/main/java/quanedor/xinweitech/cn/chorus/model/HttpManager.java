/*
 * Gathers the app's network requests and image loading behind one singleton that is created as
 * soon as the class loads. Each request method builds a URL from a base in Constant plus path
 * segments taken from its arguments. It may also turn a request object or Page into JSON with
 * Gson, or fill an OkRequestRequest parameter map. It then passes everything to
 * OkHttpClientManager with the caller's HttpCallback, so results arrive through the callback and
 * nothing is returned. The image methods share one Universal Image Loader instance, set up once in
 * the constructor, and pick one of the static display-option sets per call. Because the singleton
 * is built during class loading, AppGlobals.appContext must already be set the first time
 * HttpManager is touched.
 */
package quanedor.xinweitech.cn.chorus.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import com.nostra13.universalimageloader.utils.StorageUtils;

import app.util.AppLog;
import app.util.DeviceIds;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import callback.HttpCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.constants.Constant;
import quanedor.xinweitech.cn.chorus.model.request.APKParams;
import quanedor.xinweitech.cn.chorus.model.request.ErrorDiscoverRequest;
import quanedor.xinweitech.cn.chorus.model.request.FeedbackRequest;
import quanedor.xinweitech.cn.chorus.model.request.LoginRequest;
import quanedor.xinweitech.cn.chorus.model.request.MessageListRequest;
import quanedor.xinweitech.cn.chorus.model.request.OkRequestRequest;
import quanedor.xinweitech.cn.chorus.model.request.RegistRequest;
import quanedor.xinweitech.cn.chorus.model.request.ResetPasswordRequest;
import quanedor.xinweitech.cn.chorus.model.request.SysMessageReadRequest;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

/**
 * Keeps no per-request state beyond the shared Gson, so request methods can be called in any order
 * and from any thread that may start an OkHttpClientManager call; the image fields are static and
 * shared by every caller.
 */
public class HttpManager {

    /**
     * Built eagerly by the class initializer, and its constructor runs initImageLoader, so
     * mImageLoader and the option sets exist before getInstance can return.
     */
    private static HttpManager mHttpManager = new HttpManager();
    /**
     * Default display options: cached in memory and on disk, downsampled by powers of two to fit
     * the target view, decoded as ARGB_8888 (4 bytes per pixel); public so other code can pass it
     * to loadImage.
     */
    public static DisplayImageOptions mOptions;
    /**
     * Avatar options: the headimg_default drawable is shown while loading, for an empty URI and on
     * failure, and the bitmap is decoded as RGB_565 (2 bytes per pixel, half of ARGB_8888) and
     * drawn with rounded corners of radius 90.
     */
    private static DisplayImageOptions mloadAvatarOptions;
    /**
     * Options cached by loadImageDefault for the last placeholder id in mloadEditAvatarImgId, so
     * repeated calls with the same id reuse one options object.
     */
    private static DisplayImageOptions mloadEditAvatarOptions;
    private static int mloadEditAvatarImgId;
    /**
     * Options for unscaled images: ImageScaleType.NONE keeps the full decoded size and memory
     * caching is off, so large originals stay on disk only instead of filling the memory cache.
     */
    private static DisplayImageOptions mRawOptions;
    private static ImageLoader mImageLoader;
    /**
     * One Gson instance shared by the methods that serialize request objects; the methods that
     * build a new Gson for a Page produce the same JSON.
     */
    Gson mGson = new Gson();

    /**
     * Private, so the only instance is mHttpManager, and the loader is configured exactly once per
     * process.
     */
    private HttpManager() {
        initImageLoader();
    }

    public static HttpManager getInstance() {
        return mHttpManager;
    }

    /**
     * Callback shape for delivering either a decoded Bitmap or an error message for an image load.
     */
    public interface LoadImageViewResponse {
        void loadFinish(Bitmap bitmap);

        void loadError(String msg);
    }

    /**
     * Configures the global loader with 3 worker threads at priority 4 processed first-in
     * first-out, one cached size per image in memory, a memory cache of 10 percent of available
     * memory, and a disk cache capped at 500 MB (524,288,000 bytes, still within int range) and
     * 300 files whose names are MD5 hashes of the image URI.
     */
    private static void initImageLoader() {
        // Logs the cache directory StorageUtils picks for the app context; this throws if
        // AppGlobals.appContext is still null, which is why that context must be set before the
        // class loads.
        AppLog.logQuiet("---initImageLoader cacheDir==" + StorageUtils.getCacheDirectory(AppGlobals.appContext).getPath());

        //配置图片加载时的参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppGlobals.appContext)
                .threadPoolSize(3)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(10)
                .diskCacheSize(500 * 1024 * 1024)//500M
                .diskCacheFileCount(300)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(AppGlobals.appContext))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        // ImageLoader is itself a process-wide singleton, so this init affects every displayImage
        // call in the app, not just those made through this class.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

        // 默认显示参数
        mOptions = new DisplayImageOptions
                .Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // 圆角头像显示参数
        mloadAvatarOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.headimg_default)
                .showImageForEmptyUri(R.drawable.headimg_default)
                .showImageOnFail(R.drawable.headimg_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();

        // 不缩放的原图显示参数
        mRawOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }

    /**
     * Third-party login: sends a LoginRequest holding only the uuid and the source string as a
     * JSON body to the oauth login endpoint.
     */
    public void OauthLogin(String uuid, String wechat, HttpCallback httpCallback) {
        LoginRequest request = new LoginRequest(

        );
        request.setUuid(uuid);
        request.setSource(wechat);

        String json = mGson.toJson(request);

        String weburl = Constant.userServerUrl + "/api/user/v1/oauth/login";
        OkHttpClientManager.getInstance().asynPostbyJson(weburl, json, httpCallback);
    }

    /**
     * Cancels the account by posting the status as a string form parameter to the user server's
     * cancel endpoint.
     */
    public void accountCancel(int status, String body, HttpCallback httpCallback) {
        HashMap<String, String> map = new HashMap<>();
        OkRequestRequest params = new OkRequestRequest();
        params.put("status", status + "");
        String url = Constant.userServerUrl + "/api/user/v1/cancel";
        OkHttpClientManager.getInstance().asynPost(url, params, httpCallback);
    }

    /**
     * Both ids travel as path segments in the order user_tune_score_id, then id; the post carries
     * no parameters.
     */
    public void applyMusicCaseFile(int user_tune_score_id, int id, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/choir/v1/user_upload_tune_score/apply/" + user_tune_score_id + "/" + id;
        OkHttpClientManager.getInstance().asynPost(url, null, httpCallback, true);

    }

    /**
     * Links a mobile number to an account signed in through another source, reusing
     * ResetPasswordRequest as the JSON body with mobile, SMS id, validate code, source and uuid
     * set.
     */
    public void bindMobile(String uuid, String layShareSinaweibo, String mobile, String validate_code, String smsId, HttpCallback httpCallback) {

        ResetPasswordRequest userPasswdRequest = new ResetPasswordRequest(
        );
        userPasswdRequest.setMobile(mobile);
        userPasswdRequest.setSms_id(smsId);
        userPasswdRequest.setValidate_code(validate_code);
        userPasswdRequest.setSource(layShareSinaweibo);
        userPasswdRequest.setUuid(uuid);

        String json = mGson.toJson(userPasswdRequest);

        OkHttpClientManager.getInstance().asynPostbyJson(Constant.userServerUrl + "/api/user/v1/oauth/bind_mobile", json, httpCallback);

    }


    /**
     * The flag only chooses the path, bind or unbind; both send the same client_id taken from
     * AppGlobals, so that value must be known before this is called.
     */
    public void bindPush(boolean bind, HttpCallback httpCallback) {


        String url = bind ? "/api/user/v1/ts/bind" : "/api/user/v1/ts/unbind";

        OkRequestRequest params = new OkRequestRequest();
        params.put("client_id", AppGlobals.getuiClientId);
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl + url, params, httpCallback);

    }

    /**
     * Clears both cache layers, so every image is fetched from the network again on its next
     * display.
     */
    public void clearImageCache() {
        mImageLoader.clearMemoryCache();
        mImageLoader.clearDiskCache();
    }

    /**
     * Deletes a comment by placing the work id and then the comment id in the path of a v2
     * endpoint; the matching detail call below uses v1.
     */
    public void commentDel(int work_id, int comment_id, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v2/comment/del/" + work_id + "/" + comment_id;
        OkHttpClientManager.getInstance().asynPost(url, null, httpCallback);


    }

    /**
     * comment_id is a long here but an int in commentDel, so ids above Integer.MAX_VALUE can be
     * read but not passed to commentDel without narrowing.
     */
    public void commentDetail(int work_id, long comment_id, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v1/comment/detail/" + work_id + "/" + comment_id;
        OkRequestRequest params = new OkRequestRequest();
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);


    }

    /**
     * The caller builds the complete JSON comment body; this method only chooses the URL.
     */
    public void commentSave(String json, HttpCallback httpCallback) {

        String url = Constant.workServerUrl + "/api/work/v1/comment/save";
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }


    /**
     * Deletes an uploaded clip file by id with an HTTP DELETE.
     */
    public void deleteMusicCaseFile(int id, HttpCallback httpCallback) {

        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v2/del/" + id;
        OkHttpClientManager.getInstance().asynDel(url, httpCallback);

    }

    /**
     * The path order is tune score, part, setting, then clip, and it must match the server route;
     * for example, ids 5, 2, 9 and 40 give ".../del/5/2/9/40".
     */
    public void deleteRecorddemovoicepart(int tuneScoreId, int partId, long settingId, long clipId, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/voice-part-resource/del/" + tuneScoreId + "/" + partId + "/" + settingId + "/" + clipId;
        OkHttpClientManager.getInstance().asynDel(url, httpCallback);

    }

    /**
     * Same route shape as deleteRecorddemovoicepart without the trailing clip id, deleting a whole
     * voice-part setting.
     */
    public void deleteVoicePart(int tuneScoreId, int partId, long settingId, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/setting/del/" + tuneScoreId + "/" + partId + "/" + settingId;
        OkHttpClientManager.getInstance().asynDel(url, httpCallback);

    }

    /**
     * Records an analytics event, then posts to the bare user server base with the operation name
     * given to OkRequestRequest and the FeedbackRequest JSON in the "entity" parameter.
     */
    public void feedback(String teacher_user_no, int type, String contentS, String book, HttpCallback httpCallback) {

        AppUtils.reportUmengEvent("feedback");

        OkRequestRequest params = new OkRequestRequest("laoshibang.mobile.teacher.feedback.save");

        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.userNo = teacher_user_no;
        feedbackRequest.type = type;
        feedbackRequest.content = contentS;
        feedbackRequest.contact = book;
        String mentityRequest = mGson.toJson(feedbackRequest);

        params.put("entity", mentityRequest);
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl, params, httpCallback);
    }


    /**
     * Requests only the first page of 50 entries, sent as a JSON Page body; members beyond 50 are
     * not returned by this call.
     */
    public void getAllWork(int group_id, int class_id, int work_id, HttpCallback httpCallback) {
        String url = Constant.workServerUrl + "/api/work/v1/group_member/work_page_list/" +
                group_id + "/" + class_id + "/" + work_id;

        Page mPage = new Page();
        mPage.setPage(1);
        mPage.setSize(50);

        OkHttpClientManager.getInstance().asynPostByJosn(url, new Gson().toJson(mPage), httpCallback, true);

    }


    /**
     * Passes start and limit as string parameters to the paged operation list, so the caller
     * controls paging.
     */
    public void getApplyList(int start, int limit, HttpCallback httpCallback) {


        OkRequestRequest params = new OkRequestRequest();
        params.put("start", "" + start);
        params.put("limit", "" + limit);

        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/operate/page";
        OkHttpClientManager.getInstance().asynGet(url, params, httpCallback);

    }

    /**
     * Lists choirs for one tune score id given in the path.
     */
    public void getChoirList(int tuneScoreId, HttpCallback httpCallback) {

        String url = Constant.choirServerUrl + "/api/choir/v1/user_tune_score/choir_list/" + tuneScoreId;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Posts the caller's score JSON to the v2 score endpoint, with five ids in the path order tune
     * score, choir, resource, score, audio.
     */
    public void getChoirScScore(int tune_score_id, int choir_id, int resource_id, int score_id, int tune_score_audio_id, String json, HttpCallback httpCallback) {


        String url = Constant.choirServerUrl + "/api/choir/v2/tune_score/answer/get_score/" + tune_score_id + "/" + choir_id + "/" + resource_id + "/" + score_id + "/" + tune_score_audio_id;
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }

    /**
     * Reads answer details from the same five-id path used by getChoirScScore, but with a GET on
     * v1.
     */
    public void getExampleDetail(int tune_score_id, int choir_id, int resource_id, int score_id, int tune_score_audio_id, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/choir/v1/tune_score/answer/detail/" + tune_score_id + "/" + choir_id + "/" + resource_id + "/" + score_id + "/" + tune_score_audio_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Asks for an upload token for audio, addressed by the same five ids; the token comes back
     * through the callback.
     */
    public void getFreeAudioQiniuUploadToken(int tune_score_id, int choir_id, int resource_id, int score_id, int tune_score_audio_id, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/choir/v1/tune_score/answer/audio/get_token/" + tune_score_id + "/" + choir_id + "/" + resource_id + "/" + score_id + "/" + tune_score_audio_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Same as the audio token request, but for the sc_score upload path.
     */
    public void getFreeScScoreQiniuUploadToken(int tune_score_id, int choir_id, int resource_id, int score_id, int tune_score_audio_id, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/choir/v1/tune_score/answer/sc_score/get_token/" + tune_score_id + "/" + choir_id + "/" + resource_id + "/" + score_id + "/" + tune_score_audio_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Path order is class, group, work, answer, choir user, middle, which differs from
     * getAllWork's group-first order, so keep each method's own order when editing; only the first
     * 50 members are requested.
     */
    public void getGroupMember(int class_id, int group_id, int work_id, int answer_id, int choir_user_id, int middle_id, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v1/group_member/page/" +
                class_id + "/" + group_id + "/" + work_id + "/" + answer_id + "/" + choir_user_id + "/" + middle_id;

        Page mPage = new Page();
        mPage.setPage(1);
        mPage.setSize(50);

        OkHttpClientManager.getInstance().asynPostByJosn(url, new Gson().toJson(mPage), httpCallback, true);


    }

    /**
     * Eight ids form the path in the order class, group, work, answer, middle, choir user,
     * resource, score, matching the parameter order.
     */
    public void getMemberAnswerResult(int class_id, int group_id, int work_id, int answer_id, int middle_id, int choir_user_id, int resource_id, int score_id, HttpCallback httpCallback) {

        String url = Constant.workServerUrl + "/api/work/v3/group_member/answer_result/" + class_id + "/" + group_id + "/" + work_id + "/" + answer_id + "/" + middle_id + "/" + choir_user_id + "/" + resource_id + "/" + score_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Posts a MessageListRequest as the "entity" parameter to the user server base; paging comes
     * from start and limit, filtering from the word and the conditions list.
     */
    public void getMessageList(String user_no, int start, int limit, String str, List<Conds> mConds, HttpCallback httpCallback) {


        AppUtils.reportUmengEvent("sys_message");

        OkRequestRequest params = new OkRequestRequest("laoshibang.mobile.teacher.sysmsg.query.list");

        MessageListRequest mMessageListRequest = new MessageListRequest();
        mMessageListRequest.setConds(mConds);
        mMessageListRequest.setStart(start);
        mMessageListRequest.setLimit(limit);
        mMessageListRequest.setUserNo(user_no);
        mMessageListRequest.setWord(str);
        // Adds a device key read from the app context, so each request is tied to the current
        // device.
        mMessageListRequest.equipId = DeviceIds.getDeviceKey(AppGlobals.appContext);

        String mentityRequest = mGson.toJson(mMessageListRequest);
        params.put("entity", mentityRequest);
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl, params, httpCallback, true);
    }

    /**
     * Fetches the uploaded clip list with a plain GET and no parameters.
     */
    public void getMusicList(HttpCallback httpCallback) {
        OkRequestRequest params = new OkRequestRequest();
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v2/list";
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Builds an update-check request naming app "chorus" on channel "android" with the caller's
     * current version number, serialized into the "entity" parameter.
     */
    public void getNewApk(int curVersion, HttpCallback httpCallback) {

        OkRequestRequest params = new OkRequestRequest("apk.update.check");

        APKParams apkParams = new APKParams();
        apkParams.appName = "chorus";
        apkParams.channel = "android";
        apkParams.curVersion = curVersion;

        String mentityRequest = mGson.toJson(apkParams);
        params.put("entity", mentityRequest);
        // The check URL comes from the "chorus.check.url" system property if it is set, otherwise
        // from the built-in default, and "outside.out" is always appended to it, so a property
        // value needs its own trailing slash.
        OkHttpClientManager.getInstance().asynGet(System.getProperty("chorus.check.url", "https://check.example/") + "outside.out", params, httpCallback);
    }

    /**
     * Reads the original detail for a tune score, choir and resource, in that path order.
     */
    public void getOriginExampleDetail(int tune_score_id, int choir_id, int resource_id, HttpCallback httpCallback) {

        String url = Constant.choirServerUrl + "/api/choir/v1/tune_score/origin-detail/" + tune_score_id + "/" + choir_id + "/" + resource_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }


    /**
     * middle_id is a long and is the last path segment after choir, class, group, work and answer.
     */
    public void getPdfWorkDetail(int choir_id, int class_id, int group_id, int work_id, int answer_id, long middle_id, HttpCallback httpCallback) {
        String url = Constant.workServerUrl + "/api/work/v1/group_member/origin-detail/" + choir_id + "/" + class_id + "/" + group_id + "/" + work_id + "/" + answer_id + "/" + middle_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }


    /**
     * The given extension is sent as "ext_name" so the server can issue a token for that file
     * type.
     */
    public void getQiniuUploadToken(String filename, HttpCallback httpCallback) {

        OkRequestRequest params = new OkRequestRequest();
        params.put("ext_name", filename);
        String url = Constant.choirServerUrl + "/api/choir/v1/user_upload_tune_score/upload/get_token";
        OkHttpClientManager.getInstance().asynGet(url, params, httpCallback);
    }

    /**
     * The setting id comes before the clip id in this path, unlike deleteRecorddemovoicepart,
     * where the part id comes before the setting id.
     */
    public void getRecorddemoAudioQiniuUploadToken(int tuneScoreId, int settingId, long clipId, String filename, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/voice-part-resource/upload/get-token/" + tuneScoreId + "/" + settingId + "/" + clipId;

        OkRequestRequest params = new OkRequestRequest();
        params.put("ext_name", filename);
        OkHttpClientManager.getInstance().asynGet(url, params, httpCallback);
    }

    /**
     * Posts the caller's JSON to the v2 get_score route for a group member, with the path order
     * group, class, work, answer, middle, choir user.
     */
    public void getScScore(int group_id, int class_id, int work_id, int answer_id, int middle_id, int choir_user_id, String json, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v2/group_member/get_score/" +
                group_id + "/" + class_id + "/" + work_id + "/" + answer_id + "/" + middle_id + "/" + choir_user_id;

        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }

    /**
     * A student-side variant of getPdfWorkDetail without the middle id segment.
     */
    public void getStudentPdfWorkDetail(int choir_id, int class_id, int group_id, int work_id, int answer_id, HttpCallback httpCallback) {
        String url = Constant.workServerUrl + "/api/work/v1/origin-tune-score/detail/" + choir_id + "/" + class_id + "/" + group_id + "/" + work_id + "/" + answer_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);

    }

    /**
     * tune_score_audio_id comes before choir_user_id in this path.
     */
    public void getStudentWorkDetail(int choir_id, int class_id, int work_id, int answer_id, int tune_score_audio_id, int choir_user_id, HttpCallback httpCallback) {
        String url = Constant.workServerUrl + "/api/work/v1/detail/" + choir_id + "/" + class_id + "/" + work_id + "/" + answer_id + "/" + tune_score_audio_id + "/" + choir_user_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }


    /**
     * Lists paid products available for the given tune score.
     */
    public void getUseList(int tune_score_id, HttpCallback httpCallback) {
        ///api/choir/v1/member/pay_product_list/

        String url = Constant.choirServerUrl + "/api/choir/v1/member/pay_product_list/" + tune_score_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Requests an upload token for an identity photo; no parameters are needed beyond the session.
     */
    public void getUserAuthUploadQiniuToken(HttpCallback httpCallback) {
        String url = Constant.userServerUrl + "/api/user/v1/auth/photo/get_token";
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }


    /**
     * Sends the number as "mobile" and the type as a string; the type lets the same endpoint serve
     * registration, reset and binding codes.
     */
    public void getValidateNo(String login_name, int reg_type, HttpCallback httpCallback) {
        OkRequestRequest params = new OkRequestRequest();
        params.put("mobile", login_name);
        params.put("type", reg_type + "");
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl + "/api/user/v1/send/sms/validate/code", params, httpCallback);
    }


    /**
     * Reads one voice-part setting by tune score and setting id.
     */
    public void getVoicePart(int tuneScoreId, int settingId, HttpCallback httpCallback) {


        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/setting/detail/" + tuneScoreId + "/" + settingId;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Requests an audio upload token for a group member answer; middleId is the last segment.
     */
    public void getWorkAudioUploadQiniuToken(int choir_id, int class_id, int group_id, int work_id, int answer_id, int middleId, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v1/group_member/audio/get_token/" + choir_id + "/" + class_id + "/" + group_id + "/" + work_id + "/" + answer_id + "/" + middleId;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * The trailing long id follows six int ids; all seven must be present, because each one is a
     * path segment.
     */
    public void getWorkDetail(int class_id, int group_id, int work_id, int answer_id, int middleId, int choir_user_id, long id, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v3/group_member/work_detail/" + class_id + "/" + group_id + "/" + work_id + "/" + answer_id + "/" + middleId + "/" + choir_user_id + "/" + id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Uses the same path as getAllWork but as a GET, while getAllWork posts a Page body.
     */
    public void getWorkList(int groupId, int classId, int workId, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v1/group_member/work_page_list/" + groupId + "/" + classId + "/" + workId;
        OkRequestRequest params = new OkRequestRequest();
        params.put("page", "1");
        params.put("size", "50");
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Path order is group, class, work, answer, audio, choir user.
     */
    public void getWorkScoreQiniuUploadToken(int group_id, int class_id, int work_id, int answer_id, int tune_score_audio_id, int choir_user_id, HttpCallback httpCallback) {

        String url = Constant.workServerUrl + "/api/work/v1/group_member/sc_score/get_token/" +
                group_id + "/" + class_id + "/" + work_id + "/" + answer_id + "/" + tune_score_audio_id + "/" + choir_user_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Asks for a scoring upload token that does not depend on any id.
     */
    public void get_score_token(HttpCallback httpCallback) {
        OkRequestRequest params = new OkRequestRequest();
        OkHttpClientManager.getInstance().asynGet(Constant.workServerUrl + "/api/work/v1/group_member/get_score/get_token", params, httpCallback);
    }


    /**
     * Always asks for a "jpg" token, so images must be uploaded in that format to match.
     */
    public void getchoirUploadQiniuToken(int tune_score_id, HttpCallback httpCallback) {
        OkRequestRequest params = new OkRequestRequest();
        params.put("ext_name", "jpg");
        String url = Constant.choirServerUrl + "/api/choir/v1/tune_score/upload/get_token/" + tune_score_id;
        OkHttpClientManager.getInstance().asynGet(url, params, httpCallback);
    }

    /**
     * Asks for an "mp3" attachment token tied to one work and comment.
     */
    public void getcommentToken(int work_id, long comment_id, HttpCallback httpCallback) {

        String url = Constant.workServerUrl + "/api/work/v1/comment/attach/get_token/" + work_id + "/" + comment_id;
        OkRequestRequest params = new OkRequestRequest();
        params.put("ext_name", "mp3");
        OkHttpClientManager.getInstance().asynGet(url, params, httpCallback);
    }

    /**
     * Header-image token, fixed to "jpg" like the other image token requests.
     */
    public void getimgUploadQiniuToken(HttpCallback httpCallback) {

        OkRequestRequest params = new OkRequestRequest();
        params.put("ext_name", "jpg");
        OkHttpClientManager.getInstance().asynGet(Constant.userServerUrl + "/api/user/v1/header_img/get_token", params, httpCallback);
    }

    /**
     * Choir logo token, also fixed to "jpg".
     */
    public void getlogoUploadQiniuToken(HttpCallback httpCallback) {

        OkRequestRequest params = new OkRequestRequest();
        params.put("ext_name", "jpg");
        OkHttpClientManager.getInstance().asynGet(Constant.choirServerUrl + "/api/choir/v1/logo/get_token", params, httpCallback);
    }

    /**
     * The caller supplies the full import body as JSON.
     */
    public void importChoir(String json, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/choir/v1/user_tune_score/import_choir";
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }

    /**
     * Lists the voice-part resources for a tune score, setting and clip.
     */
    public void listRecorddemovoicepart(int tuneScoreId, int settingId, long clipId, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/voice-part-resource/list/" + tuneScoreId + "/" + settingId + "/" + clipId;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }

    /**
     * Shortcut with no listener, so the caller gets no load or failure events.
     */
    public void loadCommonImage(ImageView imageView, final String url) {

        loadCommonImage(imageView, url, null);
    }

    public void loadCommonImage(final ImageView imageView, final String url, ImageLoadingListener callBack) {

        // Clearing the view first matters because mOptions does not reset the view, so a recycled
        // ImageView would otherwise show the old picture until the new one arrives.
        imageView.setImageBitmap(null);
        mImageLoader.displayImage(url, imageView, mOptions, callBack);
        mImageLoader.displayImage(url, imageView, mOptions, callBack);

    }

    /**
     * Lets the caller choose the options; when options is null, the library falls back to the
     * default options given at configuration, which here are createSimple.
     */
    public void loadImage(final ImageView imageView, final String url, DisplayImageOptions options) {

        mImageLoader.displayImage(url, imageView, options);


    }

    public void loadImageDefault(final ImageView imageView, final String url, int loadingImgId) {
        // Rebuilds the options only when none exist yet or the placeholder changes; for example,
        // calls with ids A, A, B, B build them twice, on the first A and the first B.
        if (mloadEditAvatarOptions == null || mloadEditAvatarImgId != loadingImgId) {
            mloadEditAvatarImgId = loadingImgId;
            mloadEditAvatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(loadingImgId)
                    .showImageForEmptyUri(loadingImgId)
                    .showImageOnFail(loadingImgId)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        // Delegates to loadImage, so caching and scaling follow the options built above, with the
        // same placeholder shown while loading, for an empty URI and on failure.
        loadImage(imageView, url, mloadEditAvatarOptions);

    }


    /**
     * Sends the login name with an MD5 of the password, so the plain password never goes into the
     * JSON body.
     */
    public void login(String login_name, String passwd, HttpCallback httpCallback) {

        LoginRequest loginRequest = new LoginRequest(
        );
        loginRequest.setLogin_name(login_name);
        String md5Str = AppUtils.md5(passwd);
        loginRequest.setPasswd(md5Str);

        String json = mGson.toJson(loginRequest);

        String weburl = Constant.userServerUrl + "/api/user/v1/login";
        OkHttpClientManager.getInstance().asynPostbyJson(weburl, json, httpCallback);
    }


    /**
     * Reads a group member comment by its long id alone.
     */
    public void membercommentDetail(long comment_id, HttpCallback httpCallback) {

        String url = Constant.workServerUrl + "/api/work/v1/group_member/comment_detail/" + comment_id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);
    }


    /**
     * Marks a system message as read: the user, message id and device key go in the "entity" JSON,
     * and groupId is sent as its own parameter.
     */
    public void messageRead(String userNo, int sysMId, String groupId, HttpCallback httpCallback) {


        OkRequestRequest params = new OkRequestRequest("laoshibang.mobile.teacher.sysmsg.read");
        SysMessageReadRequest messageReadRequest = new SysMessageReadRequest();

        messageReadRequest.setUserNo(userNo);
        messageReadRequest.setSysMId(sysMId);
        messageReadRequest.equipId = DeviceIds.getDeviceKey(AppGlobals.appContext);

        String mentityRequest = mGson.toJson(messageReadRequest);
        params.put("entity", mentityRequest);
        params.put("groupId", groupId);
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl, params, httpCallback);


    }


    /**
     * Sends the new header image reference, usually a value produced after an upload with a token
     * from getimgUploadQiniuToken.
     */
    public void modifyHeadimg(String header_img, HttpCallback httpCallback) {
        OkRequestRequest okRequestRequest = new OkRequestRequest();
        okRequestRequest.put("header_img", header_img);
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl + "/api/user/v1/modify/header_img", okRequestRequest, httpCallback);
    }

    /**
     * Both passwords are MD5-hashed the same way as in login, so the server compares hashes.
     */
    public void modifyPassword(String oldPassword, String newPassword, HttpCallback httpCallback) {
        OkRequestRequest okRequestRequest = new OkRequestRequest();
        okRequestRequest.put("old_passwd", AppUtils.md5(oldPassword));
        okRequestRequest.put("new_passwd", AppUtils.md5(newPassword));
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl + "/api/user/v1/modify/passwd", okRequestRequest, httpCallback);
    }

    /**
     * The JSON Page body carries the page number and size; the message type id goes in the path.
     */
    public void noticeList(int mtId, int page, int size, HttpCallback httpCallback) {


        Page mPage = new Page();
        mPage.setPage(page);
        mPage.setSize(size);

        String json = new Gson().toJson(mPage);
        OkHttpClientManager.getInstance().asynPostByJosn(Constant.userServerUrl + "/api/message/v1/page/" + mtId, json, httpCallback, true);
    }

    /**
     * Marks many messages as read at once from a caller-built JSON list.
     */
    public void readAllMessages(String json, HttpCallback httpCallback) {

        String url = Constant.userServerUrl + "/api/message/v1/read/batch";
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }

    /**
     * Reuses Page only to carry mg_id and msg_id as the JSON body for a single read mark.
     */
    public void redNews(int mg_id, int msg_id, HttpCallback httpCallback) {


        Page mPage = new Page();
        mPage.setMg_id(mg_id);
        mPage.setMsg_id(msg_id);

        String json = new Gson().toJson(mPage);
        OkHttpClientManager.getInstance().asynPostByJosn(Constant.userServerUrl + "/api/message/v1/read", json, httpCallback, true);

    }

    /**
     * Reads both tokens from AppGlobals.currentUser, so calling this with no user signed in throws
     * a NullPointerException before any request is sent.
     */
    public void refreshToken(HttpCallback httpCallback) {

        OkRequestRequest okRequestRequest = new OkRequestRequest();
        okRequestRequest.put("access_token", AppGlobals.currentUser.access_token);
        okRequestRequest.put("refresh_token", AppGlobals.currentUser.refresh_token);
        OkHttpClientManager.getInstance().asynGet(Constant.userServerUrl + "/api/user/v1/refresh/token", okRequestRequest, httpCallback);

    }

    /**
     * Registration uses the mobile number as the login name and hashes the password with MD5 as in
     * login.
     */
    public void regist(String mobile, String passwd, String validate_code, String smsId, HttpCallback httpCallback) {


        RegistRequest registRequest = new RegistRequest(
        );
        registRequest.setLogin_name(mobile);
        registRequest.setSms_id(smsId);
        String md5Str = AppUtils.md5(passwd);
        registRequest.setPasswd(md5Str);
        registRequest.setValidate_code(validate_code);

        String json = mGson.toJson(registRequest);

        String weburl = Constant.userServerUrl + "/api/user/v1/register";
        OkHttpClientManager.getInstance().asynPostbyJson(weburl, json, httpCallback);

    }

    /**
     * Same body fields as regist, but sent to the forgot-password endpoint, so the new password is
     * stored as its MD5.
     */
    public void resetPassword(String mobile, String validate_code, String passwd, String smsId, HttpCallback httpCallback) {


        ResetPasswordRequest registRequest = new ResetPasswordRequest(
        );
        registRequest.setLogin_name(mobile);
        registRequest.setSms_id(smsId);
        String md5Str = AppUtils.md5(passwd);
        registRequest.setPasswd(md5Str);
        registRequest.setValidate_code(validate_code);


        String json = mGson.toJson(registRequest);

        String weburl = Constant.userServerUrl + "/api/user/v1/forget/passwd";
        OkHttpClientManager.getInstance().asynPostbyJson(weburl, json, httpCallback);

    }

    /**
     * Saves the caller's answer JSON on the v2 save path, with the same five ids as
     * getChoirScScore.
     */
    public void saveChoirScScore(int tune_score_id, int choir_id, int resource_id, int score_id, int tune_score_audio_id, String json, HttpCallback httpCallback) {


        String url = Constant.choirServerUrl + "/api/choir/v2/tune_score/answer/save/" + tune_score_id + "/" + choir_id + "/" + resource_id + "/" + score_id + "/" + tune_score_audio_id;
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }


    /**
     * Creates an uploaded clip file record from the caller's JSON.
     */
    public void saveMusicCaseFile(String json

            , HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v2/upload_file";
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);

    }

    /**
     * Path order here is class, then choir, whereas getPdfWorkDetail starts with choir and then
     * class; each route must keep its own order.
     */
    public void savePdfWork(int class_id, int choir_id, int group_id, int work_id, int answer_id, String json, HttpCallback httpCallback) {
        String url = Constant.workServerUrl + "/api/work/v1/group_member/origin-save-answer/" + class_id + "/" + choir_id + "/" + group_id + "/" + work_id + "/" + answer_id;
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);

    }

    /**
     * Records an uploaded voice-part file under the given tune score, setting and clip.
     */
    public void saveRecorddemovoicepart(int tuneScoreId, int settingId, long clipId, String json, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/voice-part-resource/upload-file/" + tuneScoreId + "/" + settingId + "/" + clipId;
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }

    /**
     * Saves a group member answer on the v3 route, using the same six-id path order as getScScore.
     */
    public void saveScScore(int group_id, int class_id, int work_id, int answer_id, int middle_id, int choir_user_id, String json, HttpCallback httpCallback) {

        String url = Constant.workServerUrl + "/api/work/v3/group_member/save_answer/" +
                group_id + "/" + class_id + "/" + work_id + "/" + answer_id + "/" + middle_id + "/" + choir_user_id;

        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);
    }

    /**
     * Creates a new voice-part setting from the caller's JSON.
     */
    public void saveVoicePart(String json

            , HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/setting/save";
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);

    }

    /**
     * Chooses which uploaded resource (sourceId) a clip uses, with a post that carries no
     * parameters.
     */
    public void selectRecorddemovoicepart(int tuneScoreId, int settingId, long clipId, long sourceId, HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/voice-part-resource/select/" + tuneScoreId + "/" + settingId + "/" + clipId + "/" + sourceId;
        OkHttpClientManager.getInstance().asynPost(url, null, httpCallback, true);

    }


    /**
     * Fixed paging with start "1" and limit "200", so at most 200 submissions come back.
     */
    public void submitList(int groupId, int classId, long workId, HttpCallback httpCallback) {


        String url = Constant.workServerUrl + "/api/work/v1/group_member/submit/page_list/" + groupId + "/" + classId + "/" + workId;
        OkRequestRequest params = new OkRequestRequest();
        params.put("start", "1");
        params.put("limit", "200");
        OkHttpClientManager.getInstance().asynGet(url, params, httpCallback);
    }

    /**
     * Submits a PDF-style answer by its long id.
     */
    public void submitPdfWork(long id, HttpCallback httpCallback) {

        String url = Constant.workServerUrl + "/api/work/v1/group_member/origin-submit/" + id;
        OkHttpClientManager.getInstance().asynPost(url, null, httpCallback, true);
    }

    /**
     * Submits a regular answer through the v3 route, the same version as saveScScore.
     */
    public void submitWork(long id, HttpCallback httpCallback) {
        String url = Constant.workServerUrl + "/api/work/v3/group_member/submit/" + id;
        OkHttpClientManager.getInstance().asynPost(url, null, httpCallback, true);
    }

    /**
     * Posts the JSON of a LoginRequest on which no setters are called; the session identifies the
     * account.
     */
    public void unbindwechat(HttpCallback httpCallback) {


        LoginRequest loginRequest = new LoginRequest(
        );
        String json = mGson.toJson(loginRequest);

        String weburl = Constant.userServerUrl + "/api/user/v1/oauth/un_bind";
        OkHttpClientManager.getInstance().asynPostbyJson(weburl, json, httpCallback);
    }

    /**
     * Updates an existing uploaded clip file record from the caller's JSON.
     */
    public void updataMusicCaseFile(String json

            , HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v2/update_upload_file";
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);

    }

    /**
     * Generic profile update: code names the field and val carries the new value.
     */
    public void updateUserInfo(String code, String val, HttpCallback httpCallback) {

        OkRequestRequest okRequestRequest = new OkRequestRequest("/api/user/v2/modify/info");
        okRequestRequest.put("code", code);
        okRequestRequest.put("val", val);
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl + "/api/user/v2/modify/info", okRequestRequest, httpCallback);
    }

    /**
     * Updates an existing voice-part setting from JSON; saveVoicePart creates one.
     */
    public void updateVoicePart(String json

            , HttpCallback httpCallback) {
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/setting/update";
        OkHttpClientManager.getInstance().asynPostByJosn(url, json, httpCallback, true);

    }

    /**
     * Reports a content error as an "entity" JSON posted to the user server base; msqId is
     * adjusted and may also change rdm before serialization.
     */
    public void uploadError(String userNo, int qccId, int scene, int rdm, int source, String msqId, int qcsId, int kcmType, String code, String desc, String extend, HttpCallback httpCallback) {



        OkRequestRequest params = new OkRequestRequest("mobile.user.error.correction");
        ErrorDiscoverRequest mErrorDiscoverRequest = new ErrorDiscoverRequest();
        mErrorDiscoverRequest.userNo = userNo;
        mErrorDiscoverRequest.qccId = qccId;
        mErrorDiscoverRequest.scene = scene;


        // A null msqId throws here; an id without "_" passes through unchanged together with the
        // given rdm.
        if (msqId.contains("_")) {//最后一个是需要的
            String[] msqIds = msqId.split("_");

            // With more than three parts, rdm is forced to 1 and msqId is left whole; for example,
            // "a_b_c_d" splits into 4 parts.
            if (msqIds.length > 3) {//标识随机抽取
                rdm = 1;
            } else {
                // Otherwise the last part is kept: "a_b" becomes "b", and "a_" becomes "a",
                // because split drops trailing empty strings.
                msqId = msqIds[msqIds.length - 1];
            }
        }
        mErrorDiscoverRequest.rdm = rdm;
        mErrorDiscoverRequest.source = source;
        mErrorDiscoverRequest.msqId = msqId;
        mErrorDiscoverRequest.qcsId = qcsId;
        mErrorDiscoverRequest.kcmType = kcmType;
        mErrorDiscoverRequest.desc = desc;
        mErrorDiscoverRequest.extend = extend;
        mErrorDiscoverRequest.code = code;


        String mentityRequest = mGson.toJson(mErrorDiscoverRequest);
        params.put("entity", mentityRequest);
        OkHttpClientManager.getInstance().asynPost(Constant.userServerUrl, params, httpCallback);

    }


    /**
     * The file name becomes the last path segment exactly as given.
     */
    public void viewDigitMusicFile(int tuneScoreId, String filename, HttpCallback httpCallback) {

/// 课件预览
        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/preview/" + tuneScoreId + "/" + filename;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);


    }

    /**
     * Reads one uploaded clip file's details by id.
     */
    public void viewUserUploadFile(int id, HttpCallback httpCallback) {

        String url = Constant.choirServerUrl + "/api/user_tune_score_clip/v1/detail/" + id;
        OkHttpClientManager.getInstance().asynGet(url, null, httpCallback);


    }

    /**
     * Exchanges an authorization code from the external source for a session, sending the code and
     * source as a JSON LoginRequest.
     */
    public void wechatOauth(String code, String wechat, HttpCallback httpCallback) {

        LoginRequest loginRequest = new LoginRequest(
        );
        loginRequest.setCode(code);
        loginRequest.setSource(wechat);

        String json = mGson.toJson(loginRequest);

        String weburl = Constant.userServerUrl + "/api/user/v1/oauth";
        OkHttpClientManager.getInstance().asynPostbyJson(weburl, json, httpCallback);
    }
}
