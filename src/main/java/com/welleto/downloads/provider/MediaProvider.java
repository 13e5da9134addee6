/*
 * Content provider that keeps a single SQLite table, "music", in media.db and exposes it through
 * one URI path. The authority is rebuilt from the package name in attachInfo, and the UriMatcher
 * and projection map are built there too, before the framework runs onCreate. onCreate only
 * creates the helper, and the database is opened on the first read or write. Every query, insert,
 * update and delete goes through uriMatcher: any path other than "music" throws
 * IllegalArgumentException, and each insert, update and delete notifies observers of the URI.
 * Column names are borrowed from MediaStore audio constants.
 */
package com.welleto.downloads.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.HashMap;

public class MediaProvider extends ContentProvider {

    /**
     * The literal is only a default, because attachInfo overwrites it before the provider serves
     * any request.
     */
    public static String AUTHORITY ="com.welleto.downloads.provider.MediaProvider";

    /**
     * TrackUris and AlbumUris point at the system's external MediaStore audio tables, not at this
     * provider's own table.
     */
    public static final class TrackUris {
        public static Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }
    public static final class AlbumUris {
        public static Uri contentUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    }

    private static final int MUSIC = 1;
    public MediaDatabaseHelper dbHelper;
    /**
     * projectionMap and uriMatcher are static, so every provider instance shares them, and each
     * attachInfo call replaces them.
     */
    public static HashMap<String, String> projectionMap;
    public static UriMatcher uriMatcher;


    @Override
    public String getType(Uri uri) {
        // The same MIME type is returned for any URI, including ones that query, insert, update
        // and delete would reject.
        return "audio/mp3";
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        AUTHORITY = context.getPackageName() + ".MediaProvider";

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "music", MUSIC);

        // Each column maps to itself. SQLiteQueryBuilder uses all map values when the projection
        // is null and rejects requested columns that are not in the map.
        projectionMap = new HashMap<String, String>();
        projectionMap.put(MediaStore.Audio.Media._ID, MediaStore.Audio.Media._ID);
        projectionMap.put(MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST);
        projectionMap.put(MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM);
        projectionMap.put(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TITLE);
        projectionMap.put(MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.MIME_TYPE);
        projectionMap.put(MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_ADDED);
        projectionMap.put(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATA);
        projectionMap.put(MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_MUSIC);
        projectionMap.put(MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.TRACK);
        // Called last because ContentProvider.attachInfo triggers onCreate, and the matcher and
        // map must already exist by then.
        super.attachInfo(context, info);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection removes every row in the table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case MUSIC:
                count = db.delete("music", selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // This is reached only for MUSIC, since the default case throws. It fires even when no row
        // was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (uriMatcher.match(uri) != MUSIC) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The insert works on a copy of the caller's values, and a null argument becomes an empty
        // set.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = 0;
        switch (uriMatcher.match(uri)) {
            case MUSIC:
                // The TITLE null-column hack lets an empty ContentValues still insert a row, with
                // a NULL title, instead of failing as invalid SQL.
                rowId = db.insert("music", MediaStore.Audio.Media.TITLE, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // db.insert returns -1 on failure. A row id of 5 gives ".../music/5", and the notification
        // goes to that row URI.
        if (rowId > 0) {
            Uri speakerUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(speakerUri, null);
            return speakerUri;
        }
        // Reached when the insert yielded no positive row id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database. MediaDatabaseHelper.onCreate runs on
        // the first getReadableDatabase or getWritableDatabase call.
        dbHelper = new MediaDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // If the incoming URI is for main table.
        switch (uriMatcher.match(uri)) {
            case MUSIC:
                queryBuilder.setTables("music");
                queryBuilder.setProjectionMap(projectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // groupBy and having are null, so rows come back ungrouped, ordered only by sortOrder.
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {

            case MUSIC:
                // count is the number of rows the selection matched. A null selection updates
                // every row.
                count = db.update("music", values, selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public static class MediaDatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "media.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
         * discards all stored rows.
         */
        private static final int DATABASE_VERSION = 1;

        public MediaDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // AUTOINCREMENT keeps deleted _ids from being reused. Under SQLite affinity rules,
            // VARCHAR(255) becomes TEXT with no length limit, and LONG and BOOLEAN get NUMERIC
            // affinity.
            db.execSQL("CREATE TABLE music ("
                    + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + MediaStore.Audio.Media.ARTIST + " VARCHAR(255),"
                    + MediaStore.Audio.Media.ALBUM + " VARCHAR(255),"
                    + MediaStore.Audio.Media.TITLE + " VARCHAR(255),"
                    + MediaStore.Audio.Media.MIME_TYPE + " VARCHAR(255),"
                    + MediaStore.Audio.Media.DATE_ADDED + " LONG,"
                    + MediaStore.Audio.Media.DATA + " VARCHAR(255),"
                    + MediaStore.Audio.Media.IS_MUSIC + " BOOLEAN,"
                    + MediaStore.Audio.Media.TRACK + " INTEGER"
                    + ");");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

            Log.w("MediaProvider", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Any version change drops the table and rebuilds it with the same statement as
            // onCreate, so the two schemas must be edited together.
            db.execSQL("DROP TABLE IF EXISTS music");
            db.execSQL("CREATE TABLE music ("
                    + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + MediaStore.Audio.Media.ARTIST + " VARCHAR(255),"
                    + MediaStore.Audio.Media.ALBUM + " VARCHAR(255),"
                    + MediaStore.Audio.Media.TITLE + " VARCHAR(255),"
                    + MediaStore.Audio.Media.MIME_TYPE + " VARCHAR(255),"
                    + MediaStore.Audio.Media.DATE_ADDED + " LONG,"
                    + MediaStore.Audio.Media.DATA + " VARCHAR(255),"
                    + MediaStore.Audio.Media.IS_MUSIC + " BOOLEAN,"
                    + MediaStore.Audio.Media.TRACK + " INTEGER"
                    + ");");

        }
    }
}
