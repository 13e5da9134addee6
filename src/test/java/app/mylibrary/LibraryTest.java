/*
 * Robolectric tests of the library tab's header shortcuts and its Recently played section.
 * shortcuts returns the header of library tab 1. open taps one shortcut and reduces the started
 * intent to a short string, so tests compare plain text. The first test checks the titles and
 * targets, and that the ringback shortcut's target changes once a ringback subscription is active.
 * The second plays a song and replays it from Recently played.
 */
package app.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sprint.android.musicplus2033.R;
import com.welleto.player.RingbacktoneService;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.DownloadsActivity;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.library.MyRing_CommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.playlist.ui.SongListFragment;
import app.util.Logger;
import standin.Library;
import standin.AppStart;
import standin.ProfileDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    static ViewGroup shortcuts(MainActivity main) {
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        return Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout);
    }

    /** Taps the shortcut and names what it opened: the activity's class and its typeof_garsadex, if any. */
    static String open(MainActivity main, int shortcut) {
        // The main looper is idled after the tap so the started activity is recorded before it is
        // read.
        shortcuts(main).getChildAt(shortcut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The regex drops everything up to the last dot, so ".library.MyRing_CommonActivity"
        // becomes "MyRing_CommonActivity". With typeof_garsadex 1 the result reads
        // "MyRing_CommonActivity 1"; without the extra, only the class name is returned.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + (next.hasExtra("typeof_garsadex") ? " " + next.getIntExtra("typeof_garsadex", -1) : "");
    }

    @Test
    public void shortcutsOpenTheirListsAndRingbacksOnlyWithAnActiveRingbackSubscription() {
        Library.newDevice();
        String number = ProfileDriver.freshNumber();
        MainActivity main = AppStart.signIn(number).get();
        ViewGroup items = shortcuts(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(List.of("My Music", "My Ringtones", "My Ringback Tones", "My Downloads", "My Notification Tones"), titles);
        assertEquals("NewMusicActivity", open(main, 0));
        assertEquals("MyRing_CommonActivity 1", open(main, 1));
        assertEquals("MyRing_CommonActivity 4", open(main, 2)); // no ringback subscription: the subscription list
        assertEquals("DownloadsActivity", open(main, 3));
        assertEquals("MyRing_CommonActivity 5", open(main, 4));

        // The number is marked paid before the subscription. Once the subscriptions screen offers
        // "Unsubscribe", shortcut 2 must open type 2 instead of type 4.
        TestServer.get().markPaid(number);
        ProfileDriver.subscribe(main, "Ringback Club");
        View subscriptions = ProfileDriver.find(main, app.subscription.SubscriptionScreen.class).getView();
        TestServer.await(() -> ProfileDriver.text(subscriptions, "Unsubscribe") != null); // the profile, refreshed
        assertEquals("MyRing_CommonActivity 2", open(main, 2)); // my ringbacks
    }

    @Test
    public void aPlayedSongIsRecentlyPlayedAndPlaysFromThereWithThatListAsQueue() {
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        Library.playerService();
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        shortcuts(main).getChildAt(0).performClick();
        NewMusicActivity music = Robolectric.buildActivity(NewMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((androidx.viewpager.widget.ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Library.row(Library.laidOut((androidx.recyclerview.widget.RecyclerView) Library.fragment(music, SongListFragment.class)
                .getView().findViewById(R.id.rv_list)), "Zeta").performClick();
        Library.systemPlays("Zeta");

        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        // The played song must show as a row of the library's list, and the Recently played block
        // must be visible.
        View recent = Library.row(library.recyclerView, "Zeta");
        assertNotNull("Zeta under Recently played", recent);
        assertEquals(View.VISIBLE, library.recyclerView.findViewById(R.id.rl_recently_played).getVisibility());
        recent.performClick();
        // Playing from Recently played makes that list the queue, which holds only "Zeta", and
        // playback then reaches STATE_PLAYING.
        assertEquals(List.of("Zeta"), Library.queue());
        Library.systemPlays("Zeta");
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Library.playbackState());
    }


}
