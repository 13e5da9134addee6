/*
 * Builds and sends the request that cancels one user subscription. getRequestPacket creates a POST
 * to the store base URL plus "/" plus the subscription's id. Its JSON body sets automatic_renewal
 * to "false", status to "canceled" and the subscription's catalog id. The query parameters carry
 * the subscriber ID as cred.token and the store id. updateSubscription builds that packet and
 * passes it to initAPIRequest with an UpdateSubscriptionHandler, which wraps the caller's UI
 * handler so that handler receives the result.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.UpdateSubscriptionHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSubscription extends RBTAPIBaseHandler {

    public IConnector mConnector;

    public final String TAG = "UpdateSubscription";
    public UserSubscriptionDTO mSubscription;
    public String mSubscriberID;
    public IUIResponseHandler<UserSubscriptionDTO> mHandler;

    public UpdateSubscription(IConnector connector, String subscriberID, UserSubscriptionDTO subscription, IUIResponseHandler<UserSubscriptionDTO> handler) {
        super(connector, "user/subscription");
        mSubscription = subscription;
        mSubscriberID = subscriberID;
        mHandler = handler;
        mConnector = connector;
    }

    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURL();
    }

    public RequestPacket getRequestPacket() {

        RequestPacket requestPacket = new RequestPacket();
        // mSubscription must be set, or this line throws a NullPointerException before any request
        // exists; for an id of 42 the URL becomes the store base URL followed by "/42?".
        String url = getBaseAPIURL().concat("/" + mSubscription.getId() + "?");
        requestPacket.setUrl(url);

        Map<String, String> parms = new HashMap<>();
        String method = "post";
        requestPacket.setMethod(method);

        try {
            JSONObject requestObj = new JSONObject();

            // Cancels the subscription: turns off automatic renewal and marks it as canceled
            String autoRenewalCancelString = "false";
            // Renewal goes as the string "false", not a JSON boolean, matching the String type of
            // automatic_renewal in CreateSubscriptionDataModel.
            requestObj.put("automatic_renewal", autoRenewalCancelString);
            requestObj.put("catalog_subscription_id", mSubscription.getCatalogSubscriptionId());

            String statusString = "canceled";
            requestObj.put("status", statusString);

            SDKLog.d(TAG,
                    "getRequestPacket() data--> " + requestObj.toString(), Log.DEBUG);

            requestPacket.setData(requestObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // cred.token is added only when a subscriber ID exists, while store_id is always added;
        // appending "" turns getStoreID()'s result into a String for the map.
        if (mSubscriberID != null)
            parms.put("cred.token", mSubscriberID);
        parms.put("store_id", getStoreID() + "");
        requestPacket.setRequestParam(parms);
        return requestPacket;
    }

    /**
     * The packet is built before the handler, so any failure in getRequestPacket stops here and no
     * request starts.
     */
    public void updateSubscription() {
        RequestPacket requestPacket = getRequestPacket();
        UpdateSubscriptionHandler responseHandler = new UpdateSubscriptionHandler(mConnector, mHandler);
        initAPIRequest(requestPacket, responseHandler);
    }
}
