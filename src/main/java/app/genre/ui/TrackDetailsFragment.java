/*
 * Shows the detail screen for one store track: header text and artwork, a purchase or download
 * block chosen by the track's subtype, bundle offers, the album's other tracks and the artist's
 * albums. The data comes either straight from the "data" argument or, when "data_update_required"
 * is set, from the inherited loaders. Their callbacks (onTrackDetailsLoaded, onBundleInfoLoaded,
 * onAlbumTracksLoaded, onArtistAlbumsLoaded) each rebuild part of the view. updateTrackViews is
 * the central rebuild step and runs again on every EventBus TypedTrack or ItemDeletedEvent, which
 * is why the fragment registers on the bus in onAttach and unregisters in onDetach. Button states
 * are read from the download task table, the local purchased-track and ringtone stores, the
 * ringback cache and the credit count; taps lead to downloads, bundle purchases with analytics
 * events, the options dialog or a shared PreviewPlayer.
 */
package app.genre.ui;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.connector.RbtManager;
import com.liulishuo.filedownloader.BaseDownloadTask;

import app.download.DownloadListenerRoot;
import app.download.DownloadManager;
import app.download.DownloadProgressListener;
import app.download.DownloadTrack;
import app.download.TaskDbController;
import app.download.storage.TypedTrack;
import app.media.MediaHost;
import app.push.db.NotificationDatabase;
import app.albums.BackHandlingFragment;
import app.database.DatabaseController;
import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.mylibrary.PageEventListener;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import media.player.PreviewPlayer;
import app.purchase.ui.BlockViewBuilder;
import app.purchase.ui.LoadingDialog;
import app.purchase.ui.ResultCallback;
import app.store.albumlist.AlbumTracksFragment;
import app.rbt.request.ArrayListResponseWrapper;
import app.rbt.request.RbtRequester;
import app.store.common.BottomPaddingDecoration;
import app.util.DisplayUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.dto.OptionDTO;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends StoreTracksFragment, which supplies rootView, the loaders and performAction; this class
 * binds their results to the layout and serves as the click listener for every preview play button
 * it wires up.
 */
public class TrackDetailsFragment extends StoreTracksFragment implements View.OnClickListener, BackHandlingFragment.BackHandlerListener, PageEventListener {
    public TextView primaryText;
    public TextView secondaryText;
    public ImageView listIcon;
    public ImageView explicitIcon;
    public TextView labelText;
    public TrackAlbumAdapter albumsAdapter;


    public View ringbackPreviewView;
    public View ringtonePreviewView;
    public View notificationTonePreviewView;
    public View fullTrackPreviewView;
    public TextView errorText;
    /**
     * Hosting activity captured in onViewCreated, falling back to the parent fragment's activity;
     * the later casts to Activity and AppCompatActivity are made on this field.
     */
    public Context context2;
    /**
     * Queried per track in bindDownloadButton; the returned task status decides the SMP button
     * state.
     */
    public TaskDbController downloadTracker = new TaskDbController();
    /**
     * Taken from the "data_update_required" argument; when true, the first bind waits for
     * loadTrackDetails instead of using the passed track as it is.
     */
    public boolean updateRequired;
    /**
     * Current track: starts as the "data" argument, is replaced in onTrackDetailsLoaded and is
     * patched from the first bundle in onBundleInfoLoaded for deep-link launches.
     */
    public TrackStoreDTO track;
    public DatabaseController trackFinder;
    public TrackOptionsDialog optionsDialog;
    /**
     * Options for the next dialog; showOptions overwrites it before getOptions reads it, so the
     * empty default only matters if getOptions runs first.
     */
    public TrackOptionsDialog.OptionAction[] actions = new TrackOptionsDialog.OptionAction[0];
    public MediaHost mediaHost;
    public FirebaseAnalytics mFirebaseAnalytics;
    public LinearLayout promotionalLayout;
    /**
     * Fetched lazily from the application the first time a non-free price needs a credit check,
     * and only when context2 is an Activity; while it stays null the credit check is skipped.
     */
    public RbtManager priceChecker;
    /**
     * Hosting activity, used to set the toolbar title to the track name or to clear it.
     */
    public SeeAllFragment.OnTrackSelectedListener toolbarHost;
    /**
     * Only the track goes into the arguments, so a fragment built here always binds the passed
     * track directly; this factory never sets "data_update_required".
     */
    public static TrackDetailsFragment newInstance(TrackStoreDTO trackStoreDTO) {
        TrackDetailsFragment fragment = new TrackDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", trackStoreDTO);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Taken from the PreviewPlayer singleton on the first play tap; onPause and onDestroy only
     * stop it once a tap has created it.
     */
    public PreviewPlayer playerManager;
    /**
     * Built in onActivityCreated; the retry tap set up in bindDownloadButton does nothing while it
     * is null.
     */
    public BlockViewBuilder purchaseHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with the unregister in onDetach; while registered, TypedTrack and ItemDeletedEvent
        // posts trigger a full rebuild through updateTrackViews.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }
    @Override
    public int getLayoutId() {
        return R.layout.track_details_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context2 = getActivity();

        // When getActivity returns null, the parent fragment's activity is used instead.
        if (context2 == null) {
            context2 = getParentFragment().getActivity();
        }

        if (getArguments() == null) {
            getActivity().finish();
        }

        // The hosting activity must implement SeeAllFragment.OnTrackSelectedListener, or this cast
        // throws ClassCastException.
        toolbarHost = ((SeeAllFragment.OnTrackSelectedListener) getActivity());
        promotionalLayout = rootView.findViewById(R.id.ll_promotional);
        primaryText = view.findViewById(R.id.tv_primary_text);
        secondaryText = view.findViewById(R.id.tv_secondary_text);
        labelText = view.findViewById(R.id.tv_lable_text);
        errorText = view.findViewById(R.id.tv_error_msg);
        listIcon = view.findViewById(R.id.iv_list_icon);
        explicitIcon = view.findViewById(R.id.iv_explicit_lyrics);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context2);

        // The toolbar gets the passed track's name at once; the state listener below sets it again
        // after each load result.
        if (getArguments().getParcelable("data") != null) {
            track = getArguments().getParcelable("data");
            toolbarHost.onTrackSelected(0, track.getTrackName());

        }

        // On a deep-link launch, the stored notification with this track's id is deleted.
        if (getActivity().getIntent().getBooleanExtra("is_opened_from_deeplink", false) && track != null) {

            NotificationDatabase mDb = NotificationDatabase.getInstance(getActivity());
            mDb.deleteNotification(track.getTrackId());

        }
        if (getArguments().getBoolean("data_update_required")) {
            updateRequired = true;
        }
        // Runs whenever the inherited loader reports a state: it toggles the error text and
        // retitles the toolbar, showing the loading placeholder string while the track name is
        // still null.
        setStateListener(new ResultCallback() {
            @Override
            public void onResult(Bundle bundle, int type) {
                if (errorText != null) {
                    // type 4 asks the user to try again
                    errorText.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
                }
                if(toolbarHost!=null){
                    String trackName = track.getTrackName();
                    if(trackName ==null){
                        trackName = SMPApplication.getInstance().getResources().getString(R.string.loading_3dots);
                    }
                    toolbarHost.onTrackSelected(0, trackName);
                }
            }
        });
        // Either binds the argument now or asks the superclass to fetch fresh details, which come
        // back through onTrackDetailsLoaded.
        if (!updateRequired) {
            updateTrackViews(track);
        } else {
            loadTrackDetails(track);
        }

        // The activity must also implement MediaHost; playTrackAt hands the selected media item to
        // it.
        mediaHost = (MediaHost) getActivity();

        // Created after the first bind; it is read only later, when an option is picked in the
        // dialog opened by showOptions.
        trackFinder = new DatabaseController();

        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public ArrayList<OptionDTO> getOptions() {
        ArrayList<OptionDTO> optionDTOS = null;
        optionDTOS = new ArrayList<>();
        TrackOptionsDialog.OptionAction[] actions = this.actions;
        if (actions == null || actions.length == 0) {
            Log.e("Null Argument List", "Argument list can't be null or zero argument.\n" +
                          "pass an array of  ListWithHeaderDialog.Action[] that will be used as Available Options");
        } else {
            for (TrackOptionsDialog.OptionAction value : actions) {
                OptionDTO obj = new OptionDTO(DisplayUtils.getOptionLabel(value, context2), value);
                optionDTOS.add(obj);
            }
        }
        return optionDTOS;
    }

    /**
     * Fills only the header: name, artist, the optional label, the activity title and the artwork.
     * The purchase blocks are left to updateTrackViews.
     */
    public final void bindTrackInfo(TrackStoreDTO track) {
        primaryText.setText(track.getTrackName());
        secondaryText.setText(track.getTrackArtistName());

        // The label row is shown only when the track has a label name and is hidden otherwise, so
        // a rebind clears a stale label.
        if (track.getLabelName() != null) {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(track.getLabelName());
        } else {
            labelText.setVisibility(View.GONE);
        }

        // The title is set only when both getActivity and context2 are a StoreSeeAllActivity.
        if (getActivity() != null && getActivity() instanceof StoreSeeAllActivity) {
            if (context2 instanceof StoreSeeAllActivity) {
                ((StoreSeeAllActivity) context2).setTitleText((CharSequence) track.getTrackName());
            }
        }

        // Artwork loads through Glide with the logo as both placeholder and error image, and the
        // SOURCE strategy caches the original download on disk. Any exception is printed and
        // ignored, so the text fields set above stay in place.
        try {
            if (getActivity() != null) {
                DrawableTypeRequest<String> imageRequest = Glide.with(getActivity()).load(track.getTrackImagePath());
                imageRequest.placeholder(R.drawable.onmo_logo);
                imageRequest.error(R.drawable.onmo_logo);
                imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                imageRequest.into(listIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central rebuild, run after the first bind, after fresh details arrive and after every
     * download or delete event. The header binds from this.track while the subtype checks read the
     * argument; every caller in this class passes either that field or the value that was just
     * stored in it.
     */
    public final void updateTrackViews(TrackStoreDTO track) {
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        bindTrackInfo(this.track);
        int trackSubType = track.getTrackSubType();
        // Subtypes 9 and 10 fetch bundle offers, answered in onBundleInfoLoaded, and only 10 also
        // gets its preview block here. Subtype 12 with an album id fetches the album, answered in
        // onAlbumTracksLoaded.
        if (trackSubType == 10 || trackSubType == 9) {
            if (trackSubType == 10) {
                bindPreviewButtons(this.track);
            }
            loadBundleInfo(this.track);
        } else {
            if (track.getAlbumId() != null && trackSubType == 12) {
                loadAlbumTracks(track);
            }
        }
        // Subtypes 11, 12 and 14 each reveal their own preview block. Each one tags the play
        // button with the preview path that handlePlayClick reads, and each ends with
        // bindDownloadButton, which decides the final button state.
        if ((trackSubType == 11 ||  trackSubType == 12
                || trackSubType == 14)) {
            TrackStoreDTO trackS = this.track;
            switch (trackS.getTrackSubType()) {
                // The 11 and 14 blocks set their save label and price text here; the 12 block
                // leaves the price text to bindDownloadButton.
                case 11:
                    ringtonePreviewView = rootView.findViewById(R.id.rl_ringtone_preview);
                    ringtonePreviewView.setVisibility(View.VISIBLE);
                    ((TextView) ringtonePreviewView.findViewById(R.id.tv_preview)).setText(R.string.bundle_save_ringtone);
                    CustomSMPButton customSMPButton = ((CustomSMPButton) ringtonePreviewView.findViewById(R.id.smp_button));
                    CustomPriceButton actionButton = ((CustomPriceButton) ringtonePreviewView.findViewById(R.id.tv_action_button));
                    customSMPButton.setViewVisibility(0);
                    actionButton.setText(trackS.getPrice());
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(priceClickListener);
                    RelativeLayout playBtn = ((CustomPlayButton) ringtonePreviewView.findViewById(R.id.play_btn_ringback));
                    playBtn.setTag(R.string.bundle_track_preview_path, trackS.getTrackPreviewPath());
                    playBtn.setOnClickListener(TrackDetailsFragment.this);
                    bindDownloadButton(customSMPButton, actionButton, trackS);
                    break;
                case 12:
                    fullTrackPreviewView = rootView.findViewById(R.id.rl_full_track_preview);
                    fullTrackPreviewView.setVisibility(View.VISIBLE);
                    CustomSMPButton smpButton = fullTrackPreviewView.findViewById(R.id.smp_button);
                    CustomPriceButton priceButton = fullTrackPreviewView.findViewById(R.id.tv_action_button);
                    RelativeLayout pPlayBtn = ((CustomPlayButton) fullTrackPreviewView.findViewById(R.id.play_btn_ringback));
                    pPlayBtn.setTag(R.string.bundle_track_preview_path, trackS.getTrackPreviewPath());
                    pPlayBtn.setOnClickListener(TrackDetailsFragment.this);
                    bindDownloadButton(smpButton, priceButton, trackS);
                    break;
                case 14:
                    notificationTonePreviewView = rootView.findViewById(R.id.rl_notificationtone_preview);
                    notificationTonePreviewView.setVisibility(View.VISIBLE);
                    TextView savetext = notificationTonePreviewView.findViewById(R.id.tv_preview);
                    savetext.setText(R.string.bundle_save_notificationtone);
                    CustomSMPButton sButton = ((CustomSMPButton) notificationTonePreviewView.findViewById(R.id.smp_button));
                    CustomPriceButton pButton = ((CustomPriceButton) notificationTonePreviewView.findViewById(R.id.tv_action_button));
                    sButton.setViewVisibility(0);
                    pButton.setText(trackS.getPrice());
                    pButton.setVisibility(View.VISIBLE);
                    pButton.setOnClickListener(priceClickListener);
                    RelativeLayout playBtn1 = ((CustomPlayButton) notificationTonePreviewView.findViewById(R.id.play_btn_ringback));
                    playBtn1.setTag(R.string.bundle_track_preview_path, trackS.getTrackPreviewPath());
                    playBtn1.setOnClickListener(TrackDetailsFragment.this);
                    bindDownloadButton(sButton, pButton, trackS);
                    break;
            }
        }

        ( rootView.findViewById(R.id.ll_albums_view)).setVisibility(View.GONE);
        // The albums section was hidden just before this, so it reappears only if
        // onArtistAlbumsLoaded gets at least two albums; the literal text "null" is treated the
        // same as no artist id.
        if (track.getArtistId() != null && !track.getArtistId().equalsIgnoreCase("null")) {
            loadAlbumsFromArtist(this.track);
        }

        // The explicit icon is made visible only here and is never hidden in this class, so once
        // shown it stays shown across rebuilds.
        if (track.isExplicit()) {
            explicitIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one offer row for the promotional list and returns null when detached;
     * onBundleInfoLoaded calls it only after checking that the activity is alive.
     */
    public final View createBundleView(SMPBundleTrackDTO bundleTrack) {
        if (getActivity() == null)
            return null;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.bundle_offer_details, null, false);
        int screenWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The inflated view has no parent to supply layout params, so the row is given full width
        // and the fixed promo_list_height in code.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.promo_list_height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, itemHeight);
        view.setLayoutParams(params);

        TextView primary = view.findViewById(R.id.tv_primary_text);
        TextView secondary = view.findViewById(R.id.tv_secondary_text);
        String[] bundleTracksOffer = bundleTrack.bundleTracksOffer;
        // track = 1, realtone = 2, ringback = 3; the sum selects the offer label
        int indexCount = 0;
        // Matching ignores case, and unknown entries add nothing. For example, ringback plus
        // realtone gives 3 + 2 = 5 and the rbt_rt label, all three entries give 6, and any total
        // outside 3 to 6, such as a lone track entry at 1, leaves the label empty.
        for (String trackSubType :bundleTracksOffer) {
           if (trackSubType.equalsIgnoreCase("track")) {
                indexCount = indexCount + 1;
            } else if (trackSubType.equalsIgnoreCase("ringback")) {
                indexCount = indexCount + 3;
            } else if (trackSubType.equalsIgnoreCase("realtone")) {
                indexCount = indexCount + 2;
            }
        }

        new StringBuilder("final indexCount-->").append(indexCount).toString();
        switch (indexCount) {
            case 6:
                primary.setText(getString(R.string.rbt_rt_ft));
                break;
            case 5:
                primary.setText(getString(R.string.rbt_rt));
                break;
            case 4:
                primary.setText(getString(R.string.rbt_ft));
                break;
            case 3:
                primary.setText(getString(R.string.rt_ft));
                break;
            default:
                primary.setText("");
                break;
        }
        final CustomSMPButton smpButton = view.findViewById(R.id.tv_smp_button);
        CustomPriceButton priceButton = view.findViewById(R.id.tv_action_button);
        smpButton.setViewVisibility(0);
        priceButton.setText(bundleTrack.getPrice());
        priceButton.setVisibility(View.VISIBLE);
        priceButton.setOnClickListener(priceClickListener);
        // The discount line is built in code: a discountPercentage of 20 shows "Save 20%".
        secondary.setText("Save " + bundleTrack.discountPercentage + "%");
        // Replaces the priceClickListener set just above, handing the purchase to
        // BundlePurchaseListener together with this row's own SMP button.
        priceButton.setOnClickListener(new BundlePurchaseListener(this, bundleTrack, smpButton));
        return view;
    }

    /**
     * Reveals and wires the preview block for subtypes 10, 11 and 12; a null track or any other
     * subtype changes nothing. It is called for the current track when its subtype is 10, and for
     * each track inside the first bundle.
     */
    public final void bindPreviewButtons(TrackStoreDTO track) {
        if (track == null) {
            return;
        }
        int trackSubType = track.getTrackSubType();

        switch (trackSubType) {
            case 12:
                fullTrackPreviewView = rootView.findViewById(R.id.rl_full_track_preview);
                fullTrackPreviewView.setVisibility(View.VISIBLE);
                TextView fSaveText = fullTrackPreviewView.findViewById(R.id.tv_preview);
                CustomSMPButton fSmpButton = fullTrackPreviewView.findViewById(R.id.smp_button);
                CustomPriceButton fPriceButton = fullTrackPreviewView.findViewById(R.id.tv_action_button);

                fSaveText.setText(R.string.bundle_save_fulltrack);
                // A price of Info, matched in any case, puts the SMP button in state 8 and leaves
                // the price button untouched.
                if (track.getPrice() != null && track.getPrice().equalsIgnoreCase("Info")) {
                    fSmpButton.setViewVisibility(8);


                } else {
                    fSmpButton.setViewVisibility(0);
                    fPriceButton.setText(track.getPrice());
                    fPriceButton.setVisibility(View.VISIBLE);
                    fPriceButton.setOnClickListener(priceClickListener);
                }

                String fPrviewPath = track.getTrackPreviewPath();
                RelativeLayout fPlayBtn = (CustomPlayButton) fullTrackPreviewView.findViewById(R.id.play_btn_ringback);
                fPlayBtn.setTag(R.string.bundle_track_preview_path, fPrviewPath);
                fPlayBtn.setOnClickListener(TrackDetailsFragment.this);
                fullTrackPreviewView.setVisibility(View.VISIBLE);
                bindDownloadButton(fSmpButton, fPriceButton, track);
                break;
            case 10:
                // Ringback tracks skip bindDownloadButton; their state comes from the ringback
                // cache, the price and the credit count instead.
                ringbackPreviewView = rootView.findViewById(R.id.rl_rbt_preview);
                ringbackPreviewView.setVisibility(View.VISIBLE);

                ((TextView) ringbackPreviewView.findViewById(R.id.tv_preview)).setText(R.string.bundle_save_ringback);
                CustomSMPButton smpButton1 = ((CustomSMPButton) ringbackPreviewView.findViewById(R.id.smp_button));
                CustomPriceButton actionButton1 = ((CustomPriceButton) ringbackPreviewView.findViewById(R.id.tv_action_button));
                smpButton1.setViewVisibility(0);
                actionButton1.setText(track.getPrice());
                actionButton1.setVisibility(View.VISIBLE);
                actionButton1.setOnClickListener(priceClickListener);

                RelativeLayout playBtn = ((CustomPlayButton) ringbackPreviewView.findViewById(R.id.play_btn_ringback));
                playBtn.setTag(R.string.bundle_track_preview_path, track.getTrackPreviewPath());
                playBtn.setOnClickListener(TrackDetailsFragment.this);
                ringbackPreviewView.setVisibility(View.VISIBLE);
                // The price button starts hidden and is shown again only when the track has a
                // price and no cached ringback entry.
                actionButton1.setVisibility(View.GONE);
                // A cached ringback entry for this track id with a non-null valid date takes
                // priority over any price and gives state 5 with TrackClickListener.
                RingbackAssetDTO ringbackAssetDTO = new SMPRingbackCache().getRingbackDTO(context2, track.getTrackId(), 1);

                if (ringbackAssetDTO != null && ringbackAssetDTO.getValiddate() != null) {
                    smpButton1.setViewVisibility(5);
                    smpButton1.setOnClickListener(new TrackClickListener(this,smpButton1, track));
                } else if (track.getPrice() != null) {
                    if (track.getPrice().equalsIgnoreCase("Free")) {
                        smpButton1.setViewVisibility(0);
                        actionButton1.setText(track.getPrice());
                    } else {
                        // priceChecker is fetched once and then reused. If it cannot be fetched,
                        // the button keeps state 0 and the price text that were set above.
                        if (priceChecker == null && context2 instanceof Activity) {
                            priceChecker = ((SMPApplication) ((Activity) context2).getApplication()).getRbtManager();
                        }
                        if (priceChecker != null) {
                            // Credits are counted per subtype, and any positive count switches the
                            // button to state 6 instead of showing the price.
                            int count = priceChecker.getCreditsCount(track.getTrackSubType());
                            if (count > 0) {
                                smpButton1.setViewVisibility(6);
                            } else {
                                smpButton1.setViewVisibility(0);
                                actionButton1.setText(track.getPrice());
                            }
                        }
                    }
                    // Every ringback with a price, including Free, gets ChartPurchaseListener,
                    // which replaces the priceClickListener set above.
                    actionButton1.setOnClickListener(new ChartPurchaseListener(this, track, smpButton1));
                    actionButton1.setVisibility(View.VISIBLE);
                } else {
                    actionButton1.setVisibility(View.GONE);
                }
                break;

            case 11:
                ringtonePreviewView = rootView.findViewById(R.id.rl_ringtone_preview);
                ringtonePreviewView.setVisibility(View.VISIBLE);
                TextView saveText = ringtonePreviewView.findViewById(R.id.tv_preview);
                saveText.setText(R.string.bundle_save_ringtone);
                CustomSMPButton smpButton = ringtonePreviewView.findViewById(R.id.smp_button);
                CustomPriceButton actionButton = ringtonePreviewView.findViewById(R.id.tv_action_button);

                smpButton.setViewVisibility(0);
                actionButton.setText(track.getPrice());
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(priceClickListener);
                RelativeLayout playBtn1 = (CustomPlayButton) ringtonePreviewView.findViewById(R.id.play_btn_ringback);
                playBtn1.setTag(R.string.bundle_track_preview_path, track.getTrackPreviewPath());
                playBtn1.setOnClickListener(TrackDetailsFragment.this);
                ringtonePreviewView.setVisibility(View.VISIBLE);
                bindDownloadButton(smpButton, actionButton, track);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        handlePlayClick(v);
    }

    /**
     * Picks the SMP button state from the download task status for the track id. Statuses 1, 2, 3
     * and 6 give state 1, status 0 checks the local stores, -1 and 5 give state 9 with a retry
     * tap, and -3 gives state 4 with options. Any other status leaves the button as it was.
     */
    public final void bindDownloadButton(CustomSMPButton smpButton, CustomPriceButton buyButton, TrackStoreDTO tStore) {
        int status = downloadTracker.getTaskStatus(tStore.getTrackId(), 0);
        int trackSubType = tStore.getTrackSubType();
        TextView tvDownload = smpButton.findViewById(R.id.tv_download);

        if ((status == 6) || (status == 1) || (status == 2)) {
            smpButton.setViewVisibility(1);
        } else if (status == 0) {
            boolean isTrackInDb;
            // Subtype 12 is looked up in the purchased-tracks store; every other subtype is looked
            // up in the ringtone store.
            if (trackSubType == 12) {
                LwmPurchasedTracks openHelper = new LwmPurchasedTracks();
                isTrackInDb = openHelper.isTrackDownloaded(SMPApplication.getInstance(), tStore.getTrackId());
            } else {
                LwmRingtoneStore dbHelp = new LwmRingtoneStore();
                isTrackInDb = dbHelp.isTrackDownloaded(SMPApplication.getInstance(), tStore.getTrackId());
            }

            // A track already stored locally gets state 4 and an options icon that opens
            // showOptions for it.
            if (isTrackInDb) {
                smpButton.setViewVisibility(4);
                ImageView options = smpButton.findViewById(R.id.iv_options);
                options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptions(tStore);
                    }
                });

            } else {
                smpButton.setViewVisibility(0);
                buyButton.setText(tStore.getPrice());
                // An Info price hides the whole SMP button view instead of offering a purchase.
                if (tStore.getPrice() != null && tStore.getPrice().equalsIgnoreCase("Info")) {
                    smpButton.setVisibility(View.GONE);
                } else {
                    buyButton.setVisibility(View.VISIBLE);
                    if ("Free".equalsIgnoreCase(tStore.getPrice())) {
                        smpButton.setViewVisibility(0);
                        buyButton.setText(tStore.getPrice());
                    } else {
                        // Same lazy credit check as the ringback block: a positive count gives
                        // state 6; otherwise the price text is shown.
                        if (priceChecker == null && context2 instanceof Activity) {
                            priceChecker = ((SMPApplication) ((Activity) context2).getApplication()).getRbtManager();
                        }
                        if (priceChecker != null) {
                            int count = priceChecker.getCreditsCount(tStore.getTrackSubType());
                            if (count > 0) {
                                smpButton.setViewVisibility(6);
                            } else {
                                smpButton.setViewVisibility(0);
                                buyButton.setText(tStore.getPrice());
                            }
                        }
                    }
                    // The buy tap downloads only when storage permission is held. Otherwise it
                    // requests permission and starts nothing, so a second tap is needed after
                    // permission is granted.
                    buyButton.setOnClickListener(new CustomPriceButton.PriceClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context2 instanceof Activity) {
                                Activity activity = (Activity) context2;
                                if (DownloadManager.getInstance(activity).hasStoragePermission()) {
                                    new BlockViewBuilder(getActivity(), null).downloadTrack(tStore, smpButton);
                                } else {
                                    DownloadManager.getInstance(activity).requestStoragePermission();
                                }
                            }
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        } else if (status == 3) {
            smpButton.setViewVisibility(1);
        } else if (status == -1 || status == 5) {
            smpButton.setViewVisibility(9);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ArrayList<TrackStoreDTO> downloadingList = new ArrayList<>();
                    downloadingList.add(tStore);
                    if (purchaseHandler != null) {
                        purchaseHandler.downloadTracks(downloadingList, smpButton, true);
                    }
                }
            });
        } else if (status == -3) {
            smpButton.setViewVisibility(4);
            ImageView options = smpButton.findViewById(R.id.iv_options);
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptions(tStore);
                }
            });
        }
    }

    /**
     * Buys a bundle, then downloads or activates its tracks. context2 must be an
     * AppCompatActivity. The button goes to state 1 and a loading dialog is shown before the
     * request, and both the failure and response paths dismiss that dialog.
     */
    public final void purchaseBundle(final SMPBundleTrackDTO bundleTrack, final CustomSMPButton buyButton) {
        // The weak reference is dereferenced right away, so the activity must still exist when
        // this runs.
        WeakReference<AppCompatActivity> activity = new WeakReference<>((AppCompatActivity) context2);
        FragmentTransaction loadingTransaction = activity.get().getSupportFragmentManager().beginTransaction();

        RbtRequester rbtBundlePurchaseRequester = new RbtRequester(((AppCompatActivity) context2).getApplication());

        final LoadingDialog loadingDialog = LoadingDialog.newEmpty();
        buyButton.setViewVisibility(1);
        // The dialog's transaction is put on the back stack, so Back can also remove it.
        loadingTransaction.addToBackStack(null);
        loadingDialog.show(loadingTransaction, "loadingDailog");

        IUIResponseHandler bundlePurchaseResponseHandler = new IUIResponseHandler() {
            @Override
            public void handleException(RBTConnectorException e) {
                buyButton.setViewVisibility(0);
                loadingDialog.dismiss();
                String purchaseMsg = null;
                if (e != null && e.getMessage() != null) {
                    String msg = e.getMessage();
                    if (msg.startsWith("SprintFreeMsg:")) {
                        purchaseMsg = msg.replace("SprintFreeMsg:", "");
                    } else {
                        purchaseMsg = context2.getString(R.string.purchase_failed);
                    }
                }
                if (purchaseMsg == null) {
                    purchaseMsg = context2.getString(R.string.purchase_failed);
                }
                Toast.makeText(getContext(), purchaseMsg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void handleProgress(int progress) {
            }
            @Override
            public void handleResponse(Object response) {
                // The response is treated as the list of purchased tracks. A null or empty list
                // only dismisses the dialog and leaves the button in state 1.
                ArrayList<TrackStoreDTO> bundleTracks = (ArrayList<TrackStoreDTO>) response;

                loadingDialog.dismiss();
                buyButton.setViewVisibility(1);
                if (bundleTracks != null) {
                    int size = bundleTracks.size();
                    if (size > 0) {
                        for (int index = 0; index < size; index++) {
                            TrackStoreDTO track = bundleTracks.get(index);
                            new StringBuilder("getTrackName-->").append(track.getTrackName()).append(", getAlbumName -->")
                                          .append(track.getAlbumName())
                                          .append(", getAlbumId -->").append(track.getAlbumId())
                                          .append(", getTrackId -->").append(track.getTrackId()).append(", getTrackSubType -->")
                                          .append(DownloadTrack.categoryFromSubType(track.getTrackSubType())).toString();

                            // One analytics event is logged per purchased track, with category,
                            // ids and price taken from the bundle. The price has $ removed, so
                            // $1.99 becomes 1.99 and Free becomes 0. A price that fails to parse
                            // throws into the catch, which skips the event but not the download
                            // below.
                            try {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, DownloadTrack.categoryFromSubType(bundleTrack.getTrackSubType()));
                                if (track.getTrackId() != null)
                                    params.putString("track_id", bundleTrack.getTrackId());
                                if (track.getAlbumId() != null)
                                    params.putString("album_id", bundleTrack.getAlbumId());
                                if (bundleTrack.getPrice() != null) {
                                    String price = bundleTrack.getPrice();
                                    price = price.replace("$", "");
                                    String paddedPrice = " " + price;

                                    if (price.equalsIgnoreCase("Free")) {
                                        params.putDouble(FirebaseAnalytics.Param.VALUE, BigDecimal.valueOf(0L).doubleValue());
                                    } else {
                                        params.putDouble(FirebaseAnalytics.Param.VALUE, BigDecimal.valueOf(Double.parseDouble(price)).doubleValue());
                                    }
                                    params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                                }
                                // Manufacturer and model are joined with no separator.
                                params.putString("device_model", Build.MANUFACTURER + Build.MODEL);
                                params.putString("os_version", Build.VERSION.RELEASE);

                                mFirebaseAnalytics.logEvent("ecommerce_purchase", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Subtypes 11, 12 and 14 are queued for download, and a progress
                            // listener keyed by the bundle's id and name, such as 42:Summer Pack,
                            // is added to the task's DownloadListenerRoot so that the row's button
                            // follows the download.
                            if (track.getTrackSubType() == 12 || track.getTrackSubType() == 11 || track.getTrackSubType() == 14) {
                                DownloadProgressListener trackListener = createDownloadListener(buyButton);
                                BaseDownloadTask item = DownloadManager.getInstance((Activity) context2).enqueueDownload(track, false);
                                if (item != null && item.getListener() != null) {
                                    DownloadListenerRoot parent = (DownloadListenerRoot) item.getListener();
                                    parent.trackListeners.put(bundleTrack.getTrackId() + ":" + bundleTrack.getTrackName(), trackListener);
                                } else {
                                    Log.e("handleLoading ", "Error: Couldn't attach listener to the root listener's list");
                                }
                            } else if (track.getTrackSubType() == 10) {
                                final String bundleMsg = getResources().getString(R.string.rbt_purchased_msg, bundleTrack.getTrackName());
                                Toast.makeText(getContext(), bundleMsg, Toast.LENGTH_SHORT).show();
                                org.greenrobot.eventbus.EventBus.getDefault().post(new TypedTrack((byte) -3, track));
                            }
                        }
                    }
                }
            }
        };
        rbtBundlePurchaseRequester.getService().getBundlePurchaseDetails((ITrackStore) bundleTrack, (IUIResponseHandler) new ArrayListResponseWrapper(rbtBundlePurchaseRequester, bundlePurchaseResponseHandler));
    }

    /**
     * Hands one track to MediaHost as a playable MediaItem, with the whole list attached under
     * songList. The media id is the preview path's hashCode as text. position must be a valid
     * index and the preview path must be non-null. A null or empty list shows a toast instead.
     */
    public final void playTrackAt(int position, final ArrayList<TrackStoreDTO> finalList) {
        if (finalList != null && !finalList.isEmpty()) {
            TrackStoreDTO storeDTO = finalList.get(position);
            String path = storeDTO.getTrackPreviewPath();
            String hash = String.valueOf(path.hashCode());

            String title = storeDTO.getTrackName();
            String desc = storeDTO.getTrackArtistName();

            String rowId = String.valueOf(storeDTO.getTrackPreviewPath().hashCode());
            Uri uri = Uri.parse(storeDTO.getTrackPreviewPath());
            MediaDescriptionCompat compat = new MediaDescriptionCompat.Builder()
                    .setMediaId(rowId)
                    .setTitle(title)
                    .setDescription(desc)
                    .setMediaUri(uri)
                    .build();
            MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(compat, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            Intent extra = new Intent().putParcelableArrayListExtra("songList", finalList);
            if (mediaHost != null) {
                mediaHost.onMediaItemSelected(item, extra);
            }
        } else {
            Toast.makeText(context2, "Couldn't found this track in your device.", Toast.LENGTH_SHORT).show();
        }
    }

    public CustomPriceButton.PriceClickListener priceClickListener = new CustomPriceButton.PriceClickListener() {
        @Override
        public void onClick(View v) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Opens the options dialog for a stored track. actions is set first because getOptions reads
     * that field; subtype 12 uses option set 21, and every other subtype uses its own number.
     */
    public void showOptions(final TrackStoreDTO finalTrack) {
        final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        if (finalTrack.getTrackSubType() == 12) {
           actions =  TrackOptionsDialog.getOptionsForType(21);
        } else {
            actions = TrackOptionsDialog.getOptionsForType(finalTrack.getTrackSubType());
        }

        optionsDialog = TrackOptionsDialog.newInstance(finalTrack, getOptions());
        optionsDialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(final OptionDTO optionDTO, int position) {
                // The picked option acts on the database copy of the track, found by id, name,
                // album and artist. If none is found the list is empty, so PLAY ends in
                // playTrackAt's toast and the other options receive a null track.
                optionsDialog.dismiss();
                ArrayList<TrackStoreDTO> finalList = new ArrayList<>();
                TrackStoreDTO track = trackFinder.getTrackFromDb(finalTrack.getTrackId(), finalTrack.getTrackName(), finalTrack.getAlbumName(), finalTrack.getTrackArtistName());
                if (track != null)
                    finalList.add(track);

                if (optionDTO.getValue() == TrackOptionsDialog.OptionAction.PLAY) {
                    playTrackAt(0, finalList);
                } else {
                    handleOption(optionDTO, finalList, track, null);
                }
            }
        };

        optionsDialog.show(fragmentTransaction, "dialog");
    }

    @Override
    public void onAlbumTracksLoaded(final TrackStoreDTO track, final ArrayList<TrackStoreDTO> tracks) {
        if (tracks == null || tracks.size() <= 1)
            return;
        View content = rootView.findViewById(R.id.ll_goto_album);
        content.setVisibility(View.VISIBLE);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackStoreDTO dto = track;
                ArrayList<TrackStoreDTO> list = albumTracks;
                Fragment tracksFrag = new AlbumTracksFragment();
                Bundle args = new Bundle();
                args.putParcelable("data", dto);
                args.putParcelableArrayList("data_list", list);
                tracksFrag.setArguments(args);
                FragmentTransaction dialogTransaction = getChildFragmentManager().beginTransaction();
                dialogTransaction.addToBackStack(null);
                dialogTransaction.add(R.id.fragment_root, tracksFrag, null);
                dialogTransaction.commit();
            }
        });
    }

    @Override
    public void onTrackDetailsLoaded(final TrackStoreDTO track) {
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        this.track = track;
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateTrackViews(track);
        }
    }

    @Override
    public void onBundleInfoLoaded(ArrayList<SMPBundleTrackDTO> bundleTracks) {
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = getActivity().getIntent();
            if (intent.getBooleanExtra("is_opened_from_deeplink", false)) {
                track.setTrackName(bundleTracks.get(0).getTrackName());
                track.setTrackArtistName(bundleTracks.get(0).getTrackArtistName());
                track.setLabelName(bundleTracks.get(0).getLabelName());

                track.setTrackImagePath(bundleTracks.get(0).getTrackImagePath());
                track.setTrackPreviewPath(bundleTracks.get(0).getTrackPreviewPath());
                bindTrackInfo(track);
            }

            int size = bundleTracks.size();
            promotionalLayout.setVisibility(View.VISIBLE);
            LinearLayout holder = rootView.findViewById(R.id.ll_promotional_child);
            // Old rows are removed first, so a repeated load does not stack duplicate rows.
            holder.removeAllViews();
            for (int j = 0; j < size; j++) {
                View child = createBundleView(bundleTracks.get(j));
                holder.addView(child);
            }
            SMPBundleTrackDTO smpBundleTrack = bundleTracks.get(0);

            // Preview blocks are bound only for the tracks of the first bundle, and
            // bindPreviewButtons ignores subtypes other than 10, 11 and 12.
            if (smpBundleTrack.trackStoreDTOArrayList != null && smpBundleTrack.trackStoreDTOArrayList.size() > 0) {
                int trackCounst = smpBundleTrack.trackStoreDTOArrayList.size();
                for (int i = 0; i < trackCounst; i++) {
                    bindPreviewButtons(smpBundleTrack.trackStoreDTOArrayList.get(i));
                }
            }
        }
    }

    @Override
    public void onArtistAlbumsLoaded(ArrayList<TrackStoreDTO> tracks) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (errorText != null) {
                errorText.setVisibility(View.GONE);
            }
            if (tracks != null && tracks.size() > 1) {
                rootView.findViewById(R.id.ll_albums_view).setVisibility(View.VISIBLE);
                new StringBuilder().append("hanldeArtistAlbums tracks.size--->").append(tracks.size()).toString();
                RecyclerView albumsView = rootView.findViewById(R.id.rv_albums);
                albumsAdapter = new TrackAlbumAdapter(getActivity(), tracks);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                albumsView.setLayoutManager(manager);
                albumsView.setAdapter(albumsAdapter);
                // The bottom padding is the player-on integer resource, converted from dp to
                // pixels.
                albumsView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources()
                        .getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));
            } else {
                rootView.findViewById(R.id.ll_albums_view).setVisibility(View.GONE);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChanged(TypedTrack eventData) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateTrackViews(track);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateTrackViews(track);
        }
    }

    @Override
    public boolean handleBackPressed() {
        toolbarHost.onTrackSelected(0, null);
        return super.handleBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Stops any preview audio when the screen leaves the foreground.
        super.onPause();
        if(playerManager!= null)
            playerManager.stopPlayback();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler needs the activity, which is available by this callback; the retry tap in
        // bindDownloadButton reads it.
        purchaseHandler = new BlockViewBuilder(getActivity(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(playerManager!= null)
            playerManager.stopPlayback();
    }

    @Override
    public void onPageChanged(int index) {

    }

    /**
     * Toggles preview playback for a CustomPlayButton and ignores other views. When the icon is
     * showing, the button goes to state 2 until the player reports start (state 1) or end (state
     * 0); otherwise it goes back to 0 and playback stops. The path comes from the tag set by the
     * bind methods, falling back to the track's own preview path.
     */
    public void handlePlayClick(View view) {
        if (view instanceof CustomPlayButton) {
            if (playerManager == null) {
                playerManager = PreviewPlayer.getInstance(getActivity());
            }

            final CustomPlayButton playButton = (CustomPlayButton) view;
            if (playButton.isShowingIcon()) {
                playButton.setIconVisible(2);
                String s = "playBtn clicked here --->" + track.getTrackPreviewPath();
                String path = (String) view.getTag(R.string.bundle_track_preview_path);
                // Nothing plays when the current track has no preview path, even if the button's
                // tag holds one.
                if (track != null && track.getTrackPreviewPath() != null) {
                    playerManager.play(path == null ? track.getTrackPreviewPath() : path, this.track, playButton, new PreviewPlayer.PlaybackListener() {
                        @Override
                        public void onPlaybackStarted(MediaPlayer mediaPlayer) {
                            playButton.setIconVisible(1);
                        }

                        @Override
                        public void onPlaybackEnded() {
                            playButton.setIconVisible(0);
                        }
                    });
                }
            } else {
                playButton.setIconVisible(0);
                playerManager.stopPlayback();
            }
        }
    }

    /**
     * Mirrors one download onto an SMP button: connection and progress set state 1, completion
     * sets state 4, and the other callbacks leave it unchanged. A null button is accepted and
     * ignored.
     */
    public final DownloadProgressListener createDownloadListener(final CustomSMPButton smpButton) {
        return new DownloadProgressListener() {
            @Override
            protected void started(BaseDownloadTask item) {
            }

            @Override
            protected void completed(BaseDownloadTask item) {
                if (smpButton != null)
                    smpButton.setViewVisibility(4);
            }

            @Override
            protected void pending(BaseDownloadTask item, int percent, int speed) {
            }

            @Override
            protected void progress(BaseDownloadTask item, int percent, int speed) {
                if (smpButton != null)
                    smpButton.setViewVisibility(1);
            }

            @Override
            protected void paused(BaseDownloadTask item, int percent, int speed) {
            }

            @Override
            protected void connected(BaseDownloadTask item, String requestId, boolean appendMode, int percent, int speed) {
                if (smpButton != null)
                    smpButton.setViewVisibility(1);
            }

            @Override
            protected void warn(BaseDownloadTask item) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask item) {
            }

            @Override
            protected void error(BaseDownloadTask item, Throwable error) {
            }

            // Retry is passed on to the base listener's own handling.
            @Override
            protected void retry(BaseDownloadTask item, Throwable error, int percent, int progressSpeed) {
                super.retry(item, error, percent, progressSpeed);
            }
        };
    }

    /**
     * Delegates every non-play option to the inherited performAction; track may be null when the
     * database lookup in showOptions found nothing.
     */
    public void handleOption(OptionDTO optionDTO, ArrayList<TrackStoreDTO> finalList, TrackStoreDTO track, Bundle extra) {
        super.performAction(optionDTO, finalList, track, extra );
    }
}
