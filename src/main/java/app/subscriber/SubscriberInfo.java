/*
 * Describes a subscriber class and its l_2 method entries, and may chain to a parent description.
 */
package app.subscriber;

import org.greenrobot.eventbus.l_2;

public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    l_2[] getSubscriberMethods();

    SubscriberInfo getSuperSubscriberInfo();

}
