/*
 * Runs once a download has finished.
 */
package callbacks;

public interface Callback {
    void run();
}
