/*
 * Reports the user's ringback, ringtone and track credit counts as a CreditsInfo, taken from
 * cached preference values, from the live credits API, or from both, depending on the criteria
 * type. mContext is set on every call before getCachedData reads it.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import android.content.Context;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetCreditsListAPI;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.CreditsDTO;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetCreditsAction extends AChartActionHandler<ArrayList<CreditsDTO>>
{
	public final String TAG = "GetCreditsAction";
	public Context mContext;

	@Override
	public void initiateActionCall(IConnector aConnector, IRBTUserSession aUserSession, String aCatId,
								   ContentType aContentType, int anOffset, int aLimit, String aBrowsingLanguage,
								   IContentResponseHandler<ArrayList<CreditsDTO>, ContentType> aUIResponseHandler) {

	}

	/**
	 * The API object is built before the switch, so the session's token is read even when only
	 * cached data is requested.
	 */
	public void initiateActionCall(final CacheCriteriaType criteriaType, IConnector connector, final IRBTUserSession userSession,
								   final IUIResponseHandler<CreditsInfo> uiResponseHandler) {
		SDKLog.d(TAG, "initiateActionCall " + criteriaType, Log.DEBUG);
		mContext = connector.getApplicationContext();

		GetCreditsListAPI getCreditsListAPI = new GetCreditsListAPI(connector, userSession
				.getCredentails().getToken(), uiResponseHandler);

		switch (criteriaType) {
			case ONLY_CACHED:
				getCachedData(uiResponseHandler);
				break;
			case ONLY_LIVE:
				getCreditsListAPI.getCreditsList();

				break;
			// For CACHED_AND_LIVE the handler gets the cached values at once and can later get a
			// second, live response. The case falls through to default, which only breaks.
			case CACHED_AND_LIVE:
				getCachedData(uiResponseHandler);
				getCreditsListAPI.getCreditsList();

			// Any other criteria value makes no request and never calls the handler.
			default:
				break;
		}
	}


	private void getCachedData(IUIResponseHandler<CreditsInfo> uiResponseHandler)
	{
		SDKLog.d(TAG,"getCachedData ==> ", Log.DEBUG);
		// Each of the three counts is read separately from SDKParamCache under its own preference
		// key.
		CreditsInfo pojoCreditsInfo = new CreditsInfo();
		pojoCreditsInfo.setRingbackCredits(SDKParamCache.getCachedIntParams(mContext, "prefs_credits_ringback"));
		pojoCreditsInfo.setRingtoneCredits(SDKParamCache.getCachedIntParams(mContext, "prefs_credits_ringtones"));
		pojoCreditsInfo.setTracksCredits(SDKParamCache.getCachedIntParams(mContext, "prefs_credits_tracks"));
		uiResponseHandler.handleResponse(pojoCreditsInfo);
	}

	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.GET_CREDITS;
	}
}
