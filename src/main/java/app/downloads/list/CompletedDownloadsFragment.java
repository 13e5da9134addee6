/*
 * Lists finished downloads. onViewCreated reads completed tracks from a TaskDbController, binds
 * them through DownloadTrackAdapter with a DownloadTrackClickHandler, and shows the empty message
 * when there are none. While attached, it listens on the default EventBus and reloads from the
 * store after a type -3 status event or an item deletion. Static helpers let the click handler set
 * the options array, read it back and pass a chosen option to performAction.
 */
package app.downloads.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.TaskDbController;
import app.media.MediaHost;
import app.player.events.ItemDeletedEvent;
import app.player.events.TrackQueueItem;
import app.playlist.dialog.TrackOptionsDialog;
import app.store.common.BottomPaddingDecoration;

import app.util.DisplayUtils;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompletedDownloadsFragment extends BaseDownloadsFragment {

    public DownloadTrackAdapter adapter;
    public TaskDbController downloadStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        playerHost = (MediaHost)getActivity();
        playerHost = (MediaHost)getActivity();

        // Re-reads the same RecyclerView that the base onCreateView already found in rootView.
        this.trackList = (RecyclerView) rootView.findViewById(R.id.rv_list);

        downloadStore = new TaskDbController();
        // Store query with a null argument; the result becomes both the fragment's tracks and the
        // adapter's list.
        tracks = downloadStore.getCompletedTracks(null);
        adapter = new DownloadTrackAdapter(
                getActivity(),new DownloadTrackClickHandler(CompletedDownloadsFragment.this), tracks);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        trackList.setLayoutManager(linearLayoutManager);
        trackList.setAdapter(adapter);
        // The bottom padding is a dp integer resource converted to pixels for the current display.
        trackList.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on),getActivity())));
        showEmptyState(getActivity().getResources().getString(R.string.you_have_no_downloads));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered on detach, so events reach this fragment only
        // while it has an activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveDownloadStatusChanged(TrackQueueItem item) {

        // Only type -3 is handled; other types are ignored. The fresh list goes to both the field
        // and the adapter before showEmptyState, which reads the field.
        if(item.type == -3){
            if(adapter != null){
                tracks = downloadStore.getCompletedTracks(null);
                adapter.tracks = tracks;
                showEmptyState(getActivity().getResources().getString(R.string.you_have_no_downloads));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteItemEvent(ItemDeletedEvent printthis) {
        // Events that arrive once the activity is gone or finishing are skipped, since the
        // resource lookup below needs the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
                return;
         }

         if(adapter != null){
             tracks = downloadStore.getCompletedTracks(null);
         // With rows left the adapter gets the new list and redraws; with none, only the empty
         // state is shown.
         if(tracks.size() > 0){
             adapter.tracks = tracks;
             adapter.notifyDataSetChanged();
         }else{
             showEmptyState(getActivity().getResources().getString(R.string.you_have_no_downloads));
         }
         }
    }


    /**
     * setFilters, setSortOrders and setViewModes all do the same thing: store the array as the
     * fragment's options and return it unchanged.
     */
    public static TrackOptionsDialog.OptionAction[] setFilters(CompletedDownloadsFragment fragment,TrackOptionsDialog.OptionAction[] options) {
        fragment.options = options; return options;
    }

    public static TrackOptionsDialog.OptionAction[] setSortOrders(CompletedDownloadsFragment fragment,TrackOptionsDialog.OptionAction[] options) {
        fragment.options = options; return options;
    }

    public static TrackOptionsDialog.OptionAction[] setViewModes(CompletedDownloadsFragment fragment,TrackOptionsDialog.OptionAction[] options) {
        fragment.options = options; return options;
    }

    /**
     * Returns the result of getOptions rather than any track list; the click handler passes it to
     * the options dialog.
     */
    public static ArrayList getTracks(CompletedDownloadsFragment fragment) {
        return fragment.getOptions();
    }

    /**
     * Forwards to performAction inherited from OptionsFragment with the given list, track and
     * extras.
     */
    public static void handleOption(CompletedDownloadsFragment completedDownloadsFragment, OptionDTO item, List arrayList, TrackStoreDTO track, Bundle extras) {
        completedDownloadsFragment.performAction(item, arrayList,track, extras);
    }
}
