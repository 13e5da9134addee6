/*
 * Shows a swipe-refreshable list of store tracks, filled either by a search or by a paged
 * store-section fetch, as the fragment arguments choose. onViewCreated wires the RecyclerView, a
 * TrackListAdapter over the shared tracks list, pull-to-refresh, and an EndlessScrollListener that
 * calls back into loadTracks or loadSearchResults with isLoadMore true. Each response handler
 * either clears tracks on a fresh load or appends on a load-more, then notifies the adapter. The
 * fragment registers with EventBus in onAttach and unregisters in onDetach, and an updated search
 * string clears the list and reruns the search.
 */
package app.genre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.download.storage.ValueHolder;
import app.albums.BackAwareItemListener;
import app.albums.BackHandlingFragment;
import app.store.common.BottomPaddingDecoration;
import app.rbt.request.GetTracksHandler;
import app.rbt.request.StoreContentManager;
import app.util.DisplayUtils;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ImageSize;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BackHandlingFragment {

    /** Tracks currently bound to the adapter. */
    public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
    /** Total item count seen on the last load-more event; used to avoid duplicate loads. */
    public int totalItemsCount = -1;
    /** Current load mode; equals {@link #searchMode} when results come from a search. */
    public int queryMode = 0;
    /** Value of {@link #queryMode} that selects search loading. */
    public int searchMode = 1;
    /** Most-recently submitted search string. */
    public String searchQuery = null;
    /** Root view reference kept for view look-ups in callbacks. */
    public View rootView;
    /** RecyclerView displaying the track list. */
    public RecyclerView recyclerView;
    /** Layout manager backing {@link #recyclerView}. */
    public RecyclerView.LayoutManager layoutManager;
    /** Adapter supplying rows from {@link #tracks}. */
    public TrackListAdapter adapter;

    /** Swipe-to-refresh wrapper for pull-down refresh gesture. */
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Kept in rootView because onViewCreated and the search handlers look up views through it,
        // not through the view passed to them.
        rootView = inflater.inflate(R.layout.fragment_swipe_refresh_recyler_view, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView = rootView.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getActivity());
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same tracks list, so later clear and add calls here change what
        // it shows once notifyDataSetChanged runs. getParentFragment() is dereferenced, so this
        // fragment must be nested inside a parent fragment.
        adapter = new TrackListAdapter(getParentFragment().getActivity(), tracks, new BackAwareItemListener()
        {
            @Override
            public boolean handleBackPressed()
            {
                // Returning false leaves the back press unhandled by this list.
                return false;
            }

            @Override
            public void onItemClick(View view, int position) {
                Activity activity = getActivity();
                // The row and its price button both report the adapter position, which indexes the
                // same tracks list, so the detail screen opens for the tapped track.
                Intent intent = StoreSeeAllActivity.createTrackStoreIntent(activity, tracks.get(position));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        recyclerView.setAdapter(adapter);
        // The integer resource is read as dp and converted to pixels for the bottom padding
        // decoration.
        int dividerPadding = DisplayUtils.dpToPx(getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity());
        recyclerView.addItemDecoration(new BottomPaddingDecoration(dividerPadding));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh repeats the initial choice of mode. It keeps a searchQuery that
                // onSearchUpdated may have changed and falls back to the "data" argument only when
                // none is set. Neither path passes load-more, so the list is replaced.
                if (getArguments() != null && getArguments().getBoolean("BundleSaveFragment.FROM_SEARCH", false)) {
                    queryMode = searchMode;
                    if (searchQuery == null)
                        searchQuery = getArguments().getString("data");
                    loadSearchResults(searchQuery);
                } else {
                    loadTracks(false);
                }
            }
        });
        // Scroll events come back with isLoadMore true and use this fragment's totalItemsCount and
        // queryMode fields to decide whether and how to load.
        recyclerView.addOnScrollListener(new EndlessScrollListener(this, layoutManager));

        if (getArguments() != null && getArguments().getBoolean("BundleSaveFragment.FROM_SEARCH", false)) {
            // queryMode is set here so that later load-more calls also go through search.
            queryMode = searchMode;
            searchQuery = getArguments().getString("data");
            loadSearchResults(searchQuery);
        } else {
            loadTracks(false);
        }

    }

    /**
     * Loads a page of tracks for the store section.
     *
     * @param isLoadMore {@code true} when appending more items to an existing list.
     */
    public void loadTracks(final boolean isLoadMore) {
        // A new StoreContentManager is built on each call from the application object.
        StoreContentManager genreContentManager = new StoreContentManager(getActivity().getApplication());

        // The spinner is turned on before the request, and the response and error handlers turn it
        // off.
        swipeRefresh.setRefreshing(true);
        // Load-more starts after the rows already held: with 20 tracks loaded, the offset is 20
        // and the next 20 are requested.
        int offset = isLoadMore ? tracks.size() : 0;
        IContentResponseHandler contentRequestHandler = new IContentResponseHandler() {
            @Override
            public void handelResponse(Object response, Object handlerObject) {
                ArrayList<TrackStoreDTO> tracx = (ArrayList<TrackStoreDTO>) response;
                // Fresh and cached responses take the same path through showTracks.
                showTracks(tracx);
            }

            @Override
            public void handelCachedResponse(Object response, Object handlerObject) {
                ArrayList<TrackStoreDTO> tracx = (ArrayList<TrackStoreDTO>) response;
                showTracks(tracx);
            }

            public void showTracks(ArrayList<TrackStoreDTO> tracx) {
                swipeRefresh.setRefreshing(false);
                // A fresh load replaces the list and a load-more appends to it.
                if (!isLoadMore)
                    tracks.clear();


                for (TrackStoreDTO dto : tracx) {
                    tracks.add(dto);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void handelException(RBTConnectorException e) {
                // UI work is skipped once the activity is gone. The toast appears only when no
                // tracks are shown, so a failed load-more keeps its existing rows silently.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    swipeRefresh.setRefreshing(false);
                    if (tracks != null && tracks.size() == 0) {
                        Toast.makeText(getActivity(), R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void handleProgress(int percent) {
            }
        };
        // When the connector is null, no request is sent.
        if (genreContentManager.getConnector() != null) {
            // Pages hold 20 tracks, which is the same count that EndlessScrollListener checks
            // before it asks for more.
            genreContentManager.getConnector().getTracksList(20, new ImageSize(100, 100), ContentType.TRACKS, genreContentManager.getStoreIdByCode(9), offset, new GetTracksHandler(genreContentManager, contentRequestHandler));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // stop receiving search updates
        EventBus.getDefault().unregister(this);
    }

    /**
     * Executes a search against the SDK connector with the given search string.
     *
     * @param searchFor The search term.
     */
    public final void loadSearchResults(String searchFor) {
        // A plain search always starts again at offset 0 and replaces the list.
        loadSearchResults(searchFor, false);
    }

    public final void loadSearchResults(String searchFor, final boolean isLoadMore) {

        // Any earlier no-result message is hidden before each search.
        rootView.findViewById(R.id.no_result).setVisibility(View.GONE);
        SMPApplication app = (SMPApplication) getActivity().getApplication();
        // Bundle search with a page size of 50. Load-more continues from the current list size.
        app.getRbtManager().search2(searchFor, SearchType.BUNDLE, 50, isLoadMore ? tracks.size() : 0, new IContentResponseHandler() {
            @Override
            public void handelResponse(Object response, Object handlerObject) {
                ArrayList<TrackStoreDTO> searchedTracks = (ArrayList<TrackStoreDTO>) response;
                ContentType contentType = (ContentType) handlerObject;
                swipeRefresh.setRefreshing(false);
                // Same replace-or-append rule as in loadTracks.
                if (!isLoadMore)
                    tracks.clear();

                for (TrackStoreDTO dto : searchedTracks) {
                    tracks.add(dto);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void handelCachedResponse(Object response, Object handlerObject) {
                ArrayList<TrackStoreDTO> searchedTracks = (ArrayList<TrackStoreDTO>) response;
                ContentType contentType = (ContentType) handlerObject;

            }

            @Override
            public void handelException(RBTConnectorException e) {
                // The spinner is stopped on every error.
                swipeRefresh.setRefreshing(false);

                // The no-result view appears only when the message matches the SDK constant's
                // string and nothing is listed.
                if (e.getMessage().equalsIgnoreCase(ResponseConstant.getString(4210))
                        && tracks.size() == 0) {
                    rootView.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void handleProgress(int percent) {
            }
        });

    }

    /**
     * EventBus hook: reloads the results for an updated search string.
     *
     * @param searchText Value holder containing the new query string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchUpdated(ValueHolder searchText) {
        // Events that arrive after the activity has started finishing are ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Old rows are cleared right away, so stale results never show beside a new query.
            tracks.clear();
            adapter.notifyDataSetChanged();

            // Stored so that pull-to-refresh and load-more reuse the new query.
            searchQuery = searchText.value;
            loadSearchResults(searchQuery);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registering here is what lets onSearchUpdated receive ValueHolder events on the main
        // thread.
        super.onAttach(context);
        // register to EventBus to know when a search has been updated
        EventBus.getDefault().register(this);

    }
}
