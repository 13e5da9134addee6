/*
 * Handles taps on track rows from GarsaDexFragment. On selection screens it hands the tapped track
 * back to the calling activity and closes it. On other screens it shows a TrackOptionsDialog for
 * that track and, when an option is picked, passes that option to the fragment's performAction
 * with a one-track list.
 */
package app.garsadex.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.albums.BackAwareItemListener;
import app.playlist.dialog.TrackOptionsDialog;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.OptionDTO;

import java.util.ArrayList;

public class TrackSelectListener implements BackAwareItemListener {

    public final GarsaDexFragment fragment;

    public TrackSelectListener(GarsaDexFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onItemClick(View v, final int pos) {
        int fragmentType = fragment.listType;

        // selection screens return the picked track to the caller
        if (fragmentType == 0 || fragmentType == 4) {
            Intent intent = new Intent();
            // The track goes back under "track_data" with RESULT_OK before finish, so the caller's
            // result handler receives it.
            intent.putExtra("track_data", fragment.tracks.get(pos));
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        } else {
            FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            // Adding the transaction to the back stack lets a back press remove the dialog through
            // the fragment manager.
            ft.addToBackStack(null);

            final TrackOptionsDialog dialog =
                    TrackOptionsDialog.newInstance(fragment.tracks.get(pos), fragment.getOptions());
            dialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(OptionDTO option, int type) {
                    // The dialog is dismissed before the action runs; pos is the tapped position
                    // captured when the dialog opened.
                    dialog.dismiss();
                    ArrayList<TrackStoreDTO> selectedTracks = new ArrayList<TrackStoreDTO>();
                    selectedTracks.add(fragment.tracks.get(pos));
                    fragment.performAction(option, selectedTracks, fragment.tracks.get(pos), null);

                }
            };

            dialog.show(ft, "dialog");

        }

    }
}
