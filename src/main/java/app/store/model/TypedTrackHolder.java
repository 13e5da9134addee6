/*
 * Pairs a store track with a one-byte type tag; both fields are public and settable.
 */
package app.store.model;

import com.welleto.sdk.data.TrackStoreDTO;

public class TypedTrackHolder {
    public byte type;
    public TrackStoreDTO track;

    public TypedTrackHolder(byte type, TrackStoreDTO track) {
        this.type = type;
        this.track = track;
    }
}
