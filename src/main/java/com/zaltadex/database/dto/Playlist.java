/*
 * Holds a playlist's id, name and type as annotated fields, plus two in-memory lists loaded
 * through a PlaylistDao. loadTracks asks the DAO for the playlist's PlaylistTrack rows and derives
 * the Track list from them, so playlistDao must be set before any track getter or clone runs. The
 * two lists are meant to stay in step: both setPlaylistTracks and loadTracks assign them together.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.zaltadex.database.PlaylistDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Object representation for the Playlist
 */
public class Playlist implements Cloneable {

    public enum Type {
        USER, GENERATED
    };

    @DatabaseField(generatedId = true)
    public Long _id;

    @DatabaseField()
    public String name;
    
    @DatabaseField()
    public Type type;
    
    /**
     * Whether loading is needed is judged by tracks alone, so a non-null tracks list stops
     * loadTracks from touching playlistTracks.
     */
    public List<Track> tracks;
    public List<PlaylistTrack> playlistTracks;
    
    public PlaylistDao playlistDao;

    /**
     * Unique ID of this {@link Playlist}, as against defining our own identifying
     * object.
     */
    public Long getId() {
        return _id;
    }

    public String getName() {
        return name;
    }
    
    public List<PlaylistTrack> getPlaylistTracks() {
        loadTracks();
        return playlistTracks;
    }

    /**
     * super.clone copies fields shallowly, so the two lists are replaced with new ArrayLists;
     * adding to or removing from the clone's lists then leaves this playlist's lists unchanged,
     * though the Track objects are shared.
     */
    @Override
    public Object clone() {
        Playlist result = null;
        try {
            result = (Playlist) super.clone();
            result.tracks = new ArrayList<Track>(getTracks());
            result.playlistTracks = new ArrayList<PlaylistTrack>(getPlaylistTracks());
        } catch (CloneNotSupportedException e) {
            // should be impossible, we are cloneable.
            throw new UnknownError(e.getMessage());
        }
        return result;
    }

    public List<Track> getTracks() {
        loadTracks();
        return tracks;
    }
    
    /**
     * Synchronized so two threads cannot both see tracks as null and load twice.
     */
    public final synchronized void loadTracks() {
        if (tracks == null) {
            playlistTracks = playlistDao.getPlaylistTracks(this);
            tracks = playlistDao.extractTracks(playlistTracks);
        }
    }
    

    /**
     * Replacing the rows also rebuilds tracks from them, which keeps the two lists matching and
     * stops a later loadTracks from reloading.
     */
    public synchronized void setPlaylistTracks(List<PlaylistTrack> playlistTracks) {
        this.playlistTracks = playlistTracks;
        this.tracks = playlistDao.extractTracks(playlistTracks);
    }

    public void setPlaylistDao(PlaylistDao playlistDao) {
        this.playlistDao = playlistDao;
    }
}
