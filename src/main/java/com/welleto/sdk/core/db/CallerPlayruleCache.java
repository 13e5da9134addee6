/*
 * Keeps a local table that links a caller phone number and schedule type to a track, its play rule
 * and display details, and turns a matching row back into a PlayTrackDTO. saveCallerPlayrules
 * wipes the table and writes one row per play track of each caller. tempSaveCallerPlayrule
 * replaces the rows for a single number and schedule type, and getCachedPlayrule reads the first
 * matching row. On lookup, track details come first from SMPTrackStoreCache, then from
 * TrackHistoryCache, and the row's own columns are laid over the result. None of these methods
 * runs CREATE_TABLE, so the table must already exist in the SDKSQLiteHelper database.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class CallerPlayruleCache {


    public static final String TAG = "CallerPlayruleCache";
    /**
     * Table name
     */
    public static final String TABLE_NAME = "table_caller_playrule";

    /**
     * Caller Playrules Table Columns names
     */
    public static final String KEY_ID = "id";
    public static final String PLAYRULE_ID = "playrule_id";
    public static final String PLAYRULE_STATUS = "playrule_status";
    public static final String TRACK_ID = "track_id";
    public static final String CALLER_ID = "caller_id";
    public static final String CALLER_NUMBER = "caller_number";
    public static final String SCHEDULE_TYPE = "schedule_type";
    public static final String SCHEDULE_ID = "schedule_id";

    public static final String TRACK_TITLE = "track_title";
    public static final String TRACK_ARTIST = "track_artist";
    public static final String TRACK_PREVIEW = "track_preview";
    public static final String KEY_LAST_MODIFICATION = "lastModification";


    public static final String NIGHT_SETTINGS = "SEGMENTOFDAY";
    public static final String DAY_SETTINGS = "DEFAULT";

    /**
     * The inserts never put KEY_ID, so SQLite fills it as the row id. Nothing in the schema makes
     * caller number plus schedule type unique, so keeping one row per pair rests on
     * tempSaveCallerPlayrule deleting before it inserts.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + PLAYRULE_ID + " TEXT,"
            + PLAYRULE_STATUS + " TEXT,"
            + TRACK_ID + " TEXT,"
            + TRACK_PREVIEW + " TEXT,"
            + TRACK_ARTIST + " TEXT,"
            + CALLER_ID + " INTEGER,"
            + CALLER_NUMBER + " TEXT,"
            + SCHEDULE_ID + " INTEGER,"
            + SCHEDULE_TYPE + " TEXT,"
            + TRACK_TITLE + " TEXT,"
            + KEY_LAST_MODIFICATION + " TEXT"
            + ")";


    /**
     * Replaces all caller playrules in the local DB with the given list.
     *
     * @param context
     * @param callerPlayruleList callers with their playrules
     */
    public boolean saveCallerPlayrules(final Context context, final ArrayList<CallerPlayruleDTO> callerPlayruleList) {
        SQLiteDatabase callerPlayruleDB = null;
        try {
            final SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            callerPlayruleDB = sdkSQLiteHelper.getWritableDatabase();

            // The delete and every insert run under one lock on the database object, so another
            // block locking the same object cannot interleave with them. No transaction wraps
            // these steps, so an exception part way through leaves the old rows gone and only the
            // rows written so far in place.
            synchronized (callerPlayruleDB) {
                String logMessage = String.format("saveCallerPlayrules " + callerPlayruleList.size() + " in db");

                // Deleting with no where clause clears every row, so the list fully replaces the
                // cache and an empty list leaves the table empty. A null list throws at the size
                // call above, before this delete runs, and the table is left as it was.
                callerPlayruleDB.delete(TABLE_NAME, null, null);

                CallerPlayruleDTO callerPlayruleDTO;
                PlayTrackDTO playruleDTO;


                // Each caller yields one row per play track, with the caller's id and number
                // copied onto each row. A caller whose track list is null or empty adds nothing,
                // so two callers with 3 and 0 tracks give 3 rows.
                for (int i = 0; i < callerPlayruleList.size(); i++) {


                    callerPlayruleDTO = (CallerPlayruleDTO) callerPlayruleList.get(i);
                    String logMessagecaller = i + String.format(": callerPlayruleDTO name %s number :%s", callerPlayruleDTO.getName(), callerPlayruleDTO.getPhonenumber());
                    final ArrayList<PlayTrackDTO> playTrackDTOs = callerPlayruleDTO.getPlayTrackDTOs();


                    if (playTrackDTOs != null && playTrackDTOs.size() > 0) {
                        for (int j = 0; j < playTrackDTOs.size(); j++) {
                            playruleDTO = playTrackDTOs.get(j);

                            String logMessagerule = j + ": savePlayrules " + playruleDTO.getScheduleType() + " in db";
                            // Each row gets its own wall-clock time in milliseconds, so rows from
                            // one save can carry slightly different times.
                            final long lastModification = System.currentTimeMillis();
                            ContentValues values = new ContentValues();
                            values.put(PLAYRULE_ID, playruleDTO.getPlayruleId());
                            values.put(PLAYRULE_STATUS, playruleDTO.getStatus());
                            values.put(TRACK_ID, playruleDTO.getTrackId());
                            values.put(SCHEDULE_TYPE, playruleDTO.getScheduleType());
                            values.put(CALLER_ID, callerPlayruleDTO.getId());
                            values.put(CALLER_NUMBER, callerPlayruleDTO.getPhonenumber());
                            values.put(SCHEDULE_ID, playruleDTO.getScheduleId());
                            values.put(TRACK_TITLE, playruleDTO.getTrackName());
                            values.put(TRACK_ARTIST, playruleDTO.getTrackArtistName());
                            values.put(TRACK_PREVIEW, playruleDTO.getTrackPreviewPath());
                            values.put(KEY_LAST_MODIFICATION, lastModification);

                            callerPlayruleDB.insert(TABLE_NAME, null, values);


                        }

                    }


                }
            }
        } catch (Exception exception) {
            // Errors are only printed, and any rows already written stay in the table.
            exception.printStackTrace();
        } finally {
            if (callerPlayruleDB != null) {
                callerPlayruleDB.isOpen();
            }
        }
        return true;
    }

    /**
     * Writes one row for the given number and schedule type from a track store entry, after
     * removing any existing rows for that pair, so repeated calls keep one row per pair. The row
     * gets no play rule id, status, caller id or schedule id, and those columns stay null.
     */
    public boolean tempSaveCallerPlayrule(final Context context, final TrackStoreDTO trackStoreDTO,
                                                     String callerNumber,
                                                     String scheduleType) {
        SQLiteDatabase callerPlayruleDB = null;
        try {
            final SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            callerPlayruleDB = sdkSQLiteHelper.getWritableDatabase();

            synchronized (callerPlayruleDB) {

                // The existence check and the delete are separate statements, and both run under
                // the same lock, so no other block locking this object can add a row for the pair
                // between them.
                if(isCallerAdded(callerPlayruleDB, callerNumber, scheduleType)) {
                    deleteCaller(callerPlayruleDB, callerNumber, scheduleType);
                }

                final long lastModification = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(TRACK_ID, trackStoreDTO.getTrackId());
                values.put(SCHEDULE_TYPE, scheduleType);
                values.put(CALLER_NUMBER, callerNumber);
                values.put(TRACK_TITLE, trackStoreDTO.getTrackName());
                values.put(TRACK_ARTIST, trackStoreDTO.getTrackArtistName());
                values.put(TRACK_PREVIEW, trackStoreDTO.getTrackPreviewPath());
                values.put(KEY_LAST_MODIFICATION, lastModification);

                callerPlayruleDB.insert(TABLE_NAME, null, values);


            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (callerPlayruleDB != null) {
                callerPlayruleDB.isOpen();
            }
        }
        return true;
    }

    /**
     * Removes every row that matches both the schedule type and the number, and reports whether at
     * least one row was removed. String.valueOf turns a null argument into the text "null", so a
     * null number matches only rows holding that literal text, never SQL NULL.
     */
    private boolean deleteCaller(SQLiteDatabase callerPlayruleDB, String callerNumber, String scheduleType) {
        boolean flag = false;
        String where_clause = SCHEDULE_TYPE+" = ? AND "+ CALLER_NUMBER +" = ?";
        String[] whereArgs = new String[]{String.valueOf(scheduleType), String.valueOf(callerNumber)};
        int result = 0;
        result = callerPlayruleDB.delete(TABLE_NAME, where_clause, whereArgs);
        if(result>0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Reports whether any row holds this schedule type and number by counting all matches, and
     * closes the cursor before returning.
     */
    private boolean isCallerAdded(final SQLiteDatabase callerPlayruleDB, String callerNumber, String scheduleType) {

        boolean isAdded = false;
        Cursor callerPlayruleCursor = null;
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + SCHEDULE_TYPE + " = ? AND "
                + CALLER_NUMBER +" = ?";
        // The arguments follow the placeholder order: schedule type first, then number.
        String[] selectionArgs = new String[]{String.valueOf(scheduleType), String.valueOf(callerNumber)};

        callerPlayruleCursor = callerPlayruleDB.rawQuery(selectQuery, selectionArgs);


        if (callerPlayruleCursor.getCount() > 0) {
            isAdded=true;
        }

        if (!callerPlayruleCursor.isClosed()) {
            callerPlayruleCursor.close();
        }


        return isAdded;
    }

    /**
     * Load the playrule for a provided caller number.
     */
    public PlayTrackDTO getCachedPlayrule(final Context context, final String numbers, final String playruletype) {

        // Only the first matching row is used. With no ORDER BY, SQLite decides which row comes
        // first among several.
        PlayTrackDTO tempPlayrule = new PlayTrackDTO();
        Cursor cursor = null;
        SQLiteDatabase callerPlayruleDB = null;
        try {


            final SDKSQLiteHelper helper = SDKSQLiteHelper.getInstance(context);
            callerPlayruleDB = helper.getReadableDatabase();

            StringBuffer selectQueryBuffer = new StringBuffer();

            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                    + CALLER_NUMBER + " = ?";
            selectQueryBuffer.append(selectQuery);
            String[] selectionArgs = new String[]{String.valueOf(numbers)};

            // A null type drops the schedule filter, so a row with any schedule type for the
            // number can match. With number "123" and type "DEFAULT", the query ends in
            // caller_number = ? AND schedule_type = ? and the arguments are "123" and "DEFAULT".
            if (playruletype != null) {
                selectQuery = " AND " + SCHEDULE_TYPE + " = ?";
                selectQueryBuffer.append(selectQuery);
                selectionArgs = new String[]{String.valueOf(numbers), playruletype};
            }

            String logMessage = String.format("getCachedPlayrule from db :%s", selectQueryBuffer.toString());
            cursor = callerPlayruleDB.rawQuery(selectQueryBuffer.toString(), selectionArgs);

            // No matching row means no cached rule, so the cursor is closed and null is returned.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }


                String playTrackId = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID));
                tempPlayrule.setTrackId(playTrackId);
                logMessage = String.format("tempPlayrule from db:%s, playTrackId -->%s", tempPlayrule.getScheduleType(), playTrackId);

                // Prefer the store cache, then the history cache, else a bare track
                PlayTrackDTO playTrackDTO = new SMPTrackStoreCache().getPlayTrackById(context, tempPlayrule);

                // The history lookup gets a fresh DTO that carries only the track id. If that
                // lookup also finds nothing, a bare DTO with just the id is used, so the code
                // below always has an object to fill.
                if (playTrackDTO == null) {
                    PlayTrackDTO playTrackDTOtemp = new PlayTrackDTO();
                    playTrackDTOtemp.setTrackId(playTrackId);
                    playTrackDTO = new TrackHistoryCache().getPlayTrackDTOById(context, playTrackDTOtemp);

                    if (playTrackDTO == null) {
                        SDKLog.d("TEST","getPlayTrackDTOById()  from cache got null",Log.DEBUG);
                       playTrackDTO = new PlayTrackDTO();
                        playTrackDTO.setTrackId(playTrackId);


                    }
                } else {   SDKLog.d("TEST","SMPTrackStoreCache got from getPlayTrackDTOById()  ",Log.DEBUG);}

                // The play rule fields and the row's artist, preview and title are set over
                // whatever the track caches returned, so the row's values win over the cache's.
                playTrackDTO.setPlayruleId(cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_ID)));
                playTrackDTO.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_STATUS)));
                playTrackDTO.setScheduleType(cursor.getString(cursor.getColumnIndexOrThrow(SCHEDULE_TYPE)));
                playTrackDTO.setScheduleId(cursor.getInt(cursor.getColumnIndexOrThrow(SCHEDULE_ID)));
                playTrackDTO.setTrackArtistName(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ARTIST)));
                playTrackDTO.setTrackPreviewPath(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_PREVIEW)));
                playTrackDTO.setScheduleId(cursor.getInt(cursor.getColumnIndexOrThrow(SCHEDULE_ID)));
                playTrackDTO.setTrackName(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_TITLE)));

                return playTrackDTO;


        } catch (Exception ex) {
            // Any error in the query or the lookups is printed, and the method falls through to
            // return null.
            ex.printStackTrace();
        } finally {
            if (callerPlayruleDB != null) {
                callerPlayruleDB.isOpen();
            }
        }
        return null;
    }

}
