/*
 * Fetches the catalog subscription price, from the server or from CatalogSubscriptionCache, and
 * delivers it to the UI handler as a PriceDTO. The constructor stores the cache criteria,
 * connector, subscriber ID, browsing language and handler. getUserSubscription then picks a path
 * by the criteria's ordinal. Every server path builds its packet with getRequestPacket and lets a
 * GetCatalogSubscriptionHandler report the result.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetCatalogSubscriptionHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.CatalogSubscriptionCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.PriceDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public  class GetCatalogSubscription extends RBTAPIBaseHandler {
    public static final String TAG = "GetCatalogSubscription";
    public IConnector mConnector;
    public String    mSubscriberID;
    public String    mBrowsinglang;
    public CacheCriteriaType cacheType;
    public IUIResponseHandler<PriceDTO> uiHandler;

    public GetCatalogSubscription(CacheCriteriaType cacheType,IConnector connector, String subscriberID,String mBrowsinglang,IUIResponseHandler<PriceDTO> handler) {
        super(connector, "subscription");
        this.mConnector = connector;
        this.mSubscriberID = subscriberID;
        this.mBrowsinglang = mBrowsinglang;
        this.uiHandler = handler;
        this.cacheType = cacheType;
        Logger.log(Logger.message("GetCatalogSubscription() "),ERBTActionType.SUBSCRIBER_SUBSCRIPTION,TAG,Log.DEBUG);
    }

    @Override
    public String getBaseAPIURL() {
        return getBaseURL();
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        requestPacket.setUrl(getBaseAPIURL().concat("?"));
        Map<String,String> requestPram = new HashMap<String,String>();
        requestPacket.setRequestParam(requestPram);
        // Only a non-null browsing language is sent; with none, the request carries no parameters
        // at all.
        if (mBrowsinglang != null) {
            requestPram.put("language", mBrowsinglang);
        }
        return requestPacket;
    }

    public void getUserSubscription(){
        // cases follow the declaration order of CacheCriteriaType
        switch (cacheType.ordinal()){
            // Ordinal 0 always goes to the server without looking at the cache.
            case 0:
                SDKLog.d(TAG, Logger.message("GetCatalogSubscription() calling initAPIRequest ").append(ERBTActionType.SUBSCRIBER_SUBSCRIPTION).toString(), Log.DEBUG);
                initAPIRequest(getRequestPacket(), new GetCatalogSubscriptionHandler(mConnector, uiHandler));
                break;
            case 1:
                SDKLog.d(TAG, Logger.message("GetCatalogSubscription() only from cache ").append(ERBTActionType.SUBSCRIBER_SUBSCRIPTION).toString(), Log.DEBUG);
                PriceDTO cachedData = new CatalogSubscriptionCache().getCachedData(mConnector.getApplicationContext());
                // Cached data counts only when it exists and has a non-null amount. Otherwise this
                // case falls back to a server request, so the UI gets either the cached price or a
                // server request, not both.
                if (cachedData != null && cachedData.getAmount() != null) {
                    uiHandler.handleResponse(cachedData);
                } else {
                    SDKLog.d(TAG, Logger.message("Cache empty, init request ").append(ERBTActionType.SUBSCRIBER_SUBSCRIPTION).toString(), Log.DEBUG);
                    initAPIRequest(getRequestPacket(), new GetCatalogSubscriptionHandler(mConnector, uiHandler));
                }
                break;
            // Ordinal 3 first hands whatever the cache returns to the UI handler, then always
            // requests fresh data, so the handler can be called twice. Ordinal 2 and any other
            // value match no case and do nothing.
            case 3:
                SDKLog.d(TAG, Logger.message("GetCatalogSubscription() from cached and initAPIRequest ").append(ERBTActionType.SUBSCRIBER_SUBSCRIPTION).toString(), Log.DEBUG);
                CatalogSubscriptionCache cache = new CatalogSubscriptionCache();
                uiHandler.handleResponse(cache.getCachedData(mConnector.getApplicationContext()));
                initAPIRequest(getRequestPacket(), new GetCatalogSubscriptionHandler(mConnector, uiHandler));
                break;
        }
    }
}
