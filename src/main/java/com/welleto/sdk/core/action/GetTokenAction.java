/*
 * Obtains a token for an app name, then initialises the user session and loads the start
 * configuration before reporting back. GetToken runs first; on success,
 * connector.initRBTUserSession() is called and a StartAppStaticsConfig request starts. The caller
 * gets the token Response only after the configuration step, or an exception if the token request
 * fails or the configuration reply carries a result string.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetToken;
import com.welleto.sdk.core.api.impl.StartAppStaticsConfig;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.exception.RBTServiceException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

public class GetTokenAction extends AChartActionHandler<String> {

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.GET_TOKEN;
    }

    public void initiateGetTokenCall(final IConnector connector, final String appName,
            final IUIResponseHandler<Response> uiResponseHandler) {
        SDKLog.d(GetTokenAction.class.getSimpleName(), "initiateActionCall " + getActionType(), Log.DEBUG);

        GetToken convTokenRequest = new GetToken(connector, appName, new IUIResponseHandler<Response>() {
            @Override
            public void handleException(RBTConnectorException excpt) {
                uiResponseHandler.handleException(excpt);
            }

            @Override
            public void handleResponse(final Response tokenResult) {
                // Runs only after a token has been obtained, and before the configuration request
                // is built.
                connector.initRBTUserSession();
                StartAppStaticsConfig startRequest = new StartAppStaticsConfig(connector, new IUIResponseHandler<Response>() {

                    @Override
                    public void handleException(RBTConnectorException excpt) {
                        // A failed configuration call does not fail the login; the caller still
                        // gets the token Response as a success.
                        uiResponseHandler.handleResponse(tokenResult);
                    }

                    @Override
                    public void handleResponse(Response response) {
                        // A configuration reply with a non-null result string is turned into an
                        // RBTServiceException with the result code, the title, and a message that
                        // joins title and text with "$", for example "Title$Text". A null reply or
                        // a null result string lets the token Response through.
                        if (null != response && null != response.getResultString()) {
                        	 uiResponseHandler.handleException(new RBTServiceException(response.getResultCode(), 
                                     response.getResultTitleString(), "yet to add", response.getResultTitleString()+"$"+response.getResultString()));
                        } else {
                            uiResponseHandler.handleResponse(tokenResult);
                        }
                    }

                    @Override
                    public void handleProgress(int progress) {

                    }
                });
                startRequest.getStartConfig();
            }

            @Override
            public void handleProgress(int progress) {

            }
        });
        // Starts the chain and returns; every outcome arrives through uiResponseHandler.
        convTokenRequest.getToken();
    }

    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession session, String id, ContentType contentType, int pageNum,
            int itemsPerPage, String language, IContentResponseHandler<String, ContentType> handler) {

    }

}
