package quanedor.xinweitech.cn.chorus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import server.ChorusServer;

/** The stand-in server of a job test, on the port that chorus.server.url names; after the test it signs out and stops. */
public class JobServer extends ChorusServer implements TestRule {

    private JobServer() throws IOException {
        super(URI.create(System.getProperty("chorus.server.url")).getPort());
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
                    // Lets a last click's debounce end, as the next frame would.
                    shadowOf(Looper.getMainLooper()).idle();
                    if (AppGlobals.isLoggedIn()) {
                        AppGlobals.getInstance().clearSession();
                    }
                    stop();
                }
            }
        };
    }
}
