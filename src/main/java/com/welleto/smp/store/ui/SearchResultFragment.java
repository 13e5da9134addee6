/*
 * Shows paged search results for one query and content type in a swipe-to-refresh list, fetched
 * through the application's RBT manager in pages of 50. The "data_type" argument picks the search
 * type and decides whether rows form a two-column grid or a linear list. A LoadMoreListener on the
 * scroll requests further pages, which are appended to the shared trackStores list that backs the
 * adapter. Row callbacks open a track's detail screen, start a track download after a
 * storage-permission check, or show an options dialog. EventBus events arriving on the main thread
 * replace the query or redraw rows, and registration is tied to attach and detach.
 */
package com.welleto.smp.store.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.DisplayUtils;

import app.download.DownloadManager;
import app.download.storage.Marker;
import app.download.storage.TypedTrack;
import app.download.storage.ValueHolder;
import app.database.DatabaseController;
import app.genre.ui.LoadMoreListener;
import app.genre.ui.SeeAllFragment;
import app.genre.ui.TrackListAdapter2;
import app.mylibrary.OptionsFragment;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.purchase.ui.BlockViewBuilder;
import app.store.common.BottomPaddingDecoration;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.data.AlbumDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends OptionsFragment
{


    private static final String[] WRITE_READ_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public int pendingType = -1;
    public String searchQuery = "";

    public RecyclerView recyclerView;
    public TrackListAdapter2 adapter;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    /**
     * 0 for the linear list. It is set to 6 only for album results, which switches both the layout
     * manager and the adapter to the grid form.
     */
    public int layoutType = 0;

    public Context context10;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View rootView;

    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public ArrayList<ITrackStore> trackStores = new ArrayList<ITrackStore>();
    public SearchType searchType;

    /**
     * The dataType values handled in onViewCreated are 6, 7, 10 and 11; any other value searches
     * tracks.
     */
    public static SearchResultFragment newInstance(String trackIntent, int dataType) {
        SearchResultFragment searchFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", trackIntent);
        bundle.putInt("data_type", dataType);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach. EventBus rejects a second registration of the
        // same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Kept so the row callbacks and buildOptionList can use the hosting activity as a context.
        context10 = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_swipe_refresh_recyler_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle instance) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        recyclerView.addItemDecoration(new BottomPaddingDecoration((int) getActivity().getResources().getDimension(R.dimen.list_view_bottom_padding)));

        if(getArguments() == null){
            getActivity().finish();
        }
        if (getArguments().getString("data") != null) {
            searchQuery = getArguments().getString("data");
        }
        int dataType = getArguments().getInt("data_type", 0);
        // Only case 6 also sets layoutType. Case 7 and the default both map to TRACK, while 10 and
        // 11 select the RINGBACK and RINGTONE searches.
        switch (dataType) {
            case 6:
                searchType = SearchType.ALBUM;
                layoutType = 6;
                break;
            case 7:
                searchType = SearchType.TRACK;
                break;
            case 10:
                searchType = SearchType.RINGBACK;
                break;
            case 11:
                searchType = SearchType.RINGTONE;
                break;
            default:
                searchType = SearchType.TRACK;
                break;
        }

        // Grid mode gets two columns and even padding on all sides. Each branch hands its own
        // manager to LoadMoreListener, so paging follows the layout that is actually shown.
        if (layoutType == 6) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            int GridPading=(int) getResources().getDimension(R.dimen.padding_8dp);
            recyclerView.setLayoutManager(gridLayoutManager);

            recyclerView.setPadding(GridPading,GridPading,GridPading,GridPading);

            recyclerView.addOnScrollListener(new LoadMoreListener(this, gridLayoutManager));
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new LoadMoreListener(this, linearLayoutManager));
        }
        adapter = new TrackListAdapter2(getActivity(), trackStores, layoutType, new SeeAllFragment.TrackItemListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Logger.log("onItemPressed position ", position);
                // Expects a TrackStoreDTO at this position; the detail screen is built from that
                // item and slides in from the left.
                final TrackStoreDTO parent = (TrackStoreDTO) trackStores.get(position);
                Activity context = (Activity) context10;
                context.startActivity(StoreSeeAllActivity.createTrackStoreIntent(context, parent));
                context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }

            @Override
            public void onBuyClicked(View itemView, int position) {
                // Without storage permission no download starts. The user is only asked for
                // permission, and must tap buy again once it is granted.
                if (DownloadManager.getInstance(getActivity()).hasStoragePermission()) {
                    TrackStoreDTO track = (TrackStoreDTO) trackStores.get(position);
                    BlockViewBuilder builder = new BlockViewBuilder(getActivity(), null);
                    builder.downloadTrack(track, (CustomSMPButton) itemView);
                }
                else {
                    DownloadManager.getInstance(getActivity()).requestStoragePermission();
                }
            }

            @Override
            public boolean handleBackPressed() {
                return false;
            }

            @Override
            public void onActionsRequested(final TrackStoreDTO track, TrackOptionsDialog.OptionAction[] actionList) {
                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Adding the dialog to the back stack lets the back button dismiss it through the
                // fragment manager.
                transaction.addToBackStack(null);
                final TrackOptionsDialog dialog = TrackOptionsDialog.newInstance(track,
                        buildOptionList(actionList));

                dialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(OptionDTO mAction, int adapterPosition) {
                        dialog.dismiss();
                        final ArrayList<TrackStoreDTO> trackSs = new ArrayList<TrackStoreDTO>();
                        // A database copy of the track, matched on id, name, album and artist, is
                        // preferred over the list item when one exists. Either way, performAction
                        // receives a one-element list together with that same track.
                        TrackStoreDTO trackFromDb = new DatabaseController().getTrackFromDb(track.getTrackId(), track.getTrackName(), track.getAlbumName(), track.getTrackArtistName());
                        if (trackFromDb != null) {
                            trackSs.add(trackFromDb);
                            performAction(mAction, trackSs, trackFromDb, null);
                        } else {
                            trackSs.add(track);
                            performAction(mAction, trackSs, track, null);
                        }
                    }
                };

                dialog.show(transaction, "dialog");
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts from offset 0 and discards the pages already loaded.
                loadSearchResults(false);
            }
        });

        recyclerView.setAdapter(adapter);
        // The first load runs after the adapter is attached, so the first response can notify it.
        loadSearchResults(false);
    }

    /**
     * A fresh load clears the list and hides the no-result view before the request is sent. A
     * load-more request uses the current item count as the offset: with 100 rows shown, the next
     * call asks for 50 items starting at 100.
     */
    public void loadSearchResults(final boolean isLoadMore) {
        int offset = 0;
        if (!isLoadMore) {
            trackStores.clear();
            adapter.notifyDataSetChanged();
            this.rootView.findViewById(R.id.no_result).setVisibility(View.GONE);
        } else {
            offset = trackStores.size();
        }

        SMPApplication app = (SMPApplication) getActivity().getApplication();
        app.getRbtManager().search2(searchQuery, searchType, 50, offset, new IContentResponseHandler() {

            // Cached responses leave the list untouched; only handelResponse changes it.
            @Override
            public void handelCachedResponse(Object o, Object o1) {
                final ArrayList<TrackStoreDTO> responses = (ArrayList<TrackStoreDTO>) o;
                ContentType type = (ContentType) o1;
            }

            @Override
            public void handelResponse(Object o, Object o1) {
                final ArrayList<TrackStoreDTO> responses = (ArrayList<TrackStoreDTO>) o;
                ContentType type = (ContentType) o1;
                swipeRefreshLayout.setRefreshing(false);
                // Cleared again on fresh loads, so rows added between the request and the response
                // are replaced rather than duplicated.
                if (!isLoadMore) {
                    trackStores.clear();
                }

                for (Object response : responses) {

                    // The response's single content type decides the cast for every element: album
                    // responses add AlbumDTO items, and all other types add TrackStoreDTO items.
                    if (type == ContentType.ALBUM) {
                        AlbumDTO da = (AlbumDTO) response;
                        trackStores.add(da);
                    } else {
                        TrackStoreDTO track = (TrackStoreDTO) response;
                        trackStores.add(track);
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void handleProgress(int i) {

            }

            @Override
            public void handelException(RBTConnectorException exception) {
                // Errors arriving after detach are logged and dropped, because the views and
                // getString need an attached fragment.
                if (!isAdded()){
                    Log.e("SearchResultFragment","Fragment is not attached to Activity.  Can't update UI for handelException() response");
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // A message equal to the response constant for 4210 shows the empty-result view,
                // but only on fresh loads; a failed load-more leaves the rows already shown alone.
                if ((exception.getMessage()).equalsIgnoreCase(ResponseConstant.getString(4210))) {

                    if (!isLoadMore) {
                        rootView.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
                    }
                } else if (isAdded()) {
                    String msg = getString(R.string.error_contact_customer_service);
                    // Any other error shows a toast only when the list is empty, so a failed page
                    // append stays silent.
                    if (trackStores.size() == 0) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null or empty input logs an error and returns an empty list instead of throwing. Otherwise
     * each action becomes one OptionDTO, in array order, labelled through DisplayUtils.
     */
    public final ArrayList<OptionDTO> buildOptionList(TrackOptionsDialog.OptionAction[] actionList) {
        ArrayList<OptionDTO> options = new ArrayList<>();
        if (actionList == null || actionList.length == 0) {
            Log.e("Null Argument List", "Argument list can't be null or zero argument.\n" +
                    "pass an array of  ListWithHeaderDialog.Action[] that will be used as Available Options");
        } else {
            for (TrackOptionsDialog.OptionAction action : actionList) {
                OptionDTO option = new OptionDTO(DisplayUtils.getOptionLabel(action, context10), action);
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Redraws the fragment's rows on every broadcast it receives. Its fragment field must be
     * assigned before a broadcast arrives, because onReceive dereferences it directly.
     */
    public class DownloadStatusChangedReceiver extends BroadcastReceiver implements Marker
    {
        public SearchResultFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            RecyclerView.Adapter adapter = fragment.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the query with the posted value and reloads from the first page. Nothing happens
     * while the activity is absent or finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchUpdated(ValueHolder valueHolder) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            searchQuery = valueHolder.value;
            loadSearchResults(false);
        }
    }

    /**
     * A download status change redraws all rows, since the event is not mapped to a single
     * position here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChanged(TypedTrack typedTrack) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent deletedEvent) {
        int position = deletedEvent.position;
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only deletion events whose position is 1 or 2 cause a redraw; events with any other
            // position are ignored.
            if (position==1 || position==2) {
                RecyclerView.Adapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
