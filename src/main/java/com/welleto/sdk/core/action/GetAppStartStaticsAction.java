/*
 * Requests the app start statistics configuration through StartAppStaticsConfig. The caller's
 * handler is kept in a field and wrapped in an inner handler that forwards failures. A response is
 * mapped to a 404 error only when it is null. The generic content entry point is empty.
 */
package com.welleto.sdk.core.action;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.StartAppStaticsConfig;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;

import java.util.ArrayList;

public class GetAppStartStaticsAction extends AChartActionHandler<ArrayList<ITrackStore>> {

    public static final String TAG = "GetAppStartStaticsAction";

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.APP_START_STATIS;
    }

    /**
     * Both fields are overwritten on every call. The inner handler reads uiResponseHandler when a
     * callback fires, so callbacks from an earlier request reach the handler of the most recent
     * call.
     */
    public IConnector mConnector;
    public IUIResponseHandler<Response> uiResponseHandler = null;

    /**
     * Requests the app start statistics config.
     *
     * @param aConnector         will be used to expose the request to connector
     * @param userSession        is the current user session
     * @param uiResponseHandler  receives an exception if the request fails or returns no content
     */
    public void initiateActionCall(IConnector aConnector, final IRBTUserSession userSession, final IUIResponseHandler<Response> uiResponseHandler) {

        // The fields must be set before the wrapper is built, because its callbacks read them.
        this.mConnector = aConnector;
        this.uiResponseHandler = uiResponseHandler;

        // The wrapper sits between StartAppStaticsConfig and the caller, so responses can be
        // checked before anything is passed on.
        IUIResponseHandler<Response> uiResponse = new IUIResponseHandler<Response>() {
            @Override
            public void handleException(RBTConnectorException exception) {
                GetAppStartStaticsAction.this.uiResponseHandler.handleException(exception);
            }

            // Progress updates are dropped and never reach the caller.
            @Override
            public void handleProgress(int progres) {
            }

            @Override
            public void handleResponse(Response responseString) {

                // A null response becomes an exception with code 404. A non-null response produces
                // no callback to the caller in this method.
                if (responseString == null) {
                    GetAppStartStaticsAction.this.uiResponseHandler.handleException(new RBTConnectorException("No Content found", 404));
                }
            }
        };
        StartAppStaticsConfig config = new StartAppStaticsConfig(mConnector, uiResponse);

        config.getStartConfig();


    }

    /**
     * Has no body, so this signature sends no request.
     */
    @Override
    public void initiateActionCall(IConnector connection, IRBTUserSession userSession, String key, ContentType keyType, int mode, int subType, String userId, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> UIuHandler) {

    }


}
