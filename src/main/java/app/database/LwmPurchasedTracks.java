/*
 * Reads and writes purchased-track rows in the table_smp_lwm_purchased_tracks SQLite table,
 * building on helpers inherited from TrackCache. Every method gets the shared database from
 * SmpSqliteHelper.getInstance(context), and the two methods that build TrackStoreDTO objects lock
 * that database object while they query. Track ids go through DisplayUtils.normalizeId both when
 * addDownloadedTrack stores a track and when a track is looked up, so lookups compare against the
 * stored form. Before a DTO is handed back, its 100x100 and 300x300 artwork links are rewritten to
 * 800x800. Apart from addDownloadedTrack, failures are caught and logged rather than thrown.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.Logger;

import app.util.DisplayUtils;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;

/**
 * A TrackCache bound to one table: the inherited deleteTrackRows, isClipAdded and
 * cacheOrUpdateTrack are all called with table_smp_lwm_purchased_tracks.
 */
public class LwmPurchasedTracks extends TrackCache {

    
    /**
     * Deletes every row whose artist_name equals aParam exactly, by passing a WHERE clause built
     * here to deleteTrackRows, and returns that call's result. String.valueOf turns a null artist
     * into the text null, so a null argument matches only rows whose artist is the literal word
     * null. If any step throws, the result stays false.
     */
    public boolean deleteTracksByArtist(Context aContext, String aParam) {
        boolean isTrackunTagged = false;
        try {
            StringBuffer sb = new StringBuffer();
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it,
            // for example O'Neil becomes 'O''Neil', so the name cannot end the literal early.
            sb.append("artist_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(aParam)));
            isTrackunTagged = deleteTrackRows(SmpSqliteHelper.getInstance(
                    aContext).getReadableDatabase(),
                    "table_smp_lwm_purchased_tracks", sb.toString());
        } catch (Exception e) {
            Logger.logError(e, Logger.message("got exception deleteArtistTracks :"));
        }

        Logger.log("deleteArtistTracks :", isTrackunTagged);
        return isTrackunTagged;
    }

    
    /**
     * Reports whether the normalised id is present in the table, as the inherited isClipAdded
     * decides, and returns false if that call throws.
     */
    public boolean isTrackDownloaded(Context aContext, String aParam) {
        String track = "isTrackDowanlodedFromLWM  -->" + aParam;
        // The id is normalised before the lookup because addDownloadedTrack stores ids in
        // normalised form.
        aParam = DisplayUtils.normalizeId(aParam);
        Logger.concat("isTrackDowanlodedFromLWM  aTrackStoreDTO -->", aParam);
        boolean isTrackDowanloded = false;
        try {
            isTrackDowanloded = isClipAdded(
                    SmpSqliteHelper.getInstance(aContext).getReadableDatabase(),
                    "table_smp_lwm_purchased_tracks", aParam, null);
        } catch (Exception e1) {
            Logger.logError(e1, Logger.message("got exception isTrackDowanlodedFromLWM :"));
        }
        Logger.log("isTrackDowanlodedFromLWM :", isTrackDowanloded);
        return isTrackDowanloded;
    }


    
    /**
     * Loads one track by id and uses only the first matching row. Returns null when no row matches
     * or when any step throws, which includes a column missing from the table, because
     * getColumnIndexOrThrow raises an error for unknown names.
     */
    public TrackStoreDTO getCachedTrack(Context aContext, String aTrackId) {
        SQLiteDatabase sqLiteDatabase = null;
        String track = ": getLWMCachedTrack :" + aTrackId;
        try {

            // The database object itself is the lock, so this query runs one at a time with any
            // other block that synchronises on the same instance from SmpSqliteHelper.
            sqLiteDatabase = SmpSqliteHelper.getInstance(aContext)
                    .getWritableDatabase();


            synchronized (sqLiteDatabase) {

                StringBuffer sb = new StringBuffer();
                sb.append("SELECT  * FROM table_smp_lwm_purchased_tracks"
                        + " WHERE track_id = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(DisplayUtils.normalizeId(aTrackId))));
                Cursor cursor = sqLiteDatabase.rawQuery(sb.toString(), null);
                // moveToFirst is false for an empty result, which falls through to close the
                // cursor and return null.
                if (cursor.moveToFirst()) {

                    TrackStoreDTO aTrackStoreDTO = new TrackStoreDTO(
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("track_id")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("track_name")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("artist_name")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("image_path")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("preview_path")),
                            cursor.getLong(cursor
                                    .getColumnIndexOrThrow("duration")),
                            cursor.getInt(cursor
                                    .getColumnIndexOrThrow("type")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("genre_id")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("category_id")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("album_name")),
                            cursor.getString(cursor
                                    .getColumnIndexOrThrow("label_name")));

                    // Only a stored value of exactly 1 counts as explicit; 0, 2 or any other
                    // integer gives false.
                    aTrackStoreDTO
                            .setExplicit(cursor
                                    .getInt(cursor.getColumnIndexOrThrow("explicit_flag")) == 1);
                    aTrackStoreDTO
                            .setPrice(cursor.getString(cursor.getColumnIndexOrThrow("track_price")));

                    aTrackStoreDTO.setLableId(cursor.getString(cursor.getColumnIndexOrThrow("label_id")));
                    aTrackStoreDTO.setLableSpecificId(cursor.getString(cursor.getColumnIndexOrThrow("label_specific_id")));
                    aTrackStoreDTO.setIsrc(cursor.getString(cursor.getColumnIndexOrThrow("isrc")));
                    aTrackStoreDTO.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
                    aTrackStoreDTO.setArtistId(cursor.getString(cursor.getColumnIndexOrThrow("artist_id")));
                    aTrackStoreDTO.setGenreName(cursor.getString(cursor.getColumnIndexOrThrow("genre_name")));
                    aTrackStoreDTO.setTrackSubType(cursor.getInt(cursor.getColumnIndexOrThrow("subtype")));
                    // album_name and artist_name were already passed to the constructor; these
                    // setters write them to the DTO again.
                    aTrackStoreDTO.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow("album_name")));
                    aTrackStoreDTO.setTrackArtistName(cursor.getString(cursor.getColumnIndexOrThrow("artist_name")));
                    aTrackStoreDTO.setTrackCompletePreviewPath(cursor.getString(cursor.getColumnIndexOrThrow("complete_preview_path")));
                    aTrackStoreDTO.setLastFeatched(cursor.getLong(cursor.getColumnIndexOrThrow("lastModification")));
                    aTrackStoreDTO.setTracksCount(cursor.getInt(cursor.getColumnIndexOrThrow("tracks_count")));
                    aTrackStoreDTO.setSubCategory(cursor.getString(cursor.getColumnIndexOrThrow("subcategory")));
                    // Upgrade small artwork links to the 800x800 variant
                    String imagePath = aTrackStoreDTO.getTrackImagePath();
                    // A null path is left as it is. Otherwise both checks run in turn, and
                    // replaceAll changes every occurrence: for example .../100x100bb.jpg becomes
                    // .../800x800bb.jpg, and a path with neither size stays unchanged.
                    if(imagePath!=null) {
                        if (imagePath.contains("100x100")) {
                            imagePath = imagePath.replaceAll("100x100", "800x800");
                        }
                        if (imagePath.contains("300x300")) {
                            imagePath = imagePath.replaceAll("300x300", "800x800");
                        }
                        aTrackStoreDTO.setTrackImagePath(imagePath);
                    }
                    String sd = "got cached track -->" + aTrackStoreDTO.getAlbumName() + ", tempDtp.getTrackName()-->" + aTrackStoreDTO.getTrackName();
                    sd = "got getTrackDuration -->" + aTrackStoreDTO.getTrackDuration() + ", tempDtp.getTrackImagePath()-->" + aTrackStoreDTO.getTrackImagePath();

                    // The cursor is closed here on the success path because the return below skips
                    // the later close.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return aTrackStoreDTO;
                }

                if (!cursor.isClosed()) {
                    cursor.close();
				}

            }

        } catch (Exception aE) {
            Log.e("LWMPurchasedTracks", ": cacheMaker error" + aE.getMessage());
            aE.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.isOpen();
            }
        }
        return null;
    }




    
    /**
     * Stores the given track through cacheOrUpdateTrack under its normalised id and always returns
     * true. The caller's DTO is changed in place: the cast yields the same object, so its id and
     * subtype are overwritten.
     */
    public boolean addDownloadedTrack(Context aContext, final  TrackStoreDTO aTrackStoreDTO) {
        TrackStoreDTO aTrackDTO = (TrackStoreDTO) aTrackStoreDTO;
        aTrackDTO.setTrackId(DisplayUtils.normalizeId(aTrackStoreDTO.getTrackId()));
        // Subtype is forced to 12 for every track added through this method, whatever value the
        // caller set.
        aTrackDTO.setTrackSubType(12);
        cacheOrUpdateTrack(aContext, aTrackDTO,  "table_smp_lwm_purchased_tracks");
        // Passes the application preferences, the key scan_dowanloded_tracks_from_lwm and true to
        // Logger.putBoolean. This runs only if cacheOrUpdateTrack returned without throwing.
        Logger.putBoolean(SMPApplication.getInstance().preferences, "scan_dowanloded_tracks_from_lwm", true);

        return true;
    }

    /**
     * Fetches every row whose track_id is in the given raw list; each element is cast to
     * TrackStoreDTO, so any other type ends in the catch. Ids with no row are skipped. Because IN
     * matches each row only once, duplicate ids in the input do not produce duplicate results. The
     * method returns whatever it collected before any failure, which may be an empty list.
     */
    public ArrayList getCachedTracks(Context aContext, ArrayList aTrackDTOS) {

        ArrayList trackList = new ArrayList();
        SQLiteDatabase sqLiteDatabase = null;
        try {

            StringBuffer sb = new StringBuffer();

            sqLiteDatabase = SmpSqliteHelper.getInstance(aContext).getWritableDatabase();


            synchronized (sqLiteDatabase) {
                sb.append("SELECT * FROM table_smp_lwm_purchased_tracks WHERE track_id IN ( ");
                // Builds a quoted, comma-separated list and closes the parenthesis after the last
                // element: for normalised ids a and b the text is IN ( 'a','b' ). With an empty
                // input list the loop never runs, so the parenthesis stays open, rawQuery fails
                // and the method returns an empty list.
                for (int aCount = 0; aCount < aTrackDTOS.size(); aCount++) {
                    sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(
                            DisplayUtils.normalizeId(((TrackStoreDTO) aTrackDTOS.get(aCount)).getTrackId()))));
                    if (aCount != (aTrackDTOS.size() - 1))
                        sb.append(",");
                    else
                        sb.append(" ) ");
                }
                Log.e("LWMPurchasedTracks", "Final Query= " + sb.toString());

                Cursor aCursor = sqLiteDatabase.rawQuery(sb.toString(), null);
                // The cursor is walked from its last row back to the first, so the list is in
                // reverse of the order SQLite returned. The query has no ORDER BY, so neither
                // order follows the input list.
                if (aCursor.moveToLast()) {
                    Log.e("LWMPurchasedTracks", "SONG COUNT FOR DOWNLOADED ALBUM IS YYYYYY=" + aCursor.getCount());
                    do {

                        TrackStoreDTO aTrackStoreDTO =
                                new TrackStoreDTO(
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("track_id")),
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("track_name")),
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("artist_name")),
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("image_path")),
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("preview_path")),
                                        aCursor.getLong(aCursor.getColumnIndexOrThrow("duration")),
                                        aCursor.getInt(aCursor.getColumnIndexOrThrow("type")),
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("genre_id")),
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("category_id")),
                                        aCursor.getString(aCursor.getColumnIndexOrThrow("album_name")),
                                        aCursor.getString(
                                                aCursor.getColumnIndexOrThrow("label_name")));

                        aTrackStoreDTO
                                .setExplicit(aCursor
                                        .getInt(aCursor
                                                .getColumnIndexOrThrow("explicit_flag")) == 1);
                        aTrackStoreDTO
                                .setPrice(aCursor.getString(aCursor
                                        .getColumnIndexOrThrow("track_price")));

                        aTrackStoreDTO.setLableId(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("label_id")));
                        aTrackStoreDTO.setLableSpecificId(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("label_specific_id")));
                        aTrackStoreDTO.setIsrc(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("isrc")));
                        aTrackStoreDTO.setAlbumId(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("album_id")));
                        aTrackStoreDTO.setArtistId(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("artist_id")));
                        aTrackStoreDTO.setGenreName(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("genre_name")));
                        aTrackStoreDTO.setTrackSubType(aCursor.getInt(aCursor
                                .getColumnIndexOrThrow("subtype")));
                        aTrackStoreDTO.setAlbumName(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("album_name")));
                        aTrackStoreDTO.setTrackArtistName(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("artist_name")));
                        aTrackStoreDTO.setTrackCompletePreviewPath(aCursor.getString(aCursor
                                .getColumnIndexOrThrow("complete_preview_path")));
                        aTrackStoreDTO
                                .setLastFeatched(aCursor.getLong(aCursor.getColumnIndexOrThrow("lastModification")));
                        aTrackStoreDTO.setTracksCount(aCursor.getInt(aCursor.getColumnIndexOrThrow("tracks_count")));
                        aTrackStoreDTO.setSubCategory(aCursor.getString(aCursor.getColumnIndexOrThrow("subcategory")));

                        // Upgrade small artwork links to the 800x800 variant
                        String imagePath = aTrackStoreDTO.getTrackImagePath();
                        // This is the same artwork upgrade as in getCachedTrack: null stays null,
                        // and 100x100 and 300x300 both become 800x800.
                        if(imagePath!=null) {
                            if (imagePath.contains("100x100")) {
                                imagePath = imagePath.replaceAll("100x100", "800x800");
                            }
                            if (imagePath.contains("300x300")) {
                                imagePath = imagePath.replaceAll("300x300", "800x800");
                            }
                            aTrackStoreDTO.setTrackImagePath(imagePath);
                        }
                        String sd = "got cached track -->" + aTrackStoreDTO.getAlbumName() + ", tempDtp.getTrackName()-->" + aTrackStoreDTO.getTrackName();
                        sd = "got getTrackDuration -->" + aTrackStoreDTO.getTrackDuration() + ", tempDtp.getTrackImagePath()-->" + aTrackStoreDTO.getTrackImagePath();

                        trackList.add(aTrackStoreDTO);
                    } while (aCursor.moveToPrevious());
                } else {
                    Log.e("LWMPurchasedTracks", "SONG COUNT FOR DOWNLOADED ALBUM IS abc=" + aCursor.getCount());
                }
                if (!aCursor.isClosed()) {
                    aCursor.close();
                }
            }
        } catch (Exception aE) {
            Log.e("LWMPurchasedTracks", ": cacheMaker error" + aE.getMessage());
            aE.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.isOpen();
            }
        }
        return trackList;
    }

    /**
     * Returns the image_path of the first row for the album that has a non-null path, rewritten to
     * the 800x800 variant. Returns null when the album has no rows, when every path is null, or
     * when the query throws before a path is found.
     */
    public String getAlbumImagePath(Context aContext, String aAlbumName) {
        SQLiteDatabase sqLiteDatabase = null;
        String track_path=null;

        try {

            String tableName = "table_smp_lwm_purchased_tracks";

            sqLiteDatabase = SmpSqliteHelper.getInstance(aContext)
                    .getReadableDatabase();


            // The album name is bound as a ? argument rather than joined into the SQL text, so
            // quotes in it need no escaping.
            Cursor cursor = sqLiteDatabase.query(tableName, null,
                    "album_name" + "=?",
                    new String[]{aAlbumName}, null, null, null);
            String wp = "cursor " + cursor.getCount();
            if (cursor.moveToFirst()) {
                do {


                    String trackImagePath = cursor.getString(cursor.getColumnIndexOrThrow("image_path"));
                    // track_path is overwritten on every row: a row with a null path leaves it
                    // null and the loop moves on, and only a non-null value stops the loop.
                    track_path = trackImagePath;
                    // Take the first row with an image and upgrade it to the 800x800 variant
                    if (track_path != null) {
                        if (track_path.contains("100x100")) {
                            track_path = track_path.replaceAll("100x100", "800x800");

                        }
                        if (track_path.contains("300x300")) {
                            track_path = track_path.replaceAll("300x300", "800x800");

                        }
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LWMPurchasedTracks", "got exp -->" + e.getMessage());
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.isOpen();
            }
        }
        return track_path;
    }
}
