/*
 * Maps a row of the playlists_tracks join table, placing one Track in one Playlist at an ordering
 * value stored in the posistion column.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="playlists_tracks")
public class PlaylistTrack {

    @DatabaseField(generatedId=true)
    public Long _id;
    
    /**
     * Integer rather than int, so a row with no position set reads back as null.
     */
    @DatabaseField(columnName="posistion")
    public Integer position;
    
    @DatabaseField(columnName="playlist_id",
            foreign=true)
    public Playlist playlist;

    @DatabaseField(columnName="track_id",
            foreign=true)
    public Track track;
    
    /**
     * Empty constructor needed by ORMLite to build rows from queries.
     */
    public PlaylistTrack() {
        
    }
    
    public Track getTrack() {
        return track;
    }

    public PlaylistTrack(Playlist playlist, Track track) {
        this.playlist = playlist;
        this.track = track;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
