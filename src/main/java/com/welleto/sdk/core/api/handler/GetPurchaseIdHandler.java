/*
 * Extracts a purchase id from a JSON response and hands it to the UI handler wrapped in a Response
 * with code 200. A missing id is reported as 4210 and an empty body as 4000. Every error is first
 * rewritten in handelException by matching substrings of its message, then posted on the Handler's
 * thread.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONObject;

public class GetPurchaseIdHandler extends AbstactBaseHandler {

	public IUIResponseHandler<Response> uiResponseHandler;
	public Handler 		mHandler;
	public String 			TAG = GetPurchaseIdHandler.class.getSimpleName();
	public static final String	PURCHASE_ID		= "purchase_id";
    /**
     * Set by each handelException call and read by the runnable that call posts.
     */
    public RBTConnectorException exception =  null;
	
	
	public GetPurchaseIdHandler(IConnector p_IConnector,IUIResponseHandler<Response> p_IuiResponseHandler) {
		this.uiResponseHandler = p_IuiResponseHandler;
		mHandler = new Handler();
	}

	@Override
	public void handelException(final int p_ResponseCode,final RBTConnectorException p_exception) {
		if (p_exception != null && p_exception.getMessage() != null){
			String toErrorStr = p_exception.getMessage();
			// Matching is a case-sensitive substring search: an expired-token marker in upper
			// case, and a terminated subscription in lower case.
			if (toErrorStr.contains("AUTHENTICATION_TOKEN_EXPIRED")){
				exception = new RBTConnectorException(ResponseConstant.ResponseCode.authentication_token_expired.toString() , 
						ResponseConstant.ResponseCode.authentication_token_expired.getNumVal());
			}
			else if (toErrorStr.contains("subscription_terminated")){
				exception = new RBTConnectorException(ResponseConstant.ResponseCode.SUBDOESNTEXIST.toString() , 
						ResponseConstant.ResponseCode.SUBDOESNTEXIST.getNumVal());
			}
			else{
				// Other errors get GENERAL_ERROR's number with a message chosen by HTTP status:
				// 503 gets the generic 4000 text, while 404 gets the description that
				// getResponceDescription returns for the message.
				if (p_ResponseCode >= 500){
					exception = new RBTConnectorException(ResponseConstant.getString(4000), 
							ResponseConstant.ResponseCode.GENERAL_ERROR.getNumVal());
				}
				else{
					exception = new RBTConnectorException(getResponceDescription(toErrorStr) , 
							ResponseConstant.ResponseCode.GENERAL_ERROR.getNumVal());
				}
			}
				
		}
		else {
			// A null exception, or one without a message, is posted unchanged.
			exception = p_exception;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				uiResponseHandler.handleException(exception);
			}
		});
	}

	 
	public String parse(String p_Response) {
		String _PurchaseId = null;
		try{
			JSONObject _ObjectResponse = new JSONObject(p_Response);
			// A missing key or a body that is not a JSON object leaves the id null, so parse
			// returns null on any failure.
			if(_ObjectResponse.has(PURCHASE_ID)){
				 _PurchaseId = _ObjectResponse.getString(PURCHASE_ID);
			}	
		} catch (Exception e) {
			return _PurchaseId;
		}
		SDKLog.d(TAG, "returning the trackPurchaseId results-->"+_PurchaseId, Log.DEBUG);
		return _PurchaseId ;
	}

	
	@Override
	public void parser(final int p_responseCode,final String p_Response, Headers p_Response2) {
		if(!StringUtils.isEmpty(p_Response)){
			final String _purchaseId = parse(p_Response);
			if (_purchaseId!=null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// 200 is a fixed success code, not the HTTP status received.
						uiResponseHandler.handleResponse(new Response(200,_purchaseId));
					}
				});
			} else {
				SDKLog.d(TAG, "parser response is null or empty: ", Log.DEBUG);
				handelException(p_responseCode, new RBTConnectorException(ResponseConstant.getString(4210), 4210));
			}
		}else{
			handelException(p_responseCode, new RBTConnectorException(ResponseConstant.getString(4000), 4000));
		}
		
	}

}
