/*
 * Describes a ringtone with its duration, file location, media URI, image, item and source ids,
 * and primary artist, through column annotations and getters. It has no DatabaseTable annotation,
 * so ORMLite falls back to a table name derived from the class name. ArtistRingtone links it to
 * artists through a foreign key.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;

public class Ringtone {
    @DatabaseField(generatedId = true)
    public Long _id;

    /**
     * Stored as a primitive long, so an unset duration reads as 0.
     */
    @DatabaseField
    public long duration;

    @DatabaseField(columnName="file_location")
    public String fileLocation;

    @DatabaseField(columnName="android_media_uri")
    public String androidMediaURI;

    @DatabaseField(columnName = "image_url")
    public String imageURL;

    @DatabaseField(columnName = "item_id")
    public String itemId;

    @DatabaseField(columnName="primary_artist_id")
    public String primaryArtistId;

    @DatabaseField(columnName="primary_artist_name")
    public String primaryArtistName;

    @DatabaseField
    public String source;

    @DatabaseField(columnName="source_id")
    public String sourceId;

    @DatabaseField
    public String title;

    public long getDuration() {
        return duration;
    }

    public String getFileLocation() { return fileLocation; }

    public Long getId() {
        return _id;
    }

    public String getImageURL() {
        return imageURL;
    }
    public String getItemId() { return itemId; }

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
