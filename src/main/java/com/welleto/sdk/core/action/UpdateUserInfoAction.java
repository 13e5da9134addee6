package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.impl.UpdateUserInfo;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.log.SDKLog;

/**
 * UpdateUserInfoAction is a sub part of action which initiate API Call for updating the user info. 
 *
 */
public class UpdateUserInfoAction extends AChartActionHandler<IUserProfile> {


	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.SUBSCRIBER_INFO;
	}

	/** 
	 * This method is used to initiate the Update User Info call.
	 * This method internally creates an instance of UpdateUserInfo.
	 * @param connector is a instance of Connector which is entry point for the Client.
	 * @param userSession is a Instance of IRBTUserSession interface which contains the all the user sessions related parameters like List of Subscribers , Token ,etc.
	 * @param iresponseHandler is a callback API which is used to response callback from the API call to clients. 
	 * @return void
	 */
	public void initiateUpdateUserInfoCall(IConnector connector,
			String profile,
			String language,
			IRBTUserSession userSession, 	IUserProfileResponseHandler<IUserProfile> iresponseHandler) {
		// This call logs under the tag GetUserInfoAction, not UpdateUserInfoAction, so filter logs
		// on that tag.
		SDKLog.d("GetUserInfoAction", "initiateActionCall " + getActionType(), Log.DEBUG);

		// The token is read from the session on each call, so the session needs credentials first.
		// Profile and language go to UpdateUserInfo unchanged.
		new UpdateUserInfo(connector,userSession.getCredentails().getToken(), profile,language, iresponseHandler).updateUserInfo();;

	}

	/**
	 * This override does nothing. Start this action through initiateUpdateUserInfoCall.
	 */
	@Override
	public void initiateActionCall(IConnector connector,
			IRBTUserSession userSession, String artistID, ContentType type,
			int offset, int limit, String langCode,
			IContentResponseHandler<IUserProfile, ContentType> iresponseHandler) {

	}
}
