/*
 * Receives every FileDownloader callback for a download task and fans it out in a fixed order. The
 * superclass updates the task's notification, then the per-track DownloadProgressListener found in
 * trackListeners gets the same call. For pending, progress, retry, completed, paused and error, an
 * EventBus TrackQueueItem with a percentage is posted, plus a TypedTrack when the status changed.
 * Completion first stores the finish time in TaskManager. Notifications are built by
 * DownloadNotificationItem on a low-importance channel that is created the first time it is needed
 * on API 26 and later.
 */
package app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.download.storage.KeyValuePair;
import app.download.storage.TypedTrack;
import app.player.events.TrackQueueItem;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The listener every download task is given: shows the task's notification, hands each callback to the
 * listener registered for the track, posts the status for the screens and records the completion.
 */
public class DownloadListenerRoot extends FileDownloadNotificationListener {

    /**
     * Shared by all download notifications; show creates the channel under this id when it does
     * not exist yet.
     */
    public static final String CHANNEL_ID = "downloads";

    /**
     * Weak, so the application can be gone when create runs; the item then gets a null context and
     * shows nothing.
     */
    public final WeakReference<SMPApplication> appRef;
    /**
     * key becomes the notification title and value its text.
     */
    public final KeyValuePair notificationText;
    /**
     * May be null; then no track listener is found and the posted events carry a null track.
     */
    public final TrackStoreDTO track;
    public final boolean bulk;
    /**
     * Keyed by "trackId:trackName" of the track, so id 42 named Song is "42:Song". Whoever
     * registers a listener must build the key the same way.
     */
    public Map<String, DownloadProgressListener> trackListeners = new HashMap<String, DownloadProgressListener>();

    public DownloadListenerRoot(WeakReference<SMPApplication> appRef, KeyValuePair notificationText, TrackStoreDTO track, boolean bulk) {
        super(new FileDownloadNotificationHelper<DownloadNotificationItem>());
        this.appRef = appRef;
        this.notificationText = notificationText;
        this.track = track;
        this.bulk = bulk;
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        // The task id becomes the notification id, so each task updates its own notification.
        return new DownloadNotificationItem(appRef.get(), task.getId(), notificationText.key, notificationText.value);
    }

    public final DownloadProgressListener getTrackListener() {
        if (track == null) {
            return null;
        }
        // The key comes from this listener's track, not from the task, so every callback goes to
        // the one listener registered for that track.
        return trackListeners.get(track.getTrackId() + ":" + track.getTrackName());
    }

    /**
     * statusChanged adds a TypedTrack event; progress and retry pass false, so they post only the
     * TrackQueueItem.
     */
    public final void postStatus(byte status, int percent, boolean statusChanged) {
        EventBus.getDefault().post(new TrackQueueItem(status, track, Integer.valueOf(percent)));
        if (statusChanged) {
            EventBus.getDefault().post(new TypedTrack(status, track));
        }
    }

    public static int toPercent(int soFarBytes, int totalBytes) {
        // Multiplying by 100L keeps the product in long, since soFarBytes * 100 would overflow int
        // above about 21 MB. For example, 5,000,000 of 20,000,000 bytes gives 25. A zero or
        // negative total gives 0 instead of dividing by it.
        return totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // super runs first so the notification reflects the new state before listeners and events
        // see it.
        super.pending(task, soFarBytes, totalBytes);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.pending(task, soFarBytes, totalBytes);
        }
        postStatus(FileDownloadStatus.pending, toPercent(soFarBytes, totalBytes), true);
    }

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.started(task);
        }
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.progress(task, soFarBytes, totalBytes);
        }
        postStatus(FileDownloadStatus.progress, toPercent(soFarBytes, totalBytes), false);
    }

    @Override
    protected void blockComplete(BaseDownloadTask task) {
        super.blockComplete(task);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.blockComplete(task);
        }
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.retry(task, ex, retryingTimes, soFarBytes);
        }
        // Retry reports 0 percent whatever the bytes so far.
        postStatus(FileDownloadStatus.retry, 0, false);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);
        // The completion time is recorded before the track listener and event subscribers hear of
        // completion.
        TaskManager.TaskManagerHolder.instance.updateCompletionTime(task.getId(), System.currentTimeMillis());
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.completed(task);
        }
        // Completion always reports 100, independent of byte counts.
        postStatus(FileDownloadStatus.completed, 100, true);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.paused(task, soFarBytes, totalBytes);
        }
        postStatus(FileDownloadStatus.paused, toPercent(soFarBytes, totalBytes), true);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.error(task, e);
        }
        // An error reports 0 percent and counts as a status change.
        postStatus(FileDownloadStatus.error, 0, true);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        super.warn(task);
        DownloadProgressListener listener = getTrackListener();
        if (listener != null) {
            listener.warn(task);
        }
    }

    public static class DownloadNotificationItem extends BaseNotificationItem {

        public final Context context;

        public DownloadNotificationItem(Context context, int id, String title, String desc) {
            super(id, title, desc);
            this.context = context;
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // A null context comes from a cleared application reference, and the notification is
            // then skipped.
            if (context == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from API 26. The channel is created only when missing,
            // with low importance so updates make no sound.
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(getTitle())
                    .setContentText(getDesc())
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(status == FileDownloadStatus.completed
                            ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download);
            if (isShowProgress) {
                // With an unknown total (0 or less) the bar is indeterminate; otherwise it shows
                // sofar out of total.
                builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
            }
            manager.notify(getId(), builder.build());
        }
    }
}
