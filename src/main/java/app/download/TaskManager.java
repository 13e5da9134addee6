package app.download;

import android.content.Context;
import android.util.SparseArray;

import c.d.a.m;
import c.d.a.q;

import com.welleto.player.BaseActivity;
import com.welleto.sdk.data.TrackStoreDTO;

import java.lang.ref.WeakReference;
import java.util.List;

public class TaskManager {

    public SparseArray<c.d.a.a_2> tasksById;
    public c.d.a.e_2 downloadListener;
    public TaskDbController dbController;
    public List<DownloadTrack> tasks;

    private TaskManager(){
        this.tasksById = new SparseArray<c.d.a.a_2>();
        this.dbController = new TaskDbController();
        this.tasks = dbController.getTracksByCategory(null);
    }

    public void setTaskHolder(final int taskId, final DownloadListAdapter.TrackViewHolder holder){
        final c.d.a.a_2 task = this.tasksById.get(taskId);
        if (task == null) { return; }
        ((c.d.a.c_2) task).k = holder;
    }

    public void putTask(c.d.a.a_2 task) {
        final c.d.a.c_2 aTask = ((c.d.a.c_2) task);
        tasksById.put(aTask.a(), aTask);
        String message = "Added task to taskSparseArray, id= " + aTask.a();
    }

    public void registerListener(WeakReference<BaseActivity> downloadListenerRoot) {
        if (!q.d().c()) {
            if (!q.a_2.a.c()) {
                m serviceProxy = m.b_2.a;
                Context appContext = c.c.a.b.d.m.s.a_2.h;
                serviceProxy.a.a(appContext);
            }
            if (downloadListener != null) {
                q.a_2.a.b(downloadListener);
            }
            downloadListener = new WeakDownloadListener(this, downloadListenerRoot);
            q.a_2.a.a(downloadListener);
        }
    }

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
