/*
 * Completes a subscribe-with-track flow: whatever the track load returns, it reports the original
 * subscription response to the owner's callback.
 */
package app.subscription;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;

import java.util.ArrayList;

public class SubscriptionResultHandler implements IUIResponseHandler<ArrayList<TrackStoreDTO>> {
    public final SubscribeResponseHandler owner;
    public final UserSubscriptionDTO subscription;

    public SubscriptionResultHandler(SubscribeResponseHandler owner, UserSubscriptionDTO subscription) {
        this.owner = owner;
        this.subscription = subscription;
    }

    /**
     * A failed track load is not reported as an error; the caller still receives the subscription
     * as a normal response.
     */
    public void handleException(RBTConnectorException exception) {
        owner.callback.handleResponse(subscription);
    }

    /**
     * The loaded track list is ignored; only the stored subscription is passed on.
     */
    public void handleResponse(ArrayList<TrackStoreDTO> responseObject) {
        owner.callback.handleResponse(subscription);
    }

    public void handleProgress(int status) {
    }
}
