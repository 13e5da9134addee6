package app.albums;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Item callback that passes the loaded item's title to the fragment's host.
 */
public class SongsBrowseCallback extends MediaBrowserCompat.ItemCallback {

    /**
     * Holds the fragment itself, not its SongsHost; the message is sent through whatever host the
     * fragment has at load time.
     */
    public final SongsFragment host;

    public SongsBrowseCallback(SongsFragment host) {
        this.host = host;
    }

    @Override
    public void onItemLoaded(MediaBrowserCompat.MediaItem mediaItem) {
        // A null item is ignored, so no message is shown.
        if (mediaItem == null) {
            return;
        }
        host.host.showMessage(mediaItem.getDescription().getTitle());
    }
}
