package app.genre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.purchase.ui.BlockViewBuilder;
import app.purchase.ui.ResultCallback;
import app.rbt.request.StoreContentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter with one card per chart. Each card loads its own tracks asynchronously through
 * ChartTracksCallback and shows at most four rows.
 */
public class ChartsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Activity context used for view creation and analytics. */
    public Context context;
    /** Charts presented by this adapter, one row per chart. */
    public ArrayList<ChartsDTO> charts;
    /**
     * Map of chart ID to its loaded tracks; a chart is only fetched while it has no entry.
     * Initialised with a capacity of 10.
     */
    public HashMap<String, ArrayList<ITrackStore>> chartTracksCache = new HashMap<>(10);

    /** Repository used to load tracks for charts. */
    public StoreContentManager contentMgr;
    /** Listener notified when loading a chart's tracks fails. */
    public ResultCallback listener;
    /** Callback forwarded to {@code rowBuilder}. */
    public StoreTabFragment.TrackActionListener clickListener;
    /** Section title (sourced from the repository). */
    public String title = null;
    /** Optional progress bar that is hidden once a chart finishes loading. */
    public ProgressBar progressBar;

    /** {@link BlockViewBuilder} that constructs row views for chart track lists. */
    public BlockViewBuilder rowBuilder = null;

    /** Firebase Analytics instance used to log chart click events. */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Creates the adapter and sets up the row builder. The section title is fetched
     * from the content manager immediately at construction time.
     *
     * @param context         Activity context.
     * @param chartList       Chart list; the reference is retained.
     * @param con             Repository for the section title and track loading.
     * @param bannerSection   Section name used to look up the title.
     * @param clickListener   Callback forwarded to the row builder.
     * @param pr              Optional progress bar hidden once a chart loads.
     */
    public ChartsAdapter(Context context, ArrayList<ChartsDTO> chartList, StoreContentManager con, String bannerSection, StoreTabFragment.TrackActionListener clickListener, ProgressBar pr) {

        progressBar = pr;
        this.context = context;
        charts = chartList;
        contentMgr = con;
        // valueOf throws IllegalArgumentException when bannerSection is not a StoreSection name,
        // and NullPointerException when it is null.
        title = contentMgr.getHighlightTitle(StoreContentManager.StoreSection.valueOf(bannerSection));
        contentMgr.toBannerSection(StoreContentManager.StoreSection.valueOf(bannerSection));
        String logMessage = "bannersTitle -->" + title;
        this.clickListener = clickListener;
        // One row builder is shared by every holder. It is created after clickListener is assigned
        // so that it receives that listener.
        rowBuilder = new BlockViewBuilder(this.context, this.clickListener);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_music_5_songs_item_view, parent, false);
        return new ChartViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // charts must not be null.
        return charts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChartViewHolder) {
            final ChartViewHolder chartViewHolder = (ChartViewHolder) holder;

            // The chart is stored on the holder so that the async callback and the click handler
            // can reach it.
            chartViewHolder.chart = charts.get(position);
            ChartsDTO chart = chartViewHolder.chart;
            if (chart != null && chart.getChartId() != null) {
                new StringBuilder("setupView()-->").append(chartViewHolder.chart.getChartName()).toString();

                // Holders are recycled, so the old title and rows are cleared. Otherwise a reused
                // card would show the previous chart's rows until its own tracks arrive.
                chartViewHolder.titleView.setText("");
                chartViewHolder.container.removeAllViews();
                // load the chart's tracks only while nothing is stored for it
                if (chartTracksCache != null && chartTracksCache.get(chartViewHolder.chart.getChartId()) == null) {
                    new StringBuilder("getting from the sdk-->").append(chartViewHolder.chart.getChartName()).toString();
                    contentMgr.loadTracks(chartViewHolder.chart.getChartId(), new ChartTracksCallback(chartViewHolder));
                }
            }
            // The listener is replaced on every bind. The intent uses the position captured at
            // bind time. The analytics name comes from the tag set by ChartTracksCallback; if
            // tracks never loaded, the event is logged without chart_name.
            chartViewHolder.seeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context must be an Activity, or this cast throws ClassCastException.
                    Activity activity = (Activity) context;
                    Intent intent = StoreSeeAllActivity.createChartsIntent(
                            activity, charts.get(position));
                    activity.startActivity(intent);

                    Bundle bundle = new Bundle();
                    if (chartViewHolder.seeAllView.getTag() != null)
                        bundle.putString("chart_name", chartViewHolder.seeAllView.getTag().toString());
                    mFirebaseAnalytics.logEvent("chart_clicks",bundle);

                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });


        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type.
        return 0;
    }

    /**
     * Recycled holder for a single chart card in the charts list.
     */
    public class ChartViewHolder extends RecyclerView.ViewHolder {

        /** The chart DTO this holder currently represents. */
        public ChartsDTO chart;
        /** Tracks loaded for this chart. */
        public ArrayList<TrackStoreDTO> tracks = new ArrayList<TrackStoreDTO>();

        /** Section heading — updated per chart to identify the content type. */
        public TextView titleView;

        /** Link that launches {@code StoreSeeAllActivity}. */
        public TextView seeAllView;

        /** Container holding the track row views. */
        public LinearLayout container;

        /**
         * Binds the views and hides the "see all" link until tracks are loaded.
         * Also builds a log line for each chart in the adapter's chart list.
         *
         * @param itemView The inflated row layout.
         */
        public ChartViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_section_title);
            seeAllView = (TextView) itemView.findViewById(R.id.tv_see_all);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            // Hidden until showTracks makes it visible, so it cannot be tapped before its tag
            // exists. INVISIBLE views receive no clicks.
            seeAllView.setVisibility(View.INVISIBLE);

            if (charts != null && charts.size() > 0) {
                for (int i = 0; i < charts.size(); i++) {
                    new StringBuilder("adapter boucle ").append(charts.get(i).getChartId()).toString();
                }
            }
        }

        /** Returns the adapter this holder belongs to. */
        final ChartsAdapter getAdapter() {
            return ChartsAdapter.this;
        }

        /**
         * Adds track row views into {@code container}; stops after the fourth row.
         * If a track has sub-type 6, the entire list is handed to
         * {@code rowBuilder.addAlbumGroup} and the method returns immediately.
         *
         * <p>Sub-type 13 uses the chart item builder; all others use the
         * standard track row builder.
         *
         * @param container The layout container to append rows into.
         * @param tracks    Tracks to render, or {@code null} to render nothing.
         */
        public void addTrackRows(ViewGroup container, ArrayList<TrackStoreDTO> tracks) {

            // A null list or container renders nothing.
            if (tracks == null || container == null) {
                return;
            }

            int count = 0;
            for (TrackStoreDTO trackDto : tracks) {

                new StringBuilder("trackDto --->").append(trackDto.getTrackSubType()).toString();
                // Sub-type 6 hands the whole list to addAlbumGroup. Rows already added for earlier
                // tracks stay in front of the group.
                if (trackDto.getTrackSubType() == 6) {
                    rowBuilder.addAlbumGroup(container, tracks);

                    break;
                }
                if (trackDto.getTrackSubType() == 13)
                    container.addView(rowBuilder.createChartItem(trackDto));
                else
                    container.addView(rowBuilder.createTrackRow(trackDto));
                // The check runs after the row is added, so counts 0 to 3 produce four rows. With
                // 10 tracks, rows are built for indices 0 to 3 only.
                if (count >= 3)
                    break;


                count++;
            }
        }
    }

}
