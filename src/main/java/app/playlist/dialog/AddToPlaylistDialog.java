/*
 * Builds an "add to playlist" picker whose list is filled from PlaylistCache when the dialog is
 * created. The inner PlaylistOptionsAdapter reads the outer playlists field directly, so it shows
 * whatever onCreateDialog put there. Choices go to the listener field: a tapped playlist row
 * passes its PlaylistDTO, and the separate create row passes null. The host must assign listener
 * before the user taps, because both click paths call it without a null check.
 */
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

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;

import app.database.PlaylistCache;


import app.util.Logger;

import com.welleto.smp.dto.PlaylistDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Dialog listing the saved playlists to add to, with an entry for creating a new playlist.
 */
public class AddToPlaylistDialog extends DialogFragment
{

    public LinearLayout dialogView;
    public PlaylistOptionsAdapter adapter;
    public RecyclerView playlistView;
    /**
     * Backing list for the adapter; replaced with a fresh empty list on each onCreateDialog, then
     * filled from the cache.
     */
    public ArrayList<PlaylistDTO> playlists;
    public OnPlaylistSelectedListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        playlists = new ArrayList<PlaylistDTO>();

        // Inflated with a null parent because AlertDialog.Builder.setView attaches it later.
        dialogView = (LinearLayout) inflater.inflate(R.layout.add2playlist_dialog, null);
        playlistView = (RecyclerView) dialogView.findViewById(R.id.rv_options_list);

        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.add_to_playlist));

        adapter = new PlaylistOptionsAdapter();

        getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        playlistView.setLayoutManager(layoutManager);
        // The adapter is attached while playlists is still empty, so the cached rows added below
        // need notifyDataSetChanged to appear.
        playlistView.setAdapter(adapter);

        builder.setView(dialogView);

        LinearLayout createPlaylist = (LinearLayout) dialogView.findViewById(R.id.ll_create_playlist);
        createPlaylist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // null tells the listener that the create-new row was chosen rather than an
                // existing playlist.
                listener.onPlaylistSelected(null);
            }
        });

        /** set cached playlists into the adapter list for view. */
        FragmentActivity context = getActivity();
        PlaylistCache playlistCache = new PlaylistCache(context);
        ArrayList<PlaylistDTO> cachedPlaylists = playlistCache.getCachedPlaylists();
        // With no cached playlists the list stays empty and only the create row can be chosen.
        if(cachedPlaylists.size() > 0){
            playlists.addAll(cachedPlaylists);
            if(adapter != null) {
                // tell the list that its data changed
                adapter.notifyDataSetChanged();
            }
        }

        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    }

    /**
     * Adapter over the dialog's playlists list, with one row per entry showing the playlist name;
     * getItemCount follows playlists.size().
     */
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
                // The click listener is attached once per holder, not per bind, so it looks up the
                // playlist by getAdapterPosition at tap time and a recycled holder reports the row
                // it currently shows.
                this.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        listener.onPlaylistSelected(playlists.get(getAdapterPosition()));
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
        /**
         * Receives the chosen playlist, or null when the create row was tapped.
         */
        void onPlaylistSelected(PlaylistDTO playlist);
    }
}
