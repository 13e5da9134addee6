/*
 * Turns stored Ringtone and Track records into TrackStoreDTO objects, which the migration task
 * then writes into the app's own caches. Both conversions copy fields straight across. The
 * record's source id becomes the DTO track id, and its file location fills both the preview path
 * and the complete preview path. Tracks also carry album id, album name and a scaled duration,
 * while ringtones carry none of these.
 */
package app.mylibrary;

import com.zaltadex.database.LwmDatabaseAdapter;
import com.zaltadex.database.dto.Ringtone;
import com.zaltadex.database.dto.Track;
import com.welleto.sdk.data.TrackStoreDTO;

public class LwmConverter {

	/**
	 * A LWM database adapter to read values from the database.
	 */
	public LwmDatabaseAdapter adapter;

	/**
	 * Copies title, source id, image URL, primary artist name and id, and file location. Album
	 * fields and duration keep whatever value a new TrackStoreDTO has. A null argument throws on
	 * the first getTitle call.
	 */
	public final TrackStoreDTO convertRingtone(Ringtone aRingtone){
		String aLog = "converRingtoneTrackStoreDTO-->" + aRingtone.getTitle();
		TrackStoreDTO dto = new TrackStoreDTO();
		dto.setTrackName(aRingtone.getTitle());
		dto.setTrackId(aRingtone.getSourceId());
		dto.setTrackImagePath(aRingtone.getImageURL());
		dto.setTrackArtistName(aRingtone.getPrimaryArtistName());
		dto.setArtistId(aRingtone.getPrimaryArtistId());
		dto.setTrackPreviewPath(aRingtone.getFileLocation());
		dto.setTrackCompletePreviewPath(aRingtone.getFileLocation());
		String titleLog = "Ringtone getTitle--->"+ aRingtone.getTitle();
		String imageLog = "Ringtone getImageURL--->"+ aRingtone.getImageURL();
		String idLog = "Ringtone getId--->"+ aRingtone.getId();
		String itemIdLog = "Ringtone getItemId--->"+ aRingtone.getItemId();
		String sourceIdLog = "Ringtone getSourceId--->"+ aRingtone.getSourceId();
		String sourceLog = "Ringtone getSource--->"+ aRingtone.getSource();
		String fileLog = "Ringtone getFileLocation--->"+ aRingtone.getFileLocation();
		String artistIdLog = "Ringtone getPrimaryArtistId--->"+ aRingtone.getPrimaryArtistId();
		String artistNameLog = "Ringtone getPrimaryArtistName--->"+ aRingtone.getPrimaryArtistName();
		String durationLog = "Ringtone getDuration--->"+ aRingtone.getDuration();
		return dto;
	}

	/**
	 * Uses the same mapping as convertRingtone, plus album id, album name and duration. The
	 * migration uses it for playlist members, for purchased tracks and in the already-migrated
	 * branch.
	 */
	public final TrackStoreDTO convertTrack(Track aTrack){

		TrackStoreDTO dto = new TrackStoreDTO();
		dto.setTrackName(aTrack.getTitle());
		dto.setTrackId(aTrack.getSourceId());
		dto.setTrackImagePath(aTrack.getImageURL());
		dto.setAlbumId(aTrack.getAlbumId());
		dto.setAlbumName(aTrack.getAlbumName());
		dto.setTrackArtistName(aTrack.getPrimaryArtistName());
		dto.setArtistId(aTrack.getPrimaryArtistId());
		dto.setTrackPreviewPath(aTrack.getFileLocation());
		dto.setTrackCompletePreviewPath(aTrack.getFileLocation());
		// The integer duration is multiplied by 1000, so a stored 215 becomes 215000 in the DTO.
		dto.setTrackDuration(aTrack.getDurationInt()*1000);

		String titleLog = "aTrack getTitle--->"+ aTrack.getTitle();
		String imageLog = "aTrack getImageURL--->"+ aTrack.getImageURL();
		String idLog = "aTrack getId--->"+ aTrack.getId();
		String itemIdLog = "aTrack getItemId--->"+ aTrack.getItemId();
		String sourceIdLog = "aTrack getSourceId--->"+ aTrack.getSourceId();
		String sourceLog = "aTrack getSource--->"+ aTrack.getSource();
		String albumNameLog = "aTrack getAlbumName--->"+ aTrack.getAlbumName();
		String albumIdLog = "aTrack getAlbumId--->"+ aTrack.getAlbumId();
		String fileLog = "aTrack getFileLocation--->"+ aTrack.getFileLocation();
		String artistIdLog = "aTrack getPrimaryArtistId--->"+ aTrack.getPrimaryArtistId();
		String artistNameLog = "aTrack getPrimaryArtistName--->"+ aTrack.getPrimaryArtistName();
		String durationLog = "aTrack getDuration--->"+ aTrack.getDurationMillis();
		String durationIntLog = "aTrack getDurationAsInt--->"+ aTrack.getDurationInt();


		return dto;
	}
}
