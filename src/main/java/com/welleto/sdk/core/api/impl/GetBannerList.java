/*
 * Loads the banner list for one banner id. Cached banners are shown first, then the list is
 * refreshed from the network. The constructor reads the session token, if there is one, from the
 * connector. getRequestPacket adds the token, language and a width taken from a dimension resource
 * to the request. GetBannersListHandler receives the live result.
 */
package com.welleto.sdk.core.api.impl;

import android.content.res.Resources;

import app.util.Logger;

import app.resources.BannerRes;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetBannersListHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.BannerCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.BannerDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetBannerList extends RBTAPIBaseHandler {
	
	
	public static final String TAG = "GetBannerList";
	public IContentResponseHandler<ArrayList<BannerDTO>, ContentType> uiHandler;
	public IConnector mConnector;
	
	public String mBannerId, mBrowsinglang, mSubscriberToken;

	public GetBannerList(IConnector connector, String bannerId, String symbolReference,
                         IContentResponseHandler<ArrayList<BannerDTO>, ContentType> handler) {
		super(connector, "banners");
		this.mConnector = connector;
		this.mBannerId = bannerId;
		this.mBrowsinglang = symbolReference;
		uiHandler = handler;
		
		// The token is copied only when every link in the chain is non-null. Otherwise
		// mSubscriberToken stays null and "cred.token" is left out of the request. A null
		// connector passes this check but fails later, in getBanners.
		if(mConnector != null &&
				mConnector.getRBTUserSession() != null &&
				mConnector.getRBTUserSession().getCredentails() != null &&
				mConnector.getRBTUserSession().getCredentails().getToken() != null) {
			this.mSubscriberToken = mConnector.getRBTUserSession().getCredentails().getToken();
			SDKLog.d(TAG, "GetBannerList() ", android.util.Log.DEBUG);
		}
	}

	/**
	 * handelCachedResponse is called only for a non-empty cache. The live request is always sent
	 * afterwards, so the handler may get a cached list and then a live one.
	 */
	public void getBanners() {
		BannerCache cache = new BannerCache();
		ArrayList<BannerDTO> mList = cache.getCachedData(mConnector.getApplicationContext(), mBannerId);
		if (mList != null && mList.size() > 0) {
			Logger.log(mList, new StringBuilder("getBanners() got cahed data "), TAG, android.util.Log.DEBUG);
			uiHandler.handelCachedResponse(mList, ContentType.BANNERS);
		}
		initAPIRequest(getRequestPacket(), new GetBannersListHandler(mConnector, mBannerId, uiHandler));
	}

	@Override
	public String getBaseAPIURL() {
		return getBaseURL();
	}

	public IRequestPacket getRequestPacket() {

		IRequestPacket request = new RequestPacket();
		String url = getBaseAPIURL();
		// The URL is the base URL ("banners" path) plus "/" + mBannerId + "?".
		request.setUrl(url.concat("/" + mBannerId + "?"));
		Map<String, String> extraParams = new HashMap<>();
		
		Resources res = mConnector.getApplicationContext().getResources();
		// getDimensionPixelSize converts the dimension to whole pixels for the current screen
		// density, so the requested image width varies by device.
		int bannerWidth = res.getDimensionPixelSize(BannerRes.banner_wxh);
		String widthMessage = "bannerWidth --->" + bannerWidth;

		extraParams.put("imageWidth", bannerWidth + "");
		if(mSubscriberToken !=null) 
			extraParams.put("cred.token", mSubscriberToken);
		if(mBrowsinglang !=null) 
			extraParams.put("language", mBrowsinglang);

		request.setRequestParam(extraParams);
		return request;
	}

}
