/*
 * Fetches notifications for the user id that the profile cache stores for notifications, passing
 * the criteria, category id and browsing language to GetNotification, which reports to the
 * caller's handler. The overridden generic initiateActionCall has an empty body, so
 * initiateCallGetNotification is the entry point. When no id is stored, the handler gets an
 * exception and no request is made.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetNotification;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetNotificationAction extends AChartActionHandler<ArrayList<NotificationDTO>>{
	@Override
	public void initiateActionCall(IConnector aConnector, IRBTUserSession aUserSession, String aCatId,
								   ContentType aContentType, int anOffset, int aLimit, String aBrowsingLanguage,
								   IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> aUIResponseHandler) {

	}

	public void initiateCallGetNotification(IConnector connector, IRBTUserSession userSession, String aCatId,
											ContentType aContentType, int anOffset, int aLimit, String aBrowsingLanguage, final CacheCriteriaType criteriaType, final IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> uiResponseHandler)
	{
		SDKLog.d("GetNotificationAction", new StringBuilder("initiateActionCall ")
				.append(ERBTActionType.GET_NOTIFICATION).toString(),
				Log.DEBUG);
		UserProfileCache userProfileCache = new UserProfileCache();
		String userMsisdn = userProfileCache.getNotificationUserId(connector.getApplicationContext());

		if (userMsisdn != null)
		{
			// criteriaType decides, inside GetNotification, whether cached or live notifications
			// are returned.
			new GetNotification(connector, userMsisdn, aCatId, aBrowsingLanguage, uiResponseHandler).getNotifications(criteriaType);
		} else
		{
			RBTConnectorException m_exception = new RBTConnectorException("UserId in cache is null");
			uiResponseHandler.handelException(m_exception);
		}
	}

	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.GET_NOTIFICATION;
	}
}
