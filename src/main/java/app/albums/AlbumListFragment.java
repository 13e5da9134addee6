/*
 * Shows albums in a two-column grid and opens a details screen for the tapped one. onCreateView
 * inflates the layout, and onViewCreated reads the optional artist id, attaches the grid and
 * adapter, then calls loadAlbums. loadAlbums runs a MediaLoadTask and, on completion, copies the
 * loader's albums into the shared albums list. The adapter and the view holders are inner classes
 * that read that same list, so a refresh changes its contents and then notifies the adapter.
 */
package app.albums;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;

import com.welleto.smp.ActivityAlbumDeatils;
import com.welleto.smp.dto.AlbumDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Albums of the device library in a grid: all albums (My Music tab) or, with the arguments
 * "artist_id"/"artist_name", the albums of one artist. A tap opens the album's tracks.
 */
public class AlbumListFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    public ArrayList<AlbumDTO> albums = new ArrayList<>();
    /**
     * -1 means no artist filter; loadAlbums and openAlbum both read it.
     */
    public int artistId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onViewCreated looks up the list inside it.
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // A missing key keeps -1, so the fragment lists all albums.
            artistId = getArguments().getInt("artist_id", -1);
        }
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter exists, since the completion callback notifies it.
        loadAlbums();
    }

    public final void loadAlbums() {
        // getActivity() is dereferenced here, so this must run while the fragment is attached.
        final MediaLoader loader = new MediaLoader(getActivity(), getActivity().getContentResolver());
        // The task's first argument picks the query: 1 when artistId is -1, otherwise 4. For
        // example, artistId 12 executes with (4, 12, -1).
        new MediaLoadTask(loader, new MediaLoadTask.Listener() {
            @Override
            public void onComplete() {
                // The list object is emptied and refilled rather than replaced, because the
                // adapter reads this same field.
                albums.clear();
                albums.addAll(loader.albums);
                // The data is updated even after detaching, but the adapter is notified only while
                // the fragment is added.
                if (isAdded()) {
                    adapter.notifyDataSetChanged();
                }
            }
        }).execute(artistId == -1 ? 1 : 4, artistId, -1);
    }

    public final void openAlbum(AlbumDTO album) {
        Intent intent = new Intent(getActivity(), ActivityAlbumDeatils.class);
        intent.putExtra("album_id", album.getAlbumId());
        intent.putExtra("artist_id", artistId);
        intent.putExtra("album_name", album.getAlbumTitle());
        intent.putExtra("song_count", album.getSongCount());
        intent.putExtra("album_data", (java.io.Serializable) album);
        startActivity(intent);
        // The transition override must follow startActivity to apply to the activity just started.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_album_view_item, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            AlbumDTO album = albums.get(position);
            holder.titleView.setText(album.getAlbumTitle());
            holder.artistView.setText(album.getArtistName());
            // The logo shows while loading and if loading fails; SOURCE keeps the original fetched
            // data in Glide's disk cache.
            Glide.with(holder.itemView.getContext()).load(album.getAlbumIconUri())
                    .placeholder(R.drawable.onmo_logo)
                    .error(R.drawable.onmo_logo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.iconView);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView artistView;
        public ImageView iconView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_primary_text);
            artistView = itemView.findViewById(R.id.tv_secondary_text);
            iconView = itemView.findViewById(R.id.iv_list_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the row is not bound to a
                    // current position, so such taps are ignored.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        openAlbum(albums.get(position));
                    }
                }
            });
        }
    }
}
