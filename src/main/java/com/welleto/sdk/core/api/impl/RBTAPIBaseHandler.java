/*
 * Shared base for the API request classes: it holds the connector and an optional method path, and
 * builds endpoint URLs by reading a base address from the connector's config, trimming it and
 * appending the method path when one is set. Subclasses pick a base through getBaseAPIURL and
 * build a request packet. They then call initAPIRequest, which hands the packet and a response
 * parser to a fresh ApiInvoker using the current request content type.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.http.ApiInvoker;
import com.welleto.sdk.core.http.IApiInvoker;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestContentType;
import com.welleto.sdk.log.SDKLog;

public class RBTAPIBaseHandler implements IRBTAPIHandler {
	/**
	 * Path appended to each base URL; when it is null the base addresses are returned alone.
	 */
	public String methodName = null;
	public IConnector mConnector = null;
	public RequestContentType requType = RequestContentType.REQUEST_CONTENT_TEXT;
	public IHTTPResponceParser mHttpResponseParser;

	public RBTAPIBaseHandler(IConnector connector, String methodName) {
		this.mConnector = connector;
		this.methodName = methodName;
	}

	public RBTAPIBaseHandler(IConnector connector) {
		this.mConnector = connector;
	}

	/**
	 * Returns the trimmed BASE_URL followed by methodName, e.g. " host/api/ " with methodName
	 * "search" gives "host/api/search". If methodName is null or the lookup throws, the trimmed
	 * BASE_URL is returned without the path.
	 */
	public String getBaseURL() {
		try {
			if (methodName != null) {
				return mConnector.getConfig("BASE_URL").toString().trim().concat(methodName);
			}
		} catch (Exception e) {
			SDKLog.d("RBTAPIBaseHandler", "Get exception "+e.getMessage(), Log.DEBUG);
		}
		return mConnector.getConfig("BASE_URL").toString().trim();
	}

	public String getStoreBaseURL() {
		try {
			if (methodName != null) {
				return mConnector.getConfig("STORE_BASE_URL").toString().trim().concat(methodName);
			}
		} catch (Exception e) {
			SDKLog.d("RBTAPIBaseHandler", "Get getStoreBaseURL exception "+e.getMessage(), Log.DEBUG);
		}
		return mConnector.getConfig("STORE_BASE_URL").trim();
	}

	public String getStoreBaseURLEncryption() {
		try {
			if (methodName != null) {
				return mConnector.getConfig("STORE_BASE_URL_ENCRYPTION").toString().trim().concat(methodName);
			}
		} catch (Exception e) {
			SDKLog.d("RBTAPIBaseHandler", "Get getStoreBaseURL exception "+e.getMessage(), Log.DEBUG);
		}
		return mConnector.getConfig("STORE_BASE_URL_ENCRYPTION").trim();
	}

	/**
	 * Unlike the other getters, both branches return inside the try, so the last line is reached
	 * only after an exception.
	 */
	public String getNotificationBaseURL() {
		try {
			if (methodName != null) {
				return mConnector.getConfig("NOTIFICATION_BASE_URL").toString().trim().concat(methodName);
			}
			return mConnector.getConfig("NOTIFICATION_BASE_URL").toString().trim();
		} catch (Exception e) {
			SDKLog.d("RBTAPIBaseHandler", "Get exception "+e.getMessage(), Log.DEBUG);
		}
		return mConnector.getConfig("NOTIFICATION_BASE_URL").trim();
	}


	public void setRequestType(RequestContentType type) {
		this.requType = type;
	}

	@Override
	public RequestContentType getRequestType() {
		return requType;
	}

	public String getRootUrl() {
		return mConnector.getConfig("ROOT_URL").toString().trim();
	}

	/**
	 * Keeps the parser in mHttpResponseParser and builds a new invoker on each call, so
	 * setRequestType must be called before this to affect the request.
	 */
	@Override
	public void initAPIRequest(IRequestPacket request,
			IHTTPResponceParser responseprocess) {
		mHttpResponseParser = responseprocess;
		IApiInvoker caller = new ApiInvoker();
		caller.setRequestType(getRequestType());
		caller.invoke(mHttpResponseParser, request);
	}

	@Override
	public String getBaseAPIURL() {
		return null;
	}

	public String getStoreID() {
		return mConnector.getConfig("ROOT_STORE_ID").toString().trim();
	}

	public void setMethodName(String methodName){
		this.methodName = methodName;
	}
}
