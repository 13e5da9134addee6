/*
 * Binds a track list into a RecyclerView, with a play-all/shuffle header at row 0 and one row per
 * track after it. Header clicks call listener.refresh and listener.clear. Each track row reports
 * its track index (adapter position minus one) to onPageChanged on a tap, and to onStateChanged on
 * a long press or the options button. playingPreviewHash is set from outside and picks the row
 * drawn in the highlight colour.
 */
package app.playlist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.mylibrary.TabEventListener;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * This may be null, and the adapter then shows only the header.
     */
    public ArrayList<TrackStoreDTO> tracks = null;
    public TabEventListener listener;
    /**
     * Holds the decimal string of the playing track's preview path hashCode. When null, no row is
     * highlighted.
     */
    public String playingPreviewHash;

    public TrackListAdapter(Context context, ArrayList<TrackStoreDTO> tracks, TabEventListener listener) {
        this.tracks = tracks;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The header row is always present, so the count never drops below 1. Otherwise it is the
        // track count plus one; for example, 4 tracks give 5 rows.
        if (tracks == null || tracks.size() == 0)
            return 1;
        return tracks.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_music_sub_fragment_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_line_list_with_icon_action_button, parent, false);
            return new TrackViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Header click handlers are attached on every bind. The shuffle button background is set
        // in both branches from the application's shuffle flag, so a rebind always matches the
        // current setting.
        if (position == 0) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.playAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.refresh();
                }
            });
            viewHolder.shuffleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clear();
                }
            });

            if (SMPApplication.getInstance().isShuffleEnabled()) {
                viewHolder.shuffleLayout.setBackgroundResource(R.drawable.round_rect_yellow_btn_style_pressed);
            } else {
                viewHolder.shuffleLayout.setBackgroundResource(R.drawable.round_rect_yellow_btn_style_unpressed);
            }
        }

        if (position > 0) {
        TrackViewHolder viewHolder = (TrackViewHolder) holder;
        // Row n shows tracks.get(n - 1).
        TrackStoreDTO track = tracks.get(position-1);

        if (track != null) {
            viewHolder.titleView.setText(track.getTrackName());
            viewHolder.artistView.setText(track.getTrackArtistName());

            // The match uses the same string form PlaylistFragment uses for media ids. Colours are
            // set in both branches because a recycled holder keeps the previous row's colours.
            if(playingPreviewHash !=null && playingPreviewHash.equals(String.valueOf(track.getTrackPreviewPath().hashCode()))){
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                viewHolder.artistView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }else{
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context,R.color.black));
                viewHolder.artistView.setTextColor(ContextCompat.getColor(context,R.color.black));
            }

            if (track.isExplicit()) {
                viewHolder.explicitIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.explicitIcon.setVisibility(View.GONE);
            }

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position captured at bind time, minus one, is the track index handed to
                    // the listener.
                    listener.onStateChanged(position-1);
                    return true;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPageChanged(position-1);
                }
            });
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStateChanged(position-1);
                }
            });


            // Glide keeps both the source and the resized image in its disk cache, and shows the
            // logo as a placeholder while the art loads.
            DrawableTypeRequest<String> req = Glide.with(context).load(track.getTrackImagePath());
            req.diskCacheStrategy(DiskCacheStrategy.ALL);
            req.placeholder(R.drawable.onmo_logo);
            req.into(viewHolder.albumArt);


        }
    }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1). onCreateViewHolder and onBindViewHolder rely on this
        // mapping when they pick and cast holders.
        if (position == 0)
            return 1;
        return 2;
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {


        public TextView titleView;
        public TextView artistView;
        public ImageView explicitIcon;
        public ImageView moreButton;
        public ImageView albumArt;


        public TrackViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_primary_text);
            artistView = (TextView) view.findViewById(R.id.tv_secondary_text);
            explicitIcon = (ImageView) view.findViewById(R.id.iv_explicit_lyrics);
            moreButton = (ImageView) view.findViewById(R.id.iv_more);
            albumArt = (ImageView) view.findViewById(R.id.iv_list_icon);
            // The options button is shown on every track row.
            moreButton.setVisibility(View.VISIBLE);


        }
    }


    /**
     * Uses the header layout shared with PlaylistFragment and reveals only its play-all/shuffle
     * section.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout playAllShuffleLayout, playAllLayout, shuffleLayout;


        public HeaderViewHolder(View view) {
            super(view);
            playAllShuffleLayout = (LinearLayout) view.findViewById(R.id.ll_play_all_shuffle);
            shuffleLayout = (LinearLayout) view.findViewById(R.id.ll_shuffle);
            playAllLayout = (LinearLayout) view.findViewById(R.id.ll_play_all);
            playAllShuffleLayout.setVisibility(View.VISIBLE);
        }
    }

}
