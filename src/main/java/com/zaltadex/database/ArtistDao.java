package com.zaltadex.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zaltadex.database.dto.AlbumArtist;
import com.zaltadex.database.dto.Artist;
import com.zaltadex.database.dto.ArtistTrack;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The DAO for the artist object.
 */
public class ArtistDao extends ArtistAlbumTrackCommonMediatedDAO {

	/**
	 * Link-table handles are fetched again from the helper and used by this class's
	 * isArtistOrphan.
	 */
	public Dao<ArtistTrack, Integer> artistTrackLinks;

	private Dao<?, ?> artistRingtoneLinks;

	/**
	 * @param helper The database helper used to work with databases.
	 */
	public ArtistDao(LwmMediaOrmLiteDbHelper helper) {

		super(helper);
		try {
			helper.getRingtoneDao();
			artistTrackLinks = helper.getArtistTrackDao();
			artistRingtoneLinks = helper.getArtistRingtoneDao();
		} catch (SQLException e) {
			Log.e("ArtistDao", e.getMessage(), e);
		}
	}

	/**
	 * Fetches all the artists in the database, ordered by name. Each returned Artist DTO holds a reference to this DAO.
	 * @return A list with all the Artist DTOs in the database.
	 */
	public List<Artist> getAllArtists() {

		try {
			QueryBuilder<Artist, Integer> artistQuery = artistDao.queryBuilder();
			// Artists are sorted by name in ascending order.
			artistQuery.orderBy("name", true);
			List<Artist> artists = artistDao.query(artistQuery.prepare());
			for (Artist artist : artists) {
				artist.setDao(this);
			}

			return artists;
		} catch (SQLException e) {
			Log.e("ArtistDao", e.getMessage(), e);
			return new ArrayList<Artist>();
		}
	}

	/**
	 * Same rule as the base class: orphan only with no track, album or ringtone links, and false
	 * on error. Ringtone links are counted through the untyped handle.
	 */
	@Override
	public boolean isArtistOrphan(long id) {

		try {
			List<ArtistTrack> artistTracks = artistTrackLinks.queryForEq("artist_id", toId(id));
			List<AlbumArtist> artistAlbums = albumArtistDao.queryForEq("artist_id", toId(id));
			int trackCount = artistTracks.size();
			int albumCount = artistAlbums.size();
			int ringtoneCount = artistRingtoneLinks.queryForEq("artist_id", toId(id)).size();

			return (trackCount == 0) && (albumCount == 0) && (ringtoneCount == 0);
		} catch (SQLException e) {
			Log.e("ArtistDao", e.getMessage(), e);
			return false;
		}
	}


	@Override
	protected Class<?>[] ownedTables() {

		// Declares Artist as the only table this DAO owns.
		return new Class<?>[] { Artist.class };
	}
}
