/*
 * Loads one chart listing and hands it to the content callback as CHARTS. parser checks the body
 * and calls parse, which first passes the raw body and mChartId to ChartsCache and then maps each
 * element of the "charts" array to a ChartsDTO. A non-empty result is posted through mHandler.
 * Everything else goes through handelException, which also posts on mHandler, so the UI sees both
 * outcomes on the thread that built this handler.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.google.gson.Gson;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.ChartsCache;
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

public class GetSMPChartsListHandler implements IHTTPResponceParser 
{
	public String TAG = "GetSMPChartsListHandler";
	public IContentResponseHandler<ArrayList<IContent>, ContentType> uiResponseHandler;
	public IConnector mConnector;
	public Handler mHandler;
	public String mChartId=null;
	
	public static final String CHARTS = "charts";
	public static final String ID ="id";
	public static final String NAME="name";

	
	/**
	 * chartsId is stored as mChartId and is used only as the key passed to ChartsCache in parse.
	 */
	public GetSMPChartsListHandler(IConnector connector ,String chartsId,IContentResponseHandler<ArrayList<IContent>, ContentType> contentRequestHandler){
		this.uiResponseHandler = contentRequestHandler;
		mConnector = connector;
		mHandler = new Handler();
		mChartId=chartsId;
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

	public ArrayList<IContent> parse(String httpResponseStr) {
		ArrayList<IContent> listOfCharts= new ArrayList<IContent>();
		
		try{
			Gson mapper = new Gson();
			// The cache write runs before any JSON parsing, so a body that later fails to parse
			// has still been handed to the cache. If the cache call throws, parse returns null.
			new ChartsCache().cacheMaker(mConnector.getApplicationContext(), mChartId, httpResponseStr);
			
			JSONObject jsonObj = new JSONObject(httpResponseStr);
			if(jsonObj.has(CHARTS)){
				String charts = jsonObj.getString(CHARTS);
				JSONArray jArray = new JSONArray(charts);
				// Each array element is turned back into a string and mapped by Gson. This means
				// ChartsDTO fields follow the JSON key names rather than the ID or NAME constants.
				for (int i = 0; i < jArray.length(); i++){
					JSONObject jObject = jArray.getJSONObject(i);
					IContent chartsDto =  mapper.fromJson(jObject.toString(), ChartsDTO.class);
					listOfCharts.add(chartsDto);	
				}
			}
		}catch(Exception e){
			// Any exception, including one from a single bad element, discards the charts already
			// collected and returns null.
			return null;
		}
		SDKLog.d(TAG, "returning the results",Log.DEBUG);
		return listOfCharts;
	}

	@Override
	public void parser(int responseCode,String httpResponseStr,
			Headers response) {

		if( !StringUtils.isEmpty(httpResponseStr) ){


			final ArrayList<IContent> response1 = parse(httpResponseStr);

			// A null list or an empty list (for example a body without "charts") is reported as
			// 4000 here. An empty body is reported as 4210, the reverse of the search and ringback
			// handlers.
			if( response1 != null && response1.size()>0  ){
				SDKLog.d(TAG, " response size:" + response1.size(), Log.DEBUG);
				
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handelResponse(response1,ContentType.CHARTS);
					}
				});
			}else{
				SDKLog.d(TAG, " response is null or empty:",Log.DEBUG);
				handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4000),4000) );
			}
		}
		else{
			handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),4210));
		}
	}


}
