/*
 * Handles the server reply to adding a caller. A non-empty body is parsed with Gson into
 * AddCallerDTO, its encrypted name and phone number are decrypted, the caller is stored in
 * CallerCache, and the DTO goes to the UI callback. Errors are mapped through the inherited
 * parseError to exceptions with fixed messages. Every UI callback is posted to mHandler.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.api.util.OnmoEncription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.CallerCache;
import com.welleto.sdk.core.exception.RBTAuthException;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

public class AddCallerHandler extends AbstactBaseHandler {
	public String TAG = "AddCallerHandler";
	public IUIResponseHandler<AddCallerDTO> uiResponseHandler;

	public IConnector mConnector;

	/**
	 * Created in the constructor, so it posts to the Looper of the thread that built the handler;
	 * Android's Handler() throws if that thread has none.
	 */
	public Handler mHandler;
	

	public AddCallerHandler(IConnector connector, IUIResponseHandler<AddCallerDTO> uiResponseHandler) {
		
			
		this.uiResponseHandler = uiResponseHandler;
		this.mConnector = connector;
		mHandler = new Handler();
		
	}
	@SuppressWarnings("static-access")
    @Override
	public void handelException(final int responceCode, final RBTConnectorException exception) {

		// The exception message is read as a JSON error body. A null result means it had no
		// recognised code, and the original exception is then passed on unchanged.
		final String errorMsg = parseError(exception.getMessage());
		if (errorMsg != null) {
			// Known codes are replaced by exceptions with fixed messages from ResponseConstant:
			// 5003 for already-owned content, and 3000 with code 3000 for a missing subscriber or
			// an unsupported selection. An expired token gives an RBTAuthException with 3001, and
			// any other code becomes the message itself.
			if (errorMsg.equalsIgnoreCase(ResponseConstant.ResponseCode.SUBALREADYOWNSCONTENT.toString())) {
				mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                    	uiResponseHandler.handleException(new RBTConnectorException(
    							ResponseConstant.getString(5003)));
                    }
				});
			}
			 else if (errorMsg.equalsIgnoreCase(ResponseConstant.ResponseCode.SUBDOESNTEXIST.toString())) {
				mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(
    							ResponseConstant.getString(3000),
    							3000));
                    }
				});
				
			} else if (errorMsg.equalsIgnoreCase(ResponseConstant.ResponseCode.authentication_token_expired.toString())) {
				mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTAuthException(
    							ResponseConstant.getString(3001)));
                    }
				});
			}
			
			 else if (errorMsg.equalsIgnoreCase(ResponseConstant.ResponseCode.CONTENT_SELECTION_NOT_SUPPORTED.toString())) {
					mHandler.post(new Runnable() {

	                    @Override
	                    public void run() {
	                      uiResponseHandler.handleException(new RBTConnectorException(
	  							ResponseConstant.getString(3000),
	  							3000));
	                    }
					});
				}
			
			else {
				mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                       uiResponseHandler.handleException(new RBTConnectorException(
							errorMsg));
                    }
				});
			}
		} else {
			mHandler.post(new Runnable() {

                @Override
                public void run() {
                   uiResponseHandler.handleException(exception);
                }
			});
		}
	}

	@Override
	public void parser(int responseCode, final String result, Headers dataResponse) {

		if (! StringUtils.isEmpty(result)) {
			
			SDKLog.d(TAG, " parser response : " + result, Log.DEBUG);
			// Parsing, decryption and the cache write all run inside the posted Runnable, on the
			// handler's thread rather than the caller's.
			mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Gson gson = new Gson();
					AddCallerDTO addCallerDTO = null;
					try {
						addCallerDTO = gson.fromJson((String) result, AddCallerDTO.class);
					} catch (JsonParseException e) {
					}
					// An id of -1 is treated the same as a failed parse.
					if(addCallerDTO != null &&  addCallerDTO.getId() != -1)
					{
						SDKLog.d(TAG, Logger.message(" parser getId : ").append(addCallerDTO.getId())
								.append(
										"\n getName:").append(addCallerDTO.getName()).toString(), Log.DEBUG);
						CallerCache callerCache = new CallerCache();
						// Values are decrypted before saving, so both the cache and the UI
						// callback receive plain values.
						addCallerDTO.setName(OnmoEncription.decrypt(addCallerDTO.getName()));
						addCallerDTO.setPhonenumber(OnmoEncription.decrypt(addCallerDTO.getPhonenumber()));
						callerCache.saveCaller(mConnector.getApplicationContext(), addCallerDTO);
						uiResponseHandler.handleResponse(addCallerDTO);
					}
					else
					{
						// This posts a second message, so the failure reaches the UI after the
						// current Runnable ends. If the 4210 message is not a JSON error body,
						// parseError yields null and this exception is passed on as is.
						handelException(responseCode,
								new RBTConnectorException(ResponseConstant.getString(4210),
										4210));
					}
                }
			});
		} else {
			handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),
					4210));
		}
	}

}
