/*
 * Fetches the user's purchased ringback or shuffle assets and delivers them to the UI callback.
 * parser is the entry point: it checks that the body is non-empty, uses parse to map the "assets"
 * array to RingbackAssetDTO objects, and posts the list through mHandler. A null or empty result
 * becomes an error that goes through handelException. handelException maps some server error
 * strings from parseError to SDK codes before posting them, so both success and failure reach
 * uiResponseHandler on the Handler's thread.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.google.gson.Gson;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class GetPurchasedRingbackorShufflelistHandler extends AbstactBaseHandler{

	public String TAG = "GetPurchasedRingbackorShufflelistHandler";
	public IConnector mConnector=null;
	public IUIResponseHandler<ArrayList<RingbackAssetDTO>> uiResponseHandler =null;
	public Handler mHandler;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread running this constructor, so that
	 * thread must have a Looper, and every callback below runs on it.
	 */
	public GetPurchasedRingbackorShufflelistHandler(IConnector connector,IUIResponseHandler<ArrayList<RingbackAssetDTO>> uiHandler){
		
		this.uiResponseHandler = uiHandler;
		mConnector = connector;
		mHandler = new Handler();
		
	}
	@Override
	public void handelException(int responseCode,
			final RBTConnectorException exception) {
		// parseError is inherited from AbstactBaseHandler; a null result skips the code mapping
		// and forwards the exception unchanged.
		String errorStr = parseError(exception.getMessage());
		if( errorStr != null )
		  {
			  // PLAYRULENOTEXIST and GENERAL_ERROR both become code 4210, so the UI cannot tell
			  // these two server errors apart.
			  if( errorStr.equalsIgnoreCase(ResponseConstant.ResponseCode.PLAYRULENOTEXIST.toString()) ){
				  mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(4210), 4210));
						}
					});
			  }
			  else if(errorStr.equalsIgnoreCase(ResponseConstant.ResponseCode.GENERAL_ERROR.toString())){
				  mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(4210), 4210));
						}
					});
			  }
			  else if(errorStr.equalsIgnoreCase(ResponseConstant.ResponseCode.authentication_token_expired.toString())){
				  mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(3001), 3001));
						}
					});
			  }
			  else{
				  mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							uiResponseHandler.handleException(exception);
						}
					});
			  }
		  }
		  else{
			  mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						uiResponseHandler.handleException(exception);
					}
				});
      }

	}

	/**
	 * Returns an empty list when "assets" is missing or is an empty array, and null when any
	 * exception occurs (malformed JSON or a Gson mapping failure). parser treats both outcomes as
	 * failure.
	 */
	public ArrayList<RingbackAssetDTO> parse(String httpResponseStr) {
		
		ArrayList<RingbackAssetDTO> listOfTracks = new ArrayList<RingbackAssetDTO>();
		
		try {
			JSONObject jsonObject = new JSONObject(httpResponseStr);
			if(jsonObject.has("assets")){
				String responseItems=jsonObject.getString("assets");
				if( responseItems != null ){
					SDKLog.d(TAG, "inside the parse :",Log.DEBUG);
					Gson mapper = new Gson();
			        // Gson maps the raw "assets" JSON text directly to an array; Arrays.asList is
			        // then wrapped in a new ArrayList so the caller gets a resizable list.
			        RingbackAssetDTO[] RingbackAssetDTOs = mapper.fromJson( responseItems, RingbackAssetDTO[].class);
		
					if(RingbackAssetDTOs != null && RingbackAssetDTOs.length > 0){
						SDKLog.d(TAG, "inside the parse listOfTracks :"+RingbackAssetDTOs.length,Log.DEBUG);
						listOfTracks = new ArrayList<RingbackAssetDTO>(Arrays.asList(RingbackAssetDTOs));
					}
				}
			}
		} catch (Exception e) {
			SDKLog.d(TAG, "got error inside the parse :"+e.getMessage(),Log.DEBUG);
			return null;
		}
		SDKLog.d(TAG, "returning the listOfTracks :" + listOfTracks.size(), Log.DEBUG);
		return listOfTracks;
	}
	@Override
	public void parser(final int responseCode,String httpResponseStr, final Headers response) {

		if( !StringUtils.isEmpty(httpResponseStr) ){
			SDKLog.d(TAG, "inside the parser :",Log.DEBUG);
			final ArrayList<RingbackAssetDTO> responce = parse(httpResponseStr);

			// An empty list is treated like a parse failure and reported as 4210. For example,
			// {"assets":[]} produces the same error as broken JSON.
			if( responce != null && responce.size()>0){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						uiResponseHandler.handleResponse(responce);	
					}
				});
				
			}else{
				handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),4210) );
			}
		}
		else{
			// An empty or blank body is reported as 4000, unlike the 4210 used for unusable
			// content.
			handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4000),4000));
		}

	}
}
