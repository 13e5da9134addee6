/*
 * Keeps a local SQLite list of playlists in table_smp_playlist, one row per playlist name, and
 * reads it back for display. Adding, migrating and renaming each take the writable database from
 * the SmpSqliteHelper singleton, lock on it, and first call playlistExists, so a name already
 * stored is never inserted or renamed onto twice. getCachedPlaylists reads every playlist row and
 * takes each playlist's track count from PlaylistTracksCache. Failures are logged and turned into
 * false or an empty list rather than thrown.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.Logger;

import com.welleto.smp.dto.PlaylistDTO;

import java.util.ArrayList;

public class PlaylistCache {

    /**
     * Passed to SmpSqliteHelper.getInstance on every call, so it must stay usable for as long as
     * this object is used.
     */
    public Context context;

    public PlaylistCache(Context context) {
        super();
        this.context = context;
    }

    public boolean addPlaylist(String playListName) {
        SQLiteDatabase db = null;
        boolean isInserted = false;

        try {
            // Locking on the database object makes the exists check and the insert one step for
            // every caller that locks on the same helper database.
            synchronized (db = SmpSqliteHelper.getInstance(this.context).getWritableDatabase()) {

                String message = ": playListName cacheMaker :" + playListName;
                ContentValues values = null;

                // Names are unique by this check only, so a second add of the same name returns
                // false without touching the table.
                if (!playlistExists(db, playListName)) {
                    values = this.buildPlaylistValues(playListName);

                    if (values != null) {

                        db.insert("table_smp_playlist", null, values);
                        // Set after insert without looking at its result, so true means an insert
                        // was attempted for a new name.
                        isInserted = true;
                    }
                }
            }
        }

        catch (Exception e) {
            Log.e("PlaylistCache", ": cacheMaker error" + e.getMessage());
            e.printStackTrace();
        } finally {

            // the database is left open, its state is only queried
            if (null != db) {
                db.isOpen();
            }
        }
        return isInserted;
    }

    /**
     * Makes a new playlist row whose id and lastModification are both the current time, e.g. 1700
     * ms gives playlist_id 1700 and lastModification 1700, and whose track count starts at 0;
     * returns null if filling the values throws.
     */
    public ContentValues buildPlaylistValues(String playListName) {

        ContentValues values = null;

        long currentTimeMillis = System.currentTimeMillis();
        values = new ContentValues();

        try {
            values.put("playlist_id", currentTimeMillis);
            values.put("playlist_name", playListName);
            values.put("tracks_count", 0);
            values.put("lastModification", currentTimeMillis);
        } catch (Exception e) {
            Logger.logError(e, Logger.message("got exception --->"), "PlaylistCache");
            values = null;
        }
        return values;
    }

    /**
     * Looks the name up with a bound argument, so quotes in the name need no escaping; the cursor
     * is always closed, and any error is logged and reported as false.
     */
    public boolean playlistExists(SQLiteDatabase db, String playListName) {
        boolean ifStored = false;

        Cursor cursor = null;
        try {

            cursor = db.query("table_smp_playlist", null, "playlist_name=?", new String[] {
                playListName
            }, null, null, null);

            ifStored = cursor.getCount() > 0;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PlaylistCache", "got exp -->" + e.getMessage());
        } finally {

            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.isOpen();
            }
        }
        return ifStored;
    }

    /**
     * Unlike addPlaylist, keeps the id and track count carried by the DTO and only stamps
     * lastModification with the current time; an existing name is skipped and reported as false.
     */
    public boolean migratePlaylist(PlaylistDTO playlistDTO) {
        SQLiteDatabase db = null;
        boolean isInserted = false;
        try {
            synchronized (db = SmpSqliteHelper.getInstance(this.context).getWritableDatabase()) {

                String message = ": migratePlaylistCache playListName :" + playlistDTO.getName();
                ContentValues values = null;
                values = new ContentValues();

                long currentTimeMillis = System.currentTimeMillis();

                if (!playlistExists(db, playlistDTO.getName())) {
                    values.put("playlist_id", playlistDTO.getPlaylistId());
                    values.put("playlist_name", playlistDTO.getName());
                    values.put("tracks_count", playlistDTO.getTracksCount());
                    values.put("lastModification", currentTimeMillis);

                    db.insert("table_smp_playlist", null, values);

                    isInserted = true;
                }
            }
        }

        catch (Exception e) {
            Log.e("PlaylistCache", ": migratePlaylistCache error" + e.getMessage());
            e.printStackTrace();
        } finally {

            if (null != db) {
                db.isOpen();
            }
        }
        return isInserted;
    }

    public boolean renamePlaylist(String oldPlayListName, String newPlayListName) {

        SQLiteDatabase db = null;
        int rows = 0;
        try {

            db = SmpSqliteHelper.getInstance(this.context).getWritableDatabase();
            synchronized (db) {

                ContentValues values = new ContentValues();
                values.put("playlist_name", newPlayListName);

                // A rename onto a name that is already stored is refused and returns false, which
                // also makes renaming a playlist to its own name a no-op.
                if (!playlistExists(db, newPlayListName)) {
                    // Get the playlist id of old playlist

                    long id = getPlaylistId(db, oldPlayListName);

                    // getPlaylistId returns 0 when the old name is not found, so here the id
                    // serves only as an existence check; the update itself still matches by name.
                    if (id != 0) {
                        // Update the old playlist with new playlist name

                        rows = db.update("table_smp_playlist", values, "playlist_name=?",
                                                       new String[] {
                            oldPlayListName
                        });

                        String message = rows + ": updated from " + oldPlayListName + " to " + newPlayListName;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("PlaylistCache", ": cacheMaker error" + e.getMessage());
            e.printStackTrace();
        } finally {

            if (null != db) {
                db.isOpen();
            }

        }

        // True only when the update changed at least one row; a missing old name, a taken new name
        // or any error all give false.
        return rows > 0 ? true : false;
    }

    /**
     * Returns the playlists found so far, or an empty list, when the query fails; it never returns
     * null.
     */
    public ArrayList<PlaylistDTO> getCachedPlaylists() {

        ArrayList<PlaylistDTO> list = new ArrayList<PlaylistDTO>();
        SQLiteDatabase db = null;
        PlaylistTracksCache tracksCache = null;
        PlaylistDTO playlistDTO = null;
        try {
            tracksCache = new PlaylistTracksCache();
            db = SmpSqliteHelper.getInstance(this.context).getReadableDatabase();

            String selectQuery = "SELECT  * FROM table_smp_playlist";
            String queryMessage = " insdie the getCachedData:" + selectQuery;

            Cursor cursor = db.rawQuery(selectQuery, null);

            String countMessage = "cursor " + cursor.getCount();
            if (cursor.moveToFirst()) {

                do {
                    playlistDTO = new PlaylistDTO();
                    playlistDTO.setPlaylistId(cursor.getInt(cursor.getColumnIndexOrThrow(
                                "playlist_id")));
                    playlistDTO.setName(cursor.getString(cursor.getColumnIndexOrThrow(
                                "playlist_name")));

                    // This column value is replaced a few lines below, so the stored tracks_count
                    // is not what callers see.
                    playlistDTO.setTracksCount(cursor.getInt(cursor.getColumnIndexOrThrow(
                                "tracks_count")));
                    list.add(playlistDTO);

                    String playlistMessage = "---> getPlaylistId:" + playlistDTO.getPlaylistId() + ":"
                            + playlistDTO.getName();

                    // Getting the track count for each playlist id
                    playlistDTO.setTracksCount(tracksCache.getTrackCount(this.context, playlistDTO.getPlaylistId()));

                } while (cursor.moveToNext());

            }

            cursor.close();

        } catch (Exception e) {

            e.printStackTrace();
            Log.e("PlaylistCache", "got exp -->" + e.getMessage());

        } finally {
            if (null != db) {

                db.isOpen();
            }
        }

        return list;
    }

    /**
     * Returns the playlist_id of the first row with this name, or 0 when there is none; it has no
     * try block, so query errors reach the caller, which in renamePlaylist is caught there.
     */
    public long getPlaylistId(SQLiteDatabase db, String playListName) {
        Cursor cursor = null;
        long id = 0;

        StringBuffer selectQuery = new StringBuffer();
        selectQuery.append("SELECT  * FROM table_smp_playlist WHERE playlist_name = '" + playListName + "'");

        String message = " insdie the getPlaylistId:" + selectQuery.toString();

        cursor = db.query("table_smp_playlist", null, "playlist_name=?", new String[] {
            playListName
        }, null, null, null);

        if (cursor.getCount() > 0) {
            Logger.message(" getPlaylistId got entry:").append(cursor.getCount()).toString();
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_id"));

                String idMessage = " getPlaylistId got entry   playlistId:" + id;
            }
        } else {

            Logger.message(" getPlaylistId got entry:").append(cursor.getCount()).toString();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return id;
    }
}
