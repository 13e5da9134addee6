/*
 * Lists shuffle tracks under a fixed header row. Adapter position 0 is the header (view type 1),
 * and each later position p shows tracks[p - 1] (view type 2). Tapping the header's set-default
 * layout calls itemListener with position 0, and track rows get no click handling here.
 */
package app.ringback.settings;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.albums.BackAwareItemListener;
import app.util.Logger;

import com.welleto.sdk.data.RingbackTrackDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class ShuffleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<RingbackTrackDTO> tracks;
    public Context context;
    public BackAwareItemListener itemListener;

    public ShuffleAdapter(Context context, ArrayList<RingbackTrackDTO> tracks, BackAwareItemListener listener) {
        this.tracks = tracks;
        this.context = context;
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, an empty list gives only the header, and n tracks give n + 1
        // rows. For example, 3 tracks give 4 rows.
        if (tracks == null) {
            return 0;
        } else if (tracks.size() == 0) {
            return 1;
        }
        return this.tracks.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the header. getItemViewType returns it only for position 0.
        if(viewType == 1) {
            View itemView = Logger.inflate(parent, R.layout.shuffle_header, parent, false);
            return new ShuffleHeaderViewHolder(itemView);
        }
        View itemView = Logger.inflate(parent, R.layout.shuffle_list_item, parent, false);
        return new ShuffleItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header holders have nothing to bind, so only track rows are filled in.
        if (holder instanceof ShuffleItemViewHolder) {
            ShuffleItemViewHolder itemViewHolder = (ShuffleItemViewHolder) holder;
            // Offset by one for the header: position 1 shows tracks[0] and position 3 shows
            // tracks[2].
            RingbackTrackDTO item = tracks.get(position - 1);
            itemViewHolder.titleText.setText(item.getTrackName());
            itemViewHolder.subtitleText.setText(item.getArtist());

            // Same Glide setup as the track rows: the logo is shown while loading and on error,
            // and exceptions are printed rather than thrown.
            try {
                if (context != null) {
                    DrawableTypeRequest<String> builder = Glide.with(context).load(item.getTrackImagePath());
                    builder.placeholder(R.drawable.onmo_logo);
                    builder.error(R.drawable.onmo_logo);
                    builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                    builder.into(itemViewHolder.iconImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public class ShuffleItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public ImageView iconImage;

        public ShuffleItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_primary_text);
            subtitleText = itemView.findViewById(R.id.tv_secondary_text);
            iconImage = itemView.findViewById(R.id.iv_list_icon);
        }
    }

    public class ShuffleHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout setDefaultLayout;

        public ShuffleHeaderViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once, when the header holder is created. It always reports
            // the clicked layout view with position 0.
            setDefaultLayout = itemView.findViewById(R.id.ll_set_default);
            setDefaultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(v, 0);
                }
            });

        }
    }

}
