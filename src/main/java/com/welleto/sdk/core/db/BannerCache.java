package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.BannerDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BannerCache contains all method for banner caching and getting cached banners from database
 */
public class BannerCache {

	public static final String TAG = "BannerCache";
	// Table Name
	public static final String TABLE_NAME = "table_banners";

	// Table columns
	public static final String KEY_ID = "id";
	public static final String BANNER_ID = "banner_id";
	public static final String BANNER_DATA = "banner_data";
	public static final String KEY_LAST_UPDATED = "lastUpdated";

	/**
	 * Key in the stored JSON whose value holds the array of banners.
	 */
	public static final String BANNERS = "banners";

	// Creating Tables
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME 
			+ "(" 
			+ KEY_ID
			+ " INTEGER PRIMARY KEY," 
			+ BANNER_ID
			+ " TEXT," 
			+ BANNER_DATA
			+ " TEXT,"
			+ KEY_LAST_UPDATED + " DATETIME" + ")";

	/**
	 * Receives read failures from getCachedData. The body is empty, so a subclass must override it
	 * to react to them.
	 */
	public void handelException(RBTException exception){

	}


	/**
	 * @param bannerId
	 *            banner id whose cached banners are read
	 * @return the cached banners, empty if none are cached
	 */
	public ArrayList<BannerDTO> getCachedData(Context context, String bannerId) {

		// This list is returned even after a failure. It may be empty or hold only the banners
		// parsed before the error.
		ArrayList<BannerDTO> banners = new ArrayList<BannerDTO>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = SDKSQLiteHelper.getInstance(context).getReadableDatabase();

			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ BANNER_ID + " = ?";

			// A null bannerId is sent as the text "null". It therefore does not match rows whose
			// id was stored as NULL.
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(bannerId) });
			// Only the first matching row is read. cacheMaker deletes older rows first, so one row
			// per id is expected.
			if (cursor.moveToFirst()) {
				String bannerData = cursor.getString(cursor
						.getColumnIndexOrThrow(BANNER_DATA));
				Gson mapper = new Gson();
				JSONObject jobj;

				jobj = new JSONObject(bannerData);
				// Stored data without a "banners" key gives an empty list. Each array element is
				// mapped to a BannerDTO on its own.
				if (jobj.has(BANNERS)) {
					String banner = jobj.getString(BANNERS);
					JSONArray bArray;
					bArray = new JSONArray(banner);

					for (int i = 0; i < bArray.length(); i++) {
						BannerDTO newsDTO = new BannerDTO();
						String json = bArray.getJSONObject(i).toString();
						newsDTO = mapper.fromJson(json, BannerDTO.class);
						banners.add(newsDTO);
					}

				}
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			handelException(new RBTException(e.getMessage()));
		}
		return banners;
	}

	/**
	 * This method is used to put banner id along with banner data into cache,
	 * replacing any banner cached earlier under the same id.
	 * 
	 * @return always true
	 */
	public boolean cacheMaker(Context context, String bannerId, String bannerData) {
		SQLiteDatabase db = null;

		try {
			db = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
			// Deleting older rows first keeps one row per bannerId. This step runs before the lock
			// is taken.
			isBannerIdAdded(db, bannerId);
			synchronized (db) {
				ContentValues values = new ContentValues();
				values.put(BANNER_ID, bannerId);
				values.put(BANNER_DATA, bannerData);
				// The row id, -1 on failure, is not checked. The method reports true either way.
				long rowID = db.insert(TABLE_NAME, null, values);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * @param bannerId
	 * 					bannerId check whether bannerid is added earlier in cache or not. If added then the old banner is deleted.
	 * @return true if the banner id was cached
	 */
	private boolean isBannerIdAdded(SQLiteDatabase database, String bannerId) {
		
		Cursor cursor = null;
		boolean isIdAdded = false;

		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ BANNER_ID + " = ?";

			cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(bannerId) });
			if (cursor != null && cursor.getCount() > 0) {
				isIdAdded = true;
				delete(database, bannerId);
			}
		} catch (Exception e) {
			// a failed lookup counts as not added
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
			
		}
		return isIdAdded;
	}

	/**
	 * This method is used to delete perticular bannerId, So that new banner will inserted after calling this mehtod.
	 */
	private void delete(SQLiteDatabase db, String bannerId) {
		String where = " " + BANNER_ID + " = ?";
		try {
			int isDeleted = db.delete(TABLE_NAME, where, new String[] { String.valueOf(bannerId) });
		} catch (Exception e) {
			// deletion failures are ignored
		}

	}

}
