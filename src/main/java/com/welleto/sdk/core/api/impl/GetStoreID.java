/*
 * Looks up a store from a mobile country code and mobile network code by POSTing them as JSON to
 * the root URL. getStoreId builds the packet and hands the reply to GetStoreIdHandler, which
 * reports to the given UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetStoreIdHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreID extends RBTAPIBaseHandler {
    public final String TAG = "GetStoreID";

    public IUIResponseHandler<Response> mHandler = null;
    public String mcc = null;
    public String mnc = null;
    public IConnector mConnector = null;


    public GetStoreID(IConnector connector, String mcc, String mnc, IUIResponseHandler<Response> responseHandler) {
        super(connector);
        this.mcc = mcc;
        this.mnc = mnc;
        this.mHandler = responseHandler;
        this.mConnector = connector;
    }

    @Override
    public String getBaseAPIURL() {
        return getRootUrl();
    }

    public RequestPacket getRequestPacket(){
        RequestPacket request = new RequestPacket();
        request.setUrl(getBaseAPIURL());
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The packet is a POST with an empty parameter map; the codes travel only in the JSON
        // body.
        request.setMethod("post");
        try {
            JSONObject data = new JSONObject();
            data.put("mnc", mnc);
            data.put("mcc", mcc);
            // type is fixed to "mcc" and platform_type to "ANDROID", alongside the two codes.
            data.put("type", "mcc");
            data.put("platform_type", "ANDROID");
            SDKLog.d(TAG, "getRequestPacket() data--> " + data.toString(), Log.DEBUG);
            request.setData(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setRequestParam(requestParams);
        return request;
    }

    public void getStoreId(){
        initAPIRequest(getRequestPacket(), new GetStoreIdHandler(mConnector, mHandler));
    }
}
