package com.welleto.sdk.core.api.auth.smp;

import android.app.Activity;

import com.welleto.sdk.core.api.auth.smp.support.UserCredentialException;

import java.util.Map;

public interface UserCredentialStrategy {
	/**
	 * Interface fields are implicitly public static final, so these constants are shared by every
	 * implementation.
	 */
	public int TOKEN_MESSAGE_FAILURE_GPRS = -1;
	public int TOKEN_MESSAGE_FAILURE = 0;
	public int TOKEN_MESSAGE_SUCCESS = 1;
	public int TOKEN_MESSAGE_CANCEL = 2;

	/**
	 * Retrieves the user credentials.
	 * @return key value pairs of user credentials
	 * @throws UserCredentialException if the credentials cannot be retrieved
	 */
	Map<String, String> getUserCredentials(Activity activity) throws UserCredentialException;
	
	/**
	 * Retrieves the user credentials and reports them to the given callback.
	 * @param activity
	 * @param callback
	 */
	void getUserCredentialsNonBlocking(Activity activity, UserCredentialResultsResponder callback);

	/**
	 * returns true if strategy requires mobile network connectivity in order to function.
	 * @return
	 */
	boolean requiresMobileNetwork();
	
	/**
	 * The two failure overloads let implementations report checked and runtime errors separately.
	 */
	public interface UserCredentialResultsResponder{
		void userCredentialsRetrieved(Map<String, String> kvPairs);
		void userCredentialFailure(UserCredentialException e);
		void userCredentialFailure(RuntimeException e);
	}
}
