/*
 * Parses the server's reply to a subscription update and reports the outcome to a UI callback
 * through an Android Handler. parser() accepts a reply only when the parsed subscription's status
 * equals "canceled", ignoring case. It then writes that subscription into AllowedSubscriptionCache
 * and posts it to handleResponse. An empty body, any other reply or a connector exception goes
 * through handelException, which posts handleException instead. The two-argument constructor must
 * be used before parser or handelException, since the no-argument one leaves mHandler,
 * uiResponseHandler and mConnector null.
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
import org.json.JSONObject;

public class UpdateSubscriptionHandler implements IHTTPResponceParser {

	public String TAG = "SubscriptionHandler";

	/**
	 * Created in the constructor; every UI callback in this class is posted through it rather than
	 * called directly.
	 */
	public Handler mHandler = null;
	public IUIResponseHandler<UserSubscriptionDTO> uiResponseHandler = null;
	/**
	 * JSON keys read by parseSubscription; ID, TYPE, START_DATE and END_DATE are reused at the top
	 * level, inside the first credit and inside the first restriction.
	 */
	public final String CREDITS = "credits";
	public final String ID = "id";
	public final String TYPE = "type";
	public final String START_DATE = "start_date";
	public final String END_DATE = "end_date";
	public final String CATALOG_SUBSCRIPTION_ID = "catalog_subscription_id";
	public final String AUTOMATIC_RENEWAL = "automatic_renewal";
	public final String STATUS = "status";
	public final String CREDIt_SOURCE = "credit_source";
	public final String CREDIt_SOURCE_ID = "credit_source_id";
	public final String AVAILABLE = "available";
	public final String COUNT = "count";
	public final String RESTRICTIONS = "restrictions";
	public final String VALUES = "values";
	public IConnector mConnector;
	/**
	 * Key of the server error sub-code that parseError looks for in an exception message.
	 */
	public static final String ERROR_SUBCODE = "sub_code";

	public UpdateSubscriptionHandler(IConnector connector,
			IUIResponseHandler<UserSubscriptionDTO> handler) {
		uiResponseHandler = handler;
		mConnector = connector;
		// A no-argument Handler binds to the constructing thread's Looper, so this constructor
		// must run on a thread that has one, and callbacks later run on that thread.
		mHandler = new Handler();
	}

	public UpdateSubscriptionHandler() {
	}

	/**
	 * Returns true only when the text is a JSON object whose status is "canceled" in any letter
	 * case; malformed JSON or a missing status gives false.
	 */
	private boolean parse(String responce) {

		try {

			JSONObject jsonObject = new JSONObject(responce);
			if (jsonObject.has(STATUS)) {
				return jsonObject.getString(STATUS).equalsIgnoreCase("canceled");

			}

		} catch (Exception e) {
			return false;
		}

		return false;
	}
	
	/**
	 * Returns the sub_code value when the message parses as a JSON object that has one, else null;
	 * every parse failure is swallowed so the caller falls back to the original exception.
	 */
	private String parseError(String responce) {
		String errorCode = null;
		try {

			JSONObject jsonObject = new JSONObject(responce);
			if (jsonObject.has(ERROR_SUBCODE)) {
				errorCode = jsonObject.getString(ERROR_SUBCODE);

			}
		} catch (Exception e) {
			
		}

		return errorCode;
	}
	

	@Override
	public void handelException(int code, final RBTConnectorException e) {
		// When the exception message is a JSON error body with sub_code, the UI receives a new
		// exception built from that sub_code alone instead of the original one.
		final String errorResponse = parseError(e.getMessage());
		if (errorResponse != null) {

			// Posting means the callback runs on the Handler's thread even when this method is
			// invoked from a network thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					uiResponseHandler.handleException(new RBTConnectorException(errorResponse));
				}
			});
		} else {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					uiResponseHandler.handleException(e);
				}
			});
		}
	}

	/**
	 * Copies top-level fields into a new DTO, leaving defaults for absent keys, then reads only
	 * the first credit, its first restriction and that restriction's first value. Any
	 * JSONException, including a type mismatch such as a non-numeric id, discards the whole result
	 * and returns null. Example:
	 * {"status":"Canceled","credits":[{"id":5,"restrictions":[{"type":"x","values":["a","b"]}]}]}
	 * gives status "Canceled", creditId 5, restrictionType "x" and restrictionValues "a".
	 */
	public UserSubscriptionDTO parseSubscription(String responce) {

		try {

			UserSubscriptionDTO sub = new UserSubscriptionDTO();

			JSONObject jsonObject = new JSONObject(responce);
			if (jsonObject.has(ID)) {
				sub.setId(jsonObject.getInt(ID));
			}
			if (jsonObject.has(TYPE)) {
				sub.setType(jsonObject.getString(TYPE));
			}
			if (jsonObject.has(START_DATE)) {
				sub.setStartDate(jsonObject.getString(START_DATE));
			}
			if (jsonObject.has(END_DATE)) {
				sub.setEndDate(jsonObject.getString(END_DATE));
			}
			if (jsonObject.has(CATALOG_SUBSCRIPTION_ID)) {
				sub.setCatalogSubscriptionId(jsonObject.getInt(CATALOG_SUBSCRIPTION_ID));
			}
			if (jsonObject.has(AUTOMATIC_RENEWAL)) {
				sub.setAutomaticRenewal(jsonObject.getString(AUTOMATIC_RENEWAL));
			}
			if (jsonObject.has(STATUS)) {
				sub.setStatus(jsonObject.getString(STATUS));
			}

			if (jsonObject.has(CREDITS)) {
				String jsonObjectString = jsonObject.getString(CREDITS);
				// Reading the field with getString and reparsing it accepts both a real JSON array
				// and a string that holds one.
				JSONArray cerditsArray = new JSONArray(jsonObjectString);
				if (cerditsArray.length() > 0) {
					JSONObject creditsJsonOject = cerditsArray
							.getJSONObject(0);
					if (creditsJsonOject.has(ID)) {
						sub.setCreditId(creditsJsonOject.getInt(ID));
					}
					if (creditsJsonOject.has(CREDIt_SOURCE)) {
						sub.setCreditSource(creditsJsonOject
								.getString(CREDIt_SOURCE));
					}
					if (creditsJsonOject.has(CREDIt_SOURCE_ID)) {
						sub.setCreditSourceId(creditsJsonOject
								.getInt(CREDIt_SOURCE_ID));
					}
					if (creditsJsonOject.has(START_DATE)) {
						sub.setCreditStartDate(creditsJsonOject
								.getString(START_DATE));
					}
					if (creditsJsonOject.has(END_DATE)) {
						sub.setCreditEndDate(creditsJsonOject
								.getString(END_DATE));
					}

					if (creditsJsonOject.has(COUNT)) {
						sub.setCreditCount(creditsJsonOject.getInt(COUNT));
					}

					if (creditsJsonOject.has(AVAILABLE)) {
						sub.setCreditAvailable(creditsJsonOject
								.getInt(AVAILABLE));
					}

					if (creditsJsonOject.has(RESTRICTIONS)) {
						String restrictionsObject = creditsJsonOject
								.getString(RESTRICTIONS);
						JSONArray restrictionsArray = new JSONArray(
								restrictionsObject);
						if (restrictionsArray.length() > 0) {
							JSONObject restrictionsJsonObject = restrictionsArray
									.getJSONObject(0);
							if (restrictionsJsonObject.has(TYPE)) {
								sub.setRestrictionType(restrictionsJsonObject
										.getString(TYPE));
							}
							if (restrictionsJsonObject.has(VALUES)) {
								String valuesObject = restrictionsJsonObject
										.getString(VALUES);
								JSONArray valuesArray = new JSONArray(
										valuesObject);
								if (valuesArray.length() > 0) {
									sub.setRestrictionValues(valuesArray
											.getString(0));
								}
							}
						}
					}
				}
			}
			return sub;

		} catch (JSONException e) {
			e.printStackTrace();
			// A null result makes parser report error 4002.
			return null;
		}
	}

	@Override
	public void parser(int status, String data, final Headers response) {
		// An empty body is reported as error 4210 without parsing.
		if (!StringUtils.isEmpty(data)) {
			SDKLog.d(TAG, " parser response : " + data, Log.DEBUG);
			
			final UserSubscriptionDTO subscriptionUpdated = parseSubscription(data);
			// A null DTO from a parse failure, or a status that is missing or not "canceled",
			// takes the error branch.
			if (subscriptionUpdated != null && subscriptionUpdated.getStatus() != null 
					&& subscriptionUpdated.getStatus().equalsIgnoreCase("canceled")) {
				
				ArrayList<UserSubscriptionDTO> list = new ArrayList<UserSubscriptionDTO>();
				list.add(subscriptionUpdated);
				AllowedSubscriptionCache allowedSubscriptionCache = new AllowedSubscriptionCache();
				// The cache is updated synchronously on the calling thread, before the UI callback
				// is posted.
				allowedSubscriptionCache.updateSubscriptionUserAlreadySubscribe(mConnector.getApplicationContext(), list);
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handleResponse(subscriptionUpdated);
					}
				});
			} else {
				SDKLog.d(TAG, " parser error : didn't find status canceled", Log.DEBUG);
				// Reported with code 4002 and its ResponseConstant message; handelException keeps
				// this exception unless its message is JSON carrying sub_code.
				handelException(status, new RBTConnectorException(ResponseConstant
						.getString(4002),
						4002));
			}
			
		} else {
			handelException(status,
					new RBTConnectorException(ResponseConstant
							.getString(4210),
							4210));
		}
	}
}
