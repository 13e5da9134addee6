/*
 * Turns auto-renew on or off for a ringback id, then stores the new flag in SMPRingbackCache under
 * list 1 once the server responds. If a failure's message matches ResponseConstant string 3001
 * (ignoring case), it gets a new token through its own callGetToken and then calls
 * initiateActionCall again with the same arguments. Each such failure starts another refresh and
 * retry. callGetToken works like the base-class version: it reads the MSISDN from UserProfileCache
 * and writes the token to the cache and the session before the handler runs.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.AutoRenewAPI;
import com.welleto.sdk.core.api.impl.GetToken;
import com.welleto.sdk.core.client.UserCredentials;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;

public class AutoRenewAction extends AManageActionHandler<Response> {

    /**
     * Connector of the most recent call; each call, retries included, overwrites it.
     */
    public IConnector mConnector;

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.AUTO_RENEW;
    }

    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession userSession,
            final String a_Id, final boolean a_Type,
            final IUIResponseHandler<Response> uiResponseHandler) {

        // The base method is empty, so this call does nothing.
        super.initiateActionCall(connector, userSession, a_Id, a_Type, uiResponseHandler);

        Logger.log(Logger.message("initiateActionCall "), ERBTActionType.SET_DEFAULT_RBT, "AutoRenewAction", Log.DEBUG);

        mConnector = connector;

        // The token is read from the session on every call, so the retry after a refresh sends the
        // new token.
        final AutoRenewAPI autoRenewAPI = new AutoRenewAPI(
                connector, userSession.getCredentails().getToken(), a_Id, a_Type, new IUIResponseHandler<Response>() {
                    @Override
                    public void handleResponse(Response response) {

                        SMPRingbackCache smpRingbackCache =
                                new SMPRingbackCache();
                        // For id "X" and a_Type true, this runs updateAutoRenewRingback(ctx, 1,
                        // "X", true); the cache always stores the flag that was sent, not a value
                        // read back from the response.
                        smpRingbackCache.updateAutoRenewRingback(connector.getApplicationContext(),
                                1,
                                a_Id, a_Type);

                        uiResponseHandler.handleResponse(response);
                    }

                    @Override
                    public void handleException(RBTConnectorException exception) {
                        // The token refresh is chosen by matching message text, not by exception
                        // type; any exception with a different message goes straight to the
                        // caller.
                        if (exception.getMessage().equalsIgnoreCase(ResponseConstant.getString(3001))) {
                            callGetToken(connector,
                                    userSession, new IUIResponseHandler<Response>() {

                                        @Override
                                        public void handleProgress(int progress) {
                                        }

                                        @Override
                                        public void handleResponse(Response response) {
                                            // Resends the whole request with the same id and flag;
                                            // the session now holds the token that callGetToken
                                            // set.
                                            initiateActionCall(connector,
                                                    userSession, a_Id, a_Type,
                                                    uiResponseHandler);
                                        }

                                        @Override
                                        public void handleException(
                                                RBTConnectorException exception) {
                                            // If the refresh fails, that error is given to the
                                            // caller instead of the original 3001 failure.
                                            uiResponseHandler.handleException(exception);
                                        }

                                    });
                        } else {
                            uiResponseHandler.handleException(exception);
                        }

                    }

                    @Override
                    public void handleProgress(int progress) {
                    }
                });

        // The same method sends the request whichever a_Type is; the flag reaches the server
        // through the constructor.
        autoRenewAPI.enableAutoRenew();

    }

    /**
     * Call get token and then set it to UserSession for further call.
     */
    public void callGetToken(final IConnector connector, final IRBTUserSession userSession,
            final IUIResponseHandler<Response> uiResponseHandler) {

        // Without a stored MSISDN no token is requested, and the caller gets a failure with
        // message 4213, so no retry happens.
        final UserProfileCache cache = new UserProfileCache();
        String userMSISDN = cache.getUserMSISDN(connector.getApplicationContext());
        if(userMSISDN != null){
        final GetToken getToken = new GetToken(connector, userMSISDN, new IUIResponseHandler<Response>() {

            @Override
            public void handleResponse(Response response) {

                if (response != null) {
                    Logger.log(new StringBuilder().append("Response ").append(response).append(" "),
                            ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
                    cache
                            .updateToken(connector.getApplicationContext(), response.getResultString());
                    // The session is updated before handleResponse runs, and that handleResponse
                    // is what resends the auto-renew request.
                    userSession.setCredentials(new UserCredentials(response.getResultString()));
                    uiResponseHandler.handleResponse(response);

                } else {
                    Logger.log(Logger.message("Response null "), ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
                    // A null token response becomes a failure rather than a retry.
                    Logger.failure("GetToken give response null", uiResponseHandler);
                }
            }

            @Override
            public void handleProgress(int arg0) {

            }

            @Override
            public void handleException(RBTConnectorException exception) {
                Logger.log(Logger.message("Exception ").append(exception.getMessage()).append(" "),
                        ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
                uiResponseHandler.handleException(exception);
            }
        });

        getToken.getToken();
        }else{
            Logger.log(Logger.message("Exception ").append(ResponseConstant.getString(4213)).append(" "),
                    ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
            Logger.failure(ResponseConstant.getString(4213), uiResponseHandler);
        }
    }
}
