/*
 * Opens the track list for a tapped artist: it looks up the artist at the tapped position in the
 * fragment's artists list, then starts MyRing_CommonActivity with that artist's id, name and
 * tracks from tracksByArtist, using a left slide animation.
 */
package app.garsadex.ui;

import android.content.Intent;
import android.view.View;

import app.albums.BackAwareItemListener;

import com.welleto.smp.dto.ArtistDTO;
import com.welleto.smp.library.MyRing_CommonActivity;
import com.sprint.android.musicplus2033.R;

public class ArtistClickListener implements BackAwareItemListener {
    public final GarsaDexFragment fragment;

    public ArtistClickListener(GarsaDexFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onItemClick(View v, final int pos) {
        ArtistDTO artist = fragment.artists.get(pos);

        Intent intent = new Intent(fragment.getActivity(), MyRing_CommonActivity.class);
        // List type 2 maps to extra value 3 and type 6 to 6; any other type sends no
        // "typeof_garsadex" extra.
        if (fragment.listType == 2) {
            intent.putExtra("typeof_garsadex", 3);
        } else if (fragment.listType == 6) {
            intent.putExtra("typeof_garsadex", 6);
        }
        intent.putExtra("artist_id", artist.getArtistId());
        intent.putExtra("artist_name", artist.getArtistName());
        intent.putParcelableArrayListExtra("track_list_data", fragment.tracksByArtist.get(artist.getArtistName()));
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
