/*
 * Keeps key/value records in table_smp_to_lwm_migration and answers whether the fixed key
 * import_all_data_from_lwm_ver_64 has been stored. addMigrationEntry and isMigrationDone each take
 * the shared database from SmpSqliteHelper, lock on it and call isKeyAdded before acting. As a
 * result a key is inserted once, and later calls for the same key only replace its value.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.Logger;

public class MigrationCache {

    /**
     * Used only to get the SmpSqliteHelper instance, and the database is fetched again on every
     * call.
     */
    public Context context;
    public MigrationCache(Context context) {
        this.context = context;
    }

    /**
     * Inserts a row when the key is absent; otherwise it updates migration_value on the existing
     * rows, and lastModification is set only on insert. Returns true after the insert call or when
     * the update changed at least one row, and false on an exception.
     */
    public boolean addMigrationEntry(String keyName, String valueName) {

        boolean isLocalClipAdded = false;
        SQLiteDatabase sqLiteDatabase = null;
        String track = ": addKeyEntry key :" + keyName;
        track = ": addKeyEntry  value :" + valueName;

        try {

            sqLiteDatabase = SmpSqliteHelper.getInstance(context)
                    .getWritableDatabase();

            ContentValues values = null;

            // Holding the lock makes the existence check and the write one step for other code
            // that locks the same database, so two callers cannot both insert the key.
            synchronized (sqLiteDatabase) {
                if (!isKeyAdded(sqLiteDatabase, keyName)) {
                    values = buildMigrationValues(keyName, valueName);
                    if (values != null) {
                        sqLiteDatabase.insert("table_smp_to_lwm_migration", null,
                                values);
                        isLocalClipAdded = true;
                    }
                } else {
                    values = new ContentValues();
                    values.put("migration_value",valueName);
                    int index = sqLiteDatabase.update("table_smp_to_lwm_migration", values,
                            "migration_key"
                                    + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(keyName)), null);
                    if(index > 0){
                        isLocalClipAdded = true;
                    }

                }

            }

        } catch (Exception aE) {
            Log.e("MigrationCache", ": cacheMaker error" + aE.getMessage());
            aE.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.isOpen();
            }
        }
        return isLocalClipAdded;

    }

    /**
     * The timestamp is milliseconds since the epoch, taken when the values are built. A null
     * return makes addMigrationEntry skip the insert.
     */
    public ContentValues buildMigrationValues(String keyName, String valueName) {

        long timeStamp = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        try {

            cv.put("migration_key", keyName);
            cv.put("migration_value", valueName);

            cv.put("lastModification",
                    timeStamp);

        } catch (Exception aE) {
            Logger.logError(aE, Logger.message("got exception --->"), "MigrationCache");
            return null;
        }
        return cv;
    }


    /**
     * Has no try block and takes no lock, so callers must pass an open database, hold any lock
     * they need and handle SQL errors. Returns true when at least one row has the key.
     */
    public final boolean isKeyAdded(SQLiteDatabase sqLiteDatabase, String aKeyName) {
        Cursor cursor = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT  * FROM table_smp_to_lwm_migration"
                + " WHERE "
                + "migration_key" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(aKeyName)));
        String logf = " insdie the isKeyAdded:" + sb.toString();


        cursor = sqLiteDatabase.rawQuery(sb.toString(), null);
        boolean is_track_added = cursor.getCount() > 0;
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return is_track_added;
    }

    /**
     * Returns false both when the key is absent and when reading it throws.
     */
    public boolean isMigrationDone() {
        SQLiteDatabase sqLiteDatabase = null;
      boolean isMigrationDone = false;
        try {

            sqLiteDatabase = SmpSqliteHelper.getInstance(context)
                    .getWritableDatabase();


            synchronized (sqLiteDatabase) {
                isMigrationDone = isKeyAdded(sqLiteDatabase, "import_all_data_from_lwm_ver_64") ;

            }

        } catch (Exception aE) {
            Log.e("MigrationCache", ": cacheMaker error" + aE.getMessage());
            aE.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.isOpen();
            }
        }
        return isMigrationDone;
    }
}
