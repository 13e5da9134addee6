/*
 * Maps one row of the album table through ORMLite, with a generated id and required source id,
 * title, source and primary artist columns. The track list is not a column: getTracks fills it on
 * first use by asking the AlbumDao given through setAlbumDao, then keeps returning that same list.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltadex.database.AlbumDao;

import java.util.List;

@DatabaseTable(tableName = "album")
public class Album {
    @DatabaseField(generatedId = true)
    public Long _id;
    
    @DatabaseField(canBeNull=false, columnName="source_id")
    public String sourceId;

    @DatabaseField(columnName="album_art")
    public String albumArt;
    
    @DatabaseField(columnName="high_res_album_art")
    public String highResAlbumArt;

    @DatabaseField(canBeNull = false)
    public String title;
    @DatabaseField
    public String duration;

    @DatabaseField(canBeNull = false)
    public String source;
    @DatabaseField(canBeNull=false, columnName="primary_artist_id")
    public String primaryArtistId;
    
    @DatabaseField(canBeNull=false, columnName="primary_artist_name")
    public String primaryArtistName;
    
    @DatabaseField(columnName = "release_date")
    public String releaseDate;
    
    @DatabaseField(columnName = "track_count")
    public int trackCount;

    /**
     * Neither this list nor albumDao has a DatabaseField annotation, so both live only in memory
     * and are empty on a freshly loaded row.
     */
    public List<Track> tracks;

    public AlbumDao albumDao;

    public void setAlbumDao(AlbumDao albumDao) {
        this.albumDao = albumDao;
    }

    public Long getId() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public List<Track> getTracks() {
        // lazily loaded through the album DAO
        if (tracks == null) {
            // albumDao must be set before the first call while tracks is null; once set, later
            // database changes are not seen by this object.
            tracks = albumDao.tracksOfAlbum(this);
        }
        return tracks;
    }
}
