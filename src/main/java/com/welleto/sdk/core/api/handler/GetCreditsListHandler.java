/*
 * Turns a credits response, a JSON array of credit entries, into per-type totals of available
 * credits. parser checks the raw body and calls parse. parse maps each entry to a CreditsDTO with
 * Gson, sets its type from its restriction values and sums the available counts into one
 * CreditsInfo. On success the three totals are written to SDKParamCache and the result is then
 * posted to the UI handler. On an empty body or a parse failure the three cached totals are reset
 * to 0 and an error is posted instead.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.CreditsDTO;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.data.Restrictions;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetCreditsListHandler implements IHTTPResponceParser{

	public IUIResponseHandler<CreditsInfo> uiResponseHandler;
	public Handler mHandler;
	public String TAG = GetCreditsListHandler.class.getSimpleName();
	public Context mContext;
	
	
	public GetCreditsListHandler(IConnector p_IConnector, IUIResponseHandler<CreditsInfo> p_IuiResponseHandler) {
		this.uiResponseHandler = p_IuiResponseHandler;
		// A Handler built with no arguments binds to the Looper of the constructing thread, so
		// this object must be created on a thread that has one, and every callback below runs on
		// that thread.
		mHandler = new Handler();
		mContext = p_IConnector.getApplicationContext();
	}
	
	/**
	 * Zeroes the same three preference keys that parser fills on success, so earlier totals are
	 * not left behind after a failed call.
	 */
	private void clearCreditsCache() {
		SDKParamCache.setIntCachedParams(mContext, "prefs_credits_ringback", 0);
		SDKParamCache.setIntCachedParams(mContext, "prefs_credits_ringtones", 0);
		SDKParamCache.setIntCachedParams(mContext, "prefs_credits_tracks", 0);
	}

	// 10 = ringback (also the default), 11 = ringtone, 12 = music track
	private int getCreditType(String p_CreditType){
		int _Type=10;
		// A null value throws here; inside parse that exception is caught and the whole parse
		// yields null.
		if(p_CreditType.equals("ringback")){
			_Type = 10;
		}else if(p_CreditType.equals("track")){
			_Type = 12;
		}else if(p_CreditType.equals("realtone")){
			_Type = 11;
		}
		return _Type;
	}


	@Override
	public void handelException(final int p_ResponseCode, final RBTConnectorException p_exception) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handleException(p_exception);
				
			}
		});
		
	}
	
	public CreditsInfo parse(String p_Response) {
		CreditsInfo _CreditsInfo = new CreditsInfo();
		ArrayList<CreditsDTO> _CreditList = new ArrayList<CreditsDTO>();
		try {
			Gson mapper = new Gson();
			SDKLog.d(TAG, "p_Response  ====>"+p_Response, Log.DEBUG);
			JSONArray _CreditObject = new JSONArray(p_Response);
			int _ArrLength  = _CreditObject.length();
			for(int i=0;i<_ArrLength;i++){
				SDKLog.d(TAG, i+" :in side the loop  ====>", Log.DEBUG);
				CreditsDTO _Credits  = mapper.fromJson(_CreditObject.getJSONObject(i).toString(), CreditsDTO.class);
				SDKLog.d(TAG, i+" :in side the loop  ====>"+_Credits.getAvailable(), Log.DEBUG);
				// Entries without restrictions keep whatever credit type the DTO was created with.
				if(_Credits.getRestrictions() !=null){
					int _RestrictionsLength = _Credits.getRestrictions().length;
					Restrictions[] _RestrictType =_Credits.getRestrictions();
					for(int j =0;j<_RestrictionsLength;j++){
						String[] _ValuesArr = _RestrictType[j].getValues();
						int sizeValues = _ValuesArr.length;
						SDKLog.d(TAG, "sizeValues ====>"+sizeValues, Log.DEBUG);
						// Every value overwrites the type, so the last value of the last
						// restriction wins: values ["track", "ringback"] set 12 and then 10,
						// leaving 10.
						for(String valueType:_ValuesArr){
							SDKLog.d(TAG, "valueType ====>"+valueType, Log.DEBUG);
							int _CreditType = getCreditType(valueType);
							_Credits.setCreditsType(_CreditType);
						}
					}
					
				}
				_CreditList.add(_Credits);
			}
			for(CreditsDTO _Credits:_CreditList){
				SDKLog.d(TAG, "getCredit_source ====>"+_Credits.getCredit_source(), Log.DEBUG);
				SDKLog.d(TAG, "getAvailable ====>"+_Credits.getAvailable(), Log.DEBUG);
				// Totals accumulate per type: two track entries with 3 and 2 available give 5
				// track credits. Types other than 10, 11 and 12 are added to no total.
				switch(_Credits.getCreditsType()){
					case 12:
						_CreditsInfo.setTracksCredits(_Credits.getAvailable()+_CreditsInfo.getTracksCredits());
						SDKLog.d(TAG, "TRACK_MUSIC credis count :"+_CreditsInfo.getTracksCredits(), Log.DEBUG);
						break;
					case 11:
						_CreditsInfo.setRingtoneCredits(_Credits.getAvailable()+_CreditsInfo.getRingtoneCredits());
						SDKLog.d(TAG, "TRACK_RINGTONE credis count :"+_CreditsInfo.getRingtoneCredits(), Log.DEBUG);
						break;
					case 10:
						_CreditsInfo.setRingbackCredits(_Credits.getAvailable()+_CreditsInfo.getRingbackCredits());
						SDKLog.d(TAG, "TRACK_RINGBACK credis count :"+_CreditsInfo.getRingbackCredits(), Log.DEBUG);
						break;
						
				}
				
			}
			
		} catch (Exception e) {
			// Any failure, such as a body that is not a JSON array or an entry that is not an
			// object, discards the partial totals; parser turns null into error 4000.
			return null;

		}
		Logger.log(_CreditList, Logger.message("returning the results :"), TAG, Log.DEBUG);
		return _CreditsInfo;
	}

	@Override
	public void parser(final int p_ResponseCode, final String p_Response, Headers p_Response2) {
		// An empty body is reported as 4210 and a body that fails to parse as 4000. A body of []
		// parses to a CreditsInfo with nothing added, which is cached and delivered as a success.
		if (!StringUtils.isEmpty(p_Response)) {
			final CreditsInfo _creditsInfo = parse(p_Response);
			if (_creditsInfo != null) {
				SDKLog.d(TAG,Logger.message(" got creditsInfo getTracksCredits:").append(
						_creditsInfo.getTracksCredits()).append(", getRingbackCredits:")
						.append(_creditsInfo.getRingbackCredits()).append(", getRingtoneCredits:").append(_creditsInfo.getRingtoneCredits()) .toString(), Log.DEBUG);
				
				// The cache is written on the calling thread before the UI callback is posted, so
				// the stored totals are already current when handleResponse runs.
				SDKParamCache.setIntCachedParams(mContext, "prefs_credits_ringback", _creditsInfo.getRingbackCredits());
				SDKParamCache.setIntCachedParams(mContext, "prefs_credits_ringtones", _creditsInfo.getRingtoneCredits());
				SDKParamCache.setIntCachedParams(mContext, "prefs_credits_tracks", _creditsInfo.getTracksCredits());
				
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handleResponse(_creditsInfo);
					}
				});
			} else {
				clearCreditsCache();
				SDKLog.d(TAG, " response is null or empty:", Log.DEBUG);
				handelException(
						p_ResponseCode,
						new RBTConnectorException(
								ResponseConstant
										.getString(4000),
								4000));
			}
		} else {
			clearCreditsCache();
			handelException(
					p_ResponseCode,
					new RBTConnectorException(
							ResponseConstant
									.getString(4210),
							4210));
		}

	}

}
