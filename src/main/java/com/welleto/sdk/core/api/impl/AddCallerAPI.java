/*
 * Registers a caller's name and number for a subscriber. addCaller first asks CallerCache for a
 * stored id; a hit with an id other than -1 is returned to the handler at once with no request.
 * Otherwise it POSTs a JSON body with id -1 and encrypted name and number to ringback/subs/callers
 * on the encrypting store base URL. AddCallerHandler receives the reply.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.google.gson.Gson;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.AddCallerHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.api.util.OnmoEncription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.CallerCache;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class AddCallerAPI extends RBTAPIBaseHandler {
	public IConnector mConnector;
	public final String TAG = "AddCallerAPI";
	public IUIResponseHandler<AddCallerDTO> mHandler;
	public AddCallerDTO mAddCallerDTO = null;
	public String mCallerID;
	public String mSubscriberID;
	public String mCallerName;
	public String mCallerNumber;
	public boolean isAdd;

	public AddCallerAPI(IConnector handler, String subscriberID,
			AddCallerDTO addCallerDTO,
			IUIResponseHandler<AddCallerDTO> responseHandler) {
		super(handler, "ringback/subs/callers");
		// With a null DTO, name and number stay null, so the POST body holds only id -1 and the
		// cache lookup receives null.
		if (addCallerDTO != null) {
			this.mAddCallerDTO = addCallerDTO;
			this.mCallerName = mAddCallerDTO.getName();
			this.mCallerNumber = mAddCallerDTO.getPhonenumber();
		}
		this.mSubscriberID = subscriberID;
		mHandler = responseHandler;
		mConnector = handler;
	}

	/**
	 * Encrypted values are written back into mCallerName and mCallerNumber, so building a second
	 * packet on the same instance encrypts the already encrypted text again; build one packet per
	 * instance.
	 */
	private AddCallerDTO getPostData() {
		AddCallerDTO dto = new AddCallerDTO();
		// -1 is the same no-id value that addCaller tests for in the cache result.
		dto.setId(-1);
		if (mCallerName != null) {
			mCallerName = OnmoEncription.encrypt(mCallerName);
			dto.setName(mCallerName);
		}
		if (mCallerNumber != null) {
			mCallerNumber = OnmoEncription.encrypt(mCallerNumber);
			dto.setPhonenumber(mCallerNumber);
		}
		return dto;
	}

	/** Answers from the local cache when the caller is already stored, otherwise posts it. */
	public void addCaller() {
		CallerCache cache = new CallerCache();
		AddCallerDTO dto = cache.getCallerId(mConnector.getApplicationContext(), mAddCallerDTO);
		// A cache hit calls handleResponse synchronously on the caller's thread, not through a
		// posted Runnable.
		if (dto != null && dto.getId() != -1) {
			mHandler.handleResponse(dto);
		} else {
			AddCallerHandler rbtHandler = new AddCallerHandler(mConnector,
					mHandler);
			initAPIRequest(getRequestPacket(), rbtHandler);
		}
		
	}

	public RequestPacket getRequestPacket() {
		RequestPacket packet = new RequestPacket();
		String url = getBaseAPIURL();
		StringBuilder urlBuilder;
		Map<String, String> postParam = new HashMap<String, String>();
		
			// Every request is a POST to the base URL followed by "?", with the body built by
			// getPostData.
			urlBuilder = new StringBuilder(url);
			urlBuilder.append("?");
			url = urlBuilder.toString();
			packet.setMethod("post");
			String data = new Gson().toJson(getPostData());
			SDKLog.d(TAG, "getRequestPacket() data--> " + data,
					Log.DEBUG);
			packet.setData(data);
		
		packet.setUrl(url);

		if (mSubscriberID != null) {
			postParam.put("cred.token", mSubscriberID);
		}
		postParam.put("store_id", "" + getStoreID());

		packet.setRequestParam(postParam);
		return packet;
	}

	@Override
	public String getBaseAPIURL() {
		// Unlike the other request classes here, this one uses the encrypting store base URL.
		return getStoreBaseURLEncryption();
	}

}
