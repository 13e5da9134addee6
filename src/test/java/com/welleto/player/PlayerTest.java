package com.welleto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mylibrary.MyLibraryFragment;
import app.playlist.ui.SongListFragment;
import app.util.Logger;

import com.sprint.android.musicplus2033.R;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppStart;
import standin.Library;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** Library tab -> My Music -> Songs: the songs fragment, with the device's songs listed. */
    static NewMusicActivity myMusic(MainActivity main) {
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        ViewGroup shortcuts = Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout);
        shortcuts.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        NewMusicActivity music = Robolectric.buildActivity(NewMusicActivity.class, next).setup().get();
        ((ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return music;
    }

    static RecyclerView songs(NewMusicActivity music) {
        return Library.laidOut((RecyclerView) Library.fragment(music, SongListFragment.class).getView().findViewById(R.id.rv_list));
    }



    @Test
    public void aTappedSongPlaysWithItsListAsQueueAndShowsInTheMiniPlayer() {
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        Library.playerService();
        NewMusicActivity music = myMusic(AppStart.signIn().get());
        Library.connect(music);
        Library.row(songs(music), "Zeta").performClick();
        assertEquals(List.of("Alpha", "Zeta"), Library.queue());
        Library.systemPlays("Zeta");
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Library.playbackState());
        Library.deliver(music);
        View mini = music.findViewById(R.id.fragment_playback_controls);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("Zeta", ((TextView) mini.findViewById(R.id.title)).getText().toString());
        assertEquals("Bob", ((TextView) mini.findViewById(R.id.artist)).getText().toString());
    }
}
