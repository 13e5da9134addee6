/*
 * Maps a row of the albums_artists join table, linking one Album to one Artist through foreign
 * album_id and artist_id columns.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="albums_artists")
public class AlbumArtist {

    @DatabaseField(generatedId=true)
    public Long _id;
    
    @DatabaseField(columnName="album_id",
            foreign=true)
    public Album album;

    @DatabaseField(columnName="artist_id",
            foreign=true)
    public Artist artist;
    
    public Album getAlbum() {
        return album;
    }

    public Artist getArtist() {
        return artist;
    }
    
    
}
