/*
 * Stores and reads track download records in one SQLite table, one row per download keyed by
 * download_id, and answers status questions by combining those rows with the FileDownloader
 * library's live state. insertTask writes a row when a download begins, with completion time 0.
 * updateCompletionTime later marks that row finished, and updateDownloadId moves a track's row to
 * a new download id. The query methods build SQL strings, walk the cursor from the last row
 * backwards and map each row to a DownloadTrack, closing the cursor in a finally block.
 * getTaskStatus checks the running-task list, then the downloader's status, then the stored times,
 * all through the one writable database held in the field.
 */
package app.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import app.media.MediaLibraryWriter;
import app.download.storage.DownloadRequest;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;
import java.util.List;

public class TaskDbController {

    /**
     * Writable handle obtained once at construction; every method reads and writes through it, and
     * nothing in this class closes it.
     */
    public final SQLiteDatabase database;

    /**
     * Goes through the process-wide helper singleton built from the application instance, so
     * controllers created this way all share one helper.
     */
    public TaskDbController() {
        database = TaskDbHelper.getInstance(SMPApplication.getInstance()).getWritableDatabase();
    }

    /**
     * Opens the database through the given helper instead of the shared singleton.
     */
    public TaskDbController(TaskDbHelper handler) {
        database = handler.getWritableDatabase();
    }

    /**
     * Returns the DownloadTrack it wrote, or null when track is null or the insert fails. Insert
     * returns -1 on failure, for example when a row with the same download_id already exists,
     * since that column is the primary key.
     */
    public DownloadTrack insertTask(TrackStoreDTO track, int taskId, String pPath) {
        if (track == null)
            return null;
        
        
        // An id of 0 means the caller has none yet. The id is then derived from the preview URL
        // and the save path, so the same pair always yields the same id and a later lookup by that
        // id finds this row.
        if (taskId == 0) {
        	taskId = FileDownloadUtils.generateId(track.getTrackCompletePreviewPath(), pPath);
		}
        
        final String msg = "addTask insert intot the DB: " + taskId;
        final DownloadTrack item = new DownloadTrack();
        item.objectId = track.getTrackId();
        item.downloadId = taskId;
        item.completePreviewPath = track.getTrackCompletePreviewPath();
        item.downloadSavePath = pPath;
       
        item.name = track.getTrackName();
        item.albumName = track.getAlbumName();
        item.imagePath = track.getTrackImagePath();
        // The category is derived from the subtype, and the category queries below filter on this
        // value as category_id.
        item.categoryId = DownloadTrack.categoryFromSubType(track.getTrackSubType());
        // A start time of now and a completion time of 0 put the row in getIncompleteTracks
        // (completion = 0) until updateCompletionTime stores a value above 0.
        item.downloadStartTime = System.currentTimeMillis();
        item.downloadCompletionTime = 0;
        item.duration = track.getTrackDuration();
        item.artistName = track.getTrackArtistName();
        item.explicitFlag = track.isExplicit() ? 1 : 0;
        item.albumId = track.getAlbumId();
        item.artistId = track.getArtistId();
        item.subtype = track.getTrackSubType();
        item.genreName = track.getGenreName();

        final SQLiteDatabase db = database;

        // Column names must match createTableSql in TaskDbHelper exactly, including the spelling
        // download_complition_time.
        ContentValues values = new ContentValues();
        values.put("download_id", item.downloadId);
        values.put("object_id", item.objectId);
        values.put("complete_preview_path", item.completePreviewPath);
        values.put("download_save_path", item.downloadSavePath);
        values.put("category_id", item.categoryId);
        values.put("name", item.name);
        values.put("album_name", item.albumName);
        values.put("image_path", item.imagePath);
        values.put("artist_name", item.artistName);
        values.put("duration", item.duration);
        values.put("download_start_time", item.downloadStartTime);
        values.put("download_complition_time", item.downloadCompletionTime);
        values.put("explicit_flag", item.explicitFlag);
        values.put("album_id", item.albumId);
        values.put("artist_id", item.artistId);
        values.put("subtype", item.subtype);
        values.put("genre_name", item.genreName);
        return db.insert(TaskDbHelper.TABLE_TRACK_TASK, null, values) != -1 ? item : null;
    }

    /**
     * Stores completionTime on the row with this download id and returns false when no row has
     * that id. A value above 0 moves the row from getIncompleteTracks to getCompletedTracks.
     */
    public boolean updateCompletionTime(int id, final long completionTime) {
      
        ContentValues values = new ContentValues();
        values.put("download_complition_time", completionTime);

        // updating row
        int effectedRows =
                database.update(TaskDbHelper.TABLE_TRACK_TASK, values, "download_id= ?",
                        new String[] {
                                String.valueOf(id)
                        });

        final String msg =
                "Updated Completion Time " + completionTime + " for task id " + id + "  Effected rows "
                        + effectedRows;

        return effectedRows != 0;
    }

    /**
     * Rewrites download_id and the preview URL on the row whose object_id equals the dto's track
     * id, so the stored row follows a new download task for the same track. The track argument
     * supplies only the old id for the log line. Returns true when at least one row changed.
     */
    public boolean updateDownloadId(final DownloadTrack track, final int newId, final TrackStoreDTO dto) {
       
        ContentValues values = new ContentValues();
        values.put("download_id", newId);
        values.put("complete_preview_path", dto.getTrackCompletePreviewPath());

        // updating row
        int effectedRows =
                database.update(TaskDbHelper.TABLE_TRACK_TASK, values, "object_id= ?",
                        new String[] {
                                dto.getTrackId()
                        });

        final String msg =
                "Updated Old entry: " + dto.getTrackName() + " from old task download id: " + track.downloadId
                        + " to newtask download id: " + newId + "  Effected rows " + effectedRows;

        Log.e("TasksMngrDBController", msg);

        return effectedRows != 0;
    }

    /**
     * Loads the row for downloadId and hands it to a MediaLibraryWriter running on a new
     * background thread. If no row matches, the writer is given null.
     */
    public void resumeDownload(final int downloadId) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + TaskDbHelper.TABLE_TRACK_TASK);

        sb.append(" WHERE download_id = '" + downloadId + "'");

        final DownloadTrack track = queryFirstTrack(sb);
        final MediaLibraryWriter writer = new MediaLibraryWriter(SMPApplication.getInstance(), track);
        new Thread(writer).start();
    }

    /**
     * Runs the given SELECT and maps only the last row of the result, because it uses moveToLast.
     * Returns null when the result is empty. The cursor is closed in finally whether or not
     * mapping succeeds.
     */
    public final DownloadTrack queryFirstTrack(StringBuffer sb) {
        Cursor c = database.rawQuery(sb.toString(), null);
        try {
            if (c.moveToLast()) {
                DownloadTrack track = new DownloadTrack();
                track.downloadId = c.getInt(c.getColumnIndex("download_id"));
                track.objectId = c.getString(c.getColumnIndex("object_id"));
                track.completePreviewPath = c.getString(c.getColumnIndex("complete_preview_path"));
                track.downloadSavePath = c.getString(c.getColumnIndex("download_save_path"));
                track.name = c.getString(c.getColumnIndex("name"));
                track.albumName = c.getString(c.getColumnIndex("album_name"));
                track.imagePath = c.getString(c.getColumnIndex("image_path"));
                track.categoryId = c.getString(c.getColumnIndex("category_id"));
                track.downloadStartTime =
                        c.getLong(c.getColumnIndex("download_start_time"));
                track.downloadCompletionTime =
                        c.getLong(c.getColumnIndex("download_complition_time"));
                track.duration = c.getLong(c.getColumnIndex("duration"));
                track.explicitFlag = c.getInt(c.getColumnIndex("explicit_flag"));
                track.artistName = c.getString(c.getColumnIndex("artist_name"));
                track.artistId = c.getString(c.getColumnIndex("artist_id"));
                track.albumId = c.getString(c.getColumnIndex("album_id"));
                // getColumnIndexOrThrow raises IllegalArgumentException if the result has no
                // subtype column.
                track.subtype = c.getInt(c.getColumnIndexOrThrow("subtype"));

                return track;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * Returns every track in the given category, or all tracks when categoryType is null, in
     * reverse row order. It does not throw: on any failure it returns whatever rows were collected
     * so far, possibly none.
     */
    public List<DownloadTrack> getTracksByCategory(String categoryType) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + TaskDbHelper.TABLE_TRACK_TASK);
        final ArrayList<DownloadTrack> tracks = new ArrayList<DownloadTrack>();
        Cursor c = null;

        try {
            if (categoryType != null) {
                // sqlEscapeString wraps the value in quotes and doubles any embedded quote, so
                // O'Hara becomes 'O''Hara'.
                sb.append(" WHERE category_id = " + DatabaseUtils.sqlEscapeString(categoryType));
            }

            c = database.rawQuery(sb.toString(), null);

            // Walking back from the last row reverses the query's order. With no ORDER BY, that is
            // the reverse of SQLite's scan order.
            if (c.moveToLast()) {
                do {
                    DownloadTrack track = new DownloadTrack();
                    track.downloadId = c.getInt(c.getColumnIndex("download_id"));
                    track.objectId = c.getString(c.getColumnIndex("object_id"));
                    track.completePreviewPath =
                            c.getString(c.getColumnIndex("complete_preview_path"));
                    track.downloadSavePath = c.getString(c.getColumnIndex("download_save_path"));
                    track.name = c.getString(c.getColumnIndex("name"));
                    track.albumName = c.getString(c.getColumnIndex("album_name"));
                    track.imagePath = c.getString(c.getColumnIndex("image_path"));
                    track.categoryId = c.getString(c.getColumnIndex("category_id"));
                    track.downloadStartTime =
                            c.getLong(c.getColumnIndex("download_start_time"));
                    track.downloadCompletionTime =
                            c.getLong(c.getColumnIndex("download_complition_time"));
                    track.duration = c.getLong(c.getColumnIndex("duration"));
                    track.explicitFlag = c.getInt(c.getColumnIndex("explicit_flag"));
                    track.artistName = c.getString(c.getColumnIndex("artist_name"));
                    track.artistId = c.getString(c.getColumnIndex("artist_id"));
                    track.albumId = c.getString(c.getColumnIndex("album_id"));
                    track.subtype = c.getInt(c.getColumnIndexOrThrow("subtype"));

                    tracks.add(track);
                } while (c.moveToPrevious());
            }
        } catch (Exception e) {
            try {
                // A missing table is created on the spot, together with the album table, so later
                // calls find them. This call still returns the empty list, and errors while
                // creating the tables are only printed.
                if (e instanceof SQLiteException) {
                    String message = e.getMessage();

                    if (message != null && message.contains("no such table")) {
                        database.execSQL(TaskDbHelper.createTableSql(TaskDbHelper.TABLE_TRACK_TASK));
                        database.execSQL(TaskDbHelper.createAlbumTableSql(TaskDbHelper.TABLE_ALBUM_DOWNLOAD));
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return tracks;
    }

    public DownloadTrack getTrackByObjectId(String objectID) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM " + TaskDbHelper.TABLE_TRACK_TASK);
        // String.valueOf turns a null objectID into the text null before escaping, so the query
        // matches only a row whose object_id is that text instead of throwing.
        sql.append(" WHERE object_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(objectID)));

        
        // If several rows share the object_id, queryFirstTrack returns the last one in result
        // order.
        return queryFirstTrack(sql);
    }

    /**
     * Maps and then closes the cursor the caller passes in, so the caller must not use it
     * afterwards. Rows come out last-to-first, reversing any ORDER BY in the query. Exceptions are
     * printed, and the rows read so far are returned.
     */
    public final ArrayList<DownloadTrack> cursorToTracks(Cursor c) {
        ArrayList<DownloadTrack> tracks = new ArrayList<DownloadTrack>();

        try {
            if (c.moveToLast()) {
                do {
                    DownloadTrack track = new DownloadTrack();
                    track.downloadId = c.getInt(c.getColumnIndex("download_id"));
                    track.objectId = c.getString(c.getColumnIndex("object_id"));
                    track.downloadSavePath = c.getString(c.getColumnIndex("download_save_path"));
                    track.name = c.getString(c.getColumnIndex("name"));
                    track.completePreviewPath =
                            c.getString(c.getColumnIndex("complete_preview_path"));
                    track.name = c.getString(c.getColumnIndex("name"));
                    track.albumName = c.getString(c.getColumnIndex("album_name"));
                    track.imagePath = c.getString(c.getColumnIndex("image_path"));
                    track.categoryId = c.getString(c.getColumnIndex("category_id"));
                    track.downloadStartTime =
                            c.getLong(c.getColumnIndex("download_start_time"));
                    track.downloadCompletionTime =
                            c.getLong(c.getColumnIndex("download_complition_time"));
                    track.duration = c.getLong(c.getColumnIndex("duration"));
                    track.explicitFlag = c.getInt(c.getColumnIndex("explicit_flag"));
                    track.artistName = c.getString(c.getColumnIndex("artist_name"));
                    track.artistId = c.getString(c.getColumnIndex("artist_id"));
                    track.albumId = c.getString(c.getColumnIndex("album_id"));
                    track.subtype = c.getInt(c.getColumnIndexOrThrow("subtype"));
                    tracks.add(track);
                } while (c.moveToPrevious());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return tracks;
    }

    /**
     * Because cursorToTracks reverses the cursor, the ascending ORDER BY returns the most recently
     * completed track first. For example, completion times 100, 200, 300 come back as 300, 200,
     * 100.
     */
    public List<DownloadTrack> getCompletedTracks(String categoryId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM " + TaskDbHelper.TABLE_TRACK_TASK);

        if (categoryId != null) {
            sql.append(" WHERE category_id = " + DatabaseUtils.sqlEscapeString(categoryId)
                    + " AND download_complition_time > 0 ORDER BY download_complition_time ASC");
        } else {
            sql.append(" WHERE download_complition_time > 0 ORDER BY download_complition_time ASC");
        }

        return cursorToTracks(database.rawQuery(sql.toString(), null));
    }

    /**
     * The descending start-time order is reversed by cursorToTracks, so the oldest-started track
     * comes first. Start times 5 and 9 are queried as 9, 5 and returned as 5, 9.
     */
    public List<DownloadTrack> getIncompleteTracks(String categoryId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM " + TaskDbHelper.TABLE_TRACK_TASK);

        if (categoryId != null) {
            sql.append(" WHERE category_id = " + DatabaseUtils.sqlEscapeString(categoryId)
                    + " AND download_complition_time = 0 ORDER BY download_start_time DESC");
        } else {
            sql.append(" WHERE download_complition_time = 0 ORDER BY download_start_time DESC");
        }

        return cursorToTracks(database.rawQuery(sql.toString(), null));
    }

    public List<DownloadTrack> getTracksByGenre(String genreName) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM " + TaskDbHelper.TABLE_TRACK_TASK);

        // With a null genreName no WHERE clause is added, so every row is returned, finished or
        // not, in reverse table order. Otherwise only completed tracks of that genre come back,
        // latest completion first.
        if (genreName != null) {
            sql.append(" WHERE genre_name = " + DatabaseUtils.sqlEscapeString(genreName)
                    + " AND download_complition_time > 0 ORDER BY download_complition_time ASC");
        }

        return cursorToTracks(database.rawQuery(sql.toString(), null));
    }

    /**
     * Needs both ids. Returns null if either is null, if no row matches, or if reading fails.
     * Otherwise it pairs the last matching row with the downloader's current status for that row's
     * download id.
     */
    public DownloadRequest getTrack(String trackId, String categoryId) {
        DownloadRequest rq = null;
        StringBuffer sb = new StringBuffer();

        if (trackId == null || categoryId == null) {
            Log.e("TasksMngrDBController", "rackId/categoryType cant be null");
            return null;
        }

        sb.append("SELECT * FROM " + TaskDbHelper.TABLE_TRACK_TASK);
        sb.append(" WHERE category_id = " + DatabaseUtils.sqlEscapeString(categoryId)
                + " AND object_id = " + DatabaseUtils.sqlEscapeString(trackId));

        Cursor c = database.rawQuery(sb.toString(), null);

        try {
            if (c.moveToLast()) {
                DownloadTrack track = new DownloadTrack();
                track.downloadId = c.getInt(c.getColumnIndex("download_id"));
                track.completePreviewPath = c.getString(c.getColumnIndex("complete_preview_path"));
                track.downloadSavePath = c.getString(c.getColumnIndex("download_save_path"));
                track.name = c.getString(c.getColumnIndex("name"));
                track.albumName = c.getString(c.getColumnIndex("album_name"));
                track.imagePath = c.getString(c.getColumnIndex("image_path"));
                track.categoryId = c.getString(c.getColumnIndex("category_id"));
                track.downloadStartTime =
                        c.getLong(c.getColumnIndex("download_start_time"));
                track.downloadCompletionTime =
                        c.getLong(c.getColumnIndex("download_complition_time"));
                track.duration = c.getLong(c.getColumnIndex("duration"));
                track.explicitFlag = c.getInt(c.getColumnIndex("explicit_flag"));
                track.artistName = c.getString(c.getColumnIndex("artist_name"));
                byte downloadStatus =
                        FileDownloader.getImpl().getStatus(c.getInt(c.getColumnIndex("download_id")), null);
                rq = new DownloadRequest(track, downloadStatus);
                track.subtype = c.getInt(c.getColumnIndexOrThrow("subtype"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return rq;
    }

    /**
     * Returns a status for a download, preferring live sources over the stored row. With defaultId
     * 0, the id comes from the stored row for objectId: no row gives 0, and a completion time
     * later than the start time gives -3 at once. With a nonzero defaultId, objectId is ignored
     * and no row is read, so the stored-time fallback at the end never runs and 0 comes back when
     * neither the downloader nor the running list knows the task.
     */
    public int getTaskStatus(String objectId, int defaultId) {
        int taskId = defaultId;
        DownloadTask task = null;
        DownloadTrack track;

        if (defaultId == 0) {
            track = getTrackByObjectId(objectId);
            if (track == null)
                return 0;

            taskId = track.downloadId;
            if (track.downloadCompletionTime > track.downloadStartTime) {
                return -3;
            }
        } else {
            track = null;
        }

        if (taskId != 0) {
            // Looks the id up in the in-memory running list. A miss only logs, and the method goes
            // on to ask the downloader.
            final BaseDownloadTask.IRunningTask runningTask = FileDownloadList.getImpl().get(taskId);

            if (runningTask != null) {
                // The cast expects each entry in the running list to be a DownloadTask; any other
                // implementation would throw ClassCastException here.
                task = (DownloadTask) runningTask;
            } else {
                Log.e("TasksMngrDBController",
                        "warning: Couldn't catch hold of running task.The task seem to have either finished downloading or never started in the first place");
            }
        }

        if (taskId != 0) {
            // A nonzero status from the downloader takes precedence over the running task's own
            // status. The save path is passed only when the row was read, which happens only when
            // defaultId is 0.
            int downloadStatus =
                    FileDownloader.getImpl().getStatus(taskId, track != null ? track.downloadSavePath : null);

            if (downloadStatus != 0) {
                return downloadStatus;
            }
        }
        // Reached only when the downloader reported 0, in which case the running task's own status
        // is returned unchanged.
        if (task != null) {
            int status = task.getStatus();

            return status;
        }

        if (track == null) {
            return 0;
        }

        // Fallback on the stored times: -3 finished, -1 started but not finished, 0 otherwise
        if (track.downloadCompletionTime > track.downloadStartTime) {
            return -3;
        }

        // For example, start 1000 with completion 0 gives -1, while start 0 with completion 0
        // falls through to 0.
        if (track.downloadStartTime > 0 && track.downloadCompletionTime == 0) {
            return -1;
        }

        return 0;
    }
}
