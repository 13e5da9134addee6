package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.UpdateSubscription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

/**
 * UpdateSubscriptionAction is a sub part of action which initiate API Call for Cancel/Update Subscription Request. 
 *
 */
public class UpdateSubscriptionAction extends AChartActionHandler<String> {

	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.UPDATE_SUBSCRIPTION;
	}

	/** 
	 * This method is used to initiate Update Subscription call.
	 * This method internally creates an instance of UpdateSubscription.
	 * @param connector is a instance of Connector which is entry point for the Client.
	 * @param userSession is a Instance of IRBTUserSession interface which contains the all the user sessions related parameters like List of Subscribers , Token ,etc.
	 * @param mSubscription is an instance of UserSubscriptionDTO which contains Parameter For Cancel or Update Subscription.
	 * @param iresponseHandlerS is a callback API which is used to response callback from the API call to clients. 
	 * @return void
	 */
	public void initiateUpdateSubscriptionActionCall(IConnector connector,
			IRBTUserSession userSession,UserSubscriptionDTO mSubscription,
			IUIResponseHandler<UserSubscriptionDTO> iresponseHandlerS)
	{
		SDKLog.d("UpdateSubscriptionAction", "initiateActionCall " + getActionType(), Log.DEBUG);

		// The token is read from the session credentials on each call, so the session must already
		// hold credentials. The new UpdateSubscription instance owns the request and delivers the
		// result to iresponseHandlerS.
		new UpdateSubscription(connector,userSession.getCredentails().getToken(), mSubscription, iresponseHandlerS).updateSubscription();

	}

	/**
	 * This override does nothing. Start this action through initiateUpdateSubscriptionActionCall,
	 * which takes a UserSubscriptionDTO instead of artist, offset and limit.
	 */
	@Override
	public void initiateActionCall(IConnector connector,
			IRBTUserSession userSession, String artistID,ContentType type, int offset, int limit,String langCode,
			IContentResponseHandler<String, ContentType> iresponseHandler) {
		
	}
}
