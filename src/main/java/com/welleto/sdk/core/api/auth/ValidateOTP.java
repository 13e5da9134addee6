/*
 * Sends an OTP validation request. The subscriber number and OTP are serialised into a JSON POST
 * body with fixed privacy and terms version fields, and the store ID is sent as a request
 * parameter. The reply goes to ValidateOTPHandler, which returns the token to the callback.
 */
package com.welleto.sdk.core.api.auth;

import com.google.gson.Gson;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.RBTAPIBaseHandler;
import com.welleto.sdk.core.api.json.MSISDNDTO;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;

import java.util.HashMap;
import java.util.Map;

public class ValidateOTP extends RBTAPIBaseHandler {


	public IUIResponseHandler<Response> mHandler;
	public IConnector mConnector;
	public String mOTP,mSubscriberID;

	public ValidateOTP(IConnector conn, String number,String otp,IUIResponseHandler<Response> ihandler){
		super(conn,"authentication/otp/validate");
		mOTP = otp;
		mSubscriberID = number;
		mConnector = conn;
		mHandler = ihandler;

	}


	private String getData() {
		Gson mapper = new Gson();
		MSISDNDTO dto = new MSISDNDTO();

		if(mSubscriberID != null ){
			// Every plus sign is dropped, so "+4412345" becomes "4412345"; a null number or OTP
			// leaves that field unset.
			mSubscriberID = mSubscriberID.replace("+", "");
			dto.setMsisdn(mSubscriberID);
		}
		
		if(mOTP != null)
			dto.setPin(mOTP);
		
		// Both versions are sent as "1" on every request, whatever the input.
		dto.setPrivacy_version("1");
		dto.setTnc_version("1");
		
		String jsonOBject = mapper.toJson(dto);
		return jsonOBject;
	}


	@Override
	public String getBaseAPIURL() {

		return getStoreBaseURL();
	}

	public IRequestPacket getRequestPacket() {
		IRequestPacket packet = new RequestPacket();
		packet.setUrl(getBaseAPIURL().concat("?"));
		Map<String, String> map = new HashMap<String, String>();
		packet.setMethod("post");
		map.put("store_id", getStoreID() );
		packet.setData(getData());
		packet.setRequestParam(map);
		return packet;
	}

	/**
	 * The result comes back asynchronously through the handler, not as a return value.
	 */
	public void verifyUser() {
		initAPIRequest(getRequestPacket(), new ValidateOTPHandler(mConnector,mHandler));


	}


}
