package com.zaltadex.database;

import android.util.Log;

import com.zaltadex.database.dto.Album;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The DAO for the album object.
 */
public class AlbumDao extends ArtistAlbumTrackCommonMediatedDAO {

	/**
	 * @param helper The database helper used to work with databases.
	 */
	public AlbumDao(LwmMediaOrmLiteDbHelper helper) {

		super(helper);
		new ArtistDao(helper);
	}

	/**
	 * Fetches all the albums in the database.
	 * Each returned Album DTO holds a reference to this DAO.
	 * @return A list with all the Album DTOs.
	 */
	public List<Album> getAllAlbums() {

		// If the query throws, this empty list is returned; a null result from the DAO is returned
		// unchanged.
		List<Album> albums = new ArrayList<Album>();
		try {
			albums = albumDao.queryForAll();
			if((albums != null) && (albums.isEmpty() == false)) {
				for (Album album : albums) {

					// Each returned album is linked to this DAO, as the method contract states.
					album.setAlbumDao(this);
				}
			}
		} catch (SQLException e) {

			Log.e("AlbumDao", e.getMessage(), e);
		}

		return albums;
	}

	@Override
	protected Class<?>[] ownedTables() {

		return new Class<?>[] { Album.class };
	}
}
