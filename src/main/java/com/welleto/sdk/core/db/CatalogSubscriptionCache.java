/*
 * Stores one PriceDTO as a key/value table, one row per field, and rebuilds a PriceDTO from those
 * rows. cacheMaker drops and recreates the table, then inserts seven rows, each keyed by one of
 * the key constants. getCachedData reads every row and sets the field that the row's key names.
 * The two methods share only the table, so a read sees whatever the last write left, and a read of
 * an empty table returns null. Neither method sets or uses lastModification.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.PriceDTO;

/**
 * Caches the subscription price data locally on the device as key/value rows.
 */
public class CatalogSubscriptionCache implements ICacheMaker<PriceDTO> {

    /**
     * Log tag
     */
    public static final String LOG_TAG = "CatalogSubscriptionCache";

    /**
     * Table name
     */
    public static final String TABLE_NAME = "table_catalog_subscription";

    /**
     * Subscription Table Columns names
     */
    public static final String KEY_ID = "id";
    /**
     * Each row pairs a key naming one PriceDTO field with that field's value.
     */
    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";
    public static final String KEY_LAST_MODIFICATION = "lastModification";

    /**
     * Keys stored in the key column
     */
    public static final String SUBSCRIPTION_ID = "subscription_id";
    /**
     * Keys are matched ignoring case on read, so they must stay distinct even when case is
     * ignored.
     */
    public static final String SUBSCRIPTION_CATALOG_ID = "subscription_catalog_id";
    public static final String SUBSCRIPTION_AMOUNT = "subscription_amount";
    public static final String SUBSCRIPTION_CURRENCY = "subscription_currency";

    public static final String FREE_SUBSCRIPTION_CATALOG_ID = "subscription_free_catalog_id";
    public static final String FREE_TRIAL_SUBSCRIPTION_CATALOG_ID = "subscription_free_trial_catalog_id";

    public static final String SUBSCRIPTION_AVAILABLE_DATE = "subscription_available_date";
    public static final String FREE_TRIAL_AVAILABLE_DATE = "subscription_free_trial_available_date";
    public static final String FREE_TRIAL_AVAILABLE= "subscription_free_trial_available";


    /**
     * Table creation script
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_COLUMN + " TEXT," + VALUE_COLUMN + " TEXT,"
            + KEY_LAST_MODIFICATION + " DATETIME"
            + ")";

    /**
     * Dropping and recreating the table, rather than deleting its rows, both clears the old
     * snapshot and creates the table on first use.
     */
    @Override
    public boolean cacheMaker(Context context, PriceDTO priceDTO) {
        boolean isSucess = true;
        SQLiteDatabase subscriptionDB = null;
        try {
            final SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            subscriptionDB = sdkSQLiteHelper.getWritableDatabase();
            // The drop, the create and the seven inserts run under one lock on the database object
            // but outside any transaction. An error after the drop therefore leaves only the rows
            // inserted before it.
            synchronized (subscriptionDB) {
                // drop the previous records
                subscriptionDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                // recreate the table
                subscriptionDB.execSQL(CREATE_TABLE);

                //update value of subscription id
                ContentValues values = new ContentValues();
                // A new ContentValues is made for each row, so every insert carries only its own
                // key and value.
                values.put(KEY_COLUMN, SUBSCRIPTION_ID);
                values.put(VALUE_COLUMN, priceDTO.getExternalId());
                subscriptionDB.insert(TABLE_NAME, null, values);

                //update value of catalog subscription id
                values = new ContentValues();
                values.put(KEY_COLUMN, SUBSCRIPTION_CATALOG_ID);
                values.put(VALUE_COLUMN, priceDTO.getCatalogSubscriptionId());
                subscriptionDB.insert(TABLE_NAME, null, values);

                //update value of subscription amount
                values = new ContentValues();
                values.put(KEY_COLUMN, SUBSCRIPTION_AMOUNT);
                values.put(VALUE_COLUMN, priceDTO.getAmount());
                subscriptionDB.insert(TABLE_NAME, null, values);

                //update value of subscription amount currency
                values = new ContentValues();
                values.put(KEY_COLUMN, SUBSCRIPTION_CURRENCY);
                values.put(VALUE_COLUMN, priceDTO.getCurrency());
                subscriptionDB.insert(TABLE_NAME, null, values);


                //update value of free subscription catalog id
                values = new ContentValues();
                values.put(KEY_COLUMN, FREE_SUBSCRIPTION_CATALOG_ID);
                values.put(VALUE_COLUMN, priceDTO.getFreeCatalogSubscriptionId());
                subscriptionDB.insert(TABLE_NAME, null, values);

                //update value of free trail  subscription catalog id
                values = new ContentValues();
                values.put(KEY_COLUMN, FREE_TRIAL_SUBSCRIPTION_CATALOG_ID);
                values.put(VALUE_COLUMN, priceDTO.getFreeTrialCatalogSubscriptionId());
                subscriptionDB.insert(TABLE_NAME, null, values);

                ////update value of available date
                values = new ContentValues();
                values.put(KEY_COLUMN, SUBSCRIPTION_AVAILABLE_DATE);
                // This is the seventh and last row, matching the seven keys that getCachedData
                // maps back.
                values.put(VALUE_COLUMN, priceDTO.getAvailableDate());
                subscriptionDB.insert(TABLE_NAME, null, values);

            }

        } catch (Exception exception) {
            // Errors are only printed. A later read finds only the rows written before the failure
            // and leaves the other fields of its PriceDTO unset.
            exception.printStackTrace();
        } finally {
            if (subscriptionDB != null) {
                subscriptionDB.isOpen();
            }
        }
        return isSucess;
    }

    /**
     * Builds a fresh PriceDTO by walking every row and passing its value to the setter that its
     * key names. Rows with other keys are skipped, and if two rows shared a key, the one read
     * later would win.
     */
    @Override
    public PriceDTO getCachedData(Context context) {
        PriceDTO dto = new PriceDTO();
        SQLiteDatabase subscriptionDB = null;
        try {
            final SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            subscriptionDB = sdkSQLiteHelper.getReadableDatabase();

            Cursor subscriptionCursor = subscriptionDB.rawQuery("SELECT  * FROM " + TABLE_NAME, null);
            // An empty table returns null rather than an empty PriceDTO.
            if (subscriptionCursor.moveToFirst()) {
                do {
                    // The key is compared ignoring case, so a row keyed "SUBSCRIPTION_ID" still
                    // sets the external id. A null key would throw here and leave the loop through
                    // the catch.
                    if (subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase(SUBSCRIPTION_ID)) {
                        //get the subscription ID
                        dto.setExternalId(subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase(SUBSCRIPTION_CATALOG_ID)) {
                        //get the catalog subscription ID
                        dto.setCatalogSubscriptionId(subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase(SUBSCRIPTION_AMOUNT)) {
                        //get current subscription amount
                        dto.setAmount(subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase(SUBSCRIPTION_CURRENCY)) {
                        //get current subscription currency
                        dto.setCurrency(subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase(FREE_SUBSCRIPTION_CATALOG_ID)) {
                        dto.setFreeCatalogSubscriptionId(subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase(FREE_TRIAL_SUBSCRIPTION_CATALOG_ID)) {
                        dto.setFreeTrialCatalogSubscriptionId(subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(VALUE_COLUMN)));

                    }  else if (subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase(SUBSCRIPTION_AVAILABLE_DATE)) {
                        dto.setAvailableDate(subscriptionCursor.getString(subscriptionCursor.getColumnIndexOrThrow(VALUE_COLUMN)));

                    }

                } while (subscriptionCursor.moveToNext());
                subscriptionCursor.close();
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // handelException has an empty body here, so after an error the method returns the DTO
            // with whatever fields were set before the error.
            handelException(new RBTException(ex.getMessage()));
        } finally {
            if (subscriptionDB != null) {
                subscriptionDB.isOpen();
            }
        }
        return dto;
    }


    /**
     * Helper to handel exception created in class
     *
     * @param t Exceptions Object
     */
    @Override
    public void handelException(RBTException t) {
    }
}
