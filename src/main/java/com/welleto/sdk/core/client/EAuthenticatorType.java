package com.welleto.sdk.core.client;

/**
 * Types of authenticators supported by the SDK. The same is supported by the
 * Connector and the connector will built an instance of the required
 * authenticator. The SDK client will only have to call the authenticate method
 * on the obtained instance.
 * 
 */
public enum EAuthenticatorType {
	/**
	 * The only constant. Connector registers the SMS OTP implementation as its sole authenticator.
	 */
	SMS_OTP_AUTHENTICATOR
}
