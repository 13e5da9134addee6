/*
 * Lists tracks for a source chosen by the fragment arguments, optionally keyed by an artist id,
 * then plays a chosen track or applies an option to it. newInstance packs the source, the artist
 * id and an optional header title. onViewCreated unpacks them, builds the adapter over the tracks
 * list and calls reloadTracks. reloadTracks sets the toolbar title, runs MediaLoadTask, and on
 * completion refills, sorts and redraws the list. The options dialog handles removal itself for
 * every source except 9 and passes all other options to performAction, while event-bus events
 * reload the list, rebind row 0 or move the highlight.
 */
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;
import app.util.DisplayUtils;
import app.store.common.BottomPaddingDecoration;
import app.store.common.TrackNameComparator;
import app.database.PlaylistSyncCache;
import app.database.PlaylistTracksCache;
import app.mylibrary.MediaItemHolder;
import app.mylibrary.OptionsFragment;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.player.events.PlayerModeEvent;
import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;
import app.media.MediaHost;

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

public class TrackListFragment extends OptionsFragment {

    public String fragmentTag = "AllTracksByArtistFrag";

    public RecyclerView recyclerView;
    public TrackListAdapter adapter;

    public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
    public boolean isPlaying;
    /**
     * -1 means no artist id; newInstance always stores artist_id, so the caller's value, -1
     * included, reaches reloadTracks.
     */
    public int artistId = -1;
    public TrackOptionsDialog optionsDialog;
    /**
     * Source code from the arguments; it selects the load branch in reloadTracks and how removal
     * works in onStateChanged.
     */
    public int trackListFrom;

    public String playingMediaId;
    public View rootView;

    public MediaHost mediaController;
    public TrackListFragment() {
    }

    /**
     * These keys are the ones onViewCreated and reloadTracks read; header_title is left out for a
     * null name, and reloadTracks then shows "Unknown".
     */
    public static Fragment newInstance(int trackPlayedFrom, int artistId, String artistName) {
        TrackListFragment mainFragment = new TrackListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("artist_id", artistId);
        bundle.putInt("track_list_from", trackPlayedFrom);
        if (artistName != null)
            bundle.putString("header_title", artistName);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Option set 24 is what getOptions supplies to the dialog opened in onStateChanged.
        options = TrackOptionsDialog.getOptionsForType(24);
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
        ((BaseActivity) getActivity()).setShuffleEnabled(!isPlaying);
        adapter.notifyItemChanged(0);
    }

    public final void playTrack(int position) {
        // An empty list shows a toast and starts nothing; on a non-empty list, a position outside
        // 0 to size-1 throws from tracks.get.
        if (tracks == null || tracks.isEmpty()) {
            Toast.makeText(context, "Please add some tracks in the list to play.", Toast.LENGTH_SHORT).show();
            return;
        }
        TrackStoreDTO trackToPlay = tracks.get(position);
        playingMediaId = Logger.getMediaId(trackToPlay);
        String mediaTitle = trackToPlay.getTrackName();
        String mediaDesc = trackToPlay.getTrackArtistName();
        String mediaId = Logger.getMediaId(trackToPlay);
        Uri mediaPath = Uri.parse(trackToPlay.getTrackPreviewPath());
        // The playable item uses the track name as title, the artist name as description, the
        // preview path as URI, and no subtitle.
        MediaDescriptionCompat mediaDec = new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(mediaTitle).setSubtitle(null).setDescription(mediaDesc).setMediaUri(mediaPath).build();
        MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(mediaDec,
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        // Packs the whole current list, tagged songList, into the intent that is sent with the
        // item.
        Intent bundle = Logger.buildListIntent("songList", tracks);
        mediaController.onMediaItemSelected(item, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent itemDeleted) {
        // The list is reloaded whole rather than trimmed at this position.
        int position = itemDeleted.position;
        // Skips the event when detached, when finishing, or before the adapter exists.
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
        if (currentPlayerMode == 2
                && adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackChanged(MediaItemHolder currentTrackDto) {
        // Stored before the lifecycle check, so a later reload still highlights the right track.
        playingMediaId = currentTrackDto.mediaItem.getDescription().getMediaId();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (adapter != null) {
            adapter.playingPreviewHash = playingMediaId;
            adapter.notifyDataSetChanged();
        }
    }

    public final void reloadTracks() {
        // Each reload builds a fresh loader, and the listener reads that loader's tracks on
        // completion.
        final MediaLoader retriever = new MediaLoader(getActivity(), getActivity().getContentResolver());
        MediaLoadTask mediaLoadTask = new MediaLoadTask(retriever,
                new MediaLoadTask.Listener() {
                    @Override
                    public void onComplete() {
                        // Refills the existing list in place, so the list object handed to the
                        // adapter is the one that changes.
                        tracks.clear();
                        tracks.addAll(retriever.tracks);
                        StringBuilder builder = new StringBuilder().append("onMusicRetrieverPrepared all  --->");
                        Logger.appendList(retriever.tracks, builder);
                        if (tracks.size() > 0) {
                            // Sorting happens after the copy, so playTrack and onStateChanged
                            // positions follow TrackNameComparator's order.
                            Collections.sort(tracks, new TrackNameComparator());
                            if (playingMediaId != null) {
                                adapter.playingPreviewHash = playingMediaId;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            // The adapter is notified first, so stale rows clear before empty view
                            // 7 appears.
                            showEmptyView(rootView, 7);
                        }
                    }
                });
        // The toolbar title falls back to "Unknown" when newInstance got a null name.
        String title = getArguments().getString("header_title");
        if (title == null)
            title = "Unknown";
        // newInstance(7, -1, null) sets the title "Unknown" and runs (7, -1, -1); newInstance(8,
        // 42, "X") sets "X" and runs (8, 42, 42); newInstance(6, 42, "X") leaves the title and
        // runs (6, -1, 42); any other source with a real id loads nothing.
        if (artistId == -1) {
            // The title is set only when the context is a NewMusicActivity.
            if (context instanceof NewMusicActivity) {
                ((NewMusicActivity) context).setToolbarTitle(title);
            }
            mediaLoadTask.execute(trackListFrom, -1, -1);
        } else if (trackListFrom == 8) {
            if (context instanceof NewMusicActivity) {
                ((NewMusicActivity) context).setToolbarTitle(title);
            }
            mediaLoadTask.execute(8, artistId, artistId);
        } else if (trackListFrom == 6) {
            mediaLoadTask.execute(6, -1, artistId);
        }
    }

    @Override
    public void onPageChanged(int position) {
        playTrack(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mediaController = (MediaHost) getActivity();
        recyclerView = rootView.findViewById(R.id.rv_list);
        // Seeds the highlight from the activity's current title before the first load.
        playingMediaId = ((NewMusicActivity) getActivity()).getCurrentTitle();
        Logger.message("mPlayingTrackMediaId all  --->").append(playingMediaId).toString();
        // Replaces the -1 default; getArguments must be non-null, and a missing key reads as 0.
        artistId = getArguments().getInt("artist_id");
        trackListFrom = getArguments().getInt("track_list_from");
        // The adapter must exist before reloadTracks, because the completion listener uses it
        // directly.
        adapter = new TrackListAdapter(getActivity(), tracks, this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().
                getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));
        reloadTracks();
    }


    @Override
    public void onStateChanged(int position) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The dialog's transaction goes on the back stack, so Back dismisses the dialog.
        mTransaction.addToBackStack(null);
        optionsDialog = TrackOptionsDialog.newInstance(tracks.get(position), getOptions());
        optionsDialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionDTO dto, int index) {
                optionsDialog.dismiss();
                // Reads the field at selection time, not when the dialog opened; the shadowing
                // local list is declared only in the else branch below.
                TrackStoreDTO trackStoreDTO = tracks.get(position);
                if (dto.getValue() == TrackOptionsDialog.OptionAction.REMOVE_FROM_PLAYLIST) {
                    // For source 9 a removal request does nothing beyond the dismiss already done.
                    if (trackListFrom != 9) {
                        if (trackListFrom == 7) {
                            // For source 7 the track is deleted from the recently-added table, and
                            // the list reloads only if the delete reports success.
                            boolean isDeleted = new PlaylistSyncCache().deleteTrackEntry(context, "table_smp_recently_added_tracks"
                                    , trackStoreDTO);
                            Logger.log("RecentlyAddedTracks isDeleted:", isDeleted);
                            if (isDeleted) {
                                reloadTracks();
                            }
                        } else {
                            // Every other source removes the track through PlaylistTracksCache
                            // using the application context, then reloads regardless of the
                            // outcome.
                            PlaylistTracksCache.removeTrack(SMPApplication.getAppContext()
                                    , trackStoreDTO);
                            reloadTracks();
                        }
                    }
                } else {
                    // Every option other than removal goes to performAction with a one-element
                    // list and the same track.
                    ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                    tracks.add(TrackListFragment.this.tracks.get(position));
                    performAction(dto, tracks, trackStoreDTO, null);
                }

            }
        };
        optionsDialog.show(mTransaction, "dialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with unregister in onDetach; the subscribers run on the main thread.
        EventBus.getDefault().register(this);
    }
}
