/*
 * Robolectric UI tests of on-device music. Each test seeds the device with songs, given in groups
 * of three and read by the assertions as title, artist and album. It then starts the player
 * service, opens My Music and walks from the artists list to an artist page and then to an album
 * screen. The first test checks that the page lists the artist's albums and songs and that Play
 * all queues the album's track. The second opens a song's options dialog and checks that the
 * artist action starts an artist search.
 */
package app.albums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.StoreDriver.awaitText;
import static standin.StoreDriver.dump;
import static standin.StoreDriver.row;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.sprint.android.musicplus2033.R;
import com.welleto.smp.NewMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Library;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceMusicTest {

    @Test
    public void theArtistsListOpensAnArtistsPageWithAlbumsAndSongs() {
        // One artist owns two albums with one song each and another artist owns a third, so the
        // artist page must show two albums and the list more than one artist.
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1", "Beta", "Ann", "A2");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(StoreDriver.home(), 0);
        ArtistListFragment artists = Library.fragment(music, ArtistListFragment.class);
        View list = artists.getView();
        row(awaitText(list, "Ann")).performClick();
        // Idling lets the page change run before the details fragment is looked up.
        StoreDriver.idle();
        ArtistDetailsFragment artist = Library.fragment(music, ArtistDetailsFragment.class);
        View page = artist.getView();
        awaitText(page, "A2");
        awaitText(page, "Beta");
        row(awaitText(page, "A1")).performClick();
        com.welleto.smp.ActivityAlbumDeatils album = StoreDriver.next(music, com.welleto.smp.ActivityAlbumDeatils.class);
        View tracks = album.findViewById(android.R.id.content);
        awaitText(tracks, "Alpha");
        ((View) awaitText(tracks, "Play all").getParent()).performClick();
        StoreDriver.idle();
        // Only the clicked album's single track is queued, not the same artist's song from the
        // other album.
        assertEquals(java.util.List.of("Alpha"), Library.queue());
    }

    @Test
    public void optionsOnAnOwnedSongOpenTheDialogAndMoreFromThisArtistSearchesTheArtist() {
        Library.deviceWithSongs("Alpha", "Ann", "A1");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(StoreDriver.home(), 0);
        row(awaitText(Library.fragment(music, ArtistListFragment.class).getView(), "Ann")).performClick();
        StoreDriver.idle();
        View page = Library.fragment(music, ArtistDetailsFragment.class).getView();
        row(awaitText(page, "A1")).performClick();
        com.welleto.smp.ActivityAlbumDeatils album = StoreDriver.next(music, com.welleto.smp.ActivityAlbumDeatils.class);
        View tracks = album.findViewById(android.R.id.content);
        View song = row(awaitText(tracks, "Alpha"));
        // The options icon is found inside the buy button view of the song's row.
        song.findViewById(R.id.btn_buy).findViewById(R.id.iv_options).performClick();
        StoreDriver.idle();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitText(dialog, "Add to queue");
        row(awaitText(dialog, "More from this artist")).performClick();
        StoreDriver.idle();
        // peekNextStartedActivity reads the intent the album screen started without removing it
        // from the list of started activities.
        android.content.Intent search = shadowOf(album).peekNextStartedActivity();
        assertEquals("Ann", search.getStringExtra("search_data"));
        com.welleto.smp.store.ui.SearchByArtistCommonActivity artist =
                StoreDriver.next(album, com.welleto.smp.store.ui.SearchByArtistCommonActivity.class);
        // The artist search screen is recognised by a chart title shown on it.
        awaitText(artist.findViewById(android.R.id.content), "Bundle & Save");
    }
}
