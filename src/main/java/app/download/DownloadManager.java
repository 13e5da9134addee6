/*
 * Turns TrackStoreDTOs into FileDownloader tasks that save into the app's storage folders, and
 * records each task in TaskManager and its database. enqueueDownload checks storage permission
 * first; without it the track is parked in the static trackDto, a permission request is made and
 * null is returned, and startDownload can later enqueue the parked track. enqueueTask and
 * enqueueAll build the destination path with getFilePath and the URL with getPreviewPath, attach a
 * DownloadListenerRoot and register the task in TaskManager before starting it. They then either
 * point an existing database row at the new download id or insert a new row. All state is static
 * and shared across calls.
 */
package app.download;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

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

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {

    /**
     * The last non-null activity passed to getInstance, used for permission checks and requests;
     * while it is null, hasStoragePermission reports permission as granted.
     */
    public static Activity activity = null;
    /**
     * Holds at most one track waiting for storage permission; a later enqueueDownload without
     * permission replaces it.
     */
    public static TrackStoreDTO trackDto = null;
    public static TaskDbController dbController = new TaskDbController();

    public DownloadManager() {

    }

    /**
     * Always returns the one shared instance. The argument only updates the static activity, and a
     * null argument keeps the previous one.
     */
    public static DownloadManager getInstance(Activity activity) {
        if (activity != null) {
            DownloadManager.activity = activity;
        }
        return DownloadManagerHolder.instance;
    }

    /**
     * The holder class creates the instance on first use, and the JVM's class initialization makes
     * that creation thread-safe.
     */
    public static final class DownloadManagerHolder {
        public static final DownloadManager instance = new DownloadManager();
    }

    /**
     * Builds the destination folder from the track's sub type. Sub types 6 and 12 go into an album
     * folder under the music folder, created if missing; 11 goes to the ringtone folder, 14 to the
     * notification tone folder, and any other value to the music folder itself.
     */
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

        // Keeps only the part of the track id after its first colon, so abc:123 becomes 123; ids
        // without a colon are used whole.
        String id = track.getTrackId();
        if (id.contains(":")) {
            id = id.substring(id.indexOf(":") + 1, id.length());
            String message = "getNormalizedFileName  id: " + id;
        }

        // The file name is the normalized track name, an underscore and the id, with an extension
        // added only for sub types 11, 12 and 14. Example: sub type 11, name Song and id x:42 give
        // the ringtone folder, then the normalized Song followed by _42 and the ringtone
        // extension.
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

    /**
     * Enqueues the track parked while permission was missing, clearing the slot first so the same
     * track is not enqueued twice. It returns null when nothing is parked and does not check
     * permission again.
     */
    public BaseDownloadTask startDownload() {
        if (trackDto != null) {
            TrackStoreDTO track = trackDto;
            trackDto = null;
            return enqueueTask(track, getFilePath(track), getPreviewPath(track));
        }
        return null;
    }

    /**
     * True when there is no activity to check against, or when both write and read external
     * storage permissions are granted.
     */
    public boolean hasStoragePermission() {
        return (activity == null ||
                (ContextCompat.checkSelfPermission
                        (activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission
                                (activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Enqueues a download for the given track.
     *
     * @param track the track to download
     */
    public BaseDownloadTask enqueueDownload(TrackStoreDTO track, boolean needToStartDownload) {
        // A null track returns null without any request. Without permission the track is parked
        // and null is returned, so null from here means nothing has started yet.
        if (track != null && !hasStoragePermission()) {
            trackDto = track;
            requestStoragePermission();
            return null;
        }
        if (track != null) {
            return enqueueTask(track, getFilePath(track), getPreviewPath(track));
        }
        return null;
    }

    /**
     * Prefers the complete preview path, falls back to the plain preview path and trims whichever
     * is used; returns null when both are null.
     */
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

    /**
     * Puts the task into TaskManager under its id before starting it, because setTaskHolder right
     * after start looks the task up by the id that start returns.
     */
    public final BaseDownloadTask enqueueTask(TrackStoreDTO track, String filePath, String url) {
        final DownloadTask downloadTask = (DownloadTask) FileDownloader.getImpl().create(url);
        // false means filePath names the file itself, not a folder.
        downloadTask.setPath(filePath, false);

        // Limits progress callbacks to at most 300 over the whole download.
        downloadTask.setCallbackProgressTimes(300);
        // This listener is built with false as its last argument, while enqueueAll and
        // startTrackDownload pass true.
        downloadTask.setListener(new DownloadListenerRoot(new WeakReference<>((SMPApplication) SMPApplication.getAppContext()), new KeyValuePair(track.getTrackName(), SMPApplication.getAppContext().getString(R.string.download_is_pending)), track, false));
        // For a track already in the database, the old file is deleted and a re-download is
        // forced, so a file already at that path is not taken as a finished download.
        final DownloadTrack existing = dbController.getTrackByObjectId(track.getTrackId());
        if (existing != null) {
            DisplayUtils.deleteFiles(new String[]{filePath});
            downloadTask.setForceReDownload(true);
            TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
            int didforCurrentTask = downloadTask.start();
            // Clears the holder tag on the new task, so no row is tied to it here.
            TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
            Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
            // Points the existing database row at the new download id instead of inserting a
            // second row.
            TaskManager.TaskManagerHolder.instance.updateTask(existing, didforCurrentTask, track);
        } else {
            TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
            int didforCurrentTask = downloadTask.start();
            // Starting a new track's download sets the first_time_downloads_opened flag to false.
            SMPApplication.getAppPreferences().prefs.edit().putBoolean("first_time_downloads_opened", false).apply();
            TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
            Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
            // A new track gets a database row holding the new download id and the file path.
            TaskManager.TaskManagerHolder.instance.addTask(track, didforCurrentTask, filePath);
        }
        return downloadTask;
    }

    /**
     * Requests the external storage read and write permissions when they are not granted yet.
     */
    public void requestStoragePermission() {
        if (activity != null) {
            if (ContextCompat.checkSelfPermission
                    (activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission
                            (activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            } else {
                // Both branches make the same request with code 5555, so the rationale check does
                // not change what happens. Nothing is requested when both permissions are already
                // granted.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(activity,
                            new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            5555);

                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            5555);
                }
            }
        }
    }

    /**
     * Follows the same per-track flow as enqueueTask, but without a permission check, with true as
     * the listener's last argument, and with each task also passed to its listener through
     * addNotificationItem. It returns the started tasks in input order, or an empty list for null
     * or empty input.
     */
    public ArrayList<BaseDownloadTask> enqueueAll(ArrayList<TrackStoreDTO> tracks) {
        ArrayList<BaseDownloadTask> tasks = new ArrayList<>();
        if (tracks != null && tracks.size() > 0) {
            for (int i = 0; i < tracks.size(); i++) {
                TrackStoreDTO track = tracks.get(i);
                final String filePath = getFilePath(track);
                final String url = getPreviewPath(track);
                final DownloadTask downloadTask = (DownloadTask) FileDownloader.getImpl().create(url);
                downloadTask.setPath(filePath, false);

                downloadTask.setCallbackProgressTimes(300);
                DownloadListenerRoot listenerRoot = new DownloadListenerRoot(new WeakReference<>((SMPApplication) SMPApplication.getAppContext()),
                        new KeyValuePair(track.getTrackName(), SMPApplication.getAppContext().getString(R.string.download_is_pending)), track, true);
                listenerRoot.addNotificationItem(downloadTask);
                downloadTask.setListener(listenerRoot);
                final DownloadTrack existing = dbController.getTrackByObjectId(track.getTrackId());
                if (existing != null) {
                    DisplayUtils.deleteFiles(new String[]{filePath});
                    downloadTask.setForceReDownload(true);
                    TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
                    int didforCurrentTask = downloadTask.start();
                    tasks.add(downloadTask);
                    TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
                    Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
                    TaskManager.TaskManagerHolder.instance.updateTask(existing, didforCurrentTask, track);
                } else {
                    TaskManager.TaskManagerHolder.instance.putTask(downloadTask);
                    int didforCurrentTask = downloadTask.start();
                    tasks.add(downloadTask);
                    if (SMPApplication.getAppPreferences().isFirstTimeDownloadsOpened())
                        SMPApplication.getAppPreferences().setFirstTimeDownloadsOpened(false);
                    TaskManager.TaskManagerHolder.instance.setTaskHolder(didforCurrentTask, null);
                    Log.e("DownloadManager", "downlaod  id= " + didforCurrentTask + " for track Id: " + track.getTrackId());
                    TaskManager.TaskManagerHolder.instance.addTask(track, didforCurrentTask, filePath);
                }
            }
            // Posts a single TypedTrackHolder event with type 1 and the first track, after all
            // tracks have started.
            EventBus.getDefault().post(new TypedTrackHolder((byte) 1, tracks.get(0)));
        }
        return tasks;
    }
}
