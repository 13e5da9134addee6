/*
 * Looks up the user id stored in the profile cache and requests that user's subscription through
 * GetCatalogSubscription, which reports a PriceDTO or an error to the UI handler. The overridden
 * generic initiateActionCall has an empty body, so initiateUserSubscriptionCall is the entry point
 * that does the work.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetCatalogSubscription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.PriceDTO;
import com.welleto.sdk.log.SDKLog;

public class GetCatalogSubscriptionAction extends AChartActionHandler<IUserProfile>
{
	public static final String TAG = "GetCatalogSubscriptionAction";

	@Override
	public void initiateActionCall(IConnector aConnector, IRBTUserSession aUserSession, String aCatId,
								   ContentType aContentType, int anOffset, int aLimit, String aBrowsingLanguage,
								   IContentResponseHandler<IUserProfile, ContentType> aUIResponseHandler) {

	}


	/**
	 * criteriaType and aBrowsingLanguage are passed to GetCatalogSubscription unchanged, and the
	 * result reaches uiResponseHandler from there rather than from this class.
	 */
	public void initiateUserSubscriptionCall(final CacheCriteriaType criteriaType, IConnector connector, IRBTUserSession userSession,
			String aBrowsingLanguage, final IUIResponseHandler<PriceDTO> uiResponseHandler) {
		SDKLog.d(TAG, new StringBuilder("initiateActionCall ")
				.append(ERBTActionType.SUBSCRIBER_SUBSCRIPTION).toString(),
				Log.DEBUG);
		UserProfileCache userProfileCache = new UserProfileCache();
		String userMsisdn = userProfileCache.getUserId(connector.getApplicationContext());

		// Without a cached user id, no request is made and the handler receives an exception
		// instead.
		if (userMsisdn != null) {
			new GetCatalogSubscription(criteriaType, connector, userMsisdn, aBrowsingLanguage, uiResponseHandler)
														.getUserSubscription();
		} else
		{
			uiResponseHandler.handleException(new RBTConnectorException("User MSISDN in cache is null"));
		}
	}

	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.SUBSCRIBER_SUBSCRIPTION;
	}
}
