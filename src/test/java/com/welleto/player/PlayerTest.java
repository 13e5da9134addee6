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

    static RecyclerView songs(NewMusicActivity music) {
        return Library.list(music, SongListFragment.class);
    }

    @Test
    public void aTappedSongPlaysWithItsListAsQueueAndShowsInTheMiniPlayer() {
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 2);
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

    @Test
    public void playAllStartsAtTheFirstSongSkipGoesOnInOrderAndShuffleIsToggledByItsButton() {
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1", "Mid", "Cy", "C1");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 2);
        Library.connect(music);
        Library.click(songs(music), R.id.ll_play_all);
        assertEquals(List.of("Alpha", "Mid", "Zeta"), Library.queue());
        Library.systemPlays("Alpha");
        Library.session().onSkipToNext();
        assertEquals("Mid", Library.playingTitle());
        Library.session().onSkipToNext();
        Library.session().onSkipToNext();
        assertEquals("Alpha", Library.playingTitle()); // after the last, the first again

        Library.click(songs(music), R.id.ll_shuffle);
        assertTrue(com.welleto.smp.application.SMPApplication.getInstance().isShuffleEnabled());
        Library.session().onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL); // as the controller asked
        for (int i = 0; i < 5; i++) {
            String before = Library.playingTitle();
            Library.session().onSkipToNext();
            assertNotEquals(before, Library.playingTitle());
        }
        Library.click(songs(music), R.id.ll_shuffle);
        assertEquals(false, com.welleto.smp.application.SMPApplication.getInstance().isShuffleEnabled());
    }
}
