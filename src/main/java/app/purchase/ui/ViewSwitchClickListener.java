/*
 * Click handler that calls builder.showSetRingbackDialog for the track, but only while the button
 * reports 5 as its current visible view.
 */
package app.purchase.ui;

import android.view.View;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomSMPButton;

public class ViewSwitchClickListener implements View.OnClickListener {
    public final CustomSMPButton pager;
    public final BlockViewBuilder builder;
    public final TrackStoreDTO track;

    public ViewSwitchClickListener(CustomSMPButton pager, BlockViewBuilder builder, TrackStoreDTO track) {
        this.pager = pager;
        this.builder = builder;
        this.track = track;
    }

    @Override
    public void onClick(View view) {
        // When any other view is visible, the click is ignored.
        if (this.pager.getCurrentVisiableView() == 5) {
            this.builder.showSetRingbackDialog(this.track);
        }
    }
}
