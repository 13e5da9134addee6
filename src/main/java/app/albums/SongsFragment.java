/*
 * Shows the children of one media-browser node as a vertical list with a header row, and keeps
 * that list current as the media controller and network connectivity change. The host activity is
 * cast to SongsHost on attach and supplies the MediaBrowserCompat. onStart resolves the media id
 * from the "media_id" argument or the browser root, asks for the item itself and subscribes to its
 * children. onStop undoes the subscription, the controller callback and the connectivity receiver.
 * Loaded children are copied into the mediaItems list that the adapter reads, so onViewCreated
 * must have run before any callback fires. checkUserVisibleErrors chooses at most one toast among
 * offline, playback-error and forced-error states.
 */
package app.albums;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.FragmentHost;

import app.store.common.BottomPaddingDecoration;

import app.util.DisplayUtils;

import com.welleto.smp.NewMusicActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends Fragment{

    public View rootView;
    /**
     * Node whose children are listed; it stays null until onStart resolves it, and the
     * connectivity receiver ignores broadcasts while it is null.
     */
    public String mediaId;
    public SongsAdapter adapter;
    /**
     * Same list instance the adapter holds, so browseCallback refreshes the view by changing this
     * list in place rather than replacing it.
     */
    public List<MediaBrowserCompat.MediaItem> mediaItems;
    public RecyclerView recyclerView;



    /**
     * Contract the host activity must implement; onAttach casts the context to it, so attaching to
     * an activity that does not implement it throws ClassCastException.
     */
    public interface SongsHost extends FragmentHost{
         void playItem(MediaBrowserCompat.MediaItem item);
         void showMessage(CharSequence message);
    }

    /**
     * Set in onAttach and cleared in onDetach; onStart and onStop call host.getMediaBrowser() and
     * so rely on the fragment being attached.
     */
    public SongsHost host;


    // Receiver that keeps track of the connectivity state. It is used to re-check
    // the user-visible errors and refresh the list when the state changes.
    public final BroadcastReceiver connectivityReceiver =
        new BroadcastReceiver() {
            // Last connectivity seen; it starts false, so the first online broadcast counts as a
            // change and triggers an error check and a redraw.
            public boolean oldOnline = false;
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mediaId == null) {
                    return;
                }

                // We don't care about network changes while this fragment is not associated
                // with a media ID (for example, while it is being initialized)
                final boolean isOnline = DisplayUtils.isOnline(context);
                // Only transitions act: an online-to-online broadcast is ignored, while
                // offline-to-online re-checks errors and redraws every row.
                if (isOnline != oldOnline) {
                    oldOnline = isOnline;
                    checkUserVisibleErrors(SongsFragment.this, false);
                    if (isOnline) {
                        adapter.notifyDataSetChanged(); // force UI invalidation when coming back online
                    }
                }
            }
        };


    // Callback that refreshes the list when the playback state or the metadata changes
    public final MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    String message = "Received state change: " + state;
                    checkUserVisibleErrors(SongsFragment.this, false);
                    // Rows derive their highlight colour from the controller in onBindViewHolder,
                    // so redrawing all rows is how a new playback state becomes visible.
                    adapter.notifyDataSetChanged(); // force UI invalidation on state change

                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {

                    // A null metadata update is ignored and leaves the rows as they are.
                    if (metadata == null) {
                        return;
                    }
                    String message = "Received metadata change to media "
                            + metadata.getDescription().getMediaId();
                    adapter.notifyDataSetChanged(); // force UI invalidation on metadata change
                }
            };


    public SongsFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * Only inflates the layout; views inside it are looked up later in onViewCreated through
     * rootView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // once the media browser is connected, subscribe to the media id
        MediaBrowserCompat mediaBrowser = host.getMediaBrowser();
        if (mediaBrowser != null) {
            String message = "fragment.onStart, mediaId=" + mediaId
                    + "  onConnected=" + mediaBrowser.isConnected();

            // If the browser is not yet connected, nothing is subscribed here and the list stays
            // empty.
            if (mediaBrowser.isConnected() && !isDetached()) {
                // The "media_id" argument takes priority; without arguments or without that key
                // the browser's root id is used.
                mediaId = getArguments() != null ? getArguments().getString("media_id") : null;
                if (mediaId == null) {
                    mediaId = host.getMediaBrowser().getRoot();
                }
                // For this id the host gets a null message instead of a title lookup; any other id
                // goes through SongsBrowseCallback, which forwards the loaded item's title to
                // host.showMessage.
                if("__ROOT_ONMO__".equals(mediaId)){
                    host.showMessage(null);
                } else {
                    host.getMediaBrowser().getItem(mediaId, new SongsBrowseCallback(this));
                }
                // Clears any earlier subscription for this id before browseCallback is subscribed
                // to it again.
                host.getMediaBrowser().unsubscribe(mediaId);
                host.getMediaBrowser().subscribe(mediaId, browseCallback);
                // The controller comes from the activity and may be null, in which case no
                // playback or metadata changes reach controllerCallback.
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
                if (controller != null) {
                    controller.registerCallback(controllerCallback);
                }
            }
        }

        // Registers BroadcastReceiver to track network connection changes.
        this.getActivity().registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Receives the children of mediaId and replaces the whole list with them on each load.
     */
    public final MediaBrowserCompat.SubscriptionCallback browseCallback = new MediaBrowserCompat.SubscriptionCallback() {

        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            // Any exception while updating the list is logged here instead of propagating out of
            // the browser callback.
            try {
                String message = "fragment onChildrenLoaded, parentId=" + parentId +
                        "  count=" + children.size();
                // An empty result is passed as a forced error, so when online with no playback
                // error the user sees the loading-error toast.
                checkUserVisibleErrors(SongsFragment.this, children.isEmpty());
                // Clearing and refilling the shared list keeps the adapter's reference valid;
                // assigning a new list would leave the adapter showing the old one.
                mediaItems.clear();
                mediaItems.addAll(children);
                adapter.notifyDataSetChanged();

            } catch (Throwable t) {
                Log.e("SongsFragment", "Error on childrenloaded", t);
            }
        }

        @Override
        public void onError(String id) {
            Log.e("SongsFragment", "browse fragment subscription onError, id=" + id);
            Toast.makeText(getActivity(), R.string.error_loading_media,
                    Toast.LENGTH_LONG).show();
            // Forcing the error reaches the loading-error branch unless the offline or
            // playback-error message takes priority.
            checkUserVisibleErrors(SongsFragment.this, true);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // unsubscribe from the current media id
        MediaBrowserCompat mediaBrowser = host.getMediaBrowser();
        // Unsubscribes only under the conditions that let onStart subscribe: a connected browser
        // and a resolved id.
        if (mediaBrowser != null && mediaBrowser.isConnected() && mediaId != null) {
            mediaBrowser.unsubscribe(mediaId);
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }

        // Unregisters BroadcastReceiver when app is no longer visible.
        this.getActivity().unregisterReceiver(connectivityReceiver);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is set; the list and adapter are created here, and
        // the callbacks that call adapter depend on this having happened.
        recyclerView =  rootView.findViewById(R.id.rv_list);
        mediaItems = new ArrayList<>();
        adapter = new SongsAdapter(getActivity(), mediaItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Adds bottom spacing after the list; the integer resource is in dp and dpToPx converts it
        // to pixels for this display.
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));
    }



    /* Shows a toast for the problems that need to be reported to the user, in this order:
     *
     * -- if there is no connection, reports that
     * -- if there is a playback error, reports that error
     * -- if an error is forced, reports a loading error
     */
    public static void checkUserVisibleErrors(SongsFragment fragment, boolean forceError) {
        // Ends false only in the last branch, when no toast was shown.
        boolean showError = true;

        // no connection is reported first, then a playback error
        if (!DisplayUtils.isOnline(fragment.getActivity())) {
            Toast.makeText(fragment.getActivity(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
        } else {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(fragment.getActivity());
            if (controller != null && controller.getMetadata() != null &&
                    controller.getPlaybackState() != null &&
                    controller.getPlaybackState().getState() ==
                            PlaybackStateCompat.STATE_ERROR &&
                    controller.getPlaybackState().getErrorMessage() != null) {
                Toast.makeText(fragment.getActivity(),
                        controller.getPlaybackState().getErrorMessage(),
                        Toast.LENGTH_SHORT).show();
            } else if (forceError) {
                Toast.makeText(fragment.getActivity(), R.string.error_loading_media, Toast.LENGTH_SHORT).show();

            } else {
                // forceError is always false in this branch, so showError becomes false.
                showError = forceError;
            }
        }

        String message = "checkForUserVisibleErrors. forceError=" + forceError
                + " showError=" + showError
                + " isOnline=" + DisplayUtils.isOnline(fragment.getActivity());
    }



    /**
     * Both onAttach overloads cast and assign the same host, so whichever one the framework calls
     * leaves host set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (SongsHost) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (SongsHost) activity;
    }

    /**
     * Row 0 is a header and every later row n shows items[n - 1].
     */
    public class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public List<MediaBrowserCompat.MediaItem> items;
        public Context context;

        public SongsAdapter(Context context, List<MediaBrowserCompat.MediaItem> items){
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list gives no rows, an empty list only the header, and five items give six
            // rows.
            if(items == null) return 0;
            if (items.size() == 0 ) return 1;
            return items.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 comes from getItemViewType for position 0 and produces the header; every
            // other position produces a song row.
            if(viewType == 1){
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_music_sub_fragment_header, parent, false);
                return new HeaderViewHolder(layoutView);
            }
            else {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_line_list_with_icon, parent, false);
                return new SongViewHolder(layoutView);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Position 0 is the header, which needs no binding.
            if(position > 0) {
                ((SongViewHolder) holder).primaryText.setText(items.get(position - 1).getDescription().getTitle());
                ((SongViewHolder) holder).secondaryText.setText(items.get(position - 1).getDescription().getSubtitle());
                // The click plays the item found at bind time through the host, which must still
                // be attached when the row is tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SongsFragment.this.host.playItem(items.get(position-1));
                    }
                });

                // getAdapterPosition matches position for a holder being bound, so this is the
                // same item as position - 1.
                MediaBrowserCompat.MediaItem item = items.get(holder.getAdapterPosition() - 1);
                Integer cachedState = -1;
                NewMusicActivity activity = (NewMusicActivity) context;
                // 0 = none, 1 = playable, 2 = paused, 3 = playing
                int state;
                // Items that are not playable always end in state 0.
                if (item.isPlayable()) {
                    boolean isPlaying = false;
                    MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
                    if (controller != null && controller.getMetadata() != null) {
                        String currentPlaying = controller.getMetadata().getDescription()
                                .getMediaId();
                        // The item's media id is passed through extractMusicId before it is
                        // compared with the controller's current id, so only the extracted id has
                        // to match.
                        String mediaId = DisplayUtils.extractMusicId(item.getDescription().getMediaId());
                        isPlaying = currentPlaying != null && TextUtils.equals(
                                currentPlaying, mediaId);
                    }
                    // Only the item that matches the current metadata looks at playback state:
                    // missing or STATE_ERROR gives 0, STATE_PLAYING gives 3, and any other state
                    // such as paused or buffering gives 2.
                    if (!isPlaying) {
                        state = 1;
                    } else {
                        MediaControllerCompat controller2 = MediaControllerCompat.getMediaController(activity);
                        if (controller2 != null) {
                            PlaybackStateCompat pbState = controller2.getPlaybackState();
                            if (pbState == null ||
                                    pbState.getState() == PlaybackStateCompat.STATE_ERROR) {
                                state = 0;
                            } else if (pbState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                                state = 3;
                            } else {
                                state = 2;
                            }
                        } else {
                            state = 0;
                        }
                    }
                } else {
                    state = 0;
                }

                // cachedState starts at -1, which matches none of the states 0 to 3, so the
                // colours are set on every bind and the computed state is stored in the row's tag.
                if (cachedState == null || cachedState != state) {

                    // States 2 and 3 share the primary colour; states 0 and 1 are both drawn
                    // black.
                    switch (state) {
                        case 1:
                            ((SongViewHolder) holder).primaryText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            ((SongViewHolder) holder).secondaryText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            break;
                        case 2:
                        case 3:
                            ((SongViewHolder) holder).primaryText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
                            ((SongViewHolder) holder).secondaryText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));

                            break;
                        default:
                            ((SongViewHolder) holder).primaryText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            ((SongViewHolder) holder).secondaryText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));

                            break;
                    }
                    ((SongViewHolder) holder).itemRoot.setTag(R.id.tag_mediaitem_state_cache, state);

                }

                if (items.get(position-1).getDescription().getExtras() != null)
                {
                    items.get(position-1).getDescription().getExtras().getBoolean("isExplicit", false);
                }
                // The icon is loaded with Glide only when the description has an icon URI.
                if (items.get(position-1).getDescription().getIconUri() != null){
                    Glide.with(SongsFragment.this.getActivity()).load(items.get(position-1).getDescription().getIconUri()).into(((SongViewHolder) holder).icon);
                }
                // The badge follows the adapter position, so rows 3, 6 and 9 show it; these are
                // items 2, 5 and 8 of the list.
                if(position % 3 == 0)
                    ((SongViewHolder) holder).featuredBadge.setVisibility(View.VISIBLE);
                else ((SongViewHolder) holder).featuredBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header type 1; every other position is the song type 2.
            if(position == 0) return 1;
            else return 2;
        }

        /**
         * Holds the two text lines, the badge and the icon of a song row; itemRoot is the row view
         * that carries the state tag.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public View itemRoot;
            public TextView primaryText;
            public TextView secondaryText;
            public TextView featuredBadge;
            public ImageView icon;
            public SongViewHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                primaryText = itemView.findViewById(R.id.tv_primary_text);
                secondaryText = itemView.findViewById(R.id.tv_secondary_text);
                featuredBadge = itemView.findViewById(R.id.tv_featured);
                icon = itemView.findViewById(R.id.iv_list_icon);

            }
        }

        /**
         * Header row: the constructor makes the play-all/shuffle container visible, and each of
         * its two click listeners shows a short toast using the adapter's context.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout playAllShuffleLayout;
            public LinearLayout shuffleLayout;
            public LinearLayout playAllLayout;


            public HeaderViewHolder(View itemView) {
                super(itemView);
                playAllShuffleLayout = itemView.findViewById(R.id.ll_play_all_shuffle);
                shuffleLayout = itemView.findViewById(R.id.ll_shuffle);
                playAllLayout = itemView.findViewById(R.id.ll_play_all);
                playAllShuffleLayout.setVisibility(View.VISIBLE);
                shuffleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, "Play All Clicked", Toast.LENGTH_SHORT).show();
                    }
                });
                playAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, "Play All Clicked", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
