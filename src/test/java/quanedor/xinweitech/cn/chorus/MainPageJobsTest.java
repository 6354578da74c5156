package quanedor.xinweitech.cn.chorus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.await;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.openSettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.UpdateService;
import server.ChorusServer;

/** The main page's settings and account jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainPageJobsTest {

    ChorusServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChorusServer(URI.create(System.getProperty("chorus.server.url")).getPort()).start();
    }

    @After
    public void signOutAndStopServer() {
        if (AppGlobals.isLoggedIn()) {
            AppGlobals.getInstance().clearSession();
        }
        server.stop();
    }

    @Test
    public void updateCheckFromSettingsDownloadsThePublishedApkAndStartsItsInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserJobsTest.openMainPage(server);
        byte[] apk = "PK apk of version 2".getBytes("UTF-8");
        server.publishApk(2, "修复了若干问题", apk);
        Activity settings = openSettings();
        settings.findViewById(R.id.rl_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "修复了若干问题".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString()));

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) update.findViewById(R.id.confirm_dialog_title)).getText().toString());
        update.findViewById(R.id.confirm_dialog_confirm).performClick();
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("quanedor.xinweitech.cn.chorus.fileProvider", install.getData().getAuthority());
        File saved = new File(settings.getExternalFilesDir(null), "school.apk");
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(saved.toPath()));
        assertEquals("/apk/school.apk", install.getData().getPath());
    }

    @Test
    public void updateCheckWithNothingNewerSaysSo() throws Exception {
        UserJobsTest.openMainPage(server);
        server.publishApk(1, "当前版本", new byte[]{1});
        Activity settings = openSettings();
        settings.findViewById(R.id.rl_update).performClick();
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
