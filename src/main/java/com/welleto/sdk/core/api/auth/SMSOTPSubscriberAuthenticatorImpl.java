/*
 * Runs SMS OTP sign-in in two steps. registerUser asks the server to generate an OTP for a number.
 * verifyUser submits the OTP and, on success, caches the number and token and starts the user
 * session before notifying the caller. Generation results pass through the shared handler field
 * into the callback saved by registerUser, while verification uses its own callback on each call.
 */
package com.welleto.sdk.core.api.auth;

import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.auth.otp.ISMSOTPSubscriberAuthenticator;
import com.welleto.sdk.core.api.auth.receiver.IncomingSMSRecieverHandler;
import com.welleto.sdk.core.client.EAuthenticatorType;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;

public class SMSOTPSubscriberAuthenticatorImpl extends ASubscriberAuthenticator  implements ISMSOTPSubscriberAuthenticator{
	
	public static final String TAG = "SMSOTPSubAuthenticator";
	/**
	 * Callback of the latest registerUser call; a later call replaces it, so a pending generation
	 * result goes to the newer callback.
	 */
	public IUIResponseHandler<Response> uiResponseHandler ;
	public IncomingSMSRecieverHandler mReciever;


	@Override
	public EAuthenticatorType getAuthenticatorType() {
		return EAuthenticatorType.SMS_OTP_AUTHENTICATOR ;
	}

	@Override
	public void registerUser(String number,IUIResponseHandler<Response> responseHandler) {
		uiResponseHandler = responseHandler;
		try {
			// The inner handler is passed instead of responseHandler, so the result goes through
			// its logic first; exceptions thrown while starting the request are only printed.
			new GenerateOTP(connector,number,handler).registerUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void verifyUser(final String localNumber, final String msisdnWithCountryCode, String otp,
			final IUIResponseHandler<Response> uiResponseHandler) {
		try {
			// Validation is sent with localNumber, while msisdnWithCountryCode is used only when
			// caching.
			new ValidateOTP(connector, localNumber, otp, new IUIResponseHandler<Response>() {
				
				@Override
				public void handleResponse(Response response) {
					// Code 2000 is success, and its result string holds the server's token. The
					// token is cached with both number forms before the session is initialised and
					// the caller is told.
					if(response.getResultCode() == 2000){
						UserProfileCache cache = new UserProfileCache();
						cache.cacheUserNumber(connector.getApplicationContext(),msisdnWithCountryCode,localNumber,response.getResultString());
						getConnector().initRBTUserSession();
						uiResponseHandler.handleResponse(response);
					}else{
						// Any other code reaches the caller as an exception carrying that code and
						// string.
						uiResponseHandler.handleException(new RBTConnectorException(response.getResultString(), response.getResultCode()));
						
					}
				}
				
				@Override
				public void handleProgress(int progress) {
				}
				
				@Override
				public void handleException(RBTConnectorException e) {
						uiResponseHandler.handleException(e);
				}
			}).verifyUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public IUIResponseHandler handler  = new IUIResponseHandler<Response>() {
		
		@Override
		public void handleResponse(Response response) {
			if(response.getResultCode() == 2000){
				String shortCode = null ;
				if(getConnector() != null && getConnector().getConfig("SMS_SHORT_CODE") != null){
					shortCode = getConnector().getConfig("SMS_SHORT_CODE").trim();

				}
			}
			// Every response reaches the saved callback, whatever its result code.
			uiResponseHandler.handleResponse(response);
			
		}
		
		@Override
		public void handleProgress(int progress) {
		}
		
		@Override
		public void handleException(RBTConnectorException e) {
			uiResponseHandler.handleException(e);
		}
	};


	@SuppressWarnings("rawtypes")
	private void registerSmsReceiver(String shortCode){
		try {
			mReciever = new IncomingSMSRecieverHandler(shortCode);
			IntentFilter mFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			mFilter.setPriority(Integer.MAX_VALUE);
			connector.getApplicationContext().registerReceiver(mReciever,mFilter);
		} catch(ReceiverCallNotAllowedException e){
			mReciever= null;
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			mReciever = null;
			 e.printStackTrace();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}


	/* (non-Javadoc)
	 * @see com.welleto.sdk.core.api.auth.otp.ISMSOTPSubscriberAuthenticator#UnRegisterSmsReciever()
	 */
	@Override
	public void UnRegisterSmsReciever(){
		// Only an existing receiver is unregistered, and clearing it afterwards makes repeated
		// calls do nothing; an IllegalArgumentException from the context is caught.
		if(mReciever != null && connector != null){
			try {
				connector.getApplicationContext().unregisterReceiver(mReciever);
				mReciever = null;
			}catch(IllegalArgumentException e){
				 e.printStackTrace();
			 }

		}
	}

}
