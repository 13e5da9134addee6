package com.zaltadex.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.zaltadex.database.dto.Album;
import com.zaltadex.database.dto.AlbumArtist;
import com.zaltadex.database.dto.AlbumTrack;
import com.zaltadex.database.dto.Artist;
import com.zaltadex.database.dto.ArtistRingtone;
import com.zaltadex.database.dto.ArtistTrack;
import com.zaltadex.database.dto.Ringtone;
import com.zaltadex.database.dto.Track;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal mediator class that owns all the DAOs of all objects that reference each each other. It is not a true DAO since it does not own any objects
 * but it is useful to have it in the DAO package.
 */
public class ArtistAlbumTrackCommonMediatedDAO extends AbstractMediatedDAO {

	public Dao<Album, Integer> albumDao;

	public Dao<Track, Integer> trackDao;

	public Dao<AlbumTrack, Integer> albumTrackDao;

	public Dao<AlbumArtist, Integer> albumArtistDao;

	public Dao<ArtistTrack, Integer> artistTrackDao;

	public Dao<Artist, Integer> artistDao;

	public Dao<Ringtone, Integer> ringtoneDao;

	public Dao<ArtistRingtone, Integer> artistRingtoneDao;

	/**
	 * Static, so every instance shares one prepared query; its album argument is set before each
	 * use.
	 */
	public static PreparedQuery<Track> albumTracksQuery;

	public ArtistAlbumTrackCommonMediatedDAO(LwmMediaOrmLiteDbHelper helper) {

		super(helper);

		// If a getter throws, the fields after it stay null and the error is only logged.
		try {
			albumDao = helper.getAlbumDao();
			trackDao = helper.getTrackDao();
			albumTrackDao = helper.getAlbumTrackDao();
			albumArtistDao = helper.getAlbumArtistDao();
			artistTrackDao = helper.getArtistTrackDao();
			artistDao = helper.getArtistDao();
			ringtoneDao = helper.getRingtoneDao();
			artistRingtoneDao = helper.getArtistRingtoneDao();
		} catch (SQLException e) {

			Log.e("ArtistAlbumTrackCommonMediatedDAO", e.getMessage(), e);
		}
	}

	/**
	 * Fetches all the tracks of a selected album.
	 * @param album The album for which to fetch the tracks.
	 * @return The tracks that appear on that album. If not such tracks then an empty list.
	 */
	public List<Track> tracksOfAlbum(Album album) {

		try {
			// A null album gives an empty list rather than an exception.
			if (album == null) {
				return new ArrayList<Track>();
			}

			if(albumTracksQuery == null) {

				albumTracksQuery = buildTracksQuery();
			}

			// Index zero is the only argument holder, the album_id placeholder from
			// buildTracksQuery.
			albumTracksQuery.setArgumentHolderValue(0, album);
			return trackDao.query(albumTracksQuery);
		} catch (SQLException e) {
			Log.e("ArtistAlbumTrackCommonMediatedDAO", e.getMessage(), e);
			return new ArrayList<Track>();
		}
	}

	/**
	 * Tests if the specified artist has no songs, albums or ringtones linked to them. 
	 * @param id The ID of the artist that may be orphan.
	 * @return True of the supplied artist has no use. False if there usages exist.
	 */
	public boolean isArtistOrphan(long id) {

		try {
			List<ArtistTrack> artistTracks = artistTrackDao.queryForEq("artist_id", toId(id));
			List<AlbumArtist> artistAlbums = albumArtistDao.queryForEq("artist_id", toId(id));
			List<ArtistRingtone> artistRingtones = artistRingtoneDao.queryForEq("artist_id", toId(id));
			int trackCount = artistTracks.size();
			int albumCount = artistAlbums.size();
			int ringtoneCount = artistRingtones.size();

			// Orphan only when all three link counts are zero; for example, 0 tracks, 1 album and
			// 0 ringtones gives false.
			return (trackCount == 0) && (albumCount == 0) && (ringtoneCount == 0);
		} catch (SQLException e) {
			Log.e("ArtistAlbumTrackCommonMediatedDAO", e.getMessage(), e);
			// On error the artist is reported as in use, so a failed check never leads to its
			// deletion.
			return false;
		}
	}

	/**
	 * Deletes an album and all the tracks that appear on the album. If the album has artist associations then the artist is also deleted if he is orphan.
	 * @param id The ID of the album that is to be deleted.
	 * @return True if album was deleted. False if not.
	 */
	public boolean deleteAlbum(long id) {

		try {
			int albumId = toId(id);
			Album album = albumDao.queryForId(albumId);
			// Tracks are read before any delete because the query goes through the album_track
			// links removed below.
			List<Track> tracksToDeleteOfAlbum = tracksOfAlbum(album);
			albumDao.deleteById(albumId);
			trackDao.delete(tracksToDeleteOfAlbum);
			List<AlbumTrack> albumTracks = albumTrackDao.queryForEq("album_id", albumId);
			albumTrackDao.delete(albumTracks);

			// The album-artist links are kept in this list so their artists can be checked after
			// the links are gone.
			List<AlbumArtist> artistAlbums = albumArtistDao.queryForEq("album_id", albumId);
			albumArtistDao.delete(artistAlbums);
			for (Track track : tracksToDeleteOfAlbum) {

				List<ArtistTrack> artistTracks = artistTrackDao.queryForEq("track_id", track.getId());
				artistTrackDao.delete(artistTracks);
			}

			// This runs after every link of this album is deleted, so an artist whose only link
			// was this album now counts as orphan.
			for (AlbumArtist artistAlbum : artistAlbums) {

				Long artistId = artistAlbum.getArtist().getId();
				if(isArtistOrphan(artistId.longValue())) {

					deleteArtist(toId(artistId.longValue()));
				}
			}

			return true;
		} catch (SQLException e) {

			Log.e("ArtistAlbumTrackCommonMediatedDAO", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Deletes an artist together with all the albums and ringtones that the artist is associated with.
	 * @param id The unique ID of the artist that needs to be deleleted.
	 * @return True if the artist and relations were successfully deleted. False if not.
	 */
	public boolean deleteArtist(long id) {

		try {
			int artistId = toId(id);
			List<AlbumArtist> artistAlbums = albumArtistDao.queryForEq("artist_id", artistId);
			// The links are deleted before the albums, so the nested deleteAlbum calls no longer
			// find this artist through album_artist and do not call back into deleteArtist for it.
			albumArtistDao.delete(artistAlbums);

			for (AlbumArtist artistAlbum : artistAlbums) {
				// The result is not checked; a failed album delete does not stop the artist
				// delete.
				deleteAlbum(artistAlbum.getAlbum().getId().longValue());
			}

			List<ArtistRingtone> artistRingtones = artistRingtoneDao.queryForEq("artist_id", artistId);
			artistRingtoneDao.delete(artistRingtones);
			for (ArtistRingtone artistRingtone : artistRingtones) {

				ringtoneDao.deleteById(toId(artistRingtone.getRingtone().getId()));
			}

			DeleteBuilder<Artist, Integer> deleteBuilder = artistDao.deleteBuilder();
			deleteBuilder.where().eq("_id", artistId);
			deleteBuilder.delete();
			return true;
		} catch (SQLException e) {

			Log.e("ArtistAlbumTrackCommonMediatedDAO", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Selects tracks whose _id is among the track_id values of album_track rows with a given
	 * album_id; the SelectArg is the holder that tracksOfAlbum fills at index zero.
	 */
	public PreparedQuery<Track> buildTracksQuery() throws SQLException {

		QueryBuilder<AlbumTrack, Integer> subQueryBuilder = albumTrackDao.queryBuilder();
		subQueryBuilder.selectColumns("track_id");
		SelectArg albumArg = new SelectArg();
		subQueryBuilder.where().eq("album_id", albumArg);
		QueryBuilder<Track, Integer> trackQuery = trackDao.queryBuilder();
		trackQuery.where().in("_id", subQueryBuilder);
		return trackQuery.prepare();
	}
}
