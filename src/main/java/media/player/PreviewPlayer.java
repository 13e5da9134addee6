/*
 * Streams store track previews through one shared MediaPlayer and keeps a play button's icon in
 * step with playback. play stops and resets the player, shows icon 2, checks for a network
 * connection, then prepares the URL asynchronously. The prepared callback starts playback, posts a
 * PlayerModeEvent, shows icon 1, notifies the PlaybackListener and logs a "previews" analytics
 * event. Stopping, errors and completion set the icon back to 0.
 */
package media.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import app.player.events.PlayerModeEvent;
import app.util.Logger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPlayButton;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

public class PreviewPlayer {

    /**
     * Created lazily by getInstance without synchronization; it keeps the context from the first
     * call, and later contexts are ignored.
     */
    public static PreviewPlayer instance = null;
    public MediaPlayer player;
    public MediaPlayer secondaryPlayer;
    public Context context;
    /**
     * Button from the most recent play call with a non-null button; stopPlayback sets its icon to
     * 0.
     */
    public CustomPlayButton playButton;
    public FirebaseAnalytics mFirebaseAnalytics;

    public PreviewPlayer(Context context) {
        super();
        this.context = context;
        player = new MediaPlayer();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static PreviewPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new PreviewPlayer(context);
        }
        return instance;
    }

    /**
     * Calls stop only while playing, but always resets the player, which returns it to the idle
     * state so that a new data source can be set. Errors are logged rather than thrown, and the
     * last button is set to icon 0 even if the player failed.
     */
    public void stopPlayback() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
            }
        } catch (Exception ex) {
            Logger.logError(ex, Logger.message("Exception when stop player "));
        }
        try {
            if (playButton != null) {
                playButton.setIconVisible(0);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * track and listener must be non-null: the track's name is read before any check, and the
     * listener is called from the callbacks. A path that is not a String, or a missing connection,
     * only sets the button back to 0.
     */
    public void play(final Object path, final TrackStoreDTO track, final CustomPlayButton button, final PlaybackListener listener) {
        stopPlayback();
        String musicName = "track name:" + track.getTrackName() + "  " + track.getTrackId();
        if (button != null) {
            playButton = button;
            button.setIconVisible(2);
        }
        if (path instanceof String) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            final boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            if (isConnected) {
                if (player != null) {
                    try {
                        String instr = "Start music " + path;
                        // Setting a data source is allowed here because stopPlayback has just
                        // reset the player.
                        player.setDataSource((String) path);

                        // On API 21 and later the stream is tagged as media music through
                        // AudioAttributes; older versions use the music stream type instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            AudioAttributes playBackAttr = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build();

                            player.setAudioAttributes(playBackAttr);
                        } else {

                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        }
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                                listener.onPlaybackEnded();
                                if (button != null) {
                                    button.setIconVisible(0);
                                }
                            }
                        });

                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Logger.log("There is an error with media player ", what);
                                Toast.makeText(context, context.getResources().getString(R.string.error_file_error), Toast.LENGTH_LONG).show();
                                if (button != null) {
                                    button.setIconVisible(0);
                                }
                                // Returning false makes MediaPlayer also call the completion
                                // listener, so listener.onPlaybackEnded runs after an error too.
                                return false;
                            }
                        });


                        player.prepareAsync();
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                if (player != null) {
                                    player.start();
                                    EventBus.getDefault().post(new PlayerModeEvent(3));
                                    if (button != null) {
                                        button.setIconVisible(1);
                                    }
                                    listener.onPlaybackStarted(player);
                                    // The analytics event carries only the track id and is skipped
                                    // when that id is null.
                                    if (track != null && track.getTrackId() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("track_id", track.getTrackId());
                                        mFirebaseAnalytics.logEvent("previews", bundle);
                                    }

                                }
                            }
                        });

                    } catch (Exception e) {
                        // Failures from setDataSource or prepareAsync show the file-error toast
                        // and reset the icon, and the listener gets no callback.
                        e.printStackTrace();
                        Toast.makeText(context, context.getResources().getString(R.string.error_file_error), Toast.LENGTH_LONG).show();
                        if (button != null) {
                            button.setIconVisible(0);
                        }
                    }
                }

            } else if (button != null) {
                button.setIconVisible(0);
            }
        } else if (button != null) {
            button.setIconVisible(0);
        }

    }

    /**
     * Returns false when the player is null or when isPlaying throws, since the exception is
     * swallowed. The result is boxed from a primitive, so it is never null.
     */
    public Boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (player != null) {
                isPlaying = player.isPlaying();
                String instr = "Music is playing? " + isPlaying;
            }
        } catch (Exception e) {

        }
        return isPlaying;
    }


    // INTERFACE
    public interface PlaybackListener {
        /**
         * Receives the prepared player once playback has started.
         */
        public void onPlaybackStarted(MediaPlayer mpl);

        /**
         * Called when playback completes, and also after an error, because the error handler
         * returns false.
         */
        public void onPlaybackEnded();
    }

}
