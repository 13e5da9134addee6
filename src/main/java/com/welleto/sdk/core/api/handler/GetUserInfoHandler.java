/*
 * Turns a user-profile JSON response into a UserProfileDTO, caches it with UserProfileCache,
 * stores the response's Date header, and posts the profile to the UI callback on mHandler's
 * thread. An empty body reports error 4210 and an unparseable one 4000. handelException turns a
 * token-expired error body into error 3001 and forwards all other errors unchanged.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.UserProfileConstant;
import com.welleto.sdk.data.UserProfileDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoHandler implements IHTTPResponceParser {

	public Handler								mHandler;
	public IConnector							mConnector;
	public String								TAG				= GetUserInfoHandler.class
																	.getSimpleName();
	public static final String	ERROR_CODE			= "code";
	public static final String	ERROR_TOKEN_EXPIRED	= "authentication_token_expired";

	public IUserProfileResponseHandler<IUserProfile>	uiResponseHandler;

	
	
	/**
	 * new Handler() binds to the Looper of the constructing thread, so this must run on a thread
	 * that has one, and every callback runs there.
	 */
	public GetUserInfoHandler(IConnector connector,
			
			IUserProfileResponseHandler<IUserProfile> aUiResponseHandler) {
		uiResponseHandler = aUiResponseHandler;
		mConnector = connector;
		mHandler = new Handler();

	}

	
	/**
	 * Reads the exception message as JSON and returns its "code" only when it equals
	 * "authentication_token_expired", ignoring case. Otherwise, or when the message is not JSON
	 * (the exception is swallowed), it returns null.
	 */
	private String parseError(String aJsonResponse) {
		String errorCode = null;
		try {
			JSONObject jsonObject = new JSONObject(aJsonResponse);
			if (jsonObject.has(ERROR_CODE)) {
				if (jsonObject.getString(ERROR_CODE).equalsIgnoreCase(ERROR_TOKEN_EXPIRED)) {
					errorCode = jsonObject.getString(ERROR_CODE);
				}
			}
		} catch (Exception e) {
		}
		return errorCode;
	}

	@Override
	public void handelException(int responseCode,
			final RBTConnectorException aException) {	
		// Only a code matching the token-expired response code is replaced by error 3001; every
		// other case, including a null code, forwards the original exception.
		final String errorCode =parseError(aException.getMessage());
		if (errorCode!=null) {
			if(errorCode.equalsIgnoreCase(ResponseConstant.ResponseCode.authentication_token_expired.toString())){
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						
						uiResponseHandler.handleException(new RBTConnectorException(
								ResponseConstant
										.getString(3001),
														3001));
					}
				});
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handleException(aException);
					}
				});
			}
		}
		else {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					uiResponseHandler.handleException(aException);
				}
			});
		}	
		
	}

	/**
	 * id, msisdn and user_type go to their own fields, while external_id, time_zone and network
	 * are stored in the extra-values map only when present. Returns null on a JSONException.
	 */
	public IUserProfile parse(String aResponseStr) {

		UserProfileDTO userProfile = new UserProfileDTO();

		HashMap<String, String> extraValues = new HashMap<String, String>();

		try {

			JSONObject jsonObject = new JSONObject(aResponseStr);

			if (jsonObject.has("id")) {

				userProfile.setUserId(jsonObject
						.getString("id"));
			}

			if (jsonObject.has("external_id")) {

				extraValues
						.put("external_id",
								jsonObject
										.getString("external_id"));
			}

			if (jsonObject.has("msisdn")) {

				userProfile.setMSISDN(jsonObject
						.getString("msisdn"));
			}
			if (jsonObject.has("time_zone")) {
				
				extraValues
						.put("time_zone",
								jsonObject
										.getString("time_zone"));
			}

			// Status is ACTIVE only for exactly "ACTIVE", case-sensitive. Any other value, the
			// text "null", or a missing key gives DEACTIVATED.
			if (jsonObject.has("status")) {

				if (!jsonObject.getString("status")
						.equalsIgnoreCase("null")) {

					final String getStatus = jsonObject
							.getString("status");
					SDKLog.d(TAG," get status " + getStatus, Log.DEBUG);

					if (getStatus.equals("ACTIVE")) {
						userProfile.setUserStatus(UserProfileConstant.UserStatus.ACTIVE);
					} else {
						userProfile.setUserStatus(UserProfileConstant.UserStatus.DEACTIVATED);
					}
				}else{
					userProfile.setUserStatus(UserProfileConstant.UserStatus.DEACTIVATED);
				}

			} else {
				userProfile.setUserStatus(UserProfileConstant.UserStatus.DEACTIVATED);
			}

			if (jsonObject.has("user_type")) {

				userProfile.setUserType(jsonObject
						.getString("user_type"));

			}
			if (jsonObject.has("network")) {
				
				extraValues
						.put("network",
								jsonObject
										.getString("network"));
				}

			userProfile.setExtraValues(extraValues);
		} catch (JSONException e) {

			e.printStackTrace();
			return null;
		}

		return userProfile;
	}

	@Override
	public void parser(int response, final String httpResponseStr,
			Headers aHttpResponse) {

		if (!StringUtils.isEmpty(httpResponseStr)) {

			final IUserProfile response2 = parse(httpResponseStr);
			if (response2 != null) {

				// The server time is stored only after a successful parse, so a failed response
				// leaves the previous timestamp.
				String dateString = aHttpResponse.get("date");
				if (dateString != null) {
					SDKLog.d(TAG," date header---->" + dateString, Log.DEBUG);
					setServerTime(dateString);
				}
				

				// The profile is cached on the calling thread before the UI callback is posted.
				new UserProfileCache().cacheMaker(mConnector.getApplicationContext(), response2);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handleResponse(response2);
						
					}
				});
			} else {
				SDKLog.d("com.onmobile.client.core.api.impl.GetUserInfoHandler.java.parser(httpResponseStr)",
						"GetUserInfoHandler response is null or empty:", Log.DEBUG);
				handelException(response, new RBTConnectorException(
						ResponseConstant
								.getString(4000), 4000));
			}

		} else {
			handelException(response, new RBTConnectorException(
					ResponseConstant
							.getString(4210),
					4210));

		}

	}

	

	/**
	 * Stores the raw Date header text unparsed under "prefs_server_last_request_timestamp".
	 */
	public void setServerTime(String serverTime) {
		SDKLog.d("GetUserInfoHandler", "setServerTime :" + serverTime, Log.DEBUG);
		SDKParamCache.setCachedParams(mConnector.getApplicationContext(),
				"prefs_server_last_request_timestamp",
				serverTime);
	}
}
