/*
 * Feeds a RecyclerView of the user's library. Adapter position 0 is a header with shortcut entries
 * and a recently played section, and each later position maps to the track at index position minus
 * 1. getItemViewType marks the header as type 1 and tracks as type 2, and onCreateViewHolder
 * builds the matching holder. Track rows highlight the one whose preview path hash equals
 * previewKey, load artwork with Glide, open an options dialog and report taps to the
 * OptionsFragment callback. Header taps go through listener, which the caller must set; the
 * options path also needs it to be an ItemActionListener.
 */
package app.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.albums.BackAwareItemListener;
import app.mylibrary.OptionSelectListener;
import app.mylibrary.OptionsFragment;
import app.mylibrary.ItemActionListener;
import app.playlist.dialog.TrackOptionsDialog;
import app.store.common.FontManager;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public LibraryListener listener;
  public Context context;
  /**
   * Compared with String.valueOf(previewPath.hashCode()). For example, a path whose hashCode is
   * -42 matches previewKey "-42". Null highlights no row.
   */
  public String previewKey;
  /**
   * Tablet and phone use different string arrays. HeaderViewHolder reads headerIcons[i] for each
   * string, so headerIcons needs at least as many entries as headerItems (2 on tablet, 5 on
   * phone).
   */
  public String[] headerItems = SMPApplication.isTablet() ? SMPApplication.getAppContext().getResources().getStringArray(R.array.my_library_header_items_tablet)
        : SMPApplication.getAppContext().getResources().getStringArray(R.array.my_library_header_items);
  public int[] headerIcons = SMPApplication.isTablet() ? new int[]{R.drawable.ic_no_artist_24px, R.drawable.ic_no_song_24px}
        : new int[]{R.drawable.ic_no_artist_24px, R.drawable.ic_no_song_24px, R.drawable.ic_rbt_48px, R.drawable.ic_downloads_24px, R.drawable.ic_no_song_24px};
  public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
  public OptionsFragment callback;

  /**
   * The list reference is stored, not copied, so the caller's later edits change what this adapter
   * shows once it is notified.
   */
  public LibraryAdapter(Context context, ArrayList<TrackStoreDTO> arrayList, OptionsFragment callback) {
    tracks = arrayList;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public int getItemCount() {
    // One extra slot holds the header, so an empty track list still gives a count of 1 and the
    // header is shown.
    return tracks.size() + 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {// return header viewholder
      return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.my_library_list_header, parent, false));
    } else {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_line_list_with_action_button, parent, false);
      return new TrackViewHolder(v);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    try {
      if (holder instanceof TrackViewHolder) {
        final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
        // Position 1 maps to tracks index 0 because position 0 is the header.
        final TrackStoreDTO track = tracks.get(position - 1);
        trackViewHolder.titleView.setText(track.getTrackName());
        trackViewHolder.subtitleView.setText(track.getTrackArtistName());
        // The matching row gets the primary color and a bold title. The else branch resets color
        // and font because holders are recycled and may still carry an earlier highlight.
        if (previewKey != null && previewKey.equals(String.valueOf(track.getTrackPreviewPath().hashCode()))) {
          trackViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
          trackViewHolder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
          FontManager.applyToTextView(context, trackViewHolder.titleView, FontManager.boldFont );
        } else {
          trackViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
          trackViewHolder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.black));
          FontManager.applyToTextView(context, trackViewHolder.titleView, FontManager.romanFont );
        }
        trackViewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Opens the track options dialog through the library fragment
            LibraryListener itemListener = listener;
            // Uses the position captured when this row was bound, shifted past the header.
            int trackIndex = position - 1;
            // The cast needs listener to be an ItemActionListener. The dialog's track and options
            // come from that listener's fragment, not from this adapter's tracks list.
            ItemActionListener actionListener = (ItemActionListener) itemListener;
            FragmentTransaction transaction = actionListener.fragment.getActivity().getSupportFragmentManager().beginTransaction();
            // Adding to the back stack lets Back close the dialog by popping this transaction,
            // which show() commits.
            transaction.addToBackStack(null);
            TrackOptionsDialog optionsDialog = TrackOptionsDialog.newInstance(actionListener.fragment.tracks.get(trackIndex), actionListener.fragment.getOptions());
            // The dialog's selection listener gets the same trackIndex that picked the track
            // above.
            optionsDialog.listener = new OptionSelectListener(actionListener, optionsDialog, trackIndex);
            optionsDialog.show(transaction, "dialog");
          }
        });
        trackViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Passes the track index, not the adapter position, to the OptionsFragment.
            callback.onPageChanged(position - 1);
          }
        });
        try {//Loads the track artwork into the list icon
          if (context != null) {
            // The logo is shown while loading (placeholder) and if loading fails (error).
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
            DrawableTypeRequest<String> request = Glide.with(context).load(track.getTrackImagePath());
            request.error(R.drawable.onmo_logo);
            request.placeholder(R.drawable.onmo_logo);
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.into(trackViewHolder.artworkView);
          }
        } catch (Exception e) {
          // A failed image request is only logged, and the rest of the row is still bound.
          e.printStackTrace();
        }
        //handles explicit lyrics
        if (track.isExplicit()) {
          // Both branches set visibility because a recycled holder keeps the previous track's
          // state.
          trackViewHolder.explicitIcon.setVisibility(View.VISIBLE);
        } else {
          trackViewHolder.explicitIcon.setVisibility(View.GONE);
        }
      } else if (holder instanceof HeaderViewHolder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // The recently played section is shown only when there is at least one track.
        if (tracks != null && tracks.size() > 0) {
          headerViewHolder.recentlyPlayedLayout.setVisibility(View.VISIBLE);
        } else {
          headerViewHolder.recentlyPlayedLayout.setVisibility(View.GONE);
        }
      }
    } catch (Exception ex) {
      // Any failure while binding is logged, leaving the row partly bound instead of crashing the
      // list.
      ex.printStackTrace();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Type 1 is the header at position 0 and every other position is type 2, matching the check in
    // onCreateViewHolder.
    return position == 0 ? 1 : 2;
  }

  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout headerItemsLayout;
    public RelativeLayout recentlyPlayedLayout;

    public HeaderViewHolder(View itemView) {
      super(itemView);

      headerItemsLayout = (LinearLayout) itemView.findViewById(R.id.ll_header_items_layout);
      recentlyPlayedLayout = (RelativeLayout) itemView.findViewById(R.id.rl_recently_played);

      // Header entries are built once in the holder's constructor and appended to
      // headerItemsLayout; binding never rebuilds them.
      for (int i = 0; i < headerItems.length; i++) {
        View headerItemView = LayoutInflater.from(context).inflate(R.layout.my_library_header_item, null, false);
        TextView textView = (TextView) headerItemView.findViewById(R.id.tv_title);
        ImageView icon = (ImageView) headerItemView.findViewById(R.id.iv_icon);
        textView.setText(headerItems[i]);
        icon.setImageResource(headerIcons[i]);
        final int position;

        // Maps each title to the index passed to listener.onItemClick by comparing it with
        // resource strings: my_music 0, my_ringtones 1, my_ringback_tones 2, my_downalods 3,
        // my_notification_tones 5. A title that matches none gets -1 and no click handler.
        if (headerItems[i].equals(context.getResources().getString(R.string.my_music))) {
          position = 0;
        } else if (headerItems[i].equals(context.getResources().getString(R.string.my_ringtones))) {
          position = 1;
        } else if (headerItems[i].equals(context.getResources().getString(R.string.my_ringback_tones))) {
          position = 2;
        } else if (headerItems[i].equals(context.getResources().getString(R.string.my_downalods))) {
          position = 3;
        } else if (headerItems[i].equals(context.getResources().getString(R.string.my_notification_tones))) {
          position = 5;
        } else {
          position = -1;
        }

        if (position >= 0) {
          headerItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // listener is read at tap time, so it must be set before the first header tap rather
              // than before the holder is built.
              listener.onItemClick(view, position);
            }
          });
        }
        headerItemsLayout.addView(headerItemView);
      }
    }
  }

  public class TrackViewHolder extends RecyclerView.ViewHolder {

    public ImageView artworkView;
    public CustomSMPButton playButton;
    public TextView titleView, subtitleView;
    public ImageView explicitIcon;
    public ImageView optionsIcon;
    public View rootView;

    public TrackViewHolder(View itemView) {
      super(itemView);
      rootView = itemView;
      explicitIcon = (ImageView) itemView.findViewById(R.id.iv_explicit_lyrics);
      playButton = (CustomSMPButton) itemView.findViewById(R.id.custom_smp_button);
      optionsIcon = (ImageView) itemView.findViewById(R.id.iv_options);
      titleView = (TextView) itemView.findViewById(R.id.tv_primary_text);
      subtitleView = (TextView) itemView.findViewById(R.id.tv_secondary_text);
      artworkView = (ImageView) itemView.findViewById(R.id.iv_list_icon);
      playButton.setViewVisibility(View.INVISIBLE);
    }
  }

  /**
   * Adds no methods of its own to BackAwareItemListener.
   */
  public interface LibraryListener extends BackAwareItemListener {
  }
}
