/*
 * Caches genre records, carried in ChartsDTO objects, in the table_genres SQLite table and reads
 * them back as IContent lists. cacheMaker writes each genre after calling isChartIdAdded, which
 * deletes any stored row with the same genre_id so that the new row replaces it. getCachedData
 * returns one row per distinct genre name, and getCorrespondingGenres returns every row sharing a
 * given name. Exceptions are caught inside each method, so callers get a list or true rather than
 * an error.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.IContent;

import java.util.ArrayList;

/** This class is responsible for all the DB operations related to genres fetching, saving or deleting. */
public class GenresCache {
	public static final String TAG = "GenresCache";

	public static final String TABLE_NAME = "table_genres";
	public static final String KEY_ID = "id";
	public static final String GENRE_ID = "genre_id";
	public static final String GENRE_NAME = "genre_name";
	public static final String GENRE_PARENT_ID = "genre_parent_id";
    public static final String KEY_LAST_UPDATED = "lastUpdated";

	/**
	 * genre_id is not declared UNIQUE, so replacing an existing genre depends on the delete done
	 * in isChartIdAdded, not on the schema.
	 */
	public static final String CREATE_TABLE =

	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY," + GENRE_ID + " TEXT," + GENRE_NAME
			+ " TEXT," + GENRE_PARENT_ID + " TEXT," + KEY_LAST_UPDATED + " DATETIME" + ")";

	/** Delete a genre-id record in case of similar genre-id exist */
	private void delete(SQLiteDatabase writeDB, String genreID) {

		String where = GENRE_ID + " = ?";
        try {
            // Removes every row with that genre_id; any failure is swallowed, so the caller cannot
            // tell whether the delete happened.
            int deletedRows = writeDB.delete(TABLE_NAME, where, new String[]{String.valueOf(genreID)});
            String log = "isDeleted--:" + deletedRows;
        } catch (Exception e) {
            String log = "got exception delete--:" + e;
        }

	}
	/**
	 * 
	 * @param writeDB SQLiteDatabase object
	 * @param genreID genre-id
	 * @return return true if similar genre-id exist */
	private boolean isChartIdAdded(SQLiteDatabase writeDB,String genreID) {
	     boolean isAlreadyPresent = false;
        String query = "SELECT  * FROM " + TABLE_NAME
                    + " WHERE genre_id = ?";
        Cursor cursor = null;
        try {
            cursor = writeDB.rawQuery(query, new String[]{String.valueOf(genreID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    delete(writeDB,genreID);
                    isAlreadyPresent = true;
                }
            }
        } catch (Exception e) {
            String log = "got exception isChartIdAdded--:" + e.getMessage();
        } finally{
            {
                // The cursor is closed on both the normal and the exception path.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
	    return isAlreadyPresent;
	}

	/**
	 * Store new data to cache. A genre-id that is already stored is replaced.
	 * 
	 * @param list
	 *            cachable data
	 * @return true on success */
	public boolean cacheMaker(Context context, ArrayList<IContent> list) {
		SQLiteDatabase database = null;
		try {
			database = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
		// Locks on the same shared database instance as FavoritesCallerPlayruleCache.saveTrack, so
		// the two do not interleave their writes.
		synchronized (database) {
				// Runs without a transaction: an element that is not a ChartsDTO, or a failed
				// statement, ends the loop through the catch and leaves the earlier elements' rows
				// written. For genres g1, g2, g1, the second g1 deletes the first g1 row before
				// inserting, which leaves one row for each id.
				for (int i = 0; i < list.size(); i++) {
					isChartIdAdded(database,((ChartsDTO)list.get(i)).getChartId());
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(GENRE_ID, ((ChartsDTO) list.get(i)).getChartId());
                    initialValues.put(GENRE_NAME, ((ChartsDTO) list.get(i)).getChartName());
                    initialValues.put(GENRE_PARENT_ID, (((ChartsDTO) list.get(i)).getParentId()));
                    database.insert(TABLE_NAME, null, initialValues);
				}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(database != null)
				database.isOpen();
		}
		// Returns true even when the list is empty or an exception was caught.
		return true;
	}

	/** @return ArrayList of IContent */
	public ArrayList<IContent> getCachedData(Context context) {
		Cursor cursor = null;

		ArrayList<IContent> chartsDTOs = new ArrayList<IContent>();

		SQLiteDatabase database = null;
		try {
			database = SDKSQLiteHelper.getInstance(context).getReadableDatabase();
			String[] columns = {GENRE_ID, GENRE_NAME, GENRE_PARENT_ID};
			 // The distinct query grouped by genre_name yields one row per name. When several
			 // genre_ids share a name, SQLite chooses which row's id and parent id appear, and
			 // with no ORDER BY the list order is whatever SQLite returns.
			 cursor = database.query(true,TABLE_NAME,columns,null,null,GENRE_NAME,null,null, null);
			if (cursor.moveToFirst()) {
				do {
					ChartsDTO chartsDTO = new ChartsDTO();
					chartsDTO.setChartId(cursor.getString(cursor.getColumnIndexOrThrow(GENRE_ID)));
					chartsDTO.setChartName(cursor.getString(cursor.getColumnIndexOrThrow(GENRE_NAME)));
					chartsDTO.setParentId(cursor.getString(cursor.getColumnIndexOrThrow(GENRE_PARENT_ID)));
					
					chartsDTOs.add(chartsDTO);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On error the message is wrapped in an RBTException for handelException, and the rows
			// collected before the failure are still returned.
			RBTException exception = new RBTException(e.getMessage());
			handelException(exception);
		}
		String log = "chartsDTOs.size -->" + chartsDTOs.size();
		return chartsDTOs;
	}

    public void handelException(RBTException e){

    }

	/**
	 * This method will give you all the genres with same name
	 * ***/
	public ArrayList<IContent> getCorrespondingGenres(Context context, String genreName){

		Cursor cursor = null;

		ArrayList<IContent> chartsDTOs = new ArrayList<IContent>();

        SQLiteDatabase database = null;
        try {
            database = SDKSQLiteHelper.getInstance(context).getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE genre_name = ?";
            // Matches genre_name exactly, case-sensitively under SQLite's default comparison, and
            // returns every matching row even when their genre_ids differ. The list is empty when
            // nothing matches or a failure occurs.
            cursor = database.rawQuery(selectQuery, new String[]{genreName} );
            if (cursor.moveToFirst()) {
                do {
                    ChartsDTO chartsDTO = new ChartsDTO();
                    chartsDTO.setChartId(cursor.getString(cursor.getColumnIndexOrThrow(GENRE_ID)));
                    chartsDTO.setChartName(cursor.getString(cursor.getColumnIndexOrThrow(GENRE_NAME)));
                    chartsDTO.setParentId(cursor.getString(cursor.getColumnIndexOrThrow(GENRE_PARENT_ID)));

                    chartsDTOs.add(chartsDTO);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            RBTException exception = new RBTException(e.getMessage());
            handelException(exception);
        }
        String log = "chartsDTOs.size -->" + chartsDTOs.size();
        return chartsDTOs;
	}
}
