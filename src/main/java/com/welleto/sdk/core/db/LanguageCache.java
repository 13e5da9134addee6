/*
 * Stores language entries as an id, a name and a selected flag in a SQLite table, and reports the
 * device language. cacheMaker inserts only ids not yet in the table, so repeated calls add new
 * languages but never change existing ones. updateLanguages clears the table first, so the given
 * list replaces it. getCachedData reads every row back, treating status 1 as selected.
 * getLanguageString does not touch the table: it returns the device locale's language code and
 * clears the charts cache whenever that code differs from the one last saved in SDKParamCache.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.LanguageDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageCache implements ICacheMaker<List<LanguageDTO>> {

    public static final String LOG_TAG = "LanguageCache";

    public static final String TABLE_NAME = "table_languages";

    public static final String KEY_ID = "id";
    public static final String KEY_LAST_MODIFICATION = "lastModification";

    public static final String LANGUAGE_ID = "object_id";
    public static final String LANGUAGE_NAME = "name";
    public static final String LANGUAGE_STATUS = "status";


    /**
     * Status holds 1 for a selected language and 0 otherwise.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + LANGUAGE_ID + " TEXT,"
            + LANGUAGE_NAME + " TEXT,"
            + LANGUAGE_STATUS + " INTEGER,"
            + KEY_LAST_MODIFICATION + " DATETIME)";

    /**
     * The id is bound as a query argument; String.valueOf turns a null id into the text "null",
     * which is then matched like any other value.
     */
    private boolean isLanguageExist(SQLiteDatabase sdb, String languageId) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME +" WHERE " + LANGUAGE_ID + " = ?";
        Cursor c = sdb.rawQuery(selectQuery, new String[]{String.valueOf(languageId)});
        boolean exists = (c.getCount() > 0);
        c.close();
        return exists;
    }

    /**
     * On the first call the code is only saved; after that a change, compared ignoring case, saves
     * the new code and deletes every charts cache entry, so going from saved "en" to "fr" clears
     * charts and returns "fr".
     */
    public String getLanguageString(Context context) {
        String lastLang = Locale.getDefault().getLanguage();
        String cachedParam = SDKParamCache.getCachedParams(context, "prefs_device_last_language");
        if (cachedParam == null) {
            SDKParamCache.setCachedParams(context, "prefs_device_last_language", lastLang);
        }
        else{
            if (!lastLang.equalsIgnoreCase(cachedParam)){
                SDKParamCache.setCachedParams(context, "prefs_device_last_language", lastLang);
                ChartsCache chartsCache = new ChartsCache();
                chartsCache.deleteAll(context);
            }
        }
        return lastLang;
    }


    /**
     * Joins the ids of rows with status 1 in query order, so rows en(1), fr(0), ar(1) give
     * "en,ar"; with no selected rows it returns null, not an empty string.
     */
    public String getLanguageStringOld(Context ctx) {
        String res= "";

        SQLiteDatabase mDB = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(ctx);
            mDB = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            Cursor c = mDB.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    LanguageDTO lDTO = new LanguageDTO(
                            c.getString(c.getColumnIndexOrThrow(LANGUAGE_ID)),
                            c.getString(c.getColumnIndexOrThrow(LANGUAGE_NAME)),
                            c.getInt(c.getColumnIndexOrThrow(LANGUAGE_STATUS)) == 1);

                    if (c.getInt(c.getColumnIndexOrThrow(LANGUAGE_STATUS)) == 1) {
                        // The first match starts the string with no leading comma, and later
                        // matches are prefixed with one.
                        if (res.equalsIgnoreCase(""))
                            res = c.getString(c.getColumnIndexOrThrow(LANGUAGE_ID));
                        else
                            res += "," + c.getString(c.getColumnIndexOrThrow(LANGUAGE_ID));
                    }
                } while (c.moveToNext());
            }
            c.close();
        } catch(Exception e) {
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if(mDB!=null && mDB.isOpen()){
            }
        }
        if (res.equalsIgnoreCase(""))
            return null;
        return res;
    }

    /**
     * cacheMaker locks the same object again, and Java monitors are reentrant, so the nested lock
     * does not block when both get the same database instance.
     */
    public void updateLanguages(Context context, ArrayList<LanguageDTO> languagesList) {
        SQLiteDatabase mDB = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
            mDB = sdkSQLiteHelper.getWritableDatabase();

            synchronized (mDB) {
                // removed old data
                mDB.delete(TABLE_NAME, null, null);

                cacheMaker(context, languagesList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(mDB!=null && mDB.isOpen()){
            }
        }
    }

    /**
     * Always returns true, even when an exception such as a null list is caught; an id repeated
     * within one list is inserted once, because the second check already finds the first row.
     */
    @Override
    public boolean cacheMaker(Context ctx, List<LanguageDTO> data) {
        SQLiteDatabase mDB = null;
        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(ctx);
            mDB = sdkSQLiteHelper.getWritableDatabase();

            synchronized (mDB) {
                int len = data.size();

                for (int i = 0; i < len; i++) {

                    LanguageDTO language = data.get(i);

                    // An existing row is left as it is, so a changed name or selection for a known
                    // id is not saved here; only updateLanguages, by clearing first, replaces it.
                    if (!isLanguageExist(mDB, language.getLanguageId())) {

                        ContentValues values = new ContentValues();

                        values.put(LANGUAGE_ID, language.getLanguageId());
                        values.put(LANGUAGE_NAME, language.getLanguageName());
                        values.put(LANGUAGE_STATUS, language.isSelected() ? 1 : 0);

                        mDB.insert(TABLE_NAME, null, values);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(mDB!=null && mDB.isOpen()){
            }
        }
        return true;
    }

    /**
     * Any status other than 1 reads back as not selected; an exception returns the languages read
     * so far.
     */
    @Override
    public ArrayList<LanguageDTO> getCachedData(Context ctx) {
        ArrayList<LanguageDTO> res= new ArrayList<LanguageDTO>();

        SQLiteDatabase mDB = null;

        try {
            SDKSQLiteHelper sdkSQLiteHelper = SDKSQLiteHelper.getInstance(ctx);
            mDB = sdkSQLiteHelper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            Cursor c = mDB.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    LanguageDTO lDTO = new LanguageDTO(
                            c.getString(c.getColumnIndexOrThrow(LANGUAGE_ID)),
                            c.getString(c.getColumnIndexOrThrow(LANGUAGE_NAME)),
                            c.getInt(c.getColumnIndexOrThrow(LANGUAGE_STATUS)) == 1);

                    res.add(lDTO);
                } while (c.moveToNext());
            }
            c.close();
        } catch(Exception e){
            e.printStackTrace();
            handelException(new RBTException(e.getMessage()));
        } finally {
            if(mDB!=null && mDB.isOpen()){
            }
        }

        return res;
    }

    @Override
    public void handelException(RBTException e) {

    }
}
