/*
 * Shows the playlist screen as a list with a create-playlist header, two built-in rows (play queue
 * and recently added) and then the user's cached playlists, and routes taps into dialogs, track
 * lists and playback. loadPlaylists rebuilds the playlists list in place, and the adapter reads
 * that same list object. It runs when the view is created, after a create, rename or confirmed
 * delete, and on each EventBus event while the activity is alive. A row tap reaches onPageChanged
 * with the raw adapter position, while the options button and long press reach onStateChanged with
 * the list index one lower. The options lead to delete confirmation, renaming, or loading a
 * playlist and playing it through the hosting MediaHost activity.
 */
package app.playlist.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.PlaylistCache;
import app.database.SmpSqliteHelper;
import app.mylibrary.MediaItemHolder;
import app.mylibrary.OptionsFragment;
import app.mylibrary.PageEventListener2;
import app.playlist.dialog.CreatePlaylistDialog;
import app.playlist.dialog.DeletePlaylistDialog;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.EmptyEvent;
import app.player.events.ItemDeletedEvent;
import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;
import app.store.common.BottomPaddingDecoration;
import app.media.MediaHost;
import app.util.DisplayUtils;

import com.welleto.player.RingbacktoneService;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.OptionDTO;
import com.welleto.smp.dto.PlaylistDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistFragment extends OptionsFragment {


    public PlaylistAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so it must be changed in place and never replaced.
     * After loadPlaylists, index 0 is the play queue, index 1 is recently added, and the cached
     * playlists follow.
     */
    public ArrayList<PlaylistDTO> playlists = new ArrayList<PlaylistDTO>();
    public MediaHost host;
    public View rootView;

    public PlaylistFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so reload events can arrive before
        // onViewCreated has built the adapter. onDetach unregisters so the bus stops delivering to
        // a detached fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view,
                container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        // The adapter is built before the first load so that loadPlaylists' notifyDataSetChanged
        // reaches it. It receives the playlists list itself, not a copy.
        adapter = new PlaylistAdapter(getActivity(), playlists, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The bottom padding comes from an integer resource in dp and is converted to pixels for
        // the current display.
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().
                        getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));

        loadPlaylists();

        // The cast throws if the hosting activity does not implement MediaHost. playTracks relies
        // on this field being set.
        host = (MediaHost) getActivity();

        // options is inherited from OptionsFragment. These three actions are the ones the listener
        // built in onStateChanged handles.
        options = new TrackOptionsDialog.OptionAction[]{TrackOptionsDialog.OptionAction.PLAY_PLAYLIST, TrackOptionsDialog.OptionAction.RENAME_PLAYLIST, TrackOptionsDialog.OptionAction.DELETE_PLAYLIST};
    }


    /**
     * Rebuilds the list from scratch: it clears it, adds the play queue and recently-added rows,
     * appends the cached playlists, then refreshes the adapter. It needs an attached activity
     * because it reads resources and the content resolver through getActivity(). Example: with
     * three cached playlists the list holds five entries and the adapter shows six rows.
     */
    public void loadPlaylists() {
        playlists.clear();
        PlaylistDTO playingList = new PlaylistDTO();
        PlaylistDTO recentlyAddedList = new PlaylistDTO();

        playingList.setName(getActivity().getResources().getString(R.string.play_queue));
        // 9999 and 9998 are marker ids. The adapter checks them to hide the options button on the
        // two built-in rows.
        playingList.setPlaylistId(9999);
        int count = 0;
        // The queue count is the size of the running service's track list. It stays 0 when the
        // service instance or its list is null.
        RingbacktoneService service = RingbacktoneService.instance;
        if (service != null && service.playlistManager.trackList != null) {
            count = service.playlistManager.trackList.size();

        }
        playingList.setTracksCount(count);

        recentlyAddedList.setPlaylistId(9998);
        recentlyAddedList.setName(getActivity().getResources().getString(R.string.recently_added));

        MediaLoader loader = new MediaLoader(getActivity(), getActivity().getContentResolver());
        loader.loadRecentlyAdded();
        int totalCount = 0;
        SQLiteDatabase db = null;
        try {
            db = SmpSqliteHelper.getInstance(loader.context).getReadableDatabase();
            StringBuffer query = new StringBuffer();
            query.append("SELECT  * FROM " + "table_smp_recently_added_tracks");
            query.append(" ORDER BY lastModification DESC");
            // Only the row count of the recently-added table is used. Any exception is logged and
            // leaves the count at 0.
            Cursor cursor = db.rawQuery(query.toString(), null);
            if (cursor.getCount() > 0) {
                totalCount = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SMPTracksCache", "got exp -->" + e.getMessage());
        } finally {
            // only queried; the database is left open
            if (db != null) {
                db.isOpen();
            }
        }
        recentlyAddedList.setTracksCount(totalCount);

        playlists.add(playingList);
        playlists.add(recentlyAddedList);

        // Cached playlists follow the two built-in entries, so a playlist at list index i appears
        // at adapter position i + 1.
        ArrayList<PlaylistDTO> playlistsCache = (new PlaylistCache(getActivity())).getCachedPlaylists();

        if (playlistsCache.size() > 0) {
            playlists.addAll(playlistsCache);
        }

        // The adapter is still null if a bus event triggers this before onViewCreated has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All three subscribers run on the main thread and simply reload. They skip the reload once
     * the activity is gone or finishing, because loadPlaylists needs getActivity().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent ev) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadPlaylists();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaylistChange(EmptyEvent ev) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadPlaylists();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackChanged(MediaItemHolder ev) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadPlaylists();
        }
    }


    /**
     * Row 0 is the create-playlist header. Each row n >= 1 shows playlists.get(n - 1).
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<PlaylistDTO> playlists;
        public PageEventListener2 listener;

        public class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;
            public ImageView moreButton;

            public PlaylistViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.tv_primary_text);
                subtitleView = (TextView) view.findViewById(R.id.tv_secondary_text);
                TextView featuredView = (TextView) view.findViewById(R.id.tv_featured);
                moreButton = (ImageView) view.findViewById(R.id.iv_more);

                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header row takes position 0, so the list index is the adapter
                        // position minus one. onStateChanged reads playlists with that index
                        // directly.
                        listener.onStateChanged(getAdapterPosition() - 1);  // account for the header
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Adapter positions 1 and 2 are the play queue and recently added, so only
                        // user playlists (position 3 and up) open options on a long press.
                        // Returning false leaves the press unhandled.
                        if(getAdapterPosition() >=3) {
                            listener.onStateChanged(getAdapterPosition() - 1);  // account for the header
                            return true;
                        }
                        return false;
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the options paths, this passes the raw adapter position.
                        // onPageChanged subtracts one itself and treats positions 0, 1 and 2
                        // specially.
                        listener.onPageChanged(getAdapterPosition());
                    }
                });

            }
        }

        public class CreatePlaylistViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout createButton;
            public LinearLayout createLayout;

            public CreatePlaylistViewHolder(View view) {
                super(view);
                createLayout = (LinearLayout) view.findViewById(R.id.ll_create_playlist_layout);
                createButton = (LinearLayout) view.findViewById(R.id.ll_create_playlist);
                createLayout.setVisibility(View.VISIBLE);
                createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This resolves to the fragment's onPageChanged, whose case 0 opens the
                        // name dialog with a null name, which is create mode.
                        onPageChanged(0);
                    }
                });
            }
        }

        public PlaylistAdapter(Context context, ArrayList<PlaylistDTO> playlists, PageEventListener2 listener) {
            this.playlists = playlists;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list gives no rows, and an empty list still shows the header. Otherwise there
            // is one row per playlist plus the header; for example, 5 playlists give 6 rows.
            if (playlists == null)
                return 0;
            if (playlists.size() == 0) {
                return 1;
            }
            return playlists.size() + 1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // View type 1 is only returned for position 0 (see getItemViewType). Every other row
            // uses the two-line layout.
            if (viewType == 1) {
                // TrackListAdapter uses the same header layout, but here only the create-playlist
                // section is made visible.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_music_sub_fragment_header, parent, false);
                return new CreatePlaylistViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_line_list, parent, false);
                return new PlaylistViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Any exception while binding is printed and swallowed, so the row keeps whatever it
            // showed before.
            try{

            if (holder instanceof PlaylistViewHolder) {
                PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
                PlaylistDTO playlist = playlists.get(position-1);
                int count = playlist.getTracksCount();

                playlistViewHolder.titleView.setText(playlist.getName());

                if(count == 0){
                    playlistViewHolder.subtitleView.setText(getResources().getString(R.string.no_songs));
                }else{
                    // The plural quantity is clamped to at least 1, while the real count is passed
                    // as a string format argument. For example, count 1 uses quantity 1 and count
                    // 7 uses quantity 7. A count of 0 takes the branch above instead.
                    playlistViewHolder.subtitleView.setText(getResources().getQuantityString(R.plurals.no_of_songs,count>1?count:1, count+""));
                }

                // The built-in rows (marker ids 9999 and 9998) get no options button. Visibility
                // is set in both branches because holders are recycled between rows.
                if (playlist.getPlaylistId() == 9999 || playlist.getPlaylistId() == 9998) {
                    playlistViewHolder.moreButton.setVisibility(View.GONE);
                } else {
                    playlistViewHolder.moreButton.setVisibility(View.VISIBLE);
                }
            }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 1;
            return 2;
        }
    }

    @Override
    public void onStateChanged(int position) {
        FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
        tr.addToBackStack(null);
        final PlaylistDTO playlist = playlists.get(position);
        final String title = playlist.getName();
        ArrayList<OptionDTO> options = getOptions();
        final TrackOptionsDialog trackOptions = new TrackOptionsDialog();
        Bundle b = new Bundle();
        b.putString("dialog_title", title);
        b.putParcelableArrayList("optionsList", options);
        trackOptions.setArguments(b);
        trackOptions.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionDTO option, int actionId) {
                // The options dialog is closed before any follow-up dialog or playback starts.
                trackOptions.dismiss();
                switch (option.getValue()) {
                    case DELETE_PLAYLIST:

                        confirmDeletePlaylist(PlaylistFragment.this, playlist);
                        break;
                    case RENAME_PLAYLIST:

                        // Passing the current name opens the name dialog in rename mode.
                        openNameDialog(PlaylistFragment.this, playlist.getName());
                        break;
                    case PLAY_PLAYLIST:

                        int playlistId = playlist.getPlaylistId();

                        // loader is final so onComplete can read its tracks after the task
                        // finishes. Those tracks are copied into a new list and played from the
                        // first one.
                        final MediaLoader loader = new MediaLoader(getActivity(), getActivity().getContentResolver());
                        final MediaLoadTask loadTask = new MediaLoadTask(loader, new MediaLoadTask.Listener() {
                            @Override
                            public void onComplete() {
                                ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                                tracks.addAll(loader.tracks);
                                playTracksAt(PlaylistFragment.this, 0, tracks);
                            }
                        });
                        // Playback starts only from onComplete, once the task has filled the
                        // loader, and not at this point.
                        loadTask.execute(8, playlistId, playlistId);
                        break;
                }
            }
        };
        trackOptions.show(tr, "dialog");
    }


    /**
     * Deletes every row of table_smp_playlist whose playlist_name equals the playlist's name,
     * binding the name as a query argument. It returns true if at least one row was removed. A
     * null playlist returns false without opening the database.
     */
    public static boolean deletePlaylist(PlaylistFragment playlistFragment, PlaylistDTO playlist) {
        FragmentActivity ctx = playlistFragment.getActivity();
        boolean success;
        int count;
        if (playlist == null) {
            count = 0;
        } else {
            SQLiteDatabase db = SmpSqliteHelper.getInstance(ctx).
                    getWritableDatabase();
            final String table = "table_smp_playlist";
            final String whereClause = "playlist_name" + "=?";
            final String whereValues[] = new String[]{playlist.getName()};
            count = db.delete(table, whereClause, whereValues);
        }
        success = count > 0 ? true : false;
        return success;
    }

    /**
     * These static helpers only forward to the instance methods, so the options listener can call
     * them with the fragment as an argument.
     */
    public static void openNameDialog(final PlaylistFragment playlistFragment, String name) {

        playlistFragment.showNameDialog(name);
    }

    public static void playTracksAt(PlaylistFragment playlistFragment, int position, ArrayList tracks) {
        playlistFragment.playTracks(position, tracks);
    }

    /**
     * A null name opens CreatePlaylistDialog with no arguments. Otherwise the name and a true
     * change flag go into its arguments for renaming. Action 1 reloads the list; any other result
     * only dismisses the dialog.
     */
    public final void showNameDialog(String name) {

        FragmentTransaction tr = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
        tr.addToBackStack(null);
        CreatePlaylistDialog createPlaylist = new CreatePlaylistDialog();
        if (name != null) {
            Bundle b = new Bundle();
            b.putString("playlaist_name", name);
            b.putBoolean("playlaist_name_change", true);
            createPlaylist.setArguments(b);
        }
        createPlaylist.listener = new CreatePlaylistDialog.CreatePlaylistListener() {

            @Override
            public void onPlaylistCreated(DialogFragment dialog, int actionId) {
                dialog.dismiss();

                switch (actionId) {
                    case 1:
                        loadPlaylists();
                        break;
                }

            }
        };
        createPlaylist.show(tr, "dialog");
    }


    /**
     * Only shows the confirmation; the actual deletion happens in ConfirmDeleteListener after the
     * user confirms. A null playlist still shows the dialog, without a name argument, and
     * deletePlaylist then returns false.
     */
    public static void confirmDeletePlaylist(PlaylistFragment playlistFragment, PlaylistDTO playlist) {


        FragmentTransaction tr = ((AppCompatActivity) playlistFragment.getActivity()).getSupportFragmentManager().beginTransaction();
        tr.addToBackStack(null);
        DeletePlaylistDialog createPlaylist = new DeletePlaylistDialog();

        if (playlist != null) {
            Bundle b = new Bundle();
            b.putString("playlist_name", playlist.getName());
            createPlaylist.setArguments(b);
        }
        createPlaylist.listener = new ConfirmDeleteListener(playlistFragment, playlist);
        createPlaylist.show(tr, "dialog");
    }

    @Override
    public void onPageChanged(int position) {
        FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                showNameDialog(null);
                break;
            case 1:
                String pageTitle = playlists.get(position - 1).getName();
                int playlistCount = playlists.get(position - 1).getTracksCount();

                // An empty queue shows a toast instead of opening an empty track list.
                if (playlistCount == 0) {
                    Toast.makeText(getActivity(), "No Songs are Queued", Toast.LENGTH_SHORT).show();
                } else {

                    int currentFrag = 9;
                    // The built-in lists pass -1 as the playlist id, each with its own screen
                    // type. Only user playlists pass a real id.
                    Fragment fragment = TrackListFragment.newInstance(currentFrag, -1, pageTitle);
                    tr.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_none,
                            R.anim.slide_none, R.anim.slide_none);
                    // The track list is added on top of the current fragment and put on the back
                    // stack, so Back returns to this list.
                    tr.add(R.id.fragment_container, fragment, "PlayQueue");
                    tr.addToBackStack(null);
                    tr.commit();
                }
                break;
            case 2:
                String pageTitle1 = playlists.get(position - 1).getName();
                int playlistCount1 = playlists.get(position - 1).getTracksCount();
                if (playlistCount1 == 0) {
                    Toast.makeText(getActivity(), "No Recently Songs are Added", Toast.LENGTH_SHORT).show();
                } else {

                    int currentFrag = 7;
                    Fragment fragment = TrackListFragment.newInstance(currentFrag, -1, pageTitle1);
                    tr.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_none,
                            R.anim.slide_none, R.anim.slide_none);
                    tr.add(R.id.fragment_container, fragment, "RecentAddedTracks");
                    tr.addToBackStack(null);
                    tr.commit();
                }
                break;
            default:
                // User playlists open even when empty, and each gets a tag that includes its name.
                String pageTitle2 = playlists.get(position - 1).getName();
                int playlistId = playlists.get(position - 1).getPlaylistId();
                int currentFrag = 8;
                Fragment fragment = TrackListFragment.newInstance(currentFrag, playlistId, pageTitle2);
                tr.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_none,
                        R.anim.slide_none, R.anim.slide_none);
                tr.add(R.id.fragment_container, fragment, "Playlist-" + pageTitle2);
                tr.addToBackStack(null);
                tr.commit();
                break;

        }
    }

    /**
     * Hands the track at position to the hosting MediaHost as a media item, with the whole list
     * attached to the intent under songList. A null or empty list only shows a toast. position
     * must be a valid index into tracks.
     */
    public final void playTracks(int position, ArrayList<TrackStoreDTO> tracks) {
        if(tracks==null || tracks.isEmpty()){
            Toast.makeText(context, context.getString(R.string.please_add_song_in_playlist), Toast.LENGTH_SHORT).show();
            return;
        }
        TrackStoreDTO track = tracks.get(position);
        String songName = track.getTrackName();
        String artistId = track.getTrackArtistName();
        // The media id is the decimal string of the preview path's hashCode. This is the same form
        // TrackListAdapter compares against playingPreviewHash to highlight the playing row.
        String key = "" + track.getTrackPreviewPath().hashCode();

        Uri imageURL = Uri.parse(track.getTrackImagePath());
        Uri previewURL = Uri.parse(track.getTrackPreviewPath());
        MediaDescriptionCompat mediaDescription = new MediaDescriptionCompat.Builder().setMediaId(key).setTitle(songName).setSubtitle(null).setDescription(artistId).setIconUri(imageURL).setMediaUri(previewURL).build();
        // Flag 2 is MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.
        MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(mediaDescription, 2);

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("songList", tracks);
        // If host was never set because onViewCreated has not run, the item is dropped without
        // notice.
        if (host != null) {
            host.onMediaItemSelected(mediaItem, intent);
        }
    }


}
