package app.playlist.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.k.k;

import b.l.a.b_2;

import app.database.PlaylistCache;

import app.music.client.mylibrary.LibraryPage;

import app.common.util.helper.Logger;

import com.welleto.smp.dto.PlaylistDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Dialog listing the saved playlists to add to, with an entry for creating a new playlist.
 */
public class AddToPlaylistDialog extends b_2
{

    public LinearLayout dialogView;
    public PlaylistOptionsAdapter adapter;
    public RecyclerView playlistView;
    public ArrayList<PlaylistDTO> playlists;
    public OnPlaylistSelectedListener listener;

    @Override
    public Dialog l(Bundle savedInstanceState)
    {
        LayoutInflater inflater = h().getLayoutInflater();

        FragmentActivity activity = h();
        k.a_2 builder = new k.a_2(activity);

        playlists = new ArrayList<PlaylistDTO>();

        dialogView = (LinearLayout) inflater.inflate(R.layout.add2playlist_dialog, null);
        playlistView = (RecyclerView) dialogView.findViewById(R.id.rv_options_list);

        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(A().getString(R.string.add_to_playlist));

        adapter = new PlaylistOptionsAdapter();

        h();
        LinearLayoutManager layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL, false);
        playlistView.setLayoutManager(layoutManager);
        playlistView.setAdapter(adapter);

        builder.a(dialogView);

        LinearLayout createPlaylist = (LinearLayout) dialogView.findViewById(R.id.ll_create_playlist);
        createPlaylist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((LibraryPage.AddToPlaylistCallback) listener).onPlaylistPicked(null);
            }
        });

        /** set cached playlists into the adapter list for view. */
        FragmentActivity context = h();
        PlaylistCache playlistCache = new PlaylistCache(context);
        ArrayList<PlaylistDTO> cachedPlaylists = playlistCache.getCachedPlaylists();
        if(cachedPlaylists.size() > 0){
            playlists.addAll(cachedPlaylists);
            if(adapter != null) {
                // tell the list that its data changed
                adapter.a_5.a();
            }
        }

        return builder.a();
    }

    @Override
    public void a(View view, Bundle savedInstanceState)
    {
    }

    public class PlaylistOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = Logger.inflate(parent, R.layout.simple_option_list_item, parent, false);
            return new PlaylistViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PlaylistViewHolder playlistOptionHolder = (PlaylistViewHolder) holder;
            playlistOptionHolder.titleView.setText(playlists.get(position).getName());
        }

        @Override
        public int getItemCount()
        {
            return playlists.size();
        }

        public class PlaylistViewHolder extends RecyclerView.ViewHolder
        {
            public TextView titleView;
            public View itemView;

            public PlaylistViewHolder(View itemView)
            {
                super(itemView);
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.tv_option_title);
                this.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ((LibraryPage.AddToPlaylistCallback) listener).onPlaylistPicked(playlists.get(c()));
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host that receives the chosen playlist.
     */
    public interface OnPlaylistSelectedListener
    {
    }
}
