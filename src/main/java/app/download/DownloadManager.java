package app.download;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import c.d.a.q;

import app.download.storage.KeyValuePair;
import app.download.storage.StoragePaths;
import app.store.model.TypedTrackHolder;
import app.util.DisplayUtils;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadManager {

    public static Activity activity = null;
    public static TrackStoreDTO trackDto = null;
    public static TaskDbController dbController = new TaskDbController();

    public DownloadManager() {

    }

    public static DownloadManager getInstance(Activity activity) {
        if (DownloadManager.activity == null) {
            if (activity != null) {
                DownloadManager.activity = activity;
            }
        }
        return DownloadManagerHolder.instance;
    }

    public static final class DownloadManagerHolder {
        public static final DownloadManager instance = new DownloadManager();
    }

    public static String getFilePath(TrackStoreDTO track) {

        StringBuilder filePath = new StringBuilder();
        if (track.getTrackSubType() == 6) {
            filePath.append(StoragePaths.getMusicFolder()).append(File.separator)
                    .append(DisplayUtils.normalizeFileName(track.getAlbumName()));
            File albumFolder = new File(filePath.toString());
            if (!albumFolder.exists()) {
                albumFolder.mkdirs();
            }
        } else if (track.getTrackSubType() == 11) {
            filePath.append(StoragePaths.getRingtoneFolder());
        } else if (track.getTrackSubType() == 14) {
            filePath.append(StoragePaths.getNotificationtoneFolder());
        } else if (track.getTrackSubType() == 12) {
            filePath.append(StoragePaths.getMusicFolder()).append(File.separator)
                    .append(DisplayUtils.normalizeFileName(track.getAlbumName()));
            File albumFolder = new File(filePath.toString());
            if (!albumFolder.exists()) {
                albumFolder.mkdirs();
            }
        } else {
            filePath.append(StoragePaths.getMusicFolder());
        }

        String id = track.getTrackId();
        if (id.contains(":")) {
            id = id.substring(id.indexOf(":") + 1, id.length());
            String message = "getNormalizedFileName  id: " + id;
        }

        String normalizedTitle = DisplayUtils.normalizeFileName(track.getTrackName()) + "_" + id;
        if (track.getTrackSubType() == 11) {
            normalizedTitle += StoragePaths.ringtoneFileExtension;
        } else if (track.getTrackSubType() == 12) {
            normalizedTitle += StoragePaths.fileExtension;
        } else if (track.getTrackSubType() == 14) {
            normalizedTitle += StoragePaths.notificationtoneFileExtension;
        }
        filePath.append(File.separator + normalizedTitle);

        return filePath.toString();
    }

    public c.d.a.a_2 startDownload() {
        if (trackDto != null) {
            return enqueueTask(trackDto, getFilePath(trackDto), getPreviewPath(trackDto));
        }
        return null;
    }

    public boolean hasStoragePermission() {
        return (activity == null ||
                (b.h.f.a_2.a
                        (activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                        b.h.f.a_2.a
                                (activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Enqueues a download for the given track.
     *
     * @param track the track to download
     */
    public c.d.a.a_2 enqueueDownload(TrackStoreDTO track, boolean needToStartDownload) {
        if (track != null) {
            return enqueueTask(track, getFilePath(track), getPreviewPath(track));
        }
        return null;
    }

    public static String getPreviewPath(TrackStoreDTO track) {
        String trackPreviewPath = track.getTrackCompletePreviewPath();
        if (trackPreviewPath == null) {
            trackPreviewPath = track.getTrackPreviewPath();
        }
        if (trackPreviewPath != null) {
            trackPreviewPath = trackPreviewPath.trim();
        }
        return trackPreviewPath;
    }

    public final c.d.a.a_2 enqueueTask(TrackStoreDTO track, String filePath, String url) {
        final c.d.a.c_2 downloadTask = (c.d.a.c_2) q.d().a(url);
        downloadTask.a(filePath, false);

        downloadTask.o = 300;
        downloadTask.j_2 = new DownloadListenerRoot(new WeakReference<>((SMPApplication) SMPApplication.getAppContext()), new KeyValuePair(track.getTrackName(), SMPApplication.getAppContext().getString(R.string.download_is_pending)), track, false);
        final DownloadTrack existing = dbController.getTrackByObjectId(track.getTrackId());
        if (existing != null) {
            DisplayUtils.deleteFiles(new String[]{filePath});
            downloadTask.q_2 = true;
            TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
            int didforCurrentTask = downloadTask.g();
            TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
            Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
            TaskManager.TaskManagerHolder.instance.updateTask(existing, didforCurrentTask, track);
        } else {
            TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
            int didforCurrentTask = downloadTask.g();
            SMPApplication.getAppPreferences().preferences.edit().putBoolean("first_time_downloads_opened", false).apply();
            TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
            Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
            TaskManager.TaskManagerHolder.instance.addTask(track, didforCurrentTask, filePath);
        }
        return downloadTask;
    }

    /**
     * Requests the external storage read and write permissions when they are not granted yet.
     */
    public void requestStoragePermission() {
        if (activity != null) {
            if (b.h.f.a_2.a
                    (activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                    b.h.f.a_2.a
                            (activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            } else {
                if (b.h.e.a_2.a(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || b.h.e.a_2.a(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    b.h.e.a_2.a(activity,
                            new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            3000);

                } else {
                    b.h.e.a_2.a(activity,
                            new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            3000);
                }
            }
        }
    }

    public ArrayList<c.d.a.a_2> enqueueAll(ArrayList<TrackStoreDTO> tracks) {
        ArrayList<c.d.a.a_2> tasks = new ArrayList<>();
        if (tracks != null && tracks.size() > 0) {
            for (int i = 0; i < tracks.size(); i++) {
                TrackStoreDTO track = tracks.get(i);
                final String filePath = getFilePath(track);
                final String url = getPreviewPath(track);
                final c.d.a.c_2 downloadTask = (c.d.a.c_2) q.d().a(url);
                downloadTask.a(filePath, false);

                downloadTask.a(300);
                final DownloadTrack existing = dbController.getTrackByObjectId(track.getTrackId());
                if (existing != null) {
                    DisplayUtils.deleteFiles(new String[]{filePath});
                    downloadTask.a(true);
                    TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
                    int didforCurrentTask = downloadTask.g();
                    tasks.add(downloadTask);
                    TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
                    Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
                    TaskManager.TaskManagerHolder.instance.updateTask(existing, didforCurrentTask, track);
                } else {
                    TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
                    int didforCurrentTask = downloadTask.g();
                    tasks.add(downloadTask);
                    if (SMPApplication.getAppPreferences().isFirstTimeDownloadsOpened())
                        SMPApplication.getAppPreferences().setFirstTimeDownloadsOpened(false);
                    TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
                    Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
                    TaskManager.TaskManagerHolder.instance.addTask(track, didforCurrentTask, filePath);
                }
            }
            i.a.a.c_2.a().a(new TypedTrackHolder((byte) 1, tracks.get(0)));
        }
        if (tasks.size() > 0 && tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                c.d.a.a_2 item = tasks.get(i);
                TrackStoreDTO storeDTO = tracks.get(i);
                c.d.a.h0.c_2 listenerRoot = new DownloadListenerRoot(new WeakReference<>((SMPApplication) SMPApplication.getAppContext()),
                        new KeyValuePair(storeDTO.getTrackName(), SMPApplication.getAppContext().getString(R.string.download_is_pending)), storeDTO, true);
                listenerRoot.e(item);
                ((c.d.a.c_2) item).j_2 = listenerRoot;
            }
        }
        return tasks;
    }
}
