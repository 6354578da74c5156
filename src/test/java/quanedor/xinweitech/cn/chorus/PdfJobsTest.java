/*
 * Drives the PDF score jobs end to end against a JobServer. Before each test the member opens the
 * main page, and the server gets a teacher account, a choir holding both accounts, and a choir
 * score with two demo clips. The test also grants the microphone and makes every clip report ten
 * seconds. The tests record through ShadowAudioRecord fed by a generated sine tone, then check the
 * screens, the cached files and the server's records. Helpers such as submit, openPractice and
 * switchesToEachTake are static so that other job tests can reuse them.
 */
package quanedor.xinweitech.cn.chorus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.MOBILE;
import static quanedor.xinweitech.cn.chorus.UserJobsTest.await;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.taobao.weex.WXSDKEngine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.custom.PdfActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.LoginMobileActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkResultActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.RecordDemoActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.ToneSongActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import server.ChorusServer;

/** The PDF score jobs, from the main page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PdfJobsTest {

    /**
     * A second account that joins the choir and acts as its teacher.
     */
    static final String TEACHER = "13912345678";
    /**
     * The score's bytes; a download counts as finished when the cached file reaches this length,
     * and its content is then compared byte by byte.
     */
    static final byte[] PDF = "%PDF-1.4 黄河大合唱".getBytes();
    @Rule
    public final JobServer server = JobServer.create();
    int choir;
    int score;

    @Before
    public void startServerWithAChoirScore() throws Exception {
        UserJobsTest.openMainPage(server);
        server.addAccount(TEACHER, "teach_1");
        // Both accounts join the choir, so the member and the teacher can each open its scores.
        choir = server.addChoir("星海合唱团", MOBILE, TEACHER);
        Map<String, byte[]> demos = new LinkedHashMap<>();
        demos.put("女高音", new byte[]{1, 2, 3});
        demos.put("男低音", new byte[]{4, 5, 6});
        // LinkedHashMap keeps insertion order, so the demo parts reach the server as 女高音 and then
        // 男低音, the order the voice-part test expects.
        score = server.addChoirScore(choir, "黄河大合唱", "注意气息", 72, 1, 16, PDF, demos);
        // With RECORD_AUDIO granted, recording goes ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The host's media player: every clip plays for ten seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs the tasks that fall due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sings from the speak button until the take has samples, then ends it. */
    static void sing(Activity screen) throws Exception {
        ShadowAudioRecord.setSource(tone(440));
        screen.findViewById(R.id.singsing_speaklayout).performClick();
        // The take is written to this file as PCM; once it has data the recorder is known to be
        // running, and only then is the take ended.
        File take = new File(AppUtils.getRecordFilePath(AppUtils.buildPcmFileName(0, 1122334455L, false)));
        await(() -> take.length() > 0);
        screen.findViewById(R.id.ending).performClick();
    }

    /** Opens the score assigned as homework from the main page, records, saves and submits it; gives its ids. */
    String submitHomework() throws Exception {
        // assignHomework returns the homework's JSON, which the page call receives and the test
        // later extends with ids.
        return submit(server.assignHomework(score));
    }

    static String submit(String homework) throws Exception {
        // This is the page's call into the "chorus" module that opens the work screen for the
        // homework.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "startSightSinging", 1, homework);
        PdfWorkActivity work = (PdfWorkActivity) UserJobsTest.next(RuntimeEnvironment.getApplication());
        // The toast marks the end of the demo downloads, after which the score's title is checked.
        await(() -> "范唱资源下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("黄河大合唱", work.title);
        // After 400 ms a dialog is showing; it is dismissed unanswered before the take starts.
        idle(400);
        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(request.isShowing());
        request.dismiss();

        sing(work);
        // Ending the take brings up the dialog that holds the commit button.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.commitwork) != null);
        Dialog commit = ShadowDialog.getLatestDialog();
        // A full back press, down and then up, must not finish the work screen; the dialog it
        // brings up is dismissed, and the commit dialog kept from before is used.
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(work.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        commit.findViewById(R.id.commitwork).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Returns the same JSON it was given, so callers can add ids to it for later page calls.
        return homework;
    }

    @Test
    public void homeworkIsRecordedSavedAndSubmitted() throws Exception {
        String homework = submitHomework();
        // Exactly one submitted answer is on the server.
        assertEquals(1, server.submittedAnswers().size());

        long answer = server.submittedAnswers().get(0);
        server.commentAnswer(answer, "音准很好，注意换气");
        // The review call takes the homework JSON plus the answer's lg_choir_ts_wa_id.
        JsonObject review = JsonParser.parseString(homework).getAsJsonObject();
        review.addProperty("lg_choir_ts_wa_id", answer);
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkAnswerResult", review.toString());
        PdfWorkActivity seen = (PdfWorkActivity) UserJobsTest.next(RuntimeEnvironment.getApplication());
        // Waits until the take can play and the teacher's comment is shown, since both arrive from
        // the server.
        await(() -> seen.findViewById(R.id.playing).isEnabled() && seen.findViewById(R.id.commentview).getVisibility() == View.VISIBLE);
        seen.findViewById(R.id.playing).performClick();
        // 00:10 comes from the ten-second media info set in the @Before method.
        assertEquals("00:10", ((TextView) seen.findViewById(R.id.totaltime)).getText().toString());
        // Runs pending main-thread work so a click debounce can end before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        seen.findViewById(R.id.commentview).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        // The dialog shows the comment after the 评语： prefix.
        assertEquals("评语：音准很好，注意换气", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    /** Opens the choir score from the library tab for free practice, once its demos are in. */
    static PdfWorkActivity openPractice() throws Exception {
        // The main page activity is the context of the Weex instance.
        Activity main = (Activity) AppGlobals.weexInstance.getContext();
        UserJobsTest.openLibraryWithOneScore(main).getChildAt(0).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The practice screen is started from the main activity, so its intent is taken from the
        // main activity's shadow.
        PdfWorkActivity practice = (PdfWorkActivity) UserJobsTest.next(main);
        await(() -> "范唱资源下载完成".equals(ShadowToast.getTextOfLatestToast()));
        return practice;
    }

    @Test
    public void libraryChoirScoreOpensForPracticeWithItsDemosAndTools() throws Exception {
        PdfWorkActivity practice = openPractice();
        assertEquals("黄河大合唱", practice.title);
        // One .mp3 file per demo lands in the cache dir, so two are expected.
        File[] demos = practice.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
        assertEquals(2, demos.length);

        // Playing the answer shows the total time of ten seconds.
        practice.findViewById(R.id.ib_answerlayout).performClick();
        assertEquals("00:10", ((TextView) practice.findViewById(R.id.totaltime)).getText().toString());
        // Each pair holds a tool button and the panel it must make visible; the looper is idled
        // before each click so a click debounce has ended.
        for (int[] tool : new int[][]{{R.id.pdf_metronome, R.id.adsorptionview}, {R.id.pdf_piano, R.id.pianolayout}}) {
            shadowOf(Looper.getMainLooper()).idle();
            practice.findViewById(tool[0]).performClick();
            assertEquals(View.VISIBLE, practice.findViewById(tool[1]).getVisibility());
        }
        shadowOf(Looper.getMainLooper()).idle();
        practice.findViewById(R.id.pdf_tonometer).performClick();
        // The tonometer button opens the tone trainer screen.
        assertEquals(ToneSongActivity.class.getName(), shadowOf(practice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewDownloadsThePdfForTheViewerAndATapHidesTheTools() throws Exception {
        // A preview request carries the choir id and score id; the page call opens the PDF viewer
        // rather than the work screen.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "startSightSinging", 0,
                "{\"biz_code\":\"ORIGIN_TUNE_SCORE\",\"type\":\"preview\",\"choir_id\":" + choir + ",\"choir_ts_id\":" + score + "}");
        PdfActivity preview = (PdfActivity) UserJobsTest.next(RuntimeEnvironment.getApplication());
        File pdf = new File(preview.getCacheDir(), "黄河大合唱.pdf");
        // The PDF is cached under the score's title, and the wait ends when its length matches the
        // seeded bytes.
        await(() -> pdf.length() == PDF.length);
        assertArrayEquals(PDF, java.nio.file.Files.readAllBytes(pdf.toPath()));

        View viewer = preview.findViewById(R.id.pdfview);
        // A lone ACTION_UP at (5, 5) counts as a tap on the viewer; 400 ms later the tool bar is
        // hidden.
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(400);
        assertEquals(View.GONE, preview.findViewById(R.id.tool_layout).getVisibility());
    }

    @Test
    public void voicePartsAreAddedRenamedAndDeletedFromTheSetup() throws Exception {
        PdfWorkActivity practice = openPractice();
        // The right button opens the setup panel, which lists one row per demo part.
        practice.findViewById(R.id.rightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup parts = practice.findViewById(R.id.partlayout);
        assertEquals(2, parts.getChildCount());

        practice.findViewById(R.id.play_setup_edit).performClick();
        ((TextView) practice.findViewById(R.id.ed_voicepart)).setText("女中音");
        practice.findViewById(R.id.savevoicepart).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, parts.getChildCount());
        // The server keeps parts in the order they were added, so the new part comes last.
        assertEquals(java.util.Arrays.asList("女高音", "男低音", "女中音"), server.voicePartNames(choir, score));

        // The third row's edit button opens an input dialog; confirming it renames the part on the
        // server.
        parts.getChildAt(2).findViewById(R.id.modifyvoicepart).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_input)).setText("次女高音");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("次女高音", server.voicePartNames(choir, score).get(2));

        // Deleting the first row asks for confirmation before the server drops the part.
        parts.getChildAt(0).findViewById(R.id.voicepartdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        await(() -> parts.getChildCount() == 2);
        assertEquals(java.util.Arrays.asList("男低音", "次女高音"), server.voicePartNames(choir, score));

        ((TextView) practice.findViewById(R.id.ed_voicepart)).setText("男高音");
        practice.findViewById(R.id.savevoicepart).performClick();
        await(() -> parts.getChildCount() == 3);
        // After a delete and a new add, all three rows must have distinct view ids; a set of size
        // three shows that no id was reused.
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(parts.getChildAt(0).getId(),
                parts.getChildAt(1).getId(), parts.getChildAt(2).getId())).size());
    }

    @Test
    public void voicePartDemoIsUploadedSelectedAndDeletedFromItsList() throws Exception {
        // Mounted storage is needed for the mp3 that the file chooser returns from external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PdfWorkActivity practice = openPractice();
        practice.findViewById(R.id.rightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        practice.findViewById(R.id.play_setup_edit).performClick();
        ((ViewGroup) practice.findViewById(R.id.partlayout)).getChildAt(0).findViewById(R.id.record_demo).performClick();
        // The first part's record-demo button opens that part's demo list screen.
        Activity demos = UserJobsTest.next(practice);
        RecyclerView list = ((UltimateRecyclerView) demos.findViewById(R.id.order_list)).mRecyclerView;

        // Upload starts a file chooser; the test answers it with a file Uri of a three-byte mp3.
        demos.findViewById(R.id.uploadfile).performClick();
        Intent chooser = shadowOf(demos).getNextStartedActivity();
        File mp3 = new File(Environment.getExternalStorageDirectory(), "女高音范唱.mp3");
        java.nio.file.Files.write(mp3.toPath(), new byte[]{7, 7, 7});
        shadowOf(demos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3)));
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.getAdapter().getItemCount() > 1);
        UserJobsTest.layOut(list);
        // The row shows the ten-second length from the media info, formatted by
        // AppUtils.formatDuration(10).
        assertEquals("时长：" + AppUtils.formatDuration(10), ((TextView) list.getChildAt(0).findViewById(R.id.notice_item_content)).getText().toString());

        list.getChildAt(0).findViewById(R.id.iv_action).performClick();
        // Choosing select in the row's popup makes this demo the part's chosen one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select).performClick();
        // The list is laid out again on each poll, because the row changes only after the server's
        // answer arrives.
        await(() -> {
            UserJobsTest.layOut(list);
            return "选择成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildAt(0).findViewById(R.id.isfc).getVisibility() == View.VISIBLE;
        });

        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.iv_action).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deletefile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        // After the delete, the adapter count falls back to one or less.
        await(() -> list.getAdapter().getItemCount() <= 1);
    }

    @Test
    public void demoRecordedOverTheScoreIsKeptForTheChosenPart() throws Exception {
        // The user's own score with two voice parts, and no demos yet.
        int own = server.addScore(MOBILE, "欢乐颂", "pdf", PDF);
        server.addVoicePart(-1, own, "男高音");
        server.addVoicePart(-1, own, "女高音");
        // The PDF is placed in the cache under the FileName extra, so the recorder opens it
        // without a download.
        java.nio.file.Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "欢乐颂.pdf").toPath(), PDF);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordDemoActivity.class).putExtra("FileName", "欢乐颂.pdf")
                .putExtra("Title", "欢乐颂").putExtra("canChange", true).putExtra("bussCode", "user_tune_score")
                .putExtra("bussId", own).putExtra("choir_uts_id", own);
        // The second time, the part that has a demo is checked already and is kept.
        for (int take = 1; take <= 2; take++) {
            // Clearing toasts keeps the second round's wait from matching the first round's 设置成功.
            ShadowToast.reset();
            Activity recorder = Robolectric.buildActivity(RecordDemoActivity.class, start).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.voicepartradiogroup) != null);
            Dialog parts = ShadowDialog.getLatestDialog();
            // The first round checks the second radio button, 女高音; in the second round that part
            // is already checked and is left alone.
            if (take == 1) {
                ((android.widget.RadioButton) ((ViewGroup) parts.findViewById(R.id.voicepartradiogroup)).getChildAt(1)).setChecked(true);
            }
            ShadowAudioRecord.setSource(tone(440));
            parts.findViewById(R.id.startrecord).performClick();
            // Three seconds of looper time, then about a second of real time while idling, because
            // the tone source delivers samples in real time.
            idle(3000);
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            recorder.findViewById(R.id.ending).performClick();
            await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
            // Each round adds one demo to 女高音, so its count equals the round number, and 男高音 stays
            // empty.
            assertEquals(take, server.demosOf(-1, own, "女高音").size());
            assertEquals(0, server.demosOf(-1, own, "男高音").size());
        }
    }

    @Test
    public void scoreOpenedFromAFileIsSavedToTheLibrary() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The PDF sits under external storage and is opened by an ACTION_VIEW intent on the main
        // activity.
        File shared = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/Download/欢乐颂.pdf");
        shared.getParentFile().mkdirs();
        java.nio.file.Files.write(shared.toPath(), PDF);
        IndexWeexActivity main = Robolectric.buildActivity(IndexWeexActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared))).setup().get();
        // 600 ms of looper time lets the main page start the work screen for the file.
        idle(600);
        PdfWorkActivity opened = (PdfWorkActivity) UserJobsTest.next(main);
        assertEquals("欢乐颂", opened.title);

        // Switches the main page to its second tab, where the library list lives.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "selectTabbar", "{\"selectIndex\":1,\"tabHeight\":100}");
        await(() -> {
            RecyclerView library = main.findViewById(R.id.rv_main);
            // The library may not exist yet or may still be loading, so it needs at least two
            // items before its rows are searched.
            if (library == null || library.getAdapter().getItemCount() < 2) {
                return false;
            }
            UserJobsTest.layOut(library);
            for (int i = 0; i < library.getChildCount(); i++) {
                // A library row's first child is the TextView that holds the score's title.
                if ("欢乐颂".equals(((TextView) ((ViewGroup) library.getChildAt(i)).getChildAt(0)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A sung tone at the given pitch, as the microphone would give it. */
    static ShadowAudioRecord.AudioRecordSource tone(double hz) {
        return new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter carries on across reads, so the sine wave stays continuous
            // between buffers.
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // Amplitude 8000 stays within the short range. At 44100 samples a second, a
                    // 440 Hz tone repeats about every 100 samples.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * sample / 44100));
                }
                try {
                    // A microphone gives its samples as they are sung.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the thread that reads can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        };
    }

    @Test
    public void toneTrainerTracesTheSungPitchAndReplaysTheTake() throws Exception {
        PdfWorkActivity practice = openPractice();
        practice.findViewById(R.id.pdf_tonometer).performClick();
        Activity trainer = UserJobsTest.next(practice);
        WebView page = trainer.findViewById(R.id.animwebView);
        ShadowAudioRecord.setSource(tone(440));
        trainer.findViewById(R.id.singsing_speaklayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first script the trainer sends is window.sing(0.0).
        assertEquals("javascript:window.sing(0.0)", shadowOf(page).getLastEvaluatedJavascript());
        // The trace page has started its trace.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        // Matches a putHz call whose data lies between 430 and 449.x, which brackets the 440 Hz
        // tone.
        java.util.regex.Pattern traced = java.util.regex.Pattern.compile("window.putHz\\(.*\"data\":(4[34][0-9]\\.[0-9]*)");
        await(() -> traced.matcher(String.valueOf(shadowOf(page).getLastEvaluatedJavascript())).find());

        // A second press stops the singing, and the record layout then replays the take, so the
        // tip reads 暂停 while it plays.
        trainer.findViewById(R.id.singsing_speaklayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        trainer.findViewById(R.id.recordlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂停", ((TextView) trainer.findViewById(R.id.recordtip)).getText().toString());
    }

    /**
     * In a teacher's open comment editor: holds the record button for a second of singing, saves
     * the comment once its voice clip is in, and opens the comment again from the title bar.
     */
    static Dialog commentWithVoice(Dialog comment, ViewGroup titleBarButtons) throws Exception {
        ShadowAudioRecord.setSource(tone(220));
        View record = comment.findViewById(R.id.community_publish_record_img);
        // Holding the button for twelve ticks of 100 ms gives the recorder about 1.2 s of real
        // samples before the release ends the clip.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup voices = comment.findViewById(R.id.audiolayout);
        // One row for the recorded clip means its upload is done, so the comment can be saved.
        await(() -> voices.getChildCount() == 1);
        comment.findViewById(R.id.commit).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && !comment.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        titleBarButtons.getChildAt(0).performClick();
        // Waits for a dialog that is not the editor and has content, which is the saved comment
        // opened again.
        await(() -> ShadowDialog.getLatestDialog() != comment && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void teacherSeesTheSubmittedHomeworkAndCommentsOnIt() throws Exception {
        JsonObject result = JsonParser.parseString(submitHomework()).getAsJsonObject();
        // The teacher's result call also needs the member's user_id and the answer id.
        result.addProperty("user_id", AppGlobals.currentUser.user_id);
        result.addProperty("lg_choir_ts_wa_id", server.submittedAnswers().get(0));
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkStudentResult", result.toString());
        Activity teacher = UserJobsTest.next(RuntimeEnvironment.getApplication());
        ViewGroup comments = teacher.findViewById(R.id.toolbar_layout).findViewById(R.id.right_layout);
        // Waits for the title-bar buttons and for the name field showing the member's mobile,
        // which both come from the server.
        await(() -> comments.getChildCount() > 0 && teacher.findViewById(R.id.name) != null
                && MOBILE.equals(((TextView) teacher.findViewById(R.id.name)).getText().toString()));
        // Half a second of real time with idling, so the screen's loading has finished before the
        // click.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        comments.getChildAt(0).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.level_group) != null);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((TextView) comment.findViewById(R.id.content)).setText("气息很稳");
        ((android.widget.RadioButton) comment.findViewById(R.id.B)).setChecked(true);
        Dialog shown = commentWithVoice(comment, comments);
        assertEquals("气息很稳", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        assertTrue(((android.widget.RadioButton) shown.findViewById(R.id.B)).isChecked());
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.audiolayout)).getChildCount());
        // Deleting the comment and confirming clears it, so the next opening shows empty content.
        shown.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        comments.getChildAt(0).performClick();
        await(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void teacherOpensTheSubmittedHomeworkFromItsNoticeAndSwitchesMembers() throws Exception {
        String homework = submit(server.assignHomework(score));
        long member = AppGlobals.currentUser.user_id;
        // Signs the member out so the same device can sign in as the teacher.
        AppGlobals.getInstance().clearSession();
        signInAndOpenMainPage(TEACHER, "teach_1");
        // The teacher's phone has no demos cached.
        for (File demo : RuntimeEnvironment.getApplication().getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"))) {
            demo.delete();
        }
        // The teacher submits the same homework, so the server holds a second answer.
        submit(homework);

        // Opens notice group 1, where the submission notices are listed.
        WXSDKEngine.callModuleMethod(AppGlobals.weexInstance, "chorus", "checkNewsDetailList", "{\"mg_id\":1,\"name\":\"作业\"}");
        Activity notices = UserJobsTest.next(RuntimeEnvironment.getApplication());
        RecyclerView list = ((UltimateRecyclerView) notices.findViewById(R.id.order_list)).mRecyclerView;
        await(() -> list.getAdapter().getItemCount() > 1);
        UserJobsTest.layOut(list);
        assertEquals(MOBILE + "提交了作业", ((TextView) list.getChildAt(0).findViewById(R.id.notice_item_title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent result = shadowOf(notices).getNextStartedActivity();
        assertEquals(PdfWorkResultActivity.class.getName(), result.getComponent().getClassName());
        // The notice opens the result screen for the member who submitted first.
        assertEquals(member, result.getIntExtra("user_id", 0));
        Activity teacher = Robolectric.buildActivity(PdfWorkResultActivity.class, result).setup().get();
        switchesToEachTake(server, teacher);
    }

    /**
     * Signs in on the mobile login screen and, once it finishes, builds the main page from the
     * intent it started.
     */
    static void signInAndOpenMainPage(String mobile, String password) throws Exception {
        LoginMobileActivity login = UserJobsTest.openMobileLogin();
        UserJobsTest.signIn(login, mobile, password);
        await(login::isFinishing);
        Robolectric.buildActivity(IndexWeexActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** On a result screen opened at the first submission: its take is prepared, then the second member's card prepares that member's take. */
    static void switchesToEachTake(ChorusServer server, Activity teacher) throws Exception {
        // Each take has a cache file named by MediaFileUtils.toCacheFileName; its presence shows
        // that the take was prepared.
        File first = new File(MediaFileUtils.toCacheFileName(server.takeOf(server.submittedAnswers().get(0))));
        File second = new File(MediaFileUtils.toCacheFileName(server.takeOf(server.submittedAnswers().get(1))));
        await(first::exists);
        // At first only the first submission's take is prepared.
        assertTrue(!second.exists());
        ViewGroup members = teacher.findViewById(R.id.list_item);
        await(() -> members.getChildCount() == 2);
        // The second member card prepares the second take, as the wait that follows shows.
        members.getChildAt(1).findViewById(R.id.user_result_layout).performClick();
        await(second::exists);
    }
}
