package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's music for the tests: a MediaStore ("media" authority) over an in-memory SQLite table, as the
 * device's media provider answers the app's queries on Audio.Media, Audio.Albums, Audio.Artists and an artist's albums.
 */
public class DeviceMedia extends ContentProvider {

    private SQLiteDatabase db;

    /** Installs the device's MediaStore (call before the screen that reads it starts). */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A song on the device, as the media scanner would have added it. */
    public static Uri addSong(android.content.Context context, String title, String artist, String album, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.DURATION, 180000);
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                + " title_key TEXT, artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
                + " duration INTEGER, is_music INTEGER DEFAULT 1, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER,"
                + " track INTEGER DEFAULT 0, date_added INTEGER, mime_type TEXT, size INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id, count(*) AS numsongs,"
                + " count(*) AS numsongs_by_artist, NULL AS album_art, min(track) AS minyear, max(track) AS maxyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key, count(DISTINCT album_id) AS number_of_albums,"
                + " count(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        return true;
    }

    private String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.contains("albums")) {
            return "albums";
        }
        if (path.contains("artists")) {
            return "artists";
        }
        return "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = table(uri);
        if (table.equals("albums") && path.contains("artists")) { // artists/<id>/albums
            String artistId = path.get(path.indexOf("artists") + 1);
            selection = "artist_id=" + Long.parseLong(artistId) + (selection == null ? "" : " AND (" + selection + ")");
        } else if (table.equals("audio") && path.size() > 3 && path.get(path.size() - 1).matches("\\d+")) {
            selection = "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
        String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
        String title = row.getAsString(MediaStore.Audio.Media.TITLE);
        row.put("artist_id", artist == null ? 0 : Math.abs((long) artist.hashCode()));
        row.put("album_id", album == null ? 0 : Math.abs((long) album.hashCode()));
        row.put("title_key", title == null ? null : title.toLowerCase());
        row.put("artist_key", artist == null ? null : artist.toLowerCase());
        row.put("album_key", album == null ? null : album.toLowerCase());
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = db.insert("audio", null, row);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (path(uri).matches(".*/\\d+$")) {
            selection = "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.delete("audio", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("audio", values, selection, args);
    }

    private static String path(Uri uri) {
        return uri.getPath() == null ? "" : uri.getPath();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
