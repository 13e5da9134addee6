/*
 * Shows the mini player: the current title and artist, plus a play/pause button driven through the
 * activity's MediaControllerCompat. updateState must be called once the view exists and a
 * controller is present. It registers a controller callback, and from then on every metadata or
 * playback-state change redraws the view through updateState. onStop unregisters the callback, so
 * updates stop until updateState is called again.
 */
package com.welleto.player;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sprint.android.musicplus2033.R;

/**
 * The mini player at the bottom of a BaseActivity: the playing track's title and artist and a play/pause button.
 */
public class PlaybackControlsFragment extends Fragment {

    /**
     * Set by setDismissed and cleared whenever updateState reaches a controller.
     */
    private boolean dismissed;
    private ImageButton playPause;
    private TextView title;
    private TextView subtitle;
    /**
     * The controller the callback is registered on, kept so the callback is not registered twice
     * and can be removed in onStop.
     */
    private MediaControllerCompat registeredController;

    /**
     * Either kind of change redraws the whole view.
     */
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateState();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateState();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playback_controls, container, false);
        playPause = (ImageButton) rootView.findViewById(R.id.play_pause);
        title = (TextView) rootView.findViewById(R.id.title);
        subtitle = (TextView) rootView.findViewById(R.id.artist);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat controller = getController();
                // Taps do nothing until the activity has a controller that reports a playback
                // state.
                if (controller == null || controller.getPlaybackState() == null) {
                    return;
                }
                // Buffering counts as playing, so a tap while buffering pauses.
                if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
                        || controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING) {
                    controller.getTransportControls().pause();
                } else {
                    controller.getTransportControls().play();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (registeredController != null) {
            registeredController.unregisterCallback(callback);
            registeredController = null;
        }
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    private MediaControllerCompat getController() {
        return getActivity() == null ? null : MediaControllerCompat.getMediaController(getActivity());
    }

    public void updateState() {
        MediaControllerCompat controller = getController();
        // Before onCreateView runs, or without a controller, nothing is drawn or registered.
        if (controller == null || getView() == null) {
            return;
        }
        dismissed = false;
        // When the activity's controller has changed, the callback moves from the old controller
        // to the new one.
        if (registeredController != controller) {
            if (registeredController != null) {
                registeredController.unregisterCallback(callback);
            }
            controller.registerCallback(callback);
            registeredController = controller;
        }
        MediaMetadataCompat metadata = controller.getMetadata();
        // With no metadata, the previous title and artist stay on screen.
        if (metadata != null) {
            MediaDescriptionCompat description = metadata.getDescription();
            title.setText(description.getTitle());
            subtitle.setText(description.getSubtitle());
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        // A null state shows the play icon.
        boolean playing = state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
