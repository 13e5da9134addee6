/*
 * Keeps a local SQLite cache of ringback entries in one table, with rows grouped by an integer
 * list type. The schema comes from getCreateTable, and that statement must have run before any
 * other method can read or write rows. cacheMaker and addRingbacktoShuffle append rows,
 * getCachedData and getRingbackDTO turn rows back into RingbackAssetDTO objects, and the update
 * and delete methods edit rows in place. The same ringback id can sit in several list types as
 * separate rows. Each method gets its database from SDKSQLiteHelper.getInstance and catches and
 * logs its own exceptions, so a failure shows up as an empty list, a null result or no change.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welleto.sdk.data.smp.RingbackAssetDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no instance state, so any instance works against the same table.
 */
public class SMPRingbackCache {

	public static final String LOG_TAG = "SMPRingbackCache";

	// Table name
	public static final String TABLE_NAME = "table_smp_ringbacks_list";

	// Tracks Table Columns names
	public static final String KEY_ID = "id";
	public static final String TRACK_ID = "object_id";
	public static final String TRACK_NAME = "name";
	public static final String TRACK_ARTIST_NAME = "artist_name";
	public static final String TRACK_STATUS = "artist_status";
	public static final String TRACK_VALID_DATE = "valid_date";
	public static final String TRACK_PREVIEW_PATH = "preview_path";
	public static final String TRACK_TYPE = "type";
	public static final String TRACK_AUTO_RENEW = "auto_renew";
	public static final String TRACK_LANG = "tracks_lang";
	public static final String TRACKS_LIST_TYPE = "tracks_list_type";

	public static final String KEY_LAST_MODIFICATION = "lastModification";

	// Creating Tables
	public static String getCreateTable() {
		// KEY_ID is an INTEGER PRIMARY KEY that no insert here sets, so SQLite assigns it. No
		// other column is unique, which means identical ringbacks can be stored more than once.
		String CREATE_TRACKS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ TRACK_ID + " TEXT," + TRACK_NAME + " TEXT,"
				+ TRACK_ARTIST_NAME + " TEXT," + TRACK_STATUS + " TEXT,"
				+ TRACK_VALID_DATE + " TEXT," + TRACK_PREVIEW_PATH + " TEXT,"
				+ TRACK_TYPE + " TEXT," + TRACK_AUTO_RENEW + " INTEGER,"
				+ TRACK_LANG + " TEXT," + TRACKS_LIST_TYPE + " INTEGER,"
				+ KEY_LAST_MODIFICATION + " INTEGER)";

		return CREATE_TRACKS_TABLE;
	}

	// Cache maker - inserts all given ringbacks under the list type
	public boolean cacheMaker(int type, Context context,
			ArrayList<RingbackAssetDTO> ringbacksList) {

		SQLiteDatabase db = null;

		try {

			SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
			db = dbHelper.getWritableDatabase();

			// All rows from one call share this timestamp, so a whole batch carries the same
			// last-modification value.
			long now = System.currentTimeMillis();

			// Locks the database object so this loop cannot interleave with the other blocks here
			// that lock the same object.
			synchronized (db) {
				// Rows are appended, not replaced. Caching three ringbacks under type 2 twice
				// leaves six rows, so callers that want a fresh list run deleteListOfRingbacks
				// first.
				for (int i = 0; i < ringbacksList.size(); i++) {

					RingbackAssetDTO object = ringbacksList.get(i);

					// insertion object
					ContentValues values = new ContentValues();
					values.put(TRACK_ID, object.getId());
					values.put(TRACK_NAME, object.getTitle());
					values.put(TRACK_ARTIST_NAME, object.getArtist());
					values.put(TRACK_PREVIEW_PATH, object.getPreview());
					values.put(TRACK_TYPE, object.getType());
					values.put(TRACK_AUTO_RENEW, object.getAutoRenew());
					values.put(TRACK_VALID_DATE, object.getValiddate());
					values.put(TRACK_LANG, object.getLang());
					values.put(KEY_LAST_MODIFICATION, now);
					values.put(TRACKS_LIST_TYPE, type);

					// Inserting Row
					db.insert(TABLE_NAME, null, values);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, ": cacheMaker error" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (db != null)
				db.isOpen();
		}

		// Reached after a caught exception too, so true does not mean that every insert succeeded.
		return true;
	}

	// return cached data
	public ArrayList<RingbackAssetDTO> getCachedData(Context context, int type) {
		ArrayList<RingbackAssetDTO> cachedList = new ArrayList<RingbackAssetDTO>();

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {

			SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
			db = dbHelper.getReadableDatabase();

			synchronized (db) {
				// Select All Query
				String selectQuery = "SELECT  * FROM " + TABLE_NAME
						+ " WHERE " + TRACKS_LIST_TYPE + " = " + type ;

				cursor = db.rawQuery(selectQuery, null);
				

				// moveToFirst is false on an empty result, which skips the loop and leaves
				// cachedList empty.
				if (cursor.moveToFirst()) {

					do {
						RingbackAssetDTO track = new RingbackAssetDTO();

						track.setLang(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_LANG)));

						int autoRenew = cursor.getInt(cursor
								.getColumnIndexOrThrow(TRACK_AUTO_RENEW));
						boolean value;
						
						// Only a stored 1 counts as true here. A stored 2 would read as false,
						// while getRingbackDTO would read the same 2 as true.
						if(autoRenew == 1){
							value = true;
						}else{
							value = false;
						}
						
						track.setAutoRenew(value);

						track.setType(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_TYPE)));

						track.setValiddate(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_VALID_DATE)));

						track.setStatus(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_STATUS)));

						track.setTitle(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_NAME)));

						track.setPreview(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_PREVIEW_PATH)));

						// Restores the list type from the row itself, so callers can tell which
						// list each returned item came from.
						track.setListType(cursor.getInt(cursor
								.getColumnIndexOrThrow(TRACKS_LIST_TYPE)));

						track.setArtist(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_ARTIST_NAME)));

						track.setId(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_ID)));

						cachedList.add(track);

					} while (cursor.moveToNext());
				}
				
				 cursor.close();	
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "got exp -->" + e.getMessage());
		} finally {
			if (db != null)
				db.isOpen();
		}

		// Rows read before an exception are kept, so a failure partway through returns a partial
		// list.
		return cachedList;
	}

	/**
	 * listType is not used in the selection, so the new flag and timestamp go to every row with
	 * this id in every list type.
	 */
	public void updateAutoRenewRingback(Context context, int listType, String ringbackId, boolean autoRenew){
		SQLiteDatabase db = null;

		try {

			SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
			db = dbHelper.getWritableDatabase();

			long now = System.currentTimeMillis();

			// New value for one column
			ContentValues values = new ContentValues();
			// Stored as 1 or 0, which both readers map back to true or false.
			values.put(TRACK_AUTO_RENEW, autoRenew ? 1 : 0);
			values.put(KEY_LAST_MODIFICATION, now);

			// Which row to update, based on the ID
			String selection = TRACK_ID + " = ?" ;

			int count = 0;

			count = db.update(TABLE_NAME, values, selection,
					new String[] { String.valueOf(ringbackId) });
			
			String vlog = "s update:"+count;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "updateAutoRenewRingback Exception:" + e.getMessage());
		} finally {
			if (db != null)
				db.isOpen();
		}

	}
	
	// Looks up a single ringback; a list type of -1 matches any list
	public RingbackAssetDTO getRingbackDTO(Context context, String ringbackId, int listType) {
				
		SQLiteDatabase db = null;
		Cursor cursor = null;
		RingbackAssetDTO track = null;

		try {

			SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
			db = dbHelper.getWritableDatabase();

			synchronized (db) {
				StringBuffer selectQueryBuffer = new StringBuffer();
				selectQueryBuffer.append("SELECT  * FROM " + TABLE_NAME + " WHERE " + TRACK_ID + " = ?");

				// A list type of -1 drops the list filter, so a ringback id present in lists 1 and
				// 3 matches either row.
				if(listType != -1){
					selectQueryBuffer.append(" AND " + TRACKS_LIST_TYPE + " = " + listType);//fetching by list type as well if avaliable
				}

				// The id is bound as a parameter rather than joined into the SQL text.
				cursor = db.rawQuery(selectQueryBuffer.toString(), new String[] { String.valueOf(ringbackId) });

				if (cursor.getCount() > 0) {

					if (cursor.moveToFirst()) {
						track = new RingbackAssetDTO();
						
						track.setLang(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_LANG)));
						
						// Maps 0 to false and any other stored value to true.
						track.setAutoRenew(cursor.getInt(cursor
								.getColumnIndexOrThrow(TRACK_AUTO_RENEW)) == 0 ? false
										: true);
						
						track.setType(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_TYPE)));
						
						track.setValiddate(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_VALID_DATE)));

						track.setStatus(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_STATUS)));

						track.setTitle(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_NAME)));

						track.setPreview(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_PREVIEW_PATH)));

						track.setListType(cursor.getInt(cursor
								.getColumnIndexOrThrow(TRACKS_LIST_TYPE)));

						track.setArtist(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_ARTIST_NAME)));

						track.setId(cursor.getString(cursor
								.getColumnIndexOrThrow(TRACK_ID)));
					}

				} else {
					track = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "deleteCategoryTracks Exception:" + e.getMessage());
		} finally {
			
			// Closing here covers both the found and not-found paths, since this method does not
			// close the cursor inside its try block.
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}

		return track;
	}
	
	
	/**
	 * Removes the ringback only from the given list type; copies of the same id in other lists
	 * stay.
	 */
	public void deleteRingback(Context context, int listType, String ringbackId) {

		SQLiteDatabase db = null;

		try {

			SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
			db = dbHelper.getWritableDatabase();

			int deleted = db.delete(TABLE_NAME, TRACKS_LIST_TYPE + " = " + listType + " AND " + TRACK_ID + " = ?", new String[] { String.valueOf(ringbackId) });
			
			String vlog = "deleteRingback deleted:"+ deleted;
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "deleteRingback Exception:" + e.getMessage());
		} finally {
			if (db != null)
				db.isOpen();
		}

	}
	

	// Deleting all rows of a list type
	public void deleteListOfRingbacks(Context context, int listType) {

		SQLiteDatabase db = null;

		try {

			String vlog = "deleteListOfRingbacks:"+ listType;
			
			SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
			db = dbHelper.getWritableDatabase();

			// A null selection argument array is enough here because the only condition is the
			// list type concatenated as a number.
			int deleted = db.delete(TABLE_NAME, TRACKS_LIST_TYPE + " = " + listType, null);
			
			String vlog2 = "deleteListOfRingbacks deleted:"+ deleted;
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "deleteCategoryTracks Exception:" + e.getMessage());
		} finally {
			if (db != null)
				db.isOpen();
		}

	}

	// Deleting all
	public void deleteAllRows(Context context) {

		SQLiteDatabase db = null;

		try {
			SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
			db = dbHelper.getWritableDatabase();
			// Null where clause and arguments delete every row of every list type.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.isOpen();
		}
	}

	/**
	 * Parses text such as a date, a time and a numeric zone offset like +0530 into epoch
	 * milliseconds.
	 */
	public long transformDate(String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		Date date;
		// Stays 0 when parsing fails, so a result of 0 cannot be told apart from the epoch itself.
		long dateMs = 0;
		try {
			date = sdf.parse(dateString);
			dateMs = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateMs;

	}

	// Copies the ringback stored under list type 1 into the given list type
	public void addRingbacktoShuffle(Context context, int listType, String ringbackId) {

		SQLiteDatabase db = null;
		try {
			// This lookup runs before this method opens its own database handle, and
			// getRingbackDTO opens and closes its own cursor.
			RingbackAssetDTO object = getRingbackDTO(context, ringbackId, 1);
			if(object != null){
				String vlog = "addRingbacktoShuffle:"+ listType + ", ringbackId-->" + ringbackId;
				
				SDKSQLiteHelper dbHelper = SDKSQLiteHelper.getInstance(context);
				db = dbHelper.getWritableDatabase();
				long now = System.currentTimeMillis();
				
				// insertion object
				ContentValues values = new ContentValues();
				
				values.put(TRACK_ID, object.getId());
				values.put(TRACK_NAME, object.getTitle());
				values.put(TRACK_ARTIST_NAME, object.getArtist());
				values.put(TRACK_PREVIEW_PATH, object.getPreview());
				values.put(TRACK_TYPE, object.getType());
				// The flag is copied from the list 1 row as getRingbackDTO decoded it.
				values.put(TRACK_AUTO_RENEW, object.getAutoRenew());
				values.put(TRACK_VALID_DATE, object.getValiddate());
				values.put(TRACK_LANG, object.getLang());
				values.put(KEY_LAST_MODIFICATION, now);
				// The copy keeps every field of the source row except the list type and the
				// modification time. Calling this twice adds two identical rows to the target
				// list.
				values.put(TRACKS_LIST_TYPE, listType);

				// Inserting Row
				db.insert(TABLE_NAME, null, values);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "addRingbacktoShuffle Exception:" + e.getMessage());
		} finally {
			if (db != null)
				db.isOpen();
		}
	}
}
