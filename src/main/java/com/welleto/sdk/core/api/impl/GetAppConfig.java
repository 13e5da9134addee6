/*
 * Loads the app configuration, whose result reaches the UI as a list of LanguageDTO. getAppConfig
 * picks a mode: live only, LanguageCache only, or cache first and then live. An empty or missing
 * cache is reported through Logger.failure with "CACHE_EMPTY" instead of an empty list. The
 * request goes to the configuration/appconfig endpoint with no query parameters. Two private
 * helpers can read a bundled text asset from local_file_path into a String.
 */
package com.welleto.sdk.core.api.impl;

import android.content.res.AssetManager;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GetAppConfigHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.LanguageDTO;
import com.welleto.sdk.log.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class GetAppConfig extends RBTAPIBaseHandler {
	
	public static final String TAG = "GetAppConfig";
	public IUIResponseHandler<ArrayList<LanguageDTO>> uiHandler;
	public IConnector mConnector;
	
	/**
	 * local_file_path is relative to the root of the app's assets folder.
	 */
	public String mSubscriberID, local_file_path = "connector/config.txt";

	public GetAppConfig(IConnector connector, String subscriberID, IUIResponseHandler<ArrayList<LanguageDTO>> handler) {
		super(connector);
		this.mConnector = connector;
		this.mSubscriberID = subscriberID;
		uiHandler = handler;
		Logger.log(new StringBuilder("GetAppConfig() "),
				ERBTActionType.GET_CONFIG, TAG, android.util.Log.DEBUG);
	}

	/**
	 * Opens the asset through the application context's AssetManager. If the asset is missing, an
	 * IOException is thrown to the caller.
	 */
	private InputStream getLocalTracks() throws IOException {
		InputStream is = null;

		AssetManager assetManager = mConnector.getApplicationContext().getResources().getAssets();
		is = assetManager.open(local_file_path);
		return is;
	}

	/**
	 * Copies the whole asset into memory in 1024-byte chunks until read returns -1, then decodes
	 * it as UTF-8. Any failure, including a missing asset, is logged and null is returned.
	 */
	private String getStringFromIS() {


		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		long start = System.currentTimeMillis();

		InputStream is;
		try {
			is = getLocalTracks();
			byte[] buf = new byte[1024];
			int n;

			while (-1 != (n = is.read(buf)))
				baos.write(buf, 0, n);

			return baos.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {

			android.util.Log.e(TAG, "getStringFromIS: UnsupportedEncodingException-->" + e.getMessage());
		} catch (Exception e) {
			Logger.logError(e, new StringBuilder("getStringFromIS: IOException-->"), TAG);
		}

		return null;
	}


	public void getAppConfig(CacheCriteriaType cacheType) {

		if(cacheType == CacheCriteriaType.ONLY_LIVE) {
			//fetch from live and show on UI
			SDKLog.d(TAG, "getAppConfig() calling initAPIRequest " + ERBTActionType.GET_CONFIG, android.util.Log.DEBUG);
			initAPIRequest(getRequestPacket(), new GetAppConfigHandler(mConnector, uiHandler));

		} else if(cacheType == CacheCriteriaType.ONLY_CACHED) {
			//show from local cache
			LanguageCache cache = new LanguageCache();
			ArrayList<LanguageDTO> mList = cache.getCachedData(mConnector.getApplicationContext());
			// A null list and a list of size 0 are handled the same way, as an empty cache.
			if (mList != null && mList.size() > 0) {
				Logger.log(new StringBuilder("getAppConfig() got languages from cache"), ERBTActionType.GET_CONFIG, TAG, android.util.Log.DEBUG);
				//notify ui handler to load from local
				uiHandler.handleResponse(mList);
			} else {
				Logger.failure("CACHE_EMPTY", uiHandler);
			}
			
		} else if(cacheType == CacheCriteriaType.CACHED_AND_LIVE) {
			//fetch from cache and return, then call live and update UI again from cache
			LanguageCache cache = new LanguageCache();
			ArrayList<LanguageDTO> mList = cache.getCachedData(mConnector.getApplicationContext());
			if (mList != null && mList.size() > 0) {
				Logger.log(new StringBuilder("getAppConfig() got languages from cache"), ERBTActionType.GET_CONFIG, TAG, android.util.Log.DEBUG);
				//notify ui handler to load from local
				uiHandler.handleResponse(mList);
			} else {
				// Even with an empty cache, execution falls through to the live request below, so
				// the caller may get a failure first and a response afterwards.
				Logger.failure("CACHE_EMPTY", uiHandler);
			}
			
			SDKLog.d(TAG, "getAppConfig() calling initAPIRequest " + ERBTActionType.GET_CONFIG, android.util.Log.DEBUG);
			IRequestPacket request = getRequestPacket();
			// The wrapper ignores its response argument and rereads LanguageCache, passing
			// whatever the cache holds at that moment to uiHandler. Its exception and progress
			// methods are empty, so in this mode uiHandler is not told of a live failure.
			initAPIRequest(request, new GetAppConfigHandler(mConnector, new IUIResponseHandler<ArrayList<LanguageDTO>>() {

				@Override
				public void handleResponse(ArrayList<LanguageDTO> response) {
					LanguageCache cache = new LanguageCache();
					ArrayList<LanguageDTO> mList = cache.getCachedData(mConnector.getApplicationContext());
					
					uiHandler.handleResponse(mList);
				}

				@Override
				public void handleException(RBTConnectorException exception) {
				}

				@Override
				public void handleProgress(int progress) {
				}
			}));

		}

	}

	@Override
	public String getBaseAPIURL() {
		// The result is the base URL followed by "configuration/appconfig", with no trailing "?",
		// unlike the other requests.
		return getBaseURL().concat("configuration/appconfig");
	}

	public IRequestPacket getRequestPacket() {

		IRequestPacket request = new RequestPacket();
		request.setUrl(getBaseAPIURL());
		// An empty map is set so the packet carries a parameter map even though no query values
		// are sent.
		request.setRequestParam(new HashMap<>());
		SDKLog.d(TAG, "call url() calling initAPIRequest " + getBaseAPIURL(), android.util.Log.DEBUG);

		return request;
	}

}
