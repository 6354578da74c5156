/*
 * Hears how a download to a given path ended.
 */
package callbacks;

public interface DownloadCallback {
    void onSuccess();

    void onFailure(Throwable error);
}
