/*
 * Exercises playlist creation, renaming, deletion, adding songs and the play queue from the music
 * screen's playlist page (3) and song page (2). The nameDialog helper fills in and confirms the
 * dialog used both to create and to rename; an empty name must keep that dialog open with an
 * error. Added songs are checked three ways: by the playlist row's song count, in the playlist's
 * track list, and in the player's media session queue. The session check needs the player service
 * and a connected media controller.
 */
package app.playlist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sprint.android.musicplus2033.R;
import com.welleto.player.RingbacktoneService;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppStart;
import standin.Library;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {


    /**
     * Types the name into the dialog's field and presses confirm. With an empty name the dialog
     * stays open, so a following call reuses the same dialog.
     */
    static void nameDialog(String name) {
        Library.type(R.id.etv_playlist_name, name);
        Library.click(Library.dialog(), R.id.btn_confirm);
    }

    @Test
    public void aPlaylistIsCreatedWithANameRenamedAndDeletedOnlyAfterConfirmation() {
        Library.deviceWithSongs();
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 3);
        Library.click(Library.list(music, PlaylistFragment.class), R.id.ll_create_playlist);
        // An empty name is refused with a visible error message and creates no playlist.
        nameDialog("");
        TextView error = Library.dialog().findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Please enter a playlist name", error.getText().toString());
        nameDialog("Road");
        RecyclerView playlists = Library.list(music, PlaylistFragment.class);
        // The built-in "Play queue" and "Recently added" rows are listed together with the new
        // playlist.
        assertEquals(List.of("Play queue", "Recently added", "Road"), Library.titles(playlists));

        Library.click(Library.row(playlists, "Road"), R.id.iv_more);
        Library.choose("Rename playlist");
        nameDialog("Trip");
        playlists = Library.list(music, PlaylistFragment.class);
        assertEquals(List.of("Play queue", "Recently added", "Trip"), Library.titles(playlists));

        Library.click(Library.row(playlists, "Trip"), R.id.iv_more);
        Library.choose("Delete playlist");
        assertEquals("Do you want to delete the playlist 'Trip'?",
                ((TextView) Library.dialog().findViewById(R.id.dialog_info_text)).getText().toString());
        // In this delete dialog, btn_ok gives the No answer and btn_cancel the Yes answer, the
        // opposite of what their ids suggest.
        Library.click(Library.dialog(), R.id.btn_ok); // "No"
        assertNotNull(Library.row(Library.list(music, PlaylistFragment.class), "Trip"));
        Library.click(Library.row(Library.list(music, PlaylistFragment.class), "Trip"), R.id.iv_more);
        Library.choose("Delete playlist");
        Library.click(Library.dialog(), R.id.btn_cancel); // "Yes"
        assertNull(Library.row(Library.list(music, PlaylistFragment.class), "Trip"));
    }

    @Test
    public void aSongAddedToANewPlaylistPlaysFromThereAndIsRemovedFromIt() {
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 2);
        Library.click(Library.row(Library.list(music, SongListFragment.class), "Zeta"), R.id.iv_more);
        Library.choose("Add to playlist");
        Library.click(Library.dialog(), R.id.ll_create_playlist); // a new one
        nameDialog("Mix");
        // Once the new playlist is named, the add-to-playlist list comes back with it, and
        // choosing it adds Zeta.
        Library.choose("Mix");                                    // the add-to-playlist list again, with it
        ((androidx.viewpager.widget.ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(3);
        View mix = Library.row(Library.list(music, PlaylistFragment.class), "Mix");
        // The secondary text counts one song in the singular.
        assertEquals("1 song", ((TextView) mix.findViewById(R.id.tv_secondary_text)).getText().toString());

        mix.performClick();
        RecyclerView tracks = Library.list(music, TrackListFragment.class);
        assertEquals(List.of("Zeta"), Library.titles(tracks));
        Library.row(tracks, "Zeta").performClick();
        // Tapping a track inside the playlist puts only that playlist's tracks into the player
        // queue.
        assertEquals(List.of("Zeta"), Library.queue());

        Library.click(Library.row(tracks, "Zeta"), R.id.iv_more);
        Library.choose("Remove from playlist");
        // Removal reloads the track list asynchronously, so the test polls until the row is gone
        // instead of asserting at once.
        standin.TestServer.await(() -> Library.row(Library.list(music, TrackListFragment.class), "Zeta") == null); // reloaded
    }

    @Test
    public void aSongAddedToThePlayQueueReachesThePlayersQueueAndShowsInPlayQueue() {
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 1);
        // Connecting each activity to the player lets MediaControllerCompat.getMediaController
        // return a controller whose session queue can be read.
        Library.connect(music);
        Library.row(Library.list(music, app.albums.AlbumListFragment.class), "B1").performClick();
        com.welleto.smp.ActivityAlbumDeatils album = standin.StoreDriver.next(music, com.welleto.smp.ActivityAlbumDeatils.class);
        Library.connect(album);
        // Album B1 holds only Zeta, so the session queue starts as just Zeta.
        Library.row(Library.list(album, app.albums.AlbumTracksFragment.class), "Zeta").performClick(); // plays album B1
        ((androidx.viewpager.widget.ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(2);
        Library.click(Library.row(Library.list(music, SongListFragment.class), "Alpha"), R.id.iv_more);
        Library.choose("Add to queue");
        // "Add to queue" appends, so the session queue becomes Zeta followed by Alpha.
        assertEquals("Added Songs to Playing Queue", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        List<String> sessionQueue = new ArrayList<>(); // what the player's session now gives its controllers
        for (android.support.v4.media.session.MediaSessionCompat.QueueItem item
                : android.support.v4.media.session.MediaControllerCompat.getMediaController(music).getQueue()) {
            sessionQueue.add(item.getDescription().getTitle().toString());
        }
        assertEquals(List.of("Zeta", "Alpha"), sessionQueue);

        ((androidx.viewpager.widget.ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(3);
        View queue = Library.row(Library.list(music, PlaylistFragment.class), "Play queue");
        // "2 songs" counts the playing Zeta and the queued Alpha.
        assertEquals("2 songs", ((TextView) queue.findViewById(R.id.tv_secondary_text)).getText().toString());
        queue.performClick();
        // Alpha comes before Zeta here, unlike the order in the session queue.
        assertEquals(List.of("Alpha", "Zeta"), Library.titles(Library.list(music, TrackListFragment.class))); // listed by name
    }
}
