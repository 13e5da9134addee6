/*
 * Runs a media session over the play queue held by playlistManager and plays it with one
 * MediaPlayer at a time. Transport commands arrive in SessionCallback and mostly end in playAt,
 * which replaces the player, publishes queue and metadata, then prepares asynchronously;
 * onPrepared, onCompletion and onError carry playback on from there. The callbacks share
 * currentIndex, currentTrack, state, shuffle and pauseWhenPrepared. Every state change goes
 * through updatePlaybackState, which also moves the service in and out of the foreground.
 */
package com.welleto.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import app.database.TrackCache;
import app.mylibrary.TrackStoreHolder;
import app.smp.host.PlaylistManager;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.MainActivity;
import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * The music player service: a MediaBrowserService whose media session plays the play queue
 * ({@link #playlistManager}) with a MediaPlayer. Activities reach it through BaseActivity's MediaBrowser.
 */
public class RingbacktoneService extends MediaBrowserServiceCompat
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "RingbacktoneService";
    private static final String CHANNEL_ID = "com.welleto.player.PLAYBACK";
    private static final int NOTIFICATION_ID = 412;

    /**
     * Set in onCreate; onDestroy clears it only if it still refers to this service.
     */
    public static RingbacktoneService instance;

    public PlaylistManager playlistManager = new PlaylistManager();

    public MediaSessionCompat session;
    private MediaPlayer player;
    /**
     * -1 means no track chosen yet; it is also published as the active queue item id.
     */
    private int currentIndex = -1;
    /**
     * Kept so currentIndex can be found again after the queue changes under it.
     */
    private TrackStoreDTO currentTrack;
    /**
     * The last state published to the session; the callbacks branch on this instead of asking the
     * MediaPlayer.
     */
    private int state = PlaybackStateCompat.STATE_NONE;
    private boolean shuffle;
    /**
     * Set when pause arrives while buffering, because an unprepared MediaPlayer cannot be paused;
     * onPrepared then reports paused instead of starting.
     */
    private boolean pauseWhenPrepared;
    private final Random random = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = new MediaSessionCompat(this, TAG);
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        session.setCallback(new SessionCallback());
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("com.welleto.player.EXTRA_START_FULLSCREEN", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        session.setSessionActivity(PendingIntent.getActivity(this, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Guards against a missing application instance, in which case shuffle starts off.
        shuffle = SMPApplication.getInstance() != null
                && SMPApplication.getInstance().preferences.getBoolean("is_shuffle_enabled", false);
        session.setShuffleMode(shuffle ? PlaybackStateCompat.SHUFFLE_MODE_ALL : PlaybackStateCompat.SHUFFLE_MODE_NONE);
        // Publishes an initial state before the token is set, so connecting controllers see one;
        // not playing, so updateNotification drops any foreground notification.
        updatePlaybackState(PlaybackStateCompat.STATE_NONE);
        setSessionToken(session.getSessionToken());
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        session.setActive(false);
        session.release();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root with no package check.
        return new BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaSessionCompat.QueueItem item : playlistManager.getQueueItems()) {
            items.add(new MediaBrowserCompat.MediaItem(item.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(items);
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            pauseWhenPrepared = false;
            // A paused player resumes in place. After onCompletion at the queue's end the state is
            // paused but the player is released, so this falls through and replays currentIndex
            // from the start.
            if (player != null && state == PlaybackStateCompat.STATE_PAUSED) {
                player.start();
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
            } else if (state != PlaybackStateCompat.STATE_PLAYING && state != PlaybackStateCompat.STATE_BUFFERING) {
                playAt(currentIndex < 0 ? 0 : currentIndex);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Only tracks already in the queue can be played; unknown ids are logged and dropped.
            int index = playlistManager.indexOf(mediaId);
            if (index < 0) {
                Log.w(TAG, "onPlayFromMediaId: no track in the queue for " + mediaId);
                return;
            }
            playAt(index);
        }

        @Override
        public void onPause() {
            if (player != null && state == PlaybackStateCompat.STATE_PLAYING) {
                player.pause();
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
            } else if (player != null && state == PlaybackStateCompat.STATE_BUFFERING) {
                pauseWhenPrepared = true;
            }
        }

        @Override
        public void onStop() {
            releasePlayer();
            updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
            session.setActive(false);
            stopForeground(true);
            stopSelf();
        }

        @Override
        public void onSkipToNext() {
            playAt(nextIndex());
        }

        @Override
        public void onSkipToPrevious() {
            int size = queueSize();
            if (size > 0) {
                // Ignores shuffle and wraps: with 5 tracks and currentIndex 0 (or -1) it plays
                // index 4.
                playAt(currentIndex <= 0 ? size - 1 : currentIndex - 1);
            }
        }

        @Override
        public void onSkipToQueueItem(long id) {
            // Treats the id as a queue position; playAt ignores out-of-range values.
            playAt((int) id);
        }

        @Override
        public void onSeekTo(long pos) {
            // Seeking needs a prepared player, which only these two states guarantee; republishing
            // the state refreshes the reported position.
            if (player != null && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED)) {
                player.seekTo((int) pos);
                updatePlaybackState(state);
            }
        }

        @Override
        public void onSetShuffleMode(int shuffleMode) {
            shuffle = shuffleMode != PlaybackStateCompat.SHUFFLE_MODE_NONE;
            session.setShuffleMode(shuffleMode);
        }

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The description is not inserted here; the session queue is only rebuilt from
            // playlistManager's list.
            session.setQueue(playlistManager.getQueueItems());
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            int index = description == null ? -1 : playlistManager.indexOf(description.getMediaId());
            if (index >= 0) {
                playlistManager.trackList.remove(index);
            }
            // Recomputed from currentTrack, so removing [A] from [A,B,C] while C plays moves
            // currentIndex from 2 to 1; removing the playing track gives -1 while playback
            // continues.
            currentIndex = currentTrack == null || playlistManager.trackList == null
                    ? -1 : playlistManager.trackList.indexOf(currentTrack);
            session.setQueue(playlistManager.getQueueItems());
        }
    }

    private int queueSize() {
        return playlistManager.trackList == null ? 0 : playlistManager.trackList.size();
    }

    private int nextIndex() {
        int size = queueSize();
        if (size == 0) {
            return -1;
        }
        // The loop ends because size is above 1, so some index differs from currentIndex.
        if (shuffle && size > 1) {
            int next;
            do {
                next = random.nextInt(size);
            } while (next == currentIndex);
            return next;
        }
        // Wraps: with 3 tracks, index 2 gives 0 and -1 gives 0.
        return (currentIndex + 1) % size;
    }

    private void playAt(int index) {
        if (index < 0 || index >= queueSize()) {
            return;
        }
        TrackStoreDTO track = playlistManager.trackList.get(index);
        currentIndex = index;
        currentTrack = track;
        pauseWhenPrepared = false;
        // The old player goes before the new one is built, so at most one exists.
        releasePlayer();
        MediaMetadataCompat metadata = PlaylistManager.buildMetadata(track);
        session.setQueue(playlistManager.getQueueItems());
        session.setMetadata(metadata);
        session.setActive(true);
        // the library's "recently played" list, refreshed by MyLibraryFragment on TrackStoreHolder
        new TrackCache().cacheOrUpdateTrack(this, track, "table_smp_recently_played_tracks");
        EventBus.getDefault().post(new TrackStoreHolder(track));
        String path = track.getTrackPreviewPath();
        // Metadata and the recently-played entry are already published, so the track shows as
        // current with an error state.
        if (path == null) {
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(this, Uri.parse(path));
            // Buffering is published before prepareAsync, so a pause arriving before onPrepared
            // sets pauseWhenPrepared.
            updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            releasePlayer();
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (pauseWhenPrepared) {
            pauseWhenPrepared = false;
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
            return;
        }
        mp.start();
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int next = nextIndex();
        // Without shuffle the queue stops at its end: with 3 tracks and index 2, next wraps to 0,
        // which is not above 2. With shuffle and one track, next is 0 and the track repeats.
        if (next >= 0 && (shuffle || next > currentIndex)) {
            playAt(next);
        } else {
            // Paused is published before the release so its position is still read from the
            // player.
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
            releasePlayer();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "MediaPlayer error " + what + "/" + extra);
        releasePlayer();
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Position is read only while playing or paused, and speed is 1 only while playing; other
     * states report 0 for both.
     */
    private void updatePlaybackState(int newState) {
        state = newState;
        long position = 0;
        if (player != null && (newState == PlaybackStateCompat.STATE_PLAYING || newState == PlaybackStateCompat.STATE_PAUSED)) {
            position = player.getCurrentPosition();
        }
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE)
                .setActiveQueueItemId(currentIndex)
                .setState(newState, position, newState == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f)
                .build());
        updateNotification();
    }

    private void updateNotification() {
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            // startService keeps the service running after bound clients leave; the foreground
            // notification then shows the current track.
            startService(new Intent(this, RingbacktoneService.class));
            startForeground(NOTIFICATION_ID, buildNotification());
        } else if (state == PlaybackStateCompat.STATE_PAUSED) {
            // Leaves the foreground but keeps the notification, re-posted with the current
            // metadata.
            stopForeground(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        } else {
            stopForeground(true);
        }
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is needed from API 26 and is created once, at low importance so updates stay
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Music", NotificationManager.IMPORTANCE_LOW));
        }
        // Reads metadata back from the session, so the notification shows whatever playAt last
        // set.
        MediaMetadataCompat metadata = session.getController().getMetadata();
        MediaDescriptionCompat description = metadata == null ? null : metadata.getDescription();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(description == null ? null : description.getTitle())
                .setContentText(description == null ? null : description.getSubtitle())
                .setContentIntent(session.getController().getSessionActivity())
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }
}
