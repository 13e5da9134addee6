/*
 * Handles a track search response by reusing GetTrackHandler's parsing instead of reading the JSON
 * itself. parser passes a non-empty body to GetTrackHandler.parse and posts a non-empty result as
 * TRACKS through mHandler. A null or empty result, or an empty body, becomes an
 * RBTConnectorException that handelException also posts on mHandler.
 */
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
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

public class GetSearchHandler implements IHTTPResponceParser {

	public String TAG = "GetSearchHandler";
	
	public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler;
	public IConnector mConnector;
	public Handler mHandler;

	public static final String ITEMS = "items";
	public static final int MAX_TAGS = 2;

	public GetSearchHandler(IConnector connector,IContentResponseHandler<ArrayList<ITrackStore>, ContentType> contentRequestHandler){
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


	@Override
	public void parser(int responseCode,String httpResponseStr,
			Headers response) {

		if( !StringUtils.isEmpty(httpResponseStr) ){
			// A new GetTrackHandler is created for each response and used only for its parse
			// method. It shares this handler's connector.
			GetTrackHandler getTrackHandler = new GetTrackHandler(mConnector);

			// The second argument is an empty string; how GetTrackHandler.parse uses it is decided
			// there.
			final ArrayList<ITrackStore> response1 = getTrackHandler.parse(httpResponseStr, "");

			// A search with no hits and a failed parse both produce 4210, so the UI receives an
			// error rather than an empty list.
			if( response1 != null && response1.size()>0  ){
				SDKLog.d(TAG, "GetSearchHandler response size:" + response1.size(), Log.DEBUG);
				
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handelResponse(response1,ContentType.TRACKS);
					}
				});
			}else{
				// This line is logged under a literal tag instead of TAG, so filtering logs by TAG
				// will not show it.
				SDKLog.d("com.onmobile.client.core.api.impl.GetTrackHandler.java.parser(httpResponseStr)", "GetSearchHandler response is null or empty:",Log.DEBUG);
				handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),4210) );
			}
		}
		else{
			// A blank body is reported as 4000.
			handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4000),4000));
		}
	}
}
