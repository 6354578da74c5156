/*
 * Routes d, a and e of this e_2 through a SerializedObserver built around the same actual, so
 * concurrent callers reach actual one at a time; the one-argument constructor passes true as the
 * unsubscribe flag to super.
 */
package rx.guard;

import f9.b_2;
import f9.e_2;

public class SerializingSubscriber<T> extends e_2<T> {

    private final b_2<T> serialized;

    public SerializingSubscriber(e_2<? super T> actual) {
        this(actual, true);
    }

    public SerializingSubscriber(e_2<? super T> actual, boolean unsubscribe) {
        super(actual, unsubscribe);
        serialized = new SerializedObserver<T>(actual);
    }

    @Override
    public void d() {
        serialized.d();
    }

    @Override
    public void a(Throwable e) {
        serialized.a(e);
    }

    @Override
    public void e(T t) {
        serialized.e(t);
    }
}
