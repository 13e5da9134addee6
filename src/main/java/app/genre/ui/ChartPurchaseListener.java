package app.genre.ui;

import android.app.Activity;
import android.view.View;

import app.download.DownloadManager;
import app.purchase.ui.BlockViewBuilder;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;

/**
 * Price-button listener for a single chart track. The track is downloaded only when storage
 * permission is already held; otherwise the click only requests permission and downloads nothing.
 */
public class ChartPurchaseListener implements CustomPriceButton.PriceClickListener {

    /** Fragment that initiates the download purchase. */
    public final TrackDetailsFragment host;
    /** Track forwarded to the download call once storage permission is granted. */
    public final TrackStoreDTO dto;
    /** The button that triggered the click. */
    public final CustomSMPButton button;

    /**
     * Creates a new chart purchase listener.
     *
     * @param host   The owning fragment.
     * @param dto    The track being purchased.
     * @param button The button that was clicked.
     */
    public ChartPurchaseListener(TrackDetailsFragment host, TrackStoreDTO dto, CustomSMPButton button) {
        this.host = host;
        this.dto = dto;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when context2 is not an Activity.
        if (host.context2 instanceof Activity) {
            Activity activity = (Activity) host.context2;
            DownloadManager downloadManager = DownloadManager.getInstance(activity);

            if (downloadManager.hasStoragePermission()) {
                // A fresh builder is made per click with no action listener. It gets
                // host.getActivity() rather than context2.
                new BlockViewBuilder(host.getActivity(), null).downloadTrack(dto, button);
            } else {
                DownloadManager.getInstance(activity).requestStoragePermission();
            }
        }
    }

    @Override
    public void onCancel() {
        // No action needed on cancel.
    }
}
