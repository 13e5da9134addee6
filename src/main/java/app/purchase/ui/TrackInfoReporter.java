/*
 * Pushes a purchased track's details into the analytics tracker as named variables when run.
 * Artist and genre are set only when non-empty. The remaining keys use an RT_ prefix when the
 * track subtype is 11 and an FT_ prefix otherwise. A positive packPosition copies the stored pack
 * start and last values from preferences, while zero or below writes "NONE" for both, and every
 * branch also stamps the purchase date from the builder.
 */
package app.purchase.ui;

import android.text.TextUtils;

import app.analytics.AnalyticsTracker;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

public class TrackInfoReporter implements Runnable {
    /**
     * Used only for getCurrentDate in the purchase-date variables.
     */
    public final BlockViewBuilder dateProvider;
    public final TrackStoreDTO track;
    public final int packPosition;

    public TrackInfoReporter(BlockViewBuilder builder, TrackStoreDTO track, int i) {
        this.dateProvider = builder;
        this.track = track;
        this.packPosition = i;
    }

    @Override
    public void run() {
        String trackArtistName = this.track.getTrackArtistName();
        if (!TextUtils.isEmpty(trackArtistName)) {
            AnalyticsTracker.getInstance().setVariable("Artist", trackArtistName);
        }
        String genreName = this.track.getGenreName();
        if (!TextUtils.isEmpty(genreName)) {
            AnalyticsTracker.getInstance().setVariable("Genre", genreName);
        }
        if (this.packPosition > 0) {
            if (this.track.getTrackSubType() == 11) {
                // Preference values are null when never stored, and are passed on to the tracker
                // as null.
                String Pack_start = SMPApplication.getInstance().preferences.getString("RT_Pack_Start", null);
                String Pack_last = SMPApplication.getInstance().preferences.getString("RT_Pack_Last", null);
                AnalyticsTracker.getInstance().setVariable("RT_Pack_Start", Pack_start);
                AnalyticsTracker.getInstance().setVariable("RT_Pack_Last", Pack_last);
                AnalyticsTracker.getInstance().setVariable("RT_purchase_date", this.dateProvider.getCurrentDate());
                // Returning here keeps the FT_ keys below from being set for this track.
                return;
            }
            String ft_Pack_start = SMPApplication.getInstance().preferences.getString("FT_Pack_Start", null);
            String ft_Pack_last = SMPApplication.getInstance().preferences.getString("FT_Pack_Last", null);
            AnalyticsTracker.getInstance().setVariable("FT_Pack_Start", ft_Pack_start);
            AnalyticsTracker.getInstance().setVariable("FT_Pack_Last", ft_Pack_last);
            AnalyticsTracker.getInstance().setVariable("FT_purchase_date", this.dateProvider.getCurrentDate());
        } else if (this.track.getTrackSubType() == 11) {
            AnalyticsTracker.getInstance().setVariable("RT_purchase_date", this.dateProvider.getCurrentDate());
            AnalyticsTracker.getInstance().setVariable("RT_Pack_Start", "NONE");
            AnalyticsTracker.getInstance().setVariable("RT_Pack_Last", "NONE");
        } else {
            AnalyticsTracker.getInstance().setVariable("FT_purchase_date", this.dateProvider.getCurrentDate());
            AnalyticsTracker.getInstance().setVariable("FT_Pack_Start", "NONE");
            AnalyticsTracker.getInstance().setVariable("FT_Pack_Last", "NONE");
        }
    }
}
