/*
 * Fetches either the full message list or one message for a subscriber, from the cache, the
 * network or both. getNotifications picks the source from a CacheCriteriaType. For live requests,
 * mMessageId decides both the URL built in getRequestPacket and whether
 * GetSingleNotificationHandler or GetNotificationHandler reads the reply. Cached data comes from
 * NotificationCache and goes straight to uiHandler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetNotificationHandler;
import com.welleto.sdk.core.api.handler.GetSingleNotificationHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.NotificationCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetNotification extends RBTAPIBaseHandler {
    public IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> uiHandler;
    public String mSubscriberID;
    public IConnector mConnector;
    public static final String TAG = "GetNotification";
    /**
     * When this is null the whole message list is requested; otherwise only that one message is
     * requested.
     */
    public String mMessageId;

    @Override
    public String getBaseAPIURL() {
        return getNotificationBaseURL();
    }

    public GetNotification(
            IConnector connector,
            String subscriberID,
            String messageId,
            String trackID,
            IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> arrayListContentResponseHandler
    ){
        super(
                connector,
                "messages"
        );
        mConnector = connector;
        mSubscriberID = subscriberID;
        mMessageId = messageId;
        uiHandler = arrayListContentResponseHandler;
        SDKLog.d(TAG, "GetNotification() "+ ERBTActionType.GET_NOTIFICATION, Log.DEBUG);
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket = new RequestPacket();
        // With id "m1" the URL becomes the notification base URL plus "/m1". No "?" is appended
        // here, unlike the store requests.
        if(mMessageId != null){
            requestPacket.setUrl(getBaseAPIURL().concat("/" + mMessageId));
        } else {
            requestPacket.setUrl(getBaseAPIURL());
        }

        Map<String, String> reqParam = new HashMap<>();
        // The subscriber id is sent as cred.user_id, not as cred.token as in the store calls.
        reqParam.put("cred.user_id", mSubscriberID);
        requestPacket.setRequestParam(reqParam);
        return requestPacket;
    }

    public void getNotifications(CacheCriteriaType cacheCriteria) {
        // ONLY_CACHED passes the cached list to the handler without a null or empty check, so
        // uiHandler must accept either. No network request is made.
        if(cacheCriteria == CacheCriteriaType.ONLY_CACHED){
            NotificationCache notificationCache = new NotificationCache();
            ArrayList<NotificationDTO> notificationDTOs = notificationCache.getCachedNotifications(mConnector.getApplicationContext());
            SDKLog.d(TAG, "getNotifications() got cached data "+notificationDTOs, Log.DEBUG);
            uiHandler.handelCachedResponse(notificationDTOs, ContentType.NOTIFICATION);
        } else
        if(cacheCriteria == CacheCriteriaType.ONLY_LIVE) {
                SDKLog.d(TAG, "getNotifications() calling initAPIRequest", Log.DEBUG);
                if(mMessageId != null){
                    initAPIRequest(getRequestPacket(), new GetSingleNotificationHandler(mConnector, uiHandler));
                } else {
                    initAPIRequest(getRequestPacket(), new GetNotificationHandler(mConnector, uiHandler));
                }
        } else
        if(cacheCriteria == CacheCriteriaType.CACHED_AND_LIVE){
            SDKLog.d(TAG, "getNotifications() CACHED_AND_LIVE ", Log.DEBUG);
            NotificationCache notificationCache = new NotificationCache();
            ArrayList<NotificationDTO> notificationDTOs = notificationCache.getCachedNotifications(mConnector.getApplicationContext());

            SDKLog.d(TAG, "getNotifications() got cached data "+notificationDTOs, Log.DEBUG);
            uiHandler.handelCachedResponse(notificationDTOs, ContentType.NOTIFICATION);

            if(mMessageId != null){
                initAPIRequest(getRequestPacket(), new GetSingleNotificationHandler(mConnector, uiHandler));
            } else {
                initAPIRequest(getRequestPacket(), new GetNotificationHandler(mConnector, uiHandler));
            }
        }
    }
}
