/*
 * Runs the sight-singing jobs end to end: a member opens an assigned work through the chorus
 * module, sings a generated tone into the recorder, gets a score dialog and submits it. Further
 * tests cover the speed popup, the standard-tone count-in, free practice, the answer list, the
 * members' results page, the interface self-test and a teacher's review. @Before opens the main
 * page, adds the teacher account and a choir, grants recording and makes each media player report
 * a one-second length. open calls the module, waits for the started activity's WebView to load
 * staff/index.html, then plays the score page's part through page, which invokes the app's
 * androidWork bridge by reflection. sing then drives a take from the headset to the score dialog.
 * The tests share the main looper, the latest dialog and toast, AppGlobals' session and the
 * JobServer rule's records.
 */
package quanedor.xinweitech.cn.chorus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.MOBILE;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.await;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.TestInterfaceModel;
import quanedor.xinweitech.cn.chorus.ui.activity.PayManagerActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SightSingMemberAllWorkResultActivity;

/** The sight-singing jobs, from the main page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SightSingingJobsTest {

    /** Test data: one measure of 4/4 whose first two beats the soprano sings on A4 (384 ticks a beat). */
    static final String SCORE = "{\"data\":{\"1\":{"
            + "\"0\":{\"0\":{\"id\":\"1\",\"time\":0,\"dur\":384,\"midi\":69,\"hz\":440,\"clef_type\":\"t\",\"snd_oct\":0,\"notes\":[{\"midi\":69,\"hz\":440,\"dur\":384}]}},"
            + "\"384\":{\"0\":{\"id\":\"1\",\"time\":384,\"dur\":384,\"midi\":69,\"hz\":440,\"clef_type\":\"t\",\"snd_oct\":0,\"notes\":[{\"midi\":69,\"hz\":440,\"dur\":384}]}}}},"
            + "\"meter\":{\"1\":{\"1\":{\"top\":4,\"bot\":4}}}}";
    /**
     * The same measure in ABC notation: with L:1/4 it holds two quarter notes on A and a two-beat
     * rest z2, matching SCORE's two 384-tick A4 beats; the member results test looks for its bar
     * "A A z2|" in the page's script.
     */
    static final String ABC = "X:1\nM:4/4\nL:1/4\nK:C\nA A z2|\n";
    @Rule
    public final JobServer server = JobServer.create();
    int choir;

    @Before
    public void startServerWithAChoir() throws Exception {
        UserJobsTest.openMainPage(server);
        server.addAccount(PdfJobsTest.TEACHER, "teach_1");
        choir = server.addChoir("星海合唱团", MOBILE, PdfJobsTest.TEACHER);
        // Recording is granted up front so that no test meets a permission prompt; MediaInfo(1000,
        // 0) gives every source a 1000 ms length and no preparation delay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Does the score page's part: calls the app's bridge on that page as its script would. */
    static void page(WebView page, String method, String argument) throws Exception {
        // The bridge is the object the app registered under androidWork on this WebView; its
        // method is found by name, taking one String.
        Object bridge = shadowOf(page).getJavascriptInterface("androidWork");
        Method call = bridge.getClass().getMethod(method, String.class);
        // setAccessible lets invoke reach the method even when the bridge's class is not public;
        // the call runs on the test's main thread, and the idle after it runs whatever the bridge
        // posted.
        call.setAccessible(true);
        call.invoke(bridge, argument);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView scorePage(Activity screen) {
        // Gives null until some WebView under the window has loaded a URL ending in
        // staff/index.html, which is what open polls for.
        return find(screen.getWindow().getDecorView(), "staff/index.html");
    }

    static WebView find(View view, String page) {
        // String.valueOf turns a WebView that has loaded nothing into "null", so endsWith never
        // sees null; the search is depth-first and returns the first match.
        if (view instanceof WebView && String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).endsWith(page)) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i), page);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tone at the given pitch, as the microphone would give it. */
    static ShadowAudioRecord.AudioRecordSource tone(double hz) {
        return PdfJobsTest.tone(hz);
    }

    /** Opens the work from the main page and has its score page render. */
    Activity openWork(String work) throws Exception {
        // Argument 1 opens the work to be sung as an assignment; free practice passes 2 instead.
        return open("startSightSinging", 1, work);
    }

    /** Calls the chorus module as the main page does, then has the opened score page render. */
    Activity open(String method, Object... arguments) throws Exception {
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", method, arguments);
        Activity pager = UserJobsTest.next(RuntimeEnvironment.getApplication());
        await(() -> scorePage(pager) != null);
        // The page reports that its music has rendered, then that rendering has finished, in that
        // order.
        page(scorePage(pager), "musicRenderingComplete", "");
        page(scorePage(pager), "staffControl", "{\"action\":\"render\",\"data\":{\"state\":\"finish\"}}");
        return pager;
    }

    /** Sings a take at the given pitch with a headset on, from the speak button until the page ends it; gives the score dialog. */
    static android.app.Dialog sing(Activity pager, double hz) throws Exception {
        // The headset-plug broadcast with state 1 comes first, so the app sees a headset before
        // the take starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAudioRecord.setSource(tone(hz));
        pager.findViewById(R.id.singsing_speaklayout).performClick();
        // Only a dialog holding R.id.woman is a voice choice; it is answered with that voice and
        // confirmed, and in any other case the take goes on at once.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.woman) != null) {
            ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.woman)).setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        }
        // The standard tone, then a bar of count-in at 60 beats a minute; then two beats sung.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Two beats at 60 a minute take 2 s, so 25 real sleeps of 100 ms give work outside the
        // paused main-looper clock 2.5 s to read the tone, each followed by an idle that runs what
        // it posted.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stop from the page ends the take; the score dialog is the first one found with a
        // melodyscore view.
        page(scorePage(pager), "staffControl", "{\"action\":\"playControl\",\"data\":{\"state\":\"stop\"}}");
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.melodyscore) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Sings the work at pitch and submits the take; gives the score dialog. */
    Dialog singAndSubmit(String work) throws Exception {
        Dialog scored = sing(openWork(work), 440);
        await(() -> scored.findViewById(R.id.commitwork).isEnabled());
        scored.findViewById(R.id.commitwork).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        return scored;
    }

    static int melody(android.app.Dialog scored) {
        // parseInt throws NumberFormatException on any text that is not a plain number, such as
        // the VIP text an unpaid account sees, so the assignment tests that read a score call
        // UserJobsTest.paid first.
        return Integer.parseInt(((TextView) scored.findViewById(R.id.melodyscore)).getText().toString());
    }

    @Test
    public void memberSingsAWorkThatIsScoredSavedAndSubmitted() throws Exception {
        String work = server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano");
        // While unpaid, the dialog shows the VIP text where the number would be, and exactly one
        // answer reaches the server.
        assertEquals("VIP可看", ((TextView) singAndSubmit(work).findViewById(R.id.melodyscore)).getText().toString());
        assertEquals(1, server.submittedAnswers().size());

        long answer = server.submittedAnswers().get(0);
        server.commentAnswer(answer, "音准很好");
        UserJobsTest.paid(server, MOBILE);
        // The review request is the work's JSON plus biz_code ALL and the submitted answer's id
        // under lg_choir_ts_wa_id.
        JsonObject review = JsonParser.parseString(work).getAsJsonObject();
        review.addProperty("biz_code", "ALL");
        review.addProperty("lg_choir_ts_wa_id", answer);
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkAnswerResult", review.toString());
        Activity seen = UserJobsTest.next(RuntimeEnvironment.getApplication());
        // The result screen is ready once commentview shows, and its switch sw must start checked.
        await(() -> seen.findViewById(R.id.commentview).getVisibility() == View.VISIBLE);
        assertTrue(((Switch) seen.findViewById(R.id.sw)).isChecked());
        seen.findViewById(R.id.record_play).performClick();
        // record_play fetches the take; the wait passes once a cache file matches an uploaded file
        // in name and length, and listFiles giving null for an unreadable directory counts as
        // empty.
        await(() -> {
            java.io.File[] cached = seen.getCacheDir().listFiles();
            for (java.io.File file : cached == null ? new java.io.File[0] : cached) {
                byte[] saved = server.uploadedFile(file.getName());
                // The take is kept under its upload key, which has no file type.
                if (saved != null && file.length() == saved.length && !file.getName().contains(".")) {
                    return true;
                }
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idle();
        seen.findViewById(R.id.commentview).performClick();
        // The comment sheet must show the comment with its label, a melody score over 50 now that
        // the account is paid, and the relative time of an answer just given.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("评语：音准很好", ((TextView) sheet.findViewById(R.id.content)).getText().toString());
        java.util.regex.Matcher kept = java.util.regex.Pattern.compile("音准 ([0-9]+) 分")
                .matcher(((TextView) sheet.findViewById(R.id.melodyscore)).getText());
        assertTrue(kept.matches() && Integer.parseInt(kept.group(1)) > 50);
        assertEquals("刚刚", ((TextView) sheet.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void speedAskedForByTheScorePageOpensTheSpeedSetting() throws Exception {
        Activity pager = openWork(server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano"));
        // A page calls its bridge on a thread of the WebView's, not on the main thread.
        Object bridge = shadowOf(scorePage(pager)).getJavascriptInterface("androidWork");
        Method call = bridge.getClass().getMethod("staffControl", String.class);
        call.setAccessible(true);
        // The thread is joined before the idle, so whatever the bridge posted to the main looper
        // from that thread is run by it.
        Thread page = new Thread(() -> {
            try {
                call.invoke(bridge, "{\"action\":\"speed\",\"data\":{\"tempo\":72}}");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow speed = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must both show and be attached to a window, and it must hold the speedseek
        // bar.
        assertTrue(speed.isShowing() && speed.getContentView().isAttachedToWindow());
        assertTrue(speed.getContentView().findViewById(R.id.speedseek) != null);
    }

    @Test
    public void aTakeOffTheNotesScoresLowerThanOneOnThem() throws Exception {
        UserJobsTest.paid(server, MOBILE);
        // 440 Hz is A4, the MIDI 69 the score asks for; 523.25 Hz is C5, three semitones higher,
        // so the second take misses every note. Paying first makes both dialogs show numbers.
        int onNotes = melody(sing(openWork(server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano")), 440));
        int offNotes = melody(sing(openWork(server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano")), 523.25));
        assertTrue(onNotes + " > " + offNotes, onNotes > 50 && offNotes < onNotes);
    }

    @Test
    public void countInSetToTheStandardToneInTheSettingsPlaysItBeforeSinging() throws Exception {
        Activity pager = openWork(server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano"));
        // rightButton opens the settings, where radio_standard picks the standard tone as the
        // count-in; back_button closes them.
        pager.findViewById(R.id.rightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) pager.findViewById(R.id.radio_standard)).setChecked(true);
        pager.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The score still shows the soprano part, by its flag.
        assertTrue(shadowOf(scorePage(pager)).getLastEvaluatedJavascript().contains("\"score\":\"1\""));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.singsing_speaklayout).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.woman)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        // A single idle, with no time advanced, means the tip has to show as soon as the voice is
        // confirmed, and on exactly one view.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> tip = new java.util.ArrayList<>();
        pager.getWindow().getDecorView().findViewsWithText(tip, "正在播放标准音", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tip.size());
    }

    @Test
    public void freePracticeIsScoredAndKeptForTheNextPractice() throws Exception {
        String work = server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano");
        byte[] piano = {9, 8, 7};
        // A three-byte piano tone is added for part 1, soprano; the wait then needs exactly one
        // .mp3 of that length in the cache, which shows the tone was downloaded before singing.
        server.addTone(1, "soprano", "钢琴", piano);
        Activity practice = open("startSightSinging", 2, work);
        await(() -> {
            java.io.File[] cached = practice.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
            return cached != null && cached.length == 1 && cached[0].length() == piano.length;
        });
        int melody = melody(sing(practice, 440));
        assertTrue(String.valueOf(melody), melody > 50);
        // One second of real sleeps and idles lets the practice score be kept before the work is
        // opened again.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // startPattern opens the same work with no mode argument; once recordlayout is enabled,
        // recordscore must show the score just sung.
        Activity again = open("startPattern", work);
        await(() -> again.findViewById(R.id.recordlayout).isEnabled());
        assertEquals(String.valueOf(melody), ((TextView) again.findViewById(R.id.recordscore)).getText().toString());
    }

    @Test
    public void answerListShowsTheSubmissionsWithScoresOnlyForAPaidAccount() throws Exception {
        String work = server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano");
        singAndSubmit(work);

        // checkAnswerList opens a dialog of submissions, whose sublayout must settle at one row,
        // the submission above; tapping the hidden score then starts PayManagerActivity.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkAnswerList", work);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sublayout) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sublayout)).getChildCount() == 1);
        TextView unpaid = ShadowDialog.getLatestDialog().findViewById(R.id.melodyScore);
        assertEquals("音准分vip可看,", unpaid.getText().toString());
        unpaid.performClick();
        assertEquals(PayManagerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        UserJobsTest.paid(server, MOBILE);
        // After paying, the list is requested again, and its score must now read as a number in
        // the same phrase the comment sheet uses.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkAnswerList", work);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.melodyScore) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.melodyScore)).getText().toString().matches("音准 [0-9]+ 分"));
    }

    @Test
    public void membersWorkScreenPushesTheWorksScoreIntoItsPage() throws Exception {
        JsonObject work = JsonParser.parseString(server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano")).getAsJsonObject();
        // resulttype 1 and six ids, copied as ints from the work's JSON, make up the start intent;
        // getAsInt needs each id present.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SightSingMemberAllWorkResultActivity.class).putExtra("resulttype", 1);
        for (String id : new String[]{"choir_id", "choir_ts_id", "choir_tsg_id", "choir_ts_ks_id", "choir_ts_wk_id", "choir_ts_wkd_id"}) {
            start.putExtra(id, work.get(id).getAsInt());
        }
        Activity works = org.robolectric.Robolectric.buildActivity(SightSingMemberAllWorkResultActivity.class, start).setup().get();
        await(() -> works.findViewById(R.id.webview_item) != null);
        WebView page = works.findViewById(R.id.webview_item);
        page(page, "musicRenderingComplete", "");
        // The page receives the work through window.setXml, and that script must carry the ABC
        // bar.
        await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("javascript:window.setXml("));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("A A z2|"));
    }

    @Test
    public void nativeTestReportsTheWorkDetailAndBothUploadTokens() throws Exception {
        server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano");
        // A CopyOnWriteArrayList holds the reports so the await can read them while callbacks add
        // from any thread; both invoke methods record, since invoke passes on to
        // invokeAndKeepAlive.
        java.util.List<String> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
        JSCallback page = new JSCallback() {
            public void invoke(Object data) {
                invokeAndKeepAlive(data);
            }

            public void invokeAndKeepAlive(Object data) {
                TestInterfaceModel model = (TestInterfaceModel) data;
                reports.add(model.businessCode + "/" + model.statusCode + "/" + model.msg);
            }
        };
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "interfaceTest", "startNativeTest", page);
        await(() -> reports.size() == 3);
        // Reports are compared after sorting because their order of arrival is not fixed; each
        // reads as businessCode/statusCode/msg.
        assertEquals(java.util.Arrays.asList("101/200/请求成功", "109/200/请求成功", "221/200/请求成功"),
                reports.stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void teacherSeesTheSungWorkWithItsScoresCommentsOnItAndSwitchesMembers() throws Exception {
        String work = server.assignSightSinging(choir, "送别", SCORE, ABC, "soprano");
        // The member submits first and its id is kept; the session is then cleared and the teacher
        // signs in and submits too, so the work has two takes for switchesToEachTake.
        singAndSubmit(work);
        long member = AppGlobals.currentUser.user_id;
        AppGlobals.getInstance().clearSession();
        PdfJobsTest.signInAndOpenMainPage(PdfJobsTest.TEACHER, "teach_1");
        singAndSubmit(work);

        JsonObject result = JsonParser.parseString(work).getAsJsonObject();
        result.addProperty("user_id", member);
        // The request names the member's user id and the first submitted answer, which is the
        // member's.
        result.addProperty("lg_choir_ts_wa_id", server.submittedAnswers().get(0));
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkStudentResult", result.toString());
        Activity teacher = UserJobsTest.next(RuntimeEnvironment.getApplication());
        // The teacher's page is the WebView that loaded v10/index.html; the score shows once that
        // page reports that rendering is done.
        await(() -> find(teacher.getWindow().getDecorView(), "v10/index.html") != null);
        page(find(teacher.getWindow().getDecorView(), "v10/index.html"), "musicRenderingComplete", "");
        await(() -> teacher.findViewById(R.id.melodyscore) != null
                && ((TextView) teacher.findViewById(R.id.melodyscore)).getText().toString().matches("音准 [0-9]+ 分"));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The comment button is the first child of right_layout inside toolbar_layout; the comment
        // dialog is the one holding level_group.
        ViewGroup comments = teacher.findViewById(R.id.toolbar_layout).findViewById(R.id.right_layout);
        comments.getChildAt(0).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.level_group) != null);
        android.app.Dialog comment = ShadowDialog.getLatestDialog();
        ((TextView) comment.findViewById(R.id.content)).setText("音很准");
        android.app.Dialog shown = PdfJobsTest.commentWithVoice(comment, comments);
        assertEquals("音很准", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        // The comment that comes back keeps its text and one voice clip; deleting it needs the
        // confirm dialog and ends with the success toast.
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.audiolayout)).getChildCount());
        shown.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        PdfJobsTest.switchesToEachTake(server, teacher);
    }
}
