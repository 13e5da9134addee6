/*
 * Fetches the signed-in user's subscriptions through GetUserSubscription, using the token from the
 * session. Results go straight to the caller's handler, with no retry or filtering in this class.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetUserSubscription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetUserSubscriptionAction extends AChartActionHandler<IUserProfile> {
    /**
     * The inherited chart-style entry point does nothing for this action;
     * initiateUserSubscriptionCall is the method that issues the request.
     */
    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession userSession, String searchText, ContentType type, int offset, int limit,String artistName,IContentResponseHandler<IUserProfile, ContentType> uiResponseHandler) {

    }

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.SUBSCRIBER_SUBSCRIPTION;
    }
    /**
     * Builds the request with the current session token and cache criteria, then starts it.
     * ERBTActionType.SUBSCRIBER_SUBSCRIPTION from getActionType only labels the log line.
     */
    public void initiateUserSubscriptionCall(IConnector rbtConnector, IRBTUserSession userSession,CacheCriteriaType cacheCriteriaType, IUIResponseHandler<ArrayList<UserSubscriptionDTO>> uiResponseHandler) {
        SDKLog.d("GetUserSubscriptionAction", Logger.message("initiateActionCall ").append(getActionType()).toString(), Log.DEBUG);
        GetUserSubscription getUserSubscription = new GetUserSubscription(rbtConnector, userSession.getCredentails().getToken(),cacheCriteriaType, uiResponseHandler);
        getUserSubscription.getUserSubscription();
    }
}
