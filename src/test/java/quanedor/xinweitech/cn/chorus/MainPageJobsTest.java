/*
 * Drives the main page's settings and account jobs end to end against a JobServer. Each test opens
 * the main page through UserJobsTest, seeds data on the server, clicks through the screens and
 * polls with await until the asynchronous result shows. It then checks server state, toasts,
 * dialogs or the intents started. The JobServer rule starts the server before each test;
 * afterwards it signs out and waits for the app's calls and uploads to end, so no test sees
 * another test's traffic.
 */
package quanedor.xinweitech.cn.chorus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.MOBILE;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.await;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.openSettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.message.GTTransmitMessage;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.taobao.weex.WXSDKEngine;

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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.UpdateService;
import quanedor.xinweitech.cn.chorus.custom.ApplyListFragment;
import quanedor.xinweitech.cn.chorus.custom.MusicCaseBaseFragment;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.UploadAvatar;
import quanedor.xinweitech.cn.chorus.provider.camera.CameraActivity;
import quanedor.xinweitech.cn.chorus.service.GeTuiIntentService;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginBindMobileActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginModeActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.NoticeListActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.StudyDocumentWebViewActivity;
import quanedor.xinweitech.cn.chorus.ui.fragment.MessageListFragment;

/** The main page's settings and account jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainPageJobsTest {

    /**
     * Each test gets a fresh server. After the test, the rule polls every 10 ms until 30 ticks in
     * a row show no OkHttp calls running or queued and no qiniu-upload thread, giving up after
     * 2000 ticks.
     */
    @Rule
    public final JobServer server = JobServer.create();

    @Test
    public void updateCheckFromSettingsDownloadsThePublishedApkAndStartsItsInstall() throws Exception {
        // Mounted external storage is needed because the download is saved under
        // getExternalFilesDir(null), which the test reads back below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserJobsTest.openMainPage(server);
        byte[] apk = "PK apk of version 2".getBytes("UTF-8");
        // Version 2 has to be newer than the installed build and version 1 not, as the next test
        // relies on; the notes text is what the update dialog must show.
        server.publishApk(2, "修复了若干问题", apk);
        Activity settings = openSettings();
        settings.findViewById(R.id.rl_update).performClick();
        // The check's answer arrives asynchronously, so the test waits until the latest dialog is
        // showing and carries these notes.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "修复了若干问题".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString()));

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) update.findViewById(R.id.confirm_dialog_title)).getText().toString());
        update.findViewById(R.id.confirm_dialog_confirm).performClick();
        // The confirm only starts UpdateService; Robolectric records the intent without running
        // the service, so the next line creates it and runs one start command by hand.
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);

        // The install screen is started from the application context once the download ends.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is shared through the app's FileProvider, so the Uri path is the provider's
        // name for the folder plus the file name, not the path on disk checked below.
        assertEquals("quanedor.xinweitech.cn.chorus.fileProvider", install.getData().getAuthority());
        File saved = new File(settings.getExternalFilesDir(null), "school.apk");
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(saved.toPath()));
        assertEquals("/apk/school.apk", install.getData().getPath());
    }

    @Test
    public void updateCheckWithNothingNewerSaysSo() throws Exception {
        UserJobsTest.openMainPage(server);
        // A version that is not newer, with a one-byte apk, only produces the "latest version"
        // toast.
        server.publishApk(1, "当前版本", new byte[]{1});
        Activity settings = openSettings();
        settings.findViewById(R.id.rl_update).performClick();
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unbindingWechatDropsTheBindingAndSignsOut() throws Exception {
        UserJobsTest.openMainPage(server);
        // Seeds a binding on the signed-in mobile so there is something to unbind.
        server.bindWechat(MOBILE, "wx-openid-1");
        Activity safety = UserJobsTest.openAccountSafety();
        safety.findViewById(R.id.ll_unbind_wechat).performClick();
        // Unbinding signs the user out, so the safety screen finishes and the login screen is the
        // next one started.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();

        await(safety::isFinishing);
        assertNull(server.wechatOf(MOBILE));
        assertFalse(AppGlobals.isLoggedIn());
        assertEquals(LoginModeActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        // With the binding dropped, signing in again with the same openid must lead to the
        // bind-mobile screen instead of the main page.
        System.setProperty("chorus.wechat.user", "wx-openid-1");
        assertEquals(LoginBindMobileActivity.class, UserJobsTest.signInWithWechat().getClass());
    }

    @Test
    public void tokenWithAnHourLeftIsRefreshedOnTheNextScreen() throws Exception {
        UserJobsTest.openMainPage(server);
        String old = AppGlobals.currentUser.access_token;
        openSettings();
        // A fresh session has about seven days left, so opening a screen does not refresh the
        // token.
        assertEquals("seven days left: no refresh", old, AppGlobals.currentUser.access_token);

        // With only one hour left, the next screen opened refreshes the token; an expiry more than
        // eight hours away afterwards shows that a new lifetime was issued.
        AppGlobals.currentUser.expire_time = System.currentTimeMillis() + 3600 * 1000;
        openSettings();
        await(() -> !old.equals(AppGlobals.currentUser.access_token));
        assertTrue(AppGlobals.currentUser.expire_time > System.currentTimeMillis() + 8 * 3600 * 1000);
    }

    @Test
    public void signInElsewhereEndsTheSessionAndTheLoginScreenStartsInANewTask() throws Exception {
        UserJobsTest.openMainPage(server);
        AtomicBoolean signedIn = new AtomicBoolean();
        // Another phone signs in to the same account, through the app's own call.
        HttpManager.getInstance().login(MOBILE, "chorus_1", (code, body, response, cached) -> signedIn.set(true));
        await(signedIn::get);

        // Opening notice group 3 sends a call with the old token, and the rejection brings up the
        // expired-login toast.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkNewsDetailList", "{\"mg_id\":3,\"name\":\"通知\"}");
        UserJobsTest.next(RuntimeEnvironment.getApplication());
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = app().getNextStartedActivity();
        assertEquals(LoginModeActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both flags and comparing requires that both are set, while any other flags
        // on the intent are ignored.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, login.getFlags() & newTask);
        assertFalse(AppGlobals.isLoggedIn());
    }

    @Test
    public void pushClientIdIsBoundAndAPushOpensItsNoticeGroup() throws Exception {
        UserJobsTest.openMainPage(server);
        // The notice goes to group 3, the same mg_id that the push payload below names.
        server.postNotice(MOBILE, 3, "合唱排练", "周六下午两点");
        GeTuiIntentService push = Robolectric.setupService(GeTuiIntentService.class);
        // Calls the push service's callback directly, as the push SDK would; the app then posts
        // the client id, which the server records against the signed-in mobile.
        push.onReceiveClientId(push, "cid-7");
        await(() -> "cid-7".equals(server.pushClientOf(MOBILE)));

        GTTransmitMessage message = new GTTransmitMessage();
        // The payload is the JSON the app reads to choose which notice group to open.
        message.setPayload("{\"mg_id\":3,\"mg_name\":\"排练通知\"}".getBytes());
        push.onReceiveMessageData(push, message);
        await(() -> app().peekNextStartedActivity() != null);
        Intent open = app().getNextStartedActivity();
        assertEquals(3, open.getIntExtra("mg_id", 0));
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, open).setup().get();
        RecyclerView list = ((UltimateRecyclerView) notices.findViewById(R.id.order_list)).mRecyclerView;
        // Waits until the adapter counts more than one item before laying out, as for the other
        // lists of this kind in these tests.
        await(() -> list.getAdapter().getItemCount() > 1);
        // Rows are only read after this layout pass, because getChildAt is used on the laid-out
        // list.
        UserJobsTest.layOut(list);
        assertEquals("合唱排练", ((TextView) list.getChildAt(0).findViewById(R.id.notice_item_title)).getText().toString());
    }

    @Test
    public void scoreWithdrawnFromScoreMakingShowsInTheHistoryAfterAPull() throws Exception {
        UserJobsTest.openMainPage(server);
        server.addScore(MOBILE, "欢乐颂", "pdf", new byte[]{1});
        AtomicBoolean applied = new AtomicBoolean();
        // The score-making page applies for it, through the app's own call.
        HttpManager.getInstance().applyMusicCaseFile(1, 1, (code, body, response, cached) -> applied.set(true));
        await(applied::get);
        Activity main = (Activity) AppGlobals.weexInstance.getContext();
        RecyclerView library = UserJobsTest.openLibraryWithOneScore(main);
        RecyclerView history = historyList(main);
        await(() -> history.getAdapter().getItemCount() >= 1);

        ((ViewGroup) library.getChildAt(0)).getChildAt(1).performClick();
        // The second child of the library row opens a popup; for this score its import entry is
        // hidden.
        View menu = app().getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.importchoir).getVisibility());
        // Cancel withdraws the application, which the success toast confirms.
        menu.findViewById(R.id.cancel).performClick();
        await(() -> "撤销制谱成功".equals(ShadowToast.getTextOfLatestToast()));

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // through it acts like a pull, which setRefreshing would not do.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(((ViewGroup) history.getParent()))).onRefresh();
        // After the pull the history holds at least two rows: the uploaded score first and the
        // application second.
        await(() -> history.getAdapter().getItemCount() >= 2);
        UserJobsTest.layOut(history);
        assertEquals("已上传", ((TextView) history.getChildAt(0).findViewById(R.id.status)).getText().toString());
        assertEquals("申请中", ((TextView) history.getChildAt(1).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void scoreIsImportedIntoAChoirOfTheUser() throws Exception {
        UserJobsTest.openMainPage(server);
        server.addScore(MOBILE, "欢乐颂", "pdf", new byte[]{1});
        // addChoir returns the choir's id, which is used to read the choir's scores on the server
        // afterwards.
        int choir = server.addChoir("星海合唱团", MOBILE);
        Activity main = (Activity) AppGlobals.weexInstance.getContext();
        RecyclerView library = UserJobsTest.openLibraryWithOneScore(main);

        ((ViewGroup) library.getChildAt(0)).getChildAt(1).performClick();
        app().getLatestPopupWindow().getContentView().findViewById(R.id.importchoir).performClick();
        // Waits for the pick dialog to list exactly one choir, the one the user belongs to.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.choirgroup) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choirgroup)).getChildCount() == 1);
        Dialog pick = ShadowDialog.getLatestDialog();
        View row = ((ViewGroup) pick.findViewById(R.id.choirgroup)).getChildAt(0);
        assertEquals("星海合唱团", ((TextView) row.findViewById(R.id.choirname)).getText().toString());
        // The row click selects the choir; commit then posts the import.
        row.performClick();
        pick.findViewById(R.id.commit).performClick();
        await(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.Collections.singletonList("欢乐颂"), server.choirScores(choir));
    }

    @Test
    public void systemMessagesListOnAScreenAndOneOpenedIsMarkedRead() throws Exception {
        UserJobsTest.openMainPage(server);
        server.postSystemMessage(MOBILE, "系统维护", "今晚十点维护");
        Activity settings = openSettings();
        // The message list is added over the settings screen's content, and 400 ms of looper time
        // lets the fragment attach.
        MessageListFragment.add(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView list = ((PullToRefreshListView) settings.findViewById(R.id.message_list_list)).getRefreshableView();
        // The count reaches two for the one posted message.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("系统维护", ((TextView) row.findViewById(R.id.message_list_item_title)).getText().toString());
        // An unread row shows the icon; once the message is read the icon becomes INVISIBLE, not
        // GONE, which is what the wait below compares.
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_list_item_has_read_icon).getVisibility());

        row.performClick();
        // getView with a null convertView builds a new row on each poll, so the check sees the
        // adapter's current data instead of the row built earlier.
        await(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.message_list_item_has_read_icon).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void cameraFlowCropsAPickedPictureAndPostsItAsTheAvatar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserJobsTest.openMainPage(server);
        // The camera screen asks for a picture with ACTION_GET_CONTENT; the test answers with a
        // JPEG written to the cache dir.
        CameraActivity.show(true, false);
        Activity camera = UserJobsTest.next(RuntimeEnvironment.getApplication());
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        UserJobsTest.writeJpeg(picked);
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // Lets the result be handled, so the picture is loaded before the crop button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        Profile profile = new Profile();
        // The cropped avatar is posted on the default EventBus as an UploadAvatar; the subscriber
        // is registered only around the click and removed in finally so it cannot leak into later
        // tests.
        de.greenrobot.event.EventBus.getDefault().register(profile);
        try {
            camera.findViewById(R.id.cropper_button_crop).performClick();
        } finally {
            de.greenrobot.event.EventBus.getDefault().unregister(profile);
        }
        // The message is the latest toast, so a failure shows what the screen reported; the count
        // is checked after unregistering, so the event must arrive during the click.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 1, profile.avatars.size());
        assertTrue(new java.io.File(profile.avatars.get(0).filePath).length() > 0);
        assertTrue(camera.isFinishing());
    }

    /** Where the profile screen would take the cropped avatar. */
    public static class Profile {
        /**
         * Filled by onEvent with each UploadAvatar delivered while registered.
         */
        final java.util.List<UploadAvatar> avatars = new java.util.ArrayList<>();

        /**
         * This EventBus version finds subscriber methods by the name onEvent and the event type of
         * their parameter.
         */
        public void onEvent(UploadAvatar avatar) {
            avatars.add(avatar);
        }
    }

    @Test
    public void studyPageLoadsItsAddressUnderItsTitle() throws Exception {
        UserJobsTest.openMainPage(server);
        StudyDocumentWebViewActivity.show(RuntimeEnvironment.getApplication(), "学习资料", server.url() + "v10/study.html");
        Activity study = UserJobsTest.next(RuntimeEnvironment.getApplication());
        // The address passed to show is loaded unchanged, and the title passed with it is shown in
        // the title bar.
        assertEquals(server.url() + "v10/study.html", shadowOf((android.webkit.WebView) study.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("学习资料", ((TextView) study.findViewById(R.id.title_text)).getText().toString());
    }

    /** The history tab's list in the music-case panel. */
    static RecyclerView historyList(Activity main) {
        // Searches the activity's fragments for the music-case panel, then that panel's child
        // fragments for the history tab, whose view must already exist.
        for (Fragment panel : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (panel instanceof MusicCaseBaseFragment) {
                for (Fragment tab : panel.getChildFragmentManager().getFragments()) {
                    if (tab instanceof ApplyListFragment) {
                        return ((UltimateRecyclerView) tab.getView().findViewById(R.id.order_list)).mRecyclerView;
                    }
                }
            }
        }
        // Reached when the panel or tab has not been added yet; callers open the library first.
        throw new AssertionError("no history tab");
    }

    /**
     * The application's shadow records the activities started and popup windows shown from the
     * application context.
     */
    static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }
}
