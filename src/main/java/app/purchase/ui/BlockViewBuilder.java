/*
 * Builds and binds store-listing views for tracks, albums and charts, and runs the
 * buy-and-download flow behind their buttons. The row builders fill inflated layouts from a
 * TrackStoreDTO and pick a CustomSMPButton state from the local download task status, local
 * purchase stores, the ringback cache and the credit count for the track's subtype. A price click
 * goes through downloadTrack, which may first show a Wi-Fi dialog, and then handlePurchaseClick,
 * which logs a Firebase Analytics event and opens a terms screen, shows a subscribe-and-save
 * dialog or calls purchaseTrack. purchaseTrack shows a loading dialog, requests purchase details
 * and, on a response, records album purchase state, queues downloads or posts ringback events on
 * EventBus. Dialogs, navigation and download queueing cast the context to an Activity or
 * AppCompatActivity, so those paths throw ClassCastException with any other context.
 */
package app.purchase.ui;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import app.player.events.IndexEvent;
import app.util.DisplayUtils;
import deeplink.ChannelNameUpdater;
import app.download.DownloadManager;
import app.download.DownloadTrack;
import app.download.TaskDbController;
import app.download.storage.TypedTrack;
import app.connector.RbtManager;
import app.database.DatabaseController;
import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.dialog.BaseDialogFragment;
import app.playlist.dialog.TrackOptionsDialog;
import app.ringback.settings.RingbackSettingsHelper;
import app.ringback.settings.SelectionItem;
import app.ringback.settings.SetRingbackDialogFragment;
import app.settings.Options;
import app.genre.ui.StoreTabFragment;
import app.rbt.request.ArrayListResponseForwarder;
import app.rbt.request.RbtRequester;
import app.subscription.CustomDialogFragment;
import app.subscription.SubscriptionScreen;
import org.greenrobot.eventbus.EventBus;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.db.AllowedSubscriptionCache;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.smp.account.TermsActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds per-screen state shared by every builder and click handler below: the context, the
 * listener that receives play, buy and options actions, and helper objects created once in the
 * constructor.
 */
public class BlockViewBuilder {

    /**
     * Option sets looked up once for types 21, 11 and 14; the options click in createTrackRow
     * hands this one to tracks of subtype 12, not 21.
     */
    public final TrackOptionsDialog.OptionAction[] primarySlots;
    /**
     * Passed to showOptions for rows whose subtype is 11.
     */
    public final TrackOptionsDialog.OptionAction[] secondarySlots;
    /**
     * Passed to showOptions for rows whose subtype is 14.
     */
    public final TrackOptionsDialog.OptionAction[] tertiarySlots;
    public Context context;
    /**
     * Receives play, buy and options clicks; the play and options handlers skip the call when this
     * is null.
     */
    public StoreTabFragment.TrackActionListener actionListener;
    /**
     * Set only when the constructor's context is an Activity; every credit-count lookup in this
     * class tests it for null first and leaves the button state untouched when it is missing.
     */
    public RbtManager subscriptionCache;
    /**
     * Task store queried for a track's download status and its stored task record; local variables
     * named downloadManager further down refer to the separate DownloadManager singleton instead.
     */
    public TaskDbController downloadManager;
    /**
     * Album purchase records, read by setButtonStateForAlbum and written by purchaseTrack after a
     * successful album or subtype 6 purchase.
     */
    public DatabaseController albumPurchaseStore;
    public FirebaseAnalytics analytics;

    /**
     * Loads the three option sets, then creates the helpers; a non-Activity context leaves
     * subscriptionCache null but still gets its own task store, album store and analytics
     * instance.
     */
    public BlockViewBuilder(Context context, StoreTabFragment.TrackActionListener actionListener) {
        this.primarySlots = TrackOptionsDialog.getOptionsForType(21);
        this.secondarySlots = TrackOptionsDialog.getOptionsForType(11);
        this.tertiarySlots = TrackOptionsDialog.getOptionsForType(14);
        this.context = context;
        this.actionListener = actionListener;
        if (context instanceof Activity) {
            // The application object must be an SMPApplication, otherwise this cast throws before
            // the remaining fields are set.
            subscriptionCache = ((SMPApplication) ((Activity) context).getApplication()).getRbtManager();
        }
        downloadManager = new TaskDbController();
        albumPurchaseStore = new DatabaseController();
        // FirebaseAnalytics.getInstance returns the shared analytics instance for the app;
        // handlePurchaseClick logs its purchase event through it.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Binds items into the four fixed album slots of an already inflated group, in list order,
     * through bindAlbumItem, so no click handlers or images are attached.
     */
    public void addAlbumItems(final ViewGroup linkedViewGroup, ArrayList<TrackStoreDTO> listRef) {
        // Requires at least two items; a one-item list binds nothing, leaving all four slots as
        // they were.
        if (linkedViewGroup != null && listRef != null && listRef.size() > 1) {
            int i = 0;
            for (TrackStoreDTO TrackSmpDTO : listRef) {
                // Only indexes 0 to 3 match a case, so with six items the first four are bound and
                // the last two are skipped while i still counts up to 6.
                switch (i) {
                    case 0:
                        bindAlbumItem(TrackSmpDTO, linkedViewGroup.findViewById(R.id.album_item1));
                        break;

                    case 1:
                        bindAlbumItem(TrackSmpDTO, linkedViewGroup.findViewById(R.id.album_item2));
                        break;

                    case 2:
                        bindAlbumItem(TrackSmpDTO, linkedViewGroup.findViewById(R.id.album_item3));
                        break;

                    case 3:
                        bindAlbumItem(TrackSmpDTO, linkedViewGroup.findViewById(R.id.album_item4));
                        break;
                }
                i++;
            }
        }
    }

    /**
     * Entry point for a price click on a single track: honours the Wi-Fi-only preference before
     * anything is bought or downloaded.
     */
    public void downloadTrack(TrackStoreDTO trackDto, CustomSMPButton customButton) {
        // The preference defaults to false, so with no saved value the purchase flow starts at
        // once.
        if (SMPApplication.getInstance().preferences.getBoolean("download_through_wifi", false)
                && !SMPApplication.isOnWifi(context)) {
            // Request type 111 is any value other than 112, so accepting the dialog leads to
            // handlePurchaseClick for this track.
            showWirelessDialog(trackDto, customButton, null, false, 111);
        } else {
            handlePurchaseClick(trackDto, customButton);
        }
    }

    /**
     * Shows the ringback action dialog for a track; the context must be an AppCompatActivity for
     * the cast and fragment manager call.
     */
    public void showSetRingbackDialog(TrackStoreDTO trackStore) {
        AppCompatActivity activity = ((AppCompatActivity) this.context);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Adding the transaction to the back stack lets the back key remove the dialog like any
        // other fragment.
        ft.addToBackStack(null);
        SetRingbackDialogFragment newFragment = SetRingbackDialogFragment
                .newInstance(trackStore.getTrackId(), trackStore.getTrackName(), 1);
        // The callback closes the dialog on any selection change and, on submit, closes it before
        // handing the chosen actions to RingbackSettingsHelper.
        newFragment.callback = new SetRingbackDialogFragment.DialogCallback() {
            @Override
            public void onSelectionChanged(DialogFragment selectionFragment, int mSelection) {
                selectionFragment.dismiss();
                if (mSelection == 1) {
                    selectionFragment.dismiss();
                }
            }

            @Override
            public void onActionsSubmitted(DialogFragment selectionFragment,
                    ArrayList<SelectionItem> selectionItems) {
                selectionFragment.dismiss();
                // A new helper is built for each submit, bound to this track and the builder's
                // context.
                new RingbackSettingsHelper(context, trackStore)
                        .applyActions(selectionItems);
            }
        };
        newFragment.show(ft, "setActionRingbackDailog");
    }

    /**
     * Inflates one four-slot layout, binds up to four items into it with bindTrackItem, which also
     * attaches click handlers and cover images, and appends it to the parent.
     */
    public void addAlbumGroup(ViewGroup parent, ArrayList<TrackStoreDTO> listRef) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with no root returns the layout's own root view without attaching it, so the
        // addView below is the only place it joins the parent.
        View childView = inflater
                .inflate(R.layout.store_music_4_albums_item_view, null, false);
        // As in addAlbumItems, fewer than two items leaves every slot unbound, but the empty
        // layout is still added to the parent.
        if (childView != null && listRef != null && listRef.size() > 1) {
            int i = 0;
            for (TrackStoreDTO TrackSmpDTO : listRef) {
                switch (i) {
                    case 0:
                        bindTrackItem(TrackSmpDTO, childView.findViewById(R.id.album_item1));
                        break;

                    case 1:
                        bindTrackItem(TrackSmpDTO, childView.findViewById(R.id.album_item2));
                        break;

                    case 2:
                        bindTrackItem(TrackSmpDTO, childView.findViewById(R.id.album_item3));
                        break;

                    case 3:
                        bindTrackItem(TrackSmpDTO, childView.findViewById(R.id.album_item4));
                        break;
                }
                i++;
            }
        }
        // Runs whether or not any slot was bound.
        parent.addView(childView);
    }

    /**
     * Recomputes the buy or download button state for a track row already on screen and returns
     * the same view; a null view is returned unchanged.
     */
    public View bindTrackActions(TrackStoreDTO trackSmpDTO, View linkedView) {
        if (linkedView != null) {
            CustomSMPButton customButton = linkedView.findViewById(R.id.custom_smp_button);
            CustomPriceButton priceButton = linkedView.findViewById(R.id.tv_action_button);
            customButton.setVisibility(View.VISIBLE);
            // Status 0 means no download task is recorded for this track id.
            int trackDownloadStatus = downloadManager.getTaskStatus(trackSmpDTO.getTrackId(), 0);
            int trackType = trackSmpDTO.getTrackSubType();
            // Subtypes 12, 11 and 14 are downloadable: the task status wins, then the local
            // stores, then price and credits.
            if (trackType == 12
                    || trackType == 11
                    || trackType == 14) {
                downloadManager
                        .getTrack(trackSmpDTO.trackId, DownloadTrack.categoryFromSubType(
                                trackSmpDTO.getTrackSubType()));
                // Any recorded task status is mapped directly through setButtonStateForStatus, for
                // example status 2 gives button state 1.
                if (trackDownloadStatus != 0) {
                    setButtonStateForStatus(customButton, trackSmpDTO,
                            trackDownloadStatus);
                } else {
                    // Subtype 12 is checked against the purchased-tracks store; 11 and 14 are
                    // checked against the ringtone store.
                    boolean trackDownloaded = trackType == 12
                            ? new LwmPurchasedTracks().isTrackDownloaded(SMPApplication.getAppContext(),
                            trackSmpDTO.getTrackId())
                            : new LwmRingtoneStore()
                                    .isTrackDownloaded(SMPApplication.getAppContext(),
                                            trackSmpDTO.getTrackId());
                    if (trackDownloaded) {
                        // Status -3 maps to button state 4 in setButtonStateForStatus.
                        setButtonStateForStatus(customButton, trackSmpDTO, -3);
                    } else {
                        // A null price hides the price button and leaves the button state as it
                        // was.
                        if (trackSmpDTO.getPrice() != null) {
                            // The price text is compared without regard to case, so "FREE" and
                            // "free" both show state 0 with the price text.
                            if (trackSmpDTO.getPrice().equalsIgnoreCase("Free")) {
                                customButton.setViewVisibility(0);
                                priceButton.setText(trackSmpDTO.getPrice());
                            } else if (subscriptionCache != null) {
                                if (subscriptionCache
                                        .getCreditsCount(trackSmpDTO.getTrackSubType()) > 0) {
                                    customButton.setViewVisibility(6);
                                } else {
                                    customButton.setViewVisibility(0);
                                    priceButton.setText(trackSmpDTO.getPrice());
                                }
                            }
                            // Shown for any non-null price, including when subscriptionCache is
                            // null and the button state was not changed.
                            priceButton.setVisibility(View.VISIBLE);
                        } else {
                            priceButton.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (trackSmpDTO.getTrackSubType() == 10) {
                RingbackAssetDTO ringDto = new SMPRingbackCache()
                        .getRingbackDTO(context, trackSmpDTO.getTrackId(), 1);
                if (ringDto != null && ringDto.getValiddate() != null) {
                    customButton.setViewVisibility(5);
                } else if (trackSmpDTO.getPrice() != null) {
                    if (trackSmpDTO.getPrice().equalsIgnoreCase("Free")) {
                        customButton.setViewVisibility(0);
                        priceButton.setText(trackSmpDTO.getPrice());
                    } else if (subscriptionCache != null) {
                        if (subscriptionCache
                                .getCreditsCount(trackSmpDTO.getTrackSubType()) > 0) {
                            customButton.setViewVisibility(6);
                        } else {
                            customButton.setViewVisibility(0);
                            priceButton.setText(trackSmpDTO.getPrice());
                        }
                    }
                    priceButton.setVisibility(View.VISIBLE);
                } else {
                    priceButton.setVisibility(View.GONE);
                }
            }
        }
        // Subtypes other than 12, 11, 14 and 10 only have the action button made visible.
        return linkedView;
    }

    /**
     * Binds album name, artist, price and explicit marker into one album slot and sets the button
     * state from the album purchase records; no click handlers or image are set here.
     */
    public View bindAlbumItem(TrackStoreDTO trackStoreDTO, View currentView) {
        ImageView trackIcon = currentView.findViewById(R.id.iv_list_icon);
        TextView primaryText = currentView.findViewById(R.id.tv_primary_text);
        TextView secondaryText = currentView.findViewById(R.id.tv_secondary_text);
        ImageView explicitIcon = currentView.findViewById(R.id.iv_explicit_lyrics);
        TextView priceText = currentView.findViewById(R.id.tv_action_button);
        CustomSMPButton customButton = currentView.findViewById(R.id.custom_smp_button);
        TextView moreInfo = currentView.findViewById(R.id.tv_more_info);
        // The first line shows the album name, not the track name.
        primaryText.setText(trackStoreDTO.getAlbumName());
        secondaryText.setText(trackStoreDTO.getTrackArtistName());
        priceText.setText(trackStoreDTO.getPrice());
        // purchaseTrack and queueTrackDownloads compare this exact tag to switch into album
        // handling, and purchaseTrack sets state 7 for it after a purchase; changing the string
        // changes those paths.
        customButton.setTag("BUY_ALBUM_FROM_STORE_LISTING");
        // Must run after setTag, since the price view is looked up inside the button and its text
        // may be overwritten with the price.
        setButtonStateForAlbum(customButton, trackStoreDTO);
        if (trackStoreDTO.isExplicit()) {
            explicitIcon.setVisibility(View.VISIBLE);
        } else {
            explicitIcon.setVisibility(View.GONE);
        }

        return currentView;
    }

    /**
     * Does everything bindAlbumItem does for one slot, then adds a price click that starts
     * downloadTrack, loads the cover image and makes the slot open the track's store page.
     */
    public final View bindTrackItem(final TrackStoreDTO trackStoreDTO, View currentView) {
        ImageView trackIcon = currentView.findViewById(R.id.iv_list_icon);
        TextView primaryText = currentView.findViewById(R.id.tv_primary_text);
        TextView secondaryText = currentView.findViewById(R.id.tv_secondary_text);
        ImageView explicitIcon = currentView.findViewById(R.id.iv_explicit_lyrics);
        CustomPriceButton priceText = currentView.findViewById(R.id.tv_action_button);
        final CustomSMPButton customButton = currentView.findViewById(R.id.custom_smp_button);
        TextView moreInfo = currentView.findViewById(R.id.tv_more_info);
        primaryText.setText(trackStoreDTO.getAlbumName());
        secondaryText.setText(trackStoreDTO.getTrackArtistName());
        priceText.setText(trackStoreDTO.getPrice());
        // Same album tag as bindAlbumItem, so a purchase from this slot follows the album branch
        // in purchaseTrack.
        customButton.setTag("BUY_ALBUM_FROM_STORE_LISTING");
        setButtonStateForAlbum(customButton, trackStoreDTO);
        if (trackStoreDTO.isExplicit()) {
            explicitIcon.setVisibility(View.VISIBLE);
        } else {
            explicitIcon.setVisibility(View.GONE);
        }
        // The price click goes straight to downloadTrack, with no storage permission check as
        // createTrackRow does.
        priceText.setOnClickListener(
                new CustomPriceButton.PriceClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadTrack(trackStoreDTO, customButton);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        // Glide loads the cover image into the icon, showing the logo while loading and on error;
        // SOURCE caches the original downloaded data on disk.
        try {
            // Any exception while building the request is printed and swallowed, so binding
            // finishes even if the image cannot be requested.
            if (currentView.getContext() != null) {
                DrawableTypeRequest<String> request = Glide.with(currentView.getContext())
                        .load(trackStoreDTO.getTrackImagePath());
                request.placeholder(R.drawable.onmo_logo);
                request.error(R.drawable.onmo_logo);
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                request.into(trackIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One listener serves both the whole slot and the more-info text; it casts the context to
        // Activity and opens the track's store page with a left slide.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity mContext = (Activity) context;
                mContext.startActivity(
                        StoreSeeAllActivity.createTrackStoreIntent(mContext, trackStoreDTO));
                mContext.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        };
        currentView.setOnClickListener(listener);
        moreInfo.setOnClickListener(listener);
        // Forces the slot visible in case the layout starts it hidden.
        currentView.setVisibility(View.VISIBLE);
        return currentView;
    }

    /**
     * Buys one track or album: the button is set to state 1 and a loading dialog is shown before
     * the request, and the callback below restores or updates the UI when the service answers.
     */
    public final void purchaseTrack(final TrackStoreDTO trackDto, final CustomSMPButton customButton) {
        // Requires an AppCompatActivity context for both the fragment transaction and the
        // requester's application.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction();
        RbtRequester requester = new RbtRequester(
                ((AppCompatActivity) context).getApplication());
        // The dialog is captured by the callback so it can be closed on success or failure.
        final LoadingDialog customDialog = LoadingDialog.newEmpty();
        customButton.setViewVisibility(1);
        fragmentTransaction.addToBackStack(null);
        customDialog.show(fragmentTransaction, "loadingDailog");

        final IUIResponseHandler callback = new IUIResponseHandler() {
            @Override
            public void handleProgress(int progress) {

            }

            // On failure the button goes back to state 0 and the loading dialog is closed
            // directly.
            @Override
            public void handleException(RBTConnectorException transactionException) {
                customButton.setViewVisibility(0);
                customDialog.dismiss();
                String msg = null;
                if (transactionException != null && transactionException.getMessage() != null) {
                    String errorCode = transactionException.getMessage();
                    // A message starting with the fixed free-message prefix is shown with that
                    // prefix removed, for example the prefix followed by "Track is free" shows
                    // "Track is free"; any other message shows the generic purchase-failed text.
                    if (errorCode.startsWith("SprintFreeMsg:")) {
                        msg = errorCode.replace("SprintFreeMsg:", "");
                    } else {
                        msg = BlockViewBuilder.this.context
                                .getString(R.string.purchase_failed);
                    }
                }
                // A null exception or null message also falls back to the generic text, so a toast
                // is always shown.
                if (msg == null) {
                    msg = BlockViewBuilder.this.context
                            .getString(R.string.purchase_failed);
                }
                Toast.makeText(BlockViewBuilder.this.context, msg,
                        Toast.LENGTH_SHORT).show();
                // Posts a TypedTrack with code -1 and the failed track so subscribers can react to
                // the failure.
                EventBus.getDefault().post(
                        new TypedTrack((byte) -1,
                                trackDto));
            }

            @Override
            public void handleResponse(Object responseObj) {
                // The response is cast to a list of tracks without a type check; an empty or null
                // list still runs the credit report, state change and updater thread just below.
                ArrayList<TrackStoreDTO> trackStoreDtoList = (ArrayList<TrackStoreDTO>) responseObj;
                // Reports the purchase on a background thread with the current credit count for
                // the subtype, only when the credit source exists.
                if (subscriptionCache != null) {
                    downloadInBackground(trackDto,
                            subscriptionCache.getCreditsCount(trackDto.getTrackSubType()));
                }
                customButton.setViewVisibility(1);
                // ChannelNameUpdater runs on its own thread, so the handler does not wait for it.
                new Thread(new ChannelNameUpdater(trackDto)).start();

                if (trackStoreDtoList != null && trackStoreDtoList.size() > 0) {
                    boolean isAlbumPuchaseOfTracks = false;
                    int isAlbumPurchased = 0;
                    // A button tagged by an album binder marks this as an album purchase: the
                    // store-listing tag gives state 7, the album-details tag state 1.
                    if (customButton.getTag() != null
                            && (((String) customButton.getTag()).equals("BUY_ALBUM_FROM_STORE_LISTING")
                            || ((String) customButton.getTag())
                                    .equals("BUY_ALBUM_FROM_ALBUM_DETAILS_SCREEN"))) {
                        if (((String) customButton.getTag()).equals("BUY_ALBUM_FROM_STORE_LISTING")) {
                            customButton.setViewVisibility(7);
                        } else {
                            customButton.setViewVisibility(1);
                        }
                        isAlbumPuchaseOfTracks = true;
                        isAlbumPurchased = 1;
                    }
                    // Subtypes 12 and 6 update an existing album record or insert a new one,
                    // storing 1 only for album-tagged buttons, for example 0 for a single subtype
                    // 12 track bought from a row.
                    if (trackDto.getTrackSubType() == 12
                            || trackDto.getTrackSubType() == 6) {
                        if (BlockViewBuilder.this.albumPurchaseStore
                                .isAlbumInDb(trackDto.getAlbumId())) {
                            BlockViewBuilder.this.albumPurchaseStore.updatePurchaseStatus(trackDto,
                                    isAlbumPurchased == 1 ? 1 : 0);
                        } else {
                            BlockViewBuilder.this.albumPurchaseStore
                                    .insertAlbumDetails(trackDto, isAlbumPurchased);
                        }
                    }
                    // Subtype 6 queues the whole returned list in one call; subtypes 12, 11 and 14
                    // queue each returned track separately, passing the album flag.
                    if (trackDto.getTrackSubType() == 6) {
                        DownloadManager.getInstance((Activity) BlockViewBuilder.this.context)
                                .enqueueAll(trackStoreDtoList);
                    } else if (trackDto.getTrackSubType() == 12
                            || trackDto.getTrackSubType() == 11
                            || trackDto.getTrackSubType() == 14) {
                        for (TrackStoreDTO trackSmpDto : trackStoreDtoList) {
                            DownloadManager.getInstance((Activity) BlockViewBuilder.this.context)
                                    .enqueueDownload(trackSmpDto,
                                            isAlbumPuchaseOfTracks);
                        }
                    } else if (trackDto.getTrackSubType() == 10) {
                        // Subtype 10 downloads nothing: it shows a confirmation toast naming the
                        // track, sets state 5 and swaps the button's click handler.
                        Resources resources = BlockViewBuilder.this.context.getResources();
                        String toastMessage = resources.getString(R.string.rbt_purchased_msg,
                                new Object[] {trackDto.getTrackName()});
                        Toast.makeText(BlockViewBuilder.this.context, toastMessage,
                                Toast.LENGTH_SHORT).show();
                        customButton
                                .setViewVisibility(5);
                        customButton.setOnClickListener(
                                new ViewSwitchClickListener(customButton, BlockViewBuilder.this, trackDto));
                        // The track's play rules are checked under the DEFAULT and SEGMENTOFDAY
                        // keys.
                        PlayruleCache playRuleCache = new PlayruleCache();
                        PlayTrackDTO trackDTO = playRuleCache
                                .isTrackSetAsDefault(BlockViewBuilder.this.context,
                                        trackDto.getTrackId(),
                                        "DEFAULT");
                        PlayTrackDTO segmentOfDay = playRuleCache
                                .isTrackSetAsDefault(BlockViewBuilder.this.context,
                                        trackDto.getTrackId(),
                                        "SEGMENTOFDAY");
                        // True when at least one of the two lookups returned a rule; an IndexEvent
                        // with 10 is then posted.
                        if (!(trackDTO == null && segmentOfDay == null)) {
                            EventBus.getDefault().post(new IndexEvent(10));
                        }
                        // Code -3 is the same value queueTrackDownloads posts for tracks it does
                        // not download.
                        EventBus.getDefault().post(
                                new TypedTrack((byte) -3,
                                        trackDto));
                    }
                }
                // Uses the guarded dismissal because the activity may have saved its state by the
                // time the response arrives.
                BlockViewBuilder.this.dismissDialogSafely(customDialog);
            }
        };
        // The forwarder wraps the requester and callback, and the callback above receives the
        // outcome.
        requester.getService()
                .getTrackPurchaseDetails(trackDto,
                        new ArrayListResponseForwarder(requester, callback));
    }

    /**
     * Returns the user's subscriptions that are offered but not yet active and apply to this
     * track's subtype; the result is never null and may be empty.
     */
    public final ArrayList<UserSubscriptionDTO> getActiveSubscriptions(TrackStoreDTO trackDto) {
        ArrayList<UserSubscriptionDTO> mfilteredUserSubscription = new ArrayList();
        int trackType = trackDto.getTrackSubType();
        // The subtype is mapped to a subscription type name, which both filters below compare
        // against without regard to case.
        String subScriptionType = SubscriptionScreen.subscriptionTypeName(trackType);
        ArrayList<UserSubscriptionDTO> userSubscriptionDto = new AllowedSubscriptionCache()
                .isUserActiveForService(this.context, subScriptionType);
        int i = 0;
        new StringBuilder()
                .append(i)
                .append(":userSubscriptionDTO subTypeStr -->")
                .append(subScriptionType)
                .toString();

        // A null list from the cache yields an empty result.
        if (userSubscriptionDto != null) {
            for (UserSubscriptionDTO userSubscriptionDTO : userSubscriptionDto) {
                i++;
                new StringBuilder()
                        .append(i)
                        .append(":################ userSubscriptionDTO -getType-->")
                        .append(userSubscriptionDTO.getType())
                        .append(",getStatus --> ")
                        .append(userSubscriptionDTO.getStatus())
                        .append(" \n getRestrictionValues-->")
                        .append(userSubscriptionDTO.getRestrictionValues())
                        .append(",getCatalogSubscriptionId --> ")
                        .append(userSubscriptionDTO.getCatalogSubscriptionId())
                        .append(" \n getName-->")
                        .append(userSubscriptionDTO.getName())
                        .append(",getId --> ")
                        .append(userSubscriptionDTO.getId())
                        .append(" \n getCreditCount-->")
                        .append(userSubscriptionDTO.getCreditCount())
                        .append(" \n -isAvailableForUser-->")
                        .append(userSubscriptionDTO.isAvailableForUser())
                        .append(",isActive --> ")
                        .append(userSubscriptionDTO.isActive())
                        .toString();

                // Only entries available to the user and not already active are considered.
                if (userSubscriptionDTO.isAvailableForUser() && !userSubscriptionDTO.isActive()) {
                    // For subtype 10 an entry of the matching type is kept; any other entry, and
                    // for every subtype, is kept only when its type is "purchase" and its
                    // restriction value equals the type name.
                    if (trackDto.getTrackSubType() == 10
                            && subScriptionType.equalsIgnoreCase(userSubscriptionDTO.getType())) {
                        mfilteredUserSubscription.add(userSubscriptionDTO);
                    } else if (userSubscriptionDTO.getType().equalsIgnoreCase(
                            "purchase")) {
                        String mNotPurchaseRestrictions = userSubscriptionDTO
                                .getRestrictionValues();
                        if (mNotPurchaseRestrictions != null && mNotPurchaseRestrictions
                                .equalsIgnoreCase(subScriptionType)) {
                            mfilteredUserSubscription.add(userSubscriptionDTO);
                        }
                    }
                }
            }
        }
        return mfilteredUserSubscription;
    }

    /**
     * Runs after any Wi-Fi check: logs a purchase analytics event, then picks between the terms
     * screen, the subscribe-and-save dialog and purchaseTrack by subtype, subscriptions, button
     * state and price.
     */
    public void handlePurchaseClick(final TrackStoreDTO trackDto, final CustomSMPButton customButton) {
        // A null button stops here, before the analytics event is logged.
        if (customButton == null) {
            return;
        }

        final int trackType = trackDto.getTrackSubType();
        // Analytics is wrapped so any failure while building or logging the event is printed and
        // the purchase still goes ahead.
        try {
            Bundle bundle = new Bundle();

            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,
                    DownloadTrack.categoryFromSubType(trackDto.getTrackSubType()));
            if (trackDto.getTrackId() != null) {
                bundle.putString("track_id",
                        trackDto.getTrackId());
            }
            if (trackDto.getAlbumId() != null) {
                bundle.putString("album_id",
                        trackDto.getAlbumId());
            }

            if (trackDto.getPrice() != null) {
                // The dollar sign is stripped before parsing, so "$0.99" logs 0.99 and "Free" logs
                // 0; a price that still fails to parse throws, which skips the event but not the
                // purchase.
                final String productPrice = trackDto.getPrice().replace("$", "");
                if (productPrice.equalsIgnoreCase("Free")) {
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE,
                            BigDecimal.valueOf(0).doubleValue());
                } else {
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE,
                            BigDecimal.valueOf(Double.parseDouble(productPrice))
                                    .doubleValue());
                }
                // Currency is added only when a price exists, together with the value.
                bundle.putString(FirebaseAnalytics.Param.CURRENCY,
                        "USD");
            }

            bundle.putString("device_model",
                    (Build.MANUFACTURER + Build.MODEL));
            bundle.putString("os_version",
                    Build.VERSION.RELEASE);

            analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE,
                    bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Subtype 6 is bought directly with no subscription check.
        if (trackType == 6) {
            purchaseTrack(trackDto, customButton);
        } else if (trackType == 10) {
            // check if there are active subscriptions for this track
            ArrayList<UserSubscriptionDTO> userSubscriptionDto = getActiveSubscriptions(trackDto);
            // For subtype 10, no matching subscriptions means an immediate purchase.
            if (userSubscriptionDto.size() > 0) {
                UserSubscriptionDTO ufreeSubscriptionDTO = null;
                UserSubscriptionDTO uPaidSubscriptionDTO = null;
                boolean mFreeDownloaded = false;

                // A subscription with zero credits counts as free; with several, the last free one
                // and the last paid one seen are kept.
                for (UserSubscriptionDTO userSubscriptionDTO : userSubscriptionDto) {
                    if (userSubscriptionDTO.getCreditCount() == 0) {
                        ufreeSubscriptionDTO = userSubscriptionDTO;
                        mFreeDownloaded = true;
                    } else {
                        uPaidSubscriptionDTO = userSubscriptionDTO;
                    }
                }
                // Any free subscription wins: for example credits 0 and 3 open the terms screen
                // with request code 9 for the zero-credit entry, and no purchase starts here.
                if (mFreeDownloaded) {
                    Context context = this.context;
                    context.startActivity(TermsActivity.createIntent(context,
                            ufreeSubscriptionDTO,
                            trackDto, 9));
                } else if (customButton.getCurrentVisiableView() == 6 ||
                        trackDto.getPrice().equalsIgnoreCase("Free")) {
                    purchaseTrack(trackDto, customButton);
                } else {
                    showSubscribeAndSaveDialog(uPaidSubscriptionDTO, trackDto, customButton);
                }
            } else {
                purchaseTrack(trackDto, customButton);
            }
        } else {
            // Subtypes other than 6, 10, 12, 11 and 14 reach no purchase call, so only the
            // analytics event happens for them.
            if (trackType == 12
                    || trackType == 11
                    || trackType == 14) {
                // Credited or free downloadable tracks are bought directly, with no subscription
                // lookup.
                if (customButton.getCurrentVisiableView() == 6 ||
                        trackDto.getPrice().equalsIgnoreCase("Free")) {
                    purchaseTrack(trackDto, customButton);
                } else {
                    ArrayList<UserSubscriptionDTO> userSubscriptionDto = getActiveSubscriptions(
                            trackDto);
                    if (userSubscriptionDto.size() > 0) {
                        // The subscribe-and-save dialog sets this preference when its checkbox is
                        // clicked; once set, these subtypes skip the dialog and buy directly.
                        boolean bundlePromoDontShow = SMPApplication.getInstance().preferences
                                .getBoolean("purchase_bundle_promo_dont_show", false);
                        if (bundlePromoDontShow) {
                            purchaseTrack(trackDto, customButton);
                        } else {
                            // Only the first matching subscription is offered.
                            showSubscribeAndSaveDialog(userSubscriptionDto.get(0),
                                    trackDto, customButton);
                        }
                    } else {
                        purchaseTrack(trackDto, customButton);
                    }
                }
            }
        }
    }

    /**
     * Inflates and fully wires one three-line track row: texts, button state, explicit marker,
     * play, price, options, download and row clicks, and the cover image.
     */
    public View createTrackRow(final TrackStoreDTO trackStoreDTO) {
        View retVal = LayoutInflater.from(this.context)
                .inflate(R.layout.three_line_list_with_icon_action_button, null, false);
        if (retVal != null) {
            TextView title = retVal.findViewById(R.id.tv_primary_text);
            TextView artist = retVal.findViewById(R.id.tv_secondary_text);
            ImageView thumbnail = retVal.findViewById(R.id.iv_list_icon);
            final CustomSMPButton customButton = retVal.findViewById(R.id.custom_smp_button);
            final CustomPriceButton priceText = retVal.findViewById(R.id.tv_action_button);
            final CustomPlayButton playButton = retVal.findViewById(R.id.play_btn_ringback);
            TextView moreInfo = retVal.findViewById(R.id.tv_more_info);
            ImageView options = retVal.findViewById(R.id.iv_options);
            ImageView explicitLyrics = retVal.findViewById(R.id.iv_explicit_lyrics);
            TextView download = retVal.findViewById(R.id.tv_download);
            title.setText(trackStoreDTO.getTrackName());
            // Subtype 14 shows the fixed word "Notification" instead of the artist name.
            if (trackStoreDTO.getTrackSubType() == 14) {
                artist.setText("Notification");
            } else {
                artist.setText(trackStoreDTO.getTrackArtistName());
            }
            priceText.setText(trackStoreDTO.getPrice());
            customButton.setVisibility(View.VISIBLE);
            // Status 0 from the task store means no download task exists for this track.
            int trackDownloadStatus = downloadManager
                    .getTaskStatus(trackStoreDTO.getTrackId(), 0);
            new StringBuilder("trackDownloadStatus= ")
                    .append(DisplayUtils.statusToString(trackDownloadStatus)).toString();
            int trackType = trackStoreDTO.getTrackSubType();
            new StringBuilder("Track Type is ").append(trackType).toString();
            // Non-downloadable subtypes are handled first; within them only subtype 10 gets a
            // button state, others keep the layout's default.
            if (!(trackType == 12
                    || trackType == 11
                    || trackType == 14)) {
                if (trackStoreDTO.getTrackSubType() == 10) {
                    RingbackAssetDTO ringDto = new SMPRingbackCache()
                            .getRingbackDTO(context, trackStoreDTO.getTrackId(), 1);
                    // Without a cached ringback entry that has a valid date, the price and credit
                    // rules apply as for downloadable tracks.
                    if (ringDto == null || ringDto.getValiddate() == null) {
                        if (trackStoreDTO.getPrice() != null) {
                            if (trackStoreDTO.getPrice().equalsIgnoreCase("Free")) {
                                customButton.setViewVisibility(0);
                                priceText.setText(trackStoreDTO.getPrice());
                            } else if (this.subscriptionCache != null) {
                                if (this.subscriptionCache
                                        .getCreditsCount(trackStoreDTO.getTrackSubType()) > 0) {
                                    customButton.setViewVisibility(6);
                                } else {
                                    customButton.setViewVisibility(0);
                                    priceText.setText(trackStoreDTO.getPrice());
                                }
                            }
                            priceText.setVisibility(View.VISIBLE);
                        } else {
                            priceText.setVisibility(View.GONE);
                        }
                    } else {
                        // An owned ringback gets state 5 and a click that opens the set-ringback
                        // dialog, checked at click time so a later state change disables it.
                        customButton.setViewVisibility(5);
                        customButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (customButton.getCurrentVisiableView() == 5) {
                                            BlockViewBuilder.this
                                                    .showSetRingbackDialog(trackStoreDTO);
                                        }
                                    }
                                });
                    }
                }
            } else if (trackDownloadStatus != 0) {
                // A recorded download status maps straight to a button state.
                setButtonStateForStatus(customButton, trackStoreDTO, trackDownloadStatus);
                new StringBuilder("Track Download Status for trackDto id: =")
                        .append(trackStoreDTO.getTrackId())
                        .append(" is")
                        .append(DisplayUtils.statusToString(trackDownloadStatus))
                        .toString();
            } else {
                new StringBuilder("Track Download Status DownloadStatus.INVALID_STATUS  trackDto id: =")
                        .append(trackStoreDTO.getTrackId()).append(" getTrackName: ")
                        .append(trackStoreDTO.getTrackName()).toString();
                // With no task, subtype 12 is looked up in the purchased-tracks store and 11 or 14
                // in the ringtone store; a local copy maps to status -3, state 4.
                boolean trackDownloaded = trackType == 12
                        ? new LwmPurchasedTracks().isTrackDownloaded(SMPApplication.getAppContext(),
                                trackStoreDTO.getTrackId())
                        : new LwmRingtoneStore()
                                .isTrackDownloaded(SMPApplication.getAppContext(),
                                        trackStoreDTO.getTrackId());
                if (trackDownloaded) {
                    setButtonStateForStatus(customButton, trackStoreDTO, -3);
                } else {
                    // Same price rules as bindTrackActions: null hides the price, "Free" or zero
                    // credits show state 0 with the price, positive credits show state 6.
                    if (trackStoreDTO.getPrice() != null) {
                        if (trackStoreDTO.getPrice().equalsIgnoreCase("Free")) {
                            customButton.setViewVisibility(0);
                            priceText.setText(trackStoreDTO.getPrice());
                        } else if (this.subscriptionCache != null) {
                            if (this.subscriptionCache
                                    .getCreditsCount(trackStoreDTO.getTrackSubType()) > 0) {
                                customButton.setViewVisibility(6);
                            } else {
                                customButton.setViewVisibility(0);
                                priceText.setText(trackStoreDTO.getPrice());
                            }
                        }
                        priceText.setVisibility(View.VISIBLE);
                    } else {
                        priceText.setVisibility(View.GONE);
                    }
                }
            }

            if (trackStoreDTO.isExplicit()) {
                explicitLyrics.setVisibility(View.VISIBLE);
            } else {
                explicitLyrics.setVisibility(View.GONE);
            }
            playButton.setVisibility(View.VISIBLE);
            // Play clicks go to the listener along with this row's buttons and this builder, and
            // do nothing when no listener is set.
            playButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BlockViewBuilder.this.actionListener != null) {
                                BlockViewBuilder.this.actionListener
                                        .onPlayButtonClicked(trackStoreDTO, customButton,
                                                playButton,
                                                BlockViewBuilder.this);
                            }
                        }
                    });

            priceText.setOnClickListener(
                    new CustomPriceButton.PriceClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With an Activity context the storage permission is checked first;
                            // without it the permission is only requested and the user must tap
                            // again to buy.
                            if (BlockViewBuilder.this.context instanceof Activity) {
                                DownloadManager downloadManager;
                                downloadManager = DownloadManager.getInstance(
                                        (Activity) context);
                                if (downloadManager.hasStoragePermission()) {
                                    downloadTrack(trackStoreDTO, customButton);
                                } else {
                                    downloadManager.requestStoragePermission();
                                }
                            } else {
                                // With a non-Activity context the buy action is handed to the
                                // listener instead of being started here.
                                BlockViewBuilder.this.actionListener
                                        .onBuyClicked(trackStoreDTO, customButton,
                                                BlockViewBuilder.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

            // Subtype 12 gets the primary set, 11 the secondary and 14 the tertiary; subtype 10
            // and any other subtype show no options.
            options.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                if (trackStoreDTO.getTrackSubType() == 12) {
                                    actionListener.showOptions(trackStoreDTO, primarySlots);
                                } else if (trackStoreDTO.getTrackSubType() != 10) {
                                    if (trackStoreDTO.getTrackSubType() == 11) {
                                        actionListener.showOptions(trackStoreDTO, secondarySlots);
                                    } else if (trackStoreDTO.getTrackSubType() == 14) {
                                        actionListener.showOptions(trackStoreDTO, tertiarySlots);
                                    }
                                }
                            }
                        }
                    });
            // A single-track download goes through the same bulk path, passing false for the album
            // flag.
            download.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<TrackStoreDTO> bulkDownload = new ArrayList();
                            bulkDownload.add(trackStoreDTO);
                            BlockViewBuilder.this
                                    .downloadTracks(bulkDownload, customButton, false);
                        }
                    });
            // Same Glide setup and swallowed exceptions as in bindTrackItem.
            try {
                if (retVal.getContext() != null) {
                    DrawableTypeRequest<String> request = Glide.with(retVal.getContext())
                            .load(trackStoreDTO.getTrackImagePath());
                    request.placeholder(R.drawable.onmo_logo);
                    request.error(R.drawable.onmo_logo);
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.into(thumbnail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tapping anywhere on the row opens the track's store page with a left slide, casting the
        // context to Activity.
        retVal.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity mContext = (Activity) BlockViewBuilder.this.context;
                        mContext.startActivity(
                                StoreSeeAllActivity.createTrackStoreIntent(mContext,
                                        trackStoreDTO));
                        mContext.overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_left);
                    }
                });
        return retVal;
    }

    /**
     * True when the fragment is attached and either visible or holding a showing Dialog; an
     * unattached fragment is always reported as not showing.
     */
    public final boolean isDialogShowing(BaseDialogFragment dialog) {
        if (dialog.isAdded()) {
            if (dialog.isVisible()) {
                return true;
            }
            Dialog fragmentDialog = dialog.getDialog();
            if (fragmentDialog != null && fragmentDialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers a subscription before a purchase; option 1 opens the terms screen with request code
     * 10 for that subscription, option 2 goes on with purchaseTrack, and the checkbox turns the
     * offer off for later downloadable purchases.
     */
    public final void showSubscribeAndSaveDialog(final UserSubscriptionDTO uSubscriptionDTO,
            final TrackStoreDTO trackStoreDTO, final CustomSMPButton customSMPButton) {
        AppCompatActivity activity = ((AppCompatActivity) this.context);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The default message stays for subtypes other than 12, 10 and 11, for example 14.
        String hierarchyMessage = activity
                .getString(R.string.you_haven_t_downloaded_any_music_yet);

        int trackType = trackStoreDTO.getTrackSubType();
        if (trackType == 12) {
            hierarchyMessage = activity.getString(R.string.ft_bundle_save_required_detail);
        } else if (trackType == 10) {
            hierarchyMessage = activity.getString(R.string.rbt_bundle_save_required_detail);
        } else if (trackType == 11) {
            hierarchyMessage = activity.getString(R.string.rt_bundle_save_required_detail);
        }
        ft.addToBackStack(null);
        // Dialog id 100 and tag "dialog100" are also used by the Wi-Fi dialog.
        CustomDialogFragment newFragment1 = CustomDialogFragment
                .newInstance(100,
                        activity.getString(R.string.subscribe_and_save), hierarchyMessage,
                        activity.getString(R.string.don_t_show_this_message_again),
                        activity.getString(R.string.learn_more),
                        activity.getString(R.string.no_thanks));
        newFragment1.listener = new CustomDialogFragment.NoOpDialogListener() {
            @Override
            public void onOption1Clicked(DialogFragment customDialog, int dialogId) {
                // Calling the no-op parent keeps its default handling before the extra action.
                super.onOption1Clicked(customDialog, dialogId);
                Context context = BlockViewBuilder.this.context;
                context.startActivity(TermsActivity
                        .createIntent(context, uSubscriptionDTO, trackStoreDTO, 10));
            }

            @Override
            public void onOption2Clicked(DialogFragment customDialog, int dialogId) {
                super.onOption2Clicked(customDialog, dialogId);
                BlockViewBuilder.this.purchaseTrack(trackStoreDTO, customSMPButton);
            }

            @Override
            public void onCheckBoxClicked(DialogFragment customDialog1, AppCompatCheckBox buy,
                    int dialogId) {
                // Each checkbox click stores true; nothing in this class sets the preference back
                // to false.
                SMPApplication.getInstance().preferences.edit()
                        .putBoolean("purchase_bundle_promo_dont_show", true).apply();
            }
        };
        newFragment1.show(ft, "dialog100");
    }

    /**
     * Builds a one-line chart row from a track: the track's name and id become the chart's name
     * and id, and a tap opens the charts screen for it.
     */
    public View createChartItem(TrackStoreDTO trackStoreDTO) {
        final ChartsDTO chart = new ChartsDTO();
        chart.setChartName(trackStoreDTO.getTrackName());
        chart.setChartId(trackStoreDTO.getTrackId());
        View retVal = LayoutInflater.from(this.context)
                .inflate(R.layout.one_line_list_with_icon, null, false);
        if (retVal != null) {
            TextView title = retVal.findViewById(R.id.tv_primary_text);
            title.setText(trackStoreDTO.getTrackName());
            retVal.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity mContext = (Activity) BlockViewBuilder.this.context;
                            mContext.startActivity(
                                    StoreSeeAllActivity.createChartsIntent(mContext, chart));
                            mContext.overridePendingTransition(R.anim.slide_in_left,
                                    R.anim.slide_out_left);
                        }
                    });
        }
        return retVal;
    }

    // maps a download status to the button's view state
    public final void setButtonStateForStatus(CustomSMPButton customButton,
            TrackStoreDTO trackStoreDTO, int downloadStatus) {
        // The price view is found inside the custom button, so the button's layout must contain
        // it.
        CustomPriceButton priceText = customButton.findViewById(R.id.tv_action_button);
        // Statuses 6, 1, 2 and 3 all give state 1; -1 and 5 give 9; -3 gives 4; 0 gives 0 with the
        // price text; any other status leaves the button unchanged.
        if (downloadStatus == 6
                || downloadStatus == 1
                || downloadStatus == 2) {
            customButton.setViewVisibility(1);
        } else if (downloadStatus == 3) {
            customButton.setViewVisibility(1);
        } else if (downloadStatus == -1
                || downloadStatus == 5) {
            customButton.setViewVisibility(9);
        } else if (downloadStatus == -3) {
            customButton.setViewVisibility(4);
        } else if (downloadStatus == 0) {
            customButton.setViewVisibility(0);
            priceText.setText(trackStoreDTO.getPrice());
        }
    }

    /**
     * Bulk entry point: with Wi-Fi-only on and no Wi-Fi, shows the dialog with request type 112,
     * which on accept queues these tracks; otherwise queues them at once.
     */
    public void downloadTracks(ArrayList<TrackStoreDTO> bulkDownload,
            CustomSMPButton customButton, boolean isAlbum) {
        if (SMPApplication.getInstance().preferences.getBoolean("download_through_wifi", false)
                && !SMPApplication.isOnWifi(context)) {
            showWirelessDialog(null, customButton, bulkDownload, isAlbum, 112);
        } else {
            queueTrackDownloads(bulkDownload, customButton);
        }
    }

    /**
     * Queues downloads for tracks that already have a stored task record, refreshing the
     * credential token in each preview URL first; the button is set to state 1 even for a null or
     * empty list.
     */
    public void queueTrackDownloads(final ArrayList<TrackStoreDTO> bulkDownload,
            final CustomSMPButton customButton) {
        customButton.setViewVisibility(1);
        if (bulkDownload != null && bulkDownload.size() > 0) {
            // The album flag comes from the button's tag, not from the isAlbum argument of
            // downloadTracks.
            boolean isAlbum = customButton.getTag() != null
                    && (((String) customButton.getTag()).equals("BUY_ALBUM_FROM_STORE_LISTING")
                    || ((String) customButton.getTag()).equals("BUY_ALBUM_FROM_ALBUM_DETAILS_SCREEN"));
            ArrayList<TrackStoreDTO> tracks = new ArrayList();

            for (TrackStoreDTO trackStoreDTO : bulkDownload) {
                DownloadTrack item = downloadManager.getTrackByObjectId(trackStoreDTO.getTrackId());

                // Tracks with no task record, or whose task shows a completion time above zero,
                // are skipped.
                if (item == null || item.downloadCompletionTime > 0)
                    continue;

                String urlToDownload = item.completePreviewPath;
                StringBuilder newUrl = new StringBuilder();
                String[] items = urlToDownload.split("&");
                // The current token is read from the application's RbtManager each time, which
                // needs an Activity context.
                String ct = ((SMPApplication) ((Activity) context).getApplication())
                        .getRbtManager().getToken2();

                // replace the stored credential token with the current one
                for (int i = 0; i < items.length; i++) {
                    // Only a segment starting exactly with "cred.token=" is replaced, for example
                    // "a=1&cred.token=old&b=2" with token T becomes "a=1&cred.token=T&b=2", and
                    // the other segments keep their order.
                    if (items[i].startsWith("cred.token=")) {
                        newUrl.append("cred.token=" + ct);
                    } else {
                        newUrl.append(items[i]);
                    }
                    if (i < items.length - 1) {
                        newUrl.append("&");
                    }
                }

                // The rewritten URL is written back into the caller's DTO, which is then queued.
                trackStoreDTO.setTrackCompletePreviewPath(newUrl.toString());
                tracks.add(trackStoreDTO);
            }

            // Album-tagged buttons queue every kept track in one call.
            if (isAlbum) {
                DownloadManager downloadManager = DownloadManager
                        .getInstance((Activity) context);
                downloadManager.enqueueAll(tracks);
            } else {
                for (TrackStoreDTO trackStoreDTO : tracks) {
                    // Outside the album path, subtypes 12, 11 and 14 are queued one by one; other
                    // subtypes are not downloaded but get state 5 and a TypedTrack event with code
                    // -3.
                    if (trackStoreDTO.getTrackSubType() == 12
                            || trackStoreDTO.getTrackSubType() == 11
                            || trackStoreDTO.getTrackSubType() == 14) {
                        DownloadManager downloadManager = DownloadManager
                                .getInstance((Activity) context);
                        downloadManager.enqueueDownload(trackStoreDTO, isAlbum);
                    } else {
                        customButton
                                .setViewVisibility(5);
                        EventBus.getDefault().post(new TypedTrack(
                                (byte) -3, trackStoreDTO));

                    }
                }
            }
        }
    }

    /**
     * Chooses the album button state from the purchase records: state 0 with the price only when
     * the album is not marked purchased, has no stored record and has no purchased tracks counted;
     * otherwise state 7.
     */
    public void setButtonStateForAlbum(CustomSMPButton customButton,
            TrackStoreDTO trackStoreDTO) {
        ImageView options = customButton.findViewById(R.id.iv_options);
        ImageView explicitLyrics = customButton.findViewById(R.id.iv_explicit_lyrics);
        CustomPriceButton priceText = customButton.findViewById(R.id.tv_action_button);
        TextView download = customButton.findViewById(R.id.tv_download);

        // The three lookups use the album id, and the track count also uses the album name.
        boolean isAlbumPurchase = this.albumPurchaseStore
                .isAlbumPurchased(trackStoreDTO.getAlbumId());
        boolean isAlbumInDb = albumPurchaseStore.isAlbumInDb(trackStoreDTO.getAlbumId());
        int tracksOfAlbumPurchase = albumPurchaseStore
                .countPurchasedTracks(trackStoreDTO.getAlbumId(),
                        trackStoreDTO.getAlbumName());

        // Any single sign of ownership is enough for state 7, for example a stored record that is
        // not marked purchased.
        if (!isAlbumPurchase && !isAlbumInDb
                && tracksOfAlbumPurchase <= 0) {
            customButton.setViewVisibility(0);
            priceText.setText(trackStoreDTO.getPrice());
        } else {
            customButton
                    .setViewVisibility(7);
        }
    }

    /**
     * Asks whether to download without Wi-Fi; accepting turns the Wi-Fi-only preference off, posts
     * Options(false) and resumes the request, while declining only runs the parent handler.
     */
    public final void showWirelessDialog(final TrackStoreDTO trackDto,
            final CustomSMPButton customButton, final ArrayList<TrackStoreDTO> bulkDownload,
            final boolean isAlbum, final int requestType) {
        AppCompatActivity activity = ((AppCompatActivity) this.context);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        String wirelessMessage = activity.getString(R.string.wireless_message);

        ft.addToBackStack(null);
        CustomDialogFragment newFragment1 = CustomDialogFragment
                .newInstance(100, activity.getString(R.string.wireless_title),
                        wirelessMessage, null,
                        activity.getString(R.string.wireless_accept),
                        activity.getString(R.string.wireless_decline));
        newFragment1.listener = new CustomDialogFragment.NoOpDialogListener() {
            @Override
            public void onOption1Clicked(DialogFragment defaultFragment, int dialogId) {
                super.onOption1Clicked(defaultFragment, dialogId);
                SMPApplication.getInstance().preferences.edit()
                        .putBoolean("download_through_wifi", false).apply();
                EventBus.getDefault().post(new Options(false));
                // Request type 112 resumes the bulk queue with the saved list; any other type,
                // such as 111, resumes handlePurchaseClick with the saved track.
                if (requestType == 112) {
                    queueTrackDownloads(bulkDownload, customButton);
                } else {
                    handlePurchaseClick(trackDto, customButton);
                }
            }

            @Override
            public void onOption2Clicked(DialogFragment customDialog, int dialogId) {
                super.onOption2Clicked(customDialog, dialogId);
            }
        };
        newFragment1.show(ft, "dialog100");
    }

    /**
     * Closes a dialog fragment when it is showing and otherwise sets its dismissPending flag; a
     * null fragment is ignored.
     */
    public void dismissDialogSafely(BaseDialogFragment fragment) {
        if (fragment != null) {
            try {
                Activity activity = null;
                if (this.context instanceof Activity) {
                    activity = (Activity) this.context;
                }
                if (activity != null && !activity.isFinishing()) {
                    if (isDialogShowing(fragment)) {
                        // dismissAllowingStateLoss avoids the IllegalStateException a normal
                        // dismiss throws once the activity has saved its state.
                        fragment.dismissAllowingStateLoss();
                    } else {
                        fragment.dismissPending = true;
                    }
                } else if (isDialogShowing(fragment)) {
                    fragment.dismissAllowingStateLoss();
                } else {
                    fragment.dismissPending = true;
                }
            } catch (IllegalStateException ex) {
                Log.e("BlockViewbuilder",
                        "IllegalStateException while dismissing the dialog.");
                fragment.dismissPending = true;
            } catch (Exception e2) {
                Log.e("BlockViewbuilder", "Exception whiile dismissing the dialog.");
                fragment.dismissPending = true;
            }
        }
    }

    /**
     * Runs TrackInfoReporter with this builder, the track and the credit count on a new thread, so
     * the purchase response handler does not wait for it.
     */
    public final void downloadInBackground(TrackStoreDTO trackDto, int creditCount) {
        new Thread(new TrackInfoReporter(this, trackDto, creditCount)).start();
    }

    /**
     * Returns today's date as a two-digit day, two-digit month and four-digit year separated by
     * slashes, using the default locale and time zone.
     */
    public final String getCurrentDate() {
        Date today = new Date();
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // across threads.
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy");
        return simpleDate.format(today);
    }
}
