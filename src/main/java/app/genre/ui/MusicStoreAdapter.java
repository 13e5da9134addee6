/*
 * Builds a vertical store screen for one genre: row 0 is a strip of banners, and each later row
 * shows one chart with up to four track cards and a see-all link. The constructor works out the
 * banner section and the title from the genre name, and it takes the session manager from the
 * application when the context is an Activity. Binding the banner row starts the banner request, a
 * cached profile lookup for subscription ids and the credit count display, and it does this once
 * per adapter. Chart rows fetch their tracks through the content manager and keep them in
 * chartTrackCache, keyed by chart id. Banner taps log an analytics event and then open a screen
 * chosen by the banner's type string.
 */
package app.genre.ui;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.BannerDTO;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.ImageSize;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.account.TermsActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import app.connector.RbtManager;
import app.purchase.ui.BlockViewBuilder;
import app.rbt.request.BannerHandler;
import app.rbt.request.StoreContentManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the whole genre page: the item count is the chart count plus one, so position p > 0
 * shows charts.get(p - 1).
 */
public class MusicStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the most recently created banner row holder; it is assigned in onCreateViewHolder.
     */
    public BannersViewHolder bannersHolder = null;
    public ArrayList<ChartsDTO> charts;
    /**
     * Track lists keyed by chart id; 10 is only the initial capacity. An entry is written after a
     * successful load, and later binds of that chart read the entry instead of calling the content
     * manager.
     */
    public HashMap<String, ArrayList<TrackStoreDTO>> chartTrackCache = new HashMap<>(10);
    public StoreContentManager contentManager;
    public String sectionTitle = null;
    public Context context;
    /**
     * Banner section derived from the genre section; getStoreId turns it into the id that the
     * banner request uses.
     */
    public StoreContentManager.StoreSection bannerContentId = null;
    public FirebaseAnalytics analytics;
    /**
     * The default is always replaced by the constructor argument; the value selects which credit
     * count getCreditsCount returns.
     */
    public int creditsType = 12;
    public ArrayList<String> subscriptionIds;
    public ArrayList<UserSubscriptionDTO> userSubscriptions;
    public StoreTabFragment.TrackActionListener storeListener;

    public BlockViewBuilder trackCardHelper = null;
    public RbtManager userSessionManager = null;
    public Activity activity = null;
    /**
     * Set on the first bind of the banner row, so the banner request, the subscription lookup and
     * the credit display run only once per adapter instance.
     */
    public boolean bannersLoaded = false;

    /**
     * genreName must be the exact name of a StoreSection constant, because Enum.valueOf throws
     * IllegalArgumentException for any other string. activity and userSessionManager stay null
     * unless the context is an Activity.
     */
    public MusicStoreAdapter(Context context, ArrayList<ChartsDTO> chartsDTOList,
                             StoreContentManager contentManager, String genreName,
                             StoreTabFragment.TrackActionListener storeClickListener, int creditsType) {
        super();
        this.context = context;

        // Only an Activity gives access to the application object, which here is cast to
        // SMPApplication to reach the shared RbtManager.
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
            SMPApplication smpApplication = (SMPApplication) activity.getApplication();
            userSessionManager = smpApplication.getRbtManager();
        }
        this.charts = chartsDTOList;
        this.contentManager = contentManager;
        this.analytics = FirebaseAnalytics.getInstance(context);
        // The same section constant feeds both the row-0 title and the banner section, so the
        // title and the banners always describe one genre.
        sectionTitle = contentManager.getHighlightTitle(StoreContentManager.StoreSection.valueOf(genreName));
        bannerContentId = contentManager.toBannerSection(StoreContentManager.StoreSection.valueOf(genreName));
        String titleLog = "bannersTitle -->" + this.sectionTitle;
        String contentIdLog = "bannerContentID -->" + bannerContentId;
        this.storeListener = storeClickListener;

        // One card builder is shared by every chart row and forwards card actions to the store
        // listener.
        this.trackCardHelper = new BlockViewBuilder(this.context, storeListener);
        this.creditsType = creditsType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type -1 marks the banner row. Every other view type equals the adapter position, so
        // the chart row is inflated knowing which chart it shows.
        if (viewType == -1) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_music_highlights_item_view, parent, false);
            bannersHolder = new BannersViewHolder(layout);
            return  bannersHolder;
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_music_5_songs_item_view, parent, false);
            return new SongsViewHolder(layout, viewType);

        }

    }

    @Override
    public int getItemCount() {
        // The extra item is the banner row. For example, 3 charts give 4 items: banners at 0 and
        // charts at 1 to 3.
        return charts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each chart row a view type equal to its position means RecyclerView only reuses a
        // holder for that same position. This is why SongsViewHolder can keep its constructor
        // position and the card views it has already built.
        return (position == 0) ? -1 : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String bindLog = "onBindViewHolder --->" + position;
        // The flag makes a rebind of the banner row, for example after scrolling it back into
        // view, skip the network request and the credit update.
        if (holder instanceof BannersViewHolder && !bannersLoaded) {
            bannersLoaded = true;
            BannersViewHolder bannersHolder = (BannersViewHolder) holder;
            // Starts a cached profile lookup that refills subscriptionIds; the banner request
            // below runs no matter what the lookup returns.
            fetchSubscriptionIds();
            BannerLoadCallback callback = new BannerLoadCallback(bannersHolder);
            // The banner request runs only when the content manager has a connector and that
            // connector has a user session; otherwise the strip stays empty.
            String bannerId = contentManager.getStoreId(bannerContentId);
            if (contentManager.getConnector() != null) {
                String bannerIdLog = "getBanners.bannerId --> " + bannerId;
                int dimensionPixelSize = contentManager.context.getResources().getDimensionPixelSize(R.dimen.banner_wxh);
                RbtManager rbtManager = contentManager.getConnector();
                ImageSize size = new ImageSize(dimensionPixelSize, dimensionPixelSize);
                ContentType type = ContentType.BANNERS;
                IContentResponseHandler handler = new BannerHandler(contentManager, bannerId, callback);
                if (rbtManager.getUserSession() != null) {
                    IRBTUserSession session = rbtManager.getUserSession();
                    IConnector connector = rbtManager.connector;
                    try {
                        LanguageCache cache = new LanguageCache();
                        // The banner width in pixels, sent as a string, is the image size
                        // argument. The language string comes from LanguageCache using the
                        // connector's application context, and the BannerHandler receives the
                        // result together with the callback for this holder.
                        session.getContent("" + size.getWidth(), bannerId, ContentType.BANNERS, 100, 0,
                                cache.getLanguageString(connector.getApplicationContext()), handler);
                    } catch (RBTActionNotSupported supported) {
                        supported.printStackTrace();
                        // An unsupported action is wrapped as an RBTConnectorException and sent to
                        // the handler's own exception path, so failures reach the handler the same
                        // way as connector errors.
                        handler.handelException(new RBTConnectorException(supported.getMessage(), supported.getCode()));
                    }
                }
            }
            // The credits line shows only for a positive count; a count of 0 or below hides the
            // whole credits layout.
            int creditsCount = userSessionManager.getCreditsCount(creditsType);
            String creditLog = "updateCreditCount-->" + creditsCount;
            if (creditsCount > 0) {
                bannersHolder.creditsLayout.setVisibility(View.VISIBLE);
                // Inside this branch the quantity expression always comes out as creditsCount. For
                // example, 3 picks the plural form of no_of_credits_remaining with "3" as the
                // format argument, and 1 picks the singular form with "1".
                bannersHolder.creditsView.setText(this.context.getResources().getQuantityString(R.plurals.no_of_credits_remaining, creditsCount > 1 ? creditsCount : creditsCount == 1 ? creditsCount : 1, (creditsCount > 0 ? "" + creditsCount : "")));
            } else {
                bannersHolder.creditsLayout.setVisibility(View.GONE);
            }
            // Attaching the adapter here ties the strip to the holder's banners list, which
            // BannerAdapter reads directly.
            bannersHolder.bannersRecycler.setAdapter(bannersHolder.bannerAdapter);
        }
        // Chart rows are also bound in their constructor; this bind runs again for the same chart
        // because view type and position match.
        if (holder instanceof SongsViewHolder) {
            String songsLog = "onBindViewHolder updating the SongsViewHolder --->" + position;
            SongsViewHolder songsViewHolder = (SongsViewHolder) holder;
            if (charts != null && charts.size() > 0) {
                songsViewHolder.bindChart(charts.get(position - 1));
            }
        }
    }

    /**
     * Row 0 holder: a section title, an optional credits line and a horizontal RecyclerView of
     * banner images.
     */
    public class BannersViewHolder extends RecyclerView.ViewHolder {

        /**
         * BannerAdapter receives this same list object, so items placed here are what the strip
         * shows once it is notified.
         */
        public ArrayList<BannerDTO> banners = new ArrayList<>();

        public TextView titleView;
        public BannerAdapter bannerAdapter;
        public TextView creditsView;
        public LinearLayout creditsLayout;
        public RecyclerView bannersRecycler;
        /**
         * A reference back to the outer adapter, so code holding only the banner holder can reach
         * the page adapter.
         */
        public MusicStoreAdapter adapter = MusicStoreAdapter.this;

        public BannersViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_section_title);
            creditsView = itemView.findViewById(R.id.tv_credits);
            creditsLayout = itemView.findViewById(R.id.ll_credits);

            bannersRecycler = (RecyclerView) itemView.findViewById(R.id.rv_highlights);
            titleView.setText(sectionTitle);
            // The credits line starts hidden and is shown only by the first bind when credits
            // remain.
            creditsLayout.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            bannersRecycler.setLayoutManager(layoutManager);
            // The adapter is created now but only attached to bannersRecycler during the first
            // bind.
            bannerAdapter = new BannerAdapter(banners);
        }

        /**
         * Adapter for the horizontal banner strip; the item count is the size of the shared
         * banners list.
         */
        public class BannerAdapter extends RecyclerView.Adapter {
            public ArrayList<BannerDTO> banners;
            public int sidePadding;
            public int innerPadding;

            /**
             * Both paddings are read once, as pixel offsets from dimension resources, and reused
             * for every item.
             */
            public BannerAdapter(ArrayList<BannerDTO> banners) {
                this.banners = banners;
                sidePadding = context.getResources().getDimensionPixelOffset(R.dimen.banner_padding_16);
                innerPadding = context.getResources().getDimensionPixelOffset(R.dimen.banner_padding_8);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_music_banner_itemview, parent, false);
                return new BannerItemViewHolder(layout);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                BannerItemViewHolder bannersVH = (BannerItemViewHolder) holder;

                LinearLayout rootLayout = bannersVH.rootLayout;
                // The outer edges get the wider side padding and the gaps between items get inner
                // padding. With three banners, item 0 gets side left and inner right, item 1 gets
                // inner on both sides, and item 2 gets inner left and side right. A single banner
                // takes the first branch, so it gets side left and inner right.
                if (position == 0) {
                    rootLayout.setPadding(sidePadding, 0, innerPadding, 0);
                } else if (getItemCount() - 1 == position) {
                    rootLayout.setPadding(innerPadding, 0, sidePadding, 0);
                } else {
                    rootLayout.setPadding(innerPadding, 0, innerPadding, 0);
                }

                // Clearing the image first stops a recycled view from showing the previous banner
                // while Glide loads the new one.
                bannersVH.bannerImage.setImageDrawable(null);

                // Glide loads the banner path string, showing the same logo drawable while loading
                // and on error, then cross-fades into the ImageView.
                DrawableTypeRequest<String> imageRequest = Glide.with(context).load(banners.get(position).getBannerPath());
                imageRequest.placeholder(R.drawable.onmo_logo);
                imageRequest.error(R.drawable.onmo_logo);
                // SOURCE keeps the downloaded original image in Glide's disk cache rather than a
                // resized copy.
                imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                imageRequest.crossFade();
                imageRequest.into(bannersVH.bannerImage);
            }

            @Override
            public int getItemCount() {
                return banners.size();
            }

            /**
             * Holds one banner image; its click listener maps the banner's type string to a
             * destination screen.
             */
            public class BannerItemViewHolder extends RecyclerView.ViewHolder {

                public ImageView bannerImage;
                public LinearLayout rootLayout;


                public BannerItemViewHolder(View itemView) {
                    super(itemView);

                    bannerImage = (ImageView) itemView.findViewById(R.id.banner);
                    rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // getAdapterPosition returns -1 while the holder is being detached or
                            // its data is changing; taps in that state are ignored.
                            if (getAdapterPosition() >= 0) {
                                // Every destination is started through the Activity, so without
                                // one a tap does nothing, not even the analytics event.
                                if (activity == null) {
                                    return;
                                }

                                BannerDTO banner = banners.get(getAdapterPosition());
                                Bundle bundle = new Bundle();
                                // Only the non-null fields go into the event bundle, so the
                                // banner_details event can carry zero to three parameters.
                                if (banner != null) {
                                    if (banner.getBannerId() != null)  {
                                        bundle.putString("banner_id", banner.getBannerId());
                                    }
                                    if (banner.getConfigStringType() != null) {
                                        bundle.putString("banner_type", banner.getConfigStringType());
                                    }
                                    if (banner.getBannerName() != null) {
                                        bundle.putString("banner_name", banner.getBannerName());
                                    }
                                }
                                analytics.logEvent("banner_details", bundle);

                                Intent intent = null;
                                // The event is logged before the type is checked, so banners with
                                // no type or an unknown type are still counted.
                                String type = banner.getConfigStringType();
                                if (type == null) {
                                    return;
                                }
                                // Type names are compared without regard to case, so "Chart" and
                                // "CHART" open the same screen.
                                if (type.equalsIgnoreCase("chart")) {
                                    ChartsDTO charts = new ChartsDTO();
                                    charts.setChartId(banner.getBannerId());
                                    String bname = banner.getBannerName();
                                    // A name ending in the ringback-tone suffix is rewritten to
                                    // end in "Ringbacks", and one ending in the ringtone suffix is
                                    // rewritten to end in "Ringtones". Other names pass through
                                    // unchanged, and a null name stays null.
                                    if (bname != null && bname.endsWith("Nimbus RBT")) {
                                        bname = bname.replace("Nimbus RBT", "Ringbacks");
                                    } else if (bname!=null && bname.endsWith("Nimbus RT")) {
                                        bname = bname.replace("Nimbus RT", "Ringtones");
                                    }
                                    charts.setChartName(bname);
                                    intent = StoreSeeAllActivity.createChartsIntent(activity, charts);
                                } else if (type.equalsIgnoreCase("album")) {
                                    final TrackStoreDTO album = new TrackStoreDTO();
                                    // Album banners become a TrackStoreDTO of subtype 6, with the
                                    // banner id used as both album id and track id. Track,
                                    // realtone, ringback and notification-tone banners use
                                    // subtypes 12, 11, 10 and 14 and open the track detail screen.
                                    album.setTrackSubType(6);
                                    album.setAlbumId(banner.getBannerId());
                                    album.setTrackId(banner.getBannerId());
                                    album.setTrackName(banner.getBannerName());
                                    album.setTrackImagePath(banner.getBannerPath());
                                    album.setAlbumName(banner.getBannerName());
                                    intent = StoreSeeAllActivity.createTrackStoreIntent(activity, album);
                                } else if (type.equalsIgnoreCase("track")) {
                                    TrackStoreDTO trackStoreDTO = new TrackStoreDTO();
                                    trackStoreDTO.setTrackSubType(12);
                                    trackStoreDTO.setTrackImagePath(banner.getBannerPath());
                                    trackStoreDTO.setTrackId(banner.getBannerId());
                                    trackStoreDTO.setTrackName(banner.getBannerName());
                                    intent = StoreSeeAllActivity.createTrackDetailIntent(activity, trackStoreDTO);
                                } else if (type.equalsIgnoreCase("realtone")) {
                                    TrackStoreDTO trackStoreDTO = new TrackStoreDTO();
                                    trackStoreDTO.setTrackSubType(11);
                                    trackStoreDTO.setTrackImagePath(banner.getBannerPath());
                                    trackStoreDTO.setTrackId(banner.getBannerId());
                                    trackStoreDTO.setTrackName(banner.getBannerName());
                                    intent = StoreSeeAllActivity.createTrackDetailIntent(activity, trackStoreDTO);
                                } else if (type.equalsIgnoreCase("ringback")) {
                                    TrackStoreDTO trackStoreDTO = new TrackStoreDTO();
                                    trackStoreDTO.setTrackSubType(10);
                                    trackStoreDTO.setTrackImagePath(banner.getBannerPath());
                                    trackStoreDTO.setTrackId(banner.getBannerId());
                                    trackStoreDTO.setTrackName(banner.getBannerName());
                                    intent = StoreSeeAllActivity.createTrackDetailIntent(activity, trackStoreDTO);
                                } else if (type.equalsIgnoreCase("url")) {
                                    // For url banners the banner id itself holds the address,
                                    // which is opened by any app that handles ACTION_VIEW for it.
                                    String operURL = banner.getBannerId();
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(operURL));
                                } else if (type.equalsIgnoreCase("subscription")) {
                                    // Subscription banners return here because
                                    // openSubscriptionTerms starts its own Activity once the
                                    // cached profile arrives.
                                    openSubscriptionTerms(banner.getBannerId());
                                    return;
                                } else if (type.equalsIgnoreCase("notificationtone")) {
                                    TrackStoreDTO asset = new TrackStoreDTO();
                                    asset.setTrackSubType(14);
                                    asset.setTrackImagePath(banner.getBannerPath());
                                    asset.setTrackId(banner.getBannerId());
                                    asset.setTrackName(banner.getBannerName());
                                    intent = StoreSeeAllActivity.createTrackDetailIntent(activity, asset);
                                } else {
                                    // Any other type string is ignored after logging, so no screen
                                    // opens.
                                    return;
                                }

                                // The same left-slide transition is used for every destination
                                // started from a banner.
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * One chart row: a header with the chart name and a see-all link, above a container of up to
     * four track cards.
     */
    public class SongsViewHolder extends RecyclerView.ViewHolder {

        public TextView seeAllView, titleView;
        public ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
        public LinearLayout tracksContainer;
        public ChartsDTO chart;

        /**
         * position is the view type, which equals the adapter position, so charts.get(position -
         * 1) is this row's chart. For example, view type 2 binds charts.get(1).
         */
        public SongsViewHolder(View itemView, final int position) {
            super(itemView);

            LinearLayout header = (LinearLayout) itemView.findViewById(R.id.ll_section_header);
            titleView = (TextView) itemView.findViewById(R.id.tv_section_title);
            seeAllView = (TextView) itemView.findViewById(R.id.tv_see_all);


            tracksContainer = (LinearLayout) itemView.findViewById(R.id.container);

            // Binding in the constructor starts the track load as soon as the row is inflated;
            // onBindViewHolder binds the same chart again right after.
            if (charts != null && charts.size() > 0) {
                bindChart(charts.get(position - 1));
            }
            seeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = (Activity) context;

                    // The context is cast to Activity at tap time, and the chart is looked up
                    // again by the captured position rather than taken from the chart field.
                    Intent intent = StoreSeeAllActivity.createChartsIntent(activity, charts.get(position - 1));
                    activity.startActivity(intent);

                    Bundle bundle = new Bundle();
                    // chart_name is added only when this holder has a bound chart and that chart's
                    // name is non-null.
                    if (chart != null && charts.get(position - 1).getChartName() != null) {
                        bundle.putString("chart_name", charts.get(position - 1).getChartName());
                    }

                    analytics.logEvent("chart_clicks", bundle);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
        }

        /**
         * Sets the title and fills the card container. On a cache miss it loads the tracks and
         * builds the cards; on a hit it only reattaches actions to cards already in the container.
         * Charts with a null id get neither a title nor cards.
         */
        public void bindChart(ChartsDTO chart) {
            this.chart = chart;
            if (this.chart != null && this.chart.getChartId() != null) {
                String setupLog = "setupView()-->" + this.chart.getChartName();
                titleView.setText(this.chart.getChartName());

                String nameLog = " " + this.chart.getChartName();
                // An entry is missing until a load succeeds, so a failed load leaves it empty and
                // the next bind asks again.
                if (chartTrackCache != null && chartTrackCache.get(this.chart.getChartId()) == null) {
                    String sdkLog = "getting from the sdk-->" + this.chart.getChartName();
                    // Fresh and cached responses both go through populateTracks; if both arrive,
                    // the container is rebuilt twice with the same outcome.
                    contentManager.loadTracks(this.chart.getChartId(), new IContentResponseHandler() {

                        @Override
                        public void handelResponse(Object o, Object o2) {
                            // The handler casts the result object to a track list and the second
                            // object to a ContentType without checking either.
                            ArrayList<TrackStoreDTO> trackList = (ArrayList<TrackStoreDTO>) o;
                            ContentType contentType = (ContentType) o2;
                            populateTracks(trackList);

                        }

                        @Override
                        public void handelCachedResponse(Object o, Object o2) {
                            ArrayList<TrackStoreDTO> trackList = (ArrayList<TrackStoreDTO>) o;
                            String cachedLog = "handelCachedResponse----> " + trackList.size();
                            ContentType contentType = (ContentType) o2;
                            populateTracks(trackList);
                        }

                        // Copies the result into this holder's tracks list, rebuilds the container
                        // and records the list in the cache. The cache entry is the same list
                        // object as tracks, so a later clear of tracks also empties the cached
                        // entry.
                        private void populateTracks(ArrayList<TrackStoreDTO> trackList) {
                            tracks.clear();
                            tracksContainer.removeAllViews();
                            String responseLog = "handelResponse----> " + trackList.size();
                            for (TrackStoreDTO trackStoreDTO : trackList) {
                                tracks.add(trackStoreDTO);

                            }
                            // The key is read from the holder's current chart when the response
                            // arrives, not from the chart that started the request.
                            chartTrackCache.put(SongsViewHolder.this.chart.getChartId(), tracks);

                            addTrackViews(tracksContainer, tracks);
                        }

                        // A failed load leaves the cards and the cache untouched, so nothing is
                        // shown until a later bind retries.
                        @Override
                        public void handelException(RBTConnectorException e) {
                            String errorLog = "handelException----> " + e.getMessage();
                        }

                        @Override
                        public void handleProgress(int i) {

                        }
                    });
                } else {
                    if (chartTrackCache != null) {
                        String memoryLog = "setupView() else getting from the memory-->" + this.chart.getChartId();
                        // The cached list lines up by index with the cards that addTrackViews
                        // built earlier in this same holder's container.
                        ArrayList<TrackStoreDTO> trackStoreDTOS = chartTrackCache.get(this.chart.getChartId());
                        if (trackStoreDTOS != null && tracksContainer != null) {
                            // At most four cards are visited: count moves from 0 to 3 on the first
                            // three tracks, and the fourth track is handled and then ends the
                            // loop.
                            int count = 0;
                            for (TrackStoreDTO trackStoreDTO : trackStoreDTOS) {
                                String trackLog = "getCheckOnlyStatusListOfTracksView trackDto --->" + trackStoreDTO.getTrackSubType()
                                        + "\ngetTrackName --->" + trackStoreDTO.getTrackName()
                                        + "\ngetTrackId --->" + trackStoreDTO.getTrackId();

                                // A subtype 6 entry, the value album banners are given, switches
                                // the whole row to addAlbumItems with the full list and stops the
                                // loop.
                                if (trackStoreDTO.getTrackSubType() == 6) {
                                    trackCardHelper.addAlbumItems(tracksContainer, trackStoreDTOS);
                                    break;
                                }

                                // Subtype 13 entries are skipped here but still use up an index,
                                // matching the chart-item card that addTrackViews added at that
                                // slot.
                                if (trackStoreDTO.getTrackSubType() != 13) {
                                    ViewGroup trackCard = (ViewGroup) tracksContainer.getChildAt(count);
                                    trackCardHelper.bindTrackActions(trackStoreDTO, trackCard);
                                }
                                // The rule is the same as in addTrackViews, so the cards visited
                                // here match the ones created there.
                                if (count < 3) {
                                    count++;
                                    continue;
                                }
                                break;
                            }

                        }
                    }
                }
            }
        }


        /**
         * Appends at most four cards for content: subtype 13 entries become chart items and the
         * others become track rows. Null content or a null container adds nothing.
         */
        public void addTrackViews(ViewGroup tracksContainer, ArrayList<TrackStoreDTO> content) {
            if (content != null && tracksContainer != null) {
                int count = 0;
                for (TrackStoreDTO trackStoreDTO : content) {
                    String trackLog = "trackDto --->subType -->" + trackStoreDTO.getTrackSubType() + "name-->" + trackStoreDTO.getTrackName();
                    trackStoreDTO.getTrackSubType();

                    // When a subtype 6 entry is reached, the album group is built from the whole
                    // list, and any rows already added stay in place. For example, subtypes [12,
                    // 12, 6] give two track rows followed by the album group.
                    if (trackStoreDTO.getTrackSubType() == 6) {
                        trackCardHelper.addAlbumGroup(tracksContainer, content);
                        break;
                    }
                    if (trackStoreDTO.getTrackSubType() == 13) {
                        tracksContainer.addView(trackCardHelper.createChartItem(trackStoreDTO));
                    } else {
                        tracksContainer.addView(trackCardHelper.createTrackRow(trackStoreDTO));
                    }
                    // The break comes after the fourth card is added. For example, six tracks
                    // produce cards for the first four.
                    if (count < 3) {
                        count++;
                    } else {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Replaces subscriptionIds with a new list filled from the cached user profile. Without a
     * session manager the list stays empty.
     */
    public final void fetchSubscriptionIds() {
        subscriptionIds = new ArrayList<>();
        if (userSessionManager != null) {
            // ONLY_CACHED asks for the stored profile instead of a fresh one; both the response
            // and cache callbacks fill the list.
            userSessionManager.getUserProfile2(CacheCriteriaType.ONLY_CACHED, new IUserProfileResponseHandler<IUserProfile>() {
                @Override
                public void handleProgress(int percentage) {

                }

                @Override
                public void handleResponse(IUserProfile profile) {
                    // Each response first empties the list, so repeated callbacks never leave
                    // duplicate ids, and a null profile leaves it empty.
                    subscriptionIds.clear();
                    if (profile == null){
                        return;
                    } else if (profile.getUserSubscription() != null) {
                        for (UserSubscriptionDTO subscription : profile.getUserSubscription()) {
                            // Ids are stored as strings so they can be compared with string banner
                            // ids.
                            subscriptionIds.add("" + subscription.getId());
                            String idLog = "requestgetUserSub getId" + subscription.getId();
                            String nameLog = "requestgetUserSub getName" + subscription.getName();
                        }
                    }
                }

                // Cached and fresh profiles are handled the same way.
                @Override
                public void handleCache(IUserProfile profile) {
                    handleResponse(profile);
                }

                @Override
                public void handleException(RBTConnectorException e) {
                    String errorLog = "requestgetUserSub cache exception " + e.getMessage();
                }
            });
        }
    }

    /**
     * Opens the terms screen for the user subscription whose id matches the banner id. Nothing
     * opens when there is no session manager, no cached profile or no matching subscription.
     */
    public final void openSubscriptionTerms(final String aBannerId) {
        String requestLog = "requestUserProfile aBannerId->" + aBannerId;
        userSubscriptions = new ArrayList<>();
        if (userSessionManager != null) {
            // This is the same cached profile lookup as fetchSubscriptionIds; the match is done
            // inside the callback, so the screen can open after the tap handler has returned.
            userSessionManager.getUserProfile2(CacheCriteriaType.ONLY_CACHED, new IUserProfileResponseHandler<IUserProfile>() {
                @Override
                public void handleProgress(int percentage) {

                }

                @Override
                public void handleResponse(IUserProfile profile) {
                    userSubscriptions.clear();
                    if (profile == null){
                        return;
                    } else if (profile.getUserSubscription() != null) {
                        for (int i = 0; i < profile.getUserSubscription().size(); i++) {
                            UserSubscriptionDTO subscription = profile.getUserSubscription().get(i);
                            String idLog = "getUserProfile getId" + subscription.getId();
                            String nameLog = "getUserProfile getName" + subscription.getName();
                            // The match ignores case, and only the first matching subscription
                            // opens TermsActivity, because the loop breaks after it.
                            if (aBannerId.equalsIgnoreCase("" + subscription.getId())) {
                                activity.startActivity(TermsActivity.createIntent(activity, subscription));
                                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                break;
                            }
                        }
                    }
                }

                // A cached profile goes through the same matching as a fresh one, so either can
                // open the terms screen.
                @Override
                public void handleCache(IUserProfile profile) {
                    String cacheLog = "requestUserProfile handleCache->" + aBannerId;
                    handleResponse(profile);
                }

                @Override
                public void handleException(RBTConnectorException e) {
                    String errorLog = "getUserProfile cache exception " + e.getMessage();
                }
            });
        }
    }
}
