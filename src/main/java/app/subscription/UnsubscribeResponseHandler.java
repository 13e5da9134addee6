/*
 * Handles the unsubscribe result: errors are logged and passed to the callback, while a response
 * is cast to a subscription, announced with an EmptyPlaceholder event and forwarded.
 */
package app.subscription;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.UserSubscriptionDTO;

import app.util.Logger;
import org.greenrobot.eventbus.EventBus;

public class UnsubscribeResponseHandler implements IUIResponseHandler {
    public final IUIResponseHandler callback;

    public UnsubscribeResponseHandler(TrackLoader loader, IUIResponseHandler callback) {

        this.callback = callback;
    }

    @Override
    public void handleException(RBTConnectorException e) {
        Logger.logError(e, Logger.message("unsubscribe exception "));
        callback.handleException(e);
    }

    @Override
    public void handleResponse(Object o) {
        // The raw object is cast, so a response of another type throws ClassCastException, while
        // null passes through.
        UserSubscriptionDTO response = (UserSubscriptionDTO) o;
        String str = "unsubscribe response " + response;
        // The event is posted before the callback is invoked.
        EventBus.getDefault().post(new EmptyPlaceholder());
        callback.handleResponse(response);
    }

    @Override
    public void handleProgress(int i) {
    }
}
