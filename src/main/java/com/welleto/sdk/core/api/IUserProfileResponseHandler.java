package com.welleto.sdk.core.api;

import com.welleto.sdk.core.exception.RBTConnectorException;

/* 
 * @param <R> type of response that needs to be notified.
 */
public interface IUserProfileResponseHandler<R> {


	public void handleResponse(R response);
	public void handleException(RBTConnectorException e);
	public void handleProgress (int progress);
	/**
	 * Receives a profile served from cache instead of a fresh server response.
	 */
	public void handleCache(R response);

}
