/*
 * Loads the subscriptions allowed for a user, choosing cache, network or both by the
 * CacheCriteriaType given to the constructor. Cached data comes from AllowedSubscriptionCache
 * using the connector's application context. Live data goes through getRequestPacket and
 * initAPIRequest, with a GetAllowedSubscriptionHandler that also receives the showAll flag.
 */
package com.welleto.sdk.core.api.impl;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetAllowedSubscriptionHandler;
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

public class GetAllowedSubscription extends RBTAPIBaseHandler {
	
	
	public static final String TAG = "GetAllowedSubscription";
	public IUIResponseHandler<ArrayList<UserSubscriptionDTO>> uiHandler;
	public IConnector mConnector;
	public CacheCriteriaType cacheType;

	public String mSubscriberID, mBrowsinglang;

	public GetAllowedSubscription(CacheCriteriaType cacheCriteria, IConnector connector, String subscriberID, String symbolReference,
								  IUIResponseHandler<ArrayList<UserSubscriptionDTO>> handler) {
		super(connector, "subscription");
		this.mConnector = connector;
		this.mSubscriberID = subscriberID;
		this.mBrowsinglang = symbolReference;
		uiHandler = handler;
		cacheType = cacheCriteria;

		Logger.log(new StringBuilder("GetAllowedSubscription() "),
				ERBTActionType.SUBSCRIBER_SUBSCRIPTION, TAG, android.util.Log.DEBUG);
	}

	@Override
	public String getBaseAPIURL() {
		return getBaseURL();
	}

	/**
	 * Builds the base URL plus "?" and adds language and userId only when they are non-null.
	 * showAll is always sent as "true" or "false".
	 */
	public IRequestPacket getRequestPacket(boolean showAll) {

		IRequestPacket request = new RequestPacket();
		String url = getBaseAPIURL();
		url = url.concat("?");
		request.setUrl(url);

		Map<String, String> extraParams = new HashMap<>();
		request.setRequestParam(extraParams);
		if(mBrowsinglang != null)
			extraParams.put("language", mBrowsinglang);
		
		if(mSubscriberID !=null) 
			extraParams.put("userId", mSubscriberID);
		extraParams.put("showAll", String.valueOf(showAll));
		return request;
	}

	/**
	 * In ONLY_CACHED the cached list goes to uiHandler with no null or empty check.
	 * CACHED_AND_LIVE calls handleResponse once with the cached list and again later through the
	 * live handler, so the handler must accept two deliveries. A cacheType outside the three
	 * values does nothing.
	 */
	public void getUserSubscription(boolean showAll) {
		//fetch user subscription
		if(cacheType == CacheCriteriaType.ONLY_LIVE) {
			SDKLog.d(TAG, "GetAllowedSubscription() calling initAPIRequest " + ERBTActionType.SUBSCRIBER_SUBSCRIPTION, android.util.Log.DEBUG);
			initAPIRequest(getRequestPacket(showAll), new GetAllowedSubscriptionHandler(mConnector, showAll, uiHandler));

		} else if(cacheType == CacheCriteriaType.ONLY_CACHED) {
			SDKLog.d(TAG, "GetAllowedSubscription() only from cache " + ERBTActionType.SUBSCRIBER_SUBSCRIPTION, android.util.Log.DEBUG);
			AllowedSubscriptionCache cache = new AllowedSubscriptionCache();
			ArrayList<UserSubscriptionDTO> localArray = cache.getCachedData(mConnector.getApplicationContext());
			uiHandler.handleResponse(localArray);
		} else if(cacheType == CacheCriteriaType.CACHED_AND_LIVE) {
			SDKLog.d(TAG, "GetAllowedSubscription() from cached and initAPIRequest " + ERBTActionType.SUBSCRIBER_SUBSCRIPTION, android.util.Log.DEBUG);
			AllowedSubscriptionCache cache = new AllowedSubscriptionCache();
			ArrayList<UserSubscriptionDTO> localArray = cache.getCachedData(mConnector.getApplicationContext());
			uiHandler.handleResponse(localArray);
			// The same showAll value goes into both the query and the handler, so the request and
			// the handling of its result agree.
			initAPIRequest(getRequestPacket(showAll), new GetAllowedSubscriptionHandler(mConnector, showAll, uiHandler));
		} 

	}

}
