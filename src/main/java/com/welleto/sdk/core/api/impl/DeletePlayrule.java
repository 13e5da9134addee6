/*
 * Deletes one of the subscriber's play rules by sending a DELETE with no body to
 * ringback/subs/playrules/<id>, with cred.token and store_id as query parameters. delete builds
 * the packet and passes it, with a SetRBTHandler for the reply, to initAPIRequest.
 */
package com.welleto.sdk.core.api.impl;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.SetRBTHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;

import java.util.HashMap;
import java.util.Map;

public class DeletePlayrule extends RBTAPIBaseHandler {
	public IConnector mConnector;
	public final String TAG = "DeletePlayrule";
	public IUIResponseHandler<Response> mHandler;
	public String mPlayruleID;
	public String mSubscriberID;

	public DeletePlayrule(IConnector handler, String subsID, String playruleID,
			IUIResponseHandler<Response> responseHandler) {
		super(handler, "ringback/subs/playrules");
		this.mPlayruleID = playruleID;
		this.mSubscriberID = subsID;
		mHandler = responseHandler;
		mConnector = handler;
	}

	public void delete() {
		// The handler's track id argument is the string "0", built from "" + 0, because no track
		// is involved in this request.
		SetRBTHandler rbtHandler = new SetRBTHandler(mConnector, "" + 0,
				mHandler);
		initAPIRequest(getRequestPacket(), rbtHandler);
	}

	public RequestPacket getRequestPacket() {
		RequestPacket packet = new RequestPacket();
		String url = getBaseAPIURL();
		StringBuilder urlBuilder;
		// With base URL U and play rule id "7" the URL is U/7?; a null id leaves U?, addressing
		// the play rules path itself.
		if (mPlayruleID != null) {
			urlBuilder = new StringBuilder(url);
			urlBuilder.append("/").append(mPlayruleID);
			url = urlBuilder.toString();
		}
		urlBuilder = new StringBuilder(url);
		urlBuilder.append("?");
		url = urlBuilder.toString();
		packet.setUrl(url);

		Map<String, String> postParam = new HashMap<String, String>();
		// No body is set; the rule is identified only by the URL path.
		packet.setMethod("delete");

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
