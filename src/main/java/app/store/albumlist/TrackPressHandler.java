/*
 * Opens a track details screen when a row of the album list is tapped. It reads the tapped track
 * and the album through the fragment's public fields.
 */
package app.store.albumlist;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.albums.BackAwareItemListener;
import app.genre.ui.TrackDetailsFragment;

import com.welleto.sdk.data.TrackStoreDTO;
import com.sprint.android.musicplus2033.R;

public class TrackPressHandler implements BackAwareItemListener {

    public final AlbumTracksFragment fragment;

    public TrackPressHandler(AlbumTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View item, int position) {
        String message = "onItemPressed position " + position;
        TrackStoreDTO selectedTrack =  fragment.albumTracks.get(position);
        selectedTrack.setTrackImagePath( fragment.album.getTrackImagePath());
        TrackDetailsFragment trackProfileFragment = TrackDetailsFragment.newInstance(selectedTrack);
        FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.add(R.id.fragment_root, trackProfileFragment, null);
        ft.commit();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
    
}
