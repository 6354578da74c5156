/*
 * Hears that headphones were plugged in (true) or taken out (false).
 */
package callback;

public interface HeadsetPlugListener {
    void onHeadsetPlugChanged(boolean headphonePlugin);
}
