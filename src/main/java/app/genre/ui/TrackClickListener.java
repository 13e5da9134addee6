package app.genre.ui;

import android.view.View;

import app.purchase.ui.BlockViewBuilder;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomSMPButton;

/**
 * Opens the set-ringback dialog for a track.
 */
public class TrackClickListener implements View.OnClickListener {

    /** Fragment that owns this listener. */
    public final TrackDetailsFragment host;
    /** Button whose current view is checked before the dialog is shown. */
    public final CustomSMPButton button;
    /** Track metadata forwarded into the dialog. */
    public final TrackStoreDTO dto;

    /**
     * Creates a new click listener for a track button.
     *
     * @param host   The owning fragment.
     * @param button The clicked button (acts only when its current view is {@code 5}).
     * @param dto    Track metadata forwarded to the dialog.
     */
    public TrackClickListener(TrackDetailsFragment host, CustomSMPButton button, TrackStoreDTO dto) {
        this.host = host;
        this.button = button;
        this.dto = dto;
    }

    @Override
    public void onClick(View v) {
        // A tap only acts while the button's current view is 5; in any other state it is ignored.
        if (button.getCurrentVisiableView() == 5) {
            // A new builder with no action listener is made per tap, using the host's context2.
            new BlockViewBuilder(host.context2, null).showSetRingbackDialog(dto);
        }
    }
}
