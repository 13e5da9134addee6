/*
 * Maps a row of the artist table with a generated id, a required name and source, and optional
 * source id, bio, image and counts. ORMLite needs the no-argument constructor to build instances
 * from query results.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltadex.database.ArtistDao;

@DatabaseTable(tableName = "artist")
public class Artist {

    @DatabaseField(generatedId = true)
    public Long _id;

    @DatabaseField(canBeNull = false)
    public String name;

    @DatabaseField(columnName = "source_id")
    public String sourceId;

    @DatabaseField(canBeNull = false)
    public String source;

    @DatabaseField(columnName = "bio")
    public String bio;

    @DatabaseField(columnName = "trusted_image")
    public String trustedImage;

    /**
     * Plain int columns, so a fresh Artist stores 0 until a caller assigns real counts.
     */
    @DatabaseField(columnName = "album_count")
    public int albumCount;

    @DatabaseField(columnName = "track_count")
    public int trackCount;

    public Artist() {
    }

    public Long getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setDao(ArtistDao artistDao) {

    }

}
