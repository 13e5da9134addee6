/*
 * Posts app and device details to a start-up endpoint when the configuration enables it.
 * getStartConfig checks the ENABLE_APP_START_API flag, loads the cached language and builds the
 * packet whose JSON body comes from getPostData. It sends that packet with a
 * StartAppStaticsHandler; when the flag is off it reports null straight to the UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import android.os.Build;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.StartAppStaticsHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartAppStaticsConfig extends RBTAPIBaseHandler {
	public static final String TAG = "StartAppStaticsConfig";
	public String mSubscriberID;
	/**
	 * Sent as the language field; getStartConfig replaces it with the cached language when one
	 * exists.
	 */
	public String mlang = "en";
	public IUIResponseHandler<com.welleto.sdk.core.responce.Response> uiHandler;
	public IConnector mConnector;

	public StartAppStaticsConfig(IConnector connector,
			IUIResponseHandler<com.welleto.sdk.core.responce.Response> uihandler) {
		super(connector);
		this.mConnector = connector;
		this.uiHandler = uihandler;
	}

	/**
	 * A failing put is logged and the object built so far is still serialised; the version name
	 * and code are fixed strings.
	 */
	private String getPostData() {

		JSONObject obj = new JSONObject();
		try {

			obj.put("application_identifier", mConnector.getApplicationContext().getPackageName());
			obj.put("application_version", "1.0");
			obj.put("application_version_code", "1");
			obj.put("language", mlang);
			obj.put("manufacturer", android.os.Build.MANUFACTURER);
			obj.put("model", android.os.Build.MODEL);
		} catch (Exception e) {
			SDKLog.d(TAG, "getPostData got error :" + e.getMessage(), Log.DEBUG);
		}
		String str = obj.toString();
		SDKLog.d(TAG, "getPostData :" + str, Log.DEBUG);
		return str;
	}

	/**
	 * Uses APP_START_API from config, falling back to a built-in address when that key returns
	 * null.
	 */
	@Override
	public String getBaseAPIURL() {
		String str = mConnector.getConfig("APP_START_API");
		SDKLog.d(TAG, "getStartConfig getBaseAPIURL from config :" + str, Log.DEBUG);
		if (str == null) {
			return "http://api-dev.service.example/cms/splashscreen-service/v1-0-0/109/messages/";
		}
		return str;
	}

	public IRequestPacket getRequestPacket() {
		IRequestPacket packet = new RequestPacket();
		String baseURL = getBaseAPIURL();
		packet.setUrl(baseURL);
		Map<String, String> requestparam = new HashMap<String, String>();
		packet.setMethod("post");
		packet.setData(getPostData());
		return packet;
	}

	public void getStartConfig() {
		String str = mConnector.getConfig("ENABLE_APP_START_API");
		SDKLog.d(TAG, "getStartConfig enabled :" + str, Log.DEBUG);
		// Only a case-insensitive "true" enables the call; any other value or a missing key skips
		// the request.
		if (str != null && str.equalsIgnoreCase("true")) {
			LanguageCache lang = new LanguageCache();
			String l = lang.getLanguageString(mConnector.getApplicationContext());
			// mlang must be set before getRequestPacket, because getPostData reads it while
			// building the body.
			if (l != null) {
				mlang = l;
			}
			SDKLog.d(TAG,
					"getAppConfig() calling initAPIRequest " + ERBTActionType.GET_CONFIG, Log.DEBUG);
			initAPIRequest(getRequestPacket(),
					new StartAppStaticsHandler(mConnector, uiHandler));
		} else {
			uiHandler.handleResponse(null);
		}
	}
}
