/*
 * Fetches the track info of a bundle. getBaseAPIURL picks between two endpoint shapes based on the
 * track id's form. getRequestPacket adds the language and a fixed image width. getTracks always
 * sends the request live with a GetBundleInfoHandler, whatever criteria it is given.
 */
package com.welleto.sdk.core.api.impl;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.GetBundleInfoHandler;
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

public class GetBundleTracksInfo extends RBTAPIBaseHandler {

	public static final String TAG = "GetBundleTracksInfo";
	public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiHandler;
	public IConnector mConnector;
	public ContentType mType;

	public String mTrackId, mBrowsinglang;

	public GetBundleTracksInfo(IConnector connector, String token, String trackId, String symbolReference, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler) {
		super(connector);
		this.mConnector = connector;
		mTrackId = trackId;
		this.mBrowsinglang = symbolReference;
		uiHandler = handler;

		Logger.log(new StringBuilder("GetBundleTracksInfo() "),
				ERBTActionType.GET_TRACKS_FROM_ALBUM, TAG, android.util.Log.DEBUG);
	}

	@Override
	public String getBaseAPIURL() {
		String url = super.getBaseURL();
		// ids with a ':' that start with "8" use the alternate bundle endpoint
		if (mTrackId.contains(":") && mTrackId.startsWith("8")) {
			url = url.concat("content/bundle/$id$/alternate?").replace("$id$", mTrackId);
		} else {
			url = url.concat("content/bundle/ringback/" + mTrackId + "?");
		}
		return url;
	}

	public IRequestPacket getRequestPacket() {

		IRequestPacket request = new RequestPacket();
		SDKLog.d(TAG, "GetAlbumTrackList() mAlbumId:" + mTrackId, android.util.Log.DEBUG);
		request.setUrl(getBaseAPIURL());
		Map<String, String> extraParams = new HashMap<>();
		if (mBrowsinglang != null)
			extraParams.put("language", mBrowsinglang);
		// As in the other requests, language is optional and imageWidth is fixed at "300".
		extraParams.put("imageWidth", "300");
		request.setRequestParam(extraParams);
		return request;
	}


	public void getTracks(CacheCriteriaType criteria) {

		SDKLog.d(TAG, "GetBundleTracksInfo() calling initAPIRequest", android.util.Log.DEBUG);
		initAPIRequest(getRequestPacket(), new GetBundleInfoHandler(mTrackId, mConnector, mType, uiHandler));
	}

}
