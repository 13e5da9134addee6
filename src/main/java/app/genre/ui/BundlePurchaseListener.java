package app.genre.ui;

import android.app.Activity;
import android.view.View;

import app.download.DownloadManager;

import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.smp.custom.CustomPriceButton;
import com.welleto.smp.custom.CustomSMPButton;

/**
 * Price-button listener for a bundle. The purchase starts only when storage permission is already
 * held; otherwise the click only requests permission and buys nothing.
 */
public class BundlePurchaseListener implements CustomPriceButton.PriceClickListener {

    /** Fragment that initiates the bundle purchase. */
    public final TrackDetailsFragment host;
    /** Bundle forwarded to the purchase call once storage permission is granted. */
    public final SMPBundleTrackDTO dto;
    /** The button that triggered the click. */
    public final CustomSMPButton button;

    /**
     * Creates a new bundle purchase listener.
     *
     * @param host   The owning fragment.
     * @param dto    The bundle being purchased.
     * @param button The button that was clicked.
     */
    public BundlePurchaseListener(TrackDetailsFragment host, SMPBundleTrackDTO dto, CustomSMPButton button) {
        this.host = host;
        this.dto = dto;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the host's context2 is not an Activity, because the DownloadManager
        // calls here are made with an Activity.
        if (host.context2 instanceof Activity) {
            Activity activity = (Activity) host.context2;
            DownloadManager downloadManager = DownloadManager.getInstance(activity);

            if (downloadManager.hasStoragePermission()) {
                host.purchaseBundle(dto, button);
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
