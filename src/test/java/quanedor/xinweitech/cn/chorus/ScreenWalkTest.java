/*
 * Drives the app under Robolectric on a 360 by 740 dp xhdpi screen, from the splash screen through
 * registration and login, the practice tabs and a score's popup menu, to the password screen. Each
 * control is pressed with a down and an up touch at the centre of its visible part. Before each
 * touch on an activity, screen gives the window a 48 px status bar and a 96 px navigation bar as
 * insets, lays it out and draws it. controlsShow then walks the whole view tree, so any misplaced
 * control on that window fails the step. Dialogs and popups are checked the same way but without
 * the bars. The main looper is idled after each step, so clicks, screen starts and toasts have run
 * before the next assertion.
 */
package quanedor.xinweitech.cn.chorus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.await;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taobao.weex.WXSDKEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.ui.activity.SplashActivity;

/**
 * Walks a phone of 360 by 740 dp from the app's start by touch, under a status and a navigation
 * bar: each control on the way is shown, has a size, lies on the screen and takes the touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    /**
     * Heights in pixels, so at xhdpi's density of 2 they are 24 dp and 48 dp; controlsShow also
     * uses them as the band a control must stay inside.
     */
    private static final int STATUS_BAR = 48;
    private static final int NAVIGATION_BAR = 96;
    @Rule
    public final JobServer server = JobServer.create();

    @Test
    public void controlsFromTheStartToTheAccountScreensShowAndTakeTouches() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_secret_action);
        // The idle before the tap lets the splash screen put up its dialog; this longer idle gives
        // it time to start the next activity before next looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity mode = UserJobsTest.next(splash);
        tap(mode, R.id.loginbyMobile);
        Activity login = UserJobsTest.next(mode);
        tap(login, R.id.to_register);
        UserJobsTest.type(login, R.id.register_mobile_ext, UserJobsTest.MOBILE);
        tap(login, R.id.get_ver_code);
        // The SMS code exists only once the app's request has reached the server, so the test
        // polls for it instead of reading it at once.
        await(() -> server.lastSmsCode(UserJobsTest.MOBILE) != null);
        UserJobsTest.type(login, R.id.veri_code, server.lastSmsCode(UserJobsTest.MOBILE));
        UserJobsTest.type(login, R.id.register_pwd_ext, "chorus_1");
        tap(login, R.id.agreecheckbox);
        tap(login, R.id.register);
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        UserJobsTest.type(login, R.id.login_mobile_ext, UserJobsTest.MOBILE);
        UserJobsTest.type(login, R.id.login_pwd_ext, "chorus_1");
        tap(login, R.id.loginagreecheckbox);
        tap(login, R.id.login);
        await(login::isFinishing);

        Activity main = UserJobsTest.next(login);
        server.addScore(UserJobsTest.MOBILE, "欢乐颂", "pdf", new byte[]{1});
        // Calls the chorus module as the main page's script would, with selectIndex 1, to bring up
        // the view that holds the tab pager.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "selectTabbar", "{\"selectIndex\":1,\"tabHeight\":100}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = main.findViewById(R.id.practice_tab_viwepager);
        // Each tap must change the pager's page, which proves the touch reached that label and not
        // some other view.
        for (String tab : new String[]{"历史记录", "　　广场　　", "个人曲库"}) {
            ArrayList<View> found = new ArrayList<>();
            main.getWindow().getDecorView().findViewsWithText(found, tab, View.FIND_VIEWS_WITH_TEXT);
            int page = tabs.getCurrentItem();
            tap(screen(main), found.get(0), true);
            assertTrue(tab, tabs.getCurrentItem() != page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        RecyclerView library = main.findViewById(R.id.rv_main);
        await(() -> library.getChildCount() == 1);
        // The row's second child opens the popup menu; its root view then serves as the touched
        // window, checked without bars.
        tap(screen(main), ((ViewGroup) library.getChildAt(0)).getChildAt(1), true);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        tap(menu, menu.findViewById(R.id.modifi), false);
        tap(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity settings = UserJobsTest.openSettings();
        tap(settings, R.id.profile_account);
        Activity safety = UserJobsTest.next(settings);
        tap(safety, R.id.changge_pwd);
        Activity password = UserJobsTest.next(safety);
        controlsShow(screen(password));
    }

    /** Lays the window out under the bars and draws it, as a phone does. */
    private static View screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Top 48 and bottom 96 px go in as system window insets, and requestLayout plus the idle
        // apply them before any position is read.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, STATUS_BAR, 0, NAVIGATION_BAR)).build());
        decor.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing into a bitmap the size of the decor view runs a real draw pass under native
        // graphics; createBitmap throws on a zero width or height, so the window must already be
        // laid out.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return decor;
    }

    private static void tap(Activity activity, int id) {
        View window = screen(activity);
        tap(window, window.findViewById(id), true);
    }

    private static void tap(Dialog dialog, int id) {
        // The dialog's decor view is used as it stands, with no insets and no new layout, so its
        // controls are held only to the window's edges.
        View window = dialog.getWindow().getDecorView();
        tap(window, window.findViewById(id), false);
    }

    /** Touches the control's middle through its window, as a finger does, once the window's controls show. */
    private static void tap(View window, View control, boolean underBars) {
        controlsShow(window, window, underBars);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing of the control is visible, and otherwise
        // gives only its clipped visible part.
        assertTrue(control + " is hidden", control.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        // For a visible rect from (40, 300) to (240, 400), both events go to (140, 350); going
        // through the window root lets hit testing, clipping and overlapping views decide who gets
        // the touch, which performClick would skip.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        // A view runs its click by posting it from the up event, so this idle is what makes the
        // click, and whatever it starts, happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void controlsShow(View window) {
        controlsShow(window, window, true);
    }

    /**
     * Each control shown in the window, one that takes a click or an entry, has a size and lies
     * on the screen, clear of the bars; one in a list, a pager or a scroll area needs only to
     * show where it is.
     */
    private static void controlsShow(View window, View view, boolean underBars) {
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton) {
            String name = view.getId() > 0 ? window.getResources().getResourceEntryName(view.getId()) : String.valueOf(view);
            Rect shown = new Rect();
            boolean onScreen = view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown);
            // A scrolling ancestor at any depth exempts the control from the position check, since
            // scrolled content may lie partly off the screen or under a bar.
            if (!scrolls(view.getParent())) {
                int top = underBars ? STATUS_BAR : 0;
                // With the 740 dp height at xhdpi the window is 1480 px tall, so a control must
                // lie between y 48 and y 1384.
                int bottom = window.getHeight() - (underBars ? NAVIGATION_BAR : 0);
                assertTrue(name + " has no size or lies off the screen or under a bar: " + shown, onScreen
                        && shown.top >= top && shown.bottom <= bottom && shown.left >= 0 && shown.right <= window.getWidth());
            }
            // Buttons are TextViews too, so they need a text or a background; a control drawn only
            // by its background passes on that.
            if (view instanceof TextView && !(view instanceof EditText) && !(view instanceof CompoundButton)) {
                assertTrue(name + " has no word", ((TextView) view).getText().length() > 0 || view.getBackground() != null);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controlsShow(window, ((ViewGroup) view).getChildAt(i), underBars);
            }
        }
    }

    private static boolean scrolls(Object parent) {
        // Climbs from the given parent through each View ancestor; the loop ends at the first
        // parent that is not a View, or at null.
        for (; parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof AbsListView || parent instanceof RecyclerView || parent instanceof ViewPager || parent instanceof ScrollView) {
                return true;
            }
        }
        return false;
    }
}
