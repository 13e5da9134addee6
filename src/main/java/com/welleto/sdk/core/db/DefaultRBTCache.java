/*
 * Keeps one default track in a single-row SQLite table, together with a playrule id passed in by
 * the caller. saveDefault clears the table and inserts the new row under a lock on the shared
 * database. getCachedData rebuilds a TrackStoreDTO from the first row, and getDefaultPlayruleId
 * reads just the playrule column of that row. reset empties the table. The ICacheMaker write
 * method cacheMaker stores nothing and returns false, so writes go through saveDefault.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.TrackStoreDTO;

public class DefaultRBTCache implements ICacheMaker<TrackStoreDTO> {

    public static final String LOG_TAG = "DefaultRBTCache";
    public static final String KEY_ID = "id";

    public static final String TRACK_ALBUM_NAME = "album_name";
    public static final String TRACK_ARTIST_NAME = "artist_name";
    public static final String TRACK_CATEGORY_ID = "category_id";
    public static final String TRACK_COMPLETE_PREVIEW_PATH = "complete_preview_path";
    public static final String TRACK_DURATION = "duration";
    public static final String TRACK_END = "end";
    public static final String TRACK_GENRE_ID = "genre_id";
    public static final String TRACK_ID = "object_id";
    public static final String TRACK_IMAGE_PATH = "image_path";
    public static final String TRACK_NAME = "name";
    public static final String TRACK_INDEX = "track_index";
    public static final String PLAYRULE_ID = "playrule_id";
    public static final String PLAYRULE_STATUS = "playrule_status";
    public static final String TRACK_LABEL_NAME = "label_name";
    public static final String TRACK_PARENTAL_ADVISORY = "parental_advisory";
    public static final String TRACK_PREVIEW_PATH = "preview_path";
    public static final String TRACK_START = "start";
    public static final String TRACK_SUBCATEGORY = "subcategory";
    public static final String TRACK_SUBTYPE = "subtype";
    public static final String TRACK_TYPE = "type";
    public static final String KEY_LAST_MODIFICATION = "lastModification";

    public static final String TABLE_NAME = "table_default_rbt";

    /**
     * Durations, byte offsets, type codes and status are INTEGER columns; parental advisory is an
     * INTEGER flag that is read back as true only when it equals 1.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + TRACK_ID + " TEXT,"
            + TRACK_NAME + " TEXT,"
            + TRACK_ARTIST_NAME + " TEXT,"
            + TRACK_IMAGE_PATH + " TEXT,"
            + TRACK_PREVIEW_PATH + " TEXT,"
            + TRACK_COMPLETE_PREVIEW_PATH + " TEXT,"
            + TRACK_DURATION + " INTEGER,"
            + TRACK_START + " INTEGER,"
            + TRACK_END + " INTEGER,"
            + TRACK_TYPE + " INTEGER,"
            + TRACK_SUBTYPE + " INTEGER,"
            + TRACK_CATEGORY_ID + " TEXT,"
            + TRACK_GENRE_ID + " TEXT,"
            + TRACK_SUBCATEGORY + " TEXT,"
            + TRACK_ALBUM_NAME + " TEXT,"
            + TRACK_LABEL_NAME + " TEXT,"
            + TRACK_PARENTAL_ADVISORY + " INTEGER,"
            + TRACK_INDEX + " INTEGER,"
            + PLAYRULE_ID + " TEXT,"
            + PLAYRULE_STATUS + " INTEGER,"
            + KEY_LAST_MODIFICATION + " DATETIME)";

    /**
     * Deletes every row. Unlike the other methods it has no try/catch, so a database error reaches
     * the caller.
     */
    public void reset(Context context) {
        SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
        SQLiteDatabase database = sdkSQLiteHelper.getWritableDatabase();
        database.delete(TABLE_NAME, null, null);
    }

    /**
     * Replaces the stored default with track and the given playrule id, and returns true on every
     * path. A null track leaves the existing row untouched, because the delete sits inside the
     * null check.
     */
    public boolean saveDefault(Context context, TrackStoreDTO track, String messagePlayrule) {
        SQLiteDatabase database = null;
        try {
            database = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
            // Delete and insert run together under the lock on the shared database object, so two
            // saveDefault calls on that instance cannot interleave and leave two rows.
            synchronized (database) {
                if (null != track) {
                    database.delete(TABLE_NAME, null, null);
                    ContentValues values = new ContentValues();
                    values.put(TRACK_ID, track.getTrackId());
                    values.put(TRACK_NAME, track.getTrackName());
                    values.put(TRACK_ARTIST_NAME, track.getTrackArtistName());
                    values.put(TRACK_IMAGE_PATH, track.getTrackImagePath());
                    values.put(TRACK_PREVIEW_PATH, track.getTrackPreviewPath());
                    values.put(TRACK_COMPLETE_PREVIEW_PATH, track
                            .getTrackCompletePreviewPath());
                    values.put(TRACK_DURATION, track.getTrackDuration());
                    values.put(TRACK_START, track.getStartBytes());
                    values.put(TRACK_END, track.getEndBytes());
                    values.put(TRACK_TYPE, track.getTrackType());
                    values.put(TRACK_SUBTYPE, track.getTrackSubType());
                    values.put(TRACK_GENRE_ID, track.getTrackGenreId());
                    values.put(TRACK_SUBCATEGORY, track.getSubCategory());
                    values.put(TRACK_ALBUM_NAME, track.getAlbumName());
                    values.put(TRACK_LABEL_NAME, track.getLabelName());
                    // Stored as 1 or 0; getCachedData maps only 1 back to true.
                    values.put(TRACK_PARENTAL_ADVISORY,
                            track.isParentalAdvisory() ? 1 : 0);
                    values.put(TRACK_CATEGORY_ID, track.getTrackCategoryId());
                    values.put(PLAYRULE_ID, messagePlayrule);
                    // PLAYRULE_STATUS takes the track's own default status, while PLAYRULE_ID
                    // takes the separate messagePlayrule argument.
                    values.put(PLAYRULE_STATUS, track.getDefaultStatus());
                    database.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the method still returns true.
            e.printStackTrace();
        } finally {
            // the shared database stays open
            if (database != null) {
                database.isOpen();
            }
        }
        return true;
    }

    @Override
    public TrackStoreDTO getCachedData(Context context) {
        SQLiteDatabase database = null;
        TrackStoreDTO track = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;

            database = SDKSQLiteHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                String trackId = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID));
                String trackName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_NAME));
                String trackArtist = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ARTIST_NAME));
                String trackImagePath = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_IMAGE_PATH));
                String trackPreviewPath = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_PREVIEW_PATH));
                long trackDuration = cursor.getLong(cursor.getColumnIndexOrThrow(TRACK_DURATION));
                int trackType = cursor.getInt(cursor.getColumnIndexOrThrow(TRACK_TYPE));
                String trackGenre = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_GENRE_ID));
                String trackCategory = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_CATEGORY_ID));
                String albumName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ALBUM_NAME));
                String labelName = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_LABEL_NAME));
                track = new TrackStoreDTO(trackId, trackName, trackArtist, trackImagePath, trackPreviewPath, trackDuration, trackType, trackGenre, trackCategory, albumName, labelName);
                track.setTrackCompletePreviewPath(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_COMPLETE_PREVIEW_PATH)));
                track.setTrackSubType(cursor.getInt(cursor.getColumnIndexOrThrow(TRACK_SUBTYPE)));
                track.setStartBytes(cursor.getLong(cursor.getColumnIndexOrThrow(TRACK_START)));
                track.setEndBytes(cursor.getLong(cursor.getColumnIndexOrThrow(TRACK_END)));
                track.setSubCategory(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_SUBCATEGORY)));
                track.setDefaultStatus(cursor.getInt(cursor.getColumnIndexOrThrow(PLAYRULE_STATUS)));
                // Only a stored 1 sets parental advisory, matching the 1 or 0 written by
                // saveDefault.
                track.setParentalAdvisory(cursor.getInt(cursor.getColumnIndexOrThrow(TRACK_PARENTAL_ADVISORY)) == 1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is wrapped and passed to handelException, whose body is empty. If the
            // error came after the constructor ran, the partly filled track is still returned.
            handelException(new RBTException(e.getMessage()));
        } finally {
            // the shared database stays open
            if (database != null) {
                database.isOpen();
            }
        }

        return track;
    }

    @Override
    public boolean cacheMaker(Context context, TrackStoreDTO data) {
        return false;
    }

    @Override
    public void handelException(RBTException rbtException) {
    }

    /**
     * Reads the playrule id that saveDefault stored beside the default track. It returns null when
     * the table is empty, when the column is null, or when the query throws.
     */
    public String getDefaultPlayruleId(Context context) {
        String playruleId = null;
        SQLiteDatabase database = null;
        try {
            database = SDKSQLiteHelper.getInstance(context).getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;

            Cursor cursor = database.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                playruleId = cursor.getString(cursor.getColumnIndexOrThrow(PLAYRULE_ID));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            // the shared database stays open
            if (database != null) {
                database.isOpen();
            }
        }
        return playruleId;
    }
}
