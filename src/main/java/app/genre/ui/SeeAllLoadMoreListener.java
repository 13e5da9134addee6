/*
 * Turns EndlessScrollListener's load-more callback into a paged request on its SeeAllFragment,
 * using the fragment's lastLoadedCount so one item count never triggers two requests.
 */
package app.genre.ui;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import app.listener.EndlessScrollListener;

public class SeeAllLoadMoreListener extends EndlessScrollListener {
    private final SeeAllFragment fragment;

    public SeeAllLoadMoreListener(SeeAllFragment fragment, RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }


    @Override
    public void onLoadMore(int page, int totalItenTemp) {
        Log.e("SeeAllFragment", "Entered Inside onLoadMore totalItemsCount=" + totalItenTemp+"    totalItemCountTemp"+fragment.lastLoadedCount);
        // Example: the first page fills 20 items, and 20 differs from -1, so it is recorded and
        // loadTracks(true) fetches from offset 20. A repeat call at 20 does nothing, and a count
        // under 20 means a short page, so nothing more is requested.
        if (totalItenTemp != fragment.lastLoadedCount) {
            Logger.concat("onLoadMore triggered with totalItemsCount ", totalItenTemp);
            fragment.lastLoadedCount = totalItenTemp;
            if (totalItenTemp >= 20)
                fragment.loadTracks(true);
            else {
                Logger.message("No need to call following track, track list size ").append(fragment.trackList.size()).append(" is under the max item ").append(20).toString();
            }
        }
    }
}
