/*
 * Abstract activity that hosts a playback controls fragment and binds it to the media session of
 * RingbacktoneService. onCreate registers a weak reference with TaskManager, builds the
 * MediaBrowserCompat and subscribes to EventBus. onStart finds and hides the controls fragment,
 * then connects the browser. Once the browser connects, connectMediaController creates the
 * controller, registers the state callback and shows or hides the controls according to
 * isPlaybackActive. onStop reverses the callback registration and the connection. When session
 * playback starts or an item is selected, the PreviewPlayer is stopped, and queue operations are
 * delegated to RingbacktoneService.instance.playlistManager.
 */
package com.welleto.player;

import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;

import app.download.TaskManager;
import app.player.events.PlayerModeEvent;
import media.player.PreviewPlayer;
import app.base.FragmentHost;
import app.media.MediaHost;
import app.smp.host.PlaylistManager;
import app.store.track.StatusHolder;
import app.util.Logger;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.AbstractActivity;
import com.welleto.smp.application.SMPApplication;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity for activities that need to show a playback controls fragment.
 */
public abstract class BaseActivity extends AbstractActivity implements
        FragmentHost,MediaHost {

    /**
     * Created lazily through PreviewPlayer.getInstance the first time it has to be stopped.
     */
    public PreviewPlayer playbackSession;
    public SlidingUpPanelLayout slidingPanel;
    private static final String TAG = "BaseActivity";

    public PlaybackControlsFragment controlsFragment;
    public MediaBrowserCompat mediaBrowser;
    /**
     * Stays null until the browser connects and is replaced on each reconnection, so each method
     * that uses it copies the field and checks it for null.
     */
    public MediaControllerCompat mediaController = null;

    /**
     * Registered in connectMediaController and unregistered in onStop, so it only receives updates
     * while the activity is started.
     */
    public final MediaControllerCompat.Callback mediaControllerCompatCallback
            = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // When the session reports PLAYING, the preview player is stopped so the two players
            // never sound at once.
            if(state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                if (playbackSession == null) {
                    playbackSession = PreviewPlayer.getInstance(BaseActivity.this);
                }
                playbackSession.stopPlayback();
            }
            // Visibility follows the controller's current state as read by isPlaybackActive, not
            // only the state passed in. Playback without metadata therefore still hides the
            // controls.
            if (isPlaybackActive()) {
                showPlaybackControls();
            } else {
                Logger.message("mediaControllerCallback.onPlaybackStateChanged: hiding controls because state is ").append(state.getState()).toString();
                hidePlaybackControls();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if(isPlaybackActive()){
                showPlaybackControls();
            }else{
                hidePlaybackControls();
            }
            // The subclass hook runs after the controls' visibility has been updated.
            BaseActivity.this.onMetadataChanged(metadata);
        }

    };

    public final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        // The session token only becomes available once the browser connects. If
                        // the controller cannot be built, the controls stay hidden.
                        connectMediaController(mediaBrowser.getSessionToken());
                    } catch (RemoteException e) {
                        Log.e(TAG,e + "could not connect media controller");
                        hidePlaybackControls();
                    }
                }
            };
    public void initPlayerView(View view){
        slidingPanel = (SlidingUpPanelLayout) view;
        // Tapping the faded area outside the panel collapses it.
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The weak reference keeps TaskManager from holding the activity in memory after it is
        // destroyed.
        TaskManager.TaskManagerHolder.instance.registerListener(new WeakReference<BaseActivity>(this));
        // Connect a media browser just to get the media session token.
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, RingbacktoneService.class), connectionCallback, null
               );
        // register this class for event
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events keep arriving while the activity is
        // stopped but still exists.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStarted(final PlayerModeEvent event){
        MediaControllerCompat controller = mediaController;
        // Only a PlayerModeEvent with mode 3 pauses the session, and only once a controller
        // exists. setShuffleEnabled posts mode 2, which this handler ignores.
        if(event.mode==3 && controller !=null){
            controller.getTransportControls().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every subclass layout must contain R.id.fragment_playback_controls, otherwise onStart
        // throws.
        controlsFragment = (PlaybackControlsFragment)
                getFragmentManager().findFragmentById(R.id.fragment_playback_controls);
        if (controlsFragment == null) {
            throw new IllegalStateException("Missing fragment with id 'controls'. Cannot continue.");
        }
        // The controls start hidden each time the activity starts, until the controller connection
        // decides whether to show them.
        controlsFragment.getView().setVisibility(View.GONE);
        mediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reads the controller attached in connectMediaController. It is null if the browser never
        // finished connecting.
        final MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        if(controllerCompat!=null) {
            controllerCompat.unregisterCallback(mediaControllerCompatCallback);
        }
        // The next onStart reconnects, which produces a fresh controller and callback
        // registration.
        mediaBrowser.disconnect();
    }

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mediaBrowser;
    }

    public SlidingUpPanelLayout getSlidingPanel(){
        return slidingPanel;
    }

     public void hidePlaybackControls() {
        if(this.controlsFragment != null) {
            this.controlsFragment.getView().setVisibility(View.GONE);
            // commitAllowingStateLoss lets this run after the instance state has been saved, for
            // example from a callback arriving while the activity stops, without an
            // IllegalStateException.
            this.controlsFragment.setDismissed(true);
            getFragmentManager().beginTransaction()
                    .hide(this.controlsFragment)
                    .commitAllowingStateLoss();
        }
    }

    public boolean isPlaybackActive() {
        // Metadata and a playback state must both be present. For example, PLAYING with no
        // metadata returns false.
        if(mediaController != null && mediaController.getMetadata() != null && mediaController.getPlaybackState() != null) {
            switch (mediaController.getPlaybackState().getState()) {
                // PAUSED counts as active, so the controls stay visible while playback can still
                // be resumed.
                case PlaybackStateCompat.STATE_CONNECTING:
                case PlaybackStateCompat.STATE_PAUSED:
                case PlaybackStateCompat.STATE_PLAYING:
                case PlaybackStateCompat.STATE_BUFFERING:
                {
                    return true;
                }
                // Fast-forward, rewind and skip transitions return false, so the controls are
                // hidden while the session is in them.
                case PlaybackStateCompat.STATE_FAST_FORWARDING:
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                case PlaybackStateCompat.STATE_REWINDING:
                case PlaybackStateCompat.STATE_ERROR:
                default:
                    return false;
            }
        }
        return false;
    }

    public void showPlaybackControls() {
        if(this.controlsFragment != null) {
            if(this.controlsFragment.getView()!=null){
             this.controlsFragment.getView().setVisibility(View.VISIBLE);
            }
            // The animated show transaction runs only when isVisible() already reports true. In
            // either case, updateState then refreshes the fragment.
            if(this.controlsFragment.isVisible()){
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.animator.slide_in_from_bottom, R.animator.slide_out_to_bottom,
                                R.animator.slide_in_from_bottom, R.animator.slide_out_to_bottom)
                        .show(controlsFragment)
                        .commit();
            }
            controlsFragment.updateState();
        }
    }

    /**
     * Called when the MediaController is connected or reconnected.
     */
    public void onControllerReady() {}

    /**
     * Called when the metadata changes while the music service is connected.
     */
    public void onMetadataChanged(MediaMetadataCompat metadata) {}
    @Override
    public void onMediaItemSelected(MediaBrowserCompat.MediaItem item, Intent clickedIndex) {
        Logger.message("onMediaItemSelected, mediaId=").append(item.getMediaId()).toString();
        // Items that are not playable are only logged, and nothing is stopped or played.
        if (item.isPlayable()) {
            if(playbackSession == null){
                playbackSession = PreviewPlayer.getInstance(this);
            }
            playbackSession.stopPlayback();
            // A "songList" extra replaces the service playlist only when it differs by equals from
            // the current list, which leaves an identical queue untouched.
            if(clickedIndex!=null && clickedIndex.hasExtra("songList")) {
                ArrayList<TrackStoreDTO> trackStoreDTO = clickedIndex.getParcelableArrayListExtra("songList");
                if(trackStoreDTO!=null) {
                    Logger.appendList(trackStoreDTO,Logger.message("trackStoreDTOs  trackStoreDTOs--> "));
                }
                // Reads the service's static instance, so the service must already have been
                // created.
                PlaylistManager playlistManager = RingbacktoneService.instance.playlistManager;
                if(playlistManager!=null) {
                    ArrayList<TrackStoreDTO> trackList = playlistManager.trackList;
                    if(trackList==null || !trackList.equals(trackStoreDTO)) {
                        playlistManager.setTrackList(trackStoreDTO);
                    }
                }
            }
            // Without a connected controller, the selection changes the playlist but starts no
            // playback.
            MediaControllerCompat controller = mediaController;
            if(controller!=null) {
                controller.getTransportControls()
                        .playFromMediaId(item.getMediaId(), null);
            }
        } else {
            Log.w(TAG, Logger.message("Ignoring MediaItem that is neither browsable nor playable: mediaId=")
                    .append(item.getMediaId()).toString());
        }
    }

    /**
     * Creates a MediaControllerCompat for the MediaSessionCompat given by mediaToken,
     * and updates the relevant UI components.
     */
    public final void connectMediaController(final MediaSessionCompat.Token mediaToken)
            throws RemoteException {
        // Each connection replaces the previous controller held in the field.
        mediaController = new MediaControllerCompat(this, mediaToken);
        final MediaControllerCompat controller = mediaController;
        // Same as MediaControllerCompat.setMediaController(this, controller)
        MediaControllerCompat.setMediaController(this, controller);
        // On Lollipop and later, a framework MediaController wrapping the same session token is
        // also set, so the activity routes media keys and volume changes to that session.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            MediaController platformController = null;
            if (controller != null) {
                Object sessionToken = controller.getSessionToken().getToken();
                platformController = new MediaController(this, (MediaSession.Token) sessionToken);
            }
            setMediaController(platformController);
        }
        // Registered after the controller is installed, so the callback's isPlaybackActive checks
        // read this controller.
        mediaController.registerCallback(mediaControllerCompatCallback);

        // Performs the initial UI sync. An active session pushes its metadata to the hook and
        // shows the controls. Otherwise the controls are hidden and a STOPPED StatusHolder is
        // posted on EventBus.
        if (isPlaybackActive()) {
            onMetadataChanged(mediaController.getMetadata());
            showPlaybackControls();
            if(controlsFragment!=null) {
                controlsFragment.updateState();
            }
        } else {
            hidePlaybackControls();
            EventBus.getDefault().post(new StatusHolder(StatusHolder.PlayState.STOPPED));
        }
        // The subclass hook runs last, after the controls' visibility has been settled.
        onControllerReady();
    }

    @Override
    public boolean addTrack(TrackStoreDTO trackStoreDTO){
        // The boolean result from PlaylistManager is passed through unchanged, and so is the
        // result of each delegating method below.
        return RingbacktoneService.instance.playlistManager.addTrack(trackStoreDTO);
    }

    @Override
    public boolean removeQueueTrack(TrackStoreDTO trackStoreDTO){
        return RingbacktoneService.instance.playlistManager.removeTrack(trackStoreDTO);
    }

    @Override
    public boolean containsTrack(TrackStoreDTO trackStoreDTO){
        return RingbacktoneService.instance.playlistManager.containsTrack(trackStoreDTO);
    }

    @Override
    public void skipToNext(){
        MediaControllerCompat mediaControllerCompat = mediaController;
                // Skipping is requested only when the session queue exists and holds at least one
                // item.
                if(mediaControllerCompat!=null && mediaControllerCompat.getQueue() !=null && mediaControllerCompat.getQueue().size()>0) {
                    mediaControllerCompat.getTransportControls().skipToNext();
                }
    }

    @Override
    public void prepareAlbumDelete(){
        // the files about to be deleted may be playing: stop the player first
        MediaControllerCompat controller = mediaController;
        // Stops the session only while playback is active, so an idle player is left alone.
        if(controller!=null && isPlaybackActive()) {
            controller.getTransportControls().stop();
        }
    }

    public void setShuffleEnabled(final boolean shuffle){
        // The preference is written with apply, which saves it asynchronously before the session
        // is told the new mode.
        SMPApplication.getInstance().preferences.edit()
                .putBoolean("is_shuffle_enabled",shuffle).apply();
                MediaControllerCompat controller = mediaController;
                if(controller !=null) {
                    controller.getTransportControls()
                            .setShuffleMode(shuffle ? PlaybackStateCompat.SHUFFLE_MODE_ALL
                                    :   PlaybackStateCompat.SHUFFLE_MODE_NONE);
                }
                // The mode-2 event is posted whether or not a controller was available to change.
                EventBus.getDefault().post(new PlayerModeEvent(2));
    }
}
