/*
 * Creates a subscription from a UserSubscriptionDTO, then asks for the credits list, and only once
 * that second call ends, whether it succeeds or fails, passes the created subscription to the
 * caller. An RBTAuthException from the create step starts a token refresh through the inherited
 * callGetToken and then resends the same DTO, limited by a counter on the instance. Other create
 * failures, and failed refreshes, go straight to the caller's handler.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.CreateSubscription;
import com.welleto.sdk.core.api.impl.GetCreditsListAPI;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTAuthException;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

public class CreateSubscriptionAction
        extends
        AChartActionHandler<String> {

    public static final String TAG = "CreateSubscriptionAction";
    /**
     * Handler of the latest call, kept so the nested callbacks can reach it; each call overwrites
     * it.
     */
    public IUIResponseHandler<UserSubscriptionDTO> uiResponseHandler;
    /**
     * retry counts auth-triggered refreshes across every call on this instance and is never reset,
     * so a reused instance that has already used up its refreshes passes auth failures straight
     * on.
     */
    public int MAX_TOKEN_RETRY = 2, retry = 0;
    
    public CreateSubscriptionAction() {
        uiResponseHandler = null;
    }

    public void initiateCreateSubscriptionActionCall(final IConnector connector,
            final IRBTUserSession userSession,
            final UserSubscriptionDTO userSubscriptionDTO,
            final IUIResponseHandler<UserSubscriptionDTO> a_uiResponseHandler) {
        // Stored before the request goes out, because the callbacks read the field, not the
        // parameter.
        uiResponseHandler = a_uiResponseHandler;
        Logger.log(Logger.message("initiateActionCall "), ERBTActionType.CREATE_SUBSCRIPTION,
                "CreateSubscriptionAction", Log.DEBUG);

        callCreateSubscription(connector, userSession, userSubscriptionDTO);
    }

    private void callCreateSubscription(final IConnector connector,
            final IRBTUserSession userSession,
            final UserSubscriptionDTO userSubscriptionDTO) {

        // The token is read on every attempt, so a resend after a refresh carries the new token.
        CreateSubscription createSubscription = new CreateSubscription(
                connector,
                userSession.getCredentails().getToken(),
                userSubscriptionDTO,
                new IUIResponseHandler<UserSubscriptionDTO>() {

                    @Override
                    public void handleProgress(int progress) {

                    }

                    @Override
                    public void handleException(RBTConnectorException exception) {
                        SDKLog.d(TAG, " handleException  -->", Log.DEBUG);
                        // Because && short-circuits, retry increases only on auth failures. Trace:
                        // retry 0 gives 0<2, refresh, retry becomes 1; then 1<2, refresh, retry
                        // becomes 2; then 2<2 is false, so the third auth failure is reported.
                        if (exception instanceof RBTAuthException && retry++ < MAX_TOKEN_RETRY) {
                            SDKLog.d(TAG, " got RBTAuthException -->", Log.DEBUG);
                            callGetToken(connector, userSession, new IUIResponseHandler<Response>() {

                                @Override
                                public void handleProgress(int progress) {
                                }

                                @Override
                                public void handleException(RBTConnectorException exception) {
                                    uiResponseHandler.handleException(exception);
                                }

                                @Override
                                public void handleResponse(Response response) {
                                    // Resends the same DTO once the session holds the new token.
                                    callCreateSubscription(connector, userSession, userSubscriptionDTO);
                                }
                            });
                        } else {
                            uiResponseHandler.handleException(exception);
                        }
                    }

                    @Override
                    public void handleResponse(final UserSubscriptionDTO result) {
                        // The credits request runs only after the subscription has been created,
                        // using the current session token.
                        GetCreditsListAPI creditsListAPI = new GetCreditsListAPI(
                                connector,
                                userSession.getCredentails().getToken(),
                                new IUIResponseHandler<CreditsInfo>() {

                                    @Override
                                    public void handleProgress(int progress) {
                                        
                                    }

                                    @Override
                                    public void handleException(RBTConnectorException exception) {
                                        // A credits failure is ignored; the caller still gets the
                                        // created subscription as a success.
                                        uiResponseHandler.handleResponse(result);
                                    }

                                    @Override
                                    public void handleResponse(CreditsInfo creditsInfo) {
                                        // creditsInfo is not used here; the caller only gets the
                                        // subscription result.
                                        uiResponseHandler.handleResponse(result);
                                        SDKLog.d(TAG, "getCreditsListAPI is doen ",
                                                Log.DEBUG);

                                    }
                                });
                        creditsListAPI.getCreditsList();
                    }
                });

        createSubscription.createSubscription();
    }

    /**
     * Empty: this overload sends nothing and never calls its handler.
     */
    @Override
    public void initiateActionCall(IConnector p_Connector, IRBTUserSession p_userSession,
            String p_text, ContentType p_dataType, int p_pageIndex, int p_pageCount,
            String p_searchText, IContentResponseHandler<String, ContentType> p_responseHandler) {

    }

    @Override
    public final ERBTActionType getActionType() {

        return ERBTActionType.CREATE_SUBSCRIPTION;
    }

}
