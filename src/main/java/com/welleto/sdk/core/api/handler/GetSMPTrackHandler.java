/*
 * Track handler with no behaviour of its own. Both constructors forward to
 * GetAbstractTrackHandler, which does the parsing and callback work inherited through
 * IHTTPResponceParser.
 */
package com.welleto.sdk.core.api.handler;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;

import java.util.ArrayList;

public class GetSMPTrackHandler extends GetAbstractTrackHandler implements
		IHTTPResponceParser {
	public String TAG = "GetSMPTrackHandler";

	public GetSMPTrackHandler(String searchText, IConnector connector,
			ContentType contentType,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> contentRequestHandler) {
		super(searchText, connector, contentType, contentRequestHandler);
	}

	/**
	 * The cache flag is passed on first, and the arguments are reordered to match the superclass
	 * constructor that takes a cache flag.
	 */
	public GetSMPTrackHandler(String searchText, boolean cache, ContentType enumObj,
			IConnector mConnector,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler2) {
		super(cache, searchText, mConnector, enumObj, uiResponseHandler2);
	}

}
