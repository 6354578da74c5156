/*
 * Checks the app's start under Robolectric. On a first run the splash screen shows a privacy
 * consent dialog, and its agreement link opens the protocol page. Agreeing then opens the login
 * screen and finishes the splash. A second test checks that the "chorus" Weex module is
 * registered: a page's openWebView call starts WebViewActivity with the title and url it was
 * given.
 */
package quanedor.xinweitech.cn.chorus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import quanedor.xinweitech.cn.chorus.base.MusicApplication;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginModeActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.RegProtocolActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SplashActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.WebViewActivity;
import quanedor.xinweitech.cn.chorus.weex.MyModule;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunAsksForPrivacyConsentThenOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MusicApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Runs the main-thread tasks due within the first second; the consent dialog is expected
        // to be showing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        // The agreement link only records an intent, so the test builds RegProtocolActivity from
        // that intent to check what its WebView loads.
        consent.findViewById(R.id.dialog_secret_text22).performClick();
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        RegProtocolActivity protocol = Robolectric.buildActivity(RegProtocolActivity.class, agreement).setup().get();
        WebView page = protocol.findViewById(R.id.web_view_protocol);
        // The expected address is built from the chorus.app.url system property, so the test
        // follows whichever base address the build sets.
        assertEquals(System.getProperty("chorus.app.url") + "service.html?lang=en", shadowOf(page).getLastLoadedUrl());
        // Agreeing is followed by two seconds of looper time so the splash can move on to the next
        // screen.
        consent.findViewById(R.id.dialog_secret_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // getNextStartedActivity removes each intent from the queue; the agreement intent was
        // taken earlier, so this one is the screen opened after consent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginModeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startRegistersModulesThatPagesCall() throws Exception {
        assertEquals(MyModule.class, WXSDKEngine.getModule("chorus"));
        // The arguments are a JSON string, as a page would send them.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(RuntimeEnvironment.getApplication()), "chorus",
                "openWebView", "{\"title\":\"学习资料\",\"url\":\"https://example.org/doc\"}");

        // The module instance is built on the application context, so the started activity is
        // recorded on the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("学习资料", opened.getStringExtra("title"));
        assertEquals("https://example.org/doc", opened.getStringExtra("url"));
    }
}
