/*
 * Caches track records in the SQLite table named by TABLE_NAME and reads them back by track id,
 * using the SDKSQLiteHelper singleton. saveTrack inserts a row only when the inherited
 * isTrackAdded check reports no row for that id, and it builds the row with the inherited
 * getContentValuesObj. getRingbackById and getPlayTrackDTOById run the same single-row query on
 * object_id and copy the same columns, one into a new RingbackTrackDTO and the other into the
 * caller's PlayTrackDTO. Every method catches Exception and prints it, so a failure shows up as a
 * null result or as a silent no-op rather than a thrown error.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;

/**
 * This class is for caching the user's play history tracks and fetching them again.
 * The play history is stored using SQLite.
 */
public class TrackHistoryCache extends SMPTrackStoreCache {

  public static final String LOG_TAG = "TrackHistoryCache";
  /**
   * Used by every query, insert and delete in this class. Each column name read below must exist
   * in this table, or getColumnIndexOrThrow throws.
   */
  public static final String TABLE_NAME = "table_tracks_history";

  /**
   * save the track of play history in sqlite local database using SDKSQLiteHelper
   * @param pContext application context
   * @param track Tracks of history
   */
  public void saveTrack(final Context pContext, final ITrackStore track) {

    SQLiteDatabase database = null;
    try {

      SDKSQLiteHelper db = SDKSQLiteHelper.getInstance(pContext);

      database = db.getWritableDatabase();
      // Locks on the database object returned by the helper, so the existence check and the insert
      // run as one step for threads that lock the same object. Without the lock, two callers
      // saving the same id could both pass the check and both insert.
      synchronized (database) {
        // Any ITrackStore that is not a TrackStoreDTO throws ClassCastException here. The catch
        // below prints it and nothing is saved.
        final TrackStoreDTO trackStoreObject = (TrackStoreDTO) track;

        // A track already stored under the same id is left as it is; newer data for that id is not
        // written over it.
        if (!isTrackAdded(database, TABLE_NAME, trackStoreObject.getTrackId(), null)) {

          final ContentValues contentValuesObj = getContentValuesObj(trackStoreObject);

          // A null result from getContentValuesObj skips the insert without any error.
          if (contentValuesObj != null) {
            database.insert(TABLE_NAME, null, contentValuesObj);
          }
        }

      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (database != null) {
        database.isOpen();
      }
    }
  }

  /**
   * this method for deleting all track .
   * @param pContext application context
   */
  @Override
  public void deleteAllRows(final Context pContext) {

    SQLiteDatabase database = null;
    try {
      SDKSQLiteHelper db = SDKSQLiteHelper.getInstance(pContext);

      database = db.getWritableDatabase();
      // A null where clause makes delete remove every row while keeping the table itself.
      database.delete(TABLE_NAME, null, null);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (database != null) {
        database.isOpen();
      }
    }
  }

  /**
   * this method is for fetching the selected a track of the history
   * @param pContext application context
   * @param pSMPRingbackAssetDTO object store the track data
   * @return object contain the track from history, or null if it is not found
   */
  @Override
  public RingbackTrackDTO getRingbackById(final Context pContext,
          final RingbackAssetDTO pSMPRingbackAssetDTO) {

    RingbackTrackDTO ringbackTrackDTO = null;
    SQLiteDatabase database = null;

    try {

      SDKSQLiteHelper db = SDKSQLiteHelper.getInstance(pContext);

      database = db.getReadableDatabase();

      // The id is bound as a ? argument rather than joined into the SQL text, so its text is
      // compared literally against object_id.
      final String statement = "SELECT  * FROM " + TABLE_NAME + " WHERE object_id = ?";

      // The id is converted with String.valueOf, so a numeric id such as 42 is matched as the text
      // "42".
      final Cursor cursor = database.rawQuery(statement,
              new String[] { String.valueOf(pSMPRingbackAssetDTO.getId()) });

      // Only the first matching row is read, and with no match the result stays null. Column
      // indices are looked up by name, so a missing column throws before the DTO is created and
      // null is returned.
      if (cursor.moveToFirst()) {

        int trackId = cursor.getColumnIndexOrThrow("object_id");
        int trackName = cursor.getColumnIndexOrThrow("name");
        int trackArtistName = cursor.getColumnIndexOrThrow("artist_name");
        int imagePath = cursor.getColumnIndexOrThrow("image_path");
        int previewPath = cursor.getColumnIndexOrThrow("preview_path");
        int duration = cursor.getColumnIndexOrThrow("duration");
        int trackType = cursor.getColumnIndexOrThrow("type");
        int genreId = cursor.getColumnIndexOrThrow("genre_id");
        int categoryId = cursor.getColumnIndexOrThrow("category_id");
        int albumName = cursor.getColumnIndexOrThrow("album_name");
        int labelName = cursor.getColumnIndexOrThrow("label_name");
        int explicitFlag = cursor.getColumnIndexOrThrow("explicit_flag");
        int trackPrice = cursor.getColumnIndexOrThrow("track_price");
        int labelId = cursor.getColumnIndexOrThrow("label_id");
        int labelSpecificId = cursor
                .getColumnIndexOrThrow("label_specific_id");
        int isrc = cursor.getColumnIndexOrThrow("isrc");
        int albumId = cursor.getColumnIndexOrThrow("album_id");
        int artistId = cursor.getColumnIndexOrThrow("artist_id");
        int genreName = cursor.getColumnIndexOrThrow("genre_name");
        int subType = cursor.getColumnIndexOrThrow("subtype");
        int completePreviewPath = cursor
                .getColumnIndexOrThrow("complete_preview_path");
        int lastModification = cursor
                .getColumnIndexOrThrow("lastModification");
        int tracksCount = cursor.getColumnIndexOrThrow("tracks_count");
        int subCategory = cursor.getColumnIndexOrThrow("subcategory");
        ringbackTrackDTO = new RingbackTrackDTO();

        ringbackTrackDTO.setTrackId(cursor.getString(trackId));
        ringbackTrackDTO.setTrackName(cursor.getString(trackName));
        ringbackTrackDTO.setArtist(cursor.getString(trackArtistName));
        ringbackTrackDTO.setTrackImagePath(cursor.getString(imagePath));
        ringbackTrackDTO.setTrackPreviewPath(cursor.getString(previewPath));
        ringbackTrackDTO.setTrackDuration(cursor.getLong(duration));
        ringbackTrackDTO.setTrackType(cursor.getInt(trackType));
        ringbackTrackDTO.setTrackGenreId(cursor.getString(genreId));
        ringbackTrackDTO.setTrackCategoryId(cursor.getString(categoryId));
        ringbackTrackDTO.setAlbumName(cursor.getString(albumName));
        ringbackTrackDTO.setLabelName(cursor.getString(labelName));
        // Only a stored value of exactly 1 means explicit; 0, 2 or any other value gives false.
        ringbackTrackDTO.setExplicit(cursor.getInt(explicitFlag) == 1 ? true : false);
        ringbackTrackDTO.setPrice(cursor.getString(trackPrice));
        ringbackTrackDTO.setLableId(cursor.getString(labelId));
        ringbackTrackDTO.setLableSpecificId(cursor.getString(labelSpecificId));
        ringbackTrackDTO.setIsrc(cursor.getString(isrc));
        ringbackTrackDTO.setAlbumId(cursor.getString(albumId));
        ringbackTrackDTO.setArtistId(cursor.getString(artistId));
        ringbackTrackDTO.setGenreName(cursor.getString(genreName));
        ringbackTrackDTO.setTrackSubType(cursor.getInt(subType));
        ringbackTrackDTO.setTrackCompletePreviewPath(cursor.getString(completePreviewPath));
        ringbackTrackDTO.setLastFeatched(cursor.getLong(lastModification));
        ringbackTrackDTO.setTracksCount(cursor.getInt(tracksCount));
        ringbackTrackDTO.setSubCategory(cursor.getString(subCategory));

        // Auto-renew, status, validity date, type and language come from the passed asset, not
        // from the cached row, so they always reflect the caller's object however old the cached
        // track data is.
        ringbackTrackDTO.setAutoRenew(pSMPRingbackAssetDTO.getAutoRenew());
        ringbackTrackDTO.setStatus(pSMPRingbackAssetDTO.getStatus());
        ringbackTrackDTO.setValiddate(pSMPRingbackAssetDTO.getValiddate());
        ringbackTrackDTO.setType(pSMPRingbackAssetDTO.getType());
        ringbackTrackDTO.setLang(pSMPRingbackAssetDTO.getLang());

      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (database != null) {
        database.isOpen();
      }
    }

    // Null when no row matched or when any step before the DTO was created threw.
    return ringbackTrackDTO;
  }

  /**
   * this method for fetching the track with a given id from the history table using SDKSQLiteHelper
   * @param pContext application context
   * @param pPlayTrackDTO object of the track
   * @return the given object filled from the history table, or null if it is not found
   */
  public PlayTrackDTO getPlayTrackDTOById(final Context pContext, final PlayTrackDTO pPlayTrackDTO) {

    SQLiteDatabase database = null;

    try {
      SDKSQLiteHelper db = SDKSQLiteHelper.getInstance(pContext);

      database = db.getReadableDatabase();

      final String statement =
              "SELECT  * FROM " + TABLE_NAME + " WHERE object_id = ?";

      // Same lookup as getRingbackById, but keyed by the track id already held in the caller's
      // object.
      final Cursor cursor = database.rawQuery(statement,
              new String[] { String.valueOf(pPlayTrackDTO.getTrackId()) });

      if (cursor.moveToFirst()) {

        int trackId = cursor.getColumnIndexOrThrow("object_id");
        int trackName = cursor.getColumnIndexOrThrow("name");
        int trackArtistName = cursor.getColumnIndexOrThrow("artist_name");
        int imagePath = cursor.getColumnIndexOrThrow("image_path");
        int previewPath = cursor.getColumnIndexOrThrow("preview_path");
        int duration = cursor.getColumnIndexOrThrow("duration");
        int trackType = cursor.getColumnIndexOrThrow("type");
        int genreId = cursor.getColumnIndexOrThrow("genre_id");
        int categoryId = cursor.getColumnIndexOrThrow("category_id");
        int albumName = cursor.getColumnIndexOrThrow("album_name");
        int labelName = cursor.getColumnIndexOrThrow("label_name");
        int explicitFlag = cursor.getColumnIndexOrThrow("explicit_flag");
        int trackPrice = cursor.getColumnIndexOrThrow("track_price");
        int labelId = cursor.getColumnIndexOrThrow("label_id");
        int labelSpecificId = cursor
                .getColumnIndexOrThrow("label_specific_id");
        int isrc = cursor.getColumnIndexOrThrow("isrc");
        int albumId = cursor.getColumnIndexOrThrow("album_id");
        int artistId = cursor.getColumnIndexOrThrow("artist_id");
        int genreName = cursor.getColumnIndexOrThrow("genre_name");
        int subType = cursor.getColumnIndexOrThrow("subtype");
        int completePreviewPath = cursor
                .getColumnIndexOrThrow("complete_preview_path");
        int lastModification = cursor
                .getColumnIndexOrThrow("lastModification");
        int tracksCount = cursor.getColumnIndexOrThrow("tracks_count");
        int subCategory = cursor.getColumnIndexOrThrow("subcategory");

        // Fills the caller's own object in place. The returned reference is that same object, so
        // on success the caller sees the new values even if it ignores the return value.
        pPlayTrackDTO.setTrackId(cursor.getString(trackId));
        pPlayTrackDTO.setTrackName(cursor.getString(trackName));
        pPlayTrackDTO.setTrackArtistName(cursor.getString(trackArtistName));
        pPlayTrackDTO.setTrackImagePath(cursor.getString(imagePath));
        pPlayTrackDTO.setTrackPreviewPath(cursor.getString(previewPath));
        pPlayTrackDTO.setTrackDuration(cursor.getLong(duration));
        pPlayTrackDTO.setTrackType(cursor.getInt(trackType));
        pPlayTrackDTO.setTrackGenreId(cursor.getString(genreId));
        pPlayTrackDTO.setTrackCategoryId(cursor.getString(categoryId));
        pPlayTrackDTO.setAlbumName(cursor.getString(albumName));
        pPlayTrackDTO.setLabelName(cursor.getString(labelName));
        // Same rule as in getRingbackById: only a stored 1 becomes true.
        pPlayTrackDTO.setExplicit(cursor.getInt(explicitFlag) == 1 ? true : false);
        pPlayTrackDTO.setPrice(cursor.getString(trackPrice));
        pPlayTrackDTO.setLableId(cursor.getString(labelId));
        pPlayTrackDTO.setLableSpecificId(cursor.getString(labelSpecificId));
        pPlayTrackDTO.setIsrc(cursor.getString(isrc));
        pPlayTrackDTO.setAlbumId(cursor.getString(albumId));
        pPlayTrackDTO.setArtistId(cursor.getString(artistId));
        pPlayTrackDTO.setGenreName(cursor.getString(genreName));
        pPlayTrackDTO.setTrackSubType(cursor.getInt(subType));
        pPlayTrackDTO.setTrackCompletePreviewPath(cursor.getString(completePreviewPath));
        pPlayTrackDTO.setLastFeatched(cursor.getLong(lastModification));
        pPlayTrackDTO.setTracksCount(cursor.getInt(tracksCount));
        pPlayTrackDTO.setSubCategory(cursor.getString(subCategory));
      } else {
        // With no matching row the cursor is closed and null is returned, and the passed object is
        // left untouched.
        cursor.close();
        return null;
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
      // If a cursor read or a setter fails midway, the fields set before the failure stay changed
      // on the caller's object even though null is returned.
      return null;
    } finally {
      if (database != null) {
        database.isOpen();
      }
    }

    return pPlayTrackDTO;
  }
}
