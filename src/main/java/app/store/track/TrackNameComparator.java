/*
 * Orders track entries by name without regard to case.
 */
package app.store.track;

import com.welleto.sdk.data.TrackStoreDTO;

import java.util.Comparator;

public final class TrackNameComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Both names are lowercased before compareTo, so "abc" and "ABC" compare equal.
        return ((TrackStoreDTO) lhs).getTrackName().toLowerCase().compareTo(((TrackStoreDTO) rhs).getTrackName().toLowerCase());
    }
}
