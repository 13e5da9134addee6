/*
 * Shows one list of tracks or artists, chosen by an integer list type from the arguments: types 0,
 * 1, 3, 4, 5 and 7 use TrackListAdapter over tracks, and types 2 and 6 use ArtistAdapter over
 * artists. onViewCreated reads the type, picks options and adapter, then calls loadTracks. For
 * types 3 and 7, loadTracks sorts tracks handed in through the activity intent; for other types it
 * runs a MediaLoadTask and copies the LibraryCache results into the shared lists. EventBus
 * deletion events re-run loadTracks, and onPlayClick drives a shared PreviewPlayer.
 */
package app.garsadex.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import app.mylibrary.ArtistAdapter;
import app.mylibrary.OptionsFragment;
import app.media.cache.LibraryCache;
import app.media.cache.MediaLoadTask;
import app.player.events.ItemDeletedEvent;
import app.playlist.dialog.TrackOptionsDialog;
import app.store.common.BottomPaddingDecoration;
import app.store.track.TrackNameComparator;
import media.player.PreviewPlayer;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.dto.ArtistDTO;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.ThreadMode;

public class GarsaDexFragment extends OptionsFragment {

    /**
     * Handed to TrackListAdapter as its backing list; after onViewCreated it is only cleared,
     * added to and sorted in place, so notifyDataSetChanged is enough to show changes.
     */
    public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
    public ArrayList<ArtistDTO> artists = new ArrayList<>();
    /**
     * Maps an artist name to that artist's tracks and is merged from LibraryCache after a load;
     * ArtistClickListener reads it by name to pass the tracks to the next screen.
     */
    public ConcurrentMap<String, ArrayList<TrackStoreDTO>> tracksByArtist = new ConcurrentHashMap<>();

    public RecyclerView recyclerView;
    /**
     * Stays 1 when no arguments are set; types 0 and 4 are the selection screens, and 3 and 7 take
     * their tracks from the activity intent.
     */
    public int listType = 1;

    public View rootView;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public  PreviewPlayer player;

    // type selects which list this fragment shows
    public static GarsaDexFragment newInstance(int type) {
        GarsaDexFragment f = new GarsaDexFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so deletion events reach this fragment only
        // while it is attached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stopPlayback();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);

        if (getArguments() != null) {
            listType = getArguments().getInt("type");
            Logger.message("Fragment type-->").append(listType).toString();
        }


        // Types 1 to 3 share option set 11 and types 5 to 7 share set 14; types 0 and 4 leave
        // options unchanged.
        if (listType == 1 || listType == 2 || listType == 3) {
            options = TrackOptionsDialog.getOptionsForType(11);
        } else if (listType == 5 || listType == 6 || listType == 7) {
            options = TrackOptionsDialog.getOptionsForType(14);
        }

        // Cases without break fall through: 0, 1, 3, 4 and 5 end up in case 7 and build a
        // TrackListAdapter, while 2 ends up in case 6 and builds an ArtistAdapter; any other value
        // leaves adapter null, which the later null checks allow.
        switch(listType) {
            case 0: {

            }
            case 1: {

            }
            case 3: {

            }
            case 4: {

            }
            case 5: {

            }
            case 7: {
                // A fresh list is created before the adapter, so the fragment and the adapter hold
                // the same instance.
                tracks = new ArrayList<TrackStoreDTO>();
                adapter = new TrackListAdapter(getActivity(), tracks, listType, new TrackSelectListener(this));
                ((TrackListAdapter) adapter).actionListener = new TrackActionBridge(this);
                break;
            }
            case 2: {

            }
            case 6: {
                adapter = new ArtistAdapter(getActivity(), artists, new ArtistClickListener(this), listType);
                break;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        int bottomPadding = getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on);
        // Adds bottom space below the list; the amount is given in dp by a resource integer and
        // converted to pixels for this display.
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(bottomPadding, getActivity())));

        if (listType == 3 || listType == 7) {
            // Types 3 and 7 start from the tracks passed under "track_list_data", the extra that
            // ArtistClickListener writes when an artist is tapped.
            if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("track_list_data")) {
                ArrayList<TrackStoreDTO> tracksbyArtist = getActivity().getIntent().getParcelableArrayListExtra("track_list_data");
                tracks.addAll(tracksbyArtist);

            }

        }

        loadTracks();
    }

    public void loadTracks() {
        // Types 3 and 7 never query the cache: they only sort what onViewCreated copied from the
        // intent, or show an empty view when nothing came.
        if (listType == 3 || listType == 7) {
            if (tracks != null && tracks.size() > 0) {
                Logger.appendList(tracks, Logger.message("trackStoreDTOs --->"));
                Collections.sort(tracks, new TrackNameComparator());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (listType == 3) {
                    showEmptyView(rootView, 1);
                } else if (listType == 7) {
                    showEmptyView(rootView, 10);
                }

            }
        } else {
            // Cleared first so that a reload after a deletion event replaces the list instead of
            // appending to it.
            tracks.clear();
            final LibraryCache cache = new LibraryCache(getActivity());

            // The listener's onComplete copies fields of the captured cache object into this
            // fragment's lists.
            AsyncTask<Integer, Integer, Void> task = new MediaLoadTask(cache, new MediaLoadTask.Listener() {
                @Override
                public void onComplete() {
                    // The fragment can be detached while the task runs; without this check
                    // getActivity and showEmptyView would act on a missing activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (listType == 2 || listType == 6) {
                        if (cache.artists != null && cache.artists.size() > 0) {

                            Logger.appendList(cache.artists, Logger.message("mRetriever artistDTOs--->"));

                            artists.clear();
                            artists.addAll(cache.artists);
                            // Sorts by artist name with String.compareTo, which is case-sensitive:
                            // "Zed" sorts before "abba" because uppercase letters have lower char
                            // values.
                            Collections.sort(artists, new Comparator() {
                                public int compare(Object obj1, Object obj2) {
                                    ArtistDTO user1 = (ArtistDTO) obj1;
                                    ArtistDTO user2 = (ArtistDTO) obj2;
                                    return user1.getArtistName().compareTo(user2.getArtistName());
                                }
                            });
                            tracksByArtist.putAll(cache.tracksByArtist);
                        } else {
                            if (listType == 2) {
                                showEmptyView(rootView, 1);
                            } else if (listType == 6) {
                                showEmptyView(rootView, 10);
                            }
                        }
                    } else if (listType == 7 || listType == 3) {
                        if (tracksByArtist != null && tracksByArtist.size() > 0) {
                            if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("artist_name")) {
                                tracks.addAll(tracksByArtist.get(getActivity().getIntent().getStringExtra("artist_name")));
                            }

                        }
                    } else {

                        // Reached by the other types, such as 0, 1, 4 and 5; a null cache.tracks
                        // leaves the list empty and shows no empty view.
                        if (cache.tracks != null) {
                            Logger.appendList(cache.tracks, Logger.message("mRetriever --->"));
                            tracks.addAll(cache.tracks);
                            Collections.sort(tracks, new TrackNameComparator());

                            if (tracks != null && tracks.size() > 0) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // Selection types 0 and 4 get no empty view here, only an empty
                                // list.
                                if (listType == 1 || listType == 3) {
                                    showEmptyView(rootView, 1);
                                } else if (listType == 5 || listType == 7) {
                                    showEmptyView(rootView, 10);
                                }

                            }
                        }
                    }
                    // Refreshes after every branch, which also covers the artist list, since that
                    // branch has no refresh of its own.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });


            int trackType;
            // Maps the list type to the first task argument: 0 or 1 give 3, 4 or 5 give 10, 2
            // gives 2, and anything else, such as 6, gives 11.
            if (listType == 1 || listType == 0) {
                trackType = 3;

            } else if (listType == 5 || listType == 4) {
                trackType = 10;

            } else if (listType == 2) {
                trackType = 2;
            } else {
                trackType = 11;
            }

            task.execute(trackType, -1, -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stopPlayback();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteItemEvent(ItemDeletedEvent event) {
        // Runs on the main thread because of its subscription mode, and skips the reload when the
        // activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadTracks();
        }

    }

    public void onPlayClick(View ringView, TrackStoreDTO track) {
        if (ringView instanceof CustomPlayButton) {
            final CustomPlayButton playBtn = (CustomPlayButton) ringView;
            if (player == null) {
                    player = PreviewPlayer.getInstance(getActivity());
            }
            // A button showing its icon starts playback, and otherwise the click stops it: state 2
            // is set at once, 1 when playback starts, and 0 when it ends or is stopped.
            if (playBtn.isShowingIcon()) {

                playBtn.setIconVisible(2);
                String logMessage = "playBtn clicked here --->" + track.getTrackPreviewPath();
                // A preview path stored as a view tag takes precedence over the track's own path,
                // but playback only starts when the track's path is not null.
                String songURL = (String) ringView.getTag(R.string.bundle_track_preview_path);

                if (track.getTrackPreviewPath() != null) {
                    player.play((songURL != null) ? songURL : track.getTrackPreviewPath(), track, playBtn,  new PreviewPlayer.PlaybackListener() {
                        @Override
                        public void onPlaybackStarted(MediaPlayer mp) {
                            playBtn.setIconVisible(1);
                        }

                        @Override
                        public void onPlaybackEnded() {
                            playBtn.setIconVisible(0);
                        }
                    });
                }
            } else {
                playBtn.setIconVisible(0);
                player.stopPlayback();

            }
        }
    }
}
