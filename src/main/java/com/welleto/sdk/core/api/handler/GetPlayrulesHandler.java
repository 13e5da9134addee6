/*
 * Turns a playrules response into PlayTrackDTO entries, one per rule, merging each rule's id and
 * status with its schedule and asset fields. A non-empty list is saved through PlayruleCache and
 * posted to the UI handler. An empty list deletes the cached playrules and is reported as 4210,
 * and an empty body as 4000. Every error passes through handelException, which uses parseError
 * from the base class to map known server error codes onto SDK codes before posting on the
 * Handler's thread.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlayrulesHandler extends AbstactBaseHandler{

	public IConnector			mConnector;
	public IUIResponseHandler<ArrayList<PlayTrackDTO>>	uiResponseHandler;

	public Handler				mHandler;
	public String				TAG				= GetPlayrulesHandler.class.getSimpleName();

	public static final String	PLAYRULES		= "playrules"; 
	

	/**
	 * Must run on a thread with a Looper, because the no-argument Handler binds to it and all
	 * callbacks are posted there.
	 */
	public GetPlayrulesHandler(final IConnector p_IConnector,
			final IUIResponseHandler<ArrayList<PlayTrackDTO>> p_IuiResponseHandler) {
		uiResponseHandler = p_IuiResponseHandler;
		mConnector = p_IConnector;
		mHandler = new Handler();
	}

	/**
	 * Maps the error code that parseError extracts from the message. Playrule-not-exist and
	 * general error both become 4210 and an expired token becomes 3001. Any other code, or no code
	 * at all, passes the original exception through unchanged.
	 */
	@Override
	public void handelException(final int p_ResponseCode, final RBTConnectorException ex) {
		String _errorCode = parseError(ex.getMessage());
		if (_errorCode != null) {
			if (_errorCode.equalsIgnoreCase(ResponseConstant.ResponseCode.PLAYRULENOTEXIST.toString())) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handleException(new RBTConnectorException(
								ResponseConstant.getString(4210),
								4210));
					}
				});
			} else if (_errorCode.equalsIgnoreCase(ResponseConstant.ResponseCode.GENERAL_ERROR.toString())) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handleException(new RBTConnectorException(
								ResponseConstant.getString(4210),
								4210));
					}
				});
			} else if (_errorCode.equalsIgnoreCase
					(ResponseConstant.ResponseCode.authentication_token_expired.toString())) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handleException(new RBTConnectorException(
								ResponseConstant.getString(3001),
								3001));
					}
				});
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handleException(ex);
					}
				});
			}
		}	
		else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					uiResponseHandler.handleException(ex);
				}
			});		
		}
	}

	public ArrayList<PlayTrackDTO> parse(String p_Response) {
		ArrayList<PlayTrackDTO> _TracksList = new ArrayList<PlayTrackDTO>();
		try {
			JSONObject playruleObject = new JSONObject(p_Response);
			// A body without "playrules" parses to an empty list, which parser treats as having no
			// playrules.
			if (playruleObject.has(PLAYRULES)) {
				String _PlayrulesStr = playruleObject.getString(PLAYRULES);
				// "playrules" is read as a string and parsed again, so it must hold a JSON array;
				// any other shape makes parse return null.
				JSONArray _PlayrulesArr = new JSONArray(_PlayrulesStr);
				for (int index = 0; index < _PlayrulesArr.length(); index++) {
					PlayTrackDTO _PlayTrack = new PlayTrackDTO();
					JSONObject _PlayruleObj = _PlayrulesArr.getJSONObject(index);

					if (_PlayruleObj.has(TrackConstant.ID)) {        
						_PlayTrack.setPlayruleId(_PlayruleObj.getString(TrackConstant.ID));
					}                                               
					// The rule's status may be replaced below by the asset's status, since that
					// one is read later.
					if (_PlayruleObj.has(TrackConstant.STATUS)) { 
						_PlayTrack.setStatus(_PlayruleObj.getString(TrackConstant.STATUS));
					}    
					
					JSONObject scheduleJSONObject;			//playrule schedule
					if (_PlayruleObj.has(TrackConstant.SCHEDULE)) {        
						String scheduleJSONString = _PlayruleObj.getString(TrackConstant.SCHEDULE);
						scheduleJSONObject = new JSONObject(scheduleJSONString);
						if (scheduleJSONObject.has(TrackConstant.TYPE)) {        
							_PlayTrack.setScheduleType(scheduleJSONObject.getString(TrackConstant.TYPE));
							String schedule = "scheduleJSONObject  TYPE " + _PlayTrack.getScheduleType(); 
						}
						if (scheduleJSONObject.has(TrackConstant.START_TIME)) {        
							_PlayTrack.setStartTime(scheduleJSONObject.getString(TrackConstant.START_TIME));
						}
						if (scheduleJSONObject.has(TrackConstant.END_TIME)) {        
							_PlayTrack.setEndTime(scheduleJSONObject.getString(TrackConstant.END_TIME));
						}
						if (scheduleJSONObject.has(TrackConstant.ID)) {
							// The schedule id is read as an int; a non-numeric value throws and
							// fails the whole parse.
							_PlayTrack.setScheduleId(scheduleJSONObject.getInt(TrackConstant.ID));
						}
						
					}
					
					JSONObject assetJSONObject;			//playrule asset
					// The asset supplies the track fields; like the schedule it is parsed again
					// from its string form, and when it is absent those fields stay unset.
					if (_PlayruleObj.has(TrackConstant.ASSET)) {        
						String assetJSONString = _PlayruleObj.getString(TrackConstant.ASSET);
						assetJSONObject = new JSONObject(assetJSONString);
						if (assetJSONObject.has(TrackConstant.ID)) {        
							_PlayTrack.setTrackId(assetJSONObject.getString(TrackConstant.ID));
						}
						if (assetJSONObject.has(TrackConstant.TRACK_NAME)) {        
							_PlayTrack.setTrackName(assetJSONObject.getString(TrackConstant.TRACK_NAME));
						}
						if (assetJSONObject.has(TrackConstant.ARTIST_NAME)) {        
							_PlayTrack.setTrackArtistName(assetJSONObject.getString(TrackConstant.ARTIST_NAME));
						}
						if (assetJSONObject.has(TrackConstant.PREVIEW_URL)) {        
							_PlayTrack.setTrackPreviewPath(assetJSONObject.getString(TrackConstant.PREVIEW_URL));
						}
						if (assetJSONObject.has(TrackConstant.STATUS)) {        
							_PlayTrack.setStatus(assetJSONObject.getString(TrackConstant.STATUS));
						}
						if (assetJSONObject.has(TrackConstant.VALID_DATE)) {
							_PlayTrack.setValidDate(assetJSONObject.getString(TrackConstant.VALID_DATE));
						}
						if (assetJSONObject.has(TrackConstant.TYPE)) {
							String _Type = assetJSONObject.getString(TrackConstant.TYPE);
							if (_Type != null) {
								// The asset type, compared ignoring case, sets the track subtype:
								// "song" gives 10 and "SHUFFLELIST" gives 8, while any other type
								// leaves the subtype unset.
								if (_Type.equalsIgnoreCase("song")) {
									_PlayTrack.setTrackSubType(10);
								}
								else if (_Type.equalsIgnoreCase("SHUFFLELIST")) {
									_PlayTrack.setTrackSubType(8);
								}
								
							}
						}
					}
					_TracksList.add(_PlayTrack);
				}
			}
		} catch (Exception e) {
			// Any exception discards all parsed rules; parser then treats null like an empty list.
			return null;
		}
		SDKLog.d(TAG, "returning the results :", Log.DEBUG);
		return _TracksList;
	}

	@Override
	public void parser(final int p_ResponseCode, final String p_Response, Headers p_Response2) {
		if (!StringUtils.isEmpty(p_Response)) {
			final ArrayList<PlayTrackDTO> tracks = parse(p_Response);
			if (tracks != null && tracks.size() > 0) {
				new PlayruleCache().savePlayrules(mConnector.getApplicationContext(), tracks);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handleResponse(tracks);
					}
				});
			} else {
				// Clearing the cache keeps the stored playrules in step with a server answer that
				// has none or that failed to parse.
				new PlayruleCache().deletePlayrules(mConnector.getApplicationContext());
				SDKLog.d(TAG, "parser response is null or empty: ", Log.DEBUG);
				// This 4210 exception goes through handelException, so its message is passed to
				// parseError before anything is posted.
				handelException(p_ResponseCode, new RBTConnectorException(
						ResponseConstant.getString(4210),
								4210));
			}
		} else {
			handelException(p_ResponseCode, new RBTConnectorException(
					ResponseConstant.getString(4000),
							4000));
		}
	}

	/**
	 * JSON keys read by parse; interface fields are implicitly public, static and final. ID is
	 * used for the rule, the schedule and the asset alike.
	 */
	public interface TrackConstant {
		String	ID			     	= "id";
		String	STATUS				= "status";
		String	TRACK_NAME			= "title";
		String	ARTIST_NAME			= "artist";
		String	SCHEDULE			= "schedule";
		String	PREVIEW_URL			= "preview";
		String	VALID_DATE	   		= "validdate";
		String	START_TIME   	 	= "starttime";
		String	END_TIME   	  		= "endtime";
		String	TYPE	   	  		= "type";
		String	GENRE_NAME   	 	= "genre";
		String	CALLING_PARTY   	= "callingparty";
		String  START_CUT   		= "cut_start_duration";
		String  ASSET   			= "asset";
	}
}
