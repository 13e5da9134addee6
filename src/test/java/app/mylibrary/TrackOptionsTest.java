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
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 2);
        Library.click(Library.row(Library.list(music, SongListFragment.class), "Zeta"), R.id.iv_more);
        Library.choose("Delete tone");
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
        Library.row(Library.list(music, SongListFragment.class), "Zeta").performClick();
        Library.systemPlays("Zeta");
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        Library.click(Library.row(library.recyclerView, "Zeta"), R.id.iv_options);
        Library.choose("Delete from recently played");
        assertNull(Library.row(library.recyclerView, "Zeta"));
        assertNotNull(Library.row(Library.list(music, SongListFragment.class), "Zeta")); // still on the device
    }
}
