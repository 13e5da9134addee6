/*
 * Extends the MSISDN strategy so the credentials also carry the telephony device ID under "meid",
 * and throw when either the device ID or the number is missing.
 */
package com.welleto.sdk.core.api.auth.smp;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.welleto.sdk.core.api.auth.smp.support.UserCredentialException;

import java.util.Map;

public class MSISDNAndDeviceIDUserCredentialStrategy extends MSISDNUserCredentialStrategy{

	/**
	 * Returns null when the telephony service is unavailable; the context must be set through
	 * setContext before this is called.
	 */
	public String getDeviceID(){
		TelephonyManager tm = (TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null){
			return null;
		}
		String deviceid = tm.getDeviceId();
		
		if (deviceid==null){
			return null;
		}
		return deviceid;

	}

	@Override
	public Map<String, String> getUserCredentials(Activity activity) throws UserCredentialException {
		
		Map<String, String> kvPairs = super.getUserCredentials(activity);
			
		String deviceID = getDeviceID();
		String msisdn = getMSISDN();
		
		// This check runs after the superclass map is built, so a missing number is rejected here
		// even though the parent accepts null values.
		if(deviceID == null || msisdn == null){
			throw new UserCredentialException("MEID or MSISDN is null");
		}
		
		kvPairs.put("meid", deviceID);
		kvPairs.put("msisdn", msisdn);
		
		return kvPairs;
	}
}
