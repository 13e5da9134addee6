/*
 * Maps a row of the albums_tracks join table, pairing an Album with a Track through foreign
 * album_id and track_id columns.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="albums_tracks")
public class AlbumTrack {

    @DatabaseField(generatedId=true)
    public Long _id;
    
    @DatabaseField(columnName="album_id",
            foreign=true)
    public Album album;

    @DatabaseField(columnName="track_id",
            foreign=true)
    public Track track;
    
}
