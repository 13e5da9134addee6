/*
 * Runs a content search against the BASE_URL endpoint with the method path "search". The
 * constructor captures the query, language, paging and search type, and getRequestPacket turns
 * them into request parameters. makeSearch sends the packet through initAPIRequest with a
 * SearchHandler that reports to the content UI handler.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.handler.SearchHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.utils.ContentUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Search extends RBTAPIBaseHandler {
	public final static String TAG = "Search";
	public final static String REQUEST_TYPE = "itemType";
	public String subId;
	/**
	 * Both defaults are replaced by the constructor's arguments.
	 */
	public int mOffset = 0;
	public int maxresults = 50;
	public String mBrowsinglang;
	public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiHandler;
	public String query;
	public SearchType mSearchType;
	public IConnector mConnector;

	public Search(IConnector connector, String subId, String query,
			String lang, int offSet, int maxresult, SearchType type,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler) {
		super(connector, "search");
		this.mConnector = connector;
		mOffset = offSet;
		maxresults = maxresult;
		mBrowsinglang = lang;
		this.query = query;
		mSearchType = type;
		this.subId = subId;
		this.uiHandler = handler;
		SDKLog.d(TAG, "GetAlbumTrackList() " + ERBTActionType.GET_SEARCH_CONTENT, Log.DEBUG);
    }

	@Override
	public String getBaseAPIURL() {
		return getBaseURL();
	}

	/**
	 * An offset or size rejected by ContentUtils falls back to 0 and 10; e.g. getRequestPacket(20,
	 * 25) sends offset 20 and max 25 only if both checks pass. mSearchType must be non-null, since
	 * its content type becomes the itemType parameter.
	 */
	public IRequestPacket getRequestPacket(int offset, int maxsize) {
		IRequestPacket packet = new RequestPacket();
		packet.setUrl(getBaseAPIURL());
		Map<String, String> requestparam = new HashMap<String, String>();

		if (mBrowsinglang != null) {
			requestparam.put("language", mBrowsinglang);
		}
		// The image width is fixed at 300 for every search.
		requestparam.put("imageWidth", "300");
		if (ContentUtils.isValidTopOffset(offset)) {
			requestparam.put("offset", offset + "");
		} else {
			requestparam.put("offset", "0");
		}

		if (ContentUtils.isValidTopMaxSize(maxsize)) {
			requestparam.put("max", maxsize + "");
		} else {
			requestparam.put("max", "10");
		}
		requestparam.put("query", query);
		requestparam.put(REQUEST_TYPE, mSearchType.getContentType());
		packet.setRequestParam(requestparam);
		return packet;
	}

	public void makeSearch() {
        SDKLog.d(TAG,"makeSearch() ",Log.DEBUG);

        // The handler is always given ContentType.TRACKS, whatever mSearchType is.
        initAPIRequest(getRequestPacket(mOffset, maxresults),
                new SearchHandler(subId, mConnector, ContentType.TRACKS, uiHandler));

	}
}
