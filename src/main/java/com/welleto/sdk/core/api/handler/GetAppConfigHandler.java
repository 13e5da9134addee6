/*
 * Reads the app configuration response, pulls out the language list and a default tune clip id,
 * and caches both before returning the languages to the UI handler. parse walks app_config and
 * then Mobile_app_config. As a side effect it writes the default id into SDKParamCache, then
 * returns the languages. parser stores those languages in LanguageCache and posts them to
 * mHandler's thread. An empty body or an empty language list is reported as an error instead.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.LanguageDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppConfigHandler implements IHTTPResponceParser {

	public static final String ITEMS = "APP_CONFIGURATION";
	public String TAG = "GetAppConfigHandler";
	public static final String ITEMS_CONFIG ="app_config";
	public static final String ITEMS_MOBILE_CONFIG ="Mobile_app_config";
	public static final String ITEMS_OtherParam ="OtherParam";
	public static final String ITEMS_ConnectorParam ="ConnectorParam";
	public static final String ITEMS_DEFAULT_RBT_ID="DEFAULT_TUNE_CLIP_ID";
	public static final String ITEMS_LANG ="languages";
	public static final String ITEMS_TONES = "tones";
	
	public IUIResponseHandler<ArrayList<LanguageDTO>> uiResponseHandler;
	public Handler mHandler;
	public IConnector mConnector;

	public GetAppConfigHandler(
			IConnector settings,
			IUIResponseHandler<ArrayList<LanguageDTO>> uiResponseHandler) {
		this.uiResponseHandler = uiResponseHandler;
		this.mConnector = settings;
		// Bound to the Looper of the constructing thread, which is where both callbacks run.
		mHandler = new Handler();
	}

	@Override
	public void handelException(int httpResponceCode, final RBTConnectorException exception) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				uiResponseHandler.handleException(exception);
			}
		});
	}

	@Override
	public void parser(int responceCode, String httpResponseStr, Headers httpResponse) {
		if (!StringUtils.isEmpty(httpResponseStr)) {
			final ArrayList<LanguageDTO> response = parse(httpResponseStr);
			// parse never returns null, so an empty list is what marks a failed or language-free
			// response here, and it leads to error 4000.
			if(response !=null & response.size() >0){
				// Languages are cached before the post, so the UI is notified after the cache call
				// returns.
				makeLanguageCached(response);
				SDKLog.d(TAG,"GetAppConfigHandler response size:" + response.size(),Log.DEBUG);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handleResponse(response);
					}
				});
			}else{
				SDKLog.d("com.onmobile.client.core.api.impl.GetAppConfigHandler.java.parser(httpResponseStr)", "GetAppConfigHandler response is null or empty:", Log.DEBUG);
				handelException(responceCode, new RBTConnectorException(ResponseConstant.getString(4000),4000 ));
			}
		}else{
			handelException(responceCode, new RBTConnectorException(ResponseConstant.getString(4210),4210 ));
		}
	}

	private void makeLanguageCached(List<LanguageDTO> songs) {
		LanguageCache cache = new LanguageCache();
		cache.cacheMaker(mConnector.getApplicationContext(), songs);
	}

	public ArrayList<LanguageDTO> parse(String responseStr) {
		ArrayList<LanguageDTO> langList = new ArrayList<LanguageDTO>();
		 try {
			 JSONObject jObj = new JSONObject(responseStr);
			 if(jObj.has(ITEMS_CONFIG)){
				 // Each level is read as a string and parsed again, so nested objects may arrive
				 // either as objects or as JSON encoded inside strings.
				 JSONObject jObj2 = new JSONObject(jObj.getString(ITEMS_CONFIG));
				 JSONObject jObj3 = new JSONObject(jObj2.getString(ITEMS_MOBILE_CONFIG));
				 // Every backslash is stripped from the serialized object before it is parsed
				 // again, so no escape sequence survives into jObj4.
				 String otherJSONString = jObj3.toString().replace("\\", "");
				 JSONObject jObj4 = new JSONObject(otherJSONString);
				if (jObj4.has(ITEMS_LANG)) {
					String reVal = jObj4.optString(ITEMS_LANG);
					if (reVal != null && reVal.length() > 0) {
						JSONArray jObj5 = new JSONArray(reVal);
						// A bad entry throws out of this loop to the catch. The languages added
						// before it are kept, and the ConnectorParam step below is skipped.
						for (int i = 0; i < jObj5.length(); i++) {
							JSONObject jsonObj = jObj5.getJSONObject(i);

							if (jsonObj.getString("id") != null
									&& jsonObj.getString("name") != null) {
								LanguageDTO langObj = new LanguageDTO(
										jsonObj.getString("id"),
										jsonObj.getString("name"), false);
								langList.add(langObj);
							}
						}
					}

				}
				// Reached only after the language block finishes without an exception.
				if(jObj4.has(ITEMS_ConnectorParam)){
					String reVal = jObj4.getString(ITEMS_ConnectorParam);
					JSONObject reJson = new JSONObject(reVal);
					if(reJson.has(ITEMS_DEFAULT_RBT_ID)){
						// Stored under the preference key prefs_default_rbt_id for later reads
						// through SDKParamCache.
						SDKParamCache.setCachedParams(mConnector.getApplicationContext(), "prefs_default_rbt_id", reJson.getString(ITEMS_DEFAULT_RBT_ID));
					}
				}
			 }
			 
		} catch (Exception e) {
			// Exceptions of any type are logged and swallowed, so the caller sees only a shorter
			// or empty list.
			SDKLog.d(TAG,
					"Exception the results " + e.getMessage(), Log.DEBUG);
		}
		// Empty when app_config is absent.
		return langList;
	}
}
