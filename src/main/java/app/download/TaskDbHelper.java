/*
 * Owns the SQLite file tasksmanager.db through one shared SQLiteOpenHelper and supplies the CREATE
 * statements for its two tables. onCreate runs both statements on a fresh database.
 * TaskDbController reuses the same builders to recreate tables it finds missing. restoreAlbumTable
 * copies the album table from this file into another database's main schema.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welleto.smp.application.SMPApplication;

public class TaskDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_TRACK_TASK = "download_track_detials";
    public static final String TABLE_ALBUM_DOWNLOAD = "album_download_details";
    /**
     * dbVersionConstant copies dbVersion once, when the class loads, so changing dbVersion later
     * does not change the version passed to SQLiteOpenHelper.
     */
    public static int dbVersion = 10;
    public static final int dbVersionConstant = dbVersion;

    /**
     * Resolved at class load through the application instance, so the application must exist
     * before this class is first touched.
     */
    public static String databasePath =
            SMPApplication.getInstance().getDatabasePath("tasksmanager.db").toString();

    public static TaskDbHelper instance = null;

    /**
     * Synchronized so that concurrent first calls create only one helper. The context from the
     * first call is the one kept.
     */
    public synchronized static TaskDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDbHelper(context);
        }

        return instance;
    }

    public TaskDbHelper(Context context) {
        super(context, "tasksmanager.db", null, dbVersionConstant);
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched, which lets TaskDbController rerun this
     * statement after a missing-table error. Many of these columns are never written by
     * TaskDbController and stay null.
     */
    public static String createTableSql(String table) {

        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(table);
        sb.append("(");
        sb.append("download_id");
        // As the primary key, download_id allows at most one row per download id, so inserting a
        // repeated id fails.
        sb.append(" INTEGER PRIMARY KEY,");
        sb.append("object_id").append(" TEXT,");
        sb.append("name").append(" TEXT,");
        sb.append("artist_id").append(" TEXT,");
        sb.append("artist_name").append(" TEXT,");
        sb.append("image_path").append(" TEXT,");
        sb.append("preview_path").append(" TEXT,");
        sb.append("complete_preview_path").append(" TEXT,");
        sb.append("duration").append(" INTEGER,");
        sb.append("type").append(" INTEGER,");
        sb.append("subtype").append(" INTEGER,");
        sb.append("category_id").append(" TEXT,");

        sb.append("genre_id").append(" TEXT,");
        sb.append("genre_name").append(" TEXT,");
        sb.append("subcategory").append(" TEXT,");
        
        sb.append("album_id").append(" TEXT,");
        sb.append("album_name").append(" TEXT,");
        sb.append("track_price").append(" TEXT,");
        sb.append("track_index").append(" INTEGER,");
        sb.append("explicit_flag").append(" INTEGER,");
        sb.append("isrc").append(" TEXT,");
        sb.append("label_id").append(" TEXT,");
        sb.append("label_specific_id").append(" TEXT,");
        sb.append("label_name").append(" TEXT,");
        sb.append("availability").append(" TEXT,");
        sb.append("tracks_count").append(" INTEGER,");
        sb.append("lastModification").append(" INTEGER,");
        sb.append("download_start_time").append(" INTEGER,");
        sb.append("download_complition_time").append(" INTEGER,");
        sb.append("download_save_path").append(" TEXT)");

        return sb.toString();
    }

    public static String createAlbumTableSql(String table) {

        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(table);
        sb.append("(");
        sb.append("album_id").append(" TEXT,");
        sb.append("album_title").append(" TEXT,");
        sb.append("album_artist_name").append(" TEXT,");
        sb.append("song_count").append(" INTEGER,");
        sb.append("album_download_status").append(" TEXT,");
        sb.append("has_perchased_album").append(" INTEGER)");

        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL(TaskDbHelper.createTableSql(TABLE_TRACK_TASK));
            db.execSQL(TaskDbHelper.createAlbumTableSql(TABLE_ALBUM_DOWNLOAD));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // not implemented
    }

    /**
     * Attaches the file at databasePath as tempDb, replaces srcDb's own album table with a full
     * copy of tempDb's, then detaches it. CREATE TABLE ... AS SELECT copies column names and rows
     * but not constraints. If a step throws, the later steps, including DETACH, do not run.
     */
    public void restoreAlbumTable(SQLiteDatabase srcDb) {
        if (srcDb != null) {
            // attach old db
            srcDb.execSQL(new StringBuilder().append("ATTACH DATABASE '").append(databasePath)
                    .append("' AS tempDb").toString());

            // drop newTable if already exists
            srcDb.execSQL("DROP TABLE IF EXISTS main." + TABLE_ALBUM_DOWNLOAD);

            // create your table in new database
            srcDb.execSQL("CREATE TABLE main." + TABLE_ALBUM_DOWNLOAD + " AS SELECT * FROM tempDb."
                    + TABLE_ALBUM_DOWNLOAD);

            // detach the database
            srcDb.execSQL("DETACH tempDb");
        }
    }
}
