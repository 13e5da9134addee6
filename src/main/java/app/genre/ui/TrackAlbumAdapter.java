/*
 * Recycler adapter that shows each store track as an item with artwork, album name, artist name
 * and an explicit badge, and opens a store screen for that track when the item is tapped. The
 * constructor reads the padding values once from dimension resources, and onBindViewHolder applies
 * them by position. The caller's track list is used directly, so the adapter shows whatever that
 * list holds when the adapter is notified.
 */
package app.genre.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class TrackAlbumAdapter extends RecyclerView.Adapter {
    /**
     * Not copied; it must be non-null because getItemCount calls size().
     */
    public ArrayList<TrackStoreDTO> tracks;
    public Context context;
    public int paddingLarge;
    public int paddingSmall;



    public TrackAlbumAdapter(Context context,ArrayList<TrackStoreDTO> trackStoreDTOs) {
        this.tracks = trackStoreDTOs;
        this.context = context;
        // Without a context both paddings stay 0.
        if (this.context != null) {
            paddingLarge = this.context.getResources().getDimensionPixelOffset(R.dimen.banner_padding_16);
            int paddingMedium = this.context.getResources().getDimensionPixelOffset(R.dimen.banner_padding_8);
            paddingSmall = this.context.getResources().getDimensionPixelOffset(R.dimen.banner_padding_4);
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackAlbumViewHolder viewHolder = (TrackAlbumViewHolder) holder;
        TrackStoreDTO trackStoreDTO = tracks.get(position);
        View view = viewHolder.rootView;
        // The first item gets the large left padding and the last item the large right padding. A
        // list of one item matches position 0 only, so that item gets no large right padding.
        if (position == 0) {
            view.setPadding(paddingLarge,paddingSmall,paddingSmall,paddingSmall);
        } else if (getItemCount()-1 == position){
            view.setPadding(paddingSmall,paddingSmall,paddingLarge,paddingSmall);
        } else {
            view.setPadding(paddingSmall,paddingSmall,paddingSmall,paddingSmall);
        }

        viewHolder.albumNameView.setText(trackStoreDTO.getAlbumName());
        viewHolder.artistNameView.setText(trackStoreDTO.getTrackArtistName());
        if (trackStoreDTO.isExplicit()) {
            viewHolder.explicitView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.explicitView.setVisibility(View.GONE);
        }
        try {
            // Clears the recycled view's old artwork before the new image loads.
            viewHolder.artworkView.setImageDrawable(null);
            DrawableTypeRequest<String> request = Glide.with(context).load(trackStoreDTO.getTrackImagePath());
            // The logo shows while the image loads and also when loading fails.
            request.placeholder(R.drawable.onmo_logo);
            request.error(R.drawable.onmo_logo);
            // SOURCE keeps the downloaded original in Glide's disk cache.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.crossFade();
            request.into(viewHolder.artworkView);
        } catch (Exception e) {
            // Image loading failures are ignored
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = Logger.inflate(parent, R.layout.track_album_view_item, null, false);
        RecyclerView.ViewHolder holder = new TrackAlbumViewHolder(v);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // All items share a single view type
        return 2;
    }


    public class TrackAlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView artworkView;
        public TextView artistNameView;
        public TextView albumNameView;
        public ImageView explicitView;
        public LinearLayout rootView;
        public TrackAlbumViewHolder(View itemView) {
            super(itemView);
            artworkView = (ImageView)itemView.findViewById(R.id.iv_list_icon);
            albumNameView = (TextView)itemView.findViewById(R.id.tv_primary_text);
            artistNameView = (TextView)itemView.findViewById(R.id.tv_secondary_text);
            explicitView = (ImageView)itemView.findViewById(R.id.iv_explicit_lyrics);
            rootView = (LinearLayout) itemView.findViewById(R.id.ll_root);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the adapter's context to be an Activity; any other Context throws
                    // ClassCastException here.
                    final Activity activity = (Activity)context;
                    // getAdapterPosition is read at click time, so the intent carries the track
                    // bound to the item at that moment.
                    activity.startActivity(StoreSeeAllActivity.createTrackStoreIntent(activity,
                            tracks.get(getAdapterPosition())));
                    activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                }
            });
        }
    }
}
