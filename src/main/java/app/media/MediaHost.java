package app.media;

import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;

import com.welleto.sdk.data.TrackStoreDTO;

/**
 * The activity that hosts the player (BaseActivity): plays a media item with the list it belongs to
 * (intent extra "songList") and edits the play queue.
 */
public interface MediaHost {

    void onMediaItemSelected(MediaBrowserCompat.MediaItem item, Intent clickedIndex);

    boolean addTrack(TrackStoreDTO trackStoreDTO);

    boolean removeQueueTrack(TrackStoreDTO trackStoreDTO);

    boolean containsTrack(TrackStoreDTO trackStoreDTO);

    void skipToNext();

    void prepareAlbumDelete();
}
