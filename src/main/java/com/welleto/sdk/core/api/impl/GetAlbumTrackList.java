/*
 * Fetches the track list of one album. The super constructor is given "content/album", and
 * getBaseAPIURL returns the inherited getBaseURL unchanged. getTracks builds the request with
 * getRequestPacket and hands it, with a GetAlbumTrackHandler, to initAPIRequest. getRequestPacket
 * rewrites mAlbumId in place, so that field's value changes after the first call.
 */
package com.welleto.sdk.core.api.impl;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetAlbumTrackHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetAlbumTrackList extends RBTAPIBaseHandler {
	
	
	public static final String TAG = "GetAlbumTrackList";
	public ContentType mType;
	public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiHandler;
	public IConnector mConnector;
	
	public String mAlbumId, mBrowsinglang;

	public GetAlbumTrackList(IConnector connector, String token, String albumId, String symbolReference, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler) {
		super(connector, "content/album");
		this.mConnector = connector;
		mAlbumId = albumId;
		this.mBrowsinglang = symbolReference;
		uiHandler = handler;

		Logger.log(new StringBuilder("GetAlbumTrackList() "),
				ERBTActionType.GET_TRACKS_FROM_ALBUM, TAG, android.util.Log.DEBUG);
	}


	/**
	 * Only ONLY_LIVE and CACHED_AND_LIVE send a request, and both branches do the same thing. Any
	 * other criteria, including null, returns without touching uiHandler.
	 */
	public void getTracks(CacheCriteriaType criteria) {
		if(criteria == CacheCriteriaType.ONLY_LIVE)  {
			SDKLog.d(TAG, "getTracks() calling initAPIRequest", android.util.Log.DEBUG);
			initAPIRequest(getRequestPacket(), new GetAlbumTrackHandler(mAlbumId, mConnector, mType, uiHandler));
		} else if(criteria == CacheCriteriaType.CACHED_AND_LIVE) {
			SDKLog.d(TAG, "getTracks() CACHED_AND_LIVE ", android.util.Log.DEBUG);
			initAPIRequest(getRequestPacket(), new GetAlbumTrackHandler(mAlbumId, mConnector, mType, uiHandler));

		}
	}

	@Override
	public String getBaseAPIURL() {
		return getBaseURL();
	}

	public IRequestPacket getRequestPacket() {

		IRequestPacket request = new RequestPacket();
		// keep only the part of the album id after the first ':'
		if (mAlbumId.contains(":")) {
			// The field itself is overwritten, so each call strips one more prefix. For example,
			// "a:b:c" becomes "b:c" on the first call and "c" on the second. A null mAlbumId
			// throws here.
			mAlbumId = mAlbumId.substring(mAlbumId.indexOf(":") + 1,
					mAlbumId.length());
		}
		SDKLog.d(TAG, "GetAlbumTrackList() mAlbumId:" + mAlbumId, android.util.Log.DEBUG);
		// The URL is the base plus "/" + id + "?". For example, id "123" ends in ".../123?".
		request.setUrl(getBaseAPIURL().concat("/" + mAlbumId + "?"));
		Map<String, String> extraParams = new HashMap<>();
		// Asks for the first page, starting at offset 0, of at most 1250 tracks in one request.
		extraParams.put("max", "1250");
		extraParams.put("offset", "0");
		if(mBrowsinglang != null)
			extraParams.put("language", mBrowsinglang);
		extraParams.put("imageWidth", "300");
		request.setRequestParam(extraParams);
		return request;
	}

}
