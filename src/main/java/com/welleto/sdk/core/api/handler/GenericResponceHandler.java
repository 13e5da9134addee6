package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

/**
 * Passes the server response to the UI when the HTTP response code is 200 or
 * 202, and an error otherwise.
 * 
 */
public class GenericResponceHandler implements IHTTPResponceParser {
	public String TAG = "GenericResponceHandler";

	/**
	 * Callback to be implemented by UI in order to receive the response. All
	 * the response/errors will be passed to THE UI through this callback object
	 */
	public IUIResponseHandler<Response> uiResponseHandler;

	public IConnector mConnector;

	public Handler mHandler;

	/**
	 * Constructor of the GenericResponceHandler.
	 * 
	 * @param connector
	 *            the connector in use
	 * @param uiResponseHandler
	 *            the UI callback
	 */
	public GenericResponceHandler(IConnector connector,
			IUIResponseHandler<Response> uiResponseHandler) {
		this.uiResponseHandler = uiResponseHandler;
		this.mConnector = connector;
		// Callbacks run on the Looper of the constructing thread, so create this handler on the
		// thread that should receive them.
		mHandler = new Handler();
	}

	/**
	 * Passes the given exception to the UI callback on the handler's thread.
	 * 
	 * @param responseCode
	 * @param exception
	 *            - the exception to pass
	 */
	@Override
	public void handelException(int responseCode,
			final RBTConnectorException exception) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handleException(exception);
			}
		});

	}

	/**
	 * parse the incoming message and set to the component
	 * 
	 * @param responseCode
	 *            - int the HTTP response code
	 * @param result
	 *            - String the message retrieved from sever
	 * @param dataResponse
	 *            - the HTTP details received from server.
	 */
	@Override
	public void parser(int responseCode, final String result,
			Headers dataResponse) {

		// A 202 is treated like a 200. The body is not checked and may be empty or null.
		if (responseCode == 200 || responseCode == 202) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					uiResponseHandler.handleResponse(new Response(responseCode,
							result));
				}
			});
		} else {
			// Every other code, including other 2xx codes such as 204, becomes error 4000 and the
			// body is dropped.
			SDKLog.d(TAG, "response is null or empty:", Log.DEBUG);
			handelException(responseCode,
					new RBTConnectorException(ResponseConstant
							.getString(4000),
							4000));
		}
	}

}
