/*
 * Routes track actions from a StoreTabFragment's list. A buy request downloads through
 * BlockViewBuilder when storage permission is granted and otherwise asks for it. A play click is
 * passed to the fragment, and an options request shows a TrackOptionsDialog. The chosen option is
 * applied to the track as reloaded from the fragment's purchase checker, with its id normalized,
 * either by playing it or by passing it to performAction.
 */
package app.genre.ui;

import app.download.DownloadManager;
import app.playlist.dialog.TrackOptionsDialog;
import app.purchase.ui.BlockViewBuilder;
import app.util.DisplayUtils;

import androidx.fragment.app.FragmentTransaction;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.dto.OptionDTO;

import java.util.ArrayList;

public class TrackActionHandler implements StoreTabFragment.TrackActionListener {
    public final StoreTabFragment fragment;

    public TrackActionHandler(StoreTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBuyClicked(TrackStoreDTO trackDto, CustomSMPButton button, BlockViewBuilder viewBuilder) {
        // Without permission only the request is made; nothing here starts the download once the
        // user grants it.
        if (DownloadManager.getInstance(fragment.getActivity()).hasStoragePermission()) {

            viewBuilder.downloadTrack(trackDto, button);
        } else {
            DownloadManager.getInstance(fragment.getActivity()).requestStoragePermission();
        }

    }

    @Override
    public void showOptions(final TrackStoreDTO track, TrackOptionsDialog.OptionAction[] options) {
        // getActivity() is used directly, so this needs the fragment to be attached; the dialog
        // goes through the activity's fragment manager.
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();


        // With the transaction on the back stack, popping it removes the dialog.
        ft.addToBackStack(null);
        final TrackOptionsDialog dialog = TrackOptionsDialog.newInstance(track, StoreTabFragment.buildOptions(fragment, options));
        dialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionDTO option, int position) {
                // Dismisses first, so playback or the action starts with the dialog already
                // closed.
                dialog.dismiss();
                ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                // Reloads the track by id, name, album and artist instead of using the row's DTO,
                // then wraps the result in a one-item list.
                TrackStoreDTO trackStoreDTO = fragment.purchaseChecker.getTrackFromDb(track.getTrackId(), track.getTrackName(), track.getAlbumName(), track.getTrackArtistName());
                trackStoreDTO.setTrackId(DisplayUtils.normalizeId(trackStoreDTO.getTrackId()));
                tracks.add(trackStoreDTO);
                // PLAY starts playback at index 0 of that one-item list; any other option goes to
                // performAction with the same track.
                if (option.getValue() == TrackOptionsDialog.OptionAction.PLAY) {
                    fragment.playTrack(0, tracks);
                } else {
                    fragment.performAction(option, tracks, trackStoreDTO, null);
                }
            }
        };
        dialog.show(ft, "dialog");
    }

    @Override
    public void onPlayButtonClicked(TrackStoreDTO trackDto, CustomSMPButton button, CustomPlayButton playButton, BlockViewBuilder viewBuilder) {
        fragment.onPlayClicked(playButton, trackDto);
    }
}
