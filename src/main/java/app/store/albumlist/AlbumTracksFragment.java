/*
 * Shows the tracks of one store album as a vertical list and acts on them through an options
 * dialog. onViewCreated reads the album and an optional track list from the fragment arguments,
 * starts loadAlbumTracks, and builds the adapter. onAlbumTracksLoaded later refreshes the header
 * and list. The fragment is on the EventBus from onAttach to onDetach and redraws the whole list
 * on download-status and delete events. Row taps go to TrackPressHandler, which reads the public
 * album and albumTracks fields. onStateChanged opens the options for the album or one track,
 * builds the list the chosen option acts on, and either plays it through the activity's MediaHost
 * or passes it to performAction.
 */
package app.store.albumlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import app.download.storage.TypedTrack;
import app.albums.BackHandlingFragment;
import app.store.common.BottomPaddingDecoration;
import app.database.DatabaseController;
import app.database.LwmPurchasedTracks;
import app.mylibrary.PageEventListener;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.media.cache.MediaLoader;
import app.playback.PlaybackManager;
import app.purchase.ui.ResultCallback;
import app.store.model.TypedTrackHolder;
import app.genre.ui.SeeAllFragment;
import app.genre.ui.StoreTracksFragment;
import app.media.MediaHost;
import app.util.DisplayUtils;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.dto.AlbumDTO;
import com.welleto.smp.dto.OptionDTO;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class AlbumTracksFragment extends StoreTracksFragment implements BackHandlingFragment.BackHandlerListener, PageEventListener {

    /**
     * Empty until onStateChanged picks an option set, so getOptions returns an empty list before
     * the first dialog is opened.
     */
    public TrackOptionsDialog.OptionAction[] actions = new TrackOptionsDialog.OptionAction[0];

    /**
     * First read from the "data" argument, then replaced by any non-null album passed to
     * onAlbumTracksLoaded.
     */
    public TrackStoreDTO album;
    public DatabaseController trackRepository;
    public TrackOptionsDialog optionsDialog;
    public RecyclerView recyclerView;
    public AlbumDetailAdapter adapter;
    public SeeAllFragment.OnTrackSelectedListener titleListener;
    /**
     * The hosting activity, captured in onViewCreated and used for option labels, toasts and the
     * title.
     */
    public Context context3;
    /**
     * The hosting activity cast to MediaHost in onViewCreated, so a host that does not implement
     * it throws ClassCastException there.
     */
    public MediaHost playerHost;
    public TextView errorText;

    public AlbumTracksFragment() {
        new ArrayList<>();
    }

    /**
     * Puts the album under "data", the key onViewCreated reads. It never sets "data_list", so this
     * factory alone leaves albumTracks unset from arguments.
     */
    public static AlbumTracksFragment newInstance(TrackStoreDTO album) {
        AlbumTracksFragment fragment = new AlbumTracksFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so events stop once the fragment leaves its
        // activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context3 = getActivity();
        trackRepository = new DatabaseController();
        playerHost = (MediaHost) getActivity();
        // Arguments must be present, as newInstance sets them; the album, title and load steps run
        // only when "data" holds an album.
        if (getArguments().getParcelable("data") != null) {
            album = getArguments().getParcelable("data");
            if (getArguments().getParcelableArrayList("data_list") != null) {
                albumTracks = getArguments().getParcelableArrayList("data_list");
            }
            // A null activity casts to null, which the check below handles; a host of any other
            // type throws ClassCastException.
            titleListener = (StoreSeeAllActivity) getActivity();
            if (titleListener != null) {
                titleListener.onTrackSelected(0, album.getAlbumName());
            }
            String s = "albumDTO getAlbumId "+album.getAlbumId();
            String s2 = "albumDTO getAlbumName "+album.getAlbumName();
            loadAlbumTracks(album);
        }

        recyclerView = rootView.findViewById(R.id.rv_list);
        MediaLoader mediaLoader = new MediaLoader(getActivity().getContentResolver());
        errorText = (TextView) rootView.findViewById(R.id.tv_error_msg_new);
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        // The adapter gets the album, the albumTracks list as it stands now, this fragment, and a
        // TrackPressHandler for row taps.
        adapter = new
                AlbumDetailAdapter(getActivity(),
                album,
                albumTracks,
                this,
                new TrackPressHandler(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getActivity() );
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL );
        recyclerView.setLayoutManager( linearLayoutManager );
        recyclerView.setAdapter( adapter );
        // Adds bottom space under the last row only, taken from a dp integer resource and
        // converted to pixels.
        recyclerView.addItemDecoration( new BottomPaddingDecoration( DisplayUtils.dpToPx(  getResources().getInteger( R.integer.recyler_vw_bottom_padding_when_player_on ), getActivity() ) ) );
        // On each result, the error text is visible only when itemsCount is 4 and INVISIBLE
        // otherwise, so it keeps its space, unlike the GONE set above. The header shows the
        // loading string while the album name is null.
        setStateListener(new ResultCallback() {
            @Override
            public void onResult(Bundle data, int itemsCount) {
                if (errorText != null) {
                    errorText.setVisibility(itemsCount == 4 ? View.VISIBLE : View.INVISIBLE);
                }
                if (titleListener != null) {
                    String headerTitle = album.getAlbumName() == null ? SMPApplication.getInstance().getResources().getString(R.string.loading_3dots) : album.getAlbumName();
                    titleListener.onTrackSelected(0, headerTitle);
                }
            }
        });

    }


    /**
     * Events can arrive from onAttach onward, before onViewCreated creates the adapter, so each
     * handler checks for the adapter and a live activity before redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumTrackDownloadStatusChanged(TypedTrackHolder track) {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChanged(TypedTrack track) {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent event) {
        int position = event.position;
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Runs even when the activity is gone or finishing, unlike the redraw above.
        PlaybackManager.getInstance().refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyler_view;
    }

    @Override
    public ArrayList<OptionDTO> getOptions() {
        ArrayList<OptionDTO> options = new ArrayList();
        if (actions == null || actions.length == 0) {
            Log.e("Null Argument List", "Argument list can't be null or zero argument.\npass an array of  ListWithHeaderDialog.Action[] that will be used as Available Options");
        } else {
            for (TrackOptionsDialog.OptionAction action : actions)
                options.add(new OptionDTO(DisplayUtils.getOptionLabel(action, context3), action));
        }
        return options;
    }

    @Override
    public void onAlbumTracksLoaded(TrackStoreDTO album, ArrayList<TrackStoreDTO> tracks) {
        if (album != null) this.album = album;
        if (getActivity() != null) {
            if (getActivity() instanceof StoreSeeAllActivity && context3 instanceof StoreSeeAllActivity) {
                ((StoreSeeAllActivity) context3).setTitleText((CharSequence) this.album.getAlbumName());
            }
        }
        adapter.album = this.album; // the header may not be laid out yet: it binds the adapter's album when it is
        if (adapter.albumHeaderHolder != null) {
            adapter.albumHeaderHolder.bind(this.album);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleBackPressed() {
        // Clears the title before the superclass handles back. titleListener is set only when
        // onViewCreated found a "data" album.
        titleListener.onTrackSelected(0, null);
        return super.handleBackPressed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onPageChanged(int position) {

    }


    public void performOption(OptionDTO option, ArrayList<TrackStoreDTO> tracks, TrackStoreDTO track, Bundle bundle) {
        // Passes straight through to the superclass performAction.
        super.performAction(option, tracks, track, bundle);
    }

    /**
     * Plays list[position], so position must be inside the list. The media id is the track id, the
     * title is the track name, the description is the artist and the URI is the preview path. The
     * whole list goes along as the "songList" extra. A null or empty list shows a toast instead.
     */
    final public void playTrack(int position, ArrayList<TrackStoreDTO> list) {

        if (list != null && !list.isEmpty()) {
            TrackStoreDTO selectedTrack = list.get(position);
            String assetPath = String.valueOf(selectedTrack.getTrackPreviewPath().hashCode());
            String trackName = selectedTrack.getTrackName();
            String artistName = selectedTrack.getTrackArtistName();

            String id = "" + selectedTrack.getTrackId();
            final Uri uri = Uri.parse(selectedTrack.getTrackPreviewPath());
            final MediaDescriptionCompat desc = new MediaDescriptionCompat.Builder()
                    .setMediaId(id)
                    .setTitle(trackName)
                    .setDescription(artistName)
                    .setMediaUri(uri)
                    .build();
            final MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            Intent extras = new Intent().putParcelableArrayListExtra("songList", list);
            playerHost.onMediaItemSelected(item, extras);

        } else {
            Toast.makeText(context3, "Please add some tracks in the list to play.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStateChanged(int state) {
        final int pos = state;
        // The back-stack transaction is committed by optionsDialog.show below under the tag
        // "dialog".
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        // -1 opens the options for the whole album, any other value the options for that track
        if (pos == -1) {
            actions = TrackOptionsDialog.getOptionsForType(22);
            // The album's name, artist, image path and track count are repacked as an AlbumDTO for
            // the dialog header.
            optionsDialog = TrackOptionsDialog.newInstance(new AlbumDTO(album.getAlbumName(), album.getTrackArtistName(), album.getTrackImagePath(), album.getTracksCount()), getOptions());
        } else {
            actions = TrackOptionsDialog.getOptionsForType(21);
            // Any value other than -1 indexes albumTracks, so it must be a valid row.
            optionsDialog = TrackOptionsDialog.newInstance(albumTracks.get(pos), getOptions());
        }

        // The listener captures pos, so a selection always acts on the album or track the dialog
        // was opened for.
        optionsDialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionDTO optionDTO, int p) {
                optionsDialog.dismiss();

                ArrayList<TrackStoreDTO> listAction = new ArrayList<>();
                ArrayList<TrackStoreDTO> list = new ArrayList<>();
                Bundle bundle = new Bundle();
                TrackStoreDTO t = null;
                // For the album, the tracks start with those returned by
                // getDownloadedTracks(albumTracks, false). Cached purchased tracks are then
                // appended only if contains() finds no equal entry, so a track in both sources
                // appears once. The bundle carries the album.
                if (pos == -1) {
                    bundle.putParcelable("albumDTO", album);
                    listAction = trackRepository.getDownloadedTracks(albumTracks,false);
                    LwmPurchasedTracks purchasedTracks = new LwmPurchasedTracks();
                    ArrayList<TrackStoreDTO> sorted = purchasedTracks.getCachedTracks(context3, albumTracks);
                    for (TrackStoreDTO track : sorted) {
                        if (!listAction.contains(track)) {
                            listAction.add(track);
                        }
                    }
                } else if (pos >= 0) {
                    // For one track, the track is looked up again in the database by id, name,
                    // album and artist, and no bundle is sent.
                    final TrackStoreDTO track = albumTracks.get(pos);
                    if(track != null){
                        listAction.add(trackRepository.getTrackFromDb(track.getTrackId(),track.getTrackName(),track.getAlbumName(),track.getTrackArtistName()));
                    }
                    bundle = null;
                }


                // Both play options start at index 0 of the built list. An empty list gets the
                // toast in playTrack.
                if (optionDTO.getValue() == TrackOptionsDialog.OptionAction.PLAY_ALL ||
                        optionDTO.getValue() == TrackOptionsDialog.OptionAction.PLAY) {
                    playTrack(0, listAction);
                } else {
                    // t is the tapped track for a single row and stays null for the whole album.
                    t = pos >= 0 ? albumTracks.get(pos) : t;
                    performOption(optionDTO,listAction, t, bundle);
                }
            }

        };
        optionsDialog.show(ft, "dialog");
    }
}
