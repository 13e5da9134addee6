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

import utils.DisplayUtils;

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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        playerHost = (MediaHost)h();
        playerHost = (MediaHost)h();

        this.trackList = (RecyclerView) rootView.findViewById(R.id.rv_list);

        downloadStore = new TaskDbController();
        tracks = downloadStore.getCompletedTracks(null);
        adapter = new DownloadTrackAdapter(
                h(),new DownloadTrackClickHandler(CompletedDownloadsFragment.this), tracks);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(h());
        linearLayoutManager.k(LinearLayoutManager.VERTICAL);
        trackList.setLayoutManager(linearLayoutManager);
        trackList.setAdapter(adapter);
        trackList.a(new BottomPaddingDecoration(DisplayUtils.dpToPx(A().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on),h())));
        showEmptyState(h().getResources().getString(R.string.you_have_no_downloads));
    }


    @Override
    public void a(Context context) {
        super.a(context);
        EventBus.a().b(this);
    }

    @Override
    public void Y() {
        super.Y();
        EventBus.a().c(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveDownloadStatusChanged(TrackQueueItem item) {

        if(item.type == -3){
            if(adapter != null){
                tracks = downloadStore.getCompletedTracks(null);
                adapter.tracks = tracks;
                showEmptyState(h().getResources().getString(R.string.you_have_no_downloads));
                adapter.a_5.a();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteItemEvent(ItemDeletedEvent printthis) {
        if (h() == null || h().isFinishing()) {
                return;
         }

         if(adapter != null){
             tracks = downloadStore.getCompletedTracks(null);
         if(tracks.size() > 0){
             adapter.tracks = tracks;
             adapter.a_5.a();
         }else{
             showEmptyState(h().getResources().getString(R.string.you_have_no_downloads));
         }
         }
    }


    public static TrackOptionsDialog.OptionAction[] setFilters(CompletedDownloadsFragment fragment,TrackOptionsDialog.OptionAction[] options) {
        fragment.options = options; return options;
    }

    public static TrackOptionsDialog.OptionAction[] setSortOrders(CompletedDownloadsFragment fragment,TrackOptionsDialog.OptionAction[] options) {
        fragment.options = options; return options;
    }

    public static TrackOptionsDialog.OptionAction[] setViewModes(CompletedDownloadsFragment fragment,TrackOptionsDialog.OptionAction[] options) {
        fragment.options = options; return options;
    }

    public static ArrayList getTracks(CompletedDownloadsFragment fragment) {
        return fragment.getOptions();
    }

    public static void handleOption(CompletedDownloadsFragment completedDownloadsFragment, OptionDTO item, List arrayList, TrackStoreDTO track, Bundle extras) {
        completedDownloadsFragment.performAction(item, arrayList,track, extras);
    }
}
