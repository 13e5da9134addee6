/*
 * Opens and maintains the media SQLite database at databaseDir/lwm_media.db, a directory derived
 * from StoragePaths.getStorageDirectory(), instead of the app's own databases folder. It does this
 * by overriding getWritableDatabase and getReadableDatabase. ORMLite's Android connection source
 * gets its database through this helper, so every DAO handed out here works against that file. A
 * fresh file gets all tables from onCreate. An older file is carried forward by onUpgrade, one
 * version step after another, up to schema version 9. DAOs are created lazily, cached in fields
 * and dropped again by close().
 */
package com.zaltadex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.download.storage.StoragePaths;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zaltadex.database.dto.Album;
import com.zaltadex.database.dto.AlbumArtist;
import com.zaltadex.database.dto.AlbumTrack;
import com.zaltadex.database.dto.Artist;
import com.zaltadex.database.dto.ArtistRingtone;
import com.zaltadex.database.dto.ArtistTrack;
import com.zaltadex.database.dto.Control;
import com.zaltadex.database.dto.Genre;
import com.zaltadex.database.dto.Playlist;
import com.zaltadex.database.dto.PlaylistTrack;
import com.zaltadex.database.dto.Radio;
import com.zaltadex.database.dto.Ringtone;
import com.zaltadex.database.dto.Track;

import java.io.File;
import java.sql.SQLException;

public class LwmMediaOrmLiteDbHelper extends OrmLiteSqliteOpenHelper
{

    /**
     * Root directory shared by all packages: the storage directory path, then the platform
     * separator, then "lwmedia". It is computed once, when the class loads.
     */
    public static final String mediaDirectory;
    /**
     * Handle that both getters return while it is open. getWritableDatabase replaces it and closes
     * the previous one. The read-only fallback may also set it to a read-only handle.
     */
    public SQLiteDatabase database;
    /**
     * True while a getter is opening the database. A nested call from onCreate, onUpgrade or
     * onOpen then fails with IllegalStateException instead of recursing.
     */
    public boolean isOpening;

    static
    {
        mediaDirectory = new StringBuilder().append(StoragePaths.getStorageDirectory().getPath()).append(File.separator).append("lwmedia").toString();
    }

    /**
     * Context in which to create or open the database.
     */
    public final Context context;

    /**
     * Name of the database, or null if an in-memory database is needed.
     */
    public final String databaseName;

    /**
     * Directory that holds the database file, fixed in the constructor from the package name.
     */
    public final String databaseDir;

    /**
     * Optional factory for constructing cursors from database results.
     */
    public final SQLiteDatabase.CursorFactory cursorFactory;

    /**
     * Version of the database schema being used.
     */
    public final int version;

    /**
     * Each cached DAO below starts null, is filled by its getter on first use and is reset to null
     * by close().
     */
    public Dao<Album, Integer> albumDao = null;
    public Dao<AlbumTrack, Integer> albumTrackDao = null;
    public Dao<ArtistTrack, Integer> artistTrackDao = null;
    public Dao<ArtistRingtone, Integer> artistRingtoneDao = null;
    public Dao<AlbumArtist, Integer> albumArtistDao = null;
    public Dao<Track, Integer> trackDao = null;
    public Dao<Artist, Integer> artistDao = null;
    public Dao<Ringtone, Integer> ringtoneDao = null;
    public Dao<Playlist, Integer> playlistDao = null;
    public Dao<PlaylistTrack, Long> playlistTrackDao = null;
    public Dao<Control, Integer> controlDao = null;

    /**
     * Passes name "lwm_media.db" and version 9 to the superclass. It also keeps the same values in
     * its own fields, because the overridden open methods read these fields rather than the
     * superclass state.
     */
    public LwmMediaOrmLiteDbHelper(Context context)
    {
        super(context, "lwm_media.db", null, 9);
        this.database = null;
        this.isOpening = false;
        this.context = context;
        this.databaseName = "lwm_media.db";
        this.cursorFactory = null;
        this.version = 9;

        // packages other than "pmi" get their own subdirectory
        String packageName = context.getPackageName();
        // Any package name containing "pmi" anywhere uses mediaDirectory itself. Every other
        // package gets mediaDirectory/<packageName>, so two such apps keep separate database
        // files.
        if(packageName.contains("pmi"))
            this.databaseDir = mediaDirectory;
        else
            this.databaseDir = new StringBuilder().append(mediaDirectory).append("/").append(packageName).toString();
        
        new StringBuilder().append("DATABASE_PATH -->").append(mediaDirectory).toString();
    }

    /**
     * After the superclass closes, every cached DAO reference is cleared, so the next getXDao call
     * asks ORMLite for a DAO again.
     */
    @Override
    public void close()
    {
        super.close();
        this.albumDao = null;
        this.trackDao = null;
        this.artistDao = null;
        this.ringtoneDao = null;
        this.albumTrackDao = null;
        this.artistTrackDao = null;
        this.artistRingtoneDao = null;
        this.albumArtistDao = null;
        this.playlistDao = null;
        this.playlistTrackDao = null;
        this.controlDao = null;
    }

    /**
     * Returns the cached handle when it is open, whether it is writable or read-only. Otherwise it
     * tries a writable open, and only if that throws SQLiteException does it fall back to opening
     * the same file read-only.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase()
    {
        SQLiteDatabase result;
        if ((this.database != null) && (this.database.isOpen()))
            result = this.database;
        else if (this.isOpening)
            throw new IllegalStateException("getReadableDatabase called recursively");
        else
            try
            {
                result = getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                SQLiteDatabase openedDatabase;
                // An in-memory database (null name) has no file to reopen read-only, so the
                // original error is passed on.
                if (this.databaseName == null)
                    throw e;
                Log.e("LwmMediaOrmLiteDbHelper", "Couldn't open " + this.databaseName + " for writing (will try read-only):", e);
                SQLiteDatabase readOnlyDatabase = null;
                try
                {
                    this.isOpening = true;
                    String path = this.databaseDir + File.separator + this.databaseName;
                    File databaseFile = new File(path);
                    // Makes sure the parent of context.getDatabasePath(name) exists. That is the
                    // standard databases folder, separate from databaseDir where the file is
                    // actually opened.
                    File databasesDir = new File(this.context.getDatabasePath(this.databaseName).getParent());
                    if (!databasesDir.exists())
                        databasesDir.mkdirs();
                    // If the file does not exist yet, isOpening is lowered so getWritableDatabase
                    // may run and create and initialise it. The flag is then raised again and that
                    // handle is closed, and the file is reopened read-only below.
                    if (!databaseFile.exists())
                    {
                        this.isOpening = false;
                        openedDatabase = getWritableDatabase();
                        this.isOpening = true;
                        openedDatabase.close();
                    }
                    // Flag 1 is SQLiteDatabase.OPEN_READONLY.
                    readOnlyDatabase = SQLiteDatabase.openDatabase(path, this.cursorFactory, 1);
                    // A read-only handle cannot be created or upgraded, so any schema version
                    // other than 9 is fatal here.
                    if (readOnlyDatabase.getVersion() != this.version)
                        throw new SQLiteException("Can't upgrade read-only database from version " + readOnlyDatabase.getVersion() + " to " + this.version + ": " + path);
                    onOpen(readOnlyDatabase);
                    Log.w("LwmMediaOrmLiteDbHelper", "Opened " + this.databaseName + " in read-only mode");
                    this.database = readOnlyDatabase;
                    openedDatabase = this.database;
                }
                finally
                {
                    this.isOpening = false;
                    // The read-only handle is closed only when it was never stored in
                    // this.database, that is, when the version check or onOpen threw.
                    if ((readOnlyDatabase != null) && (readOnlyDatabase != this.database))
                        readOnlyDatabase.close();
                }
                result = openedDatabase;
            }
        return result;
    }

    /**
     * Reuses the cached handle only if it is open and writable. A cached read-only handle from the
     * fallback path is replaced here.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase()
    {
        SQLiteDatabase result;
        if ((this.database != null) && (this.database.isOpen()) && (!this.database.isReadOnly()))
            result = this.database;
        else if (this.isOpening)
            throw new IllegalStateException("getWritableDatabase called recursively");
        else
        {
            SQLiteDatabase openedDatabase = null;
            try
            {
                this.isOpening = true;
                // A null name opens a fresh in-memory database through SQLiteDatabase.create.
                if (this.databaseName == null)
                {
                    openedDatabase = SQLiteDatabase.create(this.cursorFactory);
                }
                else
                {
                    String path = this.databaseDir + File.separator + this.databaseName;
                    File databaseFile = new File(path);
                    // Opening a file inside a missing directory fails, so the parent directories
                    // are created first.
                    if (!databaseFile.exists())
                        databaseFile.getParentFile().mkdirs();
                    openedDatabase = SQLiteDatabase.openOrCreateDatabase(path, this.cursorFactory);
                }
                // The stored schema version is 0 for a file that has never been initialised, which
                // selects onCreate below.
                int currentVersion = openedDatabase.getVersion();
                if (currentVersion != this.version)
                {
                    // Creation or upgrade runs in one transaction together with setVersion. If any
                    // step throws, setTransactionSuccessful is skipped, endTransaction rolls back
                    // and the version stays as it was. For example, a file at version 7 goes
                    // through onUpgrade(db, 7, 9), is stamped 9 and commits as one unit.
                    openedDatabase.beginTransaction();
                    try
                    {
                        // These one- and three-argument hooks belong to OrmLiteSqliteOpenHelper,
                        // which forwards them to the ConnectionSource overloads further down.
                        if (currentVersion == 0)
                            onCreate(openedDatabase);
                        else
                            onUpgrade(openedDatabase, currentVersion, this.version);
                        openedDatabase.setVersion(this.version);
                        openedDatabase.setTransactionSuccessful();
                    }
                    catch (Exception e)
                    {
                        Log.e("LwmMediaOrmLiteDbHelper", "error on database create/upgrade", e);
                        throw e;
                    }
                    finally
                    {
                        openedDatabase.endTransaction();
                    }
                }
                onOpen(openedDatabase);
            }
            catch (Throwable e)
            {
                // The flag is reset before rethrowing, so a later attempt is not mistaken for a
                // recursive call.
                this.isOpening = false;
                if ((this.database != null) && (openedDatabase != null))
                    openedDatabase.close();
                throw e;
            }
            this.isOpening = false;
            // The previous handle, for instance an earlier read-only one, is closed before the new
            // one is cached; an error while closing it is ignored.
            if (this.database != null)
                try
                {
                    this.database.close();
                }
                catch (Exception ignored)
                {
                }
            // Only after create, upgrade and onOpen all succeed is the new handle published as
            // this.database.
            this.database = openedDatabase;
            result = openedDatabase;
        }
        return result;
    }

    /**
     * Gets the DAO through ORMLite's getDao on first use and keeps it until close(). Each getter
     * below works the same way for its own entity.
     */
    public Dao<AlbumArtist, Integer> getAlbumArtistDao() throws SQLException
    {
        if (this.albumArtistDao == null)
            this.albumArtistDao = getDao(AlbumArtist.class);
        return this.albumArtistDao;
    }

    public Dao<Album, Integer> getAlbumDao() throws SQLException
    {
        if (this.albumDao == null)
            this.albumDao = getDao(Album.class);
        return this.albumDao;
    }

    public Dao<AlbumTrack, Integer> getAlbumTrackDao() throws SQLException
    {
        if (this.albumTrackDao == null)
            this.albumTrackDao = getDao(AlbumTrack.class);
        return this.albumTrackDao;
    }

    public Dao<Artist, Integer> getArtistDao() throws SQLException
    {
        if (this.artistDao == null)
            this.artistDao = getDao(Artist.class);
        return this.artistDao;
    }

    public Dao<ArtistRingtone, Integer> getArtistRingtoneDao() throws SQLException
    {
        if (this.artistRingtoneDao == null)
            this.artistRingtoneDao = getDao(ArtistRingtone.class);
        return this.artistRingtoneDao;
    }

    public Dao<ArtistTrack, Integer> getArtistTrackDao() throws SQLException
    {
        if (this.artistTrackDao == null)
            this.artistTrackDao = getDao(ArtistTrack.class);
        return this.artistTrackDao;
    }

    public Dao<Control, Integer> getControlDao() throws SQLException
    {
        if (this.controlDao == null)
            this.controlDao = getDao(Control.class);
        return this.controlDao;
    }

    public Dao<Playlist, Integer> getPlaylistDao() throws SQLException
    {
        if (this.playlistDao == null)
            this.playlistDao = getDao(Playlist.class);
        return this.playlistDao;
    }

    /**
     * The only DAO in this helper keyed by Long rather than Integer.
     */
    public Dao<PlaylistTrack, Long> getPlaylistTrackDao() throws SQLException
    {
        if (this.playlistTrackDao == null)
            this.playlistTrackDao = getDao(PlaylistTrack.class);
        return this.playlistTrackDao;
    }

    public Dao<Ringtone, Integer> getRingtoneDao() throws SQLException
    {
        if (this.ringtoneDao == null)
            this.ringtoneDao = getDao(Ringtone.class);
        return this.ringtoneDao;
    }

    public Dao<Track, Integer> getTrackDao() throws SQLException
    {
        if (this.trackDao == null)
            this.trackDao = getDao(Track.class);
        return this.trackDao;
    }

    /**
     * Used only for a brand-new file, through getWritableDatabase. It builds all thirteen entity
     * tables straight at version 9; Genre and Radio are the two with no DAO getter here.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, Album.class);
            TableUtils.createTable(connectionSource, Track.class);
            TableUtils.createTable(connectionSource, Artist.class);
            TableUtils.createTable(connectionSource, Ringtone.class);
            TableUtils.createTable(connectionSource, Playlist.class);
            TableUtils.createTable(connectionSource, Genre.class);
            TableUtils.createTable(connectionSource, PlaylistTrack.class);
            TableUtils.createTable(connectionSource, AlbumTrack.class);
            TableUtils.createTable(connectionSource, ArtistTrack.class);
            TableUtils.createTable(connectionSource, ArtistRingtone.class);
            TableUtils.createTable(connectionSource, AlbumArtist.class);
            TableUtils.createTable(connectionSource, Control.class);
            TableUtils.createTable(connectionSource, Radio.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            // The checked ORMLite SQLException is rethrown as Android's unchecked SQLException.
            // That lets it pass through the hook and roll back the surrounding transaction.
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Execution enters at the case for oldVersion and falls through each later case, running every
     * step up to the newest schema. It stops early at the first "newVersion == n" check that
     * matches. For example, old 7 and new 9 run the case 7 repairs, skip the return in case 8,
     * then create the radio table and end.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        Log.w("LwmMediaOrmLiteDbHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
        switch (oldVersion)
        {
            default:
                // Although it is written first, this branch runs only for versions that have no
                // case of their own, such as 9 or higher.
                throw new UnsupportedOperationException("Attempting to upgrade DB to from version beyond tested versions.");
            case 1:
                database.execSQL("ALTER TABLE album ADD COLUMN high_res_album_art text");
            case 2:
                // Each such check ends the upgrade once the schema has reached the requested
                // target version.
                if (newVersion == 2)
                    return;
                database.execSQL("create table IF NOT EXISTS ringtone( _id integer primary key autoincrement, source text not null, source_id text not null, title text not null, primary_artist_id text not null, primary_artist_name text not null, duration long not null, file_location text, item_id text not null, image_url text, android_media_uri text);");
            case 3:
                if (newVersion == 3)
                    return;
                database.execSQL("create table IF NOT EXISTS artists_ringtones( _id integer primary key autoincrement, artist_id integer not null, ringtone_id integer not null);");
            case 4:
                if (newVersion == 4)
                    return;
                // Step to version 5. It renames control to lwm_control, then rebuilds artist,
                // track and album: each is renamed to a _temp table, recreated from its current
                // entity class, has its rows copied across and the temp table is dropped. An
                // exception anywhere in this block leaves it, and the upgrade goes on with case 5.
                try
                {
                    database.execSQL("ALTER TABLE  control RENAME TO lwm_control");
                    database.execSQL("ALTER TABLE artist RENAME TO artist_temp");
                    TableUtils.createTable(connectionSource, Artist.class);
                    // The new track_count and album_count columns are filled with 0 for every
                    // copied artist.
                    database.execSQL("INSERT INTO artist(_id, source, source_id, name, trusted_image, bio, track_count, album_count) SELECT _id, source, source_id, name, trusted_image, bio,0,0 FROM artist_temp;");
                    database.execSQL("DROP TABLE artist_temp;");
                    database.execSQL("ALTER TABLE track RENAME TO track_temp");
                    TableUtils.createTable(connectionSource, Track.class);
                    // last_played is rewritten through strftime into 'YYYY-MM-DD HH:MM:SS.SSS'
                    // text, and the old is_favorite column is copied into favorite.
                    database.execSQL("INSERT INTO track(_id, source, source_id, title, primary_artist_id, primary_artist_name, duration, album_id, album_name, track_number, file_location, key, play_count, play_count_update, last_played, favorite, item_id, image_url, position) SELECT _id, source, source_id, title, primary_artist_id, primary_artist_name, duration, album_id, album_name, track_number, file_location, key, play_count, play_count_update, strftime('%Y-%m-%d %H:%M:%f', last_played), is_favorite, item_id, image_url, position FROM track_temp;");
                    // Prefixes LWM ids with "1:" for tracks and "7:" for album ids. The NOT LIKE
                    // guard makes each update repeatable: "abc" becomes "1:abc" once, and a second
                    // run leaves it alone.
                    database.execSQL("UPDATE track set source_id = '1:' || source_id where source = 'LWM' AND source_id NOT LIKE '1:%'");
                    database.execSQL("UPDATE track set item_id = '1:' || item_id where source = 'LWM' AND item_id NOT LIKE '1:%'");
                    database.execSQL("UPDATE track set album_id = '7:' || album_id where source = 'LWM' AND album_id NOT LIKE '7:%'");
                    database.execSQL("DROP TABLE track_temp;");
                    database.execSQL("ALTER TABLE album RENAME TO album_temp");
                    TableUtils.createTable(connectionSource, Album.class);
                    database.execSQL("INSERT INTO album(_id, source, source_id, title, primary_artist_id, primary_artist_name, album_art, high_res_album_art, duration, release_date) SELECT _id, source, source_id, title, primary_artist_id, primary_artist_name, album_art, high_res_album_art, 0, release_date  FROM album_temp;");
                    database.execSQL("UPDATE album set source_id = '7:' || source_id where source = 'LWM' AND source_id NOT LIKE '7:%'");
                    database.execSQL("DROP TABLE album_temp;");
                }
                catch (Exception e)
                {
                    e.getMessage();
                }
            // Case 5 has no step of its own, so version 5 goes straight into case 6.
            case 5:
            case 6:
                if (newVersion == 6)
                    return;
                // Applies the same prefixes as case 4 again. Rows that are already prefixed match
                // NOT LIKE as false and stay unchanged.
                database.execSQL("UPDATE track set source_id = '1:' || source_id where source = 'LWM' AND source_id NOT LIKE '1:%'");
                database.execSQL("UPDATE track set item_id = '1:' || item_id where source = 'LWM' AND item_id NOT LIKE '1:%'");
                database.execSQL("UPDATE track set album_id = '7:' || album_id where source = 'LWM' AND album_id NOT LIKE '7:%'");
                database.execSQL("UPDATE album set source_id = '7:' || source_id where source = 'LWM' AND source_id NOT LIKE '7:%'");
            case 7:
                if (newVersion == 7)
                    return; //return as we're at expected version

                // The rename fails with SQLException when no table named control exists, for
                // example after case 4 has already renamed it. That error is ignored.
                try
                {
                    //Check if control table exists, if it does, rename it
                    database.execSQL("ALTER TABLE  control RENAME TO lwm_control");
                }
                catch (android.database.SQLException e)
                {
                }
				
				//first check if artist table has missing columns
				Cursor cursor = database.rawQuery("SELECT * from artist LIMIT 0", null);
                // A LIMIT 0 query returns no rows but still reports the table's column names, so
                // getColumnIndex returning -1 means the column is absent.
                if(cursor != null)
                {
					if(cursor.getColumnIndex("track_count") == -1)
						database.execSQL("ALTER TABLE artist ADD COLUMN track_count INTEGER");
						
					if(cursor.getColumnIndex("album_count") == -1)
						database.execSQL("ALTER TABLE artist ADD COLUMN album_count INTEGER");
						
					cursor.close();
                }

                //then check if track table has missing columns
                cursor = database.rawQuery("SELECT * from track LIMIT 0", null);
                if(cursor != null)
                {
                    // A track table without favorite is rebuilt the same way as in case 4, which
                    // also brings the id prefixes and the last_played format up to date.
                    if(cursor.getColumnIndex("favorite") == -1)
                    {
                        try
                        {
                            database.execSQL("ALTER TABLE track RENAME TO track_temp");
                            TableUtils.createTable(connectionSource, Track.class);
                            database.execSQL("INSERT INTO track(_id, source, source_id, title, primary_artist_id, primary_artist_name, duration, album_id, album_name, track_number, file_location, key, play_count, play_count_update, last_played, favorite, item_id, image_url, position) SELECT _id, source, source_id, title, primary_artist_id, primary_artist_name, duration, album_id, album_name, track_number, file_location, key, play_count, play_count_update, strftime('%Y-%m-%d %H:%M:%f', last_played), is_favorite, item_id, image_url, position FROM track_temp;");
                            database.execSQL("UPDATE track set source_id = '1:' || source_id where source = 'LWM' AND source_id NOT LIKE '1:%'");
                            database.execSQL("UPDATE track set item_id = '1:' || item_id where source = 'LWM' AND item_id NOT LIKE '1:%'");
                            database.execSQL("UPDATE track set album_id = '7:' || album_id where source = 'LWM' AND album_id NOT LIKE '7:%'");
                            database.execSQL("DROP TABLE track_temp;");
                        }
                        catch (SQLException e)
                        {
                            throw new android.database.SQLException(e.getMessage());
                        }
                        finally
                        {
                            cursor.close();
                        }
                    }
                    else
                    {
                        cursor.close();
                    }
                }

                //then check if album table has missing columns
                cursor = database.rawQuery("SELECT * from album LIMIT 0", null);
                if(cursor != null)
                {
                    // An album table without duration is rebuilt, and copied rows get duration 0.
                    if(cursor.getColumnIndex("duration") == -1)
                    {
                        try
                        {
                            database.execSQL("ALTER TABLE album RENAME TO album_temp");
                            TableUtils.createTable(connectionSource, Album.class);
                            database.execSQL("INSERT INTO album(_id, source, source_id, title, primary_artist_id, primary_artist_name, album_art, high_res_album_art, duration, release_date) SELECT _id, source, source_id, title, primary_artist_id, primary_artist_name, album_art, high_res_album_art, 0, release_date  FROM album_temp;");
                            database.execSQL("UPDATE album set source_id = '7:' || source_id where source = 'LWM' AND source_id NOT LIKE '7:%'");
                            database.execSQL("DROP TABLE album_temp;");
                        }
                        catch (SQLException e)
                        {
                            throw new android.database.SQLException(e.getMessage());
                        }
                        finally
                        {
                            cursor.close();
                        }
                    }
                    else
                    {
                        cursor.close();
                    }
                }
			// Step to version 9: it only adds the radio table.
			case 8:
                if (newVersion == 8)
                    return; //return as we're at expected version
				
				try
				{
					TableUtils.createTable(connectionSource, Radio.class);
                }
                catch (SQLException e)
                {
					// Logs the failure, then wraps it as an unchecked SQLException so the
					// surrounding transaction rolls back.
					Log.e("LwmMediaOrmLiteDbHelper", "Error upgrading to verions 9", e);
                    throw new android.database.SQLException(e.getMessage());
                }
		}
    }
	
}
