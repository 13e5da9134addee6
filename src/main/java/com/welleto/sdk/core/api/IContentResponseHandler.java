package com.welleto.sdk.core.api;

import com.welleto.sdk.core.exception.RBTConnectorException;

/**
 * IContentResponseHandler APIHandler used to get async response callbacks from the remote API call.
 * Every remote API call is performed in background and response from the same thread. 
 * For  UI clients or any Main Thread clients need to handle the response on UIThread 
 * for which an instance of Android Handler is required or it is to be handled by the respective handlers 
 * in particular parsers class.
 * @param <R> type of the response data.
 * @param <T> type of the content.
 */
public interface IContentResponseHandler<R, T> {

	/**
	 * This callback called when response is success from the Server for API call. 
	 * @param response This is response data returned by a API call.
	 * @param type Type of response like Albums,ChartWeekly ,etc..
	 * @return void
	 */
	public void handelResponse(R response , T type);

	/**
	 * This callback called when error is received from the server or some exception occurred.
	 * @param e is a RBTConnectorException exception with the Error Code or Messages.
	 * @return void
	 */


	public void handelException(RBTConnectorException e);

	/**
	 * Called with a response served from cache instead of the server. The arguments match
	 * handelResponse, so a client can tell the two sources apart only by which callback fires.
	 */
	public void handelCachedResponse(R response , T type);

	/**
	 * This callback gives the progress of the current Request initiated.
	 * @param progress This give the percentage of progress.
	 */
	public void handleProgress (int progress);


}
