/*
 * Gathers three track-media tasks that keep no shared state. The first streams an artwork image
 * into the album-art folder and registers the file with the album-art provider. The second removes
 * platform audio entries whose data path matches a track's file. The third copies a finished
 * download's fields into a TrackStoreDTO. MediaLibraryWriter uses the conversion, and uses the
 * artwork download when an album's artwork is absent.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.download.DownloadTrack;
import app.download.storage.StoragePaths;
import app.media.cache.MediaLoader;
import app.util.Logger;

import com.welleto.sdk.data.TrackStoreDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TrackMediaHelper {

    /**
     * Any failure, including a null imageUrl or a network error, is swallowed by the catch below,
     * so callers get no sign of success or failure.
     */
    public final void downloadAlbumArt(Context context, String imageUrl, int albumId) {
        InputStream in = null;
        OutputStream out = null;

        try {

            // Request the larger artwork size
            if (imageUrl.contains("300x300")) {
                imageUrl = imageUrl.replace("300x300", "800x800");
            }

            String startMessage = "downlaodAlbumArt-->" + imageUrl;

            in = new URL(imageUrl).openStream();
            // The file is named by the current time in milliseconds, with no extension, so two
            // calls in the same millisecond write to the same file.
            String fileName = StoragePaths.getAlbumArtFolder() + "/" + String.valueOf(System.currentTimeMillis());
            out = new FileOutputStream(fileName);

            byte[] buffer = new byte[10240];
            int chunckReads = -1;

            // Copies in chunks of up to 10,240 bytes until read returns -1. A zero-length read
            // writes nothing and the loop goes on.
            while ((chunckReads = in.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, chunckReads);
            }
            String successMessage = "success downlaodAlbumArt loading the data ------>" + fileName;

            ContentValues albumValues = new ContentValues();
            albumValues.put("album_id", Integer.valueOf(albumId));
            albumValues.put("_data", fileName);
            Uri result = context.getContentResolver().insert(MediaLoader.ALBUM_ART_URI, albumValues);

            // When the provider rejects the row, the downloaded file is deleted so that no
            // unregistered image is left behind.
            if (result == null) {
                File file = new File(fileName);
                file.delete();
            }

        } catch (Exception e) {
            String errorMessage = "downlaodAlbumArt got error------>" + e.getMessage();
        } finally {
            // Each stream is closed in its own try, so a failed close of the output still lets the
            // input be closed.
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Exception e1) {
            }
            try {
                if (null != in) {
                    in.close();
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Deletes, for each DTO in order, the external audio rows whose DATA column equals the track's
     * path. The complete preview path is used first, and the preview path only when the complete
     * one is null or empty. The query result is only opened and closed; the delete works without
     * it.
     */
    public static void deleteEntriesFromMediaStore(Context context, List<TrackStoreDTO> lstTrackStoreDTO) {
        String selection = MediaStore.Audio.Media.DATA + " = ? ";
        List<String> params = new ArrayList<String>();
        Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        for (TrackStoreDTO trackStoreDTO : lstTrackStoreDTO) {
            Logger.message("Querying deleteEntryFromMediaStoreExplicitly..getTrackName:").append(trackStoreDTO.getTrackName()).toString();
            String uriMessage = "URI: " + baseUri.toString();
            String completeTrackPath = trackStoreDTO.getTrackCompletePreviewPath();
            if (null == completeTrackPath || completeTrackPath.equals("")) {
                completeTrackPath = trackStoreDTO.getTrackPreviewPath();
            }
            // The argument list is reused, so clearing it keeps exactly one path per delete.
            params.clear();
            params.add(completeTrackPath);
            String[] selectionArgs = params.toArray(new String[params.size()]);
            Cursor cursor = context.getContentResolver().query(baseUri, null, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.close();
            }
            context.getContentResolver().delete(baseUri, selection, selectionArgs);
        }
    }

    /**
     * Both preview path fields get the same downloadSavePath. Explicit is true only when
     * explicitFlag equals 1, so any other value, such as 2, gives false.
     */
    public final TrackStoreDTO toTrackDto(DownloadTrack track) {
        TrackStoreDTO dto = new TrackStoreDTO();
        dto.setTrackName(track.name);
        dto.setTrackId(track.objectId);
        dto.setTrackImagePath(track.imagePath);
        dto.setAlbumId(track.albumId);
        dto.setAlbumName(track.albumName);
        dto.setTrackArtistName(track.artistName);
        dto.setArtistId(track.artistId);
        dto.setTrackPreviewPath(track.downloadSavePath);
        dto.setTrackCompletePreviewPath(track.downloadSavePath);
        dto.setTrackDuration(track.duration);
        dto.setExplicit(track.explicitFlag == 1);
        dto.setTrackSubType(track.subtype);

        return dto;
    }

}
