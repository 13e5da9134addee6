/*
 * Fixes which FileDownloader callbacks a per-track listener must implement. pending, progress,
 * completed, paused, error and warn are abstract, while started, connected and retry fall back to
 * FileDownloadListener's behaviour.
 */
package app.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A per-track download listener; DownloadListenerRoot hands it the callbacks of the track's task.
 */
public abstract class DownloadProgressListener extends FileDownloadListener {

    /**
     * DownloadListenerRoot forwards each of these only when a listener is registered for its
     * track.
     */
    @Override
    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
    }

    @Override
    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * Overridden with an empty body so subclasses need not handle the block-complete step.
     */
    @Override
    protected void blockComplete(BaseDownloadTask task) {
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
    }

    @Override
    protected abstract void completed(BaseDownloadTask task);

    @Override
    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    @Override
    protected abstract void error(BaseDownloadTask task, Throwable e);

    @Override
    protected abstract void warn(BaseDownloadTask task);
}
