package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a suggestion response into a plain list of strings.
 */
public class GetSearchSuggestionHandler implements IHTTPResponceParser {

	public String TAG = "GetSearchSuggestionHandler";

	public IContentResponseHandler<ArrayList<String>, ContentType> uiResponseHandler;
	public IConnector mConnector;
	public Handler mHandler;

	public static final String VALUE = "value";

	public GetSearchSuggestionHandler(IConnector connector,IContentResponseHandler<ArrayList<String>, ContentType> contentRequestHandler){
		this.uiResponseHandler = contentRequestHandler;
		mConnector = connector;
		mHandler = new Handler();
	}
	@Override
	public void handelException(int responseCode,
			final RBTConnectorException exception) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handelException(exception);
			}
		});
	}

	/**
	 * Expects a top-level JSON array of objects. For example, [{"value":"ab"},{"x":1}] yields
	 * ["ab"] because entries without "value" are skipped. A non-object element or non-array body
	 * throws, and null is returned.
	 */
	public ArrayList<String> parse(String httpResponseStr) {
		ArrayList<String> listOfTracks = new ArrayList<String>();

		try{
			JSONArray jsonObject = new JSONArray(httpResponseStr);
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject jsonObj = jsonObject.getJSONObject(i);
				if(jsonObj.has(VALUE)){
					// getString turns a number into text, so {"value":5} adds "5".
					listOfTracks.add(jsonObj.getString(VALUE));
				}
			}
		}catch(Exception e){
			SDKLog.d(TAG, "got exp while the results parsing -->" + e.getMessage(),Log.DEBUG);
			return null;
		}

		SDKLog.d(TAG, "returning the results",Log.DEBUG);
		return listOfTracks;
	}

	@Override
	public void parser(int responseCode,String httpResponseStr,
			Headers response) {
		if( !StringUtils.isEmpty(httpResponseStr) ){

			final ArrayList<String> response1 = parse(httpResponseStr);

			// An empty list, including one where no entry had "value", is reported as error 4000.
			if( response1 != null && response1.size()>0 ){
				SDKLog.d(TAG, " response size:" + response1.size(), Log.DEBUG);

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Suggestions are tagged ContentType.TRACKS, so receivers cannot tell them
						// from track results by that argument alone.
						uiResponseHandler.handelResponse(response1,ContentType.TRACKS);
					}
				});
			}else{
				SDKLog.d(TAG, "response is null or empty:",Log.DEBUG);
				handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4000),4000) );
			}
		}
		else{
			handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),4210));
		}
	}
}
