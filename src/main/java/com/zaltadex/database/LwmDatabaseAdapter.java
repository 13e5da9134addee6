/*
 * Holds the database helper and one DAO per media type, and coordinates deletions that span
 * albums, tracks, artists, ringtones and playlists. getInstance hands out one shared adapter, and
 * initDaos must run on it before the DAO getters or getPlaylists return anything but null. Inner
 * mediators delete through the DAOs, remove deleted tracks from every playlist, delete an artist
 * left with no links, and finally drop ids from their synchronized pending sets. Nested AsyncTask
 * classes run these deletions off the calling thread.
 */
package com.zaltadex.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaltadex.database.dto.Album;
import com.zaltadex.database.dto.Artist;
import com.zaltadex.database.dto.ArtistMusic;
import com.zaltadex.database.dto.Playlist;
import com.zaltadex.database.dto.Ringtone;
import com.zaltadex.database.dto.Track;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Access point for database engine. The adapter is implemented as a singleton.
 */
public class LwmDatabaseAdapter {

	public final Context context;

	public LwmMediaOrmLiteDbHelper dbHelper;

	public TrackDao trackDao;

	public RingtoneDao ringtoneDao;

	public PlaylistDao playlistDao;

	public AlbumDao albumDao;

	public ArtistDao artistDao;

	public static LwmDatabaseAdapter instance;

	/**
	 * Returns the Singleton instance to work with
	 * @param context The context for initialization
	 * @return The shared adapter instance
	 */
	public static synchronized LwmDatabaseAdapter getInstance(Context context) {
		// Because the method is synchronized, concurrent first calls still create only one
		// instance; any later call ignores its context argument.
		if (instance == null) {
			instance = new LwmDatabaseAdapter(context);
		}
		return instance;
	}

	/**
	 * Creates the adapter; the shared instance is obtained through {@link #getInstance(Context)}.
	 * @param context The context for initialization
	 */
	public LwmDatabaseAdapter(Context context) {

		this.context = context;
	}

	/**
	 * @return retrieves all playlists
	 * @throws SQLException
	 */
	public List<Playlist> getPlaylists() throws SQLException {

		return playlistDao.getAllPlaylists();
	}

	/**
	 * Creates the helper first, since every DAO constructor takes it, and returns this so the call
	 * can be chained onto getInstance; calling it again replaces the helper and every DAO.
	 */
	public LwmDatabaseAdapter initDaos() {

		dbHelper = new LwmMediaOrmLiteDbHelper(context);

		trackDao = new TrackDao(dbHelper);

		albumDao = new AlbumDao(dbHelper);

		artistDao = new ArtistDao(dbHelper);

		playlistDao = new PlaylistDao(dbHelper);

		// Built only for its constructor, which asks the helper for the control table DAO; the
		// object is then discarded.
		@SuppressWarnings("unused")
		ControlDao controlDao = new ControlDao(dbHelper);

		ringtoneDao = new RingtoneDao(dbHelper);

		System.gc();

		return this;
	}

	/**
	 * @return the trackDao
	 */
	public TrackDao getTrackDao() {
		return trackDao;
	}

	/**
	 * @return the ringtoneDao
	 */
	public RingtoneDao getRingtoneDao() {
		return ringtoneDao;
	}

	/**
	 * @return the albumDao
	 */
	public AlbumDao getAlbumDao() {
		return albumDao;
	}

	/**
	 * @return the artistDao
	 */
	public ArtistDao getArtistDao() {
		return artistDao;
	}

	private final Set<Long> deletedAlbumIds = new HashSet<Long>();

	private final Set<Long> deletedTrackIds = new HashSet<Long>();

	public class TrackDeletionMediator {

		public final Set<Long> deletedTrackIds;

		private TrackDeletionMediator() {

			deletedTrackIds = new HashSet<Long>();
		}

		public synchronized void removeTrack(Track track) {

			removeTrackId(track.getId());
		}

		/**
		 * Removing an id that is not in the set leaves the set unchanged; each call locks this
		 * mediator instance.
		 */
		public synchronized void removeTrackId(Long id) {

			deletedTrackIds.remove(id);
		}

	}

	public final TrackDeletionMediator trackDeletionMediator = new TrackDeletionMediator();

	public class AlbumDeletionMediator {

		public final Set<Long> deletedAlbumIds;

		private AlbumDeletionMediator() {

			deletedAlbumIds = new HashSet<Long>();
		}

		/**
		 * Assign mediator, album and tracks before executing the task, because runDeletion reads
		 * them on the background thread.
		 */
		public class AlbumDeletionTask extends AsyncTask<Void, Void, Void> {

			public AlbumDeletionMediator mediator;
			public Album album;
			public List<Track> tracks;

			@Override
			public Void doInBackground(Void... params) {

				return runDeletion();
			}

			public Void runDeletion() {
				try {
					mediator.deleteAlbumAndTracks(album, tracks);
				} catch (SQLException e) {

					// A SQL failure is logged with the album title and is not rethrown, so the
					// task always finishes with null.
					Log.e("LwmDatabaseAdapter", "Deletion of album " + album.getTitle() + " failed", e);
				}

				return null;
			}
		}

		public void deleteAlbum(Album album) throws SQLException {

			deleteAlbumAndTracks(album, album.getTracks());
		}

		/**
		 * AlbumDao.deleteAlbum removes the album row and its tracks, and the tracks given here are
		 * used only for playlist cleanup. Each track is removed from each playlist, so 3 tracks
		 * and 2 playlists give 6 removeTrack calls.
		 */
		public final void deleteAlbumAndTracks(Album album, final List<Track> tracks) throws SQLException {

			try {
				// Playlist cleanup runs only when deleteAlbum reports success; it returns false
				// after it logs a SQL failure.
				if (albumDao.deleteAlbum(album.getId())) {

					final List<Playlist> playlists = getPlaylists();
					for (final Track track : tracks) {

						for (final Playlist playlist : playlists) {
							playlistDao.removeTrack(track.getId().longValue(), playlist.getId().longValue());
						}
					}
				}
			} finally {

				// This runs even if a later step throws, so the pending ids are cleared before the
				// exception propagates.
				releaseAlbum(album, tracks);
			}
		}

		/**
		 * Locks this mediator and, for each track, the track mediator, then drops the album id and
		 * every track id from their pending sets.
		 */
		public synchronized void releaseAlbum(Album album, List<Track> tracks) {

			final Long index = album.getId();
			deletedAlbumIds.remove(index);

			for (final Track track : tracks) {

				trackDeletionMediator.removeTrack(track);
			}
		}
	}

	public final AlbumDeletionMediator albumDeletionMediator = new AlbumDeletionMediator();

	/**
	 * Deletes the albums and tracks of an artist, removing the deleted tracks from all playlists,
	 * and deletes the artist once it has no remaining links.
	 */
	public class ArtistMusicDeletionMediator {

		public Set<Long> deletedArtistIds;

		public LwmDatabaseAdapter adapter;

		public class ArtistMusicDeletionTask extends AsyncTask<Void, Void, Void> {

			public ArtistMusicDeletionMediator mediator;

			public ArtistMusic music;

			@Override
			public Void doInBackground(Void... params) {
				return runDeletion();
			}

			public Void runDeletion() {

				try {
					mediator.deleteArtistMusic(music);
				} catch (final SQLException e) {
					Log.e("LwmDatabaseAdapter", "Deletion of music by artist " + music.getArtist().getName() + " failed", e);
				}

				return null;
			}
		}

		/**
		 * Albums are deleted first through the album mediator, which also removes their tracks
		 * from playlists. Each track in music is then deleted and removed from every playlist. The
		 * artist is deleted only if no track, album or ringtone link is left. adapter must be set
		 * beforehand.
		 */
		public final void deleteArtistMusic(ArtistMusic music) throws SQLException {

			final Artist artist = music.getArtist();
			final List<Album> albumsToDelete = music.getAlbums();
			final List<Track> tracks = music.getTracks();

			final Long artistId = artist.getId();
			try {
				for (final Album album : albumsToDelete) {
					adapter.albumDeletionMediator.deleteAlbum(album);
				}

				final List<Playlist> playlists = adapter.getPlaylists();
				for (final Track track : tracks) {

					final Long trackId = track.getId();
					// Playlist removal happens only when deleteTrack reports success, but the
					// track id is released from the track mediator either way.
					if (adapter.trackDao.deleteTrack(trackId)) {

						for (final Playlist playlist : playlists) {

							playlistDaoOf(adapter).removeTrack(trackId.longValue(), playlist.getId().longValue());
						}
					}

					trackMediatorOf(adapter).removeTrack(track);
				}

				// ArtistDao's override counts the track, album and ringtone links for this id; a
				// SQL failure there yields false, so the artist is kept.
				if (adapter.artistDao.isArtistOrphan(artistId.longValue())) {

					adapter.getArtistDao().deleteArtist(artistId);
				}
			} finally {

				releaseArtist(artistId);
			}
		}

		public final synchronized void releaseArtist(Long artistId) {

			deletedArtistIds.remove(artistId);
		}
	}

	public class ArtistRingtoneDeletionMediator {

		public Set<Long> pendingArtistIds;

		public LwmDatabaseAdapter adapter;

		public class ArtistRingtonesDeletionTask extends AsyncTask<Void, Void, Void> {

			public ArtistRingtoneDeletionMediator mediator;

			public Artist artist;
			public List<Ringtone> ringtones;

			@Override
			public Void doInBackground(Void... params) {

				return runDeletion();
			}

			public Void runDeletion() {

				mediator.deleteArtistRingtones(artist, ringtones);
				return null;
			}
		}

		/**
		 * Each ringtone is removed through RingtoneDao and dropped from the ringtone mediator's
		 * pending set, and then the artist is deleted if nothing links to it. The artist id is
		 * released from pendingArtistIds in every case.
		 */
		public final void deleteArtistRingtones(Artist artist, List<Ringtone> ringtones) {
			try {
				for (final Ringtone ringtone : ringtones) {

					RingtoneDao ringtoneDao = adapter.getRingtoneDao();
					ringtoneDao.removeRingtone(ringtone.getId());
					adapter.ringtoneDeletionMediator.removeRingtone(ringtone);
				}

				if (adapter.getArtistDao().isArtistOrphan(artist.getId().longValue())) {

					adapter.getArtistDao().deleteArtist(artist.getId());
				}
			} finally {
				releaseArtist(artist.getId());
			}
		}

		public final synchronized void releaseArtist(Long artistId) {

			pendingArtistIds.remove(artistId);

		}
	}

	public class RingtoneDeletionMediator {

		public final Set<Long> deletedRingtoneIds;

		private RingtoneDeletionMediator() {

			deletedRingtoneIds = new HashSet<Long>();
		}

		public synchronized void removeRingtone(Ringtone ringtone) {

			final Long index = ringtone.getId();
			deletedRingtoneIds.remove(index);
		}

	}

	public final RingtoneDeletionMediator ringtoneDeletionMediator = new RingtoneDeletionMediator();

	/**
	 * Static accessors that return the given adapter's track mediator and playlist DAO, as the
	 * artist music mediator uses them.
	 */
	public static TrackDeletionMediator trackMediatorOf(LwmDatabaseAdapter client) {
		return client.trackDeletionMediator;
	}

	public static PlaylistDao playlistDaoOf(LwmDatabaseAdapter client) {
		return client.playlistDao;
	}
}
