/*
 * Keeps track records in SQLite tables that share one column layout, where the table name is
 * chosen by the caller on each call. Records arrive as TrackStoreDTO objects: toContentValues
 * flattens one into a row, and the two cursor readers rebuild DTOs column by column. The cache
 * methods first look up an existing row by track id or name, then either insert a new row or
 * update the existing one. The methods that take a Context get the shared database from
 * SmpSqliteHelper and lock on it. The others expect the caller to pass an open database.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;

import app.util.Logger;

public class TrackCache {

	/**
	 * Log tag used by Log.e in the cache and delete paths; toContentValues passes the same literal
	 * to Logger directly.
	 */
	private static final String TAG = "SMPTracksCache";

	/**
	 * Column names are shared by the CREATE statement, toContentValues and both cursor readers, so
	 * a rename here changes the schema and every read and write together.
	 */
	private static final String COL_ID = "id";
	private static final String COL_TRACK_ID = "track_id";
	private static final String COL_TRACK_NAME = "track_name";
	private static final String COL_ARTIST_ID = "artist_id";
	private static final String COL_ARTIST_NAME = "artist_name";
	private static final String COL_IMAGE_PATH = "image_path";
	private static final String COL_PREVIEW_PATH = "preview_path";
	private static final String COL_COMPLETE_PREVIEW_PATH = "complete_preview_path";
	private static final String COL_DURATION = "duration";
	private static final String COL_TYPE = "type";
	private static final String COL_SUB_TYPE = "subtype";
	private static final String COL_CATEGORY = "category_id";
	private static final String COL_GENRE_ID = "genre_id";
	private static final String COL_GENRE_NAME = "genre_name";
	private static final String COL_SUB_CATEGORY = "subcategory";
	private static final String COL_ALBUM_ID = "album_id";
	private static final String COL_ALBUM_NAME = "album_name";
	private static final String COL_TRACK_PRICE = "track_price";
	private static final String COL_TRACK_INDEX = "track_index";
	private static final String COL_EXPLICIT = "explicit_flag";
	private static final String COL_ISRC = "isrc";
	private static final String COL_LABEL_ID = "label_id";
	private static final String COL_LABEL_SPACIFIC_ID = "label_specific_id";
	private static final String COL_LABEL_NAME = "label_name";
	private static final String COL_AVAILABILITY = "availability";
	private static final String COL_TRACKS_COUNT = "tracks_count";
	/**
	 * Written with the current epoch milliseconds on every insert and on the timestamp-only
	 * updates, and used by getCachedTracks to sort newest first.
	 */
	private static final String COL_LAST_MODIFICATION = "lastModification";

	/**
	 * The table name is concatenated in unquoted, so it must be a valid SQL identifier. IF NOT
	 * EXISTS lets this run on every start without failing on an existing table. COL_ID is an
	 * INTEGER PRIMARY KEY that no writer sets, so SQLite assigns it on insert.
	 */
	public static String getCreateTableQuery(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(" + COL_ID
				+ " INTEGER PRIMARY KEY," + COL_TRACK_ID + " TEXT,"
				+ COL_TRACK_NAME + " TEXT," + COL_ARTIST_ID + " TEXT,"
				+ COL_ARTIST_NAME + " TEXT," + COL_IMAGE_PATH + " TEXT,"
				+ COL_PREVIEW_PATH + " TEXT," + COL_COMPLETE_PREVIEW_PATH
				+ " TEXT," + COL_DURATION + " INTEGER," + COL_TYPE
				+ " INTEGER," + COL_SUB_TYPE + " INTEGER," + COL_CATEGORY
				+ " TEXT," + COL_GENRE_ID + " TEXT," + COL_GENRE_NAME
				+ " TEXT," + COL_SUB_CATEGORY + " TEXT," + COL_ALBUM_ID
				+ " TEXT," + COL_ALBUM_NAME + " TEXT," + COL_TRACK_PRICE
				+ " TEXT," + COL_TRACK_INDEX + " INTEGER," + COL_EXPLICIT
				+ " INTEGER," + COL_ISRC + " TEXT," + COL_LABEL_ID + " TEXT,"
				+ COL_LABEL_SPACIFIC_ID + " TEXT," + COL_LABEL_NAME + " TEXT,"
				+ COL_AVAILABILITY + " TEXT," + COL_TRACKS_COUNT + " INTEGER,"
				+ COL_LAST_MODIFICATION + " INTEGER)";
	}

	/**
	 * Adds a track row or refreshes its timestamp. A row is inserted when the id is non-null and
	 * not yet stored, or when the id is null or already stored but no row has the same track name.
	 * When a same-named row exists, only lastModification is updated for rows matching the id. The
	 * result is true on every path, including after an exception.
	 */
	public boolean cacheTrack(Context context, TrackStoreDTO trackdto,
			String tableName) {
		SQLiteDatabase db = null;
		try {
			db = SmpSqliteHelper.getInstance(context).getWritableDatabase();
			// Locking on the shared database object keeps the existence check and the following
			// insert or update from interleaving with other callers that lock the same object.
			synchronized (db) {
				String check;
				String result = ": cacheandUpdate "
						+ trackdto.getTrackId();
				// The null test runs first, so isClipAdded is never queried with a null id on this
				// path.
				if (trackdto.getTrackId() == null
						|| isClipAdded(db, tableName, trackdto.getTrackId(),
								null)) {
					if (!isTrackNameAdded(db, tableName,
							trackdto.getTrackName(), null)) {
						ContentValues cv = toContentValues(trackdto);
						// A null ContentValues means toContentValues failed, and the insert is
						// skipped.
						if (cv != null) {
							db.insert(tableName, null, cv);
							check = ": added -->" + trackdto.getTrackName();
						}
					} else {
						
						long now = System.currentTimeMillis();
						// already in the cache update the Entry
						ContentValues values = new ContentValues();

						values.put(COL_LAST_MODIFICATION, now);

						// String.valueOf turns a null id into the text "null", so with a null id
						// this update only touches rows whose track_id is that literal text.
						int count = db.update(tableName, values,
								COL_TRACK_ID + " = ?",
								new String[] { String.valueOf(trackdto
										.getTrackId()) });
						String checksize = "count updated:  " + count;
					}
				} else {
					ContentValues cv = toContentValues(trackdto);
					if (cv != null) {
						db.insert(tableName, null, cv);
						check = ": added -->" + trackdto.getTrackName();
					}
				}
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, ": cacheMaker error" + e.getMessage());
			e.printStackTrace();
			return true;
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}
	}

	/**
	 * Returns whether any row in the table has this exact track name. When category_id is non-null
	 * it also has to match. Both values are bound as query arguments rather than concatenated into
	 * the SQL.
	 */
	public boolean isTrackNameAdded(SQLiteDatabase db, String table,
			String track_name, String category_id) {

		ArrayList<String> whereAttrList = new ArrayList<String>();
		StringBuffer whereClause = new StringBuffer();

		whereAttrList.add(track_name);
		whereClause.append("SELECT  * FROM " + table + " WHERE "
				+ COL_TRACK_NAME + " = ?");

		if (category_id != null) {
			whereClause.append(" AND " + COL_CATEGORY + " = ?");
			whereAttrList.add(category_id);
		}

		String dbcheck = " insdie the isTrackNameAdded:"
				+ whereClause.toString();
		String[] whereArgs = whereAttrList.toArray(new String[whereAttrList
				.size()]);

		// Only the row count is used, so the cursor is closed right after reading it.
		Cursor cursor = db.rawQuery(whereClause.toString(), whereArgs);
		boolean foundCahce = false;
		if (cursor.getCount() > 0) {
			foundCahce = true;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		
		String dbcheck2 = " insdie the isTrackNameAdded:" + foundCahce ;
		return foundCahce;
	}

	/**
	 * Inserts the track when its id is not stored yet. Otherwise it updates the existing row only
	 * with values that carry data: duration when above zero, image path when non-null, plus a new
	 * timestamp. Example: an update DTO with duration 0 and a null image only changes
	 * lastModification and leaves the stored duration and image in place.
	 */
	public boolean cacheOrUpdateTrack(Context context, TrackStoreDTO trackdto,
			String tableName) {
		SQLiteDatabase db = null;
		try {
			db = SmpSqliteHelper.getInstance(context).getWritableDatabase();
			synchronized (db) {
				// Unlike cacheTrack, there is no null-id check here, so the id is always passed to
				// isClipAdded.
				if (!isClipAdded(db, tableName, trackdto.getTrackId(),
						null)) {
					ContentValues cv = toContentValues(trackdto);
					if (cv != null) {
						db.insert(tableName, null, cv);
					}
				} else {

					long now = System.currentTimeMillis();
					// already in the cache update the Entry
					ContentValues cv = new ContentValues();
					if (trackdto.getTrackDuration() > 0) {
						cv.put(COL_DURATION, trackdto.getTrackDuration());
					}
					if (trackdto.getTrackImagePath() != null) {
						cv.put(COL_IMAGE_PATH, trackdto.getTrackImagePath());
					}
					cv.put(COL_LAST_MODIFICATION, now);
					int count = db.update(tableName, cv, COL_TRACK_ID
							+ " = ?", new String[] { String.valueOf(trackdto
							.getTrackId()) });
					String checksize = "count updated:  " + count;
				}
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, ": cacheMaker error" + e.getMessage());
			e.printStackTrace();
			return true;
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}
	}

	/**
	 * The where clause is passed as raw SQL with no bound arguments, so any values must already be
	 * written into it. A null clause makes SQLiteDatabase.delete remove every row. Returns true
	 * when at least one row was deleted.
	 */
	public boolean deleteTrackRows(SQLiteDatabase db, String table,
			String whereClause) {

		String dbcheck = " insdie the delete:" + whereClause;

		int delete = db.delete(table, whereClause, null);
		boolean isDeleted = false;
		if (delete > 0) {
			isDeleted = true;
		}
		dbcheck = " insdie the delete:" + isDeleted;
		return isDeleted;
	}

	/**
	 * Maps every DTO field to its column, but not COL_ID, so inserts get a fresh row id. The
	 * explicit flag is stored as 1 or 0, and the readers turn it back with == 1. Any exception
	 * while reading the DTO is logged and null is returned, and callers then skip the insert.
	 */
	public ContentValues toContentValues(TrackStoreDTO trackstoredto) {

		long now = System.currentTimeMillis();
		ContentValues cv = new ContentValues();

		try {
			cv.put(COL_TRACK_ID, trackstoredto.getTrackId());
			cv.put(COL_TRACK_NAME, trackstoredto.getTrackName());
			cv.put(COL_ARTIST_NAME, trackstoredto.getTrackArtistName());
			cv.put(COL_IMAGE_PATH, trackstoredto.getTrackImagePath());
			cv.put(COL_PREVIEW_PATH, trackstoredto.getTrackPreviewPath());
			cv.put(COL_COMPLETE_PREVIEW_PATH,
					trackstoredto.getTrackCompletePreviewPath());

			cv.put(COL_DURATION, trackstoredto.getTrackDuration());
			cv.put(COL_TYPE, trackstoredto.getTrackType());
			cv.put(COL_SUB_TYPE, trackstoredto.getTrackSubType());
			cv.put(COL_GENRE_ID, trackstoredto.getTrackGenreId());
			cv.put(COL_GENRE_NAME, trackstoredto.getGenreName());
			cv.put(COL_SUB_CATEGORY, trackstoredto.getSubCategory());
			cv.put(COL_ALBUM_NAME, trackstoredto.getAlbumName());
			cv.put(COL_ARTIST_ID, trackstoredto.getArtistId());
			cv.put(COL_ALBUM_ID, trackstoredto.getAlbumId());
			cv.put(COL_EXPLICIT, trackstoredto.isExplicit() ? 1 : 0);
			cv.put(COL_AVAILABILITY, trackstoredto.getAvailability());
			cv.put(COL_ISRC, trackstoredto.getIsrc());
			cv.put(COL_LABEL_SPACIFIC_ID, trackstoredto.getLableSpecificId());
			cv.put(COL_LABEL_NAME, trackstoredto.getLabelName());
			cv.put(COL_LABEL_ID, trackstoredto.getLableId());
			cv.put(COL_CATEGORY, trackstoredto.getTrackCategoryId());
			cv.put(COL_TRACK_PRICE, trackstoredto.getPrice());
			// Each new row is stamped with the time it was built, which fixes its place in
			// getCachedTracks' newest-first order.
			cv.put(COL_LAST_MODIFICATION, now);
			cv.put(COL_TRACKS_COUNT, trackstoredto.getTracksCount());
		} catch (Exception e) {

			Logger.logError(e, Logger.message("got exception --->"),
					"SMPTracksCache");
			return null;
		}
		return cv;

	}

	/**
	 * Same existence test as isTrackNameAdded, but keyed on track_id, with the optional category
	 * filter added as a second bound argument.
	 */
	public boolean isClipAdded(SQLiteDatabase db, String table,
			String track_id, String category_id) {

		ArrayList<String> whereAttrList = new ArrayList<String>();
		StringBuffer whereClause = new StringBuffer();

		whereAttrList.add(track_id);
		whereClause.append("SELECT  * FROM " + table + " WHERE "
				+ COL_TRACK_ID + " = ?");

		if (category_id != null) {
			whereClause.append(" AND " + COL_CATEGORY + " = ?");
			whereAttrList.add(category_id);
		}

		String dbcheck = " insdie the isClipAdded:" + whereClause.toString();
		String[] whereArgs = whereAttrList.toArray(new String[whereAttrList
				.size()]);

		Cursor cursor = db.rawQuery(whereClause.toString(), whereArgs);
		boolean foundCahce = false;
		if (cursor.getCount() > 0) {
			foundCahce = true;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		dbcheck = " insdie the isClipAdded:" + foundCahce;
		return foundCahce;
	}

	/**
	 * The tracktype argument is the table that is read, not a filter value. With categoryId null
	 * every row is returned. Otherwise only rows with that category id are returned. Rows come
	 * newest first by lastModification. An exception is logged, and the tracks read so far are
	 * still returned, so the result may be partial or empty.
	 */
	public ArrayList getCachedTracks(Context context, String categoryId,
			String tracktype) {
		SQLiteDatabase db = null;
		ArrayList entries = new ArrayList();
		try {
			db = SmpSqliteHelper.getInstance(context).getReadableDatabase();
			StringBuffer whereClause = new StringBuffer();
			String[] whereArgs = null;
			whereClause.append("SELECT  * FROM " + tracktype);

			if (categoryId != null) {
				whereClause.append(" WHERE " + COL_CATEGORY + " = ?");
				whereArgs = new String[] { categoryId };
			}

			whereClause.append(" ORDER BY " + COL_LAST_MODIFICATION + " DESC");

			String dbcheck = " insdie the getCachedData:"
					+ whereClause.toString();

			Cursor cursor = db.rawQuery(whereClause.toString(), whereArgs);
			String cursorSize = "cursor " + cursor.getCount();
			// moveToFirst returning false means there are no rows, which skips the loop and gives
			// an empty list.
			if (cursor.moveToFirst()) {
				do {
					// The constructor takes eleven columns in a fixed order. Any column not passed
					// to it is set afterwards through setters, so both sets must stay in step with
					// the schema.
					TrackStoreDTO tempDtp = new TrackStoreDTO(cursor
							.getString(cursor
									.getColumnIndexOrThrow(COL_TRACK_ID)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_TRACK_NAME)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_ARTIST_NAME)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_IMAGE_PATH)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_PREVIEW_PATH)),
							cursor.getLong(cursor
									.getColumnIndexOrThrow(COL_DURATION)),
							cursor.getInt(cursor
									.getColumnIndexOrThrow(COL_TYPE)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_GENRE_ID)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_CATEGORY)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_ALBUM_NAME)),
							cursor.getString(cursor
									.getColumnIndexOrThrow(COL_LABEL_NAME)));

					// Only a stored 1 counts as explicit. Any other value, including 0, reads back
					// as false.
					tempDtp.setExplicit(cursor.getInt(cursor
							.getColumnIndexOrThrow(COL_EXPLICIT)) == 1);
					tempDtp.setPrice(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_TRACK_PRICE)));
					tempDtp.setLableId(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_LABEL_ID)));
					tempDtp.setLableSpecificId(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_LABEL_SPACIFIC_ID)));
					tempDtp.setIsrc(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_ISRC)));
					tempDtp.setAlbumId(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_ALBUM_ID)));
					tempDtp.setArtistId(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_ARTIST_ID)));
					tempDtp.setGenreName(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_GENRE_NAME)));
					tempDtp.setTrackSubType(cursor.getInt(cursor
							.getColumnIndexOrThrow(COL_SUB_TYPE)));
					tempDtp.setTrackCompletePreviewPath(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_COMPLETE_PREVIEW_PATH)));

					// The stored lastModification time comes back to the caller through
					// setLastFeatched.
					tempDtp.setLastFeatched(cursor.getLong(cursor
							.getColumnIndexOrThrow(COL_LAST_MODIFICATION)));
					tempDtp.setTracksCount(cursor.getInt(cursor
							.getColumnIndexOrThrow(COL_TRACKS_COUNT)));

					tempDtp.setSubCategory(cursor.getString(cursor
							.getColumnIndexOrThrow(COL_SUB_CATEGORY)));
					String nameorig = "got cached track -->"
							+ tempDtp.getAlbumName()
							+ ", tempDtp.getTrackName()-->"
							+ tempDtp.getTrackName();
					entries.add(tempDtp);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "got exp -->" + e.getMessage());
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}

		return entries;
	}

	/**
	 * Deletes the rows whose track_id equals the given id, bound as an argument. String.valueOf
	 * makes a null id match only the literal text "null". Returns true when at least one row went.
	 */
	public boolean deleteTrackById(SQLiteDatabase db, String table,
			String track_id) {
		StringBuffer whereClause = new StringBuffer();

		whereClause.append(" " +
				COL_TRACK_ID + " = ?");
		String dbcheck = " insdie the delete:" + whereClause.toString();

		boolean isDeleted = false;
		int delete = db.delete(table, whereClause.toString(),
				new String[] { String.valueOf(track_id) });
		if (delete > 0) {
			isDeleted = true;
		}
		dbcheck = " insdie the delete:" + isDeleted;
		return isDeleted;
	}

	/**
	 * A non-null track_id takes priority and the name is then ignored. Otherwise the row is
	 * matched by track name, where a null name becomes the text "null". Only the first matching
	 * row is read. The result is null when nothing matches or when reading throws.
	 */
	public TrackStoreDTO getTrackFromTitle(SQLiteDatabase db,
			String cachedTable, String trackName, String track_id) {
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("SELECT  * FROM " + cachedTable);
		String[] whereArgs;

		// The two branches build mutually exclusive WHERE clauses, so exactly one condition and
		// one argument are ever bound.
		if(track_id!=null)
		{
			whereClause.append(" WHERE " + COL_TRACK_ID + " = ?");
			whereArgs = new String[] { track_id };
		}
		else
		{
			whereClause.append(" WHERE " +
					COL_TRACK_NAME + " = ?");
			whereArgs = new String[] { String.valueOf(trackName) };
		}

		String dbcheck = " insdie the getTrackFromTitle:"
				+ whereClause.toString();
		Cursor cursor = null;
		TrackStoreDTO tempDtp = null;
		try {
			cursor = db.rawQuery(whereClause.toString(), whereArgs);
			if (cursor.moveToFirst()) {
				tempDtp = new TrackStoreDTO(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_TRACK_ID)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_TRACK_NAME)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_ARTIST_NAME)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_IMAGE_PATH)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_PREVIEW_PATH)),
						cursor.getLong(cursor
								.getColumnIndexOrThrow(COL_DURATION)),
						cursor.getInt(cursor.getColumnIndexOrThrow(COL_TYPE)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_GENRE_ID)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_CATEGORY)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_ALBUM_NAME)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(COL_LABEL_NAME)));

				tempDtp.setExplicit(cursor.getInt(cursor
						.getColumnIndexOrThrow(COL_EXPLICIT)) == 1);
				tempDtp.setPrice(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_TRACK_PRICE)));
				tempDtp.setLableId(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_LABEL_ID)));
				tempDtp.setLableSpecificId(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_LABEL_SPACIFIC_ID)));
				tempDtp.setIsrc(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_ISRC)));
				tempDtp.setAlbumId(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_ALBUM_ID)));
				tempDtp.setArtistId(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_ARTIST_ID)));
				tempDtp.setGenreName(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_GENRE_NAME)));
				tempDtp.setTrackSubType(cursor.getInt(cursor
						.getColumnIndexOrThrow(COL_SUB_TYPE)));
				tempDtp.setTrackCompletePreviewPath(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_COMPLETE_PREVIEW_PATH)));

				tempDtp.setLastFeatched(cursor.getLong(cursor
						.getColumnIndexOrThrow(COL_LAST_MODIFICATION)));
				tempDtp.setTracksCount(cursor.getInt(cursor
						.getColumnIndexOrThrow(COL_TRACKS_COUNT)));
				tempDtp.setSubCategory(cursor.getString(cursor
						.getColumnIndexOrThrow(COL_SUB_CATEGORY)));
				String trackpath = "got cached ringtone -->"
						+ tempDtp.getTrackImagePath() + ", tempDtp.getTrackName()-->"
						+ tempDtp.getTrackName();
			}

		} catch (Exception e) {
			String error = "getTrackFromTitle got error -->" + e.getMessage();
			// a partially read entry is not returned
			tempDtp = null;
		} finally {

			// Closing in finally releases the cursor whether the read succeeded, threw, or found
			// no row.
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return tempDtp;

	}
	

	/**
	 * Picks a single key to delete by, in order of preference: track id, complete preview path,
	 * preview path, then track name. With an id, rows match either the raw id or the value
	 * returned by getNormalizedID for it, so rows stored under either form are removed. Errors are
	 * logged and the method reports false.
	 */
	public boolean deleteTrackEntry(Context context, String tableName,
			TrackStoreDTO track) {
		SQLiteDatabase db = null;

		String dbcheck = " insdie the deleteTrackEntry getTrackId:"
				+ track.getTrackId();
		boolean isDeleted = false;
		try {
			db = SmpSqliteHelper.getInstance(context).getWritableDatabase();
			synchronized (db) {

				int delete = 0;
				ArrayList whereAttrList = new ArrayList();
				StringBuffer whereClause = new StringBuffer();

				if (track.getTrackId() != null) {
					whereClause.append(COL_TRACK_ID + " = ? ");
					whereAttrList.add(track.getTrackId());
					// The OR joins the two id conditions, which line up with the two arguments
					// added to whereAttrList in the same order.
					whereClause.append(" or ");
					whereClause.append(COL_TRACK_ID + " = ? ");
					whereAttrList.add(track.getNormalizedID(track.getTrackId()));
				} else if (track.getTrackCompletePreviewPath() != null) {
					whereClause.append(COL_COMPLETE_PREVIEW_PATH + " = ? ");
					whereAttrList.add(track.getTrackCompletePreviewPath());
				} else if (track.getTrackPreviewPath() != null) {
					whereClause.append(COL_PREVIEW_PATH + " = ? ");
					whereAttrList.add(track.getTrackPreviewPath());
				} else {
					whereClause.append(COL_TRACK_NAME + " = ? ");
					whereAttrList.add(track.getTrackName());
				}

				// The arguments are bound in the order they were appended, matching the order of
				// the ? placeholders in the clause.
				String[] whereArgs = (String[]) whereAttrList
						.toArray(new String[whereAttrList.size()]);

				delete = db.delete(tableName, whereClause.toString(),
						whereArgs);
				if (delete > 0) {
					isDeleted = true;
				}

			}
		} catch (Exception e) {
			Log.e(TAG, ": Removing Recently Played Track error"
					+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.isOpen();
			}
		}

		return isDeleted;
	}

	/**
	 * Returns the text between the last underscore and the extension. If the path ends in ".mp3",
	 * the end is the first occurrence of ".mp3". Otherwise it is the last dot, if that dot is
	 * after index 0. Otherwise it is the end of the string. Example: "song_12345.mp3" gives start
	 * 4+1=5 and end 10, so the result is "12345". A path without an underscore returns "". A null
	 * path throws.
	 */
	public String getNormalizedIdFromPath(String path) {

		String displayIdName = "";
		String findCompareWith = "--------getNormalizedIDFromPath-----------------------"
				+ path;

		if (path.contains("_")) {

			int start = path.lastIndexOf("_");
			int end = path.length();
			// The .mp3 check comes first, so that extension is cut at its first occurrence rather
			// than at the last dot.
			if (path.endsWith(".mp3")) {
				end = path.indexOf(".mp3");
			} else if (path.lastIndexOf(".") > 0) {
				end = path.lastIndexOf(".");
			}
			// Skip the underscore itself so it is not part of the returned id.
			start = start + 1;
			findCompareWith = path.length()
					+ ": displayName length--------start-----" + start + "end: "
					+ end;

			// substring needs start <= end. A path whose last dot comes before its last
			// underscore, such as "a.b_c", breaks that rule and makes substring throw.
			displayIdName = path.substring(start, end);
			findCompareWith = path.length()
					+ ": displayName length--------id-----" + displayIdName;

		}

		return displayIdName;

	}
}
