/*
 * Groups an Artist with its albums and tracks in memory; it carries no table annotations.
 */
package com.zaltadex.database.dto;

import java.util.List;

public class ArtistMusic {

    public Artist artist;

    public List<Album> albums;

    public List<Track> tracks;

    public List<Album> getAlbums() {
        return albums;
    }

    public Artist getArtist() {
        return artist;
    }

    public List<Track> getTracks() {
        return tracks;
    }

}
