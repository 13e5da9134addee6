/*
 * Keeps the process-wide download bookkeeping: started FileDownloader tasks indexed by download
 * id, and a list of DownloadTrack rows loaded once from TaskDbController when the singleton is
 * created. DownloadManager calls putTask before starting a task, then calls setTaskHolder and
 * either addTask or updateTask with the id that start returns. addTask and updateTask write
 * through TaskDbController, and addTask also appends to the cached list. registerListener binds
 * the FileDownloader service and swaps in a WeakDownloadListener.
 */
package app.download;

import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.welleto.player.BaseActivity;
import com.welleto.sdk.data.TrackStoreDTO;

import java.lang.ref.WeakReference;
import java.util.List;

public class TaskManager {

    /**
     * Tasks by download id; putting a task with an id already present replaces the earlier task.
     */
    public SparseArray<BaseDownloadTask> tasksById;
    public FileDownloadConnectListener downloadListener;
    public TaskDbController dbController;
    /**
     * Loaded once in the constructor with a null category; only addTask appends to it, and
     * updateTask writes to the database without changing this list.
     */
    public List<DownloadTrack> tasks;

    private TaskManager(){
        this.tasksById = new SparseArray<BaseDownloadTask>();
        this.dbController = new TaskDbController();
        this.tasks = dbController.getTracksByCategory(null);
    }

    /**
     * Stores the holder as the task's tag; null clears it, and an id not in tasksById is ignored.
     */
    public void setTaskHolder(final int taskId, final DownloadListAdapter.TrackViewHolder holder){
        final BaseDownloadTask task = this.tasksById.get(taskId);
        if (task == null) { return; }
        ((DownloadTask) task).setTag(holder);
    }

    public void putTask(BaseDownloadTask task) {
        final DownloadTask aTask = ((DownloadTask) task);
        tasksById.put(aTask.getId(), aTask);
        String message = "Added task to taskSparseArray, id= " + aTask.getId();
    }

    /**
     * Does nothing while the service is connected. Otherwise it binds the service and replaces any
     * previous connect listener, so only one listener from here stays registered.
     */
    public void registerListener(WeakReference<BaseActivity> downloadListenerRoot) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            if (downloadListener != null) {
                FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
            }
            downloadListener = new WeakDownloadListener(this, downloadListenerRoot);
            FileDownloader.getImpl().addServiceConnectListener(downloadListener);
        }
    }

    /**
     * Returns the cached row with the same download id if there is one, so a repeated call does
     * not insert twice. Otherwise it inserts a row and caches it; returns null for a null track or
     * when the insert yields null.
     */
    public DownloadTrack addTask(final TrackStoreDTO track, final int downloadId, final String filePath) {
        DownloadTrack dlTrack = null;
        if (track == null) { return null; }
        for(DownloadTrack downloadTrack : tasks) {
            if (downloadTrack.downloadId ==downloadId){
                dlTrack = downloadTrack;
                break;
            }
        }
        if (dlTrack != null) return dlTrack;
        String message = " calling dbController.addTask: " + downloadId;
        dlTrack = this.dbController.insertTask(track, downloadId, filePath);
        if (dlTrack != null) this.tasks.add(dlTrack);
        return dlTrack;
    }

    /**
     * Resumes the download through the database controller only when the timestamp update
     * succeeded, and returns whether it did.
     */
    public boolean updateCompletionTime(final int downloadId, final long completionTime){
        String message = "Updating download completion timestamp for task id " + downloadId;
        boolean isUpdated = this.dbController.updateCompletionTime(downloadId, completionTime);
        if (isUpdated) {
            this.dbController.resumeDownload(downloadId);
        }
        return isUpdated;
    }

    public boolean updateTask(DownloadTrack dlTrack, int downloadId, TrackStoreDTO track) {
        return this.dbController.updateDownloadId(dlTrack, downloadId, track);
    }

    public static final class TaskManagerHolder {
        public static final TaskManager instance = new TaskManager();
    }
}
