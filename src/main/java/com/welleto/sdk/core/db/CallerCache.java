package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.data.CallerPlayruleDTO;

import java.util.ArrayList;

/**
 * CallerCache maintains all methods for caching callers
 */
public class CallerCache {

	/**
	 * Caches callers keyed by phone number, keeping one row per number.
	 */
	public static final String LOG_TAG = "CallerCache";

	// Table Name
	public static final String TABLE_NAME = "table_caller_data";

	// Table columns
	public static final String KEY_ID = "id";
	public static final String CALLER_NAME = "caller_name";
	public static final String CALLER_ID = "caller_id";
	public static final String CALLER_NUMBER = "caller_number";
	/**
	 * Filled with System.currentTimeMillis(). The column's TEXT affinity stores the count as its
	 * decimal text.
	 */
	public static final String KEY_LAST_MODIFICATION = "lastModification";

	// Creating Tables
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY," + CALLER_ID + " INTEGER,"
			+ CALLER_NAME
			+ " TEXT," 
			+ CALLER_NUMBER + " TEXT," 
			+ KEY_LAST_MODIFICATION + " TEXT" + ")";

	/**
	 * Inserts the caller if its number is not in the db yet, otherwise updates its id.
	 * 
	 * @return always true
	 */
	public boolean saveCaller(Context context, AddCallerDTO callerInfo) {
		SQLiteDatabase db = null;

		try {
			db = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
			// The lookup and the insert or update share one lock. This stops two threads holding
			// the same database object from both inserting one number.
			synchronized (db) {
				boolean isAdded = isCallerAdded(db,
						callerInfo.getPhonenumber());
				if (!isAdded) {
					long date = System.currentTimeMillis();

					ContentValues values = new ContentValues();
					values.put(CALLER_NAME, callerInfo.getName());
					values.put(CALLER_NUMBER, callerInfo.getPhonenumber());
					values.put(CALLER_ID, callerInfo.getId());
					values.put(KEY_LAST_MODIFICATION, date);
					long rowID = db.insert(TABLE_NAME, null, values);

				} else {
					long date = System.currentTimeMillis();

					ContentValues values = new ContentValues();
					values.put(CALLER_ID, callerInfo.getId());
					values.put(KEY_LAST_MODIFICATION, date);
					int i = db.update(TABLE_NAME, values, CALLER_NUMBER
							+ " = ?", new String[] { String.valueOf(callerInfo.getPhonenumber()) });

				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * It checks whether number is earlier present in db or not.
	 */
	private boolean isCallerAdded(SQLiteDatabase database, String number) {
		boolean isNumberAdded = false;

		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
				+ CALLER_NUMBER + " = ?";
		// Exceptions here are not caught locally; they reach saveCaller's catch. A null number is
		// sent as the text "null".
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(number) });
		if (cursor.getCount() > 0) {
			isNumberAdded = true;
		}

		if (cursor.isClosed() == false) {
			cursor.close();
		}
		return isNumberAdded;
	}

	/**
	 * Looks up the cached caller with the phone number of the given caller.
	 * 
	 * @return the cached caller, null if the number is not cached
	 */
	public AddCallerDTO getCallerId(Context context, AddCallerDTO number) {

		// Returned non-null even if the query throws, in which case it may be empty or partly
		// filled.
		AddCallerDTO addCallerDTO = new AddCallerDTO();
		SQLiteDatabase db = null;

		try {
			db = SDKSQLiteHelper.getInstance(context).getReadableDatabase();

			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ CALLER_NUMBER + " = ?";

			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(number.getPhonenumber()) });

			if (cursor.moveToFirst()) {

				// With several rows for one number, the values from the last row win.
				do {
					addCallerDTO.setPhonenumber(cursor.getString(cursor
							.getColumnIndexOrThrow(CALLER_NUMBER)));
					addCallerDTO.setName(cursor.getString(cursor
							.getColumnIndexOrThrow(CALLER_NAME)));
					addCallerDTO.setId(cursor.getInt(cursor
							.getColumnIndexOrThrow(CALLER_ID)));
				} while (cursor.moveToNext());
				cursor.close();
			} else {
				// Null only when no row matches the number.
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return addCallerDTO;
	}

	/**
	 * Converts the callers received from the server to db caller entities and saves them.
	 * 
	 * @return always true
	 */
	public boolean addServerCallerInfo(Context context,
			ArrayList<CallerPlayruleDTO> dbModel) {

		try {
			// A null or empty list writes nothing. saveCaller catches its own errors, so one bad
			// entry does not stop the rest.
			if (dbModel != null && dbModel.size() > 0) {

				for (CallerPlayruleDTO callerPlayruleDTO : dbModel) {
					AddCallerDTO addCallerDTO = new AddCallerDTO();
					addCallerDTO.setPhonenumber(callerPlayruleDTO
							.getPhonenumber());
					addCallerDTO.setName(callerPlayruleDTO.getName());
					addCallerDTO.setId(callerPlayruleDTO.getId());
					saveCaller(context, addCallerDTO);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}
}
