/*
 * Provides GenreContentFragment's track actions, where the buy and play callbacks do nothing and
 * showOptions does the work. showOptions builds the option list through the host and shows a
 * TrackOptionsDialog in a transaction added to the back stack. When an option is picked, the
 * dialog is dismissed, the track is looked up in the player database, and then it is either played
 * or handed to host.performAction.
 */
package app.genre.ui;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.dto.OptionDTO;

import java.util.ArrayList;

import app.playlist.dialog.TrackOptionsDialog;
import app.purchase.ui.BlockViewBuilder;

import androidx.fragment.app.FragmentTransaction;

public class TrackOptionsListener implements StoreTabFragment.TrackActionListener {

    /** Fragment that will show the options dialog and dispatch chosen actions. */
    public final GenreContentFragment host;

    /**
     * @param host The fragment that owns this listener.
     */
    public TrackOptionsListener(GenreContentFragment host) {
        this.host = host;
    }

    @Override
    public void onBuyClicked(TrackStoreDTO track, CustomSMPButton button, BlockViewBuilder blockViewBuilder) {
    }

    @Override
    public void onPlayButtonClicked(TrackStoreDTO track, CustomSMPButton button, CustomPlayButton playButton, BlockViewBuilder blockViewBuilder) {
    }

    @Override
    public void showOptions(final TrackStoreDTO track, TrackOptionsDialog.OptionAction[] optionsForPlayer) {

        // The transaction uses the host activity's support fragment manager, and
        // addToBackStack(null) lets back pop the dialog.
        FragmentTransaction transaction = host.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);

        ArrayList<OptionDTO> options = host.buildOptions(optionsForPlayer);

        final TrackOptionsDialog dialog = TrackOptionsDialog.newInstance(track, options);
        dialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(final OptionDTO option, int position) {
                // Dismissed first, so the chosen action runs with the dialog already closed.
                dialog.dismiss();

                ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                // Looked up by id, name, album and artist. If no match is found, the list stays
                // empty and a null trackDto is passed on.
                TrackStoreDTO trackDto = host.playerController.getTrackFromDb(track.getTrackId(), track.getTrackName(), track.getAlbumName(), track.getTrackArtistName());
                if (trackDto != null)
                        tracks.add(trackDto);
                if (option.getValue() == TrackOptionsDialog.OptionAction.PLAY) {
                    // Plays from index 0 of a list that holds at most the one looked-up track.
                    host.playTrack(0, tracks);
                } else {

                    host.performAction(option, tracks, trackDto, null);
                }
            }
        };

        dialog.show(transaction, "dialog");
    }
}
