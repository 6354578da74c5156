/*
 * Serializes calls from several threads into one b_2 so that actual is entered by only one thread
 * at a time. A caller takes the lock, and if another thread is already emitting, it queues the
 * value from notifications and returns; otherwise it claims emitting and calls actual outside the
 * lock. Only e drains the queue afterwards, taking the whole batch under the lock and replaying it
 * until it finds the queue empty. Once d or a has run, terminated makes every later call return at
 * once.
 */
package rx.guard;

import f9.b_2;

import rx.exceptions.OnErrorThrowable;
import rx.internal.operators.NotificationLite;

public class SerializedObserver<T> implements b_2<T> {
    private final b_2<? super T> actual;

    private boolean emitting;
    /**
     * Volatile so that the unlocked first check sees termination; each method checks again under
     * the lock because another thread may set it in between.
     */
    private volatile boolean terminated;
    private EventQueue queue;

    private final NotificationLite<T> notifications = NotificationLite.e();
    public SerializedObserver(b_2<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public void d() {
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
                q.add(notifications.b());
                return;
            }
            emitting = true;
        }

        actual.d();
    }

    @Override
    public void e(T value) {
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
                q.add(notifications.f(value));
                return;
            }
            emitting = true;
        }

        final int n = 1024;

        try {
            actual.e(value);
        } catch (Throwable e) {
            // A failure of the direct actual.e call terminates the observer and abandons any
            // queued items.
            terminated = true;
            rx.exceptions.a_2.f(e, actual, value);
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
                        // A true result from notifications.a ends delivery for good.
                        if (notifications.a(actual, v)) {
                            terminated = true;
                            return;
                        }
                    } catch (Throwable e) {
                        terminated = true;
                        rx.exceptions.a_2.d(e);
                        actual.a(OnErrorThrowable.a(e, value));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void a(Throwable e) {
        rx.exceptions.a_2.d(e);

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
                q.add(notifications.c(e));
                return;
            }
            emitting = true;
        }

        actual.a(e);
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
