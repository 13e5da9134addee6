package app.genre.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.albums.BackAwareItemListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Adapter over a list shared with its owner. The owner mutates that list and then calls
 * notifyDataSetChanged.
 */
public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Tracks currently shown in this adapter. */
    public ArrayList<TrackStoreDTO> tracks;
    /** Context used for image loading. */
    public Context context;
    /** Optional tap listener fired when a row or button is tapped. */
    public BackAwareItemListener listener;

    /**
     * Creates the adapter with an initial track list and an optional click listener.
     *
     * @param context  Context for image loading.
     * @param tracks   Initial track data set; the list reference is retained.
     * @param listener Callback fired on row/button tap, or {@code null} for no callback.
     */
    public TrackListAdapter(Context context, ArrayList<TrackStoreDTO> tracks, BackAwareItemListener listener) {
        this.context = context;
        this.tracks = tracks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // tracks must not be null.
        return tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_line_list_with_icon_action_button, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder viewHolder = (TrackViewHolder) holder;
            TrackStoreDTO dto = tracks.get(position);

            viewHolder.titleText.setText(dto.getTrackName());
            viewHolder.subtitleText.setText(dto.getTrackArtistName());
            // The badge is set both ways because holders are recycled. A reused row would
            // otherwise keep the previous track's badge.
            if (dto.isExplicit()) {
                viewHolder.explicitIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.explicitIcon.setVisibility(View.GONE);
            }

            // Exceptions from image loading are caught and printed so that binding continues. The
            // logo is shown while loading and on error, and DiskCacheStrategy.SOURCE caches the
            // original image on disk.
            try {
                if (context != null) {
                    DrawableTypeRequest<String> request = Glide
                            .with(context).load(dto.getTrackImagePath());
                    request.placeholder(R.drawable.onmo_logo);
                    request.error(R.drawable.onmo_logo);
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.into(viewHolder.iconView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type.
        return 1;
    }

    /** Recycled holder for a single track row. */
    public class TrackViewHolder extends RecyclerView.ViewHolder {

        /** Primary label — track name. */
        public TextView titleText;
        /** Secondary label — artist name. */
        public TextView subtitleText;
        /** Leading icon displaying the track cover art. */
        public ImageView iconView;
        /** Price button showing the bundle item info label. */
        public CustomPriceButton priceButton;
        /** Explicit-content badge. */
        public ImageView explicitIcon;
        /** Action button; made visible in the constructor. */
        public CustomSMPButton smpButton;

        /**
         * Binds view references and wires tap and button-tap callbacks to the adapter listener.
         *
         * @param itemView The inflated row layout.
         */
        public TrackViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_primary_text);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_secondary_text);
            iconView = (ImageView) itemView.findViewById(R.id.iv_list_icon);
            priceButton = (CustomPriceButton) itemView.findViewById(R.id.tv_action_button);
            explicitIcon = (ImageView) itemView.findViewById(R.id.iv_explicit_lyrics);
            smpButton = (CustomSMPButton) itemView.findViewById(R.id.custom_smp_button);
            smpButton.setVisibility(View.VISIBLE);
            // The price button shows a fixed info label, not a price.
            priceButton.setAllCaps(true);
            priceButton.setText(R.string.bundle_item_info);
            // A button tap and a row tap report the same thing. getAdapterPosition can be
            // RecyclerView.NO_POSITION during layout changes, and it is passed on unchanged.
            priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

}
