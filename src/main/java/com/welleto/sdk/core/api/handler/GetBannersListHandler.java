/*
 * Parses a banner list response into BannerDTO objects with Gson and delivers them to an
 * IContentResponseHandler on the thread that built this handler. parse first stores the raw
 * response text in BannerCache under the banner id, then maps each element of the banners array. A
 * parse failure, an empty list and an empty body are all reported through handelException, which
 * posts the error to the same thread.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.BannerCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.BannerDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBannersListHandler implements IHTTPResponceParser {

	public IContentResponseHandler<ArrayList<BannerDTO>, ContentType> uiResponseHandler;
	public Handler mHandler;
	public String TAG = "GetBannersListHandler";
	public static final String BANNERS="banners";
	public static final String ID="id";
	public static final String NAME="name";
	public static final String TYPE="type";
	public static final String IMAGE_PATH="image_url";
	public String mBannerId;
	public Context mContent;


	public GetBannersListHandler(
			IConnector connector,
			String bannerId,
			IContentResponseHandler<ArrayList<BannerDTO>, ContentType> uiResponseHandler) {
		this.uiResponseHandler = uiResponseHandler;
		mHandler = new Handler();
		mBannerId = bannerId;
		// Only the application context is kept, and the connector itself is not stored.
		mContent = connector.getApplicationContext();
	}

	@Override
	public void handelException(int httpResponceCode, final RBTConnectorException exception) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				uiResponseHandler.handelException(exception);
			}
		});
	}

	@Override
	public void parser(int responceCode, String httpResponseStr, Headers httpResponse) {
		if (!StringUtils.isEmpty(httpResponseStr)) {
			final ArrayList<BannerDTO> response = parse(httpResponseStr);
			// Zero banners is treated the same as a parse failure and is reported as error 4000.
			if(response !=null && response.size() >0){
				SDKLog.d(TAG," response size:" + response.size(),Log.DEBUG);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Results are always tagged ContentType.CHARTS, whatever mBannerId holds.
						uiResponseHandler.handelResponse(response, ContentType.CHARTS);
					}
				});
			}else{
				SDKLog.d(TAG, " response is null or empty:", Log.DEBUG);
				handelException(responceCode, new RBTConnectorException(ResponseConstant.getString(4000),4000 ));
			}
		}else{
			handelException(responceCode, new RBTConnectorException(ResponseConstant.getString(4210),4210 ));
		}
	}

	public ArrayList<BannerDTO> parse(String responseStr) {
		ArrayList<BannerDTO> bannerList = new ArrayList<BannerDTO>();
		 try { 
			 Gson mapper1 = new Gson();
			 BannerCache cache = new BannerCache();
			 // The raw body is cached before parsing, so text that later fails to parse is still
			 // stored under mBannerId.
			 cache.cacheMaker(mContent,mBannerId,responseStr);
			 JSONObject jObj = new JSONObject(responseStr);
			 if(jObj.has(BANNERS)){
				 String reVal = jObj.getString(BANNERS);
				 JSONArray jArray = new JSONArray(reVal);
				 for (int i = 0; i < jArray.length(); i++) {
					 BannerDTO bannerObj = new BannerDTO();
					  JSONObject jsonObj= jArray.getJSONObject(i);
					  // Gson maps each element's JSON text directly onto BannerDTO fields, with no
					  // per-key checks.
					  bannerObj = mapper1.fromJson(jsonObj.toString(), BannerDTO.class);
					  bannerList.add(bannerObj);
				 }
			 }
			
		} catch (Exception e) {
			// Any exception, including one from the cache write, becomes null here and is reported
			// by parser as error 4000.
			return null;
		}
		 SDKLog.d(TAG, "returning the results :" + bannerList.size(), Log.DEBUG);
		return bannerList;
	}




}
