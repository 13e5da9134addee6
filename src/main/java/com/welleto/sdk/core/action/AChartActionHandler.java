/*
 * Base for content actions that keeps one config map behind two getter/setter pairs and can renew
 * the session token. callGetToken reads the stored MSISDN and asks GetToken for a new token. It
 * writes the returned result string to the profile cache and to the session credentials, and only
 * then passes the response to the caller's handler. Because of that order, a subclass handler that
 * resends its request sees the new token already in the session.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetToken;
import com.welleto.sdk.core.client.UserCredentials;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;

import java.util.Map;

/**
 * Base class for content actions; holds the method config and
 * can refresh the session token.
 */
public abstract class AChartActionHandler<RESPONSE> implements IGetContentActionHandler<RESPONSE> {
    /**
     * Single backing map for both getMethodConfig and getConfig; it is public, so it can also be
     * assigned directly, and it stays null until something sets it.
     */
    public Map<String, String> methodConfig;

    @Override
    public final Map<String, String> getMethodConfig() {
        return methodConfig;
    }

    @Override
    public final void setMethodConfig(final Map<String, String> config) {
        this.methodConfig = config;
    }

    /**
     * Alias of getMethodConfig: both pairs read and write the same field, so a value set through
     * either pair is seen by both.
     */
    @Override
    public final Map<String, String> getConfig() {
        return methodConfig;
    }

    @Override
    public final void setConfig(final Map<String, String> config) {
        this.methodConfig = config;
    }
    
    /**
     * Call get token and then set it to UserSession for further call.
     */
    public void callGetToken(final IConnector connector, final IRBTUserSession userSession,
            final IUIResponseHandler<Response> uiResponseHandler) {

        // With no stored MSISDN no token request is sent; the caller's handler gets a failure
        // carrying message 4213 instead.
        final UserProfileCache cache = new UserProfileCache();
        String userMSISDN = cache.getUserMSISDN(connector.getApplicationContext());
        if(userMSISDN != null){
        final GetToken getToken = new GetToken(connector, userMSISDN, new IUIResponseHandler<Response>() {

            @Override
            public void handleResponse(Response response) {

                // A null response does not reach handleResponse; it is turned into a failure so
                // the caller never gets a response without a token.
                if (response != null) {
                    Logger.log(new StringBuilder().append("Response ").append(response).append(" "),
                            ERBTActionType.SUBSCRIBER_INFO, 
                            "callGetToken", Log.DEBUG);
                    // The cache and the session are both updated before the caller's handler runs,
                    // so any retry started from that handler already uses the new token.
                    cache
                            .updateToken(connector.getApplicationContext(), response.getResultString());
                    userSession.setCredentials(new UserCredentials(response.getResultString()));
                    uiResponseHandler.handleResponse(response);

                } else {
                    Logger.log(Logger.message("Response null "), ERBTActionType.SUBSCRIBER_INFO, 
                            "callGetToken", Log.DEBUG);
                    Logger.failure("GetToken give response null", uiResponseHandler);
                }
            }

            @Override
            public void handleProgress(int arg0) {

            }

            @Override
            public void handleException(RBTConnectorException exception) {
                Logger.log(Logger.message("Exception ").append(exception.getMessage()).append(" "),
                        ERBTActionType.SUBSCRIBER_INFO, 
                        "callGetToken", Log.DEBUG);
                // Token errors are passed on unchanged, so the caller sees the original exception
                // type and message.
                uiResponseHandler.handleException(exception);
            }
        });

        getToken.getToken();
        }else{
            Logger.log(
                    Logger.message("Exception ").append(ResponseConstant.getString(4213))
                            .append(" "), ERBTActionType.SUBSCRIBER_INFO, 
                    "callGetToken", Log.DEBUG);
            Logger.failure(ResponseConstant.getString(4213), uiResponseHandler);
        }
    }
}
