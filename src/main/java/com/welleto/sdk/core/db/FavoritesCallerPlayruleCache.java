/*
 * Stores and reads back one track per playrule label in the table_favorites_caller_playrule SQLite
 * table, using the label_name column as the key. saveTrack removes any rows already stored under
 * the label, then inserts the given track's columns, built by the superclass's getContentValuesObj
 * and tagged with that label. getFavDefault finds the first row under a label and rebuilds a
 * TrackStoreDTO from it column by column. getCreateTable supplies the schema whose column names
 * both methods depend on. Both public methods get the database from the shared SDKSQLiteHelper
 * singleton and catch every exception, printing its stack trace.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;

/** This class is responsible for saving and fetching of favorites caller and fave default playrule data */
public class FavoritesCallerPlayruleCache extends SMPTrackStoreCache {

	public static final String LOG_TAG = "FavoritesCallerPlayruleCache";

	public static final String TABLE_NAME = "table_favorites_caller_playrule";

	/**
	 * Only reads: it counts the rows whose label_name equals the given name and returns true when
	 * there is at least one. The cursor is closed before returning.
	 */
	private boolean isFaveCallerAdded(SQLiteDatabase writeDB, String name) {

		boolean isDeleted = false;

		String query = "SELECT  * FROM " + TABLE_NAME
				+ " WHERE label_name = ?";

		Cursor c = writeDB.rawQuery(query, new String[]{String.valueOf(name)});

		int count = c.getCount();

		if (count > 0) {
			isDeleted = true;
		}

		if (!c.isClosed())
			c.close();

		return isDeleted;

	}

	/** Delete a fav caller record for corresponding playrule
	 * 
	 * @param writeDB
	 * @param labelName
	 * @return true if row(s) deleted otherwise false */
	private boolean deleteFaveCaller(SQLiteDatabase writeDB, String labelName) {

		boolean result = false;

		String where = "label_name" + " = ?";

		// Removes every row with that label_name, not just the first; saveTrack ignores the
		// boolean result.
		int rows = writeDB.delete(TABLE_NAME, where, new String[]{String.valueOf(labelName)});
		if (rows > 0) {
			result = true;
		}
		return result;
	}
	/** This method first deletes the record already saved for the playrule
	 * and then saves the track, unless it is already added,
	 * against the corresponding playrule.
	 * 
	 * @param context
	 *            application context
	 * @param iTrackStore
	 *            TrackStore object
	 * @param playrule
	 *            playrule name */
	public void saveTrack(Context context, ITrackStore iTrackStore, String playrule) {


			SQLiteDatabase database = null;
			try {
				database = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
		// Locking on the shared database instance keeps the check, delete and insert together
		// against other code that synchronizes on the same object, such as GenresCache.cacheMaker;
		// writers that do not synchronize are not held back.
		synchronized (database) {
			// Deleting first keeps at most one row per label: saving track B under label X after
			// track A removes A's row before B is inserted.
			if (isFaveCallerAdded(database, playrule)) {
				// delete existing fave caller
				deleteFaveCaller(database, playrule);
			}
				// The cast needs the concrete TrackStoreDTO; any other ITrackStore throws
				// ClassCastException, which the catch below prints, with the label's earlier row
				// already deleted.
				TrackStoreDTO trackStoreDTO = (TrackStoreDTO) iTrackStore;

				// When isTrackAdded returns true for this track id in this table, the insert is
				// skipped, so the label is left with no row after the delete above.
				if (!this.isTrackAdded(database, TABLE_NAME, trackStoreDTO.getTrackId(), null)) {
					ContentValues initialValues = getContentValuesObj(trackStoreDTO);
						// label_name is added after the track columns are filled, and it is the
						// key that getFavDefault and deleteFaveCaller search on.
						initialValues.put("label_name", playrule);
						database.insert(TABLE_NAME, null, initialValues);
				}
		}
				}	catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(database != null)
				database.isOpen();
		}

	}

	/** Fetch Fave Default TrackStoreDTO object for a particular playrule
	 * 
	 * @param context
	 *            application context
	 * @param playrule
	 *            playrule name
	 * @return TrackStoreDTO object */
	public TrackStoreDTO getFavDefault(Context context, String playrule) {
		SQLiteDatabase database = null;
		TrackStoreDTO dto = null;
		try {
			database = SDKSQLiteHelper.getInstance(context).getReadableDatabase();
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE label_name = ?";
			Cursor c = database.rawQuery(query, new String[]{String.valueOf(playrule)});

			// With no matching row the cursor is closed and null is returned; otherwise only the
			// first matching row is read.
			if (!c.moveToFirst()) {
				c.close();
				return null;
			}

				dto = new TrackStoreDTO();
				// Every index is resolved by name before any value is read, so a table missing one
				// of these columns makes getColumnIndexOrThrow throw IllegalArgumentException,
				// which is caught below and turns the result into null.
				int trackIdIndex = c.getColumnIndexOrThrow("object_id");
				int trackNameIndex = c.getColumnIndexOrThrow("name");
				int trackArtistIndex = c.getColumnIndexOrThrow("artist_name");
				int trackImagePathIndex = c.getColumnIndexOrThrow("image_path");
				int trackPreviewPathIndex = c.getColumnIndexOrThrow("preview_path");
				int trackDurationIndex = c.getColumnIndexOrThrow("duration");
				int trackTypeIndex = c.getColumnIndexOrThrow("type");
				int trackGenreIndex = c.getColumnIndexOrThrow("genre_id");
				int trackCategoryIndex = c.getColumnIndexOrThrow("category_id");
				int albumNameIndex = c.getColumnIndexOrThrow("album_name");
				int labelIndex = c.getColumnIndexOrThrow("label_name");
				int explicitIndex = c.getColumnIndexOrThrow("explicit_flag");
				int priceIndex = c.getColumnIndexOrThrow("track_price");
				int lableIdIndex = c.getColumnIndexOrThrow("label_id");
				int lableSpecificIdIndex = c.getColumnIndexOrThrow("label_specific_id");
				int isrcIndex = c.getColumnIndexOrThrow("isrc");
				int albumIdIndex = c.getColumnIndexOrThrow("album_id");
				int artistIdIndex = c.getColumnIndexOrThrow("artist_id");
				int genreNameIndex = c.getColumnIndexOrThrow("genre_name");
				int trackSubTypeIndex = c.getColumnIndexOrThrow("subtype");
				int trackCompletePreviewPathIndex = c.getColumnIndexOrThrow("complete_preview_path");
				int lastFeatchedIndex = c.getColumnIndexOrThrow("lastModification");
				int tracksCountIndex = c.getColumnIndexOrThrow("tracks_count");
				int subCategoryIndex = c.getColumnIndexOrThrow("subcategory");


				dto.setTrackId(c.getString(trackIdIndex));
				dto.setTrackName(c.getString(trackNameIndex));
				dto.setTrackArtistName(c.getString(trackArtistIndex));
				dto.setTrackImagePath(c.getString(trackImagePathIndex));
				dto.setTrackPreviewPath(c.getString(trackPreviewPathIndex));
				dto.setTrackDuration(c.getLong(trackDurationIndex));
				dto.setTrackType(c.getInt(trackTypeIndex));
				dto.setTrackGenreId(c.getString(trackGenreIndex));
				dto.setTrackCategoryId(c.getString(trackCategoryIndex));
				dto.setAlbumName(c.getString(albumNameIndex));
				dto.setLabelName(c.getString(labelIndex));
				// Only a stored 1 counts as explicit; 0 or any other number gives false.
				dto.setExplicit(c.getInt(explicitIndex) == 1 ? true : false);
				dto.setPrice(c.getString(priceIndex));
				dto.setLableId(c.getString(lableIdIndex));
				dto.setLableSpecificId(c.getString(lableSpecificIdIndex));
				dto.setIsrc(c.getString(isrcIndex));
				dto.setAlbumId(c.getString(albumIdIndex));
				dto.setArtistId(c.getString(artistIdIndex));
				dto.setGenreName(c.getString(genreNameIndex));
				dto.setTrackSubType(c.getInt(trackSubTypeIndex));
				dto.setTrackCompletePreviewPath(c.getString(trackCompletePreviewPathIndex));
				dto.setLastFeatched(c.getLong(lastFeatchedIndex));
				dto.setTracksCount(c.getInt(tracksCountIndex));
				dto.setSubCategory(c.getString(subCategoryIndex));


			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading returns null, the same result as when no row exists, so
			// callers cannot tell the two apart.
			return null;
		} finally {
			if(database != null)
				database.isOpen();
		}

		return dto;
	}

	/**
	 * Builds the CREATE TABLE IF NOT EXISTS statement for any given table name, concatenating the
	 * name into the SQL rather than binding it. id is an INTEGER PRIMARY KEY that SQLite assigns
	 * when an insert leaves it out. The column names must match those read in getFavDefault, or
	 * its getColumnIndexOrThrow calls fail.
	 */
	public static String getCreateTable(String tableName) {


		StringBuilder tableCreation = new StringBuilder();

		tableCreation.append("CREATE TABLE IF NOT EXISTS ");

		tableCreation.append(tableName).append("(");
		tableCreation.append("id").append(" INTEGER PRIMARY KEY,");
		tableCreation.append("object_id").append(" TEXT,");
		tableCreation.append("name").append(" TEXT,");
		tableCreation.append("artist_id").append(" TEXT,");
		tableCreation.append("artist_name").append(" TEXT,");
		tableCreation.append("image_path").append(" TEXT,");
		tableCreation.append("preview_path").append(" TEXT,");
		tableCreation.append("complete_preview_path").append(" TEXT,");
		tableCreation.append("duration").append(" INTEGER,");
		tableCreation.append("type").append(" INTEGER,");
		tableCreation.append("subtype").append(" INTEGER,");
		tableCreation.append("category_id").append(" TEXT,");
		tableCreation.append("genre_id").append(" TEXT,");
		tableCreation.append("genre_name").append(" TEXT,");
		tableCreation.append("subcategory").append(" TEXT,");
		tableCreation.append("album_id").append(" TEXT,");
		tableCreation.append("album_name").append(" TEXT,");
		tableCreation.append("track_price").append(" TEXT,");
		// track_currency, track_individual_id, track_index and availability are created here but
		// getFavDefault does not read them.
		tableCreation.append("track_currency").append(" TEXT,");
		tableCreation.append("track_individual_id").append(" TEXT,");
		tableCreation.append("track_index").append(" INTEGER,");
		tableCreation.append("explicit_flag").append(" INTEGER,");
		tableCreation.append("isrc").append(" TEXT,");
		tableCreation.append("label_id").append(" TEXT,");
		tableCreation.append("label_specific_id").append(" TEXT,");
		tableCreation.append("label_name").append(" TEXT,");
		tableCreation.append("availability").append(" TEXT,");
		tableCreation.append("tracks_count").append(" INTEGER,");
		tableCreation.append("lastModification").append(" INTEGER)");


		return tableCreation.toString();

	}

}
