/*
 * Orders tracks by name, ignoring case, with null tracks first.
 */
package app.store.common;

import com.welleto.sdk.data.TrackStoreDTO;

import java.util.Comparator;

public final class TrackNameComparator implements Comparator {
    @Override

    public int compare(Object o1, Object o2) {
        TrackStoreDTO first=(TrackStoreDTO)o1;
        TrackStoreDTO second=(TrackStoreDTO)o2;
        // A null track sorts before any non-null one, and two nulls are equal.
        if (first == null) {
            return (second == null) ? 0 : -1;
        }
        if (second == null) {
            return 1;
        }

        // Lower-cases both names first, so "abc" and "ABC" compare as 0. Both track names must be
        // non-null.
        int a=(first).getTrackName().toLowerCase().compareTo((second).getTrackName().toLowerCase());
        return a;
    }
}
