/*
 * Binds the ringbacks list held by MyRingbacksFragment to rows showing title, artist, a renew or
 * expire date, an explicit badge, price, play button and artwork. mode, one of the fragment's type
 * constants, decides what a tap does: in settings mode the whole row calls itemListener, and in
 * other modes only the edit image does. Play-button taps go to listener. When a track has no valid
 * date, the date is looked up in SMPRingbackCache and written back into the track object, so later
 * binds of that track skip the lookup.
 */
package app.ringback.settings;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.albums.BackAwareItemListener;
import app.util.Logger;

import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class RingbackTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list instance as the fragment's ringbacks. The fragment refills it and then calls
     * notifyDataSetChanged.
     */
    public ArrayList<RingbackTrackDTO> tracks;
    public Context context;
    public BackAwareItemListener itemListener;
    /**
     * Read by TrackViewHolder when each row is created, so it decides the row's click wiring.
     */
    public int mode;
    /**
     * Set after construction. While it is null, play taps do nothing.
     */
    public OnTrackClickListener listener;

    public RingbackTrackAdapter(Context context, ArrayList<RingbackTrackDTO> tracks, int mode, BackAwareItemListener listener) {
        this.context = context;
        this.tracks = tracks;
        this.mode = mode;
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = Logger.inflate(parent, R.layout.three_line_list_with_icon_action_button2, parent, false);

        return new TrackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TrackViewHolder) {
            final TrackViewHolder viewHolder = (TrackViewHolder) holder;
            RingbackTrackDTO item = tracks.get(position);
            viewHolder.titleText.setText(item.getTrackName());
            viewHolder.subtitleText.setText(item.getArtist());
            // Example: a track with a date and autoRenew true shows "renews " plus the date. With
            // autoRenew false it shows "expires " plus the date.
            if (item.getValiddate() != null) {
                if (item.getAutoRenew()) {
                    viewHolder.dateText.setText(Logger.message("renews ").append(item.getValiddate()).toString());
                } else {
                    viewHolder.dateText.setText(Logger.message("expires ").append(item.getValiddate()).toString());
                }
            } else {
                // Cache lookup by track id. A date found there is copied, together with its
                // autoRenew flag, onto item.
                RingbackAssetDTO ringback = new SMPRingbackCache().getRingbackDTO(context, item.getTrackId(), 1);
                if (ringback != null && ringback.getValiddate() != null) {
                    item.setValiddate(ringback.getValiddate());
                    item.setAutoRenew(ringback.getAutoRenew());
                    if (item.getAutoRenew()) {
                        viewHolder.dateText.setText(Logger.message("renews ").append(item.getValiddate()).toString());
                    } else {
                        viewHolder.dateText.setText(Logger.message("expires ").append(item.getValiddate()).toString());
                    }
                }
            }

            // Visibility is set in both branches because holders are recycled and may still carry
            // the previous row's state.
            if (item.isExplicit()) {
                viewHolder.explicitImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.explicitImage.setVisibility(View.GONE);
            }
            if (item.getPrice() != null) {
                viewHolder.priceButton.setText(item.getPrice());
                viewHolder.priceButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.priceButton.setVisibility(View.GONE);
            }
            // Each bind sets a new click listener that captures this bind's position and reads the
            // track from tracks at click time.
            if (this.mode == MyRingbacksFragment.RINGBACK_TYPE_SHUFFLE || this.mode == MyRingbacksFragment.RINGBACK_TYPE_RINGBACK || this.mode == MyRingbacksFragment.RINGBACK_SETTINGS) {
                viewHolder.playButton.setVisibility(View.VISIBLE);
                viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null) {
                            listener.onPreviewClick(viewHolder.playButton, position,  tracks.get(position));
                        }
                    }
                });
            }

            // Glide shows the logo while loading and on error, and caches the source image on
            // disk. Exceptions are printed so that a failed image load does not break the rest of
            // the bind.
            try {
                if (context != null) {
                    DrawableTypeRequest<String> builder = Glide.with(context).load(item.getTrackImagePath());
                    builder.placeholder(R.drawable.onmo_logo);
                    builder.error(R.drawable.onmo_logo);
                    builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                    builder.into(viewHolder.iconImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type and layout.
        return 1;
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView iconImage;
        public CustomPriceButton priceButton;
        public CustomPlayButton playButton;
        public ImageView explicitImage;
        public ImageView editImage;

        public TrackViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_primary_text);
            subtitleText = itemView.findViewById(R.id.tv_secondary_text);
            dateText = itemView.findViewById(R.id.tv_third_text);
            iconImage = itemView.findViewById(R.id.iv_list_icon);
            priceButton = itemView.findViewById(R.id.tv_action_button);
            CustomSMPButton smpButton = itemView.findViewById(R.id.custom_smp_button);
            playButton = itemView.findViewById(R.id.play_btn_ringback);
            explicitImage = itemView.findViewById(R.id.iv_explicit_lyrics);
            editImage = itemView.findViewById(R.id.img_edit);
            // In settings mode the whole row is clickable and the edit icon is hidden. Otherwise
            // only the edit icon reports taps. getAdapterPosition is read at click time, so it
            // reflects the row's current position.
            if (mode == MyRingbacksFragment.RINGBACK_SETTINGS) {
                playButton.setVisibility(View.VISIBLE);
                editImage.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(itemView, getAdapterPosition());
                        }
                    }
                });
            } else {
                editImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(itemView, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    public interface OnTrackClickListener {
        void onPreviewClick(View view, int position, RingbackTrackDTO track);
    }
}
