/*
 * Parses a genre listing into ChartsDTO items that all carry the parent chart id given at
 * construction. parser checks the body and parse reads the "items" array. A non-empty result is
 * stored through GenresCache before the UI handler is called on the Handler's thread. The UI
 * receives the data read back from GenresCache, not the list just parsed. An empty body gives
 * error 4210, while a failed or empty parse gives 4000.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.google.gson.Gson;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.GenresCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGenreListHandler implements IHTTPResponceParser{

	public IContentResponseHandler<ArrayList<IContent>, ContentType> uiResponseHandler;
	public Handler mHandler;
	public String TAG = GetGenreListHandler.class.getSimpleName();
	public IConnector mConnector;
	/**
	 * Copied into every parsed item as its parent id; may be null.
	 */
	public String mChartId = null;
	
	public static final String CHARTS = "items";
	public static final String ID = "id";
	public static final String NAME = "name";
	

	
	public GetGenreListHandler(IConnector p_IConnector, String p_ChartId, IContentResponseHandler<ArrayList<IContent>, ContentType> p_IuiResponseHandler) {
		this.uiResponseHandler = p_IuiResponseHandler;
		mConnector = p_IConnector;
		mHandler = new Handler();
		mChartId = p_ChartId;
	}

	@Override
	public void handelException(final int p_ResponseCode, final RBTConnectorException p_exception) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handelException(p_exception);
				
			}
		});
		
	}
	
	public ArrayList<IContent> parse(String p_Response) {
		ArrayList<IContent> _ChartsArrayList = new ArrayList<IContent>();
		try {
			Gson mapper = new Gson();
			JSONObject chartsJSONobject = new JSONObject(p_Response);
			// Without an "items" key the result is an empty list, which parser reports as error
			// 4000.
			if(chartsJSONobject.has(CHARTS)){
				// The value of "items" is read as a string and parsed again, so it must hold a
				// JSON array; otherwise the exception below makes parse return null.
				String chartsStr = chartsJSONobject.getString(CHARTS);
				JSONArray chartsJSONArray = new JSONArray(chartsStr);
				for(int i=0; i<chartsJSONArray.length(); i++){
					JSONObject chartJSONObject = chartsJSONArray.getJSONObject(i);
					ChartsDTO chartsDTO = new ChartsDTO();
					// Missing id or name keys leave those fields unset rather than failing the
					// item.
					if (chartJSONObject.has(ID)) {
						chartsDTO.setChartId(chartJSONObject.getString(ID));
					}
					if (chartJSONObject.has(NAME)) {
						chartsDTO.setChartName(chartJSONObject.getString(NAME));
					}
					chartsDTO.setParentId(mChartId);
					_ChartsArrayList.add(chartsDTO);
				}
			}
			
		} catch (Exception e) {
			return null;
		}
		SDKLog.d(TAG, "returning the results", Log.DEBUG);
		return _ChartsArrayList;
	}

	@Override
	public void parser(final int p_ResponseCode, final String p_Response, Headers p_Response2) {
		if (!StringUtils.isEmpty(p_Response)) {
			final ArrayList<IContent> _ChartsArrayList = parse(p_Response);
			if (_ChartsArrayList != null && _ChartsArrayList.size() > 0) {
				SDKLog.d(TAG, Logger.message(" response size:").append(_ChartsArrayList.size()).toString(), Log.DEBUG);
				
				new GenresCache().cacheMaker(mConnector.getApplicationContext(), _ChartsArrayList);
				
				
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The cache is read when the runnable runs on the Handler's thread, after
						// cacheMaker has finished writing on the calling thread.
						uiResponseHandler.handelResponse(new GenresCache().getCachedData(mConnector.getApplicationContext()), ContentType.CHARTS);
					}
				});
			} else {
				SDKLog.d(TAG, " response is null or empty:", Log.DEBUG);
				handelException(p_ResponseCode, new RBTConnectorException(ResponseConstant.getString(4000), 
						4000));
			}
		} else {
			handelException(p_ResponseCode, new RBTConnectorException(ResponseConstant.getString(4210), 
					4210));
		}
		
	}
}
