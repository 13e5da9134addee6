/*
 * Maps a row of the artists_tracks join table, linking an Artist to a Track through foreign
 * artist_id and track_id columns.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="artists_tracks")
public class ArtistTrack {

    @DatabaseField(generatedId=true)
    public Long _id;
    
    @DatabaseField(columnName="artist_id",
            foreign=true)
    public Artist artist;

    @DatabaseField(columnName="track_id",
            foreign=true)
    public Track track;
    
}
