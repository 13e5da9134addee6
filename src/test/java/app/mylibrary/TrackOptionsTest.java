/*
 * Drives the song, recently-played, album and artist menus through the shared Library driver, and
 * checks that each delete happens only after the confirming answer. Devices are seeded with
 * triples of song title, artist and album. The music screen's ViewPager is switched between the
 * artist (0), album (1) and song (2) pages so each list is read again after an action. A negative
 * answer must leave every list unchanged, while a positive one removes the songs from the device's
 * song list.
 */
package app.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.playlist.ui.SongListFragment;
import standin.AppStart;
import standin.Library;

@RunWith(RobolectricTestRunner.class)
public class TrackOptionsTest {

    @Test
    public void aSongIsDeletedOnlyAfterTheConfirmation() {
        // Two songs: Zeta (artist Bob, album B1) and Alpha (Ann, A1). The song list shows them
        // sorted by title.
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 2);
        Library.click(Library.row(Library.list(music, SongListFragment.class), "Zeta"), R.id.iv_more);
        Library.choose("Delete tone");
        // After the negative answer, both songs must still be listed.
        Library.answer(DialogInterface.BUTTON_NEGATIVE); // No
        assertEquals(List.of("Alpha", "Zeta"), Library.titles(Library.list(music, SongListFragment.class)));
        Library.click(Library.row(Library.list(music, SongListFragment.class), "Zeta"), R.id.iv_more);
        Library.choose("Delete tone");
        Library.answer(DialogInterface.BUTTON_POSITIVE); // Yes
        assertEquals(List.of("Alpha"), Library.titles(Library.list(music, SongListFragment.class)));
    }

    @Test
    public void aTrackIsDeletedFromRecentlyPlayed() {
        Library.deviceWithSongs("Zeta", "Bob", "B1");
        Library.playerService();
        MainActivity main = AppStart.signIn().get();
        NewMusicActivity music = Library.myMusic(main, 2);
        // Playing Zeta and then reporting it as played through systemPlays puts it into the home
        // tab's recently-played list.
        Library.row(Library.list(music, SongListFragment.class), "Zeta").performClick();
        Library.systemPlays("Zeta");
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        Library.click(Library.row(library.recyclerView, "Zeta"), R.id.iv_options);
        Library.choose("Delete from recently played");
        assertNull(Library.row(library.recyclerView, "Zeta"));
        // Deleting from recently played drops only the history entry, so the song is still listed
        // on its own page.
        assertNotNull(Library.row(Library.list(music, SongListFragment.class), "Zeta")); // still on the device
    }

    @Test
    public void anAlbumAndAnArtistsTracksAreDeletedOnlyAfterTheConfirmation() {
        // Three songs: Zeta in album B1 by Bob, and Alpha and Beta, both by Ann, in albums A1 and
        // A2. Deleting Ann must therefore remove two songs.
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1", "Beta", "Ann", "A2");
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 1);
        Library.row(Library.list(music, app.albums.AlbumListFragment.class), "B1").performClick();
        // Tapping the album row starts the album details activity, which the test builds from the
        // captured intent.
        com.welleto.smp.ActivityAlbumDeatils album = org.robolectric.Robolectric.buildActivity(com.welleto.smp.ActivityAlbumDeatils.class,
                org.robolectric.Shadows.shadowOf(music).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView tracks = Library.list(album, app.albums.AlbumTracksFragment.class);
        // Child 0 of the album's track list is its header row, whose options button opens the
        // album menu.
        Library.click(tracks.getChildAt(0), R.id.iv_options); // the album's header
        Library.choose("Delete album");
        Library.answer(DialogInterface.BUTTON_NEGATIVE); // No
        assertEquals(List.of("Alpha", "Beta", "Zeta"), Library.titles(Library.list(music, SongListFragment.class)));
        Library.click(tracks.getChildAt(0), R.id.iv_options);
        Library.choose("Delete album");
        Library.answer(DialogInterface.BUTTON_POSITIVE); // Yes
        ((androidx.viewpager.widget.ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(List.of("Alpha", "Beta"), Library.titles(Library.list(music, SongListFragment.class)));

        ((androidx.viewpager.widget.ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(0);
        Library.click(Library.row(Library.list(music, app.albums.ArtistListFragment.class), "Ann"), R.id.iv_more);
        Library.choose("Delete artist");
        // The artist's dialog appears only after that artist's songs have been read, so the test
        // waits for its text before answering.
        standin.TestServer.await(() -> Library.shows(Library.dialog(), "Do you want to delete Ann?")); // once its songs are read
        Library.answer(DialogInterface.BUTTON_NEGATIVE); // No
        assertNotNull(Library.row(Library.list(music, app.albums.ArtistListFragment.class), "Ann"));
        Library.click(Library.row(Library.list(music, app.albums.ArtistListFragment.class), "Ann"), R.id.iv_more);
        Library.choose("Delete artist");
        standin.TestServer.await(() -> Library.shows(Library.dialog(), "Do you want to delete Ann?"));
        Library.answer(DialogInterface.BUTTON_POSITIVE); // Yes
        assertNull(Library.row(Library.list(music, app.albums.ArtistListFragment.class), "Ann"));
        ((androidx.viewpager.widget.ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(2);
        // All three songs are gone: Zeta with album B1, and Alpha and Beta with artist Ann.
        assertEquals(List.of(), Library.titles(Library.list(music, SongListFragment.class)));
    }
}
