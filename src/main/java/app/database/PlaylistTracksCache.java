/*
 * Keeps the tracks of each playlist in table_smp_playlist_tracks, with each row tied to a playlist
 * by playlist_id. addTrack checks with isTrackAdded that the track id is not already in that
 * playlist, builds the row with buildTrackValues and inserts it under a lock on the shared helper
 * database. removeTrack deletes rows by the best identifier the track carries, and getTrackCount
 * counts rows for one playlist or for all; PlaylistCache calls it for every cached playlist. Each
 * method opens the database through the SmpSqliteHelper singleton using the Context it is given.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;
import java.util.List;

public class PlaylistTracksCache {

    public PlaylistTracksCache() {
        super();
    }

    /**
     * Copies the track's fields into one row and adds the owning playlist id and the current time
     * as lastModification; returns null if reading the DTO throws, and addTrack then skips the
     * insert.
     */
    public ContentValues buildTrackValues(TrackStoreDTO trackDTO, int playlistId) {

        ContentValues values = null;

        long currentTimeMillis = System.currentTimeMillis();
        values = new ContentValues();

        try {

            values.put("track_id", trackDTO.getTrackId());
            values.put("track_name", trackDTO.getTrackName());
            values.put("artist_name", trackDTO.getTrackArtistName());

            values.put("image_path", trackDTO.getTrackImagePath());

            values.put("preview_path", trackDTO.getTrackPreviewPath());

            values.put("complete_preview_path", trackDTO
                       .getTrackCompletePreviewPath());

            values.put("duration", Long.valueOf(trackDTO.getTrackDuration()));

            values.put("type", trackDTO.getTrackType());
            values.put("subtype", trackDTO.getTrackSubType());

            values.put("genre_id", trackDTO.getTrackGenreId());
            values.put("genre_name", trackDTO.getGenreName());
            values.put("subcategory", trackDTO.getSubCategory());
            values.put("album_name", trackDTO.getAlbumName());
            values.put("artist_id", trackDTO.getArtistId());
            values.put("album_id", trackDTO.getAlbumId());
            // SQLite has no boolean type, so the flag is stored as 1 or 0.
            values.put("explicit_flag", trackDTO.isExplicit() ? 1 : 0);
            values.put("availability", trackDTO.getAvailability());
            values.put("isrc", trackDTO.getIsrc());
            values.put("label_specific_id", trackDTO.getLableSpecificId());
            values.put("label_name", trackDTO.getLabelName());
            values.put("label_id", trackDTO.getLableId());
            values.put("category_id", trackDTO.getTrackCategoryId());

            values.put("track_price", trackDTO.getPrice());

            values.put("lastModification", currentTimeMillis);

            values.put("tracks_count", trackDTO.getTracksCount());

            values.put("playlist_id", playlistId);
        } catch (Exception e) {
            Logger.logError(e, Logger.message("got exception --->"), "PlaylistTracksCache");
            values = null;
        }
        return values;

    }

    public boolean addTrack(Context context, TrackStoreDTO trackDTO, int playlistId) {
        SQLiteDatabase db = null;
        try {
            synchronized (db = SmpSqliteHelper.getInstance(context).getWritableDatabase()) {

                ContentValues values = null;

                // A track counts as already added when its id is found within this playlist; the
                // same track may still be added to other playlists.
                if (!isTrackAdded(db, "table_smp_playlist_tracks", trackDTO.getTrackId(), playlistId)) {
                    values = this.buildTrackValues(trackDTO, playlistId);

                    if (values != null) {

                        db.insert("table_smp_playlist_tracks", null, values);

                        String message = ": added -->" + trackDTO.getTrackName();
                    }

                } else {

                    String message = ": added alreday -->" + trackDTO.getTrackName();
                }
            }
        }

        catch (Exception e) {
            Log.e("PlaylistTracksCache", ": cacheMaker error" + e.getMessage());
            e.printStackTrace();
        } finally {

            // the database is left open, its state is only queried
            if (null != db) {
                db.isOpen();
            }
        }
        // success is reported even when nothing was inserted
        return true;
    }

    /**
     * Picks the first identifier that is not null, in the order track id, complete preview path,
     * preview path, then name; e.g. a null id and a complete preview path "a" give the clause
     * "complete_preview_path = ?" with argument "a". The clause has no playlist_id term, so
     * matching rows are deleted from every playlist.
     */
    public static boolean removeTrack(Context context, TrackStoreDTO trackDTO) {
        SQLiteDatabase db = null;
        int raws = 0;
        try {

            db = SmpSqliteHelper.getInstance(context).getWritableDatabase();
            synchronized (db) {

                List<String> list = new ArrayList<String>();
                StringBuffer whereCaluz = new StringBuffer();

                if (trackDTO.getTrackId() != null) {
                    whereCaluz.append("track_id = ? ");
                    list.add(trackDTO.getTrackId());
                }

                else if (trackDTO.getTrackCompletePreviewPath() != null) {
                    whereCaluz.append("complete_preview_path = ? ");
                    list.add(trackDTO.getTrackCompletePreviewPath());
                }

                else if (trackDTO.getTrackPreviewPath() != null) {
                    whereCaluz.append("preview_path = ? ");
                    list.add(trackDTO.getTrackPreviewPath());
                }

                else {
                    whereCaluz.append("track_name = ? ");
                    list.add(trackDTO.getTrackName());
                }

                raws = db.delete("table_smp_playlist_tracks", whereCaluz.toString(),
                                 list.toArray(new String[list.size()]));

                // True only when at least one row was deleted; no match or an error gives false.
                if (raws > 0) {

                    return true;

                }
            }

        } catch (Exception e) {
            Log.e("PlaylistTracksCache", ": removeTrack error" + e.getMessage());
            e.printStackTrace();

        } finally {

            if (null != db) {
                db.isOpen();
            }
        }

        return false;
    }

    /**
     * Returns whether any row in the given table has this track id; a playlistId of -1 leaves out
     * the playlist filter, so any playlist matches. Query errors are not caught here and reach the
     * caller.
     */
    public boolean isTrackAdded(SQLiteDatabase db, String tableName, String trackId, int playlistId) {
        Cursor cursor = null;
        boolean isTrackAdded = false;

        StringBuffer selectQuery = new StringBuffer();

        // the track id is passed as a bound argument
        selectQuery.append("SELECT  * FROM " + tableName + " WHERE track_id = ?");

        if (playlistId != -1) {
            selectQuery.append(" AND playlist_id = '" + playlistId +
                               "'");
        }

        Logger.message(" insdie the isClipAdded:").append(selectQuery.toString()).toString();

        // String.valueOf turns a null id into the text "null", so a missing id is looked up as
        // that literal value.
        cursor = db.rawQuery(selectQuery.toString(), new String[] {
            String.valueOf(trackId)
        });

        if (cursor.getCount() > 0) {

            isTrackAdded = true;

        } else {

            isTrackAdded = false;
        }

        // Closed before returning so each check leaves no cursor open.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        Logger.concat(" insdie the isClipAdded:", isTrackAdded);

        return isTrackAdded;

    }

    /**
     * @return the count of the tracks
     */
    public int getTrackCount(Context context, int playlistId) {

        // Counts by loading the matching rows and reading the cursor's row count; -1 counts the
        // tracks of all playlists together, and any error returns 0.
        SQLiteDatabase db = null;

        Cursor cursor = null;
        int count = 0;

        try {
            db = SmpSqliteHelper.getInstance(context).getReadableDatabase();

            StringBuffer selectQuery = new StringBuffer();

            selectQuery.append("SELECT  * FROM table_smp_playlist_tracks");

            if (playlistId != -1) {
                selectQuery.append(" WHERE playlist_id = " + playlistId);
            }

            String queryMessage = " insdie the getCachedData:" + selectQuery.toString();

            cursor = db.rawQuery(selectQuery.toString(), null);

            count = cursor.getCount();
            String countMessage = "cursor count -" + count;

            cursor.close();

        } catch (Exception e) {

            e.printStackTrace();
            Log.e("PlaylistTracksCache", "got exp -->" + e.getMessage());
        } finally {

            if (null != db) {
                db.isOpen();
            }

        }
        return count;
    }
}
