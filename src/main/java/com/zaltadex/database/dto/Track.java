package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltadex.database.KeyEncryptionHelper;

import java.util.Date;

/**
 * Object representation for a track.
 */
@DatabaseTable(tableName = "track")
public class Track {

    /**
     * Maps one row of the track table: identity, source ids, album and artist references, file
     * location, play statistics and a favorite flag. Duration is stored as text, and
     * getDurationMillis and getDurationInt parse it on demand. The key column holds an encrypted
     * value; getDecryptedKey decrypts it once with KeyEncryptionHelper and keeps the result in
     * cachedKey, which is not itself a column.
     */
    @DatabaseField(generatedId = true)
    public Long _id;

    @DatabaseField
    public String key;
    @DatabaseField(columnName = "item_id")
    public String itemId;
    @DatabaseField(columnName = "source_id")
    public String sourceId;
    @DatabaseField()
    public String title;

    @DatabaseField
    public String duration;

    @DatabaseField(columnName = "album_id")
    public String albumId;

    @DatabaseField(columnName = "album_name")
    public String albumName;

    @DatabaseField(columnName = "image_url")
    public String imageURL;

    @DatabaseField(columnName = "track_number")
    public Integer trackNumber;

    /**
     * Initialised to 0 so new tracks store a count instead of null.
     */
    @DatabaseField(columnName = "play_count")
    public Integer playCount = 0;

    @DatabaseField(columnName = "play_count_update")
    public Integer playCountUpdate = 0;
    /**
     * Primary first artist of the work
     */
    @DatabaseField(columnName = "primary_artist_name")
    public String primaryArtistName;
    /**
     * Primary first artist of the work
     */
    @DatabaseField(columnName = "primary_artist_id")
    public String primaryArtistId;

    /**
     * Source of the track.
     */
    @DatabaseField
    public String source;

    @DatabaseField(columnName="file_location")
    public String fileLocation;

    @DatabaseField(columnName = "last_played")
    public Date lastPlayed;

    @DatabaseField
    public int position;

    @DatabaseField
    public Boolean favorite = false;

    /**
     * No DatabaseField annotation, so the decrypted key never goes back to the database and starts
     * null on every loaded row.
     */
    public String cachedKey;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    /**
     * Turns the stored duration text into a number; text that is not a valid long, including null,
     * yields 0, so "215000" gives 215000 and "3:35" gives 0.
     */
    public long getDurationMillis() {
        try {
            return Long.parseLong(this.duration);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public int getDurationInt() {
        long durationMillis = getDurationMillis();
        // clamp to the int range
        if (durationMillis > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return (int) durationMillis;
        }
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public Long getId() {
        return _id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getItemId() {
        return itemId;
    }

    public String getDecryptedKey() {
        // Decryption runs on the first call and is reused after; if decrypt returns null, the next
        // call tries again.
        if (cachedKey == null) {
            cachedKey = KeyEncryptionHelper.decrypt(key);
        }
        return cachedKey;
    }

    public String getPrimaryArtistId() {
        return primaryArtistId;
    }

    public String getPrimaryArtistName() {
        return primaryArtistName;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

}
