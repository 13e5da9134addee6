/*
 * Turns a JSON array of user subscriptions into UserSubscriptionDTO objects, passing each element
 * to UpdateSubscriptionHandler.parseSubscription. parser updates AllowedSubscriptionCache with the
 * list, then posts it to the UI callback on mHandler's thread. An empty body reports error 4210
 * and an unparseable one 4000, both through handelException.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.AllowedSubscriptionCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetUserSubscriptionHandler implements IHTTPResponceParser {

	public String																		TAG			= GetUserSubscriptionHandler.class.getSimpleName();

	public Handler																		mHandler;
	public IConnector																mConnector;

	public final String																CREDITS					= "credits";
	public final String																ID							= "id";
	public final String																TYPE						= "type";
	public final String																START_DATE			= "start_date";
	public final String																END_DATE				= "end_date";
	public final String																CATALOG_SUBSCRIPTION_ID	= "catalog_subscription_id";
	public final String																AUTOMATIC_RENEWAL		= "automatic_renewal";
	public final String																STATUS					= "status";
	public final String																CREDIt_SOURCE			= "credit_source";
	public final String																CREDIt_SOURCE_ID		= "credit_source_id";
	public final String																AVAILABLE				= "available";
	public final String																COUNT						= "count";
	public final String																RESTRICTIONS		= "restrictions";
	
	public final String																VALUES					= "values";
	

	public IUIResponseHandler<ArrayList<UserSubscriptionDTO>>	uiResponseHandler;

	/**
	 * new Handler() binds to the Looper of the constructing thread, so this must run on a thread
	 * that has one, and callbacks run there.
	 */
	public GetUserSubscriptionHandler(IConnector connector,
			IUIResponseHandler<ArrayList<UserSubscriptionDTO>> aUiResponseHandler) {
		uiResponseHandler = aUiResponseHandler;
		mConnector = connector;
		mHandler = new Handler();

	}

	@Override
	public void handelException(int responseCode,
			final RBTConnectorException aException) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handleException(aException);

			}
		});
	}

	/**
	 * The body must be a top-level JSON array. Each element is passed to parseSubscription as a
	 * string, in order. A JSONException anywhere returns null, dropping entries already parsed.
	 * "[]" yields an empty list.
	 */
	public ArrayList<UserSubscriptionDTO> parse(String aResponseStr) {
		ArrayList<UserSubscriptionDTO> list = new ArrayList<UserSubscriptionDTO>();
		try {

			JSONArray jsonArray = new JSONArray(aResponseStr);
			UpdateSubscriptionHandler responseHandler = new UpdateSubscriptionHandler();
			for (int index = 0; index < jsonArray.length(); index++) {

				list.add(responseHandler.parseSubscription(jsonArray
						.getString(index)));

			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	@Override
	public void parser(int response, final String httpResponseStr,
			Headers aHttpResponse) {

		if (!StringUtils.isEmpty(httpResponseStr)) {

			final ArrayList<UserSubscriptionDTO> response2 = parse(httpResponseStr);
			// Only null counts as failure, so an empty list still updates the cache and reaches
			// the UI as a success.
			if (response2 != null) {

				// The cache is updated on the calling thread before the result is posted, so the
				// UI callback sees the updated cache.
				new AllowedSubscriptionCache()
						.updateSubscriptionUserAlreadySubscribe(
								mConnector.getApplicationContext(), response2);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handleResponse(response2);

					}
				});

			} else {
				SDKLog.d("com.onmobile.client.core.api.impl.GetUserSubscriptionHandler.java.parser(httpResponseStr)",
						"GetUserSubscriptionHandler response is null or empty:", Log.DEBUG);
				handelException(response, new RBTConnectorException(
						ResponseConstant
								.getString(4000),
						4000));
			}

		} else {
			handelException(response, new RBTConnectorException(
					ResponseConstant
							.getString(4210),
					4210));

		}

	}
}
