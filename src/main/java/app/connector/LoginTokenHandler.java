/*
 * Completes a login for an RbtManager once the SDK replies, and reports the outcome through a
 * ResultCallback. On a reply it re-creates the connector's user session and stores it in the
 * manager's shared userSession field, then passes on the reply's result string. SDK errors become
 * a ConnectorException that keeps the original code and message.
 */
package app.connector;

import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;

public class LoginTokenHandler implements IUIResponseHandler<Response> {
    public final RbtManager manager;
    public final ResultCallback<String> callback;

    public LoginTokenHandler(RbtManager manager, ResultCallback<String> callback) {
        this.manager = manager;
        this.callback = callback;
    }
    @Override
    public void handleProgress(int progress) {

    }

    @Override
    public void handleResponse(Response response) {
        manager.connector.initRBTUserSession();
        String token = manager.connector.getRBTUserSession().getCredentails().getToken();
        String debugToken = "get token " + token;
        manager.userSession = manager.connector.getRBTUserSession();
        callback.onSuccess(response.getResultString());
    }

    @Override
    public void handleException(RBTConnectorException exception) {
        if(callback != null) {
            callback.onFailure(new ConnectorException(exception.getCode(), exception.getMessage()));
        }
    }
}
