/*
 * Turns row clicks in the finished-downloads list into playback or an options dialog for
 * CompletedDownloadsFragment. A row click on a music item converts every music entry to a
 * TrackStoreDTO, finds the clicked item's place in that filtered list and plays from there;
 * ringtones and notification tones are refused with a toast. The options button picks an option
 * set by category and shows TrackOptionsDialog, whose choice either plays the single track or goes
 * to the fragment's option handling.
 */
package app.downloads.list;

import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.download.DownloadTrack;
import app.playlist.dialog.TrackOptionsDialog;

import app.util.DisplayUtils;
import app.media.TrackMediaHelper;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.OptionDTO;

import java.util.ArrayList;
import java.util.List;

public class DownloadTrackClickHandler implements DownloadTrackAdapter.TrackClickListener {


    public final CompletedDownloadsFragment fragment;

    public DownloadTrackClickHandler(CompletedDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    public void previewTrack(int position, List<DownloadTrack> dataTracks) {
        ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
        // A null list or a null entry at position ends the click without feedback.
        if (dataTracks == null || dataTracks.get(position) == null) {
            return ;
        }
        if(dataTracks.get(position).categoryId.equals("ringtone")) {
            Toast.makeText(fragment.getActivity(), "Ringtones can't be previewed here.", Toast.LENGTH_SHORT).show();
            return ;
        }
        if(dataTracks.get(position).categoryId.equals("notificationtone")) {
            Toast.makeText(fragment.getActivity(), "Notification Tones can't be previewed here.", Toast.LENGTH_SHORT).show();
            return ;
        }
        // i ends up as the clicked track's index among the music tracks
        int i = position, j = 0;
        for (DownloadTrack trackItem : dataTracks) {
            if(trackItem.categoryId.equals("music")) {
                TrackStoreDTO track = new TrackMediaHelper().toTrackDto(trackItem);
                tracks.add(track);
                // The clicked entry is matched by its downloadSavePath against each DTO's preview
                // or complete preview path. Example: [music A, ringtone B, music C] clicked at 2
                // gives tracks [A, C]; C matches when j is 1, so playback starts at index 1.
                if (dataTracks.get(i).downloadSavePath.equals(track.getTrackPreviewPath()) || dataTracks.get(i).downloadSavePath.equals(track.getTrackCompletePreviewPath())) {
                    i = j;
                }
                j++;
            }
        }

        fragment.playMediaItem(i, tracks);
    }

    public void showTrackOptions(int i, List<DownloadTrack> downloadTracks) {
        final TrackStoreDTO track = new TrackMediaHelper().toTrackDto(downloadTracks.get(i));
        // The transaction goes on the back stack, so back closes the dialog.
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        // The option set is chosen by category through the fragment's setters; any other category
        // keeps whatever options the fragment already held.
        if(downloadTracks.get(i) != null){
            if(downloadTracks.get(i).categoryId.equals("music")){
                CompletedDownloadsFragment.setFilters(fragment, TrackOptionsDialog.getOptionsForType(21));
            }else if(downloadTracks.get(i).categoryId.equals("ringtone")){
                CompletedDownloadsFragment.setSortOrders(fragment, TrackOptionsDialog.getOptionsForType(11));
            }else if(downloadTracks.get(i).categoryId.equals("notificationtone")){
                CompletedDownloadsFragment.setViewModes(fragment, TrackOptionsDialog.getOptionsForType(14));
            }
        }
        // The dialog receives the options array just stored, read back through getTracks.
        final TrackOptionsDialog dialog = TrackOptionsDialog.newInstance(track, CompletedDownloadsFragment.getTracks(fragment));
        dialog.listener = new TrackOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionDTO item, int pos) {
                ArrayList<TrackStoreDTO> tracks = new ArrayList<>();
                tracks.add(track);
                // dismissed first: its back-stack pop would also take away a dialog the option opens
                dialog.dismiss();
                // PLAY starts a one-item list at index 0; every other option goes to performAction
                // with that same one-item list.
                if (item.getValue() == TrackOptionsDialog.OptionAction.PLAY){
                    DownloadTrackClickHandler.this.fragment.playTrack(0, tracks);
                }
                else
                    CompletedDownloadsFragment.handleOption(DownloadTrackClickHandler.this.fragment, item, tracks, track, null);
            }
        };

        dialog.show(ft, "dialog");
    }
}
