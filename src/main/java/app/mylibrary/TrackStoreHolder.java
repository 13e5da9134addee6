/*
 * Wraps one track record in a public field set by the constructor.
 */
package app.mylibrary;

import com.welleto.sdk.data.TrackStoreDTO;

public class TrackStoreHolder {

    public TrackStoreDTO track;

    public TrackStoreHolder(TrackStoreDTO track) {
        this.track = track;
    }
}
