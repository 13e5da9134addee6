/*
 * Loads the subscriber's active subscriptions as a list of UserSubscriptionDTO, taken from the
 * "user/subscription" path under getStoreBaseURL, from AllowedSubscriptionCache, or from both, as
 * chosen by the CacheCriteriaType passed in. getUserSubscription drives it, and live loads go
 * through initAPIRequest with a GetUserSubscriptionHandler that wraps the connector and UI
 * handler. Unlike the user-info request, cached and live results both arrive through
 * uiHandler.handleResponse, so the handler cannot tell them apart by which callback fires.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetUserSubscriptionHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.AllowedSubscriptionCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetUserSubscription extends RBTAPIBaseHandler {

    public IConnector mConnector;
    public String mSubscriberID;
    public IUIResponseHandler<ArrayList<UserSubscriptionDTO>> uiHandler;
    public final static String TAG = "GetUserSubscription";
    public CacheCriteriaType cacheCriteriaType;

    public GetUserSubscription(IConnector connector,
                               String subscriberID, CacheCriteriaType criteriaType,
                               IUIResponseHandler<ArrayList<UserSubscriptionDTO>> handler) {
        super(connector, "user/subscription");
        this.mConnector = connector;
        this.mSubscriberID = subscriberID;
        this.uiHandler = handler;
        this.cacheCriteriaType = criteriaType;
        SDKLog.d(TAG, "GetUserSubscription() " + ERBTActionType.SUBSCRIBER_SUBSCRIPTION, Log.DEBUG);
    }


    @Override
    public String getBaseAPIURL() {
        // The plain store base URL is used here, not the encryption variant used by the token and
        // user-info requests.
        return getStoreBaseURL();
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket packet = new RequestPacket();
        packet.setUrl(getBaseAPIURL().concat("?"));

        Map<String, String> requestParam = new HashMap<>();
        packet.setRequestParam(requestParam);
        if (mSubscriberID != null)
            requestParam.put("cred.token", mSubscriberID);
        requestParam.put("active_only", "true");
        requestParam.put("store_id", getStoreID());

        return packet;
    }

    public void getUserSubscription() {

        // ordinal 0: live only, 1: cache only, 3: cache then live
        switch (this.cacheCriteriaType.ordinal()) {

            case 0:
                SDKLog.d(TAG, "getUserSubscription() calling initAPIRequest " + ERBTActionType.SUBSCRIBER_SUBSCRIPTION, Log.DEBUG);
                initAPIRequest(getRequestPacket(), new GetUserSubscriptionHandler(mConnector, this.uiHandler));
                break;
            case 1: {
                SDKLog.d(TAG, "getUserSubscription() calling initAPIRequest from cache"
                        + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
                AllowedSubscriptionCache cache = new AllowedSubscriptionCache();
                // The cached list goes to handleResponse exactly as getCachedData returned it,
                // with no null or empty check, and no request follows.
                this.uiHandler.handleResponse(cache.getCachedData(mConnector.getApplicationContext()));
                break;
            }
            case 3: {
                SDKLog.d(TAG, "getUserSubscription() calling initAPIRequest from cache "
                        + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
                AllowedSubscriptionCache cache = new AllowedSubscriptionCache();
                // The cached list is delivered first and then the live request starts, so with
                // ordinal 3 handleResponse can be called twice for a single call.
                this.uiHandler.handleResponse(cache.getCachedData(mConnector.getApplicationContext()));
                SDKLog.d(TAG, "getUserSubscription() calling initAPIRequest " + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
                initAPIRequest(getRequestPacket(), new GetUserSubscriptionHandler(mConnector, this.uiHandler));
                break;
            }
        }
    }
}
