/*
 * Requests the subscriber's play rules from the store API and passes the reply to
 * GetPlayrulesHandler along with uiHandler. getRequestPacket adds store_id and the subscriber id,
 * sent as cred.token, to the store base URL, and getPlayrules sends the packet through
 * initAPIRequest.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetPlayrulesHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetPlayrules extends RBTAPIBaseHandler {
    public IUIResponseHandler<ArrayList<PlayTrackDTO>> uiHandler;
    public String mSubscriberID;
    public IConnector mConnector;
    public static final String TAG = "GetPlayrules";

    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURL();
    }

    public GetPlayrules(IConnector connector, String subscriberID, IUIResponseHandler<ArrayList<PlayTrackDTO>> responseHandler) {
        super(
                connector,
                "ringback/subs/playrules"
        );

        mConnector = connector;
        mSubscriberID = subscriberID;
        uiHandler = responseHandler;

        SDKLog.d(TAG, "GetPlayrules() "+ ERBTActionType.GET_PLAYRULES, Log.DEBUG);
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        // The "?" is appended here so that the query built from reqParam can follow directly.
        requestPacket.setUrl(getBaseAPIURL() + "?");
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("store_id", getStoreID());
        reqParam.put("cred.token", mSubscriberID);
        requestPacket.setRequestParam(reqParam);
        return requestPacket;
    }

    /**
     * Each call builds a fresh packet, so a new mSubscriberID value takes effect on the next call.
     */
    public void getPlayrules() {
        initAPIRequest(getRequestPacket(), new GetPlayrulesHandler(mConnector, uiHandler));
    }
}
