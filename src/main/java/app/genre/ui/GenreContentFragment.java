/*
 * Shows the charts that belong to one genre, named by the "genre_name" argument, in a vertical
 * list backed by ChartsAdapter. onViewCreated reads the charts at once from the
 * StoreContentManager connector and then does one of two things. When
 * SMPApplication.isChartRedirectEnabled() is false, it fills the shared charts list. When it is
 * true, it opens StoreSeeAllActivity for a single chart and finishes the host activity. From
 * onAttach to onDetach the fragment is registered on the EventBus, and download and deletion
 * events redraw the list on the main thread. playTrack builds a playable MediaItem and passes it
 * to the host activity, which must implement MediaHost.
 */
package app.genre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseController;
import app.download.storage.TypedTrack;
import app.media.MediaHost;
import app.mylibrary.OptionsFragment;
import app.player.events.ItemDeletedEvent;
import app.playlist.dialog.TrackOptionsDialog;
import app.rbt.request.StoreContentManager;
import app.store.common.BottomPaddingDecoration;

import app.util.Logger;
import app.util.DisplayUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.dto.OptionDTO;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenreContentFragment extends OptionsFragment {
    public View rootView;
    public RecyclerView recyclerView;
    public StoreContentManager contentManager;
    public ChartsAdapter adapter;
    public MediaHost playerHost;
    public Context context4;
    public DatabaseController playerController;

    public ProgressBar progressBar;
    public RelativeLayout errorLayout;
    public FirebaseAnalytics analytics;

    /**
     * The adapter is given this same list object, so charts added here show up after
     * notifyDataSetChanged.
     */
    public ArrayList<ChartsDTO> charts = new ArrayList<>();
    public String genreName = "";

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach; without it the bus keeps this detached
        // fragment and goes on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is stored here and reused for analytics, the redirect cast to
        // Activity, option labels and toasts.
        context4 = getActivity();

        analytics = FirebaseAnalytics.getInstance(context4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChanged(TypedTrack track) {

        // Events can arrive while the host is closing; those are dropped rather than touching a
        // dead UI.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (adapter != null) {
            // Events of type 0 never refresh the list; any other type redraws every row.
            if (track.type == 0) {
                return;
            }
            Log.e("GenreContentFragment", "Refreshing music tab adapter");
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent event) {
        int position = event.position;
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Only deletions at positions 1 and 2 trigger a redraw; every other position is ignored.
        if (position == 1 || position == 2) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        // Throws ClassCastException if the host activity does not implement MediaHost.
        playerHost = (MediaHost) getActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (getArguments() != null) {
            // With no argument or no key, genreName stays empty and that empty name is what is
            // passed to getGenres.
            genreName = getArguments().getString("genre_name", "");

        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error_layout);
        contentManager = new StoreContentManager(getActivity().getApplication());
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        adapter = new ChartsAdapter(getActivity(), charts, contentManager, "MUISC_GENRES", new TrackOptionsListener(this), progressBar);
        adapter.listener = new ContentVisibilityListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BottomPaddingDecoration(
                DisplayUtils.dpToPx(getResources()
                        .getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity()))
        );
        playerController = new DatabaseController();

        ArrayList<IContent> chartsList;
        if (contentManager.getConnector() != null) {
            // getGenres returns its list synchronously, so the branches below run on the result
            // immediately. With no connector the list is null, neither branch runs, and the error
            // layout keeps its layout-defined visibility.
            chartsList = contentManager.getConnector().getGenres(genreName);
        } else {
            chartsList = null;
        }
        // The bar is shown here but not hidden in this method; the adapter also receives it.
        progressBar.setVisibility(View.VISIBLE);
        if ((null != chartsList) && (chartsList.size() > 0)) {

            errorLayout.setVisibility(View.GONE);
            for (int i = 0; i < chartsList.size(); i++) {
                ChartsDTO chart = (ChartsDTO) chartsList.get(i);

                if (!SMPApplication.isChartRedirectEnabled()) {
                    charts.add(chart);
                } else {
                    // Every chart except parent "541" is opened directly and this screen is closed
                    if ((chart != null && !chart.getParentId().equalsIgnoreCase("541"))) {
                        // Only the first chart whose parent id is not "541" is launched, because
                        // of the break below. For charts A (parent 541), B (parent 12) and C: A is
                        // skipped, B opens, and C is never examined. In this mode no chart is
                        // added to the list, so if every parent is "541" the list stays empty.
                        Activity activity = (Activity) context4;
                        Intent intent = StoreSeeAllActivity.createChartsIntent(activity, chart);
                        activity.startActivity(intent);
                        Bundle bundle = new Bundle();
                        if (chart.getChartName() != null) {
                            bundle.putString("chart_name", chart.getChartName());
                        }
                        // The chart name is logged only when present; otherwise the event carries
                        // an empty bundle.
                        analytics.logEvent("chart_clicks", bundle);
                        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        // finish() runs after startActivity, so the chart screen replaces this one
                        // in the back stack.
                        getActivity().finish();
                        break;
                    }
                }
            }

            adapter.notifyDataSetChanged();

        } else if ((null != chartsList) && (chartsList.size() == 0)) {
            // An empty result shows the error layout, while a null result leaves it untouched.
            if (errorLayout != null)
                errorLayout.setVisibility(View.VISIBLE);
        }

    }


    public final ArrayList<OptionDTO> buildOptions(TrackOptionsDialog.OptionAction[] args) {
        ArrayList<OptionDTO> optionItems = new ArrayList<>();
        // Null or empty input logs an error and returns an empty list, never null.
        if (args == null || args.length == 0) {
            Log.e("Null Argument List", "Argument list can't be null or zero argument.\n" +
                    "pass an array of  ListWithHeaderDialog.Action[] that will be used as Available Options");
        } else {
            for (TrackOptionsDialog.OptionAction arg : args) {
                // Each action becomes one OptionDTO in the same order, labelled through
                // DisplayUtils with the stored context.
                optionItems.add(new OptionDTO(DisplayUtils.getOptionLabel(arg, context4), arg));
            }

        }
        return optionItems;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    public final void playTrack(int songIndex, ArrayList<TrackStoreDTO> songs) {
        if (songs != null && !songs.isEmpty()) {
            // songIndex must be a valid index into songs, or get throws IndexOutOfBoundsException.
            TrackStoreDTO track = songs.get(songIndex);
            final String mediaId = String.valueOf(track.getTrackPreviewPath().hashCode());
            final String title = track.getTrackName();
            final String artistName = track.getTrackArtistName();
            String trackName = Logger.getMediaId(track);
            final MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(trackName)
                    .setTitle(title)
                    .setDescription(artistName)
                    .setMediaUri(Uri.parse(track.getTrackPreviewPath()))
                    .build();
            MediaItem mediaItem = new MediaItem(description, MediaItem.FLAG_PLAYABLE);
            // The whole list travels in the intent under "songList", so the host receives every
            // track as well as the selected one.
            Intent options = Logger.buildListIntent("songList", songs);

            // If the host reference is null, the selection is silently dropped.
            if (playerHost != null)
                playerHost.onMediaItemSelected(mediaItem, options);

        } else {
            Toast.makeText(context4, "Couldn't found this track in your device.", Toast.LENGTH_SHORT).show();
        }

    }
}
