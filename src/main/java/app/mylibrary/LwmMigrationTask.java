/*
 * Runnable that copies playlists, LWM-source tracks and ringtones from the LWM database into the
 * app's caches, guarded by a migration flag. It opens the shared database adapter, reads the
 * existing purchased-tracks cache, then asks MigrationCache whether migration is done. If not, it
 * clears artist and album rows, migrates playlists with their tracks, records each LWM track as
 * downloaded and each ringtone in the ringtone store, and then writes a migration entry. If it is
 * done, it only converts LWM tracks. Any exception ends the run and is logged.
 */
package app.mylibrary;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.util.Log;

import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.database.MigrationCache;
import app.database.PlaylistCache;
import app.database.PlaylistTracksCache;
import app.util.Logger;

import com.zaltadex.database.LwmDatabaseAdapter;
import com.zaltadex.database.dto.Playlist;
import com.zaltadex.database.dto.Ringtone;
import com.zaltadex.database.dto.Track;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.PlaylistDTO;

import java.util.ArrayList;
import java.util.List;

public class LwmMigrationTask implements Runnable {
	public final Context context;
	public LwmMigrationTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Without a context no adapter or cache can be opened, so the task returns at once.
		if(context == null)
			return;

		LwmConverter converter = new LwmConverter();
		// The adapter is set on the converter and its DAOs initialized before any DAO getter below
		// is used.
		converter.adapter = LwmDatabaseAdapter.getInstance(context);
		converter.adapter.initDaos();

		try {
			LwmPurchasedTracks  lwmPurchasedTracks = new LwmPurchasedTracks();
			ArrayList<TrackStoreDTO> getLWMPurchasedTracks =
					lwmPurchasedTracks.getCachedTracks(context, (String) null, "table_smp_lwm_purchased_tracks");

			if(getLWMPurchasedTracks !=null) {
				String sizeLog = "getLWMPurchasedTracks.size()--->" + getLWMPurchasedTracks.size();
				for(TrackStoreDTO t : getLWMPurchasedTracks){
					String trackLog = t.getTrackId() + " : getTrackId and getTitle--->" + t.getTrackName();
				}
			}

			MigrationCache m = new MigrationCache(context);
			boolean isMigrationCompleted = m.isMigrationDone();
			String migrationLog = " initLWMMigrate- isMigrationCompleted->"+isMigrationCompleted;
			if(!isMigrationCompleted) {
				// Playlists are read before the artist and album rows are deleted; LWM-source
				// tracks and ringtones are read after the deletion.
				List<Playlist> mPlaylist = converter.adapter.getPlaylists();
				converter.adapter.getArtistDao().artistDao.deleteBuilder().delete();
				converter.adapter.getAlbumDao().albumDao.deleteBuilder().delete();
				List<Track> mTrackDao = converter.adapter.getTrackDao().findBySource("LWM");
				List<Ringtone> mRingtoneDao = converter.adapter.getRingtoneDao().getAllRingtones();
				PlaylistCache playlistCache = new PlaylistCache(context);

				PlaylistTracksCache playlistTracksCache = new PlaylistTracksCache();
				if(mPlaylist != null && mPlaylist.size()>0){
					String playlistSizeLog = " mPlaylist size-->"+mPlaylist.size();
					for(Playlist playlist : mPlaylist){

						String nameLog = " all playlist--getName-->"+ playlist.getName();
						String idLog = " playlist-getId--->"+ playlist.getId();
						String tracksLog = " playlist-getTracks--->"+ playlist.getTracks().size();

						// Playlists named Play Queue or Recently Added, compared without regard to
						// case, are skipped along with their tracks. A playlist with a null name
						// throws here, which jumps to the generic catch and leaves the remaining
						// data unmigrated.
						if(playlist.getName().equalsIgnoreCase("Play Queue") || (playlist.getName().equalsIgnoreCase("Recently Added")))
							continue;
						List<Track> tracks =  playlist.getTracks();
						PlaylistDTO dto = new PlaylistDTO();
						dto.setName(playlist.getName());
						// The long id is narrowed to int and then reused as the key for each of
						// this playlist's track rows, which ties the tracks to the migrated
						// playlist.
						dto.setPlaylistId(Long.valueOf(playlist.getId()).intValue());
						playlistCache.migratePlaylist(dto);

						for(Track track : tracks){
							playlistTracksCache.addTrack(context,converter.convertTrack(track),dto.getPlaylistId());
						}
					}
				}
				LwmRingtoneStore lwmRingtoneStore = new LwmRingtoneStore();

				if(mTrackDao != null && mTrackDao.size()>0){
					String trackSizeLog = "mTrackDao size -->"+mTrackDao.size();
					for(Track atrack : mTrackDao){
						lwmPurchasedTracks.addDownloadedTrack(context,converter.convertTrack(atrack));
					}
				}

				if(mRingtoneDao != null && mRingtoneDao.size()>0){
					String ringtoneSizeLog = "mRingtoneDao size -->"+mRingtoneDao.size();
					for(Ringtone aRingtone : mRingtoneDao){
						lwmRingtoneStore.storeTrack(context, converter.convertRingtone(aRingtone));
					}
				}
				// Reached only after every earlier step has finished without an exception. A
				// failure anywhere above skips this line, so that run records no completion entry.
				m.addMigrationEntry("import_all_data_from_lwm_ver_64","imported_alls");
			}else{
				List<Track> tracks = converter.adapter.getTrackDao().findBySource("LWM");
				if(tracks != null && tracks.size()>0){
					for(Track atrack : tracks){
						converter.convertTrack(atrack);
					}
				}
			}
		} catch (SQLiteCantOpenDatabaseException sqe){
			sqe.printStackTrace();
			// Failures to open the database are logged here under their own tag. Any other
			// exception falls to the generic handler below.
			Log.e("MigrationTask", "initRBTSDK Exception at reading playlist data---->"+sqe.getMessage());
		} catch (Exception e){
			e.printStackTrace();
			Logger.logError(e, new StringBuilder().append("Exception Found---->"), "MigrationTask");
		}


	}
}
