/*
 * Keeps in-memory lists of purchased ringtone tracks filtered by subtype, optionally grouped by
 * artist name with a derived artist list. onAction reloads tracks from LwmRingtoneStore and, for
 * two of its codes, passes them to groupByArtist, which rebuilds tracksByArtist and then artists.
 * Callers read the public lists after the action finishes.
 */
package app.media.cache;

import android.content.Context;

import app.database.LwmRingtoneStore;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.ArtistDTO;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LibraryCache implements ItemActionCallback {
	public ArrayList<ArtistDTO> artists = new ArrayList<ArtistDTO>();
	public ArrayList<TrackStoreDTO> tracks = new ArrayList<TrackStoreDTO>();
	/**
	 * Maps an artist name to that artist's tracks; groupByArtist replaces the whole map rather
	 * than editing it.
	 */
	public ConcurrentMap<String, ArrayList<TrackStoreDTO>> tracksByArtist = new ConcurrentHashMap<String, ArrayList<TrackStoreDTO>>();
	public Context context;
	
	public LibraryCache(Context context) {
		this.context = context;
	}
	
	/**
	 * Refetches every purchased ringtone and keeps only subtype 11, replacing the previous
	 * contents of tracks.
	 */
	public final void loadSubtype11Tracks() {
		LwmRingtoneStore ringtoneStore = new LwmRingtoneStore();
		ArrayList<TrackStoreDTO> list = ringtoneStore.getAllPurchasedRingtones(context);
		tracks.clear();
		if(list.size()>0){
			for(TrackStoreDTO itr: list){
				if( itr.getTrackSubType() == 11){
					tracks.add(itr);
				}
			}
		}
	}
	public final void loadSubtype14Tracks() {
		LwmRingtoneStore ringtoneStore = new LwmRingtoneStore();
		ArrayList<TrackStoreDTO> list = ringtoneStore.getAllPurchasedRingtones(context);
		tracks.clear();
		if(list.size()>0){
			for(TrackStoreDTO itr: list){
				if( itr.getTrackSubType() == 14){
					tracks.add(itr);
				}
			}
		}
	}
	
	
	
	/**
	 * Builds one ArtistDTO per key, with the name's hashCode as id, 0 albums and the key's track
	 * count. Order follows map iteration, not name.
	 */
	public final synchronized void buildArtistList() {
	    artists.clear();
	    for ( String artistname : tracksByArtist.keySet() ) {
	        ArrayList<TrackStoreDTO> trackObj = tracksByArtist.get( artistname );
	        ArtistDTO artObj = new ArtistDTO( artistname.hashCode(), artistname, 0, trackObj.size() );
	        artists.add( artObj );
	    }
	}
	
	@Override
	public void onAction(int action, int value1, int value2) {
		switch( action ) {
		case 3:
			loadSubtype11Tracks();
			break;
		case 10:
			loadSubtype14Tracks();
			break;
		case 2:
			// Load the sub type 11 tracks and group them by artist.
			loadSubtype11Tracks();
			groupByArtist(tracks);
			break;
		case 11:
			// Load the sub type 14 tracks and group them by artist.
			loadSubtype14Tracks();
			groupByArtist(tracks);
			break;
		}
	}
	
	/**
	 * The grouping is built in a local map and assigned only when complete, then artists is
	 * rebuilt from it; both methods lock this instance.
	 */
	public final synchronized void groupByArtist(ArrayList<TrackStoreDTO> musicList) {
	    ConcurrentMap<String, ArrayList<TrackStoreDTO>> map = new ConcurrentHashMap<String, ArrayList<TrackStoreDTO>>();
	    for( TrackStoreDTO dto : musicList ) {
	        String key = dto.getTrackArtistName();

	        ArrayList<TrackStoreDTO> list = map.get( key );
	        if (list == null) {
	            list = new ArrayList<TrackStoreDTO>();
	            map.put( key, list );
	        }
	        list.add( dto );
	    }

	    tracksByArtist = map;
	    buildArtistList();
	}
}
