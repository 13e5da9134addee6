package com.zaltadex.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zaltadex.database.dto.Track;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object to manage ormlite access to a {@link Track}s.
 */
public class TrackDao extends AbstractMediatedDAO {

    /**
     * Set only in the constructor, and stays null if getTrackDao throws.
     */
    public Dao<Track, Integer> dao;

    /**
     * Constructs a {@link TrackDao} with the given {@link LwmMediaOrmLiteDbHelper}.
     *
     * @param dbHelper where the schemas can be found for
     *                 instantiation.
     */
    public TrackDao(LwmMediaOrmLiteDbHelper dbHelper) {
        super(dbHelper);
        try {
            // Only the track DAO is kept; the other lookups below run but their results are not
            // stored.
            dao = dbHelper.getTrackDao();
            dbHelper.getArtistTrackDao();
            dbHelper.getAlbumDao();
            dbHelper.getAlbumTrackDao();
            dbHelper.getAlbumArtistDao();
            new ArtistDao(dbHelper);
        } catch (SQLException e) {
            Log.e("TrackDao", e.getMessage(), e);
        }
    }

    /**
     * Finds tracks by source.
     *
     * @param source used to filter tracks
     * @return List of Tracks that matches source, or null if none or on error
     */
    public List<Track> findBySource(String source) {
        List<Track> tracks = new ArrayList<Track>();
        try {
            tracks = dao.queryForEq("source", source);
        } catch (SQLException e) {
            Log.e("TrackDao", e.getMessage(), e);
            return null;
        }
        // Empty results also become null, so callers get either null or a non-empty list.
        if (tracks == null || tracks.isEmpty())
            return null;
        return tracks;
    }

    /**
     * Deletes a {@link Track} by its given {@code trackId}
     *
     * @param trackId the unique ID of the {@link Track} to delete
     * @return <li>{@code true} if the delete call completed</li>
     *         <li>{@code false} if an exception occurred</li>
     */
    public boolean deleteTrack(long trackId) {
        try {
            // The DAO is keyed on Integer, so the long id is narrowed first. The deleted-row count
            // is ignored, so true only means no exception was thrown.
            dao.deleteById(toIntegerId(trackId));
        } catch (SQLException e) {
            Log.e("TrackDao", e.getMessage(), e);
            return false;
        }
        return true;
    }

}
