/*
 * Receives the result of a subscription request and hands it to the caller's callback, optionally
 * after loading a track's purchase details. A response posts bus events. When a track is present,
 * the TrackLoader loads it and a SubscriptionResultHandler passes the subscription on once loading
 * ends. Errors are logged and passed straight to the callback.
 */
package app.subscription;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;

import app.util.Logger;
import org.greenrobot.eventbus.EventBus;
import app.download.storage.IdHolder;

public class SubscribeResponseHandler implements IUIResponseHandler<UserSubscriptionDTO> {
    public final TrackLoader manager;
    public final TrackStoreDTO track;
    public final IUIResponseHandler callback;

    public SubscribeResponseHandler(TrackLoader manager, TrackStoreDTO track, IUIResponseHandler callback) {
        this.manager = manager;
        this.track = track;
        this.callback = callback;
    }

    public void handleException(RBTConnectorException e) {
        Logger.logError(e, Logger.message("subscribe exception "));
        callback.handleException(e);
    }

    public void handleResponse(UserSubscriptionDTO response) {
        // IdHolder(1) is posted only for a non-null response with positive available credit; a
        // credit of 0 or a null response skips it.
        if (!(response == null || response.getCreditAvailable() <= 0)) {
            EventBus.getDefault().post(new IdHolder(1));
        }
        // EmptyPlaceholder is posted for every response, including null.
        EventBus.getDefault().post(new EmptyPlaceholder());
        // Handlers created by TrackLoader.subscribe carry a null track, so that path gives the
        // response to the callback directly.
        if (this.track != null) {
            manager.loadTracks(track, new SubscriptionResultHandler(this, response));
        } else {
            callback.handleResponse(response);
        }
    }

    public void handleProgress(int status) {
    }
}
