/*
 * Runs on its own to record a finished download in the app's stores and in the media provider. It
 * first picks a branch on the record's category, compared without regard to case. Music goes to
 * the purchased-tracks store and to a recently-added table that is trimmed. Ringtones and
 * notification tones go to the ringtone store. It then looks up the media provider by file path
 * and inserts a metadata row only when none exists. For music it also checks the album's artwork
 * and fetches it through TrackMediaHelper when the artwork is absent or its file is gone.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import app.download.DownloadTrack;
import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.database.PlaylistSyncCache;
import app.database.SmpSqliteHelper;
import app.database.TrackCache;
import app.util.Logger;
import app.util.DisplayUtils;

import com.welleto.downloads.provider.MediaProvider;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

import java.io.File;

public class MediaLibraryWriter implements Runnable {

    public final Context context;
    public final DownloadTrack trackRecord;

    public MediaLibraryWriter(Context context, DownloadTrack trackRecord) {
        this.context = context;
        this.trackRecord = trackRecord;
    }

    @Override
    public void run() {
        // Without a context nothing is stored or queried, so the task returns at once.
        if (context == null) {
            return;
        }
        TrackMediaHelper helper = new TrackMediaHelper();
        Context context = this.context;
        DownloadTrack trackRecord = this.trackRecord;

        Logger.message("addSMPDB  -->").append(trackRecord.objectId).append(":").append(trackRecord.name).toString();

        // Category matching uses equalsIgnoreCase on categoryId. A null categoryId throws here,
        // before the guarded block below. A category other than these three skips every store and
        // goes straight to the media step.
        if (trackRecord.categoryId.equalsIgnoreCase("music")) {
            TrackStoreDTO toSaveTrack = helper.toTrackDto(trackRecord);
            LwmPurchasedTracks dbTrackCache = new LwmPurchasedTracks();
            dbTrackCache.addDownloadedTrack(context, toSaveTrack);

            TrackCache dbTrackCache2 = new PlaylistSyncCache();
            Context applicationContext2 = SMPApplication.getAppContext();
            // The recently-added entry and its trimming happen only when the converted track has
            // an id.
            if (toSaveTrack.getTrackId() != null) {
                String trackId = DisplayUtils.normalizeId(toSaveTrack.getTrackId());
                Logger.message("RecentlyAddedTracks :").append(toSaveTrack.getTrackId()).toString();
                // The id is normalised before caching, so the stored entry uses the normalised
                // form.
                toSaveTrack.setTrackId(trackId);
                dbTrackCache2.cacheTrack(applicationContext2, toSaveTrack, "table_smp_recently_added_tracks");
                try {
                    int limit = 25;
                    int maximumNumberOfTracks = limit;
                    new StringBuilder().append("limitRecentPalyedTracks-->").append(maximumNumberOfTracks).toString();
                    // The subquery orders rows newest first. In SQLite, LIMIT -1 means no cap, and
                    // OFFSET 25 skips the newest 25 rows. With 30 rows, the 5 oldest ids are
                    // deleted; with 25 or fewer, nothing is deleted.
                    SQLiteDatabase db = SmpSqliteHelper.getInstance(applicationContext2).getWritableDatabase();
                    // Keep only the newest entries, drop everything past the limit
                    String rangeTrackSelection = "id IN "
                            + "(SELECT id FROM table_smp_recently_added_tracks"
                            + " ORDER BY lastModification DESC"
                            + " LIMIT -1 OFFSET " + String.valueOf(maximumNumberOfTracks) + ")";
                    String selectionMessage = "delete selection-->" + rangeTrackSelection;
                    String deletedMessage = "deleted entries-->"
                            + db.delete("table_smp_recently_added_tracks", rangeTrackSelection, null);
                } catch (RuntimeException e) {
                    Log.e("RecentlyAddedTracks", "truncateHistory", e);
                }
            }
        } else if (trackRecord.categoryId.equalsIgnoreCase("ringtone")) {
            // Ringtones are stored as converted, with no id normalisation and no subtype change.
            LwmRingtoneStore dbCache = new LwmRingtoneStore();
            TrackStoreDTO toSaveTrack = helper.toTrackDto(trackRecord);
            dbCache.storeTrack(context, toSaveTrack);
        } else if (trackRecord.categoryId.equalsIgnoreCase("notificationtone")) {
            // Notification tones share the ringtone store through the TrackCache type. They get a
            // normalised id and subtype 14, then go through cacheOrUpdateTrack into the
            // purchased-ringtones table, not storeTrack.
            TrackCache dbTrackCache3 = new LwmRingtoneStore();
            TrackStoreDTO toSaveTrack = helper.toTrackDto(trackRecord);
            String trackId = DisplayUtils.normalizeId(toSaveTrack.getTrackId());
            toSaveTrack.setTrackId(trackId);
            toSaveTrack.setTrackSubType(14);
            dbTrackCache3.cacheOrUpdateTrack(context, toSaveTrack, "table_smp_lwm_purchased_ringtones");

            // This flag is set to true only after a notification tone has been stored.
            Logger.putBoolean(SMPApplication.getInstance().preferences, "scan_dowanloded_notificationtones_from_lwm", true);
        }

        // Every failure in the media step, including a null cursor, lands in the catch below and
        // is logged; the task then ends without retrying.
        try {

            String[] projection = new String[]{"_id"};
            // Rows are matched on the exact saved file path, so a path stored in another form does
            // not count as a match.
            String selection = "_data = ?";
            String[] selectionArgs = new String[]{trackRecord.downloadSavePath};

            Cursor cursorMedia = context.getContentResolver().query(
                    MediaProvider.TrackUris.contentUri, projection, selection, selectionArgs, null);

            Uri entryInMediaExists = null;

            // Only the first matching row's id is used to build the existing-entry URI.
            if (cursorMedia.getCount() > 0) {
                cursorMedia.moveToFirst();
                int mId = cursorMedia.getInt(0);
                String idMessage = "mId Album Id = " + mId;
                entryInMediaExists = Uri.withAppendedPath(MediaProvider.TrackUris.contentUri, Integer.toString(mId));
                String foundMessage = "find entry here -->" + entryInMediaExists.toString();
            }

            cursorMedia.close();

            // A new row is inserted only when no row has this path, so running the task twice for
            // one file does not add a duplicate.
            if (entryInMediaExists == null) {
                ContentValues values = new ContentValues();
                values.put("artist", trackRecord.artistName);
                String artistMessage = "addMedia2DB: MediaProvider.MusicColumns.ARTIST  " + trackRecord.artistName;

                values.put("album", trackRecord.albumName);
                String albumMessage = "addMedia2DB: MediaProvider.MusicColumns.ALBUM  name = " + trackRecord.albumName;

                values.put("title", trackRecord.name);
                String titleMessage = "addMedia2DB: MediaProvider.MusicColumns.ALBUM  trackTitle = " + trackRecord.name;

                // Integer division by 1000 truncates, so 12,345 becomes 12.
                values.put("date_added", Long.valueOf(trackRecord.downloadStartTime / 1000));
                values.put("_data", trackRecord.downloadSavePath);

                values.put("duration", Long.valueOf(trackRecord.duration));

                // Music is flagged is_music. Ringtones and notification tones both get
                // is_ringtone. Any other category gets neither a mime type nor a flag.
                if (trackRecord.categoryId.equalsIgnoreCase("music")) {
                    values.put("mime_type", "audio/m4a");
                    values.put("is_music", Boolean.valueOf(true));
                } else if (trackRecord.categoryId.equalsIgnoreCase("ringtone")) {
                    values.put("mime_type", "audio/mp3");
                    values.put("is_ringtone", Boolean.valueOf(true));
                } else if (trackRecord.categoryId.equalsIgnoreCase("notificationtone")) {
                    values.put("mime_type", "audio/mp3");
                    values.put("is_ringtone", Boolean.valueOf(true));
                }

                Uri uri = context.getContentResolver().insert(MediaProvider.TrackUris.contentUri, values);
                // When the insert returns no URI, the failure is logged and the album-art step is
                // skipped.
                if (uri == null) {
                    Log.e("DBHelper", "Could not insert media for id = ");
                } else {
                    String insertMessage = "addMedia2DB: MediaProvider insert is done = " + uri.toString();
                    String categoryMessage = "addMedia2DB: trackStoreDTO.getCategory() = " + trackRecord.categoryId;

                    // Only music goes on to the album-art check.
                    if (trackRecord.categoryId.equalsIgnoreCase("music")) {

                        String[] mProjection = new String[]{
                                "album_id"
                        };
                        // The album id comes from the first row sharing this album name, which may
                        // be a different track with the same album name.
                        String mSelection = "album = ?";
                        String[] mSelectionArgs = new String[]{trackRecord.albumName};

                        Cursor metaCursor = context.getContentResolver().query(
                                MediaProvider.TrackUris.contentUri, mProjection, mSelection, mSelectionArgs, null);

                        // A null or empty result skips the artwork check, but the cursor is still
                        // closed below.
                        if (metaCursor != null && metaCursor.getCount() > 0) {
                            metaCursor.moveToFirst();
                            int albumId = metaCursor.getInt(0);
                            String albumIdMessage = "addMedia2DB albumId = " + albumId;

                            String[] columns = {
                                    BaseColumns._ID,
                                    "album_art"
                            };
                            String selections = BaseColumns._ID + "=?";
                            String[] selectionValue = {String.valueOf(albumId)};
                            // Looks up the album's artwork path in the platform's external audio
                            // albums table.
                            Cursor artWorks = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, columns, selections, selectionValue, null);

                            if (artWorks != null && artWorks.moveToFirst()) {
                                String artWorkPath = artWorks.getString(artWorks.getColumnIndex("album_art"));

                                String artWorkMessage = "IMP TEST artWorkPath found here-->" + artWorkPath;

                                // A recorded artwork path whose file no longer exists is treated
                                // as having no artwork.
                                if (artWorkPath != null) {
                                    File f = new File(artWorkPath);

                                    if (!f.exists()) {
                                        String missingFileMessage = "IMP TEST checking the physical file not found found here-->" + artWorkPath;
                                        artWorkPath = null;
                                    }
                                }

                                // The artwork is fetched from the track's imagePath and tied to
                                // the album id found above.
                                if (artWorkPath == null) {
                                    Uri uriAlbumArt = Uri.withAppendedPath(MediaProvider.AlbumUris.contentUri, Integer.toString(albumId));
                                    helper.downloadAlbumArt(context, trackRecord.imagePath, albumId);

                                }
                            }
                            // Each cursor is closed once its own null check passes, the inner one
                            // before the outer.
                            if (artWorks != null) artWorks.close();
                        }
                        if (metaCursor != null) metaCursor.close();

                    }

                }
            }

        } catch (Exception ex) {
            Logger.logError(ex, Logger.message("Exception ex -->"), "DBHelper");
        }
    }
}
