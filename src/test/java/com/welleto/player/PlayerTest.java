/*
 * Robolectric tests of music playback from the My Music songs list. Library seeds the device with
 * songs and starts the player service, and the test connects the activity to it before tapping.
 * The queue, playback state and current title are then read from the session. These tests cover
 * the tapped song and its list as the queue, play-all order with wrap-around, shuffle toggling, a
 * store preview pausing the song, and a tap on the mini player expanding the full player.
 */
package com.welleto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppStart;
import standin.Library;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static RecyclerView songs(NewMusicActivity music) {
        return Library.list(music, SongListFragment.class);
    }

    @Test
    public void aTappedSongPlaysWithItsListAsQueueAndShowsInTheMiniPlayer() {
        // Songs come in groups of three, title first and artist second, as the mini-player checks
        // below show.
        Library.deviceWithSongs("Zeta", "Bob", "B1", "Alpha", "Ann", "A1");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 2);
        Library.connect(music);
        Library.row(songs(music), "Zeta").performClick();
        // The queue is the whole list sorted by title, so tapping "Zeta" still gives ["Alpha",
        // "Zeta"].
        assertEquals(List.of("Alpha", "Zeta"), Library.queue());
        Library.systemPlays("Zeta");
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Library.playbackState());
        // deliver passes the session's state to the activity; without it the mini player would not
        // yet show the song.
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
        // Play all queues the titles in sorted order and starts at the first, "Alpha".
        assertEquals(List.of("Alpha", "Mid", "Zeta"), Library.queue());
        Library.systemPlays("Alpha");
        Library.session().onSkipToNext();
        assertEquals("Mid", Library.playingTitle());
        Library.session().onSkipToNext();
        // Starting from "Alpha", skips go to "Mid", then "Zeta", and the third skip returns to
        // "Alpha".
        Library.session().onSkipToNext();
        assertEquals("Alpha", Library.playingTitle()); // after the last, the first again

        Library.click(songs(music), R.id.ll_shuffle);
        assertTrue(com.welleto.smp.application.SMPApplication.getInstance().isShuffleEnabled());
        // The shuffle mode is set on the session directly, standing for the request the controller
        // would send.
        Library.session().onSetShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL); // as the controller asked
        for (int i = 0; i < 5; i++) {
            String before = Library.playingTitle();
            Library.session().onSkipToNext();
            // With three songs and shuffle on, each of the five skips must land on a title
            // different from the current one.
            assertNotEquals(before, Library.playingTitle());
        }
        Library.click(songs(music), R.id.ll_shuffle);
        assertEquals(false, com.welleto.smp.application.SMPApplication.getInstance().isShuffleEnabled());
    }

    @Test
    public void aStoreRowsPreviewPausesThePlayingSong() {
        Library.deviceWithSongs("Zeta", "Bob", "B1");
        Library.playerService();
        MainActivity main = AppStart.signIn().get();
        Library.connect(main);
        NewMusicActivity music = Library.myMusic(main, 2);
        Library.connect(music);
        // The mini player's session must reach the playing state before the store preview is
        // tried.
        Library.row(songs(music), "Zeta").performClick(); // the controller's "play" reaches the session
        StoreDriver.idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Library.playbackState());
        View row = StoreDriver.row(StoreDriver.awaitText(StoreDriver.tab(main, "Music", "Top Songs"), "Paper Moon"));
        row.findViewById(R.id.play_btn_ringback).performClick();
        // The store preview must pause the song rather than replace it, so the title is still
        // "Zeta".
        TestServer.await(() -> Library.playbackState() == PlaybackStateCompat.STATE_PAUSED);
        assertEquals("Zeta", Library.playingTitle());
    }

    @Test
    public void aTapOnTheMiniPlayerOpensTheFullPlayer() {
        Library.deviceWithSongs("Zeta", "Bob", "B1");
        Library.playerService();
        NewMusicActivity music = Library.myMusic(AppStart.signIn().get(), 2);
        Library.connect(music);
        Library.row(songs(music), "Zeta").performClick();
        StoreDriver.idle();
        Library.deliver(music);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, music.getSlidingPanel().getPanelState());
        // The touch is placed 5 pixels right and below the title's top-left corner in window
        // coordinates.
        int[] at = new int[2]; // a finger's tap on the mini player's title
        music.findViewById(R.id.fragment_playback_controls).findViewById(R.id.title).getLocationInWindow(at);
        View window = music.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty steps of 16 ms advance about 960 ms of main-looper time, and a frame is drawn
        // after each one so the panel's slide can move forward to EXPANDED.
        for (int i = 0; i < 60; i++) { // the frames the screen draws while the panel slides up (Robolectric draws none)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(new Canvas(screen));
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, music.getSlidingPanel().getPanelState());
    }
}
