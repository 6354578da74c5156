/*
 * The events of one download task, each called on the main thread.
 */
package downloader;

public abstract class DownloadListener {
    protected abstract void connected(DownloadTask task, int connectProgress, int totalProgress);

    protected abstract void progress(DownloadTask task, int currentProgress, int totalProgress);

    protected abstract void completed(DownloadTask task);

    protected abstract void error(DownloadTask task, Throwable error);

    protected abstract void warn(DownloadTask task);

    protected abstract void resumed(DownloadTask task, int resumeProgress, int downloadedLength);
}
