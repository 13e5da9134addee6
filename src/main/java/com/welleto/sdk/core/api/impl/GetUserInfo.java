/*
 * Loads the subscriber profile from the "user" path under getStoreBaseURLEncryption, from
 * UserProfileCache, or from both, depending on the CacheCriteriaType given to the constructor.
 * getUserInfo is the entry point. Live loads go through initAPIRequest with a GetUserInfoHandler
 * that wraps the connector and UI handler. Cached loads read the profile using the connector's
 * application context and pass it straight to uiHandler.handleCache.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.handler.GetUserInfoHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class GetUserInfo extends RBTAPIBaseHandler {
    public IConnector mConnector;
    public String mSubscriberID;
    public IUserProfileResponseHandler<IUserProfile> uiHandler;
    public static final String TAG = "GetUserInfo";
    public CacheCriteriaType cacheCriteriaType;

    public GetUserInfo(IConnector connector,
                       String subscriberID, CacheCriteriaType criteriaType,
                       IUserProfileResponseHandler<IUserProfile> handler) {
        super(connector, "user");
        this.mConnector = connector;
        this.mSubscriberID = subscriberID;
        this.uiHandler = handler;
        this.cacheCriteriaType = criteriaType;
        SDKLog.d(TAG, "GetUserInfo() " + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
    }


    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURLEncryption();

    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket packet = new RequestPacket();
        packet.setUrl(getBaseAPIURL().concat("?"));
        Map<String, String> requestParam = new HashMap<String, String>();
        packet.setRequestParam(requestParam);
        // The subscriber ID is sent as cred.token, and a null ID omits that parameter, while
        // store_id is always added.
        if (mSubscriberID != null)
            requestParam.put("cred.token", mSubscriberID);
        requestParam.put("store_id",getStoreID());

        return packet;
    }

    public void getUserInfo() {

        // ordinal 0: live only, 1: cache only, 3: cache then live
        switch (this.cacheCriteriaType.ordinal()) {

            case 0:
                SDKLog.d(TAG, "getUserInfo() calling initAPIRequest " + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
                initAPIRequest(getRequestPacket(), new GetUserInfoHandler(mConnector, this.uiHandler));
                break;
            case 1:{
                SDKLog.d(TAG, "getUserInfo() calling initAPIRequest from cache "
                        + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
                IUserProfile subs = new UserProfileCache().getCachedData(mConnector.getApplicationContext());
                // Whatever getCachedData returns, including null, goes directly to handleCache
                // from this call, and no network request is made.
                this.uiHandler.handleCache(subs);
                break;
            }
            case 3:
            {
                SDKLog.d(TAG, "getUserInfo() calling initAPIRequest from cache "
                        + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
                IUserProfile subs = new UserProfileCache().getCachedData(mConnector.getApplicationContext());
                // The cached profile reaches handleCache before the live request starts. The UI
                // handler can therefore show cached data first and then receive the live result
                // through GetUserInfoHandler.
                this.uiHandler.handleCache(subs);
                SDKLog.d(TAG, "getUserInfo() calling initAPIRequest " + ERBTActionType.SUBSCRIBER_INFO, Log.DEBUG);
                initAPIRequest(getRequestPacket(), new GetUserInfoHandler(mConnector, this.uiHandler));
                break;
            }
        }
    }

}
