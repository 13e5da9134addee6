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

import utils.DisplayUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PendingDownloadsFragment extends BaseDownloadsFragment {
    public DownloadListAdapter adapter;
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
        downloadStore = new TaskDbController();
        tracks = downloadStore.getIncompleteTracks(null);

        adapter = new DownloadListAdapter(h(), new FragmentTrackListener(PendingDownloadsFragment.this),tracks);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(h());
        linearLayoutManager.k(LinearLayoutManager.VERTICAL);
        trackList.setLayoutManager(linearLayoutManager);
        trackList.setAdapter(adapter);
        trackList.a(new BottomPaddingDecoration(DisplayUtils.dpToPx(A().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on),h())));
        showEmptyState(h().getResources().getString(R.string.you_have_no_downloads_pending));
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

        switch(item.type){
            case 1:
                if (adapter != null) {
                    tracks = downloadStore.getIncompleteTracks(null);
                    adapter.items = tracks;
                    adapter.a_5.a();
                }
                break;
            case 3:
                if (adapter != null) {
                    ArrayList<DownloadTrack> tracks = (ArrayList<DownloadTrack>) adapter.items;
                    for(int j = 0; j < tracks.size(); j++){
                        if(tracks.get(j).trackId.equals((item.track.getTrackId()))){
                            adapter.a_5.a((int) j, 1, (Object) item.index.intValue());
                            break;
                        }
                    }
                }
                break;
            case -3:
                if (adapter != null) {
                    tracks = downloadStore.getIncompleteTracks((String) null);

                    if(tracks.size() > 0){
                        adapter.items = tracks;
                        adapter.a_5.a();
                    }else{
                        showEmptyState(h().getResources().getString(R.string.you_have_no_downloads_pending));
                    }

                }
                break;
            case -1:
            case 5:
                if(
                    adapter != null) {
                    tracks = downloadStore.getIncompleteTracks(null);
                    adapter.items = tracks;
                    adapter.a_5.a();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteItemEvent(ItemDeletedEvent printthis) {
        if (h() == null || h().isFinishing()) {
            return;
        }
        adapter.a_5.a();
    }

}
