/*
 * Shows a paged, swipe-refreshable list of store tracks or albums for one chart id. newInstance
 * puts the chart id and a view type into the arguments: 6 when the chart name contains "Albums",
 * else 7. onViewCreated reads them, picks a two-column grid or a linear list, wires the adapter
 * callbacks and starts the first loadTracks. loadTracks fills the shared trackList from the store
 * connector 20 items at a time. The adapter, the click callbacks and SeeAllLoadMoreListener all
 * read that list, and the listener pages through the public lastLoadedCount field. Registering on
 * EventBus in onAttach and unregistering in onDetach bracket the download and deletion events that
 * redraw the rows.
 */
package app.genre.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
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

import app.util.Logger;
import app.util.DisplayUtils;
import app.download.DownloadManager;
import app.download.storage.TypedTrack;
import app.media.MediaHost;
import app.push.db.NotificationDatabase;
import app.albums.BackAwareItemListener;
import app.store.common.BottomPaddingDecoration;
import app.database.DatabaseController;
import app.mylibrary.OptionsFragment;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.purchase.ui.BlockViewBuilder;
import app.store.albumlist.AlbumTracksFragment;
import app.store.model.TypedTrackHolder;
import app.rbt.request.MoreTracksHandler;
import app.rbt.request.StoreContentManager;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.AlbumDTO;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.ImageSize;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Its public fields are read and written directly by SeeAllLoadMoreListener, so renaming or hiding
 * them means changing that listener too.
 */
public class SeeAllFragment extends OptionsFragment {

    /**
     * onViewCreated casts the host activity to this type, so an activity that does not implement
     * it makes that cast throw ClassCastException.
     */
    public interface OnTrackSelectedListener {
        void onTrackSelected(int position, String albumCoverUrl);
    }

    /**
     * Argument key for the view type: 6 selects the album grid, and any other value gives the
     * linear list.
     */
    private static final String DATA_TYPE = "data_type";
    /**
     * Argument key for the chart id that is sent to the store connector.
     */
    private static final String DATA = "data";
    /**
     * Items behind the adapter, either AlbumDTO or TrackStoreDTO depending on each response's
     * content type; the click callbacks index into it with adapter positions, so it must match
     * what the adapter shows.
     */
    public ArrayList<ITrackStore> trackList = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    /**
     * Used as the chart id until the arguments supply one; it is also the key when deleting a
     * deeplink notification.
     */
    public String dataId = "0";
    /**
     * Stays 0 unless the view becomes the album grid, when it is 6; it is passed to the adapter
     * and tags buy buttons in album mode.
     */
    public int dataType = 0;
    /**
     * Item count at which the last load-more fired; -1 means none yet, and SeeAllLoadMoreListener
     * fires at most once per distinct count.
     */
    public int lastLoadedCount = -1;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public TrackListAdapter2 trackAdapter;
    /**
     * The host activity cast to MediaHost in onViewCreated; playTrackAt hands selected media to
     * it.
     */
    public MediaHost playbackHost;
    public Context context5;
    public RecyclerView recyclerView;
    /**
     * Created at the end of onViewCreated; the option dialog callback uses it to find a local copy
     * of a track.
     */
    public DatabaseController trackRepository;
    public View rootView;

    public SeeAllFragment() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Example: a chart named "Top Albums" gets type 6 (grid), while "Top Songs" or "top albums"
     * gets 7, because contains is case-sensitive.
     */
    public static SeeAllFragment newInstance(ChartsDTO genresDTO) {
        SeeAllFragment fragment = new SeeAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA, genresDTO.getChartId());
        if (genresDTO.getChartName().contains("Albums"))
            bundle.putInt(DATA_TYPE, 6);
        else {
            bundle.putInt(DATA_TYPE, 7);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the register call in onAttach, so events stop arriving once the fragment
        // leaves its activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for buildOptions labels and the toast in playTrackAt, both of which run after
        // onCreate.
        context5 = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_swipe_refresh_recyler_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        if (getArguments() == null) {
            getActivity().finish();
        }
        final OnTrackSelectedListener onTrackSelectedListener = (OnTrackSelectedListener) getActivity();
        if (getArguments().getString(DATA) != null)
            dataId = getArguments().getString(DATA);

        // A screen opened from a deeplink removes the stored notification for this chart id, which
        // is "0" when the arguments carry no id.
        Intent intent = getActivity().getIntent();
        if (intent.getBooleanExtra("is_opened_from_deeplink", false)) {
            if (null != dataId) {
                NotificationDatabase
                        notificationDatabase = NotificationDatabase.getInstance(getActivity());
                notificationDatabase.deleteNotification(dataId);
            }
        }

        // Type 6 uses a two-column grid with 8dp padding, and everything else uses a plain list;
        // each layout manager gets its own load-more scroll listener.
        if (getArguments().getInt(DATA_TYPE, -1) == 6) {
            dataType = 6;
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            int spacing = (int) getResources().getDimension(R.dimen.padding_8dp);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setPadding(spacing, spacing, spacing, spacing);
            addLoadMoreListener(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            addLoadMoreListener(linearLayoutManager);
        }
        // The adapter receives dataType as it is at this point: 6 for the album grid, otherwise 0,
        // even for type 7.
        trackAdapter = new TrackListAdapter2(getActivity(), trackList, dataType, new TrackItemListener() {
            @Override
            public void onActionsRequested(final TrackStoreDTO track, TrackOptionsDialog.OptionAction[] optionAction) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                // Sub types 11 and 14 keep their own option sets, and every other sub type uses
                // set 21; for example, sub type 6 maps to 21.
                int OPTION_TYPE;
                if (track.getTrackSubType() == 11)
                    OPTION_TYPE = 11;
                else if (track.getTrackSubType() == 14)
                    OPTION_TYPE = 14;
                else OPTION_TYPE = 21;
                final TrackOptionsDialog dialog = TrackOptionsDialog.newInstance(track, buildOptions(TrackOptionsDialog.getOptionsForType(OPTION_TYPE)));
                dialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(final OptionDTO option, int index) {
                        dialog.dismiss();
                        // Holds zero or one track: the local database copy matched by id, name,
                        // album and artist, if it exists.
                        final ArrayList<TrackStoreDTO> localTracks = new ArrayList<>();
                        TrackStoreDTO trackFromDb = trackRepository.getTrackFromDb(track.getTrackId(), track.getTrackName(), track.getAlbumName(), track.getTrackArtistName());
                        if (trackFromDb != null)
                            localTracks.add(trackFromDb);

                        // PLAY starts index 0 of the local list, and playTrackAt shows a toast
                        // when no local copy was found; other options go to performAction with a
                        // track that may be null.
                        if (option.getValue() == TrackOptionsDialog.OptionAction.PLAY) {
                            playTrackAt(0, localTracks);
                        } else {
                            performAction(option, localTracks, trackFromDb, null);
                        }
                    }
                };
                dialog.show(ft, "dialog");
            }

            @Override
            public boolean handleBackPressed() {
                return false;
            }

            @Override
            public void onBuyClicked(View view, int position) {
                // Without storage permission the tap only requests it, so the user has to tap buy
                // again once permission is granted.
                if (DownloadManager.getInstance(getActivity()).hasStoragePermission()) {
                    TrackStoreDTO typedTrack = (TrackStoreDTO) trackList.get(position);
                    BlockViewBuilder ui = new BlockViewBuilder(getActivity(), null);
                    // In album mode the button is tagged so the download path can tell an album
                    // bought from a store listing apart from a single track.
                    if (dataType == 6) {
                        ((CustomSMPButton) view).setTag("BUY_ALBUM_FROM_STORE_LISTING");
                    }
                    ui.downloadTrack(typedTrack, ((CustomSMPButton) view));
                } else {
                    DownloadManager.getInstance(getActivity()).requestStoragePermission();
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                Logger.concat("onItemPressed position ", position);
                TrackStoreDTO trackStoreDTO = (TrackStoreDTO) trackList.get(position);
                // Sub type 6 opens the album's tracks, 13 opens a nested chart list, and anything
                // else opens track details.
                if (trackStoreDTO.getTrackSubType() == 6) {
                    showAlbumFragment(trackStoreDTO);
                } else if (trackStoreDTO.getTrackSubType() == 13) {
                    showChartFragment(trackStoreDTO);
                } else {
                    showTrackFragment(trackStoreDTO);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the counter lets the next scroll to the end load again after the list
                // is replaced by loadTracks(false).
                lastLoadedCount = -1;
                if (getArguments().getInt(DATA_TYPE, -1) == 6) {
                    recyclerView.addOnScrollListener(new SeeAllLoadMoreListener(SeeAllFragment.this, gridLayoutManager));
                } else {
                    recyclerView.addOnScrollListener(new SeeAllLoadMoreListener(SeeAllFragment.this, linearLayoutManager));
                }
                loadTracks(false);
            }
        });
        recyclerView.setAdapter(trackAdapter);

        // extra bottom padding for when the player is shown
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));
        // The host activity must also implement MediaHost, or this cast throws.
        playbackHost = (MediaHost) getActivity();
        trackRepository = new DatabaseController();
        loadTracks(false);
    }

    /**
     * Builds the option list passed to the track options dialog.
     */
    public final ArrayList<OptionDTO> buildOptions(TrackOptionsDialog.OptionAction[] options) {
        // Returns an empty list (after logging an error) for null or empty input; otherwise it
        // returns one OptionDTO per action, in input order, labelled through context5.
        ArrayList<OptionDTO> it = new ArrayList<>();
        if (options == null || options.length == 0) {
            Log.e("Null Argument List", "Argument list can't be null or zero argument.\n" +
                    "pass an array of  ListWithHeaderDialog.Action[] that will be used as Available Options");
        } else {
            for (TrackOptionsDialog.OptionAction a : options) {
                String text = DisplayUtils.getOptionLabel(a, context5);
                OptionDTO obj = new OptionDTO(text, a);
                it.add(obj);
            }
        }
        return it;
    }

    /**
     * Loads the tracks of the current chart id; appends to the list when append is true.
     *
     * @param append whether to append to the loaded tracks instead of replacing them
     */
    public void loadTracks(final boolean append) {
        // Example: with 20 items loaded, append requests offset 20 and so items 20 to 39, while a
        // refresh requests offset 0 and replaces the list.
        StoreContentManager contentManager = new StoreContentManager(getActivity().getApplication());
        refreshLayout.setRefreshing(true);
        int offset = append ? trackList.size() : 0;
        // Captured for the request below so a later change to dataId does not alter this call's
        // chart id.
        final String id = dataId;
        IContentResponseHandler iContentResponseHandler = new IContentResponseHandler() {
            @Override
            public void handleProgress(int progress) {

            }

            @Override
            public void handelResponse(Object result, Object contentype) {
                // The response can arrive after detach; returning here avoids getActivity and
                // getResources calls without a host.
                if (!isAdded()) {
                    Log.e("SeeAllFragment", "Fragment is either not yet attached to activity or has been detached, Stopping fragment UI and other updates.");
                    return;
                }
                TrackStoreDTO currentTrackStoreDTO;
                AlbumDTO currentAlbymTrackDto;
                ArrayList<Object> trackstore = ((ArrayList<Object>) result);
                ContentType contentType = (ContentType) contentype;
                // The spinner is cleared before the list is touched, so it stops even when the
                // response is empty.
                refreshLayout.setRefreshing(false);
                // Only a non-append load clears the list; an append keeps earlier pages and adds
                // this one after them.
                if (!append)
                    trackList.clear();
                for (Object item : trackstore) {
                    // The whole response has one content type, and it decides how each item is
                    // cast.
                    if (contentType == ContentType.ALBUM) {
                        currentAlbymTrackDto = (AlbumDTO) item;
                        trackList.add(currentAlbymTrackDto);
                    } else {
                        currentTrackStoreDTO = (TrackStoreDTO) item;
                        trackList.add(currentTrackStoreDTO);
                    }
                }
                // An empty result redraws the list (now empty on refresh) and keeps the current
                // layout and view mode.
                if (trackList.isEmpty()) {
                    trackAdapter.notifyDataSetChanged();
                    return;
                }
                // The first item's sub type sets the adapter view mode; a sub type of 6 turns a
                // list view into the two-column grid once, because dataType becomes 6.
                int chartrype = trackList.get(0).getTrackSubType();
                trackAdapter.setViewMode(trackList.get(0).getTrackSubType());
                if (chartrype == 6 && SeeAllFragment.this.dataType != 6) {
                    SeeAllFragment.this.setGridLayoutManager(new GridLayoutManager(getActivity(), 2));
                    SeeAllFragment.this.dataType = 6;
                    int spacing = (int) getResources().getDimension(R.dimen.padding_8dp);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setPadding(spacing, spacing, spacing, spacing);
                    // The new grid manager needs its own load-more listener, since earlier
                    // listeners were built for the old layout manager.
                    addLoadMoreListener(gridLayoutManager);
                }
                trackAdapter.notifyDataSetChanged();
            }

            @Override
            public void handelCachedResponse(Object result, Object contentype) {
                TrackStoreDTO currentTrackStoreDTO;
                AlbumDTO currentAlbymTrackDto;
                ArrayList<Object> trackstore = ((ArrayList<Object>) result);
                ContentType contentType = (ContentType) contentype;
                refreshLayout.setRefreshing(false);
                trackList.clear();
                for (Object item : trackstore) {
                    if (contentType == ContentType.ALBUM) {
                        currentAlbymTrackDto = (AlbumDTO) item;
                        trackList.add(currentAlbymTrackDto);
                    } else {
                        currentTrackStoreDTO = (TrackStoreDTO) item;
                        trackList.add(currentTrackStoreDTO);
                    }
                }
                if (trackList.isEmpty()) {
                    trackAdapter.notifyDataSetChanged();
                    return;
                }
                int chartrype = trackList.get(0).getTrackSubType();
                trackAdapter.setViewMode(chartrype);
                if (chartrype == 6 && SeeAllFragment.this.dataType != 6) {
                    SeeAllFragment.this.setGridLayoutManager(new GridLayoutManager(getActivity(), 2));
                    SeeAllFragment.this.dataType = 6;
                    int spacing = (int) getResources().getDimension(R.dimen.padding_8dp);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setPadding(spacing, spacing, spacing, spacing);
                    addLoadMoreListener(gridLayoutManager);
                }
                trackAdapter.notifyDataSetChanged();
            }

            @Override
            public void handelException(RBTConnectorException exception) {
                if (!isAdded()) {
                    Log.e("SeeAllFragment", "Fragment is either not yet attached to activity or has been detached, Stopping fragment UI and other updates.");
                    return;
                }
                refreshLayout.setRefreshing(false);
                String stringMessage = getString(R.string.error_contact_customer_service);
                if (trackList.size() == 0) {
                    Toast.makeText(getActivity(), stringMessage, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // No request is made when the content manager has no connector.
        if (contentManager.getConnector() != null) {
            // Requests 20 items with 100x100 images for this chart id from the offset above;
            // MoreTracksHandler passes the results back to the handler built here.
            contentManager.getConnector().getTracksList(20, new ImageSize(100, 100), ContentType.TRACKS, (id), offset, (new MoreTracksHandler(contentManager, iContentResponseHandler)));
        }
    }

    /**
     * Any download status change redraws every row so download state in the list stays current.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChanged(TypedTrack track) {
        refreshTrackAdapter();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumTrackDownloadStatusChanged(TypedTrackHolder track) {
        refreshTrackAdapter();
    }

    /**
     * Only deletion events with position 1 or 2 redraw the list; other positions are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent event) {
        if (event.position == 1
                || event.position == 2
                || event.position == 2) {
            refreshTrackAdapter();
        }
    }

    public final void refreshTrackAdapter() {
        // Events can arrive while the activity is finishing or before the adapter exists in
        // onViewCreated; both cases are skipped.
        if (getActivity() != null
                && !getActivity().isFinishing()) {
            if (trackAdapter != null)
                trackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns its argument so the caller can use the same manager in one expression.
     */
    public GridLayoutManager setGridLayoutManager(GridLayoutManager gridLayoutManagerParam) {
        this.gridLayoutManager = gridLayoutManagerParam;
        return gridLayoutManagerParam;
    }

    /**
     * Each call adds another scroll listener; earlier listeners stay attached to the RecyclerView.
     */
    public final void addLoadMoreListener(RecyclerView.LayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new SeeAllLoadMoreListener(this, layoutManager));
    }

    /**
     * Play requested track
     *
     * @param position  position of track
     * @param songs     list of songs
     */
    public final void playTrackAt(int position, ArrayList<TrackStoreDTO> songs) {
        // position must be a valid index in songs; an empty or null list only shows a toast.
        if (songs != null && !songs.isEmpty()) {
            TrackStoreDTO song = songs.get(position);
            String microSongMediaId = String.valueOf(song.getTrackPreviewPath().hashCode());
            String mTitle = song.getTrackName();
            String mArtist = song.getTrackArtistName();
            // The media id comes from Logger.getMediaId, and the URI from the preview path; both
            // are sent to the host with the full song list in the intent.
            String mMediaId = Logger.getMediaId(song);
            Uri songUri = Uri.parse(song.getTrackPreviewPath());
            MediaDescriptionCompat mMetadata = new MediaDescriptionCompat.Builder()
                    .setMediaId(mMediaId)
                    .setTitle(mTitle)
                    .setDescription(mArtist)
                    .setMediaUri(songUri)
                    .build();
            MediaBrowserCompat.MediaItem currentMedia = new MediaBrowserCompat.MediaItem(mMetadata, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);


            Intent mediaIntent = Logger.buildListIntent("songList", songs);
            // When the host does not implement playback, nothing is played and no message is
            // shown.
            if (playbackHost != null) {
                playbackHost.onMediaItemSelected(currentMedia, mediaIntent);
            }
        } else {
            Toast.makeText(context5, "Couldn't found this track in your device.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static form of addLoadMoreListener for callers that hold only the fragment.
     */
    public static void addLoadMoreListener(SeeAllFragment fragment, RecyclerView.LayoutManager wrapGridLayoutManager) {
        fragment.recyclerView.addOnScrollListener(new SeeAllLoadMoreListener(fragment, wrapGridLayoutManager));
    }

    public final void showTrackFragment(TrackStoreDTO trackStoreDTO) {
        TrackDetailsFragment ld = TrackDetailsFragment.newInstance(trackStoreDTO);
        // Child fragments are added over this list inside R.id.fragment_root and kept on the back
        // stack, so Back returns to the list.
        FragmentTransaction trn = getChildFragmentManager().beginTransaction();
        trn.addToBackStack(null);
        trn.add(R.id.fragment_root, ld, null);
        trn.commit();
    }

    public final void showChartFragment(TrackStoreDTO trackStoreDTO ) {
            // Wraps the item's id and name as a chart so newInstance can choose grid or list from
            // the name.
            ChartsDTO trackStoreDTO2 = new ChartsDTO();
            trackStoreDTO2.setChartId(trackStoreDTO.getTrackId());
            trackStoreDTO2.setChartName(trackStoreDTO.getTrackName());
            SeeAllFragment ld = newInstance(trackStoreDTO2);
            FragmentTransaction trn = getChildFragmentManager().beginTransaction();
            trn.addToBackStack(null);
            trn.add(R.id.fragment_root, ld, null);
            trn.commit();
    }

    public final void showAlbumFragment(TrackStoreDTO trackStoreDTO) {
        AlbumTracksFragment ld = AlbumTracksFragment.newInstance(trackStoreDTO);
        FragmentTransaction trn = getChildFragmentManager().beginTransaction();
        trn.addToBackStack(null);
        trn.add(R.id.fragment_root, ld, null);
        trn.commit();
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registration makes the @Subscribe methods above receive events on the main thread until
        // onDetach.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Combines both listener types so a single anonymous object can serve the adapter's back,
     * item, options and buy callbacks.
     */
    public abstract static class TrackItemListener implements BackAwareItemListener, TrackItemActionListener {
    }

    public interface TrackItemActionListener {
        void onActionsRequested(TrackStoreDTO track, TrackOptionsDialog.OptionAction[] options);
        void onBuyClicked(View view, int position);

    }
}
