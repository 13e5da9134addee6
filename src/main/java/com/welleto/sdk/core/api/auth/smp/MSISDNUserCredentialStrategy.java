/*
 * Supplies credentials from the phone's own line number, read through TelephonyManager. It needs
 * an application context set through setContext before use, which
 * UserCredentialStrategies.getInstance provides.
 */
package com.welleto.sdk.core.api.auth.smp;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.welleto.sdk.core.api.auth.smp.support.UserCredentialException;

import java.util.HashMap;
import java.util.Map;

public class MSISDNUserCredentialStrategy extends AbstractUserCredentialStrategy implements RequiresApplicationContext{

	public Context mApplicationContext;
	
	@Override
	public void setContext(Context c){
		mApplicationContext = c;
	}
	
	/**
	 * Removes every "+" and keeps the last 10 characters; for example, "+15551234567" becomes
	 * "15551234567" and then "5551234567". Shorter numbers are returned unchanged.
	 */
	public String getMSISDN(){
		TelephonyManager tm = (TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null){
			return null;
		}
		String msisdn = tm.getLine1Number();
		
		if (msisdn==null){
			return null;
		}
		msisdn = msisdn.replace("+", "");
		
		if(msisdn.length()>10){
			msisdn = msisdn.substring(msisdn.length()-10);
		}
		
		return msisdn;

	}
	
	@Override
	public Map<String, String> getUserCredentials(Activity activity) throws UserCredentialException {
		Map<String, String> kvPairs = new HashMap<String, String>();
		// Both key spellings map to the same number, which may be null.
		kvPairs.put("MSISDN", getMSISDN());
		kvPairs.put("msisdn", getMSISDN());
		return kvPairs;
	}
	

	@Override
	public void getUserCredentialsNonBlocking(Activity callerActivity, UserCredentialResultsResponder callback) {
		// Runs synchronously on the caller's thread; both checked and runtime failures go to the
		// callback instead of being thrown to the caller.
		try {
			callback.userCredentialsRetrieved(getUserCredentials(callerActivity));
		} catch (UserCredentialException e) {
			callback.userCredentialFailure(e);
		} catch (RuntimeException e) {
			callback.userCredentialFailure(e);
		}
	}
	
	@Override
	public final boolean requiresMobileNetwork() {
		return super.requiresMobileNetwork();
	}
}
