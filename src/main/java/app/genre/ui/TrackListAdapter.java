package app.genre.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.albums.BackAwareItemListener;

import c.b.a.g_2;
import c.b.a.j;
import c.b.a.r.i.b_2;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class TrackListAdapter extends RecyclerView.f_2<RecyclerView.b0> {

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
    public int a() {
        return tracks.size();
    }

    @Override
    public RecyclerView.b0 b(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_line_list_with_icon_action_button, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void b(RecyclerView.b0 holder, int position) {
        if (holder instanceof TrackViewHolder) {
            TrackViewHolder viewHolder = (TrackViewHolder) holder;
            TrackStoreDTO dto = tracks.get(position);

            viewHolder.titleText.setText(dto.getTrackName());
            viewHolder.subtitleText.setText(dto.getTrackArtistName());
            if (dto.isExplicit()) {
                viewHolder.explicitIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.explicitIcon.setVisibility(View.GONE);
            }

            try {
                if (context != null) {
                    g_2 request = j
                            .b(context).a(dto.getTrackImagePath());
                    request.l_2 = R.drawable.onmo_logo;
                    request.a(R.drawable.onmo_logo);
                    request.x = b_2.SOURCE;
                    request.a(viewHolder.iconView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int a(int position) {
        return 1;
    }

    /** Recycled holder for a single track row. */
    public class TrackViewHolder extends RecyclerView.b0 {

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
            priceButton.setAllCaps(true);
            priceButton.setText(R.string.bundle_item_info);
            priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, d());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemView, d());
                    }
                }
            });
        }
    }

}
