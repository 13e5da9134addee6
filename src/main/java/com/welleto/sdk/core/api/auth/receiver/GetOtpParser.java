package com.welleto.sdk.core.api.auth.receiver;

import com.welleto.sdk.core.connector.IConnector;

/**
 * 
 * Class is used to parse the incoming message.
 * 
 * 
 */
public class  GetOtpParser {

    public static final String TAG = "GetOtpParser";

    /**
     * Returns the last six characters when the message contains the configured SMS_PREFIX_TEXT.
     * Returns null when the message is null, the prefix is not configured, or the prefix is
     * absent.
     */
    public String parseOtpresponse(String otpResponse, IConnector smsApi) {

	String smsPrfix = null;
	if (smsApi.getConfig("SMS_PREFIX_TEXT") != null) {
	    //If getConfig content contains uninformal chars. trim.
	    smsPrfix = smsApi.getConfig("SMS_PREFIX_TEXT").trim();
	}

	// The OTP is taken from the last 6 characters of the message
	if (otpResponse != null && smsPrfix != null && otpResponse.contains(smsPrfix)) {
	    otpResponse = otpResponse.substring(otpResponse.trim().length() - 6);
	} else {
	    otpResponse=null;
	}
	return otpResponse;
    }

}
