/*
 * RecyclerView adapter that shows each artist in a list as a row with the artist's name and, if
 * the artist has tracks, a pluralised track count. The wording of that count depends on the
 * viewType given to the constructor. Every row uses the same three-line layout, with its action
 * button, more icon and third line hidden. Tapping a row passes the tapped view and its adapter
 * position to the listener, if one was given.
 */
package app.mylibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welleto.smp.dto.ArtistDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import app.albums.BackAwareItemListener;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ArtistDTO> artists;
    public Context context;
    public BackAwareItemListener itemClickListener;
    /**
     * Decides the count wording: 1 to 3 give ringtone text, 5 to 7 give notification-tone text,
     * and any other value leaves the second line empty. The constructor always overwrites the
     * default of 1.
     */
    public int viewType = 1;

    public ArtistAdapter(Context context, ArrayList<ArtistDTO> artists, BackAwareItemListener listener, int viewType) {
        this.artists = artists;
        this.context = context;
        this.itemClickListener = listener;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of throwing.
        if (artists == null) {
            return 0;
        }
        return artists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The framework's viewType parameter hides the field of the same name and is not used, so
        // one layout serves every row and the field only affects the text.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_line_list_with_action_button, parent, false);
        return new ArtistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding, such as a wrong holder type or an out-of-range position, is
        // only printed, so the row can be left partly updated or not updated at all.
        try {
            ArtistViewHolder artistHolder = (ArtistViewHolder) holder;
            ArtistDTO artist = artists.get(position);
            artistHolder.primaryText.setText(artist.getArtistName());
            String artistData = "";
            // With zero tracks no count is built, and the second line is set to empty text.
            if (artist.getNumberOfTracks() != 0) {
                // View types 5, 6 and 7 show a notification tone count
                if (viewType == 5 || viewType == 6 || viewType == 7) {
                    // Counts above 1 pick the plural form by their own value, while 1 or any lower
                    // count uses quantity 1. The real number is still passed as the format
                    // argument, so a count of 3 gives the plural form showing 3.
                    artistData = artistData + context.getResources().getQuantityString(R.plurals.no_of_notificationtones,
                            artist.getNumberOfTracks() > 1 ? artist.getNumberOfTracks() : 1, artist.getNumberOfTracks() + "");
                }
                // View types 1, 2 and 3 show a ringtone count
                if (viewType == 3 || viewType == 2 || viewType == 1) {
                    artistData = artistData + context.getResources().getQuantityString(R.plurals.no_of_ringtones,
                            artist.getNumberOfTracks() > 1 ? artist.getNumberOfTracks() : 1, artist.getNumberOfTracks() + "");
                }

            }
            artistHolder.secondaryText.setText(artistData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        public TextView primaryText;
        public TextView secondaryText;
        public TextView ternaryText;
        public ImageView moreIcon;
        public TextView actionButton;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            primaryText = (TextView) itemView.findViewById(R.id.tv_primary_text);
            secondaryText = (TextView) itemView.findViewById(R.id.tv_secondary_text);
            ternaryText = (TextView) itemView.findViewById(R.id.tv_ternary_text);
            TextView categoryText = (TextView) itemView.findViewById(R.id.tv_category);
            actionButton = (TextView) itemView.findViewById(R.id.tv_action_button);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
            // Only the name and count lines stay visible. The action button, more icon and third
            // line are hidden on every artist row.
            moreIcon.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            ternaryText.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects later inserts or
                    // removals. It can be RecyclerView.NO_POSITION (-1) while a layout is pending.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                }


            });
        }
    }
}
