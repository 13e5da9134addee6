package app.store.common;

import com.welleto.sdk.data.TrackStoreDTO;

import java.util.Comparator;

public final class TrackNameComparator implements Comparator {
    @Override

    public int compare(Object o1, Object o2) {
        TrackStoreDTO aitrak=(TrackStoreDTO)o1;
        TrackStoreDTO bitrak=(TrackStoreDTO)o2;
        if (aitrak == null) {
            return (bitrak == null) ? 0 : -1;
        }
        if (bitrak == null) {
            return 1;
        }

        int a=(aitrak).getTrackName().toLowerCase().compareTo((bitrak).getTrackName().toLowerCase());
        return a;
    }
}
