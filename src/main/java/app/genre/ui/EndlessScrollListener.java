package app.genre.ui;

import androidx.recyclerview.widget.RecyclerView;


public class EndlessScrollListener extends app.listener.EndlessScrollListener {

    /** Fragment that owns the track list and will receive the page-load calls. */
    public final SearchFragment fragment;

    /**
     * Creates a new listener that routes endless-scroll events to {@code fragment}.
     *
     * @param fragment       The fragment whose data should grow on scroll.
     * @param layoutManager  RecyclerView layout manager forwarded to the superclass.
     */
    public EndlessScrollListener(SearchFragment fragment, RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {

        // An unchanged total means this page was already requested. Recording the total before
        // loading ignores repeat scroll events while the request runs.
        if (totalItemsCount != fragment.totalItemsCount) {
            new StringBuilder("onLoadMore triggered with totalItemsCount ").append(totalItemsCount).toString();

            fragment.totalItemsCount = totalItemsCount;

            // 20 matches the page size loadTracks requests. A shorter list is treated as complete
            // and not paged further.
            if (fragment.totalItemsCount >= 20) {
                if (fragment.queryMode == fragment.searchMode) {
                    fragment.loadSearchResults(fragment.searchQuery, true);
                } else {
                    fragment.loadTracks(true);
                }
            } else {
                new StringBuilder("No need to call following track, track list size ").append(fragment.tracks.size())
                        .append(" is under the max item ").append(20).toString();
            }
        }
    }
}
