/*
 * Sends a request to add a ringback to the shuffle list or remove it from that list, then mirrors
 * the result in the local SMPRingbackCache under list 2. The local cache changes only after the
 * server response arrives, and the caller's handler runs after that update. Exceptions are passed
 * through unchanged, with no token refresh.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.Add2ShuffleListAPI;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.log.SDKLog;

/**
 * Adds a ringback to or removes it from the shuffle list.
 */
public class Add2ShuffleAction extends AManageActionHandler<Response> {

    /**
     * Connector of the most recent call; each call overwrites it.
     */
    public IConnector mConnector;

    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession session,
            final String a_Id, final boolean a_Type,
            final IUIResponseHandler<Response> uiResponseHandler) {

        // The base method is empty, so this call does nothing.
        super.initiateActionCall(connector, session, a_Id, a_Type, uiResponseHandler);

        Logger.log(Logger.message("initiateActionCall "), ERBTActionType.SET_DEFAULT_RBT, "Add2ShuffleAction", Log.DEBUG);

        mConnector = connector;

        // The token is read from the session when the call is made, so a token refreshed earlier
        // in the session is used.
        final Add2ShuffleListAPI addToShuffleAPI = new Add2ShuffleListAPI(
                connector, session.getCredentails().getToken(), a_Id, a_Type,
                new IUIResponseHandler<Response>() {
                    @Override
                    public void handleResponse(Response response) {

                        SDKLog.d("Add2ShuffleAction", "handleResponse " + response.getResultString(), Log.DEBUG);
                        // update in db
                        SMPRingbackCache smpRingbackCache = new SMPRingbackCache();
                        // The cache follows a_Type: for id "X", true runs
                        // addRingbacktoShuffle(ctx, 2, "X") and false runs deleteRingback(ctx, 2,
                        // "X").
                        if (a_Type) {
                            smpRingbackCache.addRingbacktoShuffle(connector.getApplicationContext(),
                                    2, a_Id);
                        } else {
                            smpRingbackCache.deleteRingback(connector.getApplicationContext(),
                                    2, a_Id);
                        }

                        // The caller is told only after the local cache matches the server.
                        uiResponseHandler.handleResponse(response);
                    }
                    @Override
                    public void handleProgress(int progress) {
                    }

                    @Override
                    public void handleException(RBTConnectorException exception) {
                        uiResponseHandler.handleException(exception);
                    }
                });

        // The request is sent only here, after the handler is built.
        addToShuffleAPI.addShuffle();

    }
    
    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.ADD_2_SHUFFLE;
    }

}
