/*
 * Builds credentials in a fresh map of its own, so unlike the parent classes there is no "MSISDN"
 * key. When a context is set and the overwrite_mdn string resource is available, that string is
 * used in preference to the telephony number.
 */
package com.welleto.sdk.core.api.auth.smp;

import android.app.Activity;

import app.resources.AppRes;
import app.util.Logger;

import com.welleto.sdk.core.api.auth.smp.support.UserCredentialException;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Concrete implementation of UserCredentialStrategy. The MSISDN is taken from the overwrite_mdn resource when available.
 */
public class MSISDNOverwriteCredentialStrategy extends MSISDNAndDeviceIDUserCredentialStrategy {
	public static final String sTag = "MDNOverwriteCredStrat";

	@Override
	public Map<String, String> getUserCredentials(Activity activity) throws UserCredentialException {
		
		Map<String, String> kvPairs = new HashMap<String, String>();
		
		String imei = null;
		String msisdn = null;
		
		// Any exception from the telephony lookups, including one caused by a null context, is
		// swallowed and leaves both values null.
		try
		{
			imei = getDeviceID();
			msisdn = getMSISDN();
		}
		catch(Exception e)
		{
			
		}
		
		Logger.log("Phone IMEI: ", imei);
		
		if((mApplicationContext != null) && (mApplicationContext.getResources().getString(AppRes.overwrite_mdn) != null))
		{
			kvPairs.put("msisdn", mApplicationContext.getResources().getString(AppRes.overwrite_mdn));
		}
		else
		{
			kvPairs.put("msisdn", msisdn);
		}
		
		kvPairs.put("meid", imei);


		
		// Only the MSISDN is required; "meid" may be stored as null.
		if(kvPairs.get("msisdn") == null){
			throw new UserCredentialException("MSISDN is null");
		}
		
		return kvPairs;
		
	}

}
