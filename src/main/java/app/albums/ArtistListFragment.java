/*
 * Lists the device's artists in a RecyclerView and opens details or options for each one.
 * loadArtists runs a MediaLoadTask and refills the shared artists list in place; the adapter holds
 * the same list, so notifyDataSetChanged is enough to show the new rows. The fragment is
 * registered on EventBus from onAttach to onDetach, and an ItemDeletedEvent triggers a full
 * reload. A row tap reaches onPageChanged, which pushes an ArtistDetailsFragment. The more button
 * reaches onStateChanged, which opens a TrackOptionsDialog; the chosen option loads that artist's
 * tracks and then hands them to performAction.
 */
package app.albums;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;
import app.mylibrary.OptionsFragment;
import app.mylibrary.PageEventListener2;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.store.common.BottomPaddingDecoration;

import app.util.Logger;
import app.util.DisplayUtils;
import app.playback.PlaybackManager;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.ArtistDTO;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class to load and store artist details
 */
public class ArtistListFragment extends OptionsFragment {

    /**
     * The adapter keeps this same list object, so it must be changed in place (clear and add),
     * never reassigned, or the rows stop updating.
     */
    public ArrayList<ArtistDTO> artists = new ArrayList<>();
    public ArtistAdapter adapter;
    public RecyclerView recyclerView;
    public View rootView;
    /**
     * Refilled by the option callback just before performAction, and that call receives this list.
     */
    public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();

    public ArtistListFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so events stop reaching the fragment once it
        // is detached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        // default options
        options = TrackOptionsDialog.getOptionsForType(0);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent event) {
        // The position is read but not used; the whole list is reloaded instead of removing one
        // row.
        int position = event.position;
        // A reload needs a live activity for the loader and a created adapter for the notify step;
        // before onViewCreated the adapter is still null, so the event is ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (adapter != null) {
                loadArtists();
            }
        }
    }

    /**
     * Load all Artist
     */
    public final void loadArtists() {

        // Builds the loader on the activity's content resolver, which ties each reload to the
        // currently attached activity.
        MediaLoader loader = new MediaLoader(getActivity(),
                getActivity().getContentResolver());

        new MediaLoadTask(loader, new MediaLoadTask.Listener() {
            @Override
            public void onComplete() {
                // Cleared first, so a reload after a delete replaces the rows instead of appending
                // duplicates.
                artists.clear();
                for (ArtistDTO artistDTO : loader.artists) {

                    // skip artists with a missing or blank name
                    if (artistDTO.getArtistName() != null && !artistDTO.getArtistName().trim().equals("")) {
                        artists.add(artistDTO);
                    }
                }

                // String.compareTo compares by character code, so the order is case-sensitive:
                // "Zed" sorts before "abba".
                Collections.sort(artists, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        ArtistDTO first = (ArtistDTO) o1;
                        ArtistDTO second = (ArtistDTO) o2;

                        return first.getArtistName().compareTo(second.getArtistName());
                    }
                });
                StringBuilder builder = new StringBuilder().append("all artiest loaded --->");
                Logger.appendList(artists, builder);
                // Both branches refresh the adapter, so an emptied list also clears the old rows;
                // only the empty case adds the empty view.
                if (artists.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    showEmptyView(rootView, 5);
                }
                // Goes through onMessage below, which refreshes PlaybackManager only for the first
                // two PlayerMessage ordinals.
                onMessage(PlayerMessage.ONLY_DISMISS_DIALOG);
            }
        }).execute(2, -1, -1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses the rootView stored in onCreateView, which is the same view passed in here.
        recyclerView = rootView.findViewById(R.id.rv_list);
        // Passes this fragment as the PageEventListener2, so a row tap calls onPageChanged and the
        // more button calls onStateChanged.
        adapter = new ArtistAdapter(getActivity(), artists, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The bottom padding comes from an integer resource in dp and is converted to pixels
        // before the decoration is built.
        BottomPaddingDecoration bottomPaddingDecoration = new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity()));
        recyclerView.addItemDecoration(bottomPaddingDecoration);
        // Runs only after the adapter exists, because the task's onComplete calls
        // adapter.notifyDataSetChanged.
        loadArtists();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onMessage(PlayerMessage message) {
        int ordinal = message.ordinal();
        // Only ordinals 0 and 1 refresh playback; every other message is ignored here.
        if (ordinal == 0 || ordinal == 1) {
            PlaybackManager.getInstance().refresh();
        }
    }

    /**
     * The adapter of the recycler view
     */
    public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<ArtistDTO> artists;
        public PageEventListener2 clickListener;

        public ArtistAdapter(Context context, ArrayList<ArtistDTO> artists, PageEventListener2 clickListener) {
            // Stores the caller's list by reference, not a copy, which is why changes to the
            // fragment's artists list show up here.
            this.artists = artists;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, giving zero rows.
            return artists == null ? 0 : artists.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = Logger.inflate(parent, R.layout.three_line_list_with_action_button, parent, false);
            return new ArtistViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ArtistViewHolder artistViewHolder;
            try {
                artistViewHolder = (ArtistViewHolder) holder;
                ArtistDTO item = artists.get(position);
                artistViewHolder.primaryText.setText(item.getArtistName());
                // Counts of 0 or 1 both select the quantity-1 plural form, but the real count is
                // still the formatted argument; for example, 0 albums picks the singular form with
                // "0".
                int albums = item.getNumberOfAlbums() > 1 ? item.getNumberOfAlbums() : 1;
                String num_of_albums = ArtistListFragment.this.getResources().getQuantityString(R.plurals.no_of_albums,
                        albums, item.getNumberOfAlbums() + "");
                int tracks = item.getNumberOfTracks() > 1 ? item.getNumberOfTracks() : 1;
                String num_of_tracks = ArtistListFragment.this.getResources().getQuantityString(R.plurals.no_of_songs,
                        tracks, item.getNumberOfTracks() + "");
                artistViewHolder.secondaryText.setText(num_of_albums + ", " + num_of_tracks);
                // A new listener is attached on each bind and captures the position at bind time,
                // so it is current as long as the row is rebound after changes.
                artistViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onStateChanged(position);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public class ArtistViewHolder extends RecyclerView.ViewHolder {

            public TextView primaryText, secondaryText, ternaryText, actionButton;
            public ImageView moreButton;

            public ArtistViewHolder(View itemView) {
                super(itemView);
                primaryText = itemView.findViewById(R.id.tv_primary_text);
                secondaryText = itemView.findViewById(R.id.tv_secondary_text);
                ternaryText = itemView.findViewById(R.id.tv_ternary_text);

                TextView category = itemView.findViewById(R.id.tv_category);
                actionButton = itemView.findViewById(R.id.tv_action_button);
                moreButton = itemView.findViewById(R.id.iv_more);
                // The shared three-line layout is trimmed here: the more button is shown, and the
                // action button and third line are hidden.
                moreButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                ternaryText.setVisibility(View.GONE);
                // set listeners
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageEventListener2 listener = outerAdapter().clickListener;
                        if (listener != null) {
                            // Reads the adapter position at click time rather than a position
                            // captured at bind time.
                            listener.onPageChanged(getAdapterPosition());
                        }
                    }
                });
            }

            final ArtistAdapter outerAdapter() {
                return ArtistAdapter.this;
            }
        }
    }

    @Override
    public void onPageChanged(int position) {
        Fragment fragment;
        // The artist_id and artist_name keys match those ArtistDetailsFragment reads from its
        // arguments.
        ArtistDTO artistDTO = artists.get(position);
        fragment = new ArtistDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("artist_id", artistDTO.getArtistId());
        bundle.putString("artist_name", artistDTO.getArtistName());
        fragment.setArguments(bundle);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Sets the enter, exit, pop-enter and pop-exit animations, so going back plays the reverse
        // slide.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // add keeps the list fragment underneath instead of replacing it, and the back stack entry
        // lets a back press remove the details page.
        ft.add(R.id.fragment_container,
                fragment, "AlbumsByArtist");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onStateChanged(int position) {
        // show options
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // dialog.show commits this transaction, and because it is on the back stack, a back press
        // dismisses the dialog.
        fragmentTransaction.addToBackStack(null);
        ArtistDTO artistDTO = artists.get(position);
        ArrayList<OptionDTO> options = getOptions();
        TrackOptionsDialog dialog = new TrackOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", artistDTO.getArtistName());
        bundle.putParcelableArrayList("optionsList", options);
        dialog.setArguments(bundle);
        // Keeps the fragment, position and dialog as fields so the nested load callback can reach
        // them after the dialog has closed.
        class ArtistOptionListener implements TrackOptionsDialog.OnOptionSelectedListener {

            private final ArtistListFragment fragment;
            private final int position;
            private final TrackOptionsDialog dialog;

            ArtistOptionListener(ArtistListFragment fragment, int position, TrackOptionsDialog dialog) {
                this.fragment = fragment;
                this.position = position;
                this.dialog = dialog;
            }

            @Override
            public void onOptionSelected(final OptionDTO option, int optionType) {
                // Uses the constructor that takes only a content resolver, unlike the list load
                // above.
                final MediaLoader loader = new MediaLoader(
                        fragment.getActivity().getContentResolver());

                class TracksLoadedCallback implements MediaLoadTask.Listener {

                    private final MediaLoader loader;
                    private final ArtistOptionListener listener;
                    private final OptionDTO option;

                    TracksLoadedCallback(ArtistOptionListener listener, MediaLoader loader, OptionDTO option) {
                        this.listener = listener;
                        this.loader = loader;
                        this.option = option;
                    }

                    @Override
                    public void onComplete() {
                        // The fragment's tracks list is replaced with the loaded tracks before
                        // performAction receives it.
                        listener.fragment.tracks.clear();
                        listener.fragment.tracks.addAll(loader.tracks);
                        String msg = "all LOAD_ARTIST_TRACKS --->" + loader.tracks.size();
                        Bundle bundle = new Bundle();
                        // The artist is read from the artists list when loading finishes, so the
                        // list must still hold the same artist at that position.
                        bundle.putParcelable("artistDTO", artists.get(position));
                        listener.fragment.performAction(option, listener.fragment.tracks, null, bundle);
                    }
                }

                // The artist's id is passed as the third execute argument, so the load is scoped
                // to that one artist.
                new MediaLoadTask(loader, new TracksLoadedCallback(this, loader, option))
                        .execute(6, -1, artists.get(position).getArtistId());
                // The dialog closes as soon as the load starts; performAction runs later, once the
                // task completes.
                dialog.dismiss();

            }
        }
        // Set before show, so the dialog already has its listener when an option can first be
        // picked.
        dialog.listener = new ArtistOptionListener(this, position, dialog);
        dialog.show(fragmentTransaction, "dialog");
    }
}
