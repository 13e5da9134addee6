/*
 * Caches catalogue tracks in one SQLite table and reads them back as store, play or ringback track
 * objects. getCreateTable builds the schema from the column-name constants, and every insert,
 * query and cursor lookup below uses the same constants, so a column renamed in one place must
 * match everywhere. cacheMaker turns each track into a row with getContentValuesObj and inserts it
 * only when isTrackAdded finds no row with the same track id and category id. getCachedData pages
 * through one category's rows, while the lookups by id or by name take the first matching row.
 * Every method that opens the database, except isTrackAdded, catches its own exceptions and
 * returns an empty list, null or true instead of throwing.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields besides constants; every call reaches the table through
 * SDKSQLiteHelper.getInstance(context).
 */
public class SMPTrackStoreCache {


	public static final String LOG_TAG = "SMPTrackStoreCache";
	public static final String TABLE_NAME = "table_smp_tracks";

	/**
	 * Declared INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid and fills it on
	 * insert, because getContentValuesObj never sets it.
	 */
	public static final String KEY_ID = "id";
	/**
	 * Not unique in the schema. Duplicates are kept out only by the isTrackAdded check in
	 * cacheMaker, which pairs this id with the category id.
	 */
	public static final String TRACK_ID = "object_id";
	public static final String TRACK_NAME = "name";
	public static final String TRACK_ARTIST_NAME = "artist_name";
	public static final String TRACK_IMAGE_PATH = "image_path";
	public static final String TRACK_PREVIEW_PATH = "preview_path";
	public static final String TRACK_COMPLETE_PREVIEW_PATH = "complete_preview_path";
	public static final String TRACK_DURATION = "duration";
	public static final String TRACK_TYPE = "type";
	public static final String TRACK_SUBTYPE = "subtype";
	public static final String TRACK_GENRE_ID = "genre_id";
	public static final String TRACK_GENRE_NAME = "genre_name";
	public static final String TRACK_CATEGORY_ID = "category_id";
	public static final String TRACK_ALBUM_NAME = "album_name";
	public static final String TRACK_ARTIST_ID = "artist_id";
	public static final String TRACK_ALBUM_ID = "album_id";
	/**
	 * Stored as 1 or 0 and read back by testing for 1.
	 */
	public static final String TRACK_EXPLICIT = "explicit_flag";
	public static final String TRACK_AVAILABILITY = "availability";
	public static final String TRACK_ISRC = "isrc";
	public static final String LABEL_SPECIFIC_ID = "label_specific_id";
	public static final String LABEL_NAME = "label_name";
	public static final String LABEL_ID = "label_id";
	public static final String TRACK_PRICE = "track_price";
	/**
	 * Holds the insert time in epoch milliseconds, set in getContentValuesObj, not a time supplied
	 * by the track.
	 */
	public static final String KEY_LAST_MODIFICATION = "lastModification";
	public static final String TRACKS_COUNT = "tracks_count";
	public static final String TRACK_SUBCATEGORY = "subcategory";
	public static final String TRACK_INDIVIDUAL_PRICE_ID = "track_individual_id";
	public static final String TRACK_CURRENCY = "track_currency";
	public static final String TRACK_INDEX = "track_index";

	/**
	 * The table name is appended unquoted, so it must be a valid SQL identifier. Because of IF NOT
	 * EXISTS, a table that already exists keeps the columns it was created with, even if the list
	 * here has changed.
	 */
	public static String getCreateTable(String tableName) {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE IF NOT EXISTS ");
		query.append(tableName);
		query.append("(");
		query.append(KEY_ID);
		query.append(" INTEGER PRIMARY KEY,");
		query.append(TRACK_ID);
		query.append(" TEXT,");
		query.append(TRACK_NAME);
		query.append(" TEXT,");
		query.append(TRACK_ARTIST_ID);
		query.append(" TEXT,");
		query.append(TRACK_ARTIST_NAME);
		query.append(" TEXT,");
		query.append(TRACK_IMAGE_PATH);
		query.append(" TEXT,");
		query.append(TRACK_PREVIEW_PATH);
		query.append(" TEXT,");
		query.append(TRACK_COMPLETE_PREVIEW_PATH);
		query.append(" TEXT,");
		query.append(TRACK_DURATION);
		query.append(" INTEGER,");
		query.append(TRACK_TYPE);
		query.append(" INTEGER,");
		query.append(TRACK_SUBTYPE);
		query.append(" INTEGER,");
		query.append(TRACK_CATEGORY_ID);
		query.append(" TEXT,");
		query.append(TRACK_GENRE_ID);
		query.append(" TEXT,");
		query.append(TRACK_GENRE_NAME);
		query.append(" TEXT,");
		query.append(TRACK_SUBCATEGORY);
		query.append(" TEXT,");
		query.append(TRACK_ALBUM_ID);
		query.append(" TEXT,");
		query.append(TRACK_ALBUM_NAME);
		query.append(" TEXT,");
		query.append(TRACK_PRICE);
		query.append(" TEXT,");
		query.append(TRACK_CURRENCY);
		query.append(" TEXT,");
		query.append(TRACK_INDIVIDUAL_PRICE_ID);
		query.append(" TEXT,");
		query.append(TRACK_INDEX);
		query.append(" INTEGER,");
		query.append(TRACK_EXPLICIT);
		query.append(" INTEGER,");
		query.append(TRACK_ISRC);
		query.append(" TEXT,");
		query.append(LABEL_ID);
		query.append(" TEXT,");
		query.append(LABEL_SPECIFIC_ID);
		query.append(" TEXT,");
		query.append(LABEL_NAME);
		query.append(" TEXT,");
		query.append(TRACK_AVAILABILITY);
		query.append(" TEXT,");
		query.append(TRACKS_COUNT);
		query.append(" INTEGER,");
		query.append(KEY_LAST_MODIFICATION);
		// The last column ends with ")" instead of a comma, which closes the column list.
		query.append(" INTEGER)");
		return query.toString();
	}

	/**
	 * Every element is cast to TrackStoreDTO, so any other ITrackStore implementation, like a null
	 * list, throws an exception that is caught and logged. Tracks inserted before the failure stay
	 * in the table, and the rest are skipped. The result is true in every case, so it cannot tell
	 * a caller whether anything was stored.
	 */
	public boolean cacheMaker(Context context, List<ITrackStore> tracks) {

		SQLiteDatabase db = null;
		try {

			db = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
			// Calls that lock this same database object run the check-then-insert loop one at a
			// time. No explicit transaction is opened, so each insert commits on its own.
			synchronized (db) {
				for (ITrackStore track : tracks) {
					TrackStoreDTO trackDto = (TrackStoreDTO) track;
					// A track that appears in two categories is stored twice, once per category. A
					// track with a null category id counts as present when any row has its id.
					if (!isTrackAdded(db, TABLE_NAME, track.getTrackId(), track.getTrackCategoryId())) {
						ContentValues contentValues = getContentValuesObj(trackDto);
						// Null means getContentValuesObj caught an exception for this track, and
						// the track is skipped without a log line from this loop.
						if (contentValues != null) {
							// SQLiteDatabase.insert reports failure by returning -1 rather than
							// throwing, so a failed row does not stop the loop.
							db.insert(TABLE_NAME, null, contentValues);
						}
					}

				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, ": cacheMaker error" + e.getMessage());
			e.printStackTrace();
		} finally {

			if (db != null) {
				db.isOpen();
			}
		}

		return true;
	}

	/**
	 * A null where clause deletes every row but keeps the table and its schema. Errors are printed
	 * and not rethrown.
	 */
	public void deleteAllRows(Context context) {
		SQLiteDatabase db = null;
		try {
			db = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}

	}

	public void deleteCategoryTracks(Context context, String categoryId) {
		SQLiteDatabase db = null;
		try {
			db = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
			// String.valueOf turns a null categoryId into the text "null". Such a call matches
			// only rows whose category is that literal text, not rows where the category is SQL
			// NULL.
			db.delete(TABLE_NAME, TRACK_CATEGORY_ID + " = ?", new String[] { String.valueOf(categoryId) });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "deleteCategoryTracks Exception:" + e.getMessage());
		} finally {

			if (db != null)
				db.isOpen();
		}

	}

	/**
	 * Returns one page of the category's rows. The offset is currentScreen times recordLimit. For
	 * example, currentScreen 2 with recordLimit 20 gives LIMIT 20 OFFSET 40, which is rows 41 to
	 * 60. The query has no ORDER BY, so rows come in SQLite's scan order. The list is empty when
	 * nothing matches, and on an exception it keeps the rows read before the failure.
	 */
	public ArrayList<ITrackStore> getCachedData(Context context, String categoryId, int currentScreen, int recordLimit) {
		ArrayList<ITrackStore> list = new ArrayList<ITrackStore>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = SDKSQLiteHelper.getInstance(context).getReadableDatabase();

			// Only the category id is bound as a parameter. Limit and offset are ints, so they are
			// concatenated as digits. The long cast stops the offset product from overflowing int,
			// and SQLite treats a negative LIMIT as no limit.
			cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + TRACK_CATEGORY_ID + " = ?"
					+ " LIMIT " + recordLimit + " OFFSET " + ((long) currentScreen * recordLimit),
					new String[] { String.valueOf(categoryId) });
			// On an empty result, moveToFirst returns false, so the column lookups and the loop
			// are skipped.
			if (cursor.moveToFirst()) {
				// Column indexes are looked up once before the loop. If a column is missing, for
				// example in a table created from an older schema, getColumnIndexOrThrow throws,
				// and the method returns an empty list.
				int trackIdIndex = cursor.getColumnIndexOrThrow(TRACK_ID);
				int trackNameIndex = cursor.getColumnIndexOrThrow(TRACK_NAME);
				int artistnameIndex = cursor.getColumnIndexOrThrow(TRACK_ARTIST_NAME);
				int trackImageIndex = cursor.getColumnIndexOrThrow(TRACK_IMAGE_PATH);
				int trackPreviewIndex = cursor.getColumnIndexOrThrow(TRACK_PREVIEW_PATH);
				int trackDurationIndex = cursor.getColumnIndexOrThrow(TRACK_DURATION);
				int trackTypeIndex = cursor.getColumnIndexOrThrow(TRACK_TYPE);
				int genreIdIndex = cursor.getColumnIndexOrThrow(TRACK_GENRE_ID);
				int subCatIndex = cursor.getColumnIndexOrThrow(TRACK_CATEGORY_ID);
				int albumNameIndex = cursor.getColumnIndexOrThrow(TRACK_ALBUM_NAME);
				int labelNameIndex = cursor.getColumnIndexOrThrow(LABEL_NAME);
				int explicitIndex = cursor.getColumnIndexOrThrow(TRACK_EXPLICIT);
				int priceIndex = cursor.getColumnIndexOrThrow(TRACK_PRICE);
				int lableidIndex = cursor.getColumnIndexOrThrow(LABEL_ID);
				int lableSpecificIndex = cursor.getColumnIndexOrThrow(LABEL_SPECIFIC_ID);
				int isrcIndex = cursor.getColumnIndexOrThrow(TRACK_ISRC);
				int albumIdIndex = cursor.getColumnIndexOrThrow(TRACK_ALBUM_ID);
				int artistIdIndex = cursor.getColumnIndexOrThrow(TRACK_ARTIST_ID);
				int genreNameIndex = cursor.getColumnIndexOrThrow(TRACK_GENRE_NAME);
				int subTypeIndex = cursor.getColumnIndexOrThrow(TRACK_SUBTYPE);
				int completePreviewIndex = cursor.getColumnIndexOrThrow(TRACK_COMPLETE_PREVIEW_PATH);
				int modificationIndex = cursor.getColumnIndexOrThrow(KEY_LAST_MODIFICATION);
				int trackCountIndex = cursor.getColumnIndexOrThrow(TRACKS_COUNT);
				int subCategoryIndex = cursor.getColumnIndexOrThrow(TRACK_SUBCATEGORY);
				int individualPriceIdIndex = cursor.getColumnIndexOrThrow(TRACK_INDIVIDUAL_PRICE_ID);
				int currencyIndex = cursor.getColumnIndexOrThrow(TRACK_CURRENCY);

				do {
					TrackStoreDTO track = null;
					// subCatIndex reads the category id column, not TRACK_SUBCATEGORY, which is
					// read separately through subCategoryIndex below.
					track = new TrackStoreDTO(cursor.getString(trackIdIndex), cursor.getString(trackNameIndex),
							cursor.getString(artistnameIndex), cursor.getString(trackImageIndex),
							cursor.getString(trackPreviewIndex), cursor.getLong(trackDurationIndex),
							cursor.getInt(trackTypeIndex), cursor.getString(genreIdIndex),
							cursor.getString(subCatIndex), cursor.getString(albumNameIndex),
							cursor.getString(labelNameIndex));

					// Only a stored 1 gives true; any other value gives false.
					int val = cursor.getInt(explicitIndex);
					boolean explicit = false;
					if (val == 1) {
						explicit = true;
					}
					track.setExplicit(explicit);
					track.setPrice(cursor.getString(priceIndex));
					track.setLableId(cursor.getString(lableidIndex));
					track.setLableSpecificId(cursor.getString(lableSpecificIndex));
					track.setIsrc(cursor.getString(isrcIndex));
					track.setAlbumId(cursor.getString(albumIdIndex));
					track.setArtistId(cursor.getString(artistIdIndex));
					track.setGenreName(cursor.getString(genreNameIndex));
					track.setTrackSubType(cursor.getInt(subTypeIndex));
					track.setTrackCompletePreviewPath(cursor.getString(completePreviewIndex));
					// This is the insert time written by getContentValuesObj, not when the data
					// was fetched from elsewhere.
					track.setLastFeatched(cursor.getLong(modificationIndex));
					track.setTracksCount(cursor.getInt(trackCountIndex));
					track.setSubCategory(cursor.getString(subCategoryIndex));
					track.setIndividualBuyId(cursor.getString(individualPriceIdIndex));
					track.setCurrency(cursor.getString(currencyIndex));
					list.add(track);

				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "got exp -->" + e.getMessage());
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}
		return list;
	}

	/**
	 * Method to get the content values object to insert in the DB.
	 * 
	 * @param track
	 * 
	 * @return {@code ContentValues}
	 */
	public ContentValues getContentValuesObj(TrackStoreDTO track) {
		// The time is taken once, so every column of this row shares the same stamp. Within one
		// cacheMaker call, each track gets its own stamp.
		long time = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		// Any exception from a getter, including a NullPointerException on a null track, throws
		// away the whole row. The method then returns null, and cacheMaker skips the track.
		try {
			values.put(TRACK_ID, track.getTrackId());
			values.put(TRACK_NAME, track.getTrackName());
			values.put(TRACK_ARTIST_NAME, track.getTrackArtistName());
			values.put(TRACK_IMAGE_PATH, track.getTrackImagePath());
			values.put(TRACK_PREVIEW_PATH, track.getTrackPreviewPath());
			values.put(TRACK_COMPLETE_PREVIEW_PATH, track.getTrackCompletePreviewPath());
			values.put(TRACK_DURATION, track.getTrackDuration());
			values.put(TRACK_TYPE, track.getTrackType());
			values.put(TRACK_SUBTYPE, track.getTrackSubType());
			values.put(TRACK_GENRE_ID, track.getTrackGenreId());
			values.put(TRACK_GENRE_NAME, track.getGenreName());
			values.put(TRACK_SUBCATEGORY, track.getSubCategory());

			values.put(TRACK_ALBUM_NAME, track.getAlbumName());
			values.put(TRACK_ARTIST_ID, track.getArtistId());
			values.put(TRACK_ALBUM_ID, track.getAlbumId());
			// Stored as 1 or 0, and getCachedData reads it back by testing for 1.
			values.put(TRACK_EXPLICIT, track.isExplicit() ? 1 : 0);
			values.put(TRACK_AVAILABILITY, track.getAvailability());
			values.put(TRACK_ISRC, track.getIsrc());
			values.put(LABEL_SPECIFIC_ID, track.getLableSpecificId());
			values.put(LABEL_NAME, track.getLabelName());
			values.put(LABEL_ID, track.getLableId());
			// getCachedData finds a row only through this column. A null category is stored as SQL
			// NULL, which its "= ?" query never matches.
			values.put(TRACK_CATEGORY_ID, track.getTrackCategoryId());
			values.put(TRACK_PRICE, track.getPrice());
			values.put(KEY_LAST_MODIFICATION, time);
			values.put(TRACKS_COUNT, track.getTracksCount());

			values.put(TRACK_INDIVIDUAL_PRICE_ID, track.getIndividualBuyId());
			values.put(TRACK_CURRENCY, track.getCurrency());

		} catch (Exception e) {
			Log.e(LOG_TAG, "got exception --->" + e.getMessage());
			return null;
		}

		return values;
	}

	/**
	 * Method to check if track already exists in DB based on the trackId .
	 * 
	 * @param db
	 *            Its a SQLiteDatabase
	 * @param tableName
	 *            Its a SQLiteDatabase table name
	 * @param trackId
	 *            Its a  track id that need to be checked.
	 * 
	 * @param categoryId
	 *            is a category id .
	 * 
	 * @return {@code boolean} true if track exists in DB.
	 */
	public boolean isTrackAdded(SQLiteDatabase db, String tableName, String trackId, String categoryId) {
		boolean trackAvailable = false;
		StringBuffer query = new StringBuffer();
		List<String> args = new ArrayList<String>();
		// Selects whole rows only to count them; the columns are never read.
		query.append("SELECT  * FROM " + tableName + " WHERE " + TRACK_ID + " = ?");
		// A null trackId becomes the text "null" rather than a SQL NULL comparison.
		args.add(String.valueOf(trackId));
		// Without a category id, the category condition is dropped. The check then passes for a
		// row with this track id in any category.
		if (categoryId != null) {
			query.append(" AND " + TRACK_CATEGORY_ID + " = ?");
			args.add(categoryId);
		}
		// This query sits outside any try block, so errors reach the caller; in cacheMaker they
		// end the whole batch.
		Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
		if (cursor.getCount() > 0) {
			trackAvailable = true;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return trackAvailable;
	}
	
	/**
	 * Fills the given track with the data cached for its track id.
	 * 
	 * @param context
	 * @param playTrackDto
	 * 
	 * @return the filled {@code PlayTrackDTO}, or null if the track is not cached
	 */
	public PlayTrackDTO getPlayTrackById(Context context, PlayTrackDTO playTrackDto) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		PlayTrackDTO playTrack = null;
		try {
			db = SDKSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + TRACK_ID + " = ?",
					new String[] { String.valueOf(playTrackDto.getTrackId()) });
			if (cursor.moveToFirst()) {
				// Writes into the caller's own object and returns it, so the argument itself is
				// updated. If the id exists in several categories, the first row returned wins.
				// Fields not set below keep the values the caller gave them.
				playTrack = playTrackDto;
				playTrack.setTrackId(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID)));
				playTrack.setTrackName(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_NAME)));
				playTrack.setTrackArtistName(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ARTIST_NAME)));
				playTrack.setTrackImagePath(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_IMAGE_PATH)));
				playTrack.setTrackPreviewPath(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_PREVIEW_PATH)));
				playTrack.setTrackDuration(cursor.getLong(cursor.getColumnIndexOrThrow(TRACK_DURATION)));
				playTrack.setTrackType(cursor.getInt(cursor.getColumnIndexOrThrow(TRACK_TYPE)));
				playTrack.setTrackCategoryId(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_CATEGORY_ID)));
				playTrack.setTrackGenreId(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_GENRE_ID)));
				playTrack.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ALBUM_NAME)));
				playTrack.setLabelName(cursor.getString(cursor.getColumnIndexOrThrow(LABEL_NAME)));
				playTrack.setTrackSubType(cursor.getInt(cursor.getColumnIndexOrThrow(TRACK_SUBTYPE)));
				playTrack.setSubCategory(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_SUBCATEGORY)));
				
				int individualPriceIdIndex = cursor.getColumnIndexOrThrow(TRACK_INDIVIDUAL_PRICE_ID);
				int currencyIndex = cursor.getColumnIndexOrThrow(TRACK_CURRENCY);
				
				playTrack.setIndividualBuyId(cursor.getString(individualPriceIdIndex));
				playTrack.setCurrency(cursor.getString(currencyIndex));
			} else {
				// When no row matches, the method returns null and the caller's object is left as
				// it was.
				Log.e(LOG_TAG, "tracks not found from DB");
				cursor.close();
				return null;
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			// After a failure the method returns null, but setters that already ran have changed
			// the caller's object.
			return null;
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}

		return playTrack;

	}
	
	/**
	 * Builds a new RingbackTrackDTO from the first row with the asset's id, then copies the
	 * renewal flag, status, validity date, type and language from the asset. The table has no
	 * columns for those five fields. It returns null when no row matches, when ringbackAsset is
	 * null, or on any other exception.
	 */
	public RingbackTrackDTO getRingbackById(Context context, RingbackAssetDTO ringbackAsset) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		RingbackTrackDTO ringbackTrackDto = null;
		try {
			db = SDKSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + TRACK_ID + " = ?",
					new String[] { String.valueOf(ringbackAsset.getId()) });
			if (cursor.moveToFirst()) {
				ringbackTrackDto = new RingbackTrackDTO();
				ringbackTrackDto.setTrackId(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ID)));
				ringbackTrackDto.setTrackName(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_NAME)));
				ringbackTrackDto.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ARTIST_NAME)));
				ringbackTrackDto.setTrackImagePath(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_IMAGE_PATH)));
				ringbackTrackDto.setTrackPreviewPath(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_PREVIEW_PATH)));
				ringbackTrackDto.setTrackDuration(cursor.getLong(cursor.getColumnIndexOrThrow(TRACK_DURATION)));
				ringbackTrackDto.setTrackType(cursor.getInt(cursor.getColumnIndexOrThrow(TRACK_TYPE)));
				ringbackTrackDto.setTrackCategoryId(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_CATEGORY_ID)));
				ringbackTrackDto.setTrackGenreId(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_GENRE_ID)));
				ringbackTrackDto.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_ALBUM_NAME)));
				ringbackTrackDto.setLabelName(cursor.getString(cursor.getColumnIndexOrThrow(LABEL_NAME)));
				ringbackTrackDto.setTrackSubType(cursor.getInt(cursor.getColumnIndexOrThrow(TRACK_SUBTYPE)));
				ringbackTrackDto.setTrackCompletePreviewPath(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_COMPLETE_PREVIEW_PATH)));
				ringbackTrackDto.setSubCategory(cursor.getString(cursor.getColumnIndexOrThrow(TRACK_SUBCATEGORY)));
				
				int individualPriceIdIndex = cursor.getColumnIndexOrThrow(TRACK_INDIVIDUAL_PRICE_ID);
				int currencyIndex = cursor.getColumnIndexOrThrow(TRACK_CURRENCY);
				
				ringbackTrackDto.setIndividualBuyId(cursor.getString(individualPriceIdIndex));
				ringbackTrackDto.setCurrency(cursor.getString(currencyIndex));
				
				// These five fields come from the asset passed in, not from the cache, so they
				// reflect the caller's data.
				ringbackTrackDto.setAutoRenew(ringbackAsset.getAutoRenew());
				ringbackTrackDto.setStatus(ringbackAsset.getStatus());
				ringbackTrackDto.setValiddate(ringbackAsset.getValiddate());
				ringbackTrackDto.setType(ringbackAsset.getType());
				ringbackTrackDto.setLang(ringbackAsset.getLang());
				
				
			} else {
				Log.e(LOG_TAG, "tracks not found from DB");
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}

		return ringbackTrackDto;
	}

	/**
	 * Looks a track up by name, not id. If several rows share the name, for example the same track
	 * cached under two categories, only the first row's image path is returned. The result is null
	 * when nothing matches or on an exception.
	 */
	public String getTrackImagePathByName(Context context, String trackName) {
		String path = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = SDKSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + TRACK_NAME + " = ?",
					new String[] { String.valueOf(trackName) });
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(TRACK_IMAGE_PATH));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}

		return path;
	}

}
