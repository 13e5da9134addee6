/*
 * RecyclerView adapter that shows store tracks as list rows, or as album tiles when viewMode is 6,
 * using one holder type. Binding branches on the track subtype. Albums show a price only when not
 * purchased, not in the database and with no purchased tracks counted. Subtypes 11, 12 and 14 take
 * their button state from the download task table, or, when that status is 0, from the local
 * purchased-track or ringtone store and the user's credits. Subtype 10 uses the ringback cache.
 * Row, price, options and more-info taps go to the SeeAllFragment listener; download and ringback
 * taps are handled here through BlockViewBuilder.
 */
package app.genre.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.albums.BackAwareItemListener;
import app.connector.RbtManager;
import app.database.DatabaseController;
import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.download.DownloadManager;
import app.download.TaskDbController;
import app.playlist.dialog.TrackOptionsDialog;
import app.purchase.ui.BlockViewBuilder;
import app.util.DisplayUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class TrackListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<ITrackStore> tracks;
    public Context context;
    /**
     * 6 selects the grid tile layout and album binding; any other value uses the list row layout.
     */
    public int viewMode;
    /**
     * Receives the item, options and buy events raised by the holder's click listeners.
     */
    public SeeAllFragment.TrackItemListener itemClickListener;
    public DatabaseController albumHelper;
    /**
     * Credit lookup; null when the context is not an Activity, and paid rows then leave the action
     * button state as it was.
     */
    public RbtManager priceChecker;
    /**
     * Taken from albumHelper's purchaseStatusHelper, so the download status comes from the same
     * controller the album checks use.
     */
    public TaskDbController downloadManager;

    public TrackListAdapter2(Context context, ArrayList<ITrackStore> tracks, int viewMode, SeeAllFragment.TrackItemListener listener) {
        this.context = context;
        this.tracks = tracks;
        this.viewMode = viewMode;
        // debug message is built but never logged
        new StringBuilder().append(" ").append(viewMode).toString();
        itemClickListener = listener;
        albumHelper = new DatabaseController();
        downloadManager = albumHelper.purchaseStatusHelper;
        // The application, and so the credit lookup, is reached only through an Activity context.
        if (this.context instanceof Activity) {
            priceChecker = ((SMPApplication) ((Activity) this.context).getApplication()).getRbtManager();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from tracks, so the caller must notify the adapter after changing
        // the list.
        return tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Tiles are inflated without a parent, so their root layout params are not taken from the
        // RecyclerView.
        if (viewMode == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_album_view_item, null, false);
            return new TrackViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_line_list_with_icon_action_button, parent, false);
            return new TrackViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // One constant type, so every holder is created as a TrackViewHolder.
        return 1;
    }

    /**
     * Does not notify the adapter; the caller must do that for existing rows to be rebound with
     * the new mode.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TrackViewHolder) {
            final TrackViewHolder holder1 = (TrackViewHolder) holder;
            // Each item is cast to TrackStoreDTO, so the list must hold only that ITrackStore
            // implementation.
            final TrackStoreDTO dto = (TrackStoreDTO) tracks.get(position);
            // Album binding applies in grid mode and to subtype 6 in any mode.
            if (viewMode == 6 || dto.getTrackSubType() == 6) {
                holder1.primaryText.setText(dto.getAlbumName());
                boolean isAlbum = albumHelper.isAlbumPurchased(dto.getAlbumId());
                boolean isAlbumInAppDb = albumHelper.isAlbumInDb(dto.getAlbumId());
                // A positive count of the album's purchased tracks is treated as downloading and,
                // like the two checks above, hides the price.
                int isDownloading = albumHelper.countPurchasedTracks(dto.getAlbumId(), dto.getAlbumName());
                if (isAlbum || isAlbumInAppDb || isDownloading > 0) {
                    // State 7 for albums that are purchased, stored or downloading; otherwise
                    // state 0 with the price text.
                    holder1.actionButton.setViewVisibility(7);
                } else {
                    holder1.actionButton.setViewVisibility(0);
                    holder1.priceButton.setText(dto.getPrice());
                }

            } else if (dto.getTrackSubType() == 6) {
                holder1.primaryText.setText(dto.getAlbumName());
            } else if (dto.getTrackSubType() == 13) {
                holder1.primaryText.setText(dto.getTrackName());
                holder1.actionButton.setViewVisibility(7);
                holder1.moreInfoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(holder1.itemView, holder1.getAdapterPosition());
                    }
                });
            } else {
                holder1.primaryText.setText(dto.getTrackName());
            }
            holder1.secondaryText.setText(dto.getTrackArtistName());
            // Both branches set visibility because a recycled holder keeps the previous row's icon
            // state.
            if (dto.isExplicit()) {
                holder1.explicitIcon.setVisibility(View.VISIBLE);
            } else {
                holder1.explicitIcon.setVisibility(View.GONE);
            }
            // Cleared first so a holder recycled from a downloadable row does not keep its
            // download listener.
            holder1.downloadText.setOnClickListener(null);
            // Subtypes 12, 11 and 14 take the download-status path below; subtype 10 takes the
            // ringback path.
            if (dto.getTrackSubType() == 12 || dto.getTrackSubType() == 11 || dto.getTrackSubType() == 14) {
                holder1.downloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time, and NO_POSITION is ignored, so a
                        // removed or moving row never indexes the list.
                        int adapterPosition = holder1.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // context is cast to Activity here, so this path needs an adapter built
                        // with an Activity.
                        DownloadManager downloadManager = DownloadManager.getInstance((Activity) context);
                        if (downloadManager.hasStoragePermission()) {
                            TrackStoreDTO trackStoreDTO = (TrackStoreDTO) tracks.get(adapterPosition);
                            BlockViewBuilder viewBuilder = new BlockViewBuilder((Activity) context, null);
                            ArrayList<TrackStoreDTO> tracksToDownload = new ArrayList<>();
                            tracksToDownload.add((TrackStoreDTO) tracks.get(adapterPosition));
                            // Downloads a one-item list through BlockViewBuilder, passing the
                            // row's action button.
                            viewBuilder.downloadTracks(tracksToDownload, holder1.actionButton, false);
                        } else {
                            DownloadManager.getInstance((Activity) context).requestStoragePermission();
                        }
                    }
                });
                // A non-zero status picks the button state from the task table; status 0 falls
                // through to the local stores and the price.
                int trackStatus = downloadManager.getTaskStatus(dto.getTrackId(), 0);

                if (trackStatus != 0) {
                    Context context = TrackListAdapter2.this.context;
                    TrackOptionsDialog.getOptionsForType(21);
                    TrackOptionsDialog.getOptionsForType(11);
                    TrackOptionsDialog.getOptionsForType(14);
                    if (context instanceof Activity) {
                        RbtManager priceChecker = ((SMPApplication) ((Activity) context).getApplication()).getRbtManager();
                    }
                    final TaskDbController downloadManager = new TaskDbController();
                    DatabaseController albumDbHelper = new DatabaseController();
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    CustomSMPButton downloadProgressButton = holder1.actionButton;
                    // Price label inside the action button, which gets the price text in the
                    // status 0 case.
                    TextView tv_action_button = (CustomPriceButton) downloadProgressButton.findViewById(R.id.tv_action_button);
                    // Status is read again; 6, 1, 2 and 3 map to state 1, -1 and 5 to state 9, -3
                    // to state 4, and 0 to the price state. Any other status leaves the button as
                    // it was.
                    int currentStatus = downloadManager.getTaskStatus(dto.getTrackId(), 0);
                    if (currentStatus == 6 || currentStatus == 1 || currentStatus == 2) {
                        downloadProgressButton.setViewVisibility(1);
                    } else if (currentStatus == 3) {
                        downloadProgressButton.setViewVisibility(1);
                    } else if (currentStatus == -1 || currentStatus == 5) {
                        downloadProgressButton.setViewVisibility(9);
                    } else if (currentStatus == -3) {
                        downloadProgressButton.setViewVisibility(4);
                    } else if (currentStatus == 0) {
                        downloadProgressButton.setViewVisibility(0);
                        tv_action_button.setText(dto.getPrice());
                    }
                    Log.e("SeeAllListAdapter", new StringBuilder().append("Track Download Status for trackDto id: =").append(dto.getTrackId()).append(" is").append(DisplayUtils.statusToString(trackStatus)).toString());
                }
                else{
                    boolean isPurchased = false;
                    // Subtype 12 is checked against the purchased-tracks store; 11 and 14 are
                    // checked against the ringtone store.
                    if (dto.getTrackSubType() == 12)

                        isPurchased = new LwmPurchasedTracks().isTrackDownloaded(SMPApplication.getAppContext(), dto.getTrackId());
                    else
                        isPurchased = new LwmRingtoneStore().isTrackDownloaded(SMPApplication.getAppContext(), dto.getTrackId());
                    // Downloaded items take state 4 with the price hidden; a null price also hides
                    // the price.
                    if (isPurchased) {
                        holder1.actionButton.setViewVisibility(4);
                        holder1.priceButton.setVisibility(View.GONE);
                    } else if (dto.getPrice() != null) {
                        // A "Free" price, matched in any case, shows state 0 with the price. A
                        // paid item shows state 6 when the user has credits for its subtype, and
                        // otherwise state 0 with the price. For example, 2 credits give state 6
                        // and 0 credits give state 0 with the price text.
                        if (dto.getPrice().equalsIgnoreCase("Free")) {
                            holder1.actionButton.setViewVisibility(0);
                            holder1.priceButton.setText(dto.getPrice());
                        } else
                        {
                            if (priceChecker != null) {
                                if (priceChecker.getCreditsCount(dto.getTrackSubType()) > 0) {
                                    holder1.actionButton.setViewVisibility(6);
                                } else {
                                    holder1.actionButton.setViewVisibility(0);
                                    holder1.priceButton.setText(dto.getPrice());
                                }
                            }
                        }
                        holder1.priceButton.setVisibility(View.VISIBLE);
                    } else {
                        holder1.priceButton.setVisibility(View.GONE);
                    }
                }

            } else if (dto.getTrackSubType() == 10) {

                // Ringback rows start with the price hidden; it is shown again only for a non-null
                // price without a valid cached ringback.
                holder1.priceButton.setVisibility(View.GONE);
                SMPRingbackCache ringbackCache = new SMPRingbackCache();
                // A cached ringback with a valid date gives state 5, which is the state the action
                // button's click listener opens the set-ringback dialog for.
                RingbackAssetDTO ringbackAssetDTO = ringbackCache.getRingbackDTO(context, dto.getTrackId(), 1);
                if (ringbackAssetDTO != null && ringbackAssetDTO.getValiddate() != null) {
                    holder1.actionButton.setViewVisibility(5);
                }
                else if(dto.getPrice()!=null)
                {
                    if (dto.getPrice().equalsIgnoreCase("Free")) {
                        holder1.actionButton.setViewVisibility(0);
                        holder1.priceButton.setText(dto.getPrice());
                    } else {
                        if (priceChecker != null) {
                            if (priceChecker.getCreditsCount(dto.getTrackSubType()) > 0) {
                                holder1.actionButton.setViewVisibility(6);

                            } else {
                                holder1.actionButton.setViewVisibility(0);
                                holder1.priceButton.setText(dto.getPrice());

                            }
                        }
                    }
                    holder1.priceButton.setVisibility(View.VISIBLE);

                }
                else
                {
                    holder1.priceButton.setVisibility(View.GONE);
                }
            }
            // Image loading is wrapped so any exception only prints a stack trace instead of
            // ending the bind.
            try {
                if (context != null) {
                    DrawableTypeRequest<String> request = Glide.with(context).load(dto.getTrackImagePath());
                    request.placeholder(R.drawable.onmo_logo);
                    request.error(R.drawable.onmo_logo);
                    // SOURCE keeps the original downloaded image in Glide's disk cache.
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.into(holder1.listIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds every view once per holder and attaches listeners that look up the item by
     * getAdapterPosition() at tap time, so they act on whatever item the holder currently shows.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public TextView primaryText, secondaryText;
        public ImageView listIcon;
        public ImageView optionsIcon;
        public CustomPriceButton priceButton;
        public ImageView explicitIcon;
        public TextView moreInfoText;
        public TextView downloadText;
        /**
         * Holds the same view the base class keeps, for use by the listeners.
         */
        public View itemView;

        public CustomSMPButton actionButton;

        public TrackViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            primaryText = (TextView) itemView.findViewById(R.id.tv_primary_text);
            secondaryText = (TextView) itemView.findViewById(R.id.tv_secondary_text);
            listIcon = (ImageView) itemView.findViewById(R.id.iv_list_icon);
            optionsIcon = (ImageView) itemView.findViewById(R.id.iv_options);
            priceButton = (CustomPriceButton) itemView.findViewById(R.id.tv_action_button);
            actionButton = (CustomSMPButton) itemView.findViewById(R.id.custom_smp_button);
            moreInfoText = (TextView) itemView.findViewById(R.id.tv_more_info);
            explicitIcon = (ImageView) itemView.findViewById(R.id.iv_explicit_lyrics);
            // Made visible at creation; its inner state is set on each bind through
            // setViewVisibility.
            actionButton.setVisibility(View.VISIBLE);
            downloadText = (TextView) itemView.findViewById(R.id.tv_download);
            optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackStoreDTO dto = (TrackStoreDTO) getOuter().tracks.get(getAdapterPosition());
                    // Options depend on the track subtype and are passed with the DTO to
                    // onActionsRequested.
                    TrackOptionsDialog.OptionAction[] options = TrackOptionsDialog.getOptionsForType(dto.getTrackSubType());
                    itemClickListener.onActionsRequested(dto, options);
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Acts only when the button reports view 5, the
                                                    // state bound for ringbacks with a valid cached
                                                    // date.
                                                    if (actionButton.getCurrentVisiableView() == 5) {
                                                        TrackStoreDTO dto = (TrackStoreDTO) getOuter().tracks.get(getAdapterPosition());
                                                        BlockViewBuilder blockViewBuilder =
                                                                new BlockViewBuilder(context, null);
                                                        blockViewBuilder.showSetRingbackDialog(dto);
                                                    }
                                                }
                                            }


            );
            // Buy taps pass the row's action button and the current position to the listener if
            // one is set.
            priceButton.setOnClickListener(new CustomPriceButton.PriceClickListener() {
                @Override
                public void onClick(View view) {
                    SeeAllFragment.TrackItemActionListener listener = getOuter().itemClickListener;
                    if (listener != null) {
                        listener.onBuyClicked(actionButton, getAdapterPosition());
                    }
                }

                @Override
                public void onCancel() {

                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackAwareItemListener listener = getOuter().itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(itemView, getAdapterPosition());
                    }

                }
            });
            // Acts like a row tap; binding a subtype 13 row replaces this listener.
            moreInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackAwareItemListener listener = getOuter().itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(itemView, getAdapterPosition());
                    }

                }
            });
        }

        /**
         * Gives the anonymous listeners a named route to the enclosing adapter's fields.
         */
        final TrackListAdapter2 getOuter() {
            return TrackListAdapter2.this;
        }
    }
}
