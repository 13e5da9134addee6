/*
 * Parses the reply to an OTP validation request and delivers a Response or an exception to the
 * IUIResponseHandler. Each callback is posted through an Android Handler created on the
 * constructing thread, which therefore needs a Looper.
 */
package com.welleto.sdk.core.api.auth;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOTPHandler implements IHTTPResponceParser {



	public Handler mHandler;
	public IUIResponseHandler<Response> uiResponseHandler;
	public IConnector mConnector;

	public ValidateOTPHandler(IConnector conn,IUIResponseHandler<Response> responseHandler){
		uiResponseHandler = responseHandler;
		mConnector = conn;
		mHandler = new Handler();

	}

	@Override
	public void handelException(int error, final RBTConnectorException e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				uiResponseHandler.handleException(e);
			}
		});
	}

	@Override
	public void parser(int httpCode, String jsonData, Headers httpResponse) {

		if(httpCode == 200){
			try {
				JSONObject obj = new JSONObject(jsonData);
				// The token stays null when the body has no "token" key, and the reply is still
				// reported as code 2000.
				String token = null;
				if(obj.has("token")){
					token = obj.getString("token");
				}
				// The result string carries the token rather than a message, so for
				// {"token":"abc"} the caller gets code 2000 with "abc".
				final Response response = new Response(2000, token);
				
				SDKLog.d( "GetSubscriberRegisterHandler", " got the response callback---->"
						+ response, Log.DEBUG);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handleResponse(response);	
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON is reported like a failed status, as code 4000,
				// through the same posted path.
				handelException(4000, new RBTConnectorException(ResponseConstant.getString(4000),4000));
			}
		}else{
			handelException(4000, new RBTConnectorException(ResponseConstant.getString(4000),4000));
		}

	}
}
