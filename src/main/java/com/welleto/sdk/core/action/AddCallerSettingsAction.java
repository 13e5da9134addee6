/*
 * Links a track to a caller in two steps. AddCallerAPI first creates a caller entry from the
 * AddCallerDTO, and the id it returns is passed to SetCallerPlayrule, which binds a_TrackId to
 * that caller with the given playrule type. Only the second step's response reaches the caller. If
 * the first step gives no response or id -1, the caller gets a "No Content found" exception with
 * code 404. An auth failure in the first step refreshes the token but does not resend the request;
 * the caller gets a "Please try again!" failure and must start over. The content-search overload
 * is empty.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.AddCallerAPI;
import com.welleto.sdk.core.api.impl.SetCallerPlayrule;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTAuthException;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class AddCallerSettingsAction extends AChartActionHandler<ArrayList<ITrackStore>> {

    /**
     * The tag value is "CreateSubscriptionAction", so this class's log lines appear under that
     * tag.
     */
    public static final String TAG = "CreateSubscriptionAction";
    /**
     * Handler of the latest call, kept in a field so the nested callbacks can reach it. Each call
     * overwrites it, so with overlapping calls on one instance, results go to the newest handler.
     */
    public IUIResponseHandler<Response> uiResponseHandler;
    public IConnector mConnector;

    public AddCallerSettingsAction() {
        uiResponseHandler = null;
    }

    public void initiateActionCall(final IConnector connector,
            final IRBTUserSession userSession,
            final AddCallerDTO addCallerDTO,
            final String a_TrackId,
            final PlayruleType a_Type,
            final IUIResponseHandler<Response> a_uiResponseHandler) {

        Logger.log(Logger.message("initiateActionCall "), ERBTActionType.ADD_CALLERS_SETTINGS,
                "AddCallerSettingsAction", Log.DEBUG);

        mConnector = connector;
        uiResponseHandler = a_uiResponseHandler;

        // First step: its response is an AddCallerDTO whose id feeds the second step.
        final AddCallerAPI addCallerAPI = new AddCallerAPI(
                connector,
                userSession.getCredentails().getToken(),
                addCallerDTO,
                new IUIResponseHandler<AddCallerDTO>() {

                    @Override
                    public void handleProgress(int progress) {

                    }

                    @Override
                    public void handleException(RBTConnectorException exception) {
                        SDKLog.d(TAG, " handleException  -->", Log.DEBUG);
                        // Only RBTAuthException leads to a token refresh; any other exception goes
                        // straight to the caller.
                        if (exception instanceof RBTAuthException) {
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
                                    // Even after a successful refresh, the caller gets a failure
                                    // and the add-caller request is not resent, so the caller has
                                    // to retry with the new session token.
                                    Logger.failure("Please try again!", uiResponseHandler);
                                }
                            });
                        } else {
                            uiResponseHandler.handleException(exception);
                        }
                    }

                    @Override
                    public void handleResponse(AddCallerDTO response) {
                        // An id of -1 is treated the same as a missing response.
                        if ((response != null) && (response.getId() != -1)) {

                            // The token is read again here, so the second step uses whatever token
                            // the session holds once the first step is done.
                            SetCallerPlayrule setCallerPlayrule = new SetCallerPlayrule(
                                    connector,
                                    userSession.getCredentails().getToken(),
                                    a_TrackId,
                                    response.getId(),
                                    a_Type,
                                    new IUIResponseHandler<Response>() {

                                        @Override
                                        public void handleProgress(int progress) {

                                        }

                                        @Override
                                        public void handleException(
                                                RBTConnectorException exception) {

                                            // Any non-auth exception is replaced with "No Content
                                            // found" and code 404, so the original message and
                                            // code are not passed on.
                                            if (!(exception instanceof RBTAuthException)) {
                                                uiResponseHandler
                                                        .handleException(new RBTConnectorException(
                                                                "No Content found",
                                                                404));
                                            }
                                        }

                                        @Override
                                        public void handleResponse(Response response) {
                                            // This uses the handler passed as a parameter; it is
                                            // the same object as the field unless a later call has
                                            // overwritten the field.
                                            a_uiResponseHandler.handleResponse(response);
                                        }
                                    });
                            // Sends the second request; it runs only after the first step has
                            // returned a usable id.
                            setCallerPlayrule.setDefaultRBT();
                        } else {
                            uiResponseHandler
                                    .handleException(new RBTConnectorException(
                                            "No Content found",
                                            404));
                        }
                    }
                });
        addCallerAPI.addCaller();
    }

    /**
     * Empty: this overload sends nothing and never calls its handler.
     */
    @Override
    public void initiateActionCall(IConnector p_Connector, IRBTUserSession p_userSession,
            String p_text, ContentType p_dataType, int p_pageIndex, int p_pageCount,
            String p_searchText,
            IContentResponseHandler<ArrayList<ITrackStore>, ContentType> p_responseHandler) {

    }

    @Override
    public final ERBTActionType getActionType() {

        return ERBTActionType.ADD_CALLERS_SETTINGS;
    }

}
