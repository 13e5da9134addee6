/*
 * Shows every song that MediaLoadTask returns for source 3 in a RecyclerView, sorted by
 * TrackNameComparator, and starts playback of a chosen song through the host MediaHost.
 * onViewCreated builds the adapter over the tracks list and calls reloadTracks. The reloadTracks
 * listener refills that list, redraws it, shows an empty view when nothing loaded, and finally
 * routes ONLY_DISMISS_DIALOG through onMessage. Between onAttach and onDetach the fragment listens
 * on the event bus: a deletion reloads the list, player mode 2 rebinds row 0, a track change moves
 * the highlight, and a STOPPED status clears it. The host activity is cast to BaseActivity,
 * NewMusicActivity and MediaHost.
 */
package app.playlist.ui;

import android.app.Activity;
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

import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;
import app.util.DisplayUtils;
import app.store.common.BottomPaddingDecoration;
import app.store.common.TrackNameComparator;
import app.playback.PlaybackManager;
import app.mylibrary.MediaItemHolder;
import app.mylibrary.OptionsFragment;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.player.events.PlayerModeEvent;
import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;
import app.media.MediaHost;
import app.store.track.StatusHolder;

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

/**
 * Fragment which holds Songs.
 */
public class SongListFragment extends OptionsFragment {

    /**
     * Host activity, set in both onAttach overloads and again in onCreateView; clear depends on it
     * being a BaseActivity.
     */
    public Activity activity;
    public RecyclerView recyclerView;
    public TrackListAdapter adapter;

    public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
    /**
     * Shuffle state captured by clear; nothing else in this class writes it.
     */
    public boolean isPlaying;
    /**
     * Media id to highlight; the stop handler clears only the adapter's copy, so this field keeps
     * its value and the next reload restores the highlight.
     */
    public String playingMediaId;
    public View rootView;
    /**
     * The completion listener reads this field when it runs, so it sees whichever loader
     * reloadTracks created most recently.
     */
    public MediaLoader retriever;
    /**
     * Assigned at the end of onViewCreated; playTrack needs it set.
     */
    public MediaHost mediaController;


    public SongListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach(Context).
        EventBus.getDefault().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        context = getActivity();
        // context and option set 12 are set here each time the view is created, not once in
        // onCreate.
        options = TrackOptionsDialog.getOptionsForType(12);
        activity = getActivity();
        return rootView;
    }

    @Override
    public void onPageChanged(int position) {
        // A page change plays the track at that same position.
        playTrack(position);
    }

    @Override
    public void refresh() {
        // Restarts playback from position 0 of the sorted list.
        playTrack(0);
    }

    @Override
    public void clear() {
        // Toggles shuffle: the current state goes into isPlaying, the inverse is set on the
        // activity, and row 0 is rebound.
        isPlaying = SMPApplication.getInstance().isShuffleEnabled();
        ((BaseActivity) activity).setShuffleEnabled(!isPlaying);
        adapter.notifyItemChanged(0);
    }

    public final void playTrack(int position) {
        // An empty list shows a toast and starts nothing; on a non-empty list, a position outside
        // 0 to size-1 throws from tracks.get.
        if(tracks == null || tracks.isEmpty()) {
            Toast.makeText(context,"Please add some tracks in the list to play.",Toast.LENGTH_SHORT).show();
            return;
        }
        TrackStoreDTO trackToPlay = tracks.get(position);
        playingMediaId = Logger.getMediaId(trackToPlay);
        String mediaTitle = trackToPlay.getTrackName();
        String mediaDesc = trackToPlay.getTrackArtistName();
        String mediaId  = Logger.getMediaId(trackToPlay);
        Uri mediaPath = Uri.parse(trackToPlay.getTrackPreviewPath());
        // The playable item uses the track name as title, the artist name as description, the
        // preview path as URI, and no subtitle.
        MediaDescriptionCompat mediaDec = new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(mediaTitle).setSubtitle(null).setDescription(mediaDesc).setMediaUri(mediaPath).build();

        MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(mediaDec, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        // Packs the whole current list, tagged songList, into the intent that is sent with the
        // item.
        Intent bundle = Logger.buildListIntent("songList",tracks);
        mediaController.onMediaItemSelected(item,bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent itemDeleted) {
        // The list is reloaded whole rather than trimmed at this position.
        int position = itemDeleted.position;
        // Skips the event when detached, when finishing, or before the adapter exists, because
        // reloadTracks needs both.
        if (getActivity() == null || getActivity().isFinishing() || adapter == null) {
            return;
        }
        reloadTracks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerModeChanged(PlayerModeEvent playerModeDto) {
        // Mode 2 is the only value acted on, and it rebinds only row 0.
        int currentPlayerMode = playerModeDto.mode;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        //Update the playing status of the current status
        if(currentPlayerMode == 2
                && adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackChanged(MediaItemHolder currentTrackDto) {
        // Stored before the lifecycle check, so a later reload still highlights the right track.
        playingMediaId = currentTrackDto.mediaItem.getDescription().getMediaId();
        Logger.message("onTrackChanged mPlayingTrackMediaId-->").append(playingMediaId).toString();
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(adapter != null) {
            adapter.playingPreviewHash = playingMediaId;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackPlayerStopped(StatusHolder playerDto) {

        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A null event or a null status is ignored.
        if (playerDto == null) return;
        StatusHolder.PlayState status = playerDto.status;
        if (status == null)return;

        // Only STOPPED clears the highlight; comparing ordinals matches the same enum constant,
        // and every other state leaves the rows as they are.
        if(adapter != null && status.ordinal() == StatusHolder.PlayState.STOPPED.ordinal()) {
            adapter.playingPreviewHash = null;
            adapter.notifyDataSetChanged();
        }
    }

    public final void reloadTracks() {
        //get the track
        retriever = new MediaLoader(getActivity(), getActivity().getContentResolver());
        MediaLoadTask mediaLoadTask = new MediaLoadTask(retriever,
                new MediaLoadTask.Listener() {
                    @Override
                    public void onComplete() {
                        tracks.clear();
                        // Refills the existing list in place, so the list object passed to the
                        // adapter in onViewCreated is the one that changes.
                        tracks.addAll(retriever.tracks);
                        if (tracks.size() > 0) {
                            // Sorting happens after the copy, so playTrack positions follow
                            // TrackNameComparator's order.
                            Collections.sort(tracks, new TrackNameComparator());
                            StringBuilder builder = new StringBuilder().append("all LOAD_SONGS --->");
                            Logger.appendList(tracks, builder);
                            // A null id leaves the adapter's current highlight unchanged.
                            if(playingMediaId != null) {
                                adapter.playingPreviewHash = playingMediaId;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            adapter.notifyDataSetChanged();
                            // The adapter is notified first, so stale rows clear before empty view
                            // 5 appears.
                            showEmptyView(rootView,5);
                        }
                        // Runs after either branch; onMessage calls PlaybackManager refresh only
                        // when this message's ordinal is 0 or 2.
                        onMessage(PlayerMessage.ONLY_DISMISS_DIALOG);
                    }
                });
        // Source 3 always runs, with both other arguments set to -1.
        mediaLoadTask.execute(3,-1,-1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv_list);
        // Seeds the highlight from the activity's current title before the first load.
        playingMediaId = ((NewMusicActivity)getActivity()).getCurrentTitle();
        // Sorts before the adapter is built; on first creation the list is still empty, but it
        // keeps earlier contents if the view is recreated in the same instance.
        Collections.sort(tracks, new TrackNameComparator());
        adapter = new TrackListAdapter(getActivity(), tracks, this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().
                getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));
        // The adapter must exist before this call, because the completion listener uses it
        // directly.
        reloadTracks();
        // Assigned only after reloadTracks, so any playTrack call before this point would find it
        // null.
        mediaController = (MediaHost)getActivity();
    }


    @Override
    public void onStateChanged(int position) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.addToBackStack(null);
        // The dialog's transaction goes on the back stack, so Back dismisses the dialog.
        TrackOptionsDialog dialog = TrackOptionsDialog.newInstance(tracks.get(position), getOptions());
        dialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionDTO dto, int index) {
                // This local list shadows the field, hence SongListFragment.this.tracks; the field
                // is read when an option is chosen, not when the dialog opens.
                ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                tracks.add(SongListFragment.this.tracks.get(position));
                dialog.dismiss();
                performAction(dto, tracks, SongListFragment.this.tracks.get(position),null);
            }
        };
        dialog.show(mTransaction, "dialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a BaseActivity host and throws ClassCastException for any other host.
        activity = (BaseActivity)context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onMessage(PlayerMessage message) {
        // Dispatches on ordinal, so reordering the PlayerMessage constants changes which messages
        // trigger a refresh; cases 0 and 2 share one branch, and all others do nothing.
        switch(message.ordinal()) {
            case 0:
            case 2: {
                PlaybackManager.getInstance().refresh();
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Also stores the host activity; onAttach(Context) assigns the same field after its cast.
        this.activity = activity;
    }
}
