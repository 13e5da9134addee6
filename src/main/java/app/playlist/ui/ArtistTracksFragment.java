package app.playlist.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.l.a.m;

import app.base.util.log.Logger;
import app.display.DisplayUtils;
import app.store.common.BottomPaddingDecoration;
import app.store.common.TrackNameComparator;
import app.mylibrary.MediaItemHolder;
import app.mylibrary.OptionsFragment;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.player.events.PlayerModeEvent;
import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;
import app.music.player.MediaHost;

import com.welleto.player.BaseActivity;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistTracksFragment extends OptionsFragment {
    
    public String fragmentTag = "AllTracksByArtistFrag";
    
    public RecyclerView recyclerView;
    public TrackListAdapter adapter;
    
    public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
    public boolean isPlaying;
    public int artistId = -1;
    public TrackOptionsDialog optionsDialog;
    public int trackListFrom;

    public String playingMediaId;
    public View rootView;
    
    public MediaHost mediaController;
    public ArtistTracksFragment() {
        // Required empty public constructor
    }
    
    
    @Override
    public void Y() {
        H = true;
        EventBus.getDefault().c(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        context = h();
        options = TrackOptionsDialog.getOptionsForType(12);
    }

    @Override
    public void refresh() {
        playTrack(0);
    }

    @Override
    public void clear() {
        isPlaying = SMPApplication.getInstance().isPlaying();
        ((BaseActivity) h()).setShuffleEnabled(!isPlaying);
        adapter.b(0);
    }

    public final void playTrack(int position) {
        if(tracks == null || tracks.isEmpty()) {
            Toast.makeText(context,"Please add some tracks in the list to play.",Toast.LENGTH_SHORT).show();
            return;
        }
        TrackStoreDTO trackToPlay = tracks.get(position);
        playingMediaId = Logger.mediaIdOf(trackToPlay);
        String mediaTitle = trackToPlay.getTrackName();
        String mediaDesc = trackToPlay.getTrackArtistName();
        String mediaId  = Logger.mediaIdOf(trackToPlay);
        Uri mediaPath = Uri.parse(trackToPlay.getTrackPreviewPath());
        MediaDescriptionCompat mediaDec = new MediaDescriptionCompat(mediaId, mediaTitle, null,
                mediaDesc, null, null, null, mediaPath);
        MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(mediaDec,
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        Intent bundle =  Logger.buildListIntent("songList",tracks);
        mediaController.playItem(item,bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent itemDeleted) {
        int position = itemDeleted.position;
        if (h() == null || h().isFinishing() || adapter == null) {
            return;
        }
        reloadTracks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerModeChanged(PlayerModeEvent playerModeDto) {
        int currentPlayerMode = playerModeDto.mode;
        if (h() == null || h().isFinishing()) {
            return;
        }
        //Update the playing status of the current status
        if(currentPlayerMode == 2
                && adapter != null) {
            adapter.b(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackChanged(MediaItemHolder currentTrackDto) {
        playingMediaId = currentTrackDto.mediaItem.b().e();
        if(h() == null || h().isFinishing()) {
            return;
        }
        if(adapter != null) {
            adapter.playingPreviewHash = playingMediaId;
            adapter.a_5.a();
        }
    }

    public final void reloadTracks() {
        final MediaLoader retriever = new MediaLoader(h(), h().getContentResolver());
        MediaLoadTask mediaLoadTask = new MediaLoadTask(retriever,
                new MediaLoadTask.Listener() {
            @Override
            public void onComplete() {
                tracks.clear();
                tracks.addAll(retriever.tracks);
                StringBuilder builder = new StringBuilder().append("onMusicRetrieverPrepared all  --->");
                Logger.appendList(retriever.tracks, builder);
                if (tracks.size() > 0) {
                    Collections.sort(tracks, new TrackNameComparator());
                    if(playingMediaId != null) {
                        adapter.playingPreviewHash = playingMediaId;
                    }
                    adapter.a_5.a();
                }
                else {
                    showEmptyView(rootView,9);
                }
            }
        });
        if(trackListFrom == 6) {
            mediaLoadTask.execute(6, -1, artistId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mediaController = (MediaHost)h();
        recyclerView = rootView.findViewById(R.id.rv_list);
        playingMediaId = ((NewMusicActivity)h()).getCurrentTitle();
        artistId = m().getInt("artist_id");
        String artistName = m().getString("artist_name");
        trackListFrom = m().getInt("track_list_from");
        adapter = new TrackListAdapter(h(), tracks, this);
        LinearLayoutManager llm = new LinearLayoutManager(h());
        llm.k(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.a(new BottomPaddingDecoration(DisplayUtils.dpToPx(A().
                getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), h())));
        reloadTracks();
    }

    @Override
    public void onPageChanged(int position) {
        playTrack(position);
    }

    @Override
    public void onStateChanged(int position) {
        m mTransaction = h().f().a();
        mTransaction.a((String) null);
        optionsDialog = TrackOptionsDialog.newInstance(tracks.get(position), getOptions());
        optionsDialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionDTO dto, int index) {
                optionsDialog.g(false);
                ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                tracks.add(ArtistTracksFragment.this.tracks.get(position));
                performAction(dto, tracks, ArtistTracksFragment.this.tracks.get(position),null);
            }
        };
        optionsDialog.a(mTransaction, "dialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().b(this);
    }
}
