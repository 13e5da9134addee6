/*
 * Bundles a type byte, a track and a boxed index that may be null into one queue entry.
 */
package app.player.events;

import com.welleto.sdk.data.TrackStoreDTO;

public class TrackQueueItem {

    public byte type;
    public TrackStoreDTO track;
    public Integer index;

    public TrackQueueItem(byte type, TrackStoreDTO track, Integer index) {
        this.type = type;
        this.track = track;
        this.index = index;
    }
}
