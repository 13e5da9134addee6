package com.welleto.sdk.core.api.handler;

import android.util.Log;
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

import org.json.JSONObject;

/**
 * Fetches a single track and builds it with the inherited getTrack.
 */
public class GetSMPTrackByIdHandler  extends GetAbstractTrackHandler implements IHTTPResponceParser 
{
	public String TAG = "GetSMPTrackHandler";
	public IContentResponseHandler<ITrackStore, ContentType> mUiHandler;
	
	public GetSMPTrackByIdHandler(String searchText,IConnector connector,ContentType contentType ,IContentResponseHandler<ITrackStore, ContentType> contentRequestHandler){
		
		super("",searchText, connector, contentType, contentRequestHandler);
		
		// Errors go through this field, while success goes through the inherited
		// uiTrackResponseHandler.
		mUiHandler=contentRequestHandler;
	}

	@Override
	public void handelException(int responseCode,
			final RBTConnectorException exception) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A null handler means the error is logged and dropped rather than thrown on
				// mHandler's thread.
				if (mUiHandler != null) {
					mUiHandler.handelException(exception);
				} else {
					SDKLog.d(TAG, "handelException mUiHandler is null or empty:", Log.DEBUG);
				}
			}
		});
	}


	@Override
	public void parser(int responseCode,String httpResponseStr,Headers response) 
	{
		ITrackStore track=null;
		if( !StringUtils.isEmpty(httpResponseStr) ){
			try{
				JSONObject jsonObj = new JSONObject(httpResponseStr);
				track =  getTrack(jsonObj, "-199");
				
				
				if( track != null ){
					SDKLog.d(TAG, "parser : "+track.getTrackName(),Log.DEBUG);
					final ITrackStore finaltrack=track;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							uiTrackResponseHandler.handelResponse(finaltrack,ContentType.TRACKS);
						}
					});
				}else{
					SDKLog.d(TAG, "GetTrackByIdHandler response is null or empty:",Log.DEBUG);
					handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4000),4000) );
				}
			}catch(Exception e){
				SDKLog.d(TAG, "GetTrackByIdHandler parse failed: " + e.getMessage(),Log.DEBUG);
				handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4000),4000) );
			}
			
		}
		else{
			handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),4210));
		}
	}
}
