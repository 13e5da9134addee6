/*
 * Pairs a one-byte type code with a track record, both public and set by the constructor.
 */
package app.download.storage;

import com.welleto.sdk.data.TrackStoreDTO;

public class TypedTrack {
    public byte type;
    public TrackStoreDTO track;

    public TypedTrack(byte type, TrackStoreDTO track) {
        this.type = type;
        this.track = track;
    }
}
