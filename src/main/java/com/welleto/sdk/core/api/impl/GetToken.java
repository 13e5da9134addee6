/*
 * Requests an authentication token by POSTing the subscriber ID and store ID to the
 * "authentication/token" path resolved through getStoreBaseURLEncryption. The constructor only
 * stores the connector, subscriber ID and UI handler. getToken builds the packet with
 * getRequestPacket and hands it to initAPIRequest, together with a GetTokenHandler that wraps the
 * same connector and UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetTokenHandler;
import com.welleto.sdk.core.api.util.OnmoEncription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class GetToken extends RBTAPIBaseHandler {

    public IConnector mConnector;
    public String mSubscriberID;
    public IUIResponseHandler<Response> uiHandler;
    public final static String TAG = "GetToken";

    public GetToken(IConnector connector,
                    String subscriberID, IUIResponseHandler<Response> handler) {
        super(connector, "authentication/token");
        this.mConnector = connector;
        this.mSubscriberID = subscriberID;
        this.uiHandler = handler;
        SDKLog.d(TAG, "GetToken() " + ERBTActionType.GET_TOKEN, Log.DEBUG);
    }


    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURLEncryption();

    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket packet = new RequestPacket();
        // The trailing "?" leaves the URL ready for the query parameters in requestParam to be
        // appended.
        packet.setUrl(getBaseAPIURL().concat("?"));
        packet.setMethod("post");
        Map<String, String> requestParam = new HashMap<String, String>();
        if (mSubscriberID != null) {
            // The field itself is replaced by its OnmoEncription.encrypt result before being sent
            // as cred.msisdn; a null subscriber ID leaves cred.msisdn out entirely while store_id
            // is still added.
            mSubscriberID = OnmoEncription.encrypt(mSubscriberID);
            requestParam.put("cred.msisdn", mSubscriberID);
        }
        requestParam.put("store_id",getStoreID());
        packet.setRequestParam(requestParam);
        return packet;
    }

    public void getToken() {
        SDKLog.d(TAG, "GetToken() calling initAPIRequest " + ERBTActionType.GET_TOKEN, Log.DEBUG);
        initAPIRequest(getRequestPacket(), new GetTokenHandler(mConnector, uiHandler));
    }
}
