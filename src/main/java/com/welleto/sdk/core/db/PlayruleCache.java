/*
 * Stores play rules in a local SQLite table, where each row ties a play rule id and status to a
 * track id, track title, schedule type and schedule id. savePlayrules replaces the whole table
 * from a list of PlayTrackDTO, and deletePlayrules empties it. The read methods rebuild
 * PlayTrackDTO objects by column name, for all rows, for one schedule type, or for one track.
 * getDefaultPlayruleTrackDTO also fills the DTO through SMPTrackStoreCache and then
 * TrackHistoryCache before laying the play rule columns over it. Every method gets its database
 * from SDKSQLiteHelper.getInstance(ctx) and prints and swallows exceptions, then returns an empty
 * list, null or true.
 */
package com.welleto.sdk.core.db;

import android.util.Log;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class PlayruleCache {

    public static final String TABLE_NAME = "table_playrule";
    public static final String KEY_ID = "id";
    public static final String KEY_LAST_MODIFICATION = "lastModification";
    public static final String PLAYRULE_ID = "playrule_id";
    public static final String PLAYRULE_STATUS = "playrule_status";
    public static final String TRACK_ID = "track_id";
    public static final String SCHEDULE_TYPE = "schedule_type";
    public static final String SCHEDULE_ID = "schedule_id";
    public static final String TRACK_TITLE = "track_title";

    /**
     * SCHEDULE_ID is the only INTEGER data column and is read back with getInt; KEY_ID is the
     * rowid alias that SQLite assigns, because savePlayrules never sets it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            PLAYRULE_ID + " TEXT," +
            PLAYRULE_STATUS + " TEXT," +
            TRACK_ID + " TEXT," +
            SCHEDULE_ID + " INTEGER," +
            SCHEDULE_TYPE + " TEXT," +
            TRACK_TITLE + " TEXT," +
            KEY_LAST_MODIFICATION + " TEXT" + ")";

    public static final String TAG = "PlayruleCache";


    /**
     * Returns true when at least one row carries the given play rule id. The caller supplies the
     * open database, so this method does no locking of its own; String.valueOf turns a null id
     * into the text "null", which matches only a row storing that literal text.
     */
    private boolean isPlayruleAdded(SQLiteDatabase db, String playruleId) {
        boolean isExist = false;
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME
                + " WHERE " + PlayruleCache.PLAYRULE_ID + " = ?", new String[]{String.valueOf(playruleId)});

        if (cursor.getCount() > 0) {
            isExist = true;
        }
        if (cursor.isClosed() == false) {
            cursor.close();
        }
        return isExist;
    }

    /**
     * This method is to remove all the playrules item
     *
     * @return Boolean value
     */
    public boolean deletePlayrules(Context ctx) {
        SQLiteDatabase db = null;
        try {
            db = SDKSQLiteHelper.getInstance(ctx).getWritableDatabase();
            // Locks on the database object like the other writers here, so this delete cannot
            // interleave with the delete-and-insert sequence of savePlayrules on the same
            // instance.
            synchronized (db) {
                db.delete(TABLE_NAME, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }

        }
        // true is returned even when the delete threw and the exception was caught.
        return true;
    }

    /*
    * Get the playrules from db as a list of objects
    * */
    public ArrayList<PlayTrackDTO> getCachedPlayrules(Context ctx) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        // Returned empty rather than null when the table has no rows or the query throws before
        // the first row is read.
        ArrayList<PlayTrackDTO> list = new ArrayList<PlayTrackDTO>();
        SQLiteDatabase db = null;
        try {
            db = SDKSQLiteHelper.getInstance(ctx).getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    PlayTrackDTO tempPlayrule = new PlayTrackDTO();
                    String tempplayruleId = cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_ID));
                    tempPlayrule.setPlayruleId(tempplayruleId);
                    String tempValidUntil = cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_STATUS));
                    tempPlayrule.setStatus(tempValidUntil);
                    String tempscheduleType = cursor.getString(cursor.getColumnIndexOrThrow(SCHEDULE_TYPE));
                    tempPlayrule.setScheduleType(tempscheduleType);
                    // Schedule id is the one value read as an int, which matches its INTEGER
                    // column.
                    int tempScheduleId = cursor.getInt(cursor.getColumnIndexOrThrow(SCHEDULE_ID));
                    tempPlayrule.setScheduleId(tempScheduleId);
                    String trackId = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID));
                    tempPlayrule.setTrackId(trackId);
                    String trackName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_TITLE));
                    tempPlayrule.setTrackName(trackName);
                    list.add(tempPlayrule);
                    String debugLine = "tempPlayrule from db:" + tempscheduleType + ", tempPlayrule -->" + tempplayruleId;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }

        }
        return list;
    }

    /*
    * Get the default playrule based on the schedule type
    * */
    public PlayTrackDTO getDefaultPlayrule(Context ctx, String scheduleType) {
        // The query has one placeholder bound to scheduleType, so the value is never concatenated
        // into the SQL text.
        StringBuffer sb = new StringBuffer();
        PlayTrackDTO playruleTrack = null;

        // Select  Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME
                + " WHERE " + PlayruleCache.SCHEDULE_TYPE + " = ?";
        sb.append(selectQuery);
        SQLiteDatabase db = null;
        try {
            db = SDKSQLiteHelper.getInstance(ctx).getReadableDatabase();
            synchronized (db) {
                Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(scheduleType)});

                // Each matching row replaces playruleTrack, so the result is the last row in
                // cursor order for that schedule type; with no match, or on an exception before a
                // row is read, null is returned. Example: if two rows have schedule type "A", the
                // second one SQLite yields is returned.
                if (cursor.moveToFirst()) {
                    do {
                        playruleTrack = new PlayTrackDTO();
                        playruleTrack.setPlayruleId(cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_ID)));
                        String validUntil = cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_STATUS));
                        playruleTrack.setStatus(validUntil);
                        playruleTrack.setScheduleType(cursor.getString(cursor.getColumnIndexOrThrow(SCHEDULE_TYPE)));
                        playruleTrack.setScheduleId(cursor.getInt(cursor.getColumnIndexOrThrow(SCHEDULE_ID)));
                        String trackId = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID));
                        playruleTrack.setTrackId(trackId);
                        String trackName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_TITLE));
                        playruleTrack.setTrackName(trackName);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }

        }
        return playruleTrack;

    }

    /**
     * Like getDefaultPlayrule, but stops at the first matching row and fills the DTO with track
     * details before applying the play rule columns; returns null when no row matches the schedule
     * type.
     */
    public PlayTrackDTO getDefaultPlayruleTrackDTO(Context ctx, String scheduleType) {
        StringBuffer sb = new StringBuffer();
        PlayTrackDTO playruleTrack = null;

        // Select  Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME
                + " WHERE " + PlayruleCache.SCHEDULE_TYPE + " = ?";
        sb.append(selectQuery);
        SQLiteDatabase db = null;
        try {
            db = SDKSQLiteHelper.getInstance(ctx).getReadableDatabase();
            synchronized (db) {
                Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(scheduleType)});

                if (cursor.moveToFirst()) {
                    do {
                        playruleTrack = new PlayTrackDTO();

                        String trackId = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID));
                        playruleTrack.setTrackId(trackId);

                        // get track details
                        playruleTrack = new SMPTrackStoreCache().getPlayTrackById(ctx, playruleTrack);
                        if (playruleTrack != null)
                            SDKLog.d("TEST", "SMPTrackStoreCache got from getPlayTrackDTOById()  ", Log.DEBUG);
                        else {
                            playruleTrack = new PlayTrackDTO();
                            playruleTrack.setTrackId(trackId);
                            playruleTrack = new TrackHistoryCache().getPlayTrackDTOById(ctx, playruleTrack);
                            if (playruleTrack == null) {
                                SDKLog.d("TEST", "getPlayTrackDTOById()  from cache got null", Log.DEBUG);
                                playruleTrack = new PlayTrackDTO();
                                playruleTrack.setTrackId(trackId);
                            }
                        }

                        // These play rule columns are written after the lookup, so they replace
                        // whatever the looked-up DTO held for play rule id, status, schedule type,
                        // schedule id and track name.
                        playruleTrack.setPlayruleId(cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_ID)));
                        String validUntil = cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_STATUS));
                        playruleTrack.setStatus(validUntil);
                        playruleTrack.setScheduleType(cursor.getString(cursor.getColumnIndexOrThrow(SCHEDULE_TYPE)));
                        playruleTrack.setScheduleId(cursor.getInt(cursor.getColumnIndexOrThrow(SCHEDULE_ID)));
                        String trackName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_TITLE));
                        playruleTrack.setTrackName(trackName);

                        // Leaving after the first row makes the result the first match in cursor
                        // order, unlike getDefaultPlayrule, which keeps the last.
                        break;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }

        }
        return playruleTrack;

    }

    /*
    * check is the given track is set as default and exists in the playrule db
    * Input params: Track id, schedule type
    * */
    public PlayTrackDTO isTrackSetAsDefault(Context ctx, String trackId, String scheduleType) {
        StringBuffer sb = new StringBuffer();
        ArrayList<String> args = new ArrayList<String>();
        PlayTrackDTO playruleTrack = null;

        // Select  Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME
                + " WHERE " + TRACK_ID + " = ?";
        sb.append(selectQuery);
        args.add(String.valueOf(trackId));
        // The schedule type filter is optional. With trackId "7" and scheduleType null the query
        // ends in WHERE track_id = ? with args ["7"]; with scheduleType "X" it adds AND
        // schedule_type = ? and args become ["7", "X"], which keeps the args in placeholder order.
        if (scheduleType != null) {
            sb.append(" AND " + SCHEDULE_TYPE + " = ?");
            args.add(scheduleType);
        }
        SQLiteDatabase db = null;
        try {
            db = SDKSQLiteHelper.getInstance(ctx).getReadableDatabase();
            synchronized (db) {
                Cursor cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));

                // As in getDefaultPlayrule, the last matching row wins, and null means no row
                // exists for that track (and that schedule type, if one was given).
                if (cursor.moveToFirst()) {
                    do {
                        playruleTrack = new PlayTrackDTO();
                        playruleTrack.setPlayruleId(cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_ID)));
                        String validUntil = cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_STATUS));
                        playruleTrack.setStatus(validUntil);
                        playruleTrack.setScheduleType(cursor.getString(cursor.getColumnIndexOrThrow(SCHEDULE_TYPE)));
                        playruleTrack.setScheduleId(cursor.getInt(cursor.getColumnIndexOrThrow(SCHEDULE_ID)));
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID));
                        playruleTrack.setTrackId(id);
                        String trackName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_TITLE));
                        playruleTrack.setTrackName(trackName);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }

        }
        return playruleTrack;

    }

    /**
     * This method replaces the cached playrules with the given list
     *
     * @return Boolean value
     */
    public boolean savePlayrules(Context ctx, ArrayList<PlayTrackDTO> listItems) {
        SQLiteDatabase db = null;

        try {
            db = SDKSQLiteHelper.getInstance(ctx).getWritableDatabase();
            synchronized (db) {
                String staticdebugline = "savePlayrules " + listItems.size() + " in db";
                // Clearing the table first makes each save a full replacement, and an empty list
                // leaves no play rules. The delete and the inserts run under the same lock, so
                // another writer synchronized on this instance cannot slip in between them.
                db.delete(TABLE_NAME, null, null);

                for (int i = 0; i < listItems.size(); i++) {
                    PlayTrackDTO store = listItems.get(i);
                    staticdebugline = "playrule name : " + store.getTrackName() + ",getScheduleType: " + store.getScheduleType() + " in db";

                    // Taken per row and stored in a TEXT column, so rows from one save can differ
                    // by a few milliseconds.
                    long autoLastModification = System.currentTimeMillis();
                    //time stamp
                    ContentValues values = new ContentValues();
                    values.put(PLAYRULE_ID, store.getPlayruleId());
                    values.put(PLAYRULE_STATUS, store.getStatus());
                    values.put(TRACK_ID, store.getTrackId());
                    values.put(SCHEDULE_TYPE, store.getScheduleType());
                    values.put(SCHEDULE_ID, store.getScheduleId());
                    values.put(TRACK_TITLE, store.getTrackName());

                    values.put(KEY_LAST_MODIFICATION, autoLastModification);
                    db.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }
        }
        // Returned on every path, including after an exception was caught and printed.
        return true;
    }
}
