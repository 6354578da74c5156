package quanedor.xinweitech.cn.chorus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URI;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.OkHttpClientManager;
import server.ChorusServer;

/** The stand-in server of a job test, on the port that chorus.server.url names; after the test it signs out, lets the app's calls and uploads end and stops. */
public class JobServer extends ChorusServer implements TestRule {

    private JobServer() throws IOException {
        super(URI.create(System.getProperty("chorus.server.url")).getPort());
    }

    private static Dispatcher appCalls() throws ReflectiveOperationException {
        Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).dispatcher();
    }

    public static JobServer create() {
        try {
            return new JobServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start();
                try {
                    test.evaluate();
                } finally {
                    if (AppGlobals.isLoggedIn()) {
                        AppGlobals.getInstance().clearSession();
                    }
                    // The app's calls and uploads still under way, such as the push unbinding of a
                    // sign-out, or a take's upload and the save that a timer sends after it, end
                    // at this server, not at the next test's on the same port. The main looper
                    // runs meanwhile, which also lets a last click's debounce end.
                    Dispatcher calls = appCalls();
                    for (int quiet = 0, i = 0; quiet < 30 && i < 2000; i++) {
                        Thread.sleep(10);
                        shadowOf(Looper.getMainLooper()).idle();
                        boolean busy = calls.runningCallsCount() + calls.queuedCallsCount() > 0
                                || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("qiniu-upload"));
                        quiet = busy ? 0 : quiet + 1;
                    }
                    stop();
                }
            }
        };
    }
}
