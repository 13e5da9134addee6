/*
 * Requests the caller play rules of one subscriber. The constructor keeps the connector,
 * subscriber ID and UI handler. getPlayrules builds a packet with getRequestPacket and hands it to
 * the base class initAPIRequest, together with a GetCallersPlayrulesHandler that reports to the
 * same UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetCallersPlayrulesHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public  class GetCallersPlayrules extends RBTAPIBaseHandler {
    public static final String TAG       = "GetCallersPlayrules";
    public IConnector                  mConnector;
    public String                      mSubscriberID;

    public IUIResponseHandler<ArrayList<CallerPlayruleDTO>> uiHandler;

    public GetCallersPlayrules(IConnector connector, String subscriberID, IUIResponseHandler<ArrayList<CallerPlayruleDTO>> handler) {
        super(connector, "ringback/subs/callers");
        this.mConnector = connector;
        this.mSubscriberID = subscriberID;
        this.uiHandler = handler;
        SDKLog.d(TAG, "GetCallersPlayrules() ", Log.DEBUG);
    }

    @Override
    public String getBaseAPIURL() {
        // Uses the base class store URL variant rather than getBaseURL, so this call goes to the
        // store endpoint.
        return getStoreBaseURLEncryption();
    }


     public void getPlayrules(){
        initAPIRequest(getRequestPacket(),new GetCallersPlayrulesHandler(mConnector, uiHandler));
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        // The URL only ends with "?"; the query values are carried by the parameter map set below.
        requestPacket.setUrl(getBaseAPIURL() + "?");
        Map<String, String> requetParam = new HashMap<String, String>();
        requetParam.put("store_id",getStoreID());
        // The subscriber ID from the constructor is sent as cred.token without a null check,
        // alongside the store ID.
        requetParam.put("cred.token", mSubscriberID);
        requestPacket.setRequestParam(requetParam);
        return requestPacket;
    }
}
