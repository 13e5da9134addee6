/*
 * Registers a push token for notifications. The value passed as searchText is cached as the GCM
 * token and then sent in a NotificationSubscription request, together with the user id and MSISDN
 * read from UserProfileCache.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.NotificationSubscription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

public class NotificationSubscriptionAction extends AChartActionHandler<String> {
    /**
     * The inherited entry point is empty; callers use initiateNotificationSubscriptionActionCall
     * to send the request.
     */
    @Override
    public void initiateActionCall(IConnector rbtConnector, IRBTUserSession userSession, String searchText, ContentType type, int offset, int limit, String artistName,IContentResponseHandler<String, ContentType> uiResponseHandler) {

    }

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.UPDATE_SUBSCRIPTION;
    }

    public void initiateNotificationSubscriptionActionCall(IConnector rbtConnector, IRBTUserSession userSession, String searchText, IUIResponseHandler<String> uiResponseHandler) {
        SDKLog.d("NotificationSubscriptionAction", Logger.message("initiateActionCall ").append(getActionType()).toString(), Log.DEBUG);
        UserProfileCache profileCache = new UserProfileCache();
        String userID=profileCache.getUserId(rbtConnector.getApplicationContext());;
        String userMobile = profileCache.getUserMSISDN(rbtConnector.getApplicationContext());
        // The token is cached before the request is sent, so it stays stored whether or not the
        // request succeeds. The user id and MSISDN come from the same cache and are passed on
        // exactly as read.
        profileCache.cacheGCMToken(rbtConnector.getApplicationContext(),searchText);
        NotificationSubscription notificationSubscription = new NotificationSubscription(rbtConnector, userID,searchText,userMobile, uiResponseHandler);
        notificationSubscription.callRequest();
    }
}
