/*
 * Stores push messages in one SQLite table through a single app-wide helper. addNotification
 * inserts a row, getNotifications returns all rows newest first, and deleteNotification removes
 * rows by object id. The three access methods synchronize on the shared instance, so through this
 * helper a read never interleaves with a write from another thread.
 */
package app.push.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.push.model.NotificationRecord;

/**
 * Push messages shown in the inbox; a message is deleted once it is opened.
 */
public class NotificationDatabase extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "table_push_notifications";
    public static NotificationDatabase instance;

    public NotificationDatabase(Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops the table and every stored
        // message.
        super(context, "push_notifications.db", null, 1);
    }

    public static synchronized NotificationDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new NotificationDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint, so the same object_id can be inserted more than
        // once.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (object_id TEXT, title TEXT, body TEXT, uri TEXT, image_path TEXT, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public synchronized List<NotificationRecord> getNotifications() {
        List<NotificationRecord> notifications = new ArrayList<>();
        // created_at DESC lists the newest message first.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "created_at DESC");
        try {
            while (cursor.moveToNext()) {
                NotificationRecord record = new NotificationRecord();
                record.objectId = cursor.getString(cursor.getColumnIndex("object_id"));
                record.title = cursor.getString(cursor.getColumnIndex("title"));
                record.body = cursor.getString(cursor.getColumnIndex("body"));
                record.uri = cursor.getString(cursor.getColumnIndex("uri"));
                record.imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                record.createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
                notifications.add(record);
            }
        } finally {
            // finally closes the cursor even if reading a row throws.
            cursor.close();
        }
        return notifications;
    }

    public synchronized void addNotification(NotificationRecord record) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("object_id", record.objectId);
        values.put("title", record.title);
        values.put("body", record.body);
        values.put("uri", record.uri);
        values.put("image_path", record.imagePath);
        values.put("created_at", record.createdAt);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public synchronized void deleteNotification(String objectId) {
        // Removes every row with this id, duplicates included. A null objectId becomes the text
        // "null", so it matches no NULL column value.
        getWritableDatabase().delete(TABLE_NAME, "object_id=?", new String[]{String.valueOf(objectId)});
    }
}
