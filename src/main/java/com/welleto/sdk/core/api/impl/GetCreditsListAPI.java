/*
 * Requests the credit list of a subscriber from the store endpoint. The constructor keeps the
 * connector, token and UI handler. getCreditsList sends the packet from getRequestPacket through
 * the base class initAPIRequest, with a GetCreditsListHandler that answers with a CreditsInfo.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetCreditsListHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CreditsInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Get credits list of subscriber
 */

public class GetCreditsListAPI extends RBTAPIBaseHandler {

    public static final String TAG = "GetCreditsListAPI";

    public String mSubscriberToken;
    public IConnector mConnector;
    public IUIResponseHandler<CreditsInfo> uiHandler;

    /**
     * Constructor
     *
     * @param connector {@link IConnector}
     * @param token     String
     * @param handler   {@link IUIResponseHandler}
     */

    public GetCreditsListAPI(IConnector connector, String token, IUIResponseHandler<CreditsInfo> handler) {
        super(connector, "user/credits");
        mConnector = connector;
        mSubscriberToken = token;
        uiHandler = handler;
        Logger.log(Logger.message("GetCreditsListAPI() "), ERBTActionType.GET_CREDITS,TAG,Log.DEBUG);

    }

    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURL();
    }

    public void getCreditsList() {
        // A new GetCreditsListHandler is created on each call, so every call to getCreditsList
        // issues its own request.
        initAPIRequest(getRequestPacket(), new GetCreditsListHandler(mConnector, uiHandler));
    }

    /**
     * Get request packet for the credits list of the subscriber
     *
     * @return
     */

    public IRequestPacket getRequestPacket() {

        IRequestPacket requestPacket = new RequestPacket();
        // Unlike the other requests in this package, no "?" is appended to the store base URL
        // before the parameters are set.
        requestPacket.setUrl(getBaseAPIURL());
        Map<String, String> requetParam = new HashMap<String, String>();

        // A null token is left out rather than sent, while store_id is always included.
        if (mSubscriberToken != null) {
            requetParam.put("cred.token", mSubscriberToken);
        }
        requetParam.put("store_id", getStoreID());
        requestPacket.setRequestParam(requetParam);
        return requestPacket;
    }
}
