/*
 * Serializes calls from several threads into one Observer so that actual is entered by only one thread
 * at a time. A caller takes the lock, and if another thread is already emitting, it queues the
 * value from notifications and returns; otherwise it claims emitting and calls actual outside the
 * lock. Only onNext drains the queue afterwards, taking the whole batch under the lock and replaying it
 * until it finds the queue empty. Once onCompleted or onError has run, terminated makes every later call return at
 * once.
 */
package rx.guard;

import rx.Observer;

import rx.exceptions.OnErrorThrowable;
import rx.internal.operators.NotificationLite;

public class SerializedObserver<T> implements Observer<T> {
    private final Observer<? super T> actual;

    private boolean emitting;
    /**
     * Volatile so that the unlocked first check sees termination; each method checks again under
     * the lock because another thread may set it in between.
     */
    private volatile boolean terminated;
    private EventQueue queue;

    private final NotificationLite<T> notifications = NotificationLite.instance();
    public SerializedObserver(Observer<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public void onCompleted() {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            if (emitting) {
                EventQueue q = queue;
                if (q == null) {
                    q = new EventQueue();
                    queue = q;
                }
                q.add(notifications.completed());
                return;
            }
            emitting = true;
        }

        actual.onCompleted();
    }

    @Override
    public void onNext(T value) {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (emitting) {
                EventQueue q = queue;
                if (q == null) {
                    q = new EventQueue();
                    queue = q;
                }
                q.add(notifications.next(value));
                return;
            }
            emitting = true;
        }

        final int n = 1024;

        try {
            actual.onNext(value);
        } catch (Throwable e) {
            // A failure of the direct actual.onNext call terminates the observer and abandons any
            // queued items.
            terminated = true;
            rx.exceptions.Exceptions.throwOrReport(e, actual, value);
            return;
        }
        for (;;) {
            for (int j = 0; j < n; j++) {
                Object[] o;

                synchronized (this) {
                    EventQueue q = queue;
                    // Clearing emitting in the same locked block that finds the queue empty means
                    // a later caller sees emitting false and delivers its own call, so nothing is
                    // left stranded in the queue.
                    if (q == null) {
                        emitting = false;
                        return;
                    }
                    o = q.items;
                    queue = null;
                }

                for (Object v : o) {
                    // Slots past size stay null, so the first null ends the batch.
                    if (v == null) {
                        break;
                    }
                    try {
                        // A true result from notifications.accept ends delivery for good.
                        if (notifications.accept(actual, v)) {
                            terminated = true;
                            return;
                        }
                    } catch (Throwable e) {
                        terminated = true;
                        rx.exceptions.Exceptions.throwIfFatal(e);
                        actual.onError(OnErrorThrowable.addValueAsLastCause(e, value));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        rx.exceptions.Exceptions.throwIfFatal(e);

        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            terminated = true;
            if (emitting) {
                EventQueue q = queue;
                if (q == null) {
                    q = new EventQueue();
                    queue = q;
                }
                q.add(notifications.error(e));
                return;
            }
            emitting = true;
        }

        actual.onError(e);
    }

    /**
     * Growable array, touched only while the SerializedObserver lock is held. It starts at 16
     * slots and grows by a quarter when full: 16, then 16 + 4 = 20, then 20 + 5 = 25.
     */
    static final class EventQueue {
        Object[] items;
        int size;

        public void add(Object v) {
            int s = size;
            Object[] a = items;
            if (a == null) {
                a = new Object[16];
                items = a;
            } else
            if (s == a.length) {
                Object[] c = new Object[s + (s >> 2)];
                System.arraycopy(a, 0, c, 0, s);
                a = c;
                items = a;
            }
            a[s] = v;
            s += 1;
            size = s;
        }
    }
}
