/*
 * Forwards play-button taps from RingbackTrackAdapter rows to MyRingbacksFragment.togglePreview
 * with the tapped view and track. The position is only logged.
 */
package app.ringback.settings;

import android.view.View;

import app.util.Logger;

import com.welleto.sdk.data.RingbackTrackDTO;

public class PreviewClickHandler implements RingbackTrackAdapter.OnTrackClickListener {
    public final MyRingbacksFragment fragment;

    public PreviewClickHandler(MyRingbacksFragment fragment) {
        this.fragment = fragment;
    }

    public void onPreviewClick(View view, int i, RingbackTrackDTO dto) {
        Logger.log("onPreviewButtonClick ", i);
        this.fragment.togglePreview(view, dto);
    }
}
