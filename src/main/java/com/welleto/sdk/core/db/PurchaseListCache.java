/*
 * Stores purchased tracks as rows of table_tracks_purchase in the shared SDK database from
 * SDKSQLiteHelper.getInstance. cachePurchaseTrack adds a track only when no row for its track id
 * and category id is there yet, and deleteAllRows empties the table.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;

public class PurchaseListCache extends SMPTrackStoreCache {

    // Log tag.
    public static final String LOG_TAG = "PurchaseListCache";

    /**
     * Must match the literal table name that SDKSQLiteHelper creates in onCreate and drops in
     * onUpgrade.
     */
    public static final String TABLE_NAME = "table_tracks_purchase";

    public boolean cachePurchaseTrack(Context context, ITrackStore aTrackStore) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            // Locks on the shared database object so the existence check and the insert run as one
            // step against other code locking the same object; without it two callers could both
            // see the track as absent and insert it twice.
            synchronized (database) {
                // The argument must be a TrackStoreDTO; any other ITrackStore throws
                // ClassCastException, which the catch below prints.
                TrackStoreDTO smpTrackDTO = (TrackStoreDTO) aTrackStore;
                if (!isTrackAdded(database, TABLE_NAME, smpTrackDTO.getTrackId(), smpTrackDTO.getTrackCategoryId())){
                	ContentValues contentValuesObj = getContentValuesObj(smpTrackDTO);
                	if (null != contentValuesObj){ 
                        database.insert(TABLE_NAME, null, contentValuesObj);
                	}
                }
            }
            return true;
        } catch (Exception aE) {
            aE.printStackTrace();
        } finally {
            if (null != database) {
                database.isOpen();
            }
        }

        return true;
    }

    @Override
    public void deleteAllRows(Context context) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            // A null where clause removes every row, but the table and its columns stay.
            database.delete(TABLE_NAME, null, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (null != database) {
                database.isOpen();
            }
        }
    }
}
