/*
 * Routes onCompleted, onError and onNext of this Subscriber through a SerializedObserver built around the same actual, so
 * concurrent callers reach actual one at a time; the one-argument constructor passes true as the
 * unsubscribe flag to super.
 */
package rx.guard;

import rx.Observer;
import rx.Subscriber;

public class SerializingSubscriber<T> extends Subscriber<T> {

    private final Observer<T> serialized;

    public SerializingSubscriber(Subscriber<? super T> actual) {
        this(actual, true);
    }

    public SerializingSubscriber(Subscriber<? super T> actual, boolean unsubscribe) {
        super(actual, unsubscribe);
        serialized = new SerializedObserver<T>(actual);
    }

    @Override
    public void onCompleted() {
        serialized.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        serialized.onError(e);
    }

    @Override
    public void onNext(T t) {
        serialized.onNext(t);
    }
}
