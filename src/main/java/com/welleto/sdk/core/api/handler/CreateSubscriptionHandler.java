/*
 * Passes a subscription reply to the UI: a non-empty body is wrapped together with its HTTP code
 * in a Response, and an empty one is reported as an error with message 4210. Both paths post to
 * mHandler, so callbacks run on the thread that built the handler. parse is a separate helper that
 * makes one entry per item in a JSON reply.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateSubscriptionHandler implements IHTTPResponceParser {
	public String TAG = "CreateSubscriptionHandler";

	public IUIResponseHandler<Response> uiResponseHandler;

	public IConnector mConnector;

	public Handler mHandler;

	/**
	 * JSON key of the array that parse walks.
	 */
	public static final String ITEMS = "items";

	public CreateSubscriptionHandler(IConnector connecotr, IUIResponseHandler<Response> uiResponseHandler) {
		this.uiResponseHandler = uiResponseHandler;
		this.mConnector = connecotr;
		mHandler = new Handler();
	}

	@Override
	public void handelException(int responseCode, final RBTConnectorException exception) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handleException(exception);
			}
		});

	}

	/**
	 * Builds one empty track entry per element of the "items" array.
	 * 
	 * @param resultString
	 * @param string
	 * @return the entries, or null if the JSON cannot be read
	 */
	public ArrayList<ITrackStore> parse(String resultString, String string) {
		// Holds one TrackStoreDTO per element of "items", none of them filled from the JSON; a
		// body without "items" gives an empty list.
		ArrayList<ITrackStore> trackStoreInfos = new ArrayList<ITrackStore>();
		try {
			JSONObject jsonObject = new JSONObject(resultString);

			if (jsonObject.has(ITEMS)) {
				JSONArray jsonitem = new JSONArray(jsonObject.getString(ITEMS));

				for (int i = 0; i < jsonitem.length(); i++) {
					ITrackStore trackStore = new TrackStoreDTO();
					// The element is fetched only as a check: a non-object element throws, and the
					// catch turns the whole result into null.
					jsonitem.getJSONObject(i);

					trackStoreInfos.add(trackStore);

				}
			}
		} catch (Exception e) {
			// Malformed JSON also ends up here, so callers must tell null (unreadable) apart from
			// an empty list (no items).
			return null;
		}
		SDKLog.d(TAG, "returing the results", Log.DEBUG);
		return trackStoreInfos;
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
	public void parser(int responseCode, final String result, Headers dataResponse) {

		if (! StringUtils.isEmpty(result)) {
			if (result != null) {
				// The HTTP code is not checked here: any non-empty body, whatever its status,
				// reaches handleResponse together with that code.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handleResponse(new Response(responseCode, result));
					}
				});
				SDKLog.d(TAG, " parser response : " + result, Log.DEBUG);
			} else {
				SDKLog.d(TAG, "parser response is null or empty:", Log.DEBUG);
				handelException(responseCode,
						new RBTConnectorException(ResponseConstant.getString(4000),
								4000));
			}

		} else {
			handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),
					4210));
		}
	}

}
