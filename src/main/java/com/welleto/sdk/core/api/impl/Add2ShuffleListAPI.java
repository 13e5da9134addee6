/*
 * Adds a track to or removes it from the subscriber's shuffle list under ringback/subs/shufflelist
 * on the store base URL. addShuffle builds the packet with getRequestPacket and passes it, with a
 * SetRBTHandler for the reply, to initAPIRequest. The isAdd flag selects a POST with a
 * Gson-serialized AddShuffleDTO body or a DELETE addressed to the track id.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.google.gson.Gson;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.SetRBTHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddShuffleDTO;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class Add2ShuffleListAPI extends RBTAPIBaseHandler{
	public IConnector mConnector;
	public final String TAG = "AutoRenewAPI";
	public IUIResponseHandler<Response> mHandler;
	public String trackId;
	public String mSubscriberID;
	public boolean isAdd;

	public Add2ShuffleListAPI(IConnector handler, String subscriberID,
			String trackId, boolean isDel,
			IUIResponseHandler<Response> responseHandler) {
		super(handler, "ringback/subs/shufflelist");
		this.trackId = trackId;
		// The argument named isDel is stored unchanged as isAdd, so true produces the POST that
		// adds and false the DELETE that removes.
		this.isAdd = isDel;
		this.mSubscriberID = subscriberID;
		mHandler = responseHandler;
		mConnector = handler;

	}

	private AddShuffleDTO getPostData() {
		AddShuffleDTO dto = new AddShuffleDTO(trackId);

		return dto;
	}

	public void addShuffle() {
		SetRBTHandler rbtHandler = new SetRBTHandler(mConnector, trackId,
				mHandler);
		initAPIRequest(getRequestPacket(), rbtHandler);
	}

	public RequestPacket getRequestPacket() {
		RequestPacket packet = new RequestPacket();
		String url = getBaseAPIURL();
		StringBuilder urlBuilder;
		Map<String, String> postParam = new HashMap<String, String>();
		// With base URL U and trackId "42", removal targets U/42? with no body, while adding
		// targets U? and carries the track id in the JSON body.
		if (!isAdd) {
			urlBuilder = new StringBuilder(url);
			urlBuilder.append("/").append(trackId).append("?");
			url = urlBuilder.toString();

			packet.setMethod("delete");

		} else {
			urlBuilder = new StringBuilder(url);
			urlBuilder.append("?");
			url = urlBuilder.toString();
			packet.setMethod("post");
			String data = new Gson().toJson(getPostData());
			SDKLog.d(TAG, "getRequestPacket() data--> " + data,
					Log.DEBUG);
			packet.setData(data);
		}
		packet.setUrl(url);

		// cred.token is added only for a non-null subscriber id; store_id is sent on every
		// request.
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
