/*
 * Holds one media metadata item in a public field set by the constructor.
 */
package app.mylibrary;

import android.support.v4.media.MediaMetadataCompat;

public class MediaItemHolder {

    public MediaItemHolder(MediaMetadataCompat mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaMetadataCompat mediaItem;
}
