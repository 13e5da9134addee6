/*
 * Callback passed by RingbackSettingsHelper with auto-renew requests; each outcome, success or
 * failure, reports one finished request so the helper can tell when every pending request is done.
 */
package app.ringback.settings;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;

public class ActionResponseHandler implements IUIResponseHandler {
    public final RingbackSettingsHelper helper;

    public ActionResponseHandler(RingbackSettingsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleException(RBTConnectorException e) {
        // Failures count as completions too, so a failed request still moves completedCount toward
        // pendingCount.
        this.helper.setLoading(false);
    }

    @Override
    public void handleResponse(Object response) {
        Response res = (Response) response;
        this.helper.setLoading(false);
    }

    @Override
    public void handleProgress(int i) {

    }
}
