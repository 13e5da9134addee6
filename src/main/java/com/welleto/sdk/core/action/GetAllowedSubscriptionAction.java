/*
 * Requests the subscriptions allowed for the current user under a given offer. The user id is
 * taken from the local user profile cache, not from the session. GetAllowedSubscription performs
 * the call and reports the list of UserSubscriptionDTO to a UI handler. The generic content entry
 * point is left empty, so callers must use initiateUserSubscriptionCall.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetAllowedSubscription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetAllowedSubscriptionAction extends AChartActionHandler<IUserProfile>
{

    public static final String TAG = "GetAllowedSubscriptionAction";

    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.SUBSCRIBER_SUBSCRIPTION;
    }

    /**
     * Has no body, so calling it sends no request and never calls the handler.
     */
    @Override
    public void initiateActionCall(IConnector connection, IRBTUserSession userSession, String userId, ContentType contentCat, int max, int lb, String clientInfo, IContentResponseHandler<IUserProfile, ContentType> UIuHandler)
    {
    }

    public void initiateUserSubscriptionCall(CacheCriteriaType serviceCriteria, IConnector connection, IRBTUserSession userSession, String offerID, IUIResponseHandler<ArrayList<UserSubscriptionDTO>> UIuHandler)
    {

        SDKLog.d(TAG, Logger.message("initiateActionCall ").
                        append(ERBTActionType.SUBSCRIBER_SUBSCRIPTION).toString()
                , Log.DEBUG);

        // The user id comes from the cache, read with the connector's application context. The
        // userSession argument is not consulted for it.
        UserProfileCache cache = new UserProfileCache();
        String userID = cache.getUserId(connection.getApplicationContext());
        // Without a cached user id no request is built. The handler instead receives an error
        // through Logger.reportError.
        if (userID != null)
        {
            // The caller's cache criteria and offer id are forwarded unchanged, along with the
            // same handler, so results reach the caller directly.
            GetAllowedSubscription userSubscriptions = new GetAllowedSubscription(serviceCriteria, connection, userID,offerID, UIuHandler);
            userSubscriptions.getUserSubscription(false);
        }
        else
        {
            Logger.reportError("UserId in cache is null", UIuHandler);

        }
    }


}
