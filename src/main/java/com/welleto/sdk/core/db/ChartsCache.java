/*
 * Caches chart payloads in SQLite as one JSON text per chart id and turns them back into ChartsDTO
 * lists. cacheMaker first removes any earlier rows for the id through isChartIdAdded and delete,
 * then inserts the new text with a getDateTime stamp, so getCachedData reads the latest write.
 * getCachedData reads only the first matching row and copies its stamp into every DTO it builds.
 * All access goes through the SDKSQLiteHelper singleton, and deleteAll empties the table for every
 * id.
 */
package com.welleto.sdk.core.db;

import android.util.Log;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.log.SDKLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartsCache {


    public static final String TAG = "ChartsCache";

    public static final String TABLE_NAME = "table_charts";

    public static final String KEY_ID = "id";

    public static final String CHART_ID = "chart_id";

    public static final String CHART_DATA = "chart_data";

    public static final String KEY_LAST_UPDATED = "lastUpdated";
    /**
     * JSON keys inside the stored payload, not column names; getCachedData tries CHARTS before
     * ITEMS.
     */
    public static final String CHARTS = "charts";
    public static final String ITEMS = "items";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + CHART_ID + " TEXT,"
            + CHART_DATA + " TEXT,"
            + KEY_LAST_UPDATED + " DATETIME)";

    /**
     * Formats the current time in the default locale with the same pattern getDateFormat parses,
     * so stored stamps can be turned back into milliseconds.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Turns a stamp in yyyy-MM-dd HH:mm:ss form into epoch milliseconds in the default time zone;
     * any parse failure, including a null value, is swallowed and yields 0.
     */
    public long getDateFormat(String value) {
        SDKLog.d(TAG, Locale.getDefault() + ": getDateFormat :" + value, Log.DEBUG);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(value);
        } catch (Exception e) {
        }
        return date != null ? date.getTime() : 0;
    }

    public boolean cacheMaker(Context context, String chartId,
                              String data) {
        SQLiteDatabase database = null;
        try {
            database = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
            // Deletes any earlier rows for this chart id before the insert, so each id keeps only
            // the newest payload; the boolean it returns is not used here.
            isChartIdAdded(database, chartId);
            synchronized (database) {
                ContentValues values = new ContentValues();
                values.put(CHART_ID, chartId);
                values.put(CHART_DATA, data);
                values.put(KEY_LAST_UPDATED, getDateTime());
                database.insert(TABLE_NAME, null, values);
            }
            // Both this line and the one after the catch return true, so a failure shows only as
            // the printed stack trace.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the shared database stays open
            if (database != null) {
                database.isOpen();
            }
        }

        return true;
    }


    /**
     * Queries rows for chartId and, if at least one exists, deletes all of them through delete and
     * returns true; with no rows, or when the query throws, it returns false. The cursor is closed
     * in finally either way.
     */
    private boolean isChartIdAdded(SQLiteDatabase db, String chartId) {

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + CHART_ID + " = ?";

        boolean isBannerIdAdded = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(chartId)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    delete(db, chartId);
                    isBannerIdAdded = true;
                }
            }

        } catch (Exception e) {
            // a failed lookup counts as not added
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isBannerIdAdded;
    }

    private void delete(SQLiteDatabase db, String chartId) {
        String whereClause = " " + CHART_ID + " = ?";
        try {
            db.delete(TABLE_NAME, whereClause, new String[]{String.valueOf(chartId)});
        } catch (Exception e) {
            // a failed delete is ignored
        }
    }


    /**
     * Rebuilds the cached list for the chart id given as metaData. The payload of the first
     * matching row must be a JSON object holding an array under charts or, failing that, items;
     * Gson maps each element to a ChartsDTO. For example, two elements under charts yield two DTOs
     * sharing that row's lastUpdated text. No row, or neither key, gives an empty list.
     */
    public ArrayList<IContent> getCachedData(Context context, String metaData) {
        ArrayList<IContent> chartsDTOs = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                    + CHART_ID + " = ?";
            SQLiteDatabase db = SDKSQLiteHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(metaData)});
            if (cursor.moveToFirst()) {
                String jsonResponse = cursor.getString(cursor.getColumnIndexOrThrow(CHART_DATA));
                String lastUpdated = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LAST_UPDATED));

                Gson mapper = new Gson();

                String jArrayItem = null;
                JSONObject mainObject = new JSONObject(jsonResponse);
                if (mainObject != null) {
                    if (mainObject.has(CHARTS)) {
                        // getString returns the array's JSON text, which is then parsed again into
                        // a JSONArray.
                        jArrayItem = mainObject.getString(CHARTS);
                        JSONArray jsonArray = new JSONArray(jArrayItem);
                        int noofItems = jsonArray.length();
                        for (int i = 0; i < noofItems; i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            ChartsDTO chartsDTO = mapper.fromJson(itemObject.toString(), ChartsDTO.class);
                            chartsDTO.setLastUpdated(lastUpdated);
                            chartsDTOs.add(chartsDTO);
                        }
                    } else if (mainObject.has(ITEMS)) {
                        jArrayItem = mainObject.getString(ITEMS);
                        JSONArray jsonArray = new JSONArray(jArrayItem);
                        int noofItems = jsonArray.length();
                        for (int i = 0; i < noofItems; i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            ChartsDTO chartsDTO = mapper.fromJson(itemObject.toString(), ChartsDTO.class);
                            chartsDTO.setLastUpdated(lastUpdated);
                            chartsDTOs.add(chartsDTO);
                        }

                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        }
        return chartsDTOs;
    }

    public void deleteAll(Context context) {
        try {
            SQLiteDatabase database = SDKSQLiteHelper.getInstance(context).getWritableDatabase();
            database.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            // a failed delete is ignored
        }
    }

    /**
     * Receives the failures wrapped by getCachedData; its body is empty.
     */
    public void handelException(RBTException rbtException) {
    }
}
