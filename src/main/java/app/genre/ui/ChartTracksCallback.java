package app.genre.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class ChartTracksCallback implements IContentResponseHandler {

    /** View holder whose row container will be populated with the tracks returned by the SDK. */
    public final ChartsAdapter.ChartViewHolder holder;

    /** The chart whose tracks were asked for; the holder may show another chart by the time they arrive. */
    public final ChartsDTO chart;

    /**
     * @param holder The chart view holder to populate when the async response arrives.
     */
    public ChartTracksCallback(ChartsAdapter.ChartViewHolder holder) {
        this.holder = holder;
        this.chart = holder.chart;
    }

    /**
     * Fills the holder's track list and row container, unless the holder has been bound to
     * another chart since. The holder's title text and "see all" tag are set from the tracks' sub-types.
     *
     * @param response Cast to {@code ArrayList<TrackStoreDTO>}.
     */
    public void showTracks(ArrayList response) {
        if (holder.chart != chart) {
            return;
        }
        holder.tracks.clear();
        holder.container.removeAllViews();
        String logMessage = "handelResponse----> " + response.size();
        for (TrackStoreDTO trackDto : (ArrayList<TrackStoreDTO>) response) {
            holder.tracks.add(trackDto);
            if (trackDto.getTrackSubType() == 12) {
                holder.titleView.setText(R.string.top_songs);
                holder.seeAllView.setTag("Top Songs");
            } else if (trackDto.getTrackSubType() == 10) {
                holder.titleView.setText(R.string.top_ringbacks);
                holder.seeAllView.setTag("Top Ringbacks");
            }

        }
        holder.addTrackRows(holder.container, holder.tracks);
        holder.seeAllView.setVisibility(View.VISIBLE);
        // if there is a progress bar hide it
        ProgressBar progressBar = holder.getAdapter().progressBar;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            holder.getAdapter().progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void handelCachedResponse(Object response, Object obj) {
        ArrayList<TrackStoreDTO> cachedChartTracks = (ArrayList<TrackStoreDTO>) response;
        new StringBuilder("handelCachedResponse----> ").append(cachedChartTracks.size()).toString();
        this.showTracks(cachedChartTracks);
    }

    @Override
    public void handelException(RBTConnectorException e) {
        new StringBuilder("handelException----> ").append(e.getMessage()).toString();
        // if there is a progress bar hide it
        ProgressBar progressBar = holder.getAdapter().progressBar;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            holder.getAdapter().progressBar.setVisibility(View.GONE);
            holder.getAdapter().listener.onResult(null, 4);
        }
    }

    @Override
    public void handleProgress(int percent) {
    }

    @Override
    public void handelResponse(Object response, Object obj) {
        ArrayList<TrackStoreDTO> tracks = (ArrayList<TrackStoreDTO>) response;

        this.showTracks(tracks);

    }
}
