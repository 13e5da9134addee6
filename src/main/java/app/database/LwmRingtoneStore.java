/*
 * Stores and reads rows of the table_smp_lwm_purchased_ringtones table, using helpers inherited
 * from TrackCache and the database handed out by the SmpSqliteHelper singleton. storeTrack
 * normalizes the track id, tags the DTO with a fixed subtype, passes it to cacheOrUpdateTrack and
 * then sets a boolean preference. isTrackDownloaded and getCachedTrack pass their ids through the
 * same DisplayUtils.normalizeId call, so they look up the same form of id that storeTrack writes.
 * The readers catch every exception and return false, null, an empty string or a possibly partial
 * list instead of throwing.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.DisplayUtils;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;

import app.util.Logger;

public class LwmRingtoneStore extends TrackCache {

    public boolean storeTrack(Context context, TrackStoreDTO trackStoreDTO) {

        // The id is normalized before it is written, so lookups that normalize their argument the
        // same way can match this row.
        trackStoreDTO.setTrackId(DisplayUtils.normalizeId(trackStoreDTO.getTrackId()));
        // sub type 11 marks a ringtone purchased through LWM
        trackStoreDTO.setTrackSubType(11);
        cacheOrUpdateTrack(context, trackStoreDTO, "table_smp_lwm_purchased_ringtones");
        // This preference is set on every call, as soon as the cache call above returns without
        // throwing.
        Logger.putBoolean(SMPApplication.getInstance().preferences, "scan_dowanloded_ringtones_from_lwm", true);
        // The result is always true; a failure in the calls above surfaces as an exception, never
        // as false.
        return true;

    }

    public String getRingtoneCoverImage(Context context, String ringTone, String trackId) {
        try {
            String trackPath = null;
            // Only ids containing an underscore produce a path value; for an id such as "abc"
            // trackPath stays null, and null is what getTrackFromTitle receives.
            if (trackId != null && trackId.contains("_"))
                trackPath = getNormalizedIdFromPath(trackId);
            SQLiteDatabase db = SmpSqliteHelper.getInstance(context).getReadableDatabase();
            TrackStoreDTO trackCoverImage = getTrackFromTitle(db, "table_smp_lwm_purchased_ringtones", ringTone, trackPath);
            // A path comes back only when a row was found and its image path is non-null.
            if (trackCoverImage != null && trackCoverImage.getTrackImagePath() != null) {
                return trackCoverImage.getTrackImagePath();
            }
        } catch (Exception e) {
            Logger.logError(e, Logger.message("got exception getRingtoneCoverImage :"));
        }
        // An empty string is returned for no row, for a null image path and for any exception, so
        // callers cannot tell these cases apart.
        return "";
    }

    public ArrayList<TrackStoreDTO> getAllPurchasedRingtones(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<TrackStoreDTO> trackStoreDTOS = new ArrayList<TrackStoreDTO>();

        try {
            // The synchronized block locks on the database object itself, so this query cannot run
            // while other code holds a lock on that same object.
            db = SmpSqliteHelper.getInstance(context).getWritableDatabase();
            synchronized (db) {
                String selectQuery = new StringBuffer()
                        .append("SELECT  * FROM table_smp_lwm_purchased_ringtones").toString();
                // looping through all rows and adding to list
                cursor = db.rawQuery(selectQuery, null);
                // moveToFirst returns false on an empty table, and the method then returns the
                // empty list.
                if (cursor.moveToFirst()) {
                    do {

                        // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                        // absent, which is caught below, so the caller gets only the rows mapped
                        // before the failing one. The column order must match the TrackStoreDTO
                        // constructor's parameter order.
                        TrackStoreDTO tempDtp = new TrackStoreDTO(
                                cursor.getString(cursor.getColumnIndexOrThrow("track_id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("track_name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("artist_name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("image_path")),
                                cursor.getString(cursor.getColumnIndexOrThrow("preview_path")),
                                cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                                cursor.getString(cursor.getColumnIndexOrThrow("genre_id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("category_id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("album_name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("label_name")));
                        // Only a stored value of exactly 1 counts as explicit; 0, 2 or any other
                        // integer gives false.
                        tempDtp.setExplicit(cursor.getInt(cursor.getColumnIndexOrThrow("explicit_flag")) == 1 ? true : false);
                        tempDtp.setPrice(cursor.getString(cursor.getColumnIndexOrThrow("track_price")));
                        tempDtp.setLableId(cursor.getString(cursor.getColumnIndexOrThrow("label_id")));
                        tempDtp.setLableSpecificId(cursor.getString(cursor.getColumnIndexOrThrow("label_specific_id")));
                        tempDtp.setIsrc(cursor.getString(cursor.getColumnIndexOrThrow("isrc")));
                        tempDtp.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
                        tempDtp.setArtistId(cursor.getString(cursor.getColumnIndexOrThrow("artist_id")));
                        tempDtp.setGenreName(cursor.getString(cursor.getColumnIndexOrThrow("genre_name")));
                        // The subtype comes from the stored column, so rows written by storeTrack
                        // come back with 11.
                        tempDtp.setTrackSubType(cursor.getInt(cursor.getColumnIndexOrThrow("subtype")));
                        tempDtp.setTrackCompletePreviewPath(cursor.getString(cursor.getColumnIndexOrThrow("complete_preview_path")));
                        // The lastModification column is what fills the DTO's last-fetched field.
                        tempDtp.setLastFeatched(cursor.getLong(cursor.getColumnIndexOrThrow("lastModification")));
                        tempDtp.setTracksCount(cursor.getInt(cursor.getColumnIndexOrThrow("tracks_count")));
                        tempDtp.setSubCategory(cursor.getString(cursor.getColumnIndexOrThrow("subcategory")));

                        String message;
                        message = "getAllPurchasedRingtones got cached track -->" + tempDtp.getTrackArtistName() + ", tempDtp.getTrackName()-->" + tempDtp.getTrackName();

                        trackStoreDTOS.add(tempDtp);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // After an error the method still returns whatever list it has built so far, possibly
            // empty.
            Log.e("LWMPurchasedRingtones", ": getAllPurchasedRingtones error" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null)
                db.isOpen();
            // The cursor is closed in finally, so it is released on both the normal and the
            // exception path.
            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }
        return trackStoreDTOS;
    }

    public boolean isTrackDownloaded(Context context, String trackId) {
        boolean trackExists = false;
        // Normalizing here makes the lookup use the same id form that storeTrack writes.
        trackId = DisplayUtils.normalizeId(trackId);
        try {
            SQLiteDatabase cursor = SmpSqliteHelper.getInstance(context).getReadableDatabase();
            // The variable named cursor holds the database, and null is passed as the last
            // argument of isClipAdded.
            trackExists = isClipAdded(cursor, "table_smp_lwm_purchased_ringtones", trackId, null);
        } catch (Exception e) {
            Logger.logError(e, Logger.message("got exception isTrackDowanlodedFromLWM :"));
        }
        // This log also runs after a caught exception, in which case it records false.
        Logger.log("isTrackDowanlodedFromLWM :", trackExists);

        return trackExists;
    }

    public TrackStoreDTO getCachedTrack(Context context, String trackId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        TrackStoreDTO tempDtp = null;
        try {
            db = SmpSqliteHelper.getInstance(context).getWritableDatabase();
            synchronized (db) {
                String selectQuery = new StringBuffer()
                        .append("SELECT  * FROM table_smp_lwm_purchased_ringtones WHERE track_id = ?")
                        .toString();
                String message;
                message = ": getLWMCachedTrack :" + trackId;
                // The normalized id is bound as a query argument rather than joined into the SQL
                // string.
                cursor = db.rawQuery(selectQuery, new String[]{DisplayUtils.normalizeId(trackId)});
                // Only the first matching row is mapped; any further rows sharing the id are
                // ignored, and with no match tempDtp stays null.
                if (cursor.moveToFirst()) {
                    tempDtp = new TrackStoreDTO(
                            cursor.getString(cursor.getColumnIndexOrThrow("track_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("track_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("artist_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("image_path")),
                            cursor.getString(cursor.getColumnIndexOrThrow("preview_path")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                            cursor.getString(cursor.getColumnIndexOrThrow("genre_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("category_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("album_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("label_name")));
                    // This column mapping repeats the one in getAllPurchasedRingtones, so a column
                    // added to the table has to be read in both places.
                    tempDtp.setExplicit(cursor.getInt(cursor.getColumnIndexOrThrow("explicit_flag")) == 1 ? true : false);
                    tempDtp.setPrice(cursor.getString(cursor.getColumnIndexOrThrow("track_price")));
                    tempDtp.setLableId(cursor.getString(cursor.getColumnIndexOrThrow("label_id")));
                    tempDtp.setLableSpecificId(cursor.getString(cursor.getColumnIndexOrThrow("label_specific_id")));
                    tempDtp.setIsrc(cursor.getString(cursor.getColumnIndexOrThrow("isrc")));
                    tempDtp.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
                    tempDtp.setArtistId(cursor.getString(cursor.getColumnIndexOrThrow("artist_id")));
                    tempDtp.setGenreName(cursor.getString(cursor.getColumnIndexOrThrow("genre_name")));
                    tempDtp.setTrackSubType(cursor.getInt(cursor.getColumnIndexOrThrow("subtype")));
                    tempDtp.setTrackCompletePreviewPath(cursor.getString(cursor.getColumnIndexOrThrow("complete_preview_path")));
                    tempDtp.setLastFeatched(cursor.getLong(cursor.getColumnIndexOrThrow("lastModification")));
                    tempDtp.setTracksCount(cursor.getInt(cursor.getColumnIndexOrThrow("tracks_count")));
                    tempDtp.setSubCategory(cursor.getString(cursor.getColumnIndexOrThrow("subcategory")));

                    String trackMessage;
                    trackMessage = "got cached track -->" + tempDtp.getAlbumName() + ", tempDtp.getTrackName()-->" + tempDtp.getTrackName();
                }
            }
        } catch (Exception e) {
            Log.e("LWMPurchasedRingtones", ": cacheMaker error" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null)
                db.isOpen();
            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }
        // null means either that no row matched or that an exception was caught and logged.
        return tempDtp;
    }
}
