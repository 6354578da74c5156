/*
 * Asks the package manager which of this app's own activities answers a MAIN/LAUNCHER intent, and
 * builds that activity through its full lifecycle with the same intent. It then runs one second of
 * queued main-thread work, prints the visible texts of the activity window, and switches to the
 * newest dialog's window if that dialog is showing. The window chosen last is the one drawn to the
 * PNG.
 */
package quanedor.xinweitech.cn.chorus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does: the Application from the manifest, then the activity that
 * answers MAIN/LAUNCHER. Prints what the first screen shows and draws it to target/start-screen.png.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app, so get(0) picks its own launcher activity; if
        // nothing matches, get(0) throws IndexOutOfBoundsException.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // The intent gets an explicit component here, so the built activity's getIntent() still
        // carries the MAIN action and LAUNCHER category.
        Activity first = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                launcher.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // Advances the paused main looper by one second of virtual time, running posts that were
        // delayed after start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = first.getWindow().getDecorView();
        // The latest dialog may already be dismissed, which is why isShowing is checked before its
        // window replaces the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Started " + name);
        System.out.println("Screen texts: " + texts(screen, new StringBuilder()));
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
            System.out.println("Dialog texts: " + texts(screen, new StringBuilder()));
        }
        // A view that was never laid out reports 0 width or height, and createBitmap rejects 0, so
        // the image falls back to 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if target does not exist
        // there, the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start-screen.png");
    }

    /**
     * Walks the tree depth-first in child order and appends "[text] " for each non-empty TextView,
     * skipping whole subtrees that are not VISIBLE. For example, a visible layout holding
     * TextViews "Hi" and "" yields "[Hi] ". It returns the same builder so the call can be
     * concatenated straight into println.
     */
    private static StringBuilder texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return sb;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
        return sb;
    }
}
