/*
 * Lists downloads not yet finished. onViewCreated loads incomplete tracks from a TaskDbController
 * into a DownloadListAdapter and shows the pending empty message when there are none. While
 * attached it receives status events on the main thread: types 1, -1 and 5 reload the whole list,
 * type 3 refreshes a single row with a payload, and -3 reloads or falls back to the empty state. A
 * deletion event only asks the adapter to redraw.
 */
package app.downloads.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.download.DownloadListAdapter;
import app.download.DownloadTrack;
import app.download.TaskDbController;
import app.media.MediaHost;
import app.player.events.ItemDeletedEvent;
import app.player.events.TrackQueueItem;
import app.store.common.BottomPaddingDecoration;

import com.sprint.android.musicplus2033.R;

import app.util.DisplayUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PendingDownloadsFragment extends BaseDownloadsFragment {
    public DownloadListAdapter adapter;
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
        downloadStore = new TaskDbController();
        // Store query with a null argument; the result is the list shared by the field and the
        // adapter.
        tracks = downloadStore.getIncompleteTracks(null);

        adapter = new DownloadListAdapter(getActivity(), new FragmentTrackListener(PendingDownloadsFragment.this),tracks);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        trackList.setLayoutManager(linearLayoutManager);
        trackList.setAdapter(adapter);
        // Bottom padding converted from a dp integer resource to pixels.
        trackList.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on),getActivity())));
        showEmptyState(getActivity().getResources().getString(R.string.you_have_no_downloads_pending));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration follows attach and detach, so events reach the fragment only while it has
        // an activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveDownloadStatusChanged(TrackQueueItem item) {

        // Type codes not listed here are ignored.
        switch(item.type){
            case 1:
                if (adapter != null) {
                    // Type 1 reloads the full list from the store and redraws every row.
                    tracks = downloadStore.getIncompleteTracks(null);
                    adapter.items = tracks;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (adapter != null) {
                    // This local list shadows the tracks field, and the cast needs adapter.items
                    // to be an ArrayList. Only the first row whose objectId equals the event's
                    // track id is updated.
                    ArrayList<DownloadTrack> tracks = (ArrayList<DownloadTrack>) adapter.items;
                    for(int j = 0; j < tracks.size(); j++){
                        if(tracks.get(j).objectId.equals((item.track.getTrackId()))){
                            // A one-row change that passes the event's index as payload to that
                            // row's bind.
                            adapter.notifyItemRangeChanged((int) j, 1, (Object) item.index.intValue());
                            break;
                        }
                    }
                }
                break;
            case -3:
                if (adapter != null) {
                    tracks = downloadStore.getIncompleteTracks(null);

                    // When rows remain the adapter gets the new list; when none remain only the
                    // empty message is shown.
                    if(tracks.size() > 0){
                        adapter.items = tracks;
                        adapter.notifyDataSetChanged();
                    }else{
                        showEmptyState(getActivity().getResources().getString(R.string.you_have_no_downloads_pending));
                    }

                }
                break;
            // Types -1 and 5 share the same full reload as type 1.
            case -1:
            case 5:
                if(
                    adapter != null) {
                    tracks = downloadStore.getIncompleteTracks(null);
                    adapter.items = tracks;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteItemEvent(ItemDeletedEvent printthis) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // No reload from the store here; the adapter redraws the list it already holds.
        adapter.notifyDataSetChanged();
    }

}
