/*
 * Binds a track list to rows that show name, artist, an explicit marker, a play button and an
 * image loaded with Glide. Row and edit-icon taps go to itemClickListener with the row's position,
 * while play taps go through actionListener to the hosting fragment's onPlayClick. listType is
 * fixed at construction and decides which controls each row gets: selection types 0 and 4 hide the
 * edit icon and make the whole row tappable, and types 2 and 6 get no play button setup.
 */
package app.garsadex.ui;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.DrawableTypeRequest;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.util.Logger;

import app.albums.BackAwareItemListener;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int listType;

    public BackAwareItemListener itemClickListener;
    public Context context;
    /**
     * The same list instance that the fragment fills and sorts, so getItemCount and binding see
     * its current contents.
     */
    public ArrayList<TrackStoreDTO> tracks;
    public TrackActionListener actionListener;

    public interface TrackActionListener {
    }

    public TrackListAdapter(Context context, ArrayList<TrackStoreDTO> tracks, int type, BackAwareItemListener listener) {
        this.context = context;
        this.tracks = tracks;
        this.listType = type;
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View trackView = Logger.inflate(viewGroup, R.layout.three_line_list_with_icon_action_button2, viewGroup, false);
        viewHolder = new TrackViewHolder(trackView);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type, so a recycled holder fits any position.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        if (holderBase instanceof TrackViewHolder) {

            final TrackViewHolder holder = (TrackViewHolder) holderBase;

            // position indexes tracks directly, so it must be below getItemCount.
            TrackStoreDTO itemData = tracks.get(position);


            holder.primaryText.setText(itemData.getTrackName());
            holder.secondaryText.setText(itemData.getTrackArtistName());

            // Both branches are needed because a recycled holder may still show the previous
            // track's marker.
            if (itemData.isExplicit()) {
                holder.explicitIcon.setVisibility(View.VISIBLE);
            } else {
                holder.explicitIcon.setVisibility(View.GONE);
            }


            /* No edit option for selection view screen*/
            if (listType == 0 || listType == 4) {
                holder.editIcon.setVisibility(View.GONE);
            }
            if (listType == 1 ||
                    listType == 0 ||
                    listType == 3 ||
                    listType == 5 ||
                    listType == 4 ||
                    listType == 7) {
                holder.playButton.setVisibility(View.VISIBLE);
                // The listener uses the position passed to this bind call, and it relies on
                // actionListener being a TrackActionBridge, as GarsaDexFragment sets it.
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            // the bridge hands play clicks to the hosting fragment
                            ((TrackActionBridge) actionListener).fragment.onPlayClick(holder.playButton, tracks.get(position));
                        }
                    }
                });
            }
            try {
                // Placeholder and error both use the same drawable; SOURCE caches the downloaded
                // original rather than the resized results.
                if (context != null) {
                    DrawableTypeRequest<String> request = Glide.with(context).load(itemData.getTrackImagePath());
                    request.placeholder(R.drawable.onmo_logo);
                    request.error(R.drawable.onmo_logo);
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.into(holder.listIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * An inner, non-static class, so it reads the enclosing adapter's listType and listeners.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public TextView primaryText;
        public TextView secondaryText;
        public TextView thirdText;
        public CustomPlayButton playButton;
        public ImageView listIcon;
        public ImageView editIcon;
        public ImageView explicitIcon;

        public TrackViewHolder(View itemView) {
            super(itemView);
            primaryText = (TextView) itemView.findViewById(R.id.tv_primary_text);
            secondaryText = (TextView) itemView.findViewById(R.id.tv_secondary_text);
            thirdText = (TextView) itemView.findViewById(R.id.tv_third_text);
            listIcon = (ImageView) itemView.findViewById(R.id.iv_list_icon);
            CustomPriceButton actionButton = (CustomPriceButton) itemView.findViewById(R.id.tv_action_button);
            CustomSMPButton customSMPButton = (CustomSMPButton) itemView.findViewById(R.id.custom_smp_button);

            playButton = (CustomPlayButton) itemView.findViewById(R.id.play_btn_ringback);
            explicitIcon = (ImageView) itemView.findViewById(R.id.iv_explicit_lyrics);

            editIcon = (ImageView) itemView.findViewById(R.id.img_edit);

            // getAdapterPosition is read at click time, so the callback gets the row's current
            // position rather than the one it was created at.
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackListAdapter adapter = getAdapter();

                    // Without a listener set, edit taps do nothing.
                    if (adapter.itemClickListener != null) {
                        adapter.itemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });

            if (listType == 1 ||
                    listType == 0 ||
                    listType == 3 ||
                    listType == 5 ||
                    listType == 4 ||
                    listType == 7) {
                // Applies the same visibility rule as onBindViewHolder, once, when the holder is
                // made.
                playButton.setVisibility(View.VISIBLE);
            }
            // The third text line is hidden for every type.
            thirdText.setVisibility(View.GONE);

            // Only selection types make the whole row clickable; other types react only to the
            // edit icon and the play button.
            if (listType == 0 || listType == 4) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackListAdapter adapter = getAdapter();
                        if (adapter.itemClickListener != null) {
                            adapter.itemClickListener.onItemClick(itemView, getAdapterPosition());
                        }
                    }
                });
            }
        }

        final TrackListAdapter getAdapter() {
            return TrackListAdapter.this;
        }
    }
}
