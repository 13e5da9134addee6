/*
 * Fills an album detail list with one header row, one row per track and a closing label row. The
 * header sits at position 0, tracks at 1 to tracks.size() and the label last, so a track row's
 * index is its position minus 1. Each bind reads download task status from TaskDbController,
 * purchase state from DatabaseController and local download records, then sets a button's
 * visibility state and price text. Buy and download clicks pass the album or tracks to a shared
 * BlockViewBuilder, while option and row clicks go to the fragment and item listener given to the
 * constructor.
 */
package app.store.albumlist;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;

import app.util.Logger;
import app.albums.BackAwareItemListener;
import app.connector.RbtManager;
import app.database.DatabaseController;
import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.download.TaskDbController;
import app.mylibrary.OptionsFragment;
import app.purchase.ui.BlockViewBuilder;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class AlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be non-null, since getItemCount and the header bind read its size directly.
     */
    public ArrayList<TrackStoreDTO> tracks;
    /**
     * Replaced by AlbumHeaderViewHolder.bind; the label row and the header buttons read whichever
     * album is current.
     */
    public TrackStoreDTO album;
    public Context context;
    public BackAwareItemListener optionsListener;
    /**
     * Source of per-track download task status codes, queried with the track id and 0.
     */
    public final TaskDbController downloadStatusTracker;
    public DatabaseController purchaseChecker;
    public final OptionsFragment listener;
    public RbtManager rbtManager;
    /**
     * Created in the constructor with a null second argument; every buy and download click goes
     * through it.
     */
    public BlockViewBuilder purchaseController = null;

    public AlbumHeaderViewHolder albumHeaderHolder = null;

    public AlbumDetailAdapter(Context context, TrackStoreDTO album, ArrayList<TrackStoreDTO> tracks, OptionsFragment listener, BackAwareItemListener optionsListener) {
        this.tracks = tracks;
        this.album = album;
        this.context = context;
        this.optionsListener = optionsListener;

        downloadStatusTracker = new TaskDbController();
        purchaseChecker = new DatabaseController();
        this.listener = listener;
        purchaseController = new BlockViewBuilder(context, null);

        // The manager comes from the application only when the context is an Activity, whose
        // application must be SMPApplication. Otherwise it stays null, and track rows fall back to
        // showing the price.
        if (rbtManager == null && context instanceof Activity) {
            SMPApplication app = (SMPApplication) ((Activity) context).getApplication();
            rbtManager = app.getRbtManager();
        }

    }

    @Override
    public int getItemCount() {
        // Two extra rows, header and label: with 3 tracks the count is 5, with the header at 0,
        // tracks at 1 to 3 and the label at 4. An empty list still gives two rows.
        return tracks.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types -1 and 100 come from getItemViewType; every other type inflates a track row.
        if (viewType == -1) {
            View artHeaderView = Logger.inflate(parent, R.layout.album_title_header, parent, false);

            albumHeaderHolder = new AlbumHeaderViewHolder(artHeaderView);
            return albumHeaderHolder;
        } else if (viewType == 100) {
            View labelView = Logger.inflate(parent, R.layout.lable_name_one_line, parent, false);
            return new LabelViewHolder(labelView);
        } else {
            View trackView = Logger.inflate(parent, R.layout.one_line_list_with_action, parent, false);

            return new TrackViewHolder(trackView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1;
        } else if (position == getItemCount() -1) {
            return 100;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            AlbumHeaderViewHolder headerViewHolder = (AlbumHeaderViewHolder) holder;
            // Both purchase values are computed on every header bind, though the first branch
            // below uses neither.
            int purchaseStatus = purchaseChecker.getAlbumPurchaseStatus(tracks, album);
            boolean downloadAll = purchaseChecker.isAlbumPurchased(album.getAlbumId());

            // Counts tracks that are finished, either by task status -3 or by the purchased-tracks
            // store. With 4 tracks that all match, the header takes the all-downloaded branch
            // whatever the purchase state.
            int count = 0;
            if (tracks != null && tracks.size() != 0) {
                for (TrackStoreDTO track : tracks

                ) {
                    int status = downloadStatusTracker.getTaskStatus(track.getTrackId(), 0);
                    boolean isDownloadCompleted = new LwmPurchasedTracks().isTrackDownloaded(SMPApplication.getAppContext(), track.getTrackId());
                    if (status == -3 || isDownloadCompleted) {
                        count = count + 1;
                    }
                }
            }
            // An empty track list gives count 0, equal to size 0, so it also takes this branch.
            if (count == tracks.size()) {
                //for cases where All track downloaded and Album is not purchased or may be purchased
                headerViewHolder.smpButton.setViewVisibility(4);
                headerViewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onStateChanged(-1);
                    }
                });
            } else if (downloadAll) {
                //if This Album is purchased
                if (purchaseStatus == 3) {
                    // Within a purchased album, purchaseStatus 3 maps to state 1 and -1 to 9. -3
                    // maps to 4 with the options click, and any other value maps to state 0 with
                    // the album price.
                    headerViewHolder.smpButton.setViewVisibility(1);
                } else if (purchaseStatus == -1) {
                    headerViewHolder.smpButton.setViewVisibility(9);
                } else if (purchaseStatus == -3) {
                    headerViewHolder.smpButton.setViewVisibility(4);
                    headerViewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onStateChanged(-1);
                        }
                    });

                } else {
                    headerViewHolder.smpButton.setViewVisibility(0);
                    headerViewHolder.priceButton.setText(album.getPrice());

                }
            } else {
                //if album is not purchased show buy or buffer
                headerViewHolder.smpButton.setViewVisibility(0);
                headerViewHolder.priceButton.setText(album.getPrice());
            }

            // The header is fully bound here; the label row needs no binding because
            // LabelViewHolder fills itself when created.
            return;
        } else if (position <= 0) {
            return;
        } else if (position == getItemCount() - 1) {
            return;
        }

        // Shifts by one for the header row, so position 1 reads tracks index 0.
        TrackStoreDTO trackDTO = tracks.get(position - 1);
        TrackViewHolder trackViewHolder = ((TrackViewHolder) holder);
        trackViewHolder.titleText.setText(trackDTO.getTrackName());
        // Price text is set only when present, and the branches below may overwrite it.
        if (trackDTO.getPrice() != null) {
            trackViewHolder.priceButton.setText(trackDTO.getPrice());
        }


        // The status code picks the buy button state: 6, 1, 2 and 3 give 1; -1, 5 and -2 give 9;
        // -3 gives 4 with an options click. 0 checks local storage, and any other code uses the
        // credit check.
        int status = downloadStatusTracker.getTaskStatus(trackDTO.getTrackId(), 0);


        if (status == 6 || status == 1 || status == 2) {
            trackViewHolder.buyButton.setViewVisibility(1);

        } else if (status == 3) {
            trackViewHolder.buyButton.setViewVisibility(1);
        } else if (status == -1 || status == 5 || status == -2) {
            trackViewHolder.buyButton.setViewVisibility(9);
        } else if (status == -3) {
            trackViewHolder.buyButton.setViewVisibility(4);
            trackViewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the track index, not the adapter position, to the fragment; the
                    // header reports -1 for the whole album.
                    listener.onStateChanged(position - 1);
                }
            });
        } else if (status == 0) {
            //Check whether the track is already downloaded
            boolean isDownloadCompleted;
            // Subtype 12 tracks are looked up in the purchased-tracks store, and every other
            // subtype in the ringtone store.
            if (trackDTO.getTrackSubType() == 12) {
                isDownloadCompleted = new LwmPurchasedTracks().isTrackDownloaded(SMPApplication.getAppContext(), trackDTO.getTrackId());
            } else {
                isDownloadCompleted = new LwmRingtoneStore().isTrackDownloaded(SMPApplication.getAppContext(), trackDTO.getTrackId());
            }
            if (isDownloadCompleted) {
                trackViewHolder.buyButton.setViewVisibility(4);
                trackViewHolder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onStateChanged(position - 1);
                    }
                });
            } else {
                //Show the buffer button when credits are available, else the price
                if (rbtManager != null) {
                    // Credits are counted per subtype. A positive count gives state 6 instead of
                    // the price, while zero or less shows the price.
                    int creditCount = rbtManager.getCreditsCount(trackDTO.getTrackSubType());
                    if (creditCount > 0) {//If Credits available, show buffer button in such case
                        trackViewHolder.buyButton.setViewVisibility(6);
                    } else {
                        trackViewHolder.buyButton.setViewVisibility(0);
                        trackViewHolder.priceButton.setText(trackDTO.getPrice());
                    }
                } else {
                    trackViewHolder.buyButton.setViewVisibility(0);
                    trackViewHolder.priceButton.setText(trackDTO.getPrice());
                }


            }
        } else {
            // Same credit rule as for status 0, applied to status codes not listed above.
            if (rbtManager != null) {
                int creditCount = rbtManager.getCreditsCount(trackDTO.getTrackSubType());
                if (creditCount > 0) {//If Credits available, show buffer button in such case
                    trackViewHolder.buyButton.setViewVisibility(6);
                } else {
                    trackViewHolder.buyButton.setViewVisibility(0);
                    trackViewHolder.priceButton.setText(trackDTO.getPrice());
                }
            } else {
                trackViewHolder.buyButton.setViewVisibility(0);
                trackViewHolder.priceButton.setText(trackDTO.getPrice());
            }

        }


        // Decides on the button's current text, which is whatever the steps above left on it. Text
        // equal to Info, ignoring case, opens the item listener instead of buying.
        if (trackViewHolder.priceButton.getText().toString().equalsIgnoreCase("Info")) {
            trackViewHolder.priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsListener.onItemClick(view,position - 1);
                }
            });
        } else {
            trackViewHolder.priceButton.setOnClickListener(new CustomPriceButton.PriceClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onClick(View view) {
                    // The tag is set before the purchase call, which receives the same button.
                    trackViewHolder.buyButton.setTag("BUY_ALBUM_FROM_ALBUM_DETAILS_SCREEN");
                    if (purchaseController != null) {
                        purchaseController.downloadTrack(trackDTO, trackViewHolder.buyButton);
                    }
                }
            });
        }


        // Downloads only this row's track, wrapped in a one-item list; position is the value
        // captured at bind time.
        trackViewHolder.downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                // Reads the adapter field, not the local list named tracks declared just above.
                tracks.add(AlbumDetailAdapter.this.tracks.get(position - 1));
                trackViewHolder.buyButton.setTag("BUY_ALBUM_FROM_ALBUM_DETAILS_SCREEN");

                if (purchaseController != null) {
                    purchaseController.downloadTracks(tracks, trackViewHolder.buyButton, true);
                }
            }
        });


    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView optionsIcon;
        public CustomSMPButton buyButton;
        public CustomPriceButton priceButton;
        public TextView downloadText;

        public TrackViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_primary_text);
            ImageView actionIcon = itemView.findViewById(R.id.iv_action_icon);
            buyButton = itemView.findViewById(R.id.btn_buy);
            // The price text view is looked up inside the buy button, not in the whole row.
            priceButton = buyButton.findViewById(R.id.tv_action_button);
            optionsIcon = itemView.findViewById(R.id.iv_options);
            downloadText = itemView.findViewById(R.id.tv_download);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Converts the current adapter position to a track index, so clicks follow the
                    // holder after it is rebound.
                    optionsListener.onItemClick(view, getAdapterPosition() - 1);
                }
            });
        }
    }

    public class AlbumHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView albumArt, optionsIcon, explicitIcon;
        public TextView albumTitleText, songsCountText;
        public LinearLayout playAllLayout, shuffleLayout;
        public CustomSMPButton smpButton;
        public CustomPriceButton priceButton;
        public TextView downloadText;


        public AlbumHeaderViewHolder(View itemView) {
            super(itemView);


            LinearLayout shuffleAndPlayLayout = itemView.findViewById(R.id.ll_play_all_shuffle_layout);
            shuffleLayout = itemView.findViewById(R.id.ll_shuffle);
            playAllLayout = itemView.findViewById(R.id.ll_play_all);
            smpButton = itemView.findViewById(R.id.custom_smp_button);
            optionsIcon = itemView.findViewById(R.id.iv_options);
            explicitIcon = itemView.findViewById(R.id.iv_explicit_lyrics);
            albumTitleText = itemView.findViewById(R.id.tv_album_title);
            songsCountText = itemView.findViewById(R.id.tv_songs_count);
            albumArt = itemView.findViewById(R.id.iv_icon);
            priceButton = itemView.findViewById(R.id.tv_action_button);
            downloadText = itemView.findViewById(R.id.tv_download);

            // Starts in state 0 with the options icon hidden; onBindViewHolder sets the state
            // again from purchase and download data.
            smpButton.setViewVisibility(0);
            optionsIcon.setVisibility(View.GONE);


            shuffleLayout.setOnClickListener(this);
            playAllLayout.setOnClickListener(this);


            // Buys the whole album by passing the album item itself to downloadTrack.
            priceButton.setOnClickListener(new CustomPriceButton.PriceClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onClick(View view) {
                    smpButton.setTag("BUY_ALBUM_FROM_ALBUM_DETAILS_SCREEN");

                    if (purchaseController != null) {
                        purchaseController.downloadTrack(album, smpButton);
                    }
                }


            });

            optionsIcon.setOnClickListener(this);
            // Passes the full tracks list, so all tracks of the album go to BlockViewBuilder in
            // one call.
            downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    smpButton.setTag("BUY_ALBUM_FROM_ALBUM_DETAILS_SCREEN");

                    if (purchaseController != null) {
                        purchaseController.downloadTracks(tracks, smpButton, true);
                    }
                }
            });

            // Binds the adapter's current album once, at creation. onBindViewHolder does not call
            // bind, so header text and art change only when a new holder is made.
            bind(album);

        }

        public void bind(TrackStoreDTO album) {
            // Writes the album back to the adapter field, so the price and download clicks use the
            // album bound here.
            AlbumDetailAdapter.this.album = album;


            if (AlbumDetailAdapter.this.album.isExplicit()) {
                explicitIcon.setVisibility(View.VISIBLE);
            } else {
                explicitIcon.setVisibility(View.GONE);
            }
            // A null name shows the loading text instead.
            if (album.getAlbumName() == null) {
                //Loading album details [Default loading text]
                albumTitleText.setText(SMPApplication.getAppContext().getResources().getString(R.string.loading_3dots));
            } else {
                albumTitleText.setText(album.getAlbumName());
            }
            priceButton.setText(album.getPrice());
            int tracksCount = album.getTracksCount();

            String line = new StringBuilder().append("tracksCount -->").append(tracksCount).toString();

            line = new StringBuilder().append("getPrice -->").append(album.getPrice()).toString();

            // The plural form is chosen from tracksCount, and the same number is formatted into
            // it; for example, a count of 1 picks the singular form.
            songsCountText.setText(String.format(context.getResources().getQuantityString(R.plurals.no_of_songs, tracksCount), tracksCount));

            try {
                if (context != null) {
                    // Loads album art with Glide, showing the logo while loading and on error, and
                    // caching the source image on disk. Any exception here is printed and not
                    // rethrown.
                    DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                            .load(album.getTrackImagePath());

                    requestBuilder.placeholder(R.drawable.onmo_logo);
                    requestBuilder.error(R.drawable.onmo_logo);

                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);

                    requestBuilder
                            .into(albumArt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onClick(View view) {
            // Only the shuffle, play all and options ids are handled, each by a short Toast; other
            // ids do nothing.
            switch (view.getId()) {
                case R.id.ll_shuffle:
                    //show Shuffle option
                    Toast.makeText(context, "Shuffle All Clicked", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_play_all:
                    //show play all    option
                    Toast.makeText(context, "Play All Clicked", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_options:
                    //Show options
                    Toast.makeText(context, "Options Clicked", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_primary_text);

            // The label is read once when the holder is created, not on each bind, and a null
            // label hides the text view.
            if (album.getLabelName() != null) {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(album.getLabelName());
            } else {
                labelText.setVisibility(View.GONE);
            }
        }
    }
}
