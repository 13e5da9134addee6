/*
 * Sends a PUT that turns automatic renewal on or off for one track. The URL is the
 * ringback/subs/songs/ path with the track id appended, and the body is AutoRenewDTO(setEnable)
 * serialized by Gson. enableAutoRenew pairs the packet with a SetRBTHandler; it sends whatever
 * setEnable holds, so it also disables renewal when that flag is false.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.google.gson.Gson;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.SetRBTHandler;
import com.welleto.sdk.core.api.json.setplayrule.AutoRenewDTO;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class AutoRenewAPI extends RBTAPIBaseHandler {
	public IConnector mConnector;
	public final String TAG = "AutoRenewAPI";
	public IUIResponseHandler<Response> mHandler;
	public String trackId;
	public String mSubscriberID;
	public boolean setEnable;

	public AutoRenewAPI(IConnector handler, String subscriberID,
			String trackId, boolean setEnable,
			IUIResponseHandler<Response> responseHandler) {
		// The path ends in a slash, so the track id is appended directly without another
		// separator.
		super(handler, "ringback/subs/songs/");
		this.trackId = trackId;
		this.setEnable = setEnable;
		this.mSubscriberID = subscriberID;
		mHandler = responseHandler;
		mConnector = handler;

	}

	private AutoRenewDTO getPostData() {
		AutoRenewDTO dto = new AutoRenewDTO(setEnable);
		return dto;
	}

	public void enableAutoRenew() {
		SetRBTHandler rbtHandler = new SetRBTHandler(mConnector, trackId,
				mHandler);
		initAPIRequest(getRequestPacket(), rbtHandler);
	}

	public RequestPacket getRequestPacket() {
		RequestPacket packet = new RequestPacket();
		String url = getBaseAPIURL();
		StringBuilder urlBuilder;
		// With base URL U and trackId "42" the URL is U42?; a null trackId leaves U?, which
		// addresses the songs path itself.
		if (trackId != null) {
			urlBuilder = new StringBuilder(url);
			urlBuilder.append(trackId);

			url = urlBuilder.toString();
		}
		urlBuilder = new StringBuilder(url);
		urlBuilder.append("?");
		url = urlBuilder.toString();
		packet.setUrl(url);

		Map<String, String> postParam = new HashMap<String, String>();
		packet.setMethod("put");
		String data = new Gson().toJson(getPostData());
		SDKLog.d(TAG, "getRequestPacket() data--> " + data,
				Log.DEBUG);
		packet.setData(data);

		// cred.token only for a non-null subscriber id; store_id is sent on every request.
		if (mSubscriberID != null) {
			postParam.put("cred.token", mSubscriberID);
		}
		postParam.put("store_id", "" + getStoreID());

		packet.setRequestParam(postParam);
		return packet;
	}

	@Override
	public String getBaseAPIURL() {
		return getStoreBaseURL();
	}

}
