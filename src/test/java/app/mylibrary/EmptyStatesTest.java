/*
 * Robolectric test of the library's empty placeholders for a user signed in on a device set up by
 * Library.deviceWithSongs(). It opens each list from the library's header shortcuts through open
 * and checks the placeholder text. It also checks that the empty music list's store button starts
 * MainActivity on the store and finishes the music screen.
 */
package app.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.DownloadsActivity;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.library.MyRing_CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.downloads.list.CompletedDownloadsFragment;
import app.downloads.list.PendingDownloadsFragment;
import app.playlist.ui.SongListFragment;
import standin.AppStart;
import standin.Library;
import standin.StoreDriver;

@RunWith(RobolectricTestRunner.class)
public class EmptyStatesTest {

    /**
     * The shortcut index picks a child of the header in library tab 1. The started intent is built
     * into an activity by hand and idled for 600 ms before the caller reads its lists.
     */
    static <T extends android.app.Activity> T open(MainActivity main, int shortcut, Class<T> type) {
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        ((ViewGroup) Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout)).getChildAt(shortcut).performClick();
        T screen = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
        StoreDriver.idleFor(600);
        return screen;
    }

    @Test
    public void emptyListsShowTheirPlaceholderAndGoToStoreOpensTheStore() {
        Library.deviceWithSongs();
        MainActivity main = AppStart.signIn().get();
        MyRing_CommonActivity ringtones = open(main, 1, MyRing_CommonActivity.class);
        assertTrue(Library.shows(ringtones.findViewById(R.id.viewpager), "You have no ringtones yet"));
        DownloadsActivity downloads = open(main, 3, DownloadsActivity.class);
        assertTrue(Library.shows(Library.fragment(downloads, PendingDownloadsFragment.class).getView(), "You have no downloads pending"));
        ((ViewPager) downloads.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(Library.shows(Library.fragment(downloads, CompletedDownloadsFragment.class).getView(), "You have no downloads"));

        NewMusicActivity music = Library.myMusic(main, 2);
        View empty = Library.fragment(music, SongListFragment.class).getView().findViewById(R.id.no_music_view);
        assertTrue(Library.shows(empty, "You haven't downloaded any music yet"));
        Library.click(empty, R.id.btn_got_to_store);
        Intent store = shadowOf(music).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());
        // The store is reached through MainActivity with store_view set to true, and the music
        // screen is finishing.
        assertTrue(store.getBooleanExtra("store_view", false));
        assertTrue(music.isFinishing());
    }
}
