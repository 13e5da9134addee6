/*
 * Keeps a local SQLite copy of notifications. saveNotifications empties the table and writes one
 * row per NotificationDTO, and getCachedNotifications reads every row back into new DTOs. Both get
 * their database from SDKSQLiteHelper.getInstance(ctx), and the column constants are what keeps
 * the write and read paths in step. Booleans are stored as the strings "true"/"false", and each
 * row gets a millisecond timestamp at save time that the read path never returns. Exceptions in
 * either method are printed and swallowed rather than passed to the caller.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleto.sdk.data.NotificationDTO;

import java.util.ArrayList;

public class NotificationCache {

    public static final String TABLE_NAME = "table_notification";
    public static final String KEY_ID = "id";
    public static final String KEY_LAST_MODIFICATION = "lastModification";

    public static final String MESSAGE_ID = "message_id";
    public static final String LANG = "lang";
    public static final String CAMPAIGN = "campaign";
    public static final String CAMPAIGN_DESCRIPTION = "campaign_description";
    public static final String VALID_UNTIL = "valid_until";
    public static final String SEND_DATE = "send_date";
    /**
     * IS_NEW and IS_READ hold the text "true" or "false" rather than an integer, and the reader
     * compares case-insensitively against "true".
     */
    public static final String IS_NEW = "is_new";
    public static final String IS_READ = "is_read";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String ACTION = "action";
    public static final String CONTENT_TYPE = "content_type";
    public static final String CONTENT_ID = "content_id";


    /**
     * KEY_ID is an INTEGER PRIMARY KEY, so SQLite fills it with the rowid on each insert because
     * saveNotifications never supplies it; every other column, including the timestamp, is
     * declared TEXT.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            CAMPAIGN + " TEXT," +
            CAMPAIGN_DESCRIPTION + " TEXT," +
            VALID_UNTIL + " TEXT," +
            SEND_DATE + " TEXT," +
            MESSAGE_ID + " TEXT," +
            LANG + " TEXT," +
            IS_NEW + " TEXT," +
            IS_READ + " TEXT," +
            TITLE + " TEXT," +
            DESCRIPTION + " TEXT," +
            ACTION + " TEXT," +
            CONTENT_TYPE + " TEXT," +
            CONTENT_ID + " TEXT," +
            KEY_LAST_MODIFICATION + " TEXT" + ")";


    public static final String TAG = "NotificationCache";

    /*
    * Get the cached notifications from db as a list of objects
    * */
    public ArrayList<NotificationDTO> getCachedNotifications(Context ctx) {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        // Created before the try so an empty list, not null, comes back when the table is empty or
        // the query fails, and rows read before a failure stay in it.
        ArrayList<NotificationDTO> list = new ArrayList<NotificationDTO>();
        SQLiteDatabase db = null;
        try {
            db = SDKSQLiteHelper.getInstance(ctx).getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    NotificationDTO dto = new NotificationDTO();
                    // Columns are found by name with getColumnIndexOrThrow, so their order in
                    // CREATE_TABLE does not matter, but a missing column throws and ends the read
                    // early.
                    String tempCampaign = cursor.getString(cursor.getColumnIndexOrThrow(CAMPAIGN));
                    dto.setCampaign(tempCampaign);
                    String tempCampaignDesc = cursor.getString(cursor.getColumnIndexOrThrow(CAMPAIGN_DESCRIPTION));
                    dto.setCampaignDescription(tempCampaignDesc);
                    String tempValidUntil = cursor.getString(cursor.getColumnIndexOrThrow(VALID_UNTIL));
                    dto.setValidUntil(tempValidUntil);
                    String tempSendDate = cursor.getString(cursor.getColumnIndexOrThrow(SEND_DATE));
                    dto.setSendDate(tempSendDate);
                    String tempMessageId = cursor.getString(cursor.getColumnIndexOrThrow(MESSAGE_ID));
                    dto.setMessageId(tempMessageId);
                    String tempLang = cursor.getString(cursor.getColumnIndexOrThrow(LANG));
                    dto.setLang(tempLang);
                    String tempIsNew = cursor.getString(cursor.getColumnIndexOrThrow(IS_NEW));
                    // Any stored value other than "true" in some letter case gives false; a null
                    // in the column throws NullPointerException here, which the catch absorbs, so
                    // only the rows read so far are returned.
                    dto.setNew(tempIsNew.equalsIgnoreCase("true"));
                    String tempIsRead = cursor.getString(cursor.getColumnIndexOrThrow(IS_READ));
                    dto.setRead(tempIsRead.equalsIgnoreCase("true"));
                    String tempTitle = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));
                    dto.setTitle(tempTitle);
                    String tempdesc = cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION));
                    dto.setDescription(tempdesc);
                    String tempAction = cursor.getString(cursor.getColumnIndexOrThrow(ACTION));
                    dto.setAction(tempAction);
                    String tempContType = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT_TYPE));
                    dto.setContentType(tempContType);
                    String tempContId = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT_ID));
                    dto.setContentId(tempContId);
                    // Adding notification to list
                    list.add(dto);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }
        }
        return list;
    }

    /**
     * This method replaces the cached notifications with the given list
     *
     * @return Boolean value
     */
    public boolean saveNotifications(Context ctx, ArrayList<NotificationDTO> listItems) {
        SQLiteDatabase db = null;
        try {
            db = SDKSQLiteHelper.getInstance(ctx).getWritableDatabase();
            // Locking the database object serializes this delete-and-insert sequence with other
            // blocks that synchronize on the same instance, such as the writers in PlayruleCache.
            synchronized (db) {
                int ntfListSize = listItems.size();

                // Clearing first makes the save a full replacement: an empty listItems leaves the
                // table empty, and duplicates in the list become separate rows because nothing is
                // unique apart from the generated id.
                db.delete(TABLE_NAME, null, null);
                for (int i = 0; i < ntfListSize; i++) {
                    NotificationDTO dto = listItems.get(i);
                    // Taken per item, so rows in one save can differ by a few milliseconds; the
                    // long goes into a TEXT column, where SQLite's type affinity stores it as
                    // text.
                    long autoLastModification = System.currentTimeMillis();
                    //time stamp
                    ContentValues values = new ContentValues();
                    values.put(CAMPAIGN, dto.getCampaign());
                    values.put(CAMPAIGN_DESCRIPTION, dto.getCampaignDescription());
                    values.put(VALID_UNTIL, dto.getValidUntil());
                    values.put(SEND_DATE, dto.getSendDate());
                    values.put(MESSAGE_ID, dto.getMessageId());
                    values.put(LANG, dto.getLang());
                    values.put(IS_NEW, dto.isNew() ? "true" : "false");
                    values.put(IS_READ, dto.isRead() ? "true" : "false");
                    values.put(TITLE, dto.getTitle());
                    values.put(DESCRIPTION, dto.getDescription());
                    values.put(ACTION, dto.getAction());
                    values.put(CONTENT_TYPE, dto.getContentType());
                    values.put(CONTENT_ID, dto.getContentId());
                    values.put(KEY_LAST_MODIFICATION, autoLastModification);
                    db.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.isOpen();
            }
        }
        // true on every path, including after an exception was caught and printed.
        return true;
    }
}
