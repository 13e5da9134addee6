/*
 * Keeps a local SQLite copy of a list of tracks and reads it back, all through the SDKSQLiteHelper
 * singleton. cacheMaker replaces the whole table with the given list, getCachedData rebuilds every
 * row as a PlayTrackDTO, and getDefaultRBT picks one row whose status is 'active' and whose
 * schedule type is 'DEFAULT'. cacheMaker and getDefaultRBT lock the database object they get from
 * the helper while they work. Errors are caught inside each method: the write reports false, and
 * the reads pass an RBTException to handelException and return what they have.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;

/**
 * The column constants below are used by CREATE_TABLE, the inserts in cacheMaker and the cursor
 * reads, so one renamed constant changes all three together.
 */
public class GetRBTsCache implements ICacheMaker<ArrayList<PlayTrackDTO>> {

    public static final String LOG_TAG = "GetRBTsCache";

    public static final String TABLE_NAME = "table_get_rbts";

    public static final String KEY_ID = "id";
    /**
     * Set from a long millisecond value, the same value for every row written in one cacheMaker
     * call.
     */
    public static final String KEY_LAST_MODIFICATION = "lastModification";

    public static final String TRACK_ID = "object_id";
    public static final String TRACK_NAME = "name";
    public static final String TRACK_ARTIST_NAME = "artist_name";
    public static final String TRACK_IMAGE_PATH = "image_path";
    public static final String TRACK_PREVIEW_PATH = "preview_path";
    public static final String TRACK_DURATION = "duration";
    /**
     * TRACK_START and TRACK_END hold the values of getStartBytes and getEndBytes.
     */
    public static final String TRACK_START = "start";
    public static final String TRACK_END = "end";
    public static final String TRACK_TYPE = "type";
    public static final String TRACK_GENRE_ID = "genre_id";
    public static final String TRACK_CATEGORY_ID = "category_id";
    public static final String TRACK_STATUS = "track_status";
    public static final String TRACK_SCHEDULE_TYPE = "track_schedule_type";
    public static final String TRACK_CALLING_PARTY_TYPE = "track_calling_type";


    /**
     * KEY_ID is INTEGER PRIMARY KEY and is never put in the ContentValues, so SQLite assigns it as
     * the rowid. Because of IF NOT EXISTS, a column added here does not reach a table that already
     * exists.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + TRACK_ID + " TEXT,"
            + TRACK_NAME + " TEXT,"
            + TRACK_ARTIST_NAME + " TEXT,"
            + TRACK_IMAGE_PATH + " TEXT,"
            + TRACK_PREVIEW_PATH + " TEXT,"
            + TRACK_DURATION + " INTEGER,"
            + TRACK_START + " INTEGER,"
            + TRACK_END + " INTEGER,"
            + TRACK_TYPE + " INTEGER,"
            + TRACK_CATEGORY_ID + " TEXT,"
            + TRACK_GENRE_ID + " TEXT,"
            + TRACK_STATUS +" TEXT,"
            + TRACK_SCHEDULE_TYPE +" TEXT,"
            + TRACK_CALLING_PARTY_TYPE +" TEXT,"
            + KEY_LAST_MODIFICATION + " TEXT)";

    /**
     * Null data leaves the table untouched and still returns true. An empty list clears the table
     * and returns true.
     */
    @Override
    public boolean cacheMaker(Context ctx, ArrayList<PlayTrackDTO> data) {
        SQLiteDatabase mDB = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(ctx);
            mDB = sdkSQLiteHelper.getWritableDatabase();

            // Holding the lock across the delete and the insert loop keeps getDefaultRBT, which
            // locks its database object the same way, from running between them when both calls
            // get the same object.
            synchronized (mDB) {

                if(data != null) {
                    // removed old data
                    mDB.delete(TABLE_NAME, null, null);

                    //save new data
                    long latestTime = System.currentTimeMillis();
                    int len = data.size();

                    for (int i = 0; i < len; i++) {

                        PlayTrackDTO track = data.get(i);

                        ContentValues values = new ContentValues();

                        values.put(TRACK_ID, track.getTrackId());
                        values.put(TRACK_NAME, track.getTrackName());
                        values.put(TRACK_ARTIST_NAME, track.getTrackArtistName());
                        values.put(TRACK_IMAGE_PATH, track.getTrackImagePath());
                        values.put(TRACK_PREVIEW_PATH, track.getTrackPreviewPath());
                        values.put(TRACK_DURATION, track.getTrackDuration());
                        values.put(TRACK_START, track.getStartBytes());
                        values.put(TRACK_END, track.getEndBytes());
                        values.put(TRACK_TYPE, track.getTrackType());
                        values.put(TRACK_GENRE_ID, track.getTrackGenreId());
                        values.put(TRACK_CATEGORY_ID, track.getTrackCategoryId());
                        values.put(TRACK_STATUS, track.getStatus());
                        values.put(TRACK_SCHEDULE_TYPE, track.getScheduleType());
                        values.put(TRACK_CALLING_PARTY_TYPE, track.getCallingparty());
                        values.put(KEY_LAST_MODIFICATION, latestTime);

                        mDB.insert(TABLE_NAME, null, values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(mDB!=null && mDB.isOpen()){
            }
        }
        return true;
    }

    /**
     * Reads every row in table order and maps the nine constructor fields plus five setter fields
     * back onto a PlayTrackDTO.
     */
    @Override
    public ArrayList<PlayTrackDTO> getCachedData(Context ctx) {
        ArrayList<PlayTrackDTO> res= new ArrayList<PlayTrackDTO>();

        SQLiteDatabase mDB = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(ctx);
            mDB = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            Cursor c = mDB.rawQuery(selectQuery, null);

            // moveToFirst is false on an empty table, which leaves res as an empty list.
            if (c.moveToFirst()) {
                do {
                    // Argument order must match the PlayTrackDTO constructor: id, name, artist,
                    // image path, preview path, duration, type, genre id, category id.
                    PlayTrackDTO rbt = new PlayTrackDTO(
                            c.getString(c.getColumnIndexOrThrow(TRACK_ID)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_NAME)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_ARTIST_NAME)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_IMAGE_PATH)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_PREVIEW_PATH)),
                            c.getLong(c.getColumnIndexOrThrow(TRACK_DURATION)),
                            c.getInt(c.getColumnIndexOrThrow(TRACK_TYPE)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_GENRE_ID)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_CATEGORY_ID))
                    );

                    // Start, end, status, schedule type and calling party are not constructor
                    // arguments, so they are restored here after construction.
                    rbt.setStartBytes(c.getLong(c.getColumnIndexOrThrow(TRACK_START)));
                    rbt.setEndBytes(c.getLong(c.getColumnIndexOrThrow(TRACK_END)));
                    rbt.setStatus(c.getString(c.getColumnIndexOrThrow(TRACK_STATUS)));
                    rbt.setScheduleType(c.getString(c.getColumnIndexOrThrow(TRACK_SCHEDULE_TYPE)));
                    rbt.setCallingparty(c.getString(c.getColumnIndexOrThrow(TRACK_CALLING_PARTY_TYPE)));

                    res.add(rbt);
                } while (c.moveToNext());
            }
            c.close();
        } catch(Exception e) {
            e.printStackTrace();
            // After a failure the method still returns res, holding the rows added before the
            // exception.
            handelException(new RBTException(e.getMessage()));
        } finally {
            if(mDB!=null && mDB.isOpen()){
            }
        }
        return res;
    }

    /**
     * Returns the first row that matches the query, or null when no row matches or an exception
     * occurs.
     */
    public TrackStoreDTO getDefaultRBT(Context ctx) {
        TrackStoreDTO res= null;

        SQLiteDatabase mDB = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(ctx);
            mDB = sdkSQLiteHelper.getReadableDatabase();

            synchronized (mDB) {
                // The values are fixed literals and = in SQLite compares case-sensitively by
                // default, so a stored status of 'Active' would not match.
                String selectQuery = "SELECT  * " +
                        "FROM " + TABLE_NAME + " " +
                        "WHERE " + TRACK_STATUS + " = " + "'active'" + " AND " +
                        TRACK_SCHEDULE_TYPE + " = " + "'DEFAULT'";
                Cursor c = mDB.rawQuery(selectQuery, null);

                if (c.moveToFirst()) {
                    // The PlayTrackDTO is returned through the TrackStoreDTO type. Only start and
                    // end are set after construction, so status, schedule type and calling party
                    // stay at whatever the constructor leaves.
                    res = new PlayTrackDTO(
                            c.getString(c.getColumnIndexOrThrow(TRACK_ID)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_NAME)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_ARTIST_NAME)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_IMAGE_PATH)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_PREVIEW_PATH)),
                            c.getLong(c.getColumnIndexOrThrow(TRACK_DURATION)),
                            c.getInt(c.getColumnIndexOrThrow(TRACK_TYPE)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_GENRE_ID)),
                            c.getString(c.getColumnIndexOrThrow(TRACK_CATEGORY_ID))
                    );

                    res.setStartBytes(c.getLong(c.getColumnIndexOrThrow(TRACK_START)));
                    res.setEndBytes(c.getLong(c.getColumnIndexOrThrow(TRACK_END)));
                }
                c.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if(mDB!=null && mDB.isOpen()){
            }
        }
        return res;
    }

    /**
     * Receives the RBTException built from the exception message in getCachedData and
     * getDefaultRBT. cacheMaker does not call it.
     */
    @Override
    public void handelException(RBTException e) {

    }
}
