package app.albums;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Item callback that passes the loaded item's title to the fragment's host.
 */
public class SongsBrowseCallback extends MediaBrowserCompat.c_2 {

    public final SongsFragment host;

    public SongsBrowseCallback(SongsFragment host) {
        this.host = host;
    }

    @Override
    public void a(MediaBrowserCompat.MediaItem mediaItem) {
        host.host.showMessage(mediaItem.a().h());
    }
}
