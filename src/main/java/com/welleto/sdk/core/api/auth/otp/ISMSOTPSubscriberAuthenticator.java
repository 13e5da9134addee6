/*
 * Declares SMS one-time-password subscriber authentication on top of ISubscriberAuthenticator:
 * register a mobile number, verify it with a token, and unregister an SMS receiver, with results
 * reported through IUIResponseHandler.
 */
package com.welleto.sdk.core.api.auth.otp;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.client.ISubscriberAuthenticator;
import com.welleto.sdk.core.responce.Response;

public interface ISMSOTPSubscriberAuthenticator extends ISubscriberAuthenticator{


	
	  public void registerUser(String mobile,IUIResponseHandler<Response> responseHandler);

	  public void verifyUser(String mobile,String msisdn,String token,IUIResponseHandler<Response> responseHandler);
	
	  void UnRegisterSmsReciever();
	
}
