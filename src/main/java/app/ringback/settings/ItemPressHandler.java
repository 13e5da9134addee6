/*
 * Turns a tap on a ringback row into one of two outcomes. In settings mode (type 3), the tapped
 * track's fields are copied into a TrackStoreDTO, which is returned as the activity result, and
 * the activity finishes. In any other mode, it opens a SetRingbackDialogFragment for the track and
 * passes the submitted choices, with the same track, to RingbackSettingsHelper. It reads the
 * fragment's ringbacks list and ringbackType directly, so the index it receives must point into
 * that list.
 */
package app.ringback.settings;

import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import android.content.Intent;
import android.view.View;

import app.albums.BackAwareItemListener;
import app.util.Logger;

import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;

public class ItemPressHandler implements BackAwareItemListener {
    /**
     * Owning fragment; its ringbacks list and ringbackType drive each decision below.
     */
    public final MyRingbacksFragment fragment;

    public ItemPressHandler(MyRingbacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPressed() {
        // Returning false tells the caller that this listener did not consume the back press.
        return false;
    }

    @Override
    public void onItemClick(View view, final int i) {
        // Only the dialog path uses this transaction. Because it is added to the back stack before
        // show() commits it, Back pops the dialog.
        FragmentTransaction transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Logger.log("onItemPressed ", i);
        // i is the adapter position, and it indexes ringbacks because RingbackTrackAdapter binds
        // that same list.
        RingbackTrackDTO ringbackTrackDTO = this.fragment.ringbacks.get(i);
        // 3 is MyRingbacksFragment.RINGBACK_SETTINGS. Picking a track in that mode ends the screen
        // with the track instead of opening the dialog.
        if (this.fragment.ringbackType == 3) {
            Intent intent = new Intent();
            TrackStoreDTO trackStoreDTO = new TrackStoreDTO();
            trackStoreDTO.setTrackImagePath(ringbackTrackDTO.getTrackImagePath());
            trackStoreDTO.setTrackName(ringbackTrackDTO.getTrackName());
            trackStoreDTO.setTrackPreviewPath(ringbackTrackDTO.getTrackPreviewPath());
            trackStoreDTO.setAlbumName(ringbackTrackDTO.getAlbumName());
            trackStoreDTO.setTrackArtistName(ringbackTrackDTO.getArtist());
            trackStoreDTO.setTrackId(ringbackTrackDTO.getTrackId());
            // The receiver must read the key "track_data". RESULT_OK followed by finish() delivers
            // it to the activity that started this one for a result.
            intent.putExtra("track_data", trackStoreDTO);
            this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            this.fragment.getActivity().finish();
            return;
        }
        SetRingbackDialogFragment newInstance = SetRingbackDialogFragment.newInstance(ringbackTrackDTO.getTrackId(), ringbackTrackDTO.getTrackName(), this.fragment.ringbackType);
        newInstance.callback = new SetRingbackDialogFragment.DialogCallback() {
            @Override
            public void onActionsSubmitted(DialogFragment dialogFragment, ArrayList<SelectionItem> arrayList) {
                dialogFragment.dismiss();
                if (fragment.ringbacks != null) {
                    // The track is fetched again by i when the user submits, so a reload while the
                    // dialog is open changes which track gets the actions.
                    RingbackSettingsHelper ringbackSettingsHelper = new RingbackSettingsHelper(fragment.getActivity(), fragment.ringbacks.get(i));
                    ringbackSettingsHelper.applyActions(arrayList);
                }
            }

            @Override
            public void onSelectionChanged(DialogFragment dialogFragment, int i) {
                // Any selection change closes the dialog.
                dialogFragment.dismiss();
                if (i == 1) {
                    dialogFragment.dismiss();
                }
            }
        };
        newInstance.show(transaction, "dialog");
    }
}
