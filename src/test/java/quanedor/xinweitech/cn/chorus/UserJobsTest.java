/*
 * Runs the app's sign-in, registration, notice, profile and score-library screens end to end under
 * Robolectric, against the server object held by the JobServer rule. The tests also read that
 * server's recorded state back: SMS codes, WeChat bindings and uploaded files. Most tests begin
 * with openMainPage, which registers MOBILE, signs in and builds IndexWeexActivity. After that,
 * Weex module calls through AppGlobals.weexInstance take the place of taps on the page, and next
 * builds whatever activity a call started. Server replies are handled asynchronously, so each step
 * waits with await. await polls a condition while draining the main looper, and the condition is
 * usually the latest toast text, a finishing activity or an item count. The static helpers take
 * the server as a parameter instead of reading the rule field.
 */
package quanedor.xinweitech.cn.chorus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.ImagesInfo;
import quanedor.xinweitech.cn.chorus.model.MusicLibFreshEvent;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.AccountCancelingActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginBindMobileActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginMobileActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginModeActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.NoticeListActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.UserInfoActivity;
import server.ChorusServer;

/** The account, notice and music library jobs, against the stand-in server that chorus.server.url names. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * Every helper registers and signs in with this one number, and the server lookups
     * lastSmsCode, wechatOf, postNotice and addScore are keyed by it.
     */
    static final String MOBILE = "13812345678";
    /**
     * JUnit creates a new test-class instance for each test method, so every test gets its own
     * JobServer. The same object is passed wherever a ChorusServer is expected.
     */
    @Rule
    public final JobServer server = JobServer.create();

    /**
     * Polls up to 2000 times with 10 ms sleeps, about 20 seconds in all. Each round idles the main
     * looper so that replies posted to the main thread get handled. On timeout the assertion
     * message is the latest toast text, so a failure shows what the app last told the user.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before the first sleep, so a condition that is already true
        // returns at once.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.getAsBoolean());
    }

    /**
     * Throws NullPointerException if the id is not in the screen's current layout, and
     * ClassCastException if the view is not a TextView.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * The mobile login is built from the exact intent that the chooser's button starts, rather
     * than from a bare class.
     */
    static LoginMobileActivity openMobileLogin() {
        LoginModeActivity mode = Robolectric.buildActivity(LoginModeActivity.class).setup().get();
        mode.findViewById(R.id.loginbyMobile).performClick();
        Intent next = shadowOf(mode).getNextStartedActivity();
        return Robolectric.buildActivity(LoginMobileActivity.class, next).setup().get();
    }

    void register(LoginMobileActivity login, String password) throws InterruptedException {
        register(server, login, password);
    }

    /**
     * Order matters: the register form must be shown before its fields are filled, and the SMS
     * code can only be typed once the server has recorded it. lastSmsCode returns null before
     * then. The agreement box is ticked before submitting, and the method returns only after the
     * success toast.
     */
    static void register(ChorusServer server, LoginMobileActivity login, String password) throws InterruptedException {
        login.findViewById(R.id.to_register).performClick();
        // Runs the main-thread work posted by the form switch before fields on the register form
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.register_mobile_ext, MOBILE);
        login.findViewById(R.id.get_ver_code).performClick();
        // Waiting for the toast as well as the stored code ensures the app has handled the
        // server's reply before the code is read and typed.
        await(() -> server.lastSmsCode(MOBILE) != null && "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.veri_code, server.lastSmsCode(MOBILE));
        type(login, R.id.register_pwd_ext, password);
        ((CheckBox) login.findViewById(R.id.agreecheckbox)).setChecked(true);
        login.findViewById(R.id.register).performClick();
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static void signIn(LoginMobileActivity login, String password) {
        signIn(login, MOBILE, password);
    }

    /**
     * Does not wait for anything; callers then await either isFinishing, which means success, or
     * an error toast.
     */
    static void signIn(LoginMobileActivity login, String mobile, String password) {
        type(login, R.id.login_mobile_ext, mobile);
        type(login, R.id.login_pwd_ext, password);
        ((CheckBox) login.findViewById(R.id.loginagreecheckbox)).setChecked(true);
        login.findViewById(R.id.login).performClick();
    }

    /** Registers, signs in and opens the main page that the sign-in starts. */
    void openMainPage() throws InterruptedException {
        openMainPage(server);
    }

    /**
     * Uses the fixed password "chorus_1", which the later sign-ins in tests depend on. Building
     * IndexWeexActivity from the intent that the login started is what gives later helpers a page
     * to reach through AppGlobals.weexInstance.
     */
    static void openMainPage(ChorusServer server) throws InterruptedException {
        LoginMobileActivity login = openMobileLogin();
        register(server, login, "chorus_1");
        signIn(login, "chorus_1");
        // The login activity finishing is the sign that sign-in succeeded and the main page was
        // started.
        await(login::isFinishing);
        Robolectric.buildActivity(IndexWeexActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @Test
    public void registerWithSmsCodeThenSignInOpensTheMainPage() throws Exception {
        LoginMobileActivity login = openMobileLogin();
        register(login, "chorus_1");
        // After a successful registration the screen is back on the sign-in form, which these two
        // visibilities show.
        assertEquals(View.VISIBLE, login.findViewById(R.id.to_register).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.to_login).getVisibility());

        signIn(login, "chorus_1");
        await(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(IndexWeexActivity.class.getName(), main.getComponent().getClassName());
        // A successful sign-in fills AppGlobals.currentUser from the server's answer, including a
        // token.
        assertEquals(MOBILE, AppGlobals.currentUser.mobile);
        assertNotNull(AppGlobals.currentUser.access_token);
    }

    @Test
    public void wechatUserBindsANumberThenSignsInStraightToTheMainPage() throws Exception {
        // Names the WeChat identity for this sign-in; the later wechatOf assertion checks that
        // exactly this id ends up bound to MOBILE.
        System.setProperty("chorus.wechat.user", "wx-openid-2");
        Activity bind = signInWithWechat();
        assertEquals(LoginBindMobileActivity.class, bind.getClass());
        type(bind, R.id.mobile_ext, MOBILE);
        bind.findViewById(R.id.get_ver_code).performClick();
        await(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Appending "1" gives a code that cannot equal the sent one, so the bind must fail with an
        // error toast and start no activity.
        type(bind, R.id.veri_code, server.lastSmsCode(MOBILE) + "1");
        ((CheckBox) bind.findViewById(R.id.loginagreecheckbox)).setChecked(true);
        bind.findViewById(R.id.sure).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(bind).getNextStartedActivity());

        type(bind, R.id.veri_code, server.lastSmsCode(MOBILE));
        bind.findViewById(R.id.sure).performClick();
        await(bind::isFinishing);
        assertEquals(IndexWeexActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MOBILE, AppGlobals.currentUser.mobile);
        assertEquals("wx-openid-2", server.wechatOf(MOBILE));

        // With the local session cleared, the same WeChat id signs in again and goes straight to
        // the main page, because the server now holds the binding.
        AppGlobals.getInstance().clearSession();
        assertEquals(IndexWeexActivity.class, signInWithWechat().getClass());
        assertNotNull(AppGlobals.currentUser.access_token);
    }

    /** Taps 微信登录 on the login choice and builds the screen that the WeChat user's sign-in opens. */
    static Activity signInWithWechat() throws InterruptedException {
        // WeChat sign-in finishes asynchronously. await uses peek rather than get so the started
        // intent stays queued for next.
        LoginModeActivity mode = Robolectric.buildActivity(LoginModeActivity.class).setup().get();
        mode.findViewById(R.id.loginbyWechat).performClick();
        await(() -> shadowOf(mode).peekNextStartedActivity() != null);
        return next(mode);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        LoginMobileActivity login = openMobileLogin();
        register(login, "chorus_1");
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Activity reset = next(login);
        type(reset, R.id.mobile_ext, MOBILE);
        // The count is taken before the tap, so any new toast, whatever its text, shows the code
        // request has been answered.
        int toasts = ShadowToast.shownToastCount();
        reset.findViewById(R.id.get_ver_code).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        type(reset, R.id.veri_code, server.lastSmsCode(MOBILE));
        type(reset, R.id.newpwd_ext, "chorus_3");
        reset.findViewById(R.id.sure).performClick();
        await(reset::isFinishing);
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // The login screen stays open under the reset screen, so the same instance signs in with
        // the new password.
        signIn(login, "chorus_3");
        await(login::isFinishing);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() throws Exception {
        LoginMobileActivity login = openMobileLogin();
        register(login, "chorus_1");

        signIn(login, "chorus_2");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected sign-in must start no activity at all.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noticesOfAGroupListFromTheMainPageAndAreAllMarkedRead() throws Exception {
        openMainPage();
        // Two notices are posted under different group ids, 3 and 4; the page call below passes
        // mg_id 3.
        server.postNotice(MOBILE, 3, "合唱排练", "周六下午两点");
        server.postNotice(MOBILE, 4, "其他分组", "");

        // Called as the Weex page would call it. The activity it starts is recorded on the
        // application's shadow, not on an activity's.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkNewsDetailList", "{\"mg_id\":3,\"name\":\"通知\"}");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, open).setup().get();
        RecyclerView list = ((UltimateRecyclerView) notices.findViewById(R.id.order_list)).mRecyclerView;
        await(() -> list.getAdapter().getItemCount() == 2);
        // Rows exist as child views only after a layout pass, so getChildAt(0) needs layOut first.
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals("合唱排练", ((TextView) row.findViewById(R.id.notice_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());

        clickText(notices, R.string.message_all_read);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(notices.getString(R.string.message_all_read_success)));
        // A second screen built from the same intent loads the list from the server again, so the
        // hidden unread mark proves the read state was stored there and not only in the first
        // adapter.
        NoticeListActivity again = Robolectric.buildActivity(NoticeListActivity.class, open).setup().get();
        RecyclerView reloaded = ((UltimateRecyclerView) again.findViewById(R.id.order_list)).mRecyclerView;
        await(() -> reloaded.getAdapter().getItemCount() == 2);
        layOut(reloaded);
        assertEquals(View.INVISIBLE, reloaded.getChildAt(0).findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void passwordChangedFromSettingsIsTheOneThatSignsInAfterLogout() throws Exception {
        openMainPage();
        Activity safety = openAccountSafety();
        safety.findViewById(R.id.changge_pwd).performClick();
        Activity change = next(safety);
        type(change, R.id.et_pre_pwd, "chorus_1");
        type(change, R.id.et_new_pwd, "chorus_2");
        type(change, R.id.et_confirm_pwd, "chorus_2");
        change.findViewById(R.id.commit).performClick();
        await(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logout starts LoginModeActivity from the application context, which the next assertion
        // reads from the application's shadow.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "goPage", "logout", "已退出登录");
        assertEquals(LoginModeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        LoginMobileActivity again = openMobileLogin();
        signIn(again, "chorus_1");
        // The old password must now be rejected with the server's error toast before the new one
        // is tried on the same screen.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        signIn(again, "chorus_2");
        await(again::isFinishing);
    }

    @Test
    public void nickChangedFromTheProfileShowsThereAndComesBackAtTheNextSignIn() throws Exception {
        openMainPage();
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "goPage", "setting.profile", "");
        // The controller is kept so that pause().resume() can run the profile's pause and resume
        // again, after which tv_nick must show the saved nick.
        org.robolectric.android.controller.ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(
                UserInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        profile.get().findViewById(R.id.rl_nick).performClick();
        Activity nick = next(profile.get());
        // On the nick screen the nick is typed into the field whose id is email_ext.
        type(nick, R.id.email_ext, "女高音");
        clickText(nick, R.string.common_save);
        await(nick::isFinishing);
        profile.pause().resume();
        assertEquals("女高音", ((TextView) profile.get().findViewById(R.id.tv_nick)).getText().toString());

        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "goPage", "logout", "已退出登录");
        LoginMobileActivity again = openMobileLogin();
        signIn(again, "chorus_1");
        await(again::isFinishing);
        // The nick comes back from the server with the new sign-in, not from the profile screen's
        // state.
        assertEquals("女高音", AppGlobals.currentUser.nick);
    }

    @Test
    public void pickedAndCroppedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        // The picked and cropped files are written under the external storage directory, so
        // storage is reported as mounted before the flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openMainPage();
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "goPage", "setting.profile", "");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.rlmulti_head).performClick();
        pickAndCrop(profile);

        await(() -> "图像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = AppGlobals.currentUser.header_img;
        // The stored file's key is the part of the avatar URL after its last '/'; for example,
        // ".../files/a1.jpg" gives "a1.jpg".
        byte[] stored = server.uploadedFile(avatar.substring(avatar.lastIndexOf('/') + 1));
        assertTrue(stored.length > 0);
        // Fetches the avatar URL over a real connection, and the bytes it serves must equal the
        // uploaded bytes.
        try (java.io.InputStream served = new java.net.URL(avatar).openStream()) {
            assertTrue(java.util.Arrays.equals(stored, served.readAllBytes()));
        }
    }

    @Test
    public void deregisteredAccountSignsInToTheDeregistrationInProgressScreen() throws Exception {
        openMainPage();
        Activity safety = openAccountSafety();
        safety.findViewById(R.id.rl_account).performClick();
        Activity cancel = next(safety);
        cancel.findViewById(R.id.surecancel).performClick();
        // textlayout2 becoming visible is the screen's sign that the deregistration request was
        // accepted.
        await(() -> cancel.findViewById(R.id.textlayout2).getVisibility() == View.VISIBLE);

        LoginMobileActivity again = openMobileLogin();
        signIn(again, "chorus_1");
        // peek rather than get, so the intent is still there to be taken and checked below.
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent canceling = shadowOf(again).getNextStartedActivity();
        assertEquals(AccountCancelingActivity.class.getName(), canceling.getComponent().getClassName());
        assertEquals(MOBILE, canceling.getStringExtra("account"));
    }

    @Test
    public void libraryTabListsTheUsersScoresAndOpensOne() throws Exception {
        openMainPage();
        // These bytes must come back byte for byte in the cache file, which shows the app
        // downloaded the score itself.
        byte[] pdf = "%PDF-1.4 score".getBytes("UTF-8");
        server.addScore(MOBILE, "欢乐颂", "pdf", pdf);

        Activity main = (Activity) AppGlobals.weexInstance.getContext();
        RecyclerView library = openLibraryWithOneScore(main);
        library.getChildAt(0).performClick();

        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfWorkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("欢乐颂", open.getStringExtra("title"));
        // The app saves the download in its cache directory under the name it passes as the
        // fileName extra.
        File cached = new File(main.getCacheDir(), open.getStringExtra("fileName"));
        assertTrue(java.util.Arrays.equals(pdf, java.nio.file.Files.readAllBytes(cached.toPath())));
        PdfWorkActivity score = Robolectric.buildActivity(PdfWorkActivity.class, open).setup().get();
        assertEquals("欢乐颂", score.title);

        // A voice part added from the score's settings is listed when it is opened again.
        score.findViewById(R.id.rightButton).performClick();
        // Lets the settings view opened by the right button show before its edit button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        score.findViewById(R.id.play_setup_edit).performClick();
        ((TextView) score.findViewById(R.id.ed_voicepart)).setText("女中音");
        score.findViewById(R.id.savevoicepart).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        library.getChildAt(0).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        PdfWorkActivity again = Robolectric.buildActivity(PdfWorkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The reopened score loads its details from the server again, so the new voice part comes
        // from there.
        assertEquals("女中音", again.mworkDetailResponse.data.voice_part_list.get(0).voice_part_name);
    }

    @Test
    public void scoreRenamedThenDeletedFromItsActionMenu() throws Exception {
        openMainPage();
        server.addScore(MOBILE, "欢乐颂", "pdf", new byte[]{1});
        Activity main = (Activity) AppGlobals.weexInstance.getContext();
        RecyclerView library = openLibraryWithOneScore(main);

        ((android.view.ViewGroup) library.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modifi).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.confirm_dialog_input)).setText("欢乐颂（合唱）");
        rename.findViewById(R.id.confirm_dialog_confirm).performClick();
        // Layout is redone on every poll, because the renamed row appears only after the list
        // reloads and rows exist only after layout.
        await(() -> {
            layOut(library);
            return library.getChildCount() == 1 && "欢乐颂（合唱）".equals(
                    ((TextView) ((android.view.ViewGroup) library.getChildAt(0)).getChildAt(0)).getText().toString());
        });

        ((android.view.ViewGroup) library.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deletefile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        await(() -> library.getAdapter().getItemCount() == 0);

        // Posting this event makes the page refresh the library, which then shows the empty-list
        // text instead of rows.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MusicLibFreshEvent());
        TextView empty = main.findViewById(R.id.no_data_desc);
        await(() -> "暂无数据,如何导入？".equals(empty.getText().toString()));
    }

    @Test
    public void photoThePageAsksForIsCroppedUploadedAndHandedBackToIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openMainPage();
        Activity main = (Activity) AppGlobals.weexInstance.getContext();
        List<Object> answers = new ArrayList<>();
        // Both callback methods record the answer, so the test passes whichever one the module
        // uses.
        JSCallback page = new JSCallback() {
            public void invoke(Object data) {
                answers.add(data);
            }

            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "uploadPictures", "{\"image_type\":\"teacher_certification\"}", page);
        pickAndCrop(main);

        await(() -> !answers.isEmpty());
        // The first answer must be a list whose first ImagesInfo has a served URL in src and the
        // server's file key in key.
        ImagesInfo image = ((List<ImagesInfo>) answers.get(0)).get(0);
        try (java.io.InputStream served = new java.net.URL(image.src).openStream()) {
            assertTrue(java.util.Arrays.equals(server.uploadedFile(image.key), served.readAllBytes()));
        }
    }

    /** Makes the account a paid (VIP) one on the stand-in server, which never sells anything itself. */
    static void paid(ChorusServer server, String mobile) throws Exception {
        // Reaches into the server's private accounts map by reflection; an unregistered mobile
        // gives a null account and a NullPointerException. A renamed field throws
        // NoSuchFieldException.
        java.lang.reflect.Field accounts = ChorusServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object account = ((java.util.Map<?, ?>) accounts.get(server)).get(mobile);
        java.lang.reflect.Field products = account.getClass().getDeclaredField("products");
        products.setAccessible(true);
        ((java.util.List<String>) products.get(account)).add("vip");
    }

    /** Opens settings from the main page, then its account-safety screen. */
    static Activity openAccountSafety() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.profile_account).performClick();
        return next(settings);
    }

    static Activity openSettings() throws Exception {
        // goPage starts settings from the application context, so next reads it from the
        // application's shadow.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "goPage", "setting.setting", "");
        return next(RuntimeEnvironment.getApplication());
    }

    /** Shows the main page's library tab, as its tab bar does, once the one score has loaded. */
    static RecyclerView openLibraryWithOneScore(Activity main) throws Exception {
        // selectIndex 1 selects the library tab. The wait covers both rv_main not existing yet and
        // the score list still loading, and asks for exactly one item.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "selectTabbar", "{\"selectIndex\":1,\"tabHeight\":100}");
        await(() -> main.findViewById(R.id.rv_main) != null
                && ((RecyclerView) main.findViewById(R.id.rv_main)).getAdapter().getItemCount() == 1);
        RecyclerView library = main.findViewById(R.id.rv_main);
        layOut(library);
        return library;
    }

    /** Taps the title-bar button that a screen adds with this text. */
    static void clickText(Activity screen, int text) {
        // findViewsWithText matches any view whose text contains the string, ignoring case, and
        // the first match is tapped. If nothing matches, get(0) throws IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void layOut(RecyclerView list) {
        // Measures with zero specs, which means UNSPECIFIED, then lays out at a fixed 480x800.
        // Child views exist only for rows that fit in that height.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    /** Picks a picture from the gallery in the open picture-source sheet, then crops it, as those apps would. */
    static void pickAndCrop(Activity screen) throws Exception {
        // Follows the app's order: tapping the gallery button starts a pick intent, and the picked
        // file's uri is returned to it. The app then starts a crop intent that names where the
        // crop must go in EXTRA_OUTPUT. A JPEG is written to that path, and RESULT_OK comes back
        // with an empty intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop intent's action is checked first, so a different intent fails here instead of
        // on the missing EXTRA_OUTPUT.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    static void writeJpeg(File file) throws Exception {
        // Creates missing parent directories first, because FileOutputStream does not create them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x40 bitmap at JPEG quality 90 is enough to produce a real, non-empty image
            // file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Builds the activity that the given context started last. */
    static Activity next(android.content.Context from) {
        // getNextStartedActivity takes the intent out of the queue, so calling next twice builds
        // two different starts. If nothing was started, the result is null and the next line
        // throws.
        Intent started = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((android.app.Application) from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure, so callers need not declare it.
            throw new AssertionError(e);
        }
    }
}
