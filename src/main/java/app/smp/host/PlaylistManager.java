/*
 * Holds the player's play queue as a list of tracks and turns it into media-session queue items
 * and metadata. setTrackList replaces the whole list and addTrack appends, while removeTrack,
 * containsTrack and indexOf look tracks up. Every instance method locks on the manager, and each
 * one copes with a list that has never been set. Media ids come from Logger.getMediaId, so indexOf
 * and buildMetadata agree on which id belongs to which track.
 */
package app.smp.host;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.util.Logger;

import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The play queue of the player service: the tracks of the list the user played, plus the tracks added to it.
 */
public class PlaylistManager {

    /**
     * Stays null until setTrackList or addTrack runs, so every reader checks for null first.
     */
    public ArrayList<TrackStoreDTO> trackList;

    public synchronized void setTrackList(ArrayList<TrackStoreDTO> tracks) {
        // The list is copied, so later edits to the caller's list leave the queue unchanged. A
        // null argument gives an empty queue.
        trackList = tracks == null ? new ArrayList<TrackStoreDTO>() : new ArrayList<>(tracks);
    }

    public synchronized boolean addTrack(TrackStoreDTO track) {
        if (trackList == null) {
            trackList = new ArrayList<>();
        }
        // A null track, or one equal to a track already queued, is refused and false is returned,
        // so the queue holds no duplicates.
        if (track == null || trackList.contains(track)) {
            return false;
        }
        return trackList.add(track);
    }

    public synchronized boolean removeTrack(TrackStoreDTO track) {
        // Removes only the first equal track. With no list at all it returns false.
        return trackList != null && trackList.remove(track);
    }

    public synchronized boolean containsTrack(TrackStoreDTO track) {
        return trackList != null && trackList.contains(track);
    }

    /** Index of the track whose media id is mediaId, or -1. */
    public synchronized int indexOf(String mediaId) {
        if (trackList != null && mediaId != null) {
            for (int i = 0; i < trackList.size(); i++) {
                // Compares against the same hashed id that buildMetadata stores, and the first
                // match wins.
                if (mediaId.equals(Logger.getMediaId(trackList.get(i)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public synchronized List<MediaSessionCompat.QueueItem> getQueueItems() {
        List<MediaSessionCompat.QueueItem> items = new ArrayList<>();
        if (trackList != null) {
            for (int i = 0; i < trackList.size(); i++) {
                // The queue id is the list position, so queue id i maps back to trackList.get(i).
                // Removing a track moves the ids of every later track down by one.
                items.add(new MediaSessionCompat.QueueItem(buildMetadata(trackList.get(i)).getDescription(), i));
            }
        }
        return items;
    }

    /**
     * Static and unsynchronized. It reads only the given track, and the track must be non-null.
     */
    public static MediaMetadataCompat buildMetadata(TrackStoreDTO track) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, Logger.getMediaId(track))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTrackName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.getTrackName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getTrackArtistName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getTrackArtistName())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbumName())
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, track.getGenreName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.getTrackDuration());
        // The media URI and icon URI are left out when their paths are null, not stored as null
        // values.
        if (track.getTrackPreviewPath() != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, track.getTrackPreviewPath());
        }
        if (track.getTrackImagePath() != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, track.getTrackImagePath());
        }
        return builder.build();
    }
}
