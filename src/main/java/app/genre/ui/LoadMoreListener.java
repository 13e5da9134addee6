package app.genre.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.EndlessScrollListener;

import com.welleto.smp.store.ui.SearchResultFragment;

/**
 * Requests the next page of search results as the list nears its end.
 */
public class LoadMoreListener extends EndlessScrollListener
{
    public final SearchResultFragment fragment;

    public LoadMoreListener(SearchResultFragment fragment, RecyclerView.LayoutManager layoutManager)
    {
        super(layoutManager);
        this.fragment = fragment;
    }


    @Override
    public void onLoadMore(int page, int totalItemsCount)
    {
        // pendingType holds the item count at the last request, so repeated callbacks at the same
        // count do not fetch the same page again.
        if (totalItemsCount == this.fragment.pendingType) return;

        String message = "onLoadMore triggered with totalItemsCount " + totalItemsCount;
        fragment.pendingType = totalItemsCount;  // Use this as flag not to call same page again
        // Only call if the page is full, otherwise no more track item
        if (totalItemsCount >= 20) fragment.loadSearchResults(true);
        else {
            String skipMessage = "No need to call following track, track list size " + fragment.trackStores.size() + " is under the max item " + 20;
        }
    }
}
