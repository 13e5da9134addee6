package com.welleto.sdk.core.client;

/**
 * Holds the token of the signed-in user.
 */
public class UserCredentials {

	public String token;

	public UserCredentials(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
