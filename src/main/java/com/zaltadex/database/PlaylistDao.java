/*
 * Manages which tracks belong to a playlist and in what order, using PlaylistTrack link rows that
 * hold a playlist, a track and a position. It also keeps the Playlist object's in-memory
 * getTracks() and getPlaylistTracks() lists in step after successful writes. The track, playlist
 * and link DAOs come from the helper once, in the constructor. Most public methods catch
 * SQLException, log it and report failure through a false result or an empty list.
 * queryPlaylistTracks, createPlaylistTrack and getAllPlaylists let SQLException propagate instead.
 */
package com.zaltadex.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.zaltadex.database.dto.Playlist;
import com.zaltadex.database.dto.PlaylistTrack;
import com.zaltadex.database.dto.Track;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlaylistDao extends AbstractMediatedDAO
{
    public Dao<Track, Integer> trackDao;
    public Dao<Playlist, Integer> playlistDao;
    public Dao<PlaylistTrack, Long> playlistTrackDao;
    /**
     * Built on first use and then reused; only its single argument changes between calls.
     */
    public PreparedQuery<PlaylistTrack> playlistTrackQuery = null;
	
    /**
     * If any getter throws, the error is only logged, and the DAOs not yet assigned stay null.
     */
    public PlaylistDao(LwmMediaOrmLiteDbHelper dbHelper)
    {
        super(dbHelper);
        try
        {
            this.trackDao = databaseHelper.getTrackDao();
            this.playlistDao = databaseHelper.getPlaylistDao();
            this.playlistTrackDao = databaseHelper.getPlaylistTrackDao();
        }
        catch (SQLException e)
        {
            Log.e("PlaylistDao", e.getMessage(), e);
        }
    }

    /**
     * Adds tracks to the playlist argument.
     *
     * @param tracks
     *            A list of tracks to be added to the playlist
     * @param playlist
     *            The playlist to add track to
     * @return True if the playlist was updated successfully.
     */
    public boolean addTracks(List<Track> tracks, Playlist playlist)
    {
        List<Track> list = playlist.getTracks();
        List<PlaylistTrack> addedPlaylistTracks = new ArrayList<PlaylistTrack>(tracks.size());
        // New links continue numbering after the tracks already in memory. A playlist holding 3
        // tracks that receives 2 more gives them positions 3 and 4.
        int i = list.size();
        for (int j = 0; j < tracks.size(); j++)
        {
            Track track = tracks.get(j);
            // A track with no id yet (0 or less) is inserted first, so it has an id for the link
            // row.
            if (track.getId() <= 0L)
                try
                {
                    this.trackDao.create(track);
                }
                catch (SQLException e)
                {
                    Log.e("PlaylistDao", e.getMessage(), e);
                    return false;
                }
            long trackId = tracks.get(j).getId();
            long playlistId = playlist.getId();
            long position = i + j;
            PlaylistTrack playlistTrack = null;
            try
            {
                playlistTrack = createPlaylistTrack(trackId, playlistId, position);
            }
            catch (SQLException e)
            {
                Log.e("PlaylistDao", e.getMessage(), e);
            }
            // Any failed link ends the loop with false. Links and tracks created for earlier
            // entries stay in the database, while the in-memory lists are left untouched.
            if (playlistTrack == null)
                return false;
            addedPlaylistTracks.add(playlistTrack);
        }
        // The in-memory lists are extended only after every link row has been created.
        list.addAll(tracks);
        playlist.getPlaylistTracks().addAll(addedPlaylistTracks);
        return true;
    }

    /**
     * Returns a new list of {@link PlaylistTrack} object for the given playlist
     *
     * @param playlist
     *            The playlist whose tracks queried
     * @return List of playlist tracks
     */
    public final List<PlaylistTrack> queryPlaylistTracks(Playlist playlist) throws SQLException
    {
        if (this.playlistTrackQuery == null)
        {
            QueryBuilder<PlaylistTrack, Long> queryBuilder = this.playlistTrackDao.queryBuilder();
            SelectArg selectArg = new SelectArg();
            // The SelectArg is argument 0. Each call fills it with the playlist object, which
            // ORMLite matches on the playlist's id, and results come back ascending on the column
            // named in orderBy.
            queryBuilder.where().eq("playlist_id", selectArg);
            queryBuilder.orderBy("posistion", true);
            this.playlistTrackQuery = queryBuilder.prepare();
        }
        this.playlistTrackQuery.setArgumentHolderValue(0, playlist);
        return this.playlistTrackDao.query(this.playlistTrackQuery);
    }

    /**
     * Removes all the tracks from the playlist and deletes its playlist track entries.
     *
     * @param playlist
     *            The playlist to remove all tracks from
     * @return True if there were no exceptions
     */
    public boolean removeAllTracks(Playlist playlist)
    {
        // Deletes every link row for this playlist's id one at a time. The in-memory track and
        // link lists are cleared only if no query or delete threw; tracks themselves are never
        // deleted.
        boolean noException = true;
        long playlistId = playlist.getId();
        try
        {
            List list = this.playlistTrackDao.queryForEq("playlist_id", Long.valueOf(playlistId));
            if (!list.isEmpty())
            {
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                    this.playlistTrackDao.delete((PlaylistTrack) iterator.next());
            }
        }
        catch (SQLException e)
        {
            noException = false;
            Log.e("PlaylistDao", e.getMessage(), e);
        }

        if (noException)
        {
            playlist.getTracks().clear();
            playlist.getPlaylistTracks().clear();
            return true;
        }

        return false;
    }

    public final PlaylistTrack createPlaylistTrack(long trackId, long playlistId, long position) throws SQLException
    {
        // The Track and Playlist are loaded by id, narrowed to int through longToInt, before the
        // link row is built. The position is narrowed the same way and is stored before the row is
        // inserted.
        Track track = this.trackDao.queryForId(AbstractMediatedDAO.longToInt(trackId));
        Playlist playlist = this.playlistDao.queryForId(AbstractMediatedDAO.longToInt(playlistId));

        PlaylistTrack playlistTrack = new PlaylistTrack(playlist, track);
        playlistTrack.setPosition(Integer.valueOf(AbstractMediatedDAO.longToInt(position)));
        this.playlistTrackDao.create(playlistTrack);
        return playlistTrack;
    }

    /**
     * Delete a specific track from the playlist.
     *
     * @param position
     *            The id of the track to remove
     * @param playlistId
     *            Playlist id
     * @return True if there were no exceptions
     */
    public boolean removeTrack(long position, long playlistId)
    {
        boolean noException = true;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("track_id", position);
        map.put("playlist_id", playlistId);
        try
        {
            List<PlaylistTrack> list = this.playlistTrackDao.queryForFieldValuesArgs(map);
            if(!list.isEmpty())
            {
                Iterator<PlaylistTrack> iterator = list.iterator();
                while(iterator.hasNext())
                    this.playlistTrackDao.delete(iterator.next());
            }
        }
        catch (SQLException e)
        {
            noException = false;
            Log.e("PlaylistDao", e.getMessage(), e);
        }
        return noException;
    }

    public List<Playlist> getAllPlaylists() throws SQLException
    {
        List<Playlist> list = new ArrayList<Playlist>();
        // The empty list built above is replaced by the query result; each non-null playlist is
        // then given this DAO.
        list = this.playlistDao.queryForAll();

        for (Playlist playlist : list)
            if (playlist != null)
                playlist.setPlaylistDao(this);
        return list;
    }

    /**
     * Returns a list of playlist tracks for the argument playlist.
     */
    public List<PlaylistTrack> getPlaylistTracks(Playlist playlist)
    {
        // Starts empty so that a failed query returns an empty list rather than null.
        List<PlaylistTrack> list = new ArrayList<PlaylistTrack>();
        try
        {
            list = queryPlaylistTracks(playlist);
        }
        catch (SQLException e)
        {
            Log.e("PlaylistDao", e.getMessage(), e);
        }
        return list;
    }

    /**
     * Extracts and returns a list of tracks from a given list of playlist tracks.
     */
    public List<Track> extractTracks(List<PlaylistTrack> playlistTracks)
    {
        List<Track> list = new ArrayList<Track>();
        try
        {
            list = new ArrayList<Track>(playlistTracks.size());
            Iterator<PlaylistTrack> iterator = playlistTracks.iterator();
            while (iterator.hasNext())
            {
                PlaylistTrack playlistTrack = iterator.next();
                this.trackDao.refresh(playlistTrack.getTrack());
                list.add(playlistTrack.getTrack());
            }
        }
        catch (SQLException e)
        {
            Log.e("PlaylistDao", e.getMessage(), e);
            list = new ArrayList<Track>();
        }
        return list;
    }
}
