/*
 * Shows an album's tracks in a list whose first row is a header with play-all, shuffle and options
 * controls, and starts playback through the hosting activity. onViewCreated reads the album
 * arguments, builds the adapter over the shared tracks2 list and starts an asynchronous load that
 * refills, sorts and redraws that list. Taps on header or rows call back into the fragment, passed
 * as the adapter's listener, which builds a playable MediaItem plus an intent carrying the track
 * list and hands both to the activity's MediaHost. EventBus events from the player update
 * playingKey, which the adapter compares with each track to highlight the one playing.
 */
package app.albums;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.media.MediaHost;
import app.util.Logger;
import app.playback.PlaybackManager;
import app.util.DisplayUtils;

import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;
import app.mylibrary.MediaItemHolder;
import app.mylibrary.OptionsFragment;
import app.mylibrary.TabEventListener;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.player.events.PlayerModeEvent;
import app.store.common.BottomPaddingDecoration;
import app.store.common.FontManager;
import app.store.common.TrackNameComparator;
import app.store.track.StatusHolder;

import com.welleto.player.BaseActivity;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.dto.AlbumDTO;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

public class AlbumTracksFragment extends OptionsFragment {
    public String TAG = "AlbumsByArtistFragment";
    /**
     * playingKey is the media id of the track treated as playing; null means no row is
     * highlighted.
     */
    public String albumName, playingKey;
    public int songCount, albumId, artistId;
    public View rootView;
    public MediaHost playbackListener;
    public RecyclerView trackList;
    public TrackAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is refilled in place rather than replaced,
     * keeping both views of the list in step.
     */
    public ArrayList<TrackStoreDTO> tracks2 = new ArrayList<>();
    public boolean shuffleEnabled;
    public TrackOptionsDialog optionsDialog;
    public AlbumDTO albumDto;

    @Override
    public void onStart() {
        super.onStart();
        // onAttach already registers, so this check avoids a second registration when the fragment
        // restarts after onStop unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        shuffleEnabled = SMPApplication.getInstance().isShuffleEnabled();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Toast in playTrack, which can run before or after the view exists.
        context = getActivity();

    }

    /**
     * Play-all from the header lands here and always starts from the first track.
     */
    @Override
    public void refresh() {
        playTrack(0);
    }

    /**
     * Reached from the header's shuffle button: reads the application's shuffle flag, asks the
     * activity to set the opposite value, then rebinds row 0 so the header redraws its shuffle
     * background from the application flag.
     */
    @Override
    public void clear() {
        shuffleEnabled = SMPApplication.getInstance().isShuffleEnabled();
        ((BaseActivity) getActivity()).setShuffleEnabled(!shuffleEnabled);
        adapter.notifyItemChanged(0);
    }

    /**
     * A negative index is raised to 0, so -3 plays the first track; indexes are not checked
     * against the upper end of tracks2. The whole list goes into the intent so the player gets the
     * queue along with the chosen item.
     */
    public final void playTrack(int index) {
        if (tracks2 != null && !tracks2.isEmpty()) {
            index = index < 0 ? 0 : index;

            ArrayList<TrackStoreDTO> list = tracks2;
            TrackStoreDTO dto = list.get(index);
            // Recording the key here lets the highlight move before any track-changed event
            // arrives.
            String key = playingKey = Logger.getMediaId(dto);
            String title = dto.getTrackName();
            String subtitle = dto.getTrackArtistName();
            Uri uri = Uri.parse(dto.getTrackPreviewPath());
            MediaDescriptionCompat metadata = new MediaDescriptionCompat.Builder()
                    .setMediaId(key)
                    .setTitle(title)
                    .setDescription(subtitle)
                    .setMediaUri(uri)
                    .build();
            MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(metadata, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            Intent intent = Logger.buildListIntent("songList", list);
            playbackListener.onMediaItemSelected(item, intent);
        } else {
            Toast.makeText(context, "Please add some tracks in the list to play.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any deletion event reloads the full track list, once the adapter exists and the activity is
     * still live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent event) {
        int playlistId = event.position;
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (adapter != null) {
                loadAlbumTracks();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerModeChanged(PlayerModeEvent event) {
        int mode = event.mode;
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only mode 2 triggers a redraw, and only of the header row.
            if (mode == 2) {
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackChanged(MediaItemHolder event) {
        // Stored before the liveness check, so the key stays current even when no redraw happens.
        playingKey = event.mediaItem.getDescription().getMediaId();
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackPlayerStopped(StatusHolder stateHolder) {
        if (getActivity() != null && !getActivity().isFinishing() && stateHolder != null) {
            StatusHolder.PlayState state = stateHolder.status;
            if (state != null && adapter != null) {
                // Stopping clears playingKey, and the full redraw removes the highlight from every
                // row.
                if (state.ordinal() == StatusHolder.PlayState.STOPPED.ordinal()) {
                    playingKey = null;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Runs on every view creation and deletion event; albumId and artistId must already be read
     * from the arguments, as onViewCreated does before calling this.
     */
    public final void loadAlbumTracks() {
        Logger.message("loadAllTracks --->").append(albumId).toString();
        final MediaLoader loader = new MediaLoader(getActivity().getContentResolver());
        new MediaLoadTask(loader, new MediaLoadTask.Listener() {
            @Override
            public void onComplete() {
                // The task finishes asynchronously; if the fragment has been detached by then, its
                // results are dropped.
                if (getActivity() == null) {
                    return;
                }
                tracks2.clear();
                tracks2.addAll(loader.tracks);

                // An album that loads with no tracks closes the screen through a back press
                // instead of showing an empty list.
                if (tracks2.size() == 0) {
                    getActivity().onBackPressed();
                    return;
                }
                // Sorting happens before the redraw, so rows and playTrack indexes both follow
                // TrackNameComparator order.
                Collections.sort(tracks2, new TrackNameComparator());
                StringBuilder builder = new StringBuilder().append("all LOAD_ALBUM_TRACKS --->");
                Logger.appendList(loader.tracks, builder);
                adapter.notifyDataSetChanged();
                PlaybackManager.getInstance().refresh();
            }
        }).execute(new Integer[]{5, albumId, artistId});
    }

    /**
     * A page index is used directly as a track index, with the same clamping as playTrack.
     */
    @Override
    public void onPageChanged(int pos) {
        playTrack(pos);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity must implement MediaHost or this cast throws.
        playbackListener = (MediaHost) getActivity();
        trackList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        this.playingKey = getActivity() instanceof NewMusicActivity ? ((NewMusicActivity) getActivity()).getCurrentTitle() : null;
        // Requires arguments to be set; a null or empty album name falls back to "Unknown" for the
        // toolbar and header.
        albumName = getArguments().getString("album_name");
        if (albumName == null || albumName.equals("")) {
            albumName = "Unknown";
        }
        songCount = getArguments().getInt("song_count");
        if (context instanceof NewMusicActivity) {
            ((NewMusicActivity) context).setToolbarTitle(albumName);
        }

        if (getArguments().get("album_data") != null) {
            albumDto = (AlbumDTO) getArguments().get("album_data");
            Logger.message("mAlbumDTO art-->").append(albumDto.getAlbumIconUri()).toString();
        }

        // These ids must be set before loadAlbumTracks below, which sends them to the load task.
        albumId = getArguments().getInt("album_id");
        artistId = getArguments().getInt("artist_id");
        // The fragment is passed as the listener so header and row taps reach refresh, clear and
        // onStateChanged here.
        adapter = new TrackAdapter(getActivity(), tracks2, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        trackList.setLayoutManager(layoutManager);
        trackList.setAdapter(adapter);

        // Adds a decoration sized from 100 dp converted to pixels for this activity's display.
        trackList.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(100, getActivity())));
        loadAlbumTracks();
    }

    @Override
    public void onStateChanged(final int position) {
        FragmentTransaction ftransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Adding the transaction to the back stack lets a back press dismiss the dialog.
        ftransaction.addToBackStack(null);
        // -1 stands for the whole album, any other value for a single track
        if (position == -1) {
            options = TrackOptionsDialog.getOptionsForType(6);
            // options is set just before getOptions() is passed to the dialog, so the type chosen
            // above decides what it offers.
            optionsDialog = TrackOptionsDialog.newInstance(albumDto, getOptions());
        } else {
            options = TrackOptionsDialog.getOptionsForType(12);
            optionsDialog = TrackOptionsDialog.newInstance(tracks2.get(position), getOptions());
        }
        optionsDialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(final OptionDTO option, int pos) {
                // Once an option is chosen the dialog can no longer be cancelled.
                optionsDialog.setCancelable(false);
                if (tracks2.size() <= 0) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No tracks are there in the list.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (position == -1) {
                    // For the album, every loaded track is acted on; for a single row the track is
                    // passed both alone in a list and on its own.
                    performAction(option, tracks2, null, null);
                } else {
                    ArrayList<TrackStoreDTO> list = new ArrayList<>();
                    list.add(tracks2.get(position));
                    performAction(option, list, tracks2.get(position), null);
                }
            }
        };
        optionsDialog.show(ftransaction, "ListWithHeaderDialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onMessage(PlayerMessage message) {
        int ordinal = message.ordinal();
        // Only the first three message ordinals refresh the playback manager; the rest are
        // ignored.
        if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
            PlaybackManager.getInstance().refresh();
        }
    }


    /**
     * Row 0 is always the header and rows from 1 map to tracks at position minus one, so with 7
     * tracks there are 8 rows and row 3 shows tracks.get(2).
     */
    public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<TrackStoreDTO> tracks;
        public Context context;
        public TabEventListener listener;

        public TrackAdapter(Context context1, ArrayList<TrackStoreDTO> tracks, TabEventListener listener1) {
            this.tracks = tracks;
            this.context = context1;
            this.listener = listener1;
        }

        @Override
        public int getItemCount() {
            // one extra row for the header
            if (tracks == null) {
                // A null list shows nothing, not even the header; an empty list still shows the
                // header alone.
                return 0;
            } else {
                if (tracks.size() == 0) {
                    return 1;
                } else
                    return tracks.size() + 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is the header from getItemViewType; every other type inflates a track row.
            if (viewType == 1) {
                View view = Logger.inflate(parent, R.layout.artist_list_header, parent, false);
                return new HeaderViewHolder(view);
            } else {
                View view = Logger.inflate(parent, R.layout.one_line_list_with_action, parent, false);
                return new TrackViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (position == 0) {
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                // These three listeners replace the ones HeaderViewHolder set in its constructor,
                // since a view keeps a single click listener, so header taps reach the fragment
                // instead of the holder's Toasts.
                headerViewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStateChanged(-1);
                    }
                });
                headerViewHolder.playAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.refresh();
                    }
                });
                headerViewHolder.shuffleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clear();
                    }
                });

                // The background is chosen from the application's flag on each bind, which is why
                // clear() rebinds row 0 after changing it.
                if (SMPApplication.getInstance().isShuffleEnabled()) {
                    headerViewHolder.shuffleLayout.setBackgroundResource(R.drawable.round_rect_yellow_btn_style_pressed);
                } else {
                    headerViewHolder.shuffleLayout.setBackgroundResource(R.drawable.round_rect_yellow_btn_style_unpressed);
                }
            }

            if (position > 0) {
                TrackViewHolder trackViewHolder = ((TrackViewHolder) holder);
                final TrackStoreDTO dto = tracks.get(position - 1);
                trackViewHolder.title.setText(dto.getTrackName());
                Log.e("PlaylistAdapter", "TRACK TITLE 0313" + dto.getTrackName());
                // the playing track is recognised by the hash of its preview path
                if (playingKey != null && playingKey.equals(String.valueOf(dto.getTrackPreviewPath().hashCode()))) {
                    trackViewHolder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    FontManager.applyToTextView(context, trackViewHolder.title, FontManager.boldFont);
                } else {
                    trackViewHolder.title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    FontManager.applyToTextView(context, trackViewHolder.title, FontManager.romanFont);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors playTrack for this row's track, except that the intent is built
                        // here with a "songList" extra holding the adapter's list, which is the
                        // same list as tracks2.
                        String key = playingKey = Logger.getMediaId(dto);
                        String title = dto.getTrackName();
                        String subtitle = dto.getTrackArtistName();
                        Uri uri = Uri.parse(dto.getTrackPreviewPath());
                        MediaDescriptionCompat metadata = new MediaDescriptionCompat.Builder()
                                .setMediaId(key)
                                .setTitle(title)
                                .setDescription(subtitle)
                                .setMediaUri(uri)
                                .build();
                        MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(metadata, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                        ArrayList<TrackStoreDTO> list = tracks;
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("songList", list);
                        playbackListener.onMediaItemSelected(item, intent);
                    }
                });

                trackViewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Converts the adapter position to a track index; the header itself sends
                        // -1 for the whole album.
                        listener.onStateChanged(position - 1);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets type 1; every other position gets type 2.
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout playAllShuffleLayout, shuffleLayout, playAllLayout;
            public TextView albumTitle, songCountView;
            public ImageView optionsIcon, albumIcon;

            public HeaderViewHolder(View view) {
                super(view);
                playAllShuffleLayout = (LinearLayout) view.findViewById(R.id.ll_play_all_shuffle_layout);
                shuffleLayout = (LinearLayout) view.findViewById(R.id.ll_shuffle);
                playAllLayout = (LinearLayout) view.findViewById(R.id.ll_play_all);

                optionsIcon = (ImageView) view.findViewById(R.id.iv_options);
                albumTitle = (TextView) view.findViewById(R.id.tv_album_title);
                songCountView = (TextView) view.findViewById(R.id.tv_songs_count);
                albumIcon = (ImageView) view.findViewById(R.id.iv_icon);
                albumTitle.setText(albumName);
                // Counts of 1 or less use quantity 1 to pick the plural form, while the text still
                // shows the real count, so 0 songs uses the quantity-1 form with "0".
                songCountView.setText(getResources().getQuantityString(R.plurals.no_of_songs, songCount > 1 ? songCount : 1, songCount + ""));
                optionsIcon.setVisibility(View.VISIBLE);
                playAllShuffleLayout.setVisibility(View.VISIBLE);
                shuffleLayout.setOnClickListener(this);
                playAllLayout.setOnClickListener(this);
                optionsIcon.setOnClickListener(this);
                // Art is loaded only when album data and an icon URI exist; the logo is shown
                // while loading and on error, and the source image is kept in Glide's disk cache.
                if (albumDto != null) {
                    if (albumDto.getAlbumIconUri() != null) {
                        Logger.message("setting the mAlbumDTO art-->").append(albumDto.getAlbumIconUri()).toString();
                        try {
                            if (context != null) {
                                Glide.with(context)
                                        .load(albumDto.getAlbumIconUri())
                                        .placeholder(R.drawable.onmo_logo)
                                        .error(R.drawable.onmo_logo)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(albumIcon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Each case only shows a Toast, for whichever of these views still has this holder
                // as its listener.
                switch (v.getId()) {
                    case R.id.ll_shuffle:
                        Toast.makeText(context, "Shuffle All Clicked", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.ll_play_all:
                        Toast.makeText(context, "Play All Clicked", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.btn_buy:
                        Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.iv_options:
                        Toast.makeText(context, "Options Clicked", Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }

        public class TrackViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView optionsIcon;
            public CustomSMPButton buyButton;

            public TrackViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.tv_primary_text);
                ImageView actionIcon = (ImageView) view.findViewById(R.id.iv_action_icon);
                buyButton = (CustomSMPButton) view.findViewById(R.id.btn_buy);
                optionsIcon = (ImageView) view.findViewById(R.id.iv_options);
                // The buy button is hidden on every track row.
                buyButton.setViewVisibility(View.INVISIBLE);
            }
        }
    }
}
