/*
 * Checked exception that a credential strategy throws when it cannot produce credentials, for
 * example when the device ID or the MSISDN is null.
 */
package com.welleto.sdk.core.api.auth.smp.support;

public class UserCredentialException extends Exception {
	public static final long serialVersionUID = 1L;

	public UserCredentialException(){
		super();
	}
	
	public UserCredentialException(String message){
		super(message);
	}
	
	public UserCredentialException(Throwable t){
		super(t);
	}
	
	public UserCredentialException(String message, Throwable t){
		super(message, t);
	}
}
