/*
 * Keeps the user's profile in one SQLite table as key/value rows, so each profile field is one row
 * whose key column names the field. The writer methods all follow the same upsert pattern: update
 * the rows whose key matches, and insert a new row only if nothing was updated. The reader methods
 * scan the whole table and pick rows by key. getCachedData rebuilds a full UserProfileDTO and adds
 * the subscription data from AllowedSubscriptionCache, while the single-value getters return one
 * string each. Each call gets its database from the SDKSQLiteHelper instance for the given
 * Context, and writers lock on that database object while they write.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.UserProfileConstant;
import com.welleto.sdk.data.UserProfileDTO;

import java.util.HashMap;
import java.util.Map;

public class UserProfileCache implements ICacheMaker<IUserProfile> {
    public final static String LOG_TAG = "UserProfileCache";
    /**
     * Holds the profile rows; the key names that the writers and readers use ("id", "msisdn",
     * "status", "user_type", "token", "gcm_token" and others) are the row keys here, not column
     * names.
     */
    public static final String TABLE_NAME = "table_user_profile";
    public static final String KEY_ID = "id";
    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";

    /**
     * Only id is the primary key, and the key column has no UNIQUE constraint, so one row per key
     * is kept only because every writer updates before it inserts.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(" + KEY_ID + " INTEGER PRIMARY KEY,key TEXT,value TEXT,lastModification DATETIME"
            + ")";
    public static final String KEY_LAST_MODIFICATION = "lastModification";

    public UserProfileCache() {

    }

    @Override
    public boolean cacheMaker(Context context, IUserProfile userProfile) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            // Serializes writers that hold the same SQLiteDatabase object, so two threads cannot
            // both see zero updated rows for a key and both insert it.
            synchronized (database) {
                ContentValues contentValues = new ContentValues();
                int n;
                contentValues.put(KEY_COLUMN, "id");
                contentValues.put(VALUE_COLUMN, userProfile.getUserId());
                // Upsert step: update returns the number of rows whose key is "id". On the first
                // save the table is empty, so n is 0 and the insert below adds the row; on later
                // saves n is 1 and no row is added.
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"id"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }

                contentValues = new ContentValues();
                contentValues.put(KEY_COLUMN, "msisdn");
                contentValues.put(VALUE_COLUMN, userProfile.getMSISDN());
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"msisdn"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }

                contentValues = new ContentValues();
                contentValues.put(KEY_COLUMN, "status");
                // Stores the status via getStatusString(); getCachedData later compares the stored
                // value with UserProfileConstant.UserStatus.ACTIVE.toString().
                contentValues.put(VALUE_COLUMN, userProfile.getUserStatus().getStatusString());
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"status"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
                contentValues = new ContentValues();
                contentValues.put(KEY_COLUMN, "user_type");
                contentValues.put(VALUE_COLUMN, userProfile.getUserType());
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"user_type"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }

                // Extras are written after the fixed fields under their own keys, so an extra with
                // key "status" would replace the status row written just above.
                for (Map.Entry<String, String> entry : userProfile.getExtraValues().entrySet()) {
                    contentValues = new ContentValues();
                    contentValues.put(KEY_COLUMN, entry.getKey());
                    contentValues.put(VALUE_COLUMN, entry.getValue());
                    n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{entry.getKey()});
                    if (n == 0) {
                        database.insert(TABLE_NAME, null, contentValues);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
    }

    @Override
    public IUserProfile getCachedData(Context context) {
        SQLiteDatabase database = null;
        Cursor cursor;
        // Created before the try so a partly filled profile can still be returned if reading
        // throws midway.
        UserProfileDTO userProfile = new UserProfileDTO();
        HashMap<String, String> extraValues = new HashMap<>();

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // Keys are matched case-insensitively, so a stored "ID" would also fill the
                    // user id.
                    if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("id")) {
                        userProfile.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("msisdn")) {
                        userProfile.setMSISDN(cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("status")) {
                        // Any stored status other than an exact match of ACTIVE's toString()
                        // becomes DEACTIVATED; for example, a lowercase "active" would not match.
                        if (cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN))
                                .equals(UserProfileConstant.UserStatus.ACTIVE.toString())) {
                            userProfile.setUserStatus(UserProfileConstant.UserStatus.ACTIVE);
                        } else {
                            userProfile.setUserStatus(UserProfileConstant.UserStatus.DEACTIVATED);
                        }
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("user_type")) {
                        userProfile.setUserType(cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("number_country_code")) {
                        userProfile.setNumberWithCountryCode(cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("number_without_country_code")) {
                        userProfile.setNumberWithoutCountryCode(cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("token")) {
                        userProfile.setUserToken(cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    } else {
                        extraValues.put(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)),
                                cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN)));
                    }


                } while (cursor.moveToNext());
            }
            cursor.close();
            // Reached only if the scan finishes without an exception; otherwise the profile keeps
            // the empty extras map from UserProfileDTO's constructor, if it sets one.
            userProfile.setExtraValues(extraValues);

        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
        // Subscription data comes from a separate cache and is attached whatever the outcome of
        // the profile query.
        AllowedSubscriptionCache allowedSubscriptionCache = new AllowedSubscriptionCache();
        userProfile.setUserSubscription(allowedSubscriptionCache.getCachedData(context));

        return userProfile;
    }

    @Override
    public void handelException(RBTException exception) {

    }

    /**
     * Upserts the country code and the number without it as two rows. It returns true from both
     * the normal path and the exception path.
     */
    public boolean cacheUserNumber(Context context, String countryCode, String MSISDN) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            synchronized (database) {
                ContentValues contentValues = new ContentValues();
                int n;
                contentValues.put(KEY_COLUMN, "number_country_code");
                contentValues.put(VALUE_COLUMN, countryCode);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"number_country_code"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
                contentValues = new ContentValues();
                contentValues.put(KEY_COLUMN, "number_without_country_code");
                contentValues.put(VALUE_COLUMN, MSISDN);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"number_without_country_code"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
    }

    /**
     * Same as the two-argument overload, plus a third upsert for the "token" row. It returns true
     * from both the normal path and the exception path.
     */
    public boolean cacheUserNumber(Context context, String countryCode, String numberWithoutCountryCode, String token) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            synchronized (database) {
                ContentValues contentValues = new ContentValues();
                int n;
                contentValues.put(KEY_COLUMN, "number_country_code");
                contentValues.put(VALUE_COLUMN, countryCode);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"number_country_code"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
                contentValues = new ContentValues();
                contentValues.put(KEY_COLUMN, "number_without_country_code");
                contentValues.put(VALUE_COLUMN, numberWithoutCountryCode);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"number_without_country_code"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
                contentValues = new ContentValues();
                contentValues.put(KEY_COLUMN, "token");
                contentValues.put(VALUE_COLUMN, token);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"token"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
    }

    /**
     * Returns the value of the "id" row, or null if there is none or the query throws.
     */
    public String getUserId(Context context) {
        SQLiteDatabase database = null;
        Cursor cursor;
        String userId = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // The loop does not stop at the first match, so if several rows share the key,
                    // the last one the cursor returns wins. The other single-value getters below
                    // behave the same way.
                    if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("id")) {
                        userId = cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
        return userId;
    }

    /**
     * Returns the "gcm_token" row written by cacheGCMToken, or null.
     */
    public String getGCMToken(Context context) {
        SQLiteDatabase database = null;
        Cursor cursor;
        String userId = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("gcm_token")) {
                        userId = cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
        return userId;
    }

    /**
     * Reads the "number_without_country_code" row written by cacheUserNumber, not the "msisdn" row
     * that cacheMaker writes, so the two can hold different values.
     */
    public String getUserMSISDN(Context context) {
        SQLiteDatabase database = null;
        Cursor cursor;
        String userPhoneNo = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("number_without_country_code")) {
                        userPhoneNo = cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
        return userPhoneNo;
    }

    /**
     * Returns the "token" row written by updateToken or the four-argument cacheUserNumber, or
     * null.
     */
    public String getUserToken(Context context) {
        SQLiteDatabase database = null;
        Cursor cursor;
        String userPhoneNo = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("token")) {
                        userPhoneNo = cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
        return userPhoneNo;
    }

    /**
     * Returns the "notification_user_id" row written by cacheNotificationUserId, or null.
     */
    public String getNotificationUserId(Context context) {
        SQLiteDatabase database = null;
        Cursor cursor;
        String userId = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow(KEY_COLUMN)).equalsIgnoreCase("notification_user_id")) {
                        userId = cursor.getString(cursor.getColumnIndexOrThrow(VALUE_COLUMN));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
        return userId;
    }

    /**
     * Replaces or creates only the "token" row and leaves the other rows untouched. It returns
     * true from both the normal path and the exception path.
     */
    public boolean updateToken(Context context, String token) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            synchronized (database) {
                ContentValues contentValues = new ContentValues();
                int n;
                contentValues.put(KEY_COLUMN, "token");
                contentValues.put(VALUE_COLUMN, token);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"token"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
    }

    /**
     * Upserts the "notification_user_id" row. It returns true from both the normal path and the
     * exception path.
     */
    public boolean cacheNotificationUserId(Context context, String userId) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            synchronized (database) {
                ContentValues contentValues = new ContentValues();
                int n;
                contentValues.put(KEY_COLUMN, "notification_user_id");
                contentValues.put(VALUE_COLUMN, userId);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"notification_user_id"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Upserts the "gcm_token" row that getGCMToken reads. getCachedData returns it among the extra
     * values, since it has no setter branch there.
     */
    public boolean cacheGCMToken(Context context, String token) {
        SQLiteDatabase database = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            database = sdkSQLiteHelper.getWritableDatabase();
            synchronized (database) {
                ContentValues contentValues = new ContentValues();
                int n;
                contentValues.put(KEY_COLUMN, "gcm_token");
                contentValues.put(VALUE_COLUMN, token);
                n = database.update(TABLE_NAME, contentValues, "key=?", new String[]{"gcm_token"});
                if (n == 0) {
                    database.insert(TABLE_NAME, null, contentValues);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (database != null && database.isOpen()) {
            }
        }
    }
}
