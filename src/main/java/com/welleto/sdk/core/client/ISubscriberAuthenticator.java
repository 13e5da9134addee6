package com.welleto.sdk.core.client;

/**
 * This interface defined the contract to authenticate the client. The
 * authentication is highly dependent on the operator and the SDK will have to
 * support different implementation. Hence the same is connector specific
 * authenticators will be built. During connector creation the default
 * authenticator will be provided. The client can also call different
 * authenticators as requried to obtain the user session.
 * 
 */
public interface ISubscriberAuthenticator {

	/**
	 * Return the type of authenticator
	 * 
	 * @return
	 */
	public EAuthenticatorType getAuthenticatorType();
}
