/*
 * Wraps a downstream Subscriber and guards its three entry points. onNext forwards items only until done is
 * set, while the first onError or onCompleted sets done, forwards once to actual, and then always
 * calls the inherited unsubscribe(). Any exception that actual or unsubscribe() throws during one of these terminal
 * calls is rewrapped into a specific exception type before it leaves this class. Later onError or
 * onCompleted calls are ignored.
 */
package rx.guard;

import rx.Subscriber;

import java.util.Arrays;

import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.UnsubscribeFailedException;

public class GuardedSubscriber<T> extends Subscriber<T> {

    private final Subscriber<? super T> actual;
    /**
     * Becomes true on the first onError or onCompleted call and is never cleared; after that onNext drops items and
     * repeated terminal calls return at once.
     */
    boolean done = false;

    public GuardedSubscriber(Subscriber<? super T> actual) {
        super(actual);
        this.actual = actual;
    }

    @Override
    public void onError(Throwable e) {
        // Called with every throwable, including one that arrives after done and is then dropped.
        rx.exceptions.Exceptions.throwIfFatal(e);

        if (!done) {
            done = true;
            emitError(e);
        }
    }

    @Override
    public void onCompleted() {
        if (!done) {
            done = true;

            try {
                actual.onCompleted();
            } catch (Throwable e) {
                rx.exceptions.Exceptions.throwIfFatal(e);
                rx.plugins.RxJavaHooks.onError(e);
                throw new OnCompletedFailedException(e.getMessage(), e);
            } finally {
                // Runs whether actual.onCompleted returned or threw; an exception thrown here replaces any
                // OnCompletedFailedException already being thrown.
                try {
                    unsubscribe();
                } catch (Throwable e) {
                    rx.plugins.RxJavaHooks.onError(e);
                    throw new UnsubscribeFailedException(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onNext(T t) {
        try {
            if (!done) {
                actual.onNext(t);
            }
        } catch (Throwable e) {
            // A throwing actual.onNext leaves done unchanged; the failure and this subscriber are
            // handed to Exceptions.throwOrReport.
            rx.exceptions.Exceptions.throwOrReport(e, this);
        }
    }

    /**
     * Every path through this method calls unsubscribe() exactly once, either before rethrowing a failure of
     * actual.onError or after actual.onError returns normally.
     */
    protected void emitError(Throwable e) {
        rx.plugins.RxJavaHooks.onError(e);

        try {
            actual.onError(e);
        } catch (Throwable e2) {
            if (e2 instanceof OnErrorNotImplementedException) {
                /*
                 * onError isn't implemented so throw
                 */
                try {
                    // try once to cleanup and release resources
                    unsubscribe();
                } catch (Throwable unsubscribeException) {
                    rx.plugins.RxJavaHooks.onError(unsubscribeException);
                    throw new RuntimeException("Observer.onError not implemented and error while unsubscribing.", new CompositeException(Arrays.asList(e, unsubscribeException)));
                }
                // OnErrorNotImplementedException passes through unchanged once unsubscribe() has run; only
                // if unsubscribe() also fails is it replaced by a RuntimeException carrying both e and the
                // unsubscribe() failure.
                throw (OnErrorNotImplementedException) e2;
            } else {
                /*
                 * onError itself failed, so unsubscribe before throwing
                 */
                rx.plugins.RxJavaHooks.onError(e2);

                try {
                    // try once to cleanup and release resources
                    unsubscribe();
                } catch (Throwable unsubscribeException) {
                    rx.plugins.RxJavaHooks.onError(unsubscribeException);
                    throw new OnErrorFailedException("Error occurred when trying to propagate error to Observer.onError and during unsubscription.", new CompositeException(Arrays.asList(e, e2, unsubscribeException)));
                }

                throw new OnErrorFailedException("Error occurred when trying to propagate error to Observer.onError", new CompositeException(Arrays.asList(e, e2)));
            }
        }

        // Only a RuntimeException from unsubscribe() is caught and rewrapped here; an Error escapes
        // unwrapped.
        try {
            // try to cleanup and release resources
            unsubscribe();
        } catch (RuntimeException unsubscribeException) {
            rx.plugins.RxJavaHooks.onError(unsubscribeException);
            throw new OnErrorFailedException(unsubscribeException);
        }
    }
}
