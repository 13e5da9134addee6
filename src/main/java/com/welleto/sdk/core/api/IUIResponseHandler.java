package com.welleto.sdk.core.api;

import com.welleto.sdk.core.exception.RBTConnectorException;

/**
 * IUIResponseHandler APIHandler used to get async response callbacks from the remote API call.
 * Every remote API call is performed in background and  response is give from the same thread. 
 * For the UI clients need to handle the response on UIThread for which Android Handler in required 
 * Or it is to be handled by the respective handlers in particular parsers class propagate the exception or error on main thread.
 * @param <R> type of response that needs to be notified.
 */


public interface IUIResponseHandler<R> {
	/**
	 * This callback called when response is success from the Server for API call. 
	 * @param response This is response data returned by a API call.
	 * @return void
	 */
	public void handleResponse(R response);

	/**
	 * This callback called when error is received from the server or some exception occurred.
	 * @param e is a RBTConnectorException exception with the Error Code or Messages.
	 * @return void
	 */

	public void handleException(RBTConnectorException e);

	/**
	 * This callback gives the progress of the current Request initiated.
	 * @param progress This give the percentage of progress.
	 * @return void
	 */
	public void handleProgress (int progress);
}
