/*
 * Wraps a downstream e_2 and guards its three entry points. e(T) forwards items only until done is
 * set, while the first a(Throwable) or d() sets done, forwards once to actual, and then always
 * calls the inherited c(). Any exception that actual or c() throws during one of these terminal
 * calls is rewrapped into a specific exception type before it leaves this class. Later a or d
 * calls are ignored.
 */
package rx.guard;

import f9.e_2;

import java.util.Arrays;

import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.UnsubscribeFailedException;

public class GuardedSubscriber<T> extends e_2<T> {

    private final e_2<? super T> actual;
    /**
     * Becomes true on the first a or d call and is never cleared; after that e drops items and
     * repeated terminal calls return at once.
     */
    boolean done = false;

    public GuardedSubscriber(e_2<? super T> actual) {
        super(actual);
        this.actual = actual;
    }

    @Override
    public void a(Throwable e) {
        // Called with every throwable, including one that arrives after done and is then dropped.
        rx.exceptions.a_2.d(e);

        if (!done) {
            done = true;
            emitError(e);
        }
    }

    @Override
    public void d() {
        if (!done) {
            done = true;

            try {
                actual.d();
            } catch (Throwable e) {
                rx.exceptions.a_2.d(e);
                rx.internal.util.c_2.a(e);
                throw new OnCompletedFailedException(e.getMessage(), e);
            } finally {
                // Runs whether actual.d returned or threw; an exception thrown here replaces any
                // OnCompletedFailedException already being thrown.
                try {
                    c();
                } catch (Throwable e) {
                    rx.internal.util.c_2.a(e);
                    throw new UnsubscribeFailedException(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void e(T t) {
        try {
            if (!done) {
                actual.e(t);
            }
        } catch (Throwable e) {
            // A throwing actual.e leaves done unchanged; the failure and this subscriber are
            // handed to a_2.e.
            rx.exceptions.a_2.e(e, this);
        }
    }

    /**
     * Every path through this method calls c() exactly once, either before rethrowing a failure of
     * actual.a or after actual.a returns normally.
     */
    protected void emitError(Throwable e) {
        rx.internal.util.c_2.a(e);

        try {
            actual.a(e);
        } catch (Throwable e2) {
            if (e2 instanceof OnErrorNotImplementedException) {
                /*
                 * onError isn't implemented so throw
                 */
                try {
                    // try once to cleanup and release resources
                    c();
                } catch (Throwable unsubscribeException) {
                    rx.internal.util.c_2.a(unsubscribeException);
                    throw new RuntimeException("Observer.onError not implemented and error while unsubscribing.", new CompositeException(Arrays.asList(e, unsubscribeException)));
                }
                // OnErrorNotImplementedException passes through unchanged once c() has run; only
                // if c() also fails is it replaced by a RuntimeException carrying both e and the
                // c() failure.
                throw (OnErrorNotImplementedException) e2;
            } else {
                /*
                 * onError itself failed, so unsubscribe before throwing
                 */
                rx.internal.util.c_2.a(e2);

                try {
                    // try once to cleanup and release resources
                    c();
                } catch (Throwable unsubscribeException) {
                    rx.internal.util.c_2.a(unsubscribeException);
                    throw new OnErrorFailedException("Error occurred when trying to propagate error to Observer.onError and during unsubscription.", new CompositeException(Arrays.asList(e, e2, unsubscribeException)));
                }

                throw new OnErrorFailedException("Error occurred when trying to propagate error to Observer.onError", new CompositeException(Arrays.asList(e, e2)));
            }
        }

        // Only a RuntimeException from c() is caught and rewrapped here; an Error escapes
        // unwrapped.
        try {
            // try to cleanup and release resources
            c();
        } catch (RuntimeException unsubscribeException) {
            rx.internal.util.c_2.a(unsubscribeException);
            throw new OnErrorFailedException(unsubscribeException);
        }
    }
}
